/*
 * Throws a card onto the table. The card animates over 400 ms to the target view's x and y, to the
 * given rotation, to the activity's card scale and to its flip angle. The target view supplies
 * only these coordinates; the card itself is what moves. MoveEndListener is attached, so the card
 * is recorded as played when the animation starts, and when it ends the trick is resolved or the
 * turn passes.
 */
package com.dorlario.twentynine;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.ImageView;

import utility.Card;

class MoveCardRunnable implements Runnable {
    final PlayingActivity activity;
    final ImageView view;
    final int rotation;
    final int seat;
    final Card card;

    MoveCardRunnable(PlayingActivity activity, ImageView view, int rotation, int seat, Card card) {
        this.activity = activity;
        this.view = view;
        this.rotation = rotation;
        this.seat = seat;
        this.card = card;
    }

    public void run() {
        // A holder with a single value animates from the card's current value to that value, so
        // the card travels from where it is now.
        PropertyValuesHolder x = PropertyValuesHolder.ofFloat(View.X, this.view.getX());
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat(View.Y, this.view.getY());
        PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat(View.ROTATION, (float) this.rotation);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, this.activity.cardScale);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, this.activity.cardScale);
        // The bottom seat, or any seat other than top, left and right, keeps this plain fade from
        // 0 to 1 across the 400 ms. Keyframes are spread evenly over time. With 0,0,1 the top card
        // stays hidden for the first 200 ms. With 0,1,1 the left card is opaque by 200 ms. With
        // 0,0,1,1,1 the right card has four 100 ms steps: hidden for 100 ms, fading in until 200
        // ms, then opaque.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f);
        PropertyValuesHolder rotationX = PropertyValuesHolder.ofFloat(View.ROTATION_X, this.activity.flipAngle);
        if (this.seat == PlayingActivity.seatTop) {
            alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 0.0f, 1.0f);
        } else if (this.seat == PlayingActivity.seatLeft) {
            alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f, 1.0f);
        } else if (this.seat == PlayingActivity.seatRight) {
            alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f);
        }

        // Raises the card above its siblings so the thrown card draws on top of cards already on
        // the table.
        this.card.bringToFront();
        ObjectAnimator motion = ObjectAnimator.ofPropertyValuesHolder(this.card, x, y, rotation, scaleX, scaleY, alpha, rotationX);
        motion.setDuration(400);
        motion.addListener(new MoveEndListener(this));
        motion.start();
    }


}
