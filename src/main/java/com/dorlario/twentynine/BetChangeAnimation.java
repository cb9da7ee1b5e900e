/*
 * Shows a bet or payout image centred on x and slides it vertically for 2000 ms. At the moment the
 * animation starts, it also changes the coins of the given seat: a credit adds amount and a debit
 * takes amount away. For the bottom seat, the balance stored in GamePreferences is changed first
 * and the player's coins are then copied from it, so the two stay equal. Other seats change only
 * their player object. After 2000 ms a RemoveViewRunnable detaches the view, and it can then start
 * a deal when dealAfter is set.
 */
package com.dorlario.twentynine;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import utility.GamePreferences;

class BetChangeAnimation implements Runnable {
    final PlayingActivity activity;
    final ImageView view;
    final int x;
    final boolean credit;
    final int y;
    final int seat;
    final long amount;
    final boolean dealAfter;

    BetChangeAnimation(PlayingActivity activity, ImageView view, int x, boolean credit, int y, int seat, long amount, boolean dealAfter) {
        this.activity = activity;
        this.view = view;
        this.x = x;
        this.credit = credit;
        this.y = y;
        this.seat = seat;
        this.amount = amount;
        this.dealAfter = dealAfter;
    }

    public void run() {
        this.view.setVisibility(View.VISIBLE);
        // The left edge is x minus half the view's width, so x = 300 and width = 80 place it at
        // 260. If the view has not been laid out yet, its width reads 0 and the left edge falls on
        // x.
        this.view.setX((float) (this.x - (this.view.getWidth() / 2)));
        ObjectAnimator objectAnimator;
        // A credit's view starts at y and moves to y plus 40 scaled units. Otherwise it starts 40
        // units lower and moves to y.
        if (this.credit) {
            this.view.setY((float) this.y);
            objectAnimator = ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Y, new float[]{((float) this.y) + BaseActivity.scaleByHeight(40)});
        } else {
            this.view.setY(((float) this.y) + BaseActivity.scaleByHeight(40));
            objectAnimator = ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Y, new float[]{(float) this.y});
        }
        // Both alpha keyframes are 1, so the view stays fully opaque for the whole 2000 ms while
        // it moves.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.view, View.ALPHA, new float[]{1.0f, 1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{objectAnimator, ofFloat});
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(2000);
        animatorSet.start();
        // Coins change right after start(), not when the animation ends, so counts update while
        // the image is still moving.
        if (this.credit) {
            if (this.seat == PlayingActivity.seatBottom) {
                GamePreferences.setBalance(GamePreferences.getBalance() + this.amount);
                PlayingActivity.players.get(this.seat).setCoins(GamePreferences.getBalance());
            } else {
                PlayingActivity.players.get(this.seat).addCoins(this.amount);
            }
        } else if (this.seat == PlayingActivity.seatBottom) {
            // Math.abs makes a debit lower the balance whatever the sign of amount: 50 and -50
            // both take 50 off.
            GamePreferences.setBalance(GamePreferences.getBalance() - Math.abs(this.amount));
            PlayingActivity.players.get(this.seat).setCoins(GamePreferences.getBalance());
        } else {
            PlayingActivity.players.get(this.seat).deductCoins(-this.amount);
        }
        // With no gameHandler, nothing is scheduled, so the view is never removed and dealAfter
        // has no effect.
        if (this.activity.gameHandler != null) {
            // The 2000 ms delay matches the animation duration, so the view is removed once its
            // slide is over.
            this.activity.gameHandler.postDelayedOrQueue(new RemoveViewRunnable(this), 2000);
        }
    }
}
