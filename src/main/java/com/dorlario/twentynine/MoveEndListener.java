/*
 * Drives what happens around a card throw. When the throw starts, it plays the throw sound, shows
 * the card, removes it from the seat's hand and records it in thrownCards and playedCards. When
 * the throw ends, it sets the lead from thrownCards and snaps the card onto its target. It then
 * either resolves the trick or posts a runnable that passes the turn. Because the start callback
 * runs first, the count checked at the end already includes this card.
 */
package com.dorlario.twentynine;

import android.animation.Animator;
import android.view.View;

import java.util.Iterator;

import utility.SoundManager;

class MoveEndListener implements Animator.AnimatorListener {
    final MoveCardRunnable owner;

    MoveEndListener(MoveCardRunnable owner) {
        this.owner = owner;
    }

    public void onAnimationEnd(Animator animation) {
        // The lead suit, lead seat and current card come from whichever key the map's iterator
        // returns first.
        Iterator iterator = this.owner.activity.thrownCards.keySet().iterator();
        if (iterator.hasNext()) {
            Integer key = (Integer) iterator.next();
            this.owner.activity.leadSuit = this.owner.activity.thrownCards.get(key).getSuit();
            this.owner.activity.leadSeat = key;
            this.owner.activity.currentCard = this.owner.activity.thrownCards.get(key);
        }
        // Setting the final position directly puts the card exactly on the target view, whatever
        // the last animation frame left.
        this.owner.card.setX(this.owner.view.getX());
        this.owner.card.setY(this.owner.view.getY());
        if (this.owner.activity.anyEliminated) {
            // With a seat eliminated, the trick closes at 3 cards, or at 2 when atLeastTwoEliminated
            // holds.
            if (this.owner.activity.thrownCards.size() == 3 || (this.owner.activity.thrownCards.size() == 2 && this.owner.activity.atLeastTwoEliminated())) {
                this.owner.activity.resolveTrick();
                return;
            } else {
                // Posting with a delay of 0 hands the turn change to the game handler instead of
                // running it inside this animation callback.
                this.owner.activity.gameHandler.postDelayedOrQueue(new SeatAdvanceWithPartnerRunnable(this), 0);
                return;
            }
        } else if (this.owner.activity.turnSeat == this.owner.activity.lastSeatInTrick) {
            this.owner.activity.resolveTrick();
            return;
        } else {
            this.owner.activity.gameHandler.postDelayedOrQueue(new SeatAdvanceRunnable(this), 0);
            return;
        }

    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
        this.owner.activity.playSoundEffect(SoundManager.cardThrowSound);
        this.owner.card.refreshView();
        this.owner.card.setVisibility(View.VISIBLE);
        this.owner.activity.removeCardFromList(this.owner.card, PlayingActivity.players.get(this.owner.seat).getCards());
        // The card is keyed by seat, so later code can find who threw which card in the current
        // trick.
        this.owner.activity.thrownCards.put(this.owner.seat, this.owner.card);
        this.owner.activity.playedCards.add(this.owner.card);
    }
}
