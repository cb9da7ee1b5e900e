package com.dorlario.twentynine;

class DealAfterRunnable implements Runnable {
    final RemoveViewRunnable owner;

    DealAfterRunnable(RemoveViewRunnable a) {
        this.owner = a;
    }

    public void run() {
        // Reached only through a RemoveViewRunnable whose view removal succeeded.
        this.owner.owner.activity.dealCards();
    }
}
