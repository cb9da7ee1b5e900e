/*
 * Holds the state of one round as plain mutable fields; each accessor reads or writes exactly one
 * field, with no checks, derived values or side effects, so any consistency between fields is up
 * to the callers.
 */
package brivoZa;

import java.util.ArrayList;
import java.util.Map;

import utility.Card;

public class RoundState {

    /**
     * Every int starts at 0 and no range is enforced. leadSeat and bidValue are separate fields
     * with their own accessors; setting one leaves the other unchanged.
     */
    private int winnerSeat, leadSeat, dealerIndex, turnIndex, trickCount, cardsPlayed, handSize, currentTrick, pickedCount, lastWinner, bidValue;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean isRoundOver, isActive;
    /**
     * Maps an Integer key to a single Card, so a second card put under the same key replaces the
     * first; the field stays null until setPlayerCards runs.
     */
    private Map<Integer, Card> playerCards;
    /**
     * Null until setPlayerFlags runs, so getPlayerFlags returns null before then.
     */
    private Map<Integer, Boolean> playerFlags;
    /**
     * Null until setPlayerNames runs.
     */
    private ArrayList<String> playerNames;

    /**
     * Returns the stored map itself, so changes made through it are seen by every holder of the
     * same reference.
     */
    public Map<Integer, Boolean> getPlayerFlags() {
        return playerFlags;
    }

    public int getDealerIndex() {
        return dealerIndex;
    }

    public int getWinnerSeat() {
        return winnerSeat;
    }

    public void setBidValue(int bidValue) {
        this.bidValue = bidValue;
    }

    /**
     * Keeps the caller's map reference rather than a copy, so later edits by the caller show up
     * here too.
     */
    public void setPlayerFlags(Map<Integer, Boolean> playerFlags) {
        this.playerFlags = playerFlags;
    }

    public void setCurrentTrick(int currentTrick) {
        this.currentTrick = currentTrick;
    }

    public void setPlayerCards(Map<Integer, Card> playerCards) {
        this.playerCards = playerCards;
    }

    public void setPlayerNames(ArrayList<String> playerNames) {
        this.playerNames = playerNames;
    }

    public void setRoundOver(boolean roundOver) {
        isRoundOver = roundOver;
    }

    public void setLeadSeat(int leadSeat) {
        this.leadSeat = leadSeat;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setTrickCount(int trickCount) {
        this.trickCount = trickCount;
    }

    public void setTurnIndex(int turnIndex) {
        this.turnIndex = turnIndex;
    }

    public void setHandSize(int handSize) {
        this.handSize = handSize;
    }

    public void setLastWinner(int lastWinner) {
        this.lastWinner = lastWinner;
    }

    public void setPickedCount(int pickedCount) {
        this.pickedCount = pickedCount;
    }

    public void setCardsPlayed(int cardsPlayed) {
        this.cardsPlayed = cardsPlayed;
    }

    public void setDealerIndex(int dealerIndex) {
        this.dealerIndex = dealerIndex;
    }

    public void setWinnerSeat(int winnerSeat) {
        this.winnerSeat = winnerSeat;
    }

    public int getCurrentTrick() {
        return currentTrick;
    }

    public Map<Integer, Card> getPlayerCards() {
        return playerCards;
    }

    /**
     * Returns the stored list, not a copy, so callers can change the names in place.
     */
    public ArrayList<String> getPlayerNames() {
        return playerNames;
    }

    public int getLeadSeat() {
        return leadSeat;
    }

    public int getBidValue() {
        return bidValue;
    }

    public boolean isActive() {
        return isActive;
    }

    public int getTrickCount() {
        return trickCount;
    }

    public int getTurnIndex() {
        return turnIndex;
    }

    public int getHandSize() {
        return handSize;
    }

    public int getLastWinner() {
        return lastWinner;
    }

    public int getPickedCount() {
        return pickedCount;
    }

    public int getCardsPlayed() {
        return cardsPlayed;
    }
}
