/*
 * Deals cards through the activity reached via RemoveViewRunnable's BetChangeAnimation owner.
 */
package com.dorlario.twentynine;

class DealAfterRunnable implements Runnable {
    final RemoveViewRunnable owner;

    DealAfterRunnable(RemoveViewRunnable owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.owner.activity.dealCards();
    }
}
