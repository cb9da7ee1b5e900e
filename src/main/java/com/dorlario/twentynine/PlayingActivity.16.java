package com.dorlario.twentynine;

import HandlerUtils.ActivityHandler;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import robotClass.RobotPlayer;
import utility.Card;
import utility.GamePreferences;
import utility.PlayerData;

public class PlayingActivity extends BaseActivity implements View.OnClickListener {

    public static Map<Integer, PlayerData> players;
    /**
     * These seat numbers are the keys of players and the loop indices in clearAllCards.
     */
    public static int seatBottom = 0, seatRight = 1, seatTop = 2, seatLeft = 3;
    public static ActivityHandler messageHandler;
    public static ArrayList<scorecard.ScoreCard> scoreCards = new ArrayList<>();
    TextView bidTextBottom, bidTextLeft, bidTextRight, partnerLabel;
    ActivityHandler gameHandler = new ActivityHandler(this, "GameHandler29");
    public LinkedHashMap<String, ArrayList<RobotPlayer>> cardViewsBySuit = new LinkedHashMap<>();
    private boolean greenHighlight = false;
    boolean canRearrange, bottomBidPending;

    /**
     * Draws the point-card pair for the bottom or right seat; any other pos changes nothing. The
     * sign of point picks the face card and its magnitude places the cover card. A point of 0
     * leaves the cover visible, unrotated and unshifted over the card. Width keeps a 3:4 ratio
     * with height, e.g. a height of 80 gives a width of 60.
     */
    public void showPointCard(int pos, int point) {
        int cardHeight = getScaledSize(40);
        int cardWidth = cardHeight * 30 / 40;
        if (pos == seatBottom) {
            findViewById(R.id.UserPointCard).setBackgroundResource(0);
            if (point > 0)
                findViewById(R.id.UserPointCard).setBackgroundResource(R.drawable.heart6);
            else
                findViewById(R.id.UserPointCard).setBackgroundResource(R.drawable.spade6);
            ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCard).getLayoutParams()).width = cardWidth;
            ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCard).getLayoutParams()).height = cardHeight;
            ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCard).getLayoutParams()).setMargins(0, 0, 0, 0);
            ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCardCover).getLayoutParams()).width = cardWidth;
            ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCardCover).getLayoutParams()).height = cardHeight;
            ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCardCover).getLayoutParams()).setMargins(0, 0, 0, 0);
            // Rotation and visibility are reset too, since the branches change them and 6 or more
            // hides the cover.
            findViewById(R.id.UserPointCardCover).setRotation(0f);
            findViewById(R.id.UserPointCardCover).setVisibility(View.VISIBLE);
            // Offsets scale with cardHeight, e.g. a height of 80 gives 80 * 4 / 40 = 8.
            if (point == 1 || point == -1) {
                ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCard).getLayoutParams()).bottomMargin = cardHeight * 4 / 40;
                ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCard).getLayoutParams()).rightMargin = cardHeight * 2 / 40;
                ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCardCover).getLayoutParams()).leftMargin = cardHeight * 5 / 40;
                ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCardCover).getLayoutParams()).bottomMargin = cardHeight * 4 / 40;
                findViewById(R.id.UserPointCardCover).setRotation(41f);
            } else if (point == 2 || point == -2) {
                ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCardCover).getLayoutParams()).topMargin = ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCard).getLayoutParams()).bottomMargin = cardHeight * 4 / 40;
                findViewById(R.id.UserPointCardCover).setRotation(90f);
            } else if (point == 3 || point == -3) {
                ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCard).getLayoutParams()).bottomMargin = cardHeight * 4 / 40;
                ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCard).getLayoutParams()).rightMargin = cardHeight * 6 / 40;
                ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCardCover).getLayoutParams()).leftMargin = cardHeight * 4 / 40;
                ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCardCover).getLayoutParams()).topMargin = cardHeight * 4 / 40;
                findViewById(R.id.UserPointCardCover).setRotation(43f);
            } else if (point == 4 || point == -4) {
                ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCard).getLayoutParams()).bottomMargin = cardHeight * 9 / 40;
                ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCardCover).getLayoutParams()).topMargin = cardHeight * 12 / 48;
                findViewById(R.id.UserPointCardCover).setRotation(90f);
            } else if (point == 5 || point == -5) {
                ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCard).getLayoutParams()).bottomMargin = cardHeight * 9 / 40;
                ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCard).getLayoutParams()).rightMargin = cardHeight * 11 / 40;
                ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCardCover).getLayoutParams()).leftMargin = cardHeight * 5 / 40;
                ((FrameLayout.LayoutParams) findViewById(R.id.UserPointCardCover).getLayoutParams()).topMargin = cardHeight * 4 / 40;
                findViewById(R.id.UserPointCardCover).setRotation(43f);
            } else if (point >= 6 || point <= -6) {
                findViewById(R.id.UserPointCardCover).setVisibility(View.INVISIBLE);
            }
        }
        // Mirrors the bottom-seat block for the right seat, but with its own drawables and some
        // different offsets.
        if (pos == seatRight) {
            findViewById(R.id.OpponentPointCard).setBackgroundResource(0);
            if (point > 0)
                findViewById(R.id.OpponentPointCard).setBackgroundResource(R.drawable.diamond6);
            else
                findViewById(R.id.OpponentPointCard).setBackgroundResource(R.drawable.club6);
            ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCard).getLayoutParams()).width = cardWidth;
            ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCard).getLayoutParams()).height = cardHeight;
            ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCard).getLayoutParams()).setMargins(0, 0, 0, 0);
            ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCardCover).getLayoutParams()).width = cardWidth;
            ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCardCover).getLayoutParams()).height = cardHeight;
            ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCardCover).getLayoutParams()).setMargins(0, 0, 0, 0);
            findViewById(R.id.OpponentPointCardCover).setRotation(0f);
            findViewById(R.id.OpponentPointCardCover).setVisibility(View.VISIBLE);
            if (point == 1 || point == -1) {
                ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCard).getLayoutParams()).bottomMargin = cardHeight * 4 / 40;
                ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCard).getLayoutParams()).rightMargin = cardHeight * 2 / 40;
                ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCardCover).getLayoutParams()).leftMargin = cardHeight * 5 / 40;
                ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCardCover).getLayoutParams()).bottomMargin = cardHeight * 4 / 40;
                findViewById(R.id.OpponentPointCardCover).setRotation(41f);
            } else if (point == 2 || point == -2) {
                ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCardCover).getLayoutParams()).topMargin = ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCard).getLayoutParams()).bottomMargin = cardHeight * 4 / 40;
                findViewById(R.id.OpponentPointCardCover).setRotation(90f);
            } else if (point == 3 || point == -3) {
                ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCard).getLayoutParams()).bottomMargin = cardHeight * 5 / 40;
                ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCard).getLayoutParams()).rightMargin = cardHeight * 6 / 40;
                ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCardCover).getLayoutParams()).topMargin = ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCardCover).getLayoutParams()).leftMargin = cardHeight * 4 / 48;
                findViewById(R.id.OpponentPointCardCover).setRotation(45f);
            } else if (point == 4 || point == -4) {
                ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCard).getLayoutParams()).bottomMargin = cardHeight * 9 / 40;
                ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCardCover).getLayoutParams()).topMargin = cardHeight * 12 / 48;
                findViewById(R.id.OpponentPointCardCover).setRotation(90f);
            } else if (point == 5 || point == -5) {
                ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCard).getLayoutParams()).bottomMargin = cardHeight * 10 / 40;
                ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCard).getLayoutParams()).rightMargin = cardHeight * 11 / 40;
                ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCardCover).getLayoutParams()).leftMargin = cardHeight * 5 / 40;
                ((FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCardCover).getLayoutParams()).topMargin = cardHeight * 4 / 40;
                findViewById(R.id.OpponentPointCardCover).setRotation(43f);
            } else if (point >= 6 || point <= -6) {
                findViewById(R.id.OpponentPointCardCover).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Gathers all four hands and sorts them by Card's natural ordering, so the result does not
     * depend on the order the seats are added in. Each seat must be present in players, or
     * getCards is called on null.
     */
    ArrayList<Card> getAllCards() {
        ArrayList<Card> deck = new ArrayList<>();

        deck.addAll(players.get(seatBottom).getCards());
        deck.addAll(players.get(seatLeft).getCards());
        deck.addAll(players.get(seatTop).getCards());
        deck.addAll(players.get(seatRight).getCards());

        Collections.sort(deck);

        return deck;
    }

    /**
     * Does nothing unless greenHighlight is set. Only trump-suit cards are tinted, and the "GREEN"
     * tag marks the ones that were.
     */
    public void highlightTrumpCard(Card card) {
        if (!greenHighlight) return;
        if (card.getSuit().equals(GamePreferences.getTrumpSuit())) {
            card.setColorFilter(getResources().getColor(R.color.chipsgreen), PorterDuff.Mode.MULTIPLY);
            card.setTag("GREEN");
        }
    }

    /**
     * Appends each card's rank value to the list for its suit (3 spade, 2 heart, 1 diamond, 0
     * club), in the sorted order from getAllCards. Suit numbers outside 0 to 3 are skipped. The
     * lists are not cleared, so callers pass empty ones.
     */
    void sortCardsBySuit(ArrayList<Integer> Spade, ArrayList<Integer> Club, ArrayList<Integer> Heart, ArrayList<Integer> Diamond) {
        for (int i = 0; i < getAllCards().size(); i++) {
            if (getAllCards().get(i).getSuitInt() == 3) {
                // The rank value is read from the position of the rank name in Card.rankNames. A
                // name missing from that array gives index -1 and an out-of-bounds error.
                Spade.add(Card.rankValues[Arrays.asList(Card.rankNames).indexOf(getAllCards().get(i).getRankName())]);
            } else if (getAllCards().get(i).getSuitInt() == 2) {
                Heart.add(Card.rankValues[Arrays.asList(Card.rankNames).indexOf(getAllCards().get(i).getRankName())]);
            } else if (getAllCards().get(i).getSuitInt() == 1) {
                Diamond.add(Card.rankValues[Arrays.asList(Card.rankNames).indexOf(getAllCards().get(i).getRankName())]);
            } else if (getAllCards().get(i).getSuitInt() == 0) {
                Club.add(Card.rankValues[Arrays.asList(Card.rankNames).indexOf(getAllCards().get(i).getRankName())]);
            }
        }
    }

    public void hidePointLabels() {
        // The bottom label is updated at once and the other three after 1500 ms. Without
        // gameHandler only the bottom one changes.
        showChatBubble(bidTextBottom, 4, seatBottom);
        if (gameHandler != null)
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    showChatBubble(bidTextRight, 4, seatRight);
                    showChatBubble(partnerLabel, 4, seatTop);
                    showChatBubble(bidTextLeft, 4, seatLeft);
                }
            }, 1500);
    }

    /**
     * Loops over indices 0 to players.size() - 1, so players must be keyed by the seat numbers 0
     * to 3.
     */
    public void clearAllCards() {
        for (int i = 0; i < players.size(); i++) {
            for (int j = 0; j < players.get(i).getCards().size(); j++) {
                ((Card) players.get(i).getCards().get(j)).setVisibility(View.GONE);
                // Each card is hidden and detached from its parent before the hand is cleared, so
                // no view stays in a layout after its list entry is gone.
                if (((Card) players.get(i).getCards().get(j)).getParent() != null)
                    ((ViewGroup) ((Card) players.get(i).getCards().get(j)).getParent()).removeView((View) players.get(i).getCards().get(j));
            }
            players.get(i).getCards().clear();
        }
        ((FrameLayout) findViewById(R.id.frmUserCards)).removeAllViews();
    }

    public void nothingdo(View view) {
    }

    /**
     * Orders cards ascending by getRank, with equal ranks comparing as 0. As an inner class it
     * needs a PlayingActivity instance to be created.
     */
    public class RankComparator implements Comparator<Card> {

        @Override
        public int compare(Card c1, Card c2) {
            if (c1.getRank() > c2.getRank()) {
                return 1;
            } else if (c1.getRank() < c2.getRank()) {
                return -1;
            }
            return 0;
        }

    }
}
