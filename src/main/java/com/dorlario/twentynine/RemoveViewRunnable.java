/*
 * Hides the bet view and detaches it from its parent. A follow-up DealAfterRunnable is posted 200
 * ms later, but only when removal succeeds and dealAfter is set.
 */
package com.dorlario.twentynine;

import android.view.View;
import android.view.ViewGroup;

class RemoveViewRunnable implements Runnable {
    final BetChangeAnimation owner;

    RemoveViewRunnable(BetChangeAnimation owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.view.setVisibility(View.GONE);
        // If the view no longer has a parent, getParent returns null. removeView then throws, the
        // exception is caught and printed, and no deal is posted.
        ViewGroup viewGroup = (ViewGroup) this.owner.view.getParent();
        try {
            viewGroup.removeView(this.owner.view);
            if (this.owner.dealAfter && this.owner.activity.gameHandler != null) {
                this.owner.activity.gameHandler.postDelayedOrQueue(new DealAfterRunnable(this), 200);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
