package com.dorlario.twentynine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import utility.GamePreferences;

class RoyalPairEndListener extends AnimatorListenerAdapter {
    final RoyalPairRunnable owner;

    RoyalPairEndListener(RoyalPairRunnable owner) {
        this.owner = owner;
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Seats are checked in the order top, bottom, left, right. Only the first one with
        // hasRoyalPair set gets a message, and none is shown if no seat is set.
        if (owner.activity.hasRoyalPair[PlayingActivity.seatTop]) {
            owner.activity.showRoyalPairDialog(PlayingActivity.players.get(PlayingActivity.seatTop).getName() + " GOT ROYAL PAIR", PlayingActivity.seatTop);
        } else if (owner.activity.hasRoyalPair[PlayingActivity.seatBottom]) {
            // The bottom seat shows the stored user name instead of an entry from players.
            owner.activity.showRoyalPairDialog(GamePreferences.getUserName() + " GOT ROYAL PAIR", PlayingActivity.seatBottom);
        } else if (owner.activity.hasRoyalPair[PlayingActivity.seatLeft]) {
            owner.activity.showRoyalPairDialog(PlayingActivity.players.get(PlayingActivity.seatLeft).getName() + " GOT ROYAL PAIR", PlayingActivity.seatLeft);
        } else if (owner.activity.hasRoyalPair[PlayingActivity.seatRight]) {
            owner.activity.showRoyalPairDialog(PlayingActivity.players.get(PlayingActivity.seatRight).getName() + " GOT ROYAL PAIR", PlayingActivity.seatRight);
        }
    }
}
