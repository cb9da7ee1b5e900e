/*
 * Frames the royal-pair scale pulse. At the start, it moves animatedCardView to position[0],
 * position[1] and shows it, so position needs at least two entries. At the end, it hides the card,
 * sets the centre icon from trumpSuitCode and starts animating the user's cards.
 */
package com.dorlario.twentynine;

import android.animation.Animator;
import android.view.View;

class RoyalPairScaleListener implements Animator.AnimatorListener {
    final RoyalPairRunnable owner;

    RoyalPairScaleListener(RoyalPairRunnable owner) {
        this.owner = owner;
    }

    public void onAnimationEnd(Animator animator) {
        this.owner.activity.animatedCardView.setVisibility(View.INVISIBLE);
        this.owner.activity.setCenterIcon(owner.activity.trumpSuitCode);
        this.owner.activity.animateUserCards(300);

    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
        this.owner.activity.animatedCardView.setX((float) owner.position[0]);
        this.owner.activity.animatedCardView.setY((float) owner.position[1]);
        this.owner.activity.animatedCardView.setVisibility(View.VISIBLE);
    }
}
