/*
 * Plays the royal-pair effect. First the activity's animatedCardView pulses in scale: 1, 1.8, 1,
 * 0.9, 1 over 600 ms. Then the playing table rocks between +2 and -2 degrees.
 * RoyalPairScaleListener places and hides the card around the pulse, and RoyalPairEndListener
 * reacts once the whole sequence has finished.
 */
package com.dorlario.twentynine;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

class RoyalPairRunnable implements Runnable {
    final PlayingActivity activity;
    final int[] position;

    RoyalPairRunnable(PlayingActivity activity, int[] position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.activity.animatedCardView, View.SCALE_X, 1.0f, 1.8f, 1.0f, 0.9f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.activity.animatedCardView, View.SCALE_Y, new float[]{1.0f, 1.8f, 1.0f, 0.9f, 1.0f});
        animatorSet.playTogether(new Animator[]{scaleX, scaleY});
        animatorSet.setDuration(600);
        animatorSet.addListener(new RoyalPairScaleListener(this));

        // Shake the playing table after the scale pulse
        AnimatorSet shakeset = new AnimatorSet();
        // A set's duration overrides its children's durations. The single rotation animator
        // therefore spans 150 ms across its 9 keyframes, about 19 ms per step.
        shakeset.setDuration(150);
        shakeset.playSequentially(
                ObjectAnimator.ofFloat(this.activity.findViewById(R.id.frmPlayingTable), View.ROTATION, 0.0f, 2.0f, 0.0f, -2.0f, 0.0f, 2.0f, 0.0f, -2.0f, 0.0f));

        shakeset.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        // Playing the two sets in sequence makes the shake start only after the 600 ms pulse is
        // over.
        set.playSequentially(animatorSet, shakeset);
        set.start();
        // The listener is added after start(), but it only needs the end callback, and that comes
        // later.
        set.addListener(new RoyalPairEndListener(this));
    }
}
