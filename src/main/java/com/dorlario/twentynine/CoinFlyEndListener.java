/*
 * Cleans up after one flying icon's AnimatorSet. The last icon of a burst (index total - 1)
 * refreshes the counters and re-enables the spinner buttons, and every icon's view is hidden and
 * detached.
 */
package com.dorlario.twentynine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class CoinFlyEndListener extends AnimatorListenerAdapter {
    final CoinFlyAnimator owner;
    final ImageView view;

    CoinFlyEndListener(CoinFlyAnimator owner, ImageView view) {
        this.owner = owner;
        this.view = view;
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (owner.index == owner.total - 1) {
            owner.activity.refreshCounters();
            owner.activity.setButtonsEnabled(true);
        }
        // If the view has no parent, the cast yields null, and the resulting exception is caught
        // and printed.
        try {
            view.setVisibility(View.GONE);
            ((ViewGroup) view.getParent()).removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
