package com.dorlario.twentynine;

import HandlerUtils.ActivityHandler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import utility.Card;
import utility.PlayerData;
import utility.SoundManager;
import utility.TurnIndicator;

public class PlayingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Seat numbers double as indexes into the four-element per-seat arrays. seatBottom defaults to
     * 0.
     */
    public static int seatRight = 1;
    public static int seatTop = 2;
    public static int seatLeft = 3;
    public static int seatBottom;
    public static Map<Integer, PlayerData> players;
    ArrayList<String> dealtCards;
    int bidAmount;
    int cardY;
    int[] cardOrder;
    private ArrayList<String> cardSuits = new ArrayList<>(Arrays.asList(Card.CARD_CODES));
    private int cardWidth;
    Animation dealAnimation;
    private ImageView bunchImage;
    private int cardHeight;
    private ImageView backgroundView;
    private ImageView bottomPlayerBadge;
    private TurnIndicator deck;
    int[] playCounts;
    private TurnIndicator handA;
    private ImageView ivLeadIndicator;
    private ImageView partnerTrickSlot;
    private ImageView centerTrumpImage;
    TextView centerMessage;
    TextView label;
    int currentPlayer;
    /**
     * Starting at 2 (seatTop) makes the first deal begin with the left seat.
     */
    private int currentBidderSeat = 2;
    public ArrayList<brivoZa.RoundState> gameHistory = new ArrayList<>();
    float flipAngle = 40.0F;
    long lastClickTime = 0L;
    private ImageView dealerIcon;
    long totalBet = 0L;
    long bet = 0L;
    ActivityHandler gameHandler = new ActivityHandler(this, "GameHandler29");
    private final ArrayList<Integer> bidHistory;
    boolean canDouble = false;
    boolean hasDoubled = false;
    int bidPointsBottom = 0;
    int bidPointsTop = 0;

    int cardSpacing;
    boolean handReady;
    public boolean[] hasPlayed = new boolean[4];
    String primaryMessage;
    String secondaryMessage;
    private boolean bidPending;
    private ImageView bidImage;
    boolean roundOver;
    int bidderSeat;

    // Animates the deck image to each seat in turn, handing out one card per flight.
    final void dealCards() {
        // The shuffle and refill happen only for the first pass. While bidPending is set, the
        // second pass keeps drawing from what is left in dealtCards.
        if (!this.bidPending) {
            this.gameHistory.clear();
            this.findViewById(R.id.ivBlack).setVisibility(View.GONE);
            Collections.shuffle(this.cardSuits);

            // Every flight takes index 0, so cards go out in the shuffled order.
            for(int itr = 0; itr < this.cardSuits.size(); ++itr) {
                this.dealtCards.add(this.cardSuits.get(itr));
            }
            prepareRound();
        }

        this.bunchImage.setVisibility(View.VISIBLE);
        this.bidImage.setVisibility(View.VISIBLE);
        setTurnState(3);
        // Type 1 is RELATIVE_TO_SELF, so the card spins half a turn about its own centre while it
        // flies.
        RotateAnimation a = new RotateAnimation(0.0F, 180.0F, 1, 0.5F, 1, 0.5F);
        long AnimationDuration = 280L;
        a.setDuration(AnimationDuration);
        // Fill-after is off for every part of the flight. The image snaps back onto the deck when
        // a flight ends, so each new flight starts again from the deck position.
        a.setFillAfter(false);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.4f);
        aa.setDuration(AnimationDuration);
        aa.setFillAfter(false);

        // This tilts the flying image from flipAngle to flat on each flight. The end listener puts
        // flipAngle back so the next flight starts tilted again.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(this.bidImage, View.ROTATION_X, this.flipAngle, 0.0F);
        oa1.setDuration(AnimationDuration);
        oa1.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bidImage.setRotationX(flipAngle);

            }
        });

        int[] AnimationAt = new int[2];
        this.bunchImage.getLocationOnScreen(AnimationAt);
        float fromX = (float)AnimationAt[0];
        float fromY = (float)AnimationAt[1];
        int[] BottomPlayerBadgeAt = new int[2];
        this.bottomPlayerBadge.getLocationOnScreen(BottomPlayerBadgeAt);
        float toBottomX = (float)BottomPlayerBadgeAt[0];
        // The card lands 25 scaled units below the top edge of the badge.
        float toBottomY = (float)BottomPlayerBadgeAt[1] + BaseActivity.scaledSize(25);
        TranslateAnimation t1 = new TranslateAnimation(0.0F, toBottomX - fromX, 0.0F, toBottomY - fromY);
        t1.setDuration(AnimationDuration);
        t1.setFillAfter(false);
        // Passing false keeps each child's own interpolator. The same rotate and fade instances
        // are added to all four sets.
        AnimationSet moveBottomAnimation = new AnimationSet(false);
        moveBottomAnimation.addAnimation(aa);
        moveBottomAnimation.addAnimation(a);
        moveBottomAnimation.addAnimation(t1);
        moveBottomAnimation.setDuration(AnimationDuration);
        moveBottomAnimation.setFillAfter(false);


        int[] LeaderIndicatorAt = new int[2];
        this.ivLeadIndicator.getLocationOnScreen(LeaderIndicatorAt);
        float toLeadX = (float)LeaderIndicatorAt[0];
        float toLeadY = (float)LeaderIndicatorAt[1];
        // Unlike the bottom and top flights, the vertical offset here is a fixed 28 scaled units
        // rather than the distance to the target's Y.
        TranslateAnimation t2 = new TranslateAnimation(0.0F, toLeadX - fromX, 0.0F, (float) BaseActivity.scaledSize(28));
        t2.setDuration(AnimationDuration);
        t2.setFillAfter(false);
        AnimationSet moveLeadAnimation = new AnimationSet(false);
        moveLeadAnimation.addAnimation(aa);
        moveLeadAnimation.addAnimation(a);
        moveLeadAnimation.addAnimation(t2);
        moveLeadAnimation.setDuration(AnimationDuration);
        moveLeadAnimation.setFillAfter(false);
        int[] PartnerTrickSlotAt = new int[2];
        this.partnerTrickSlot.getLocationOnScreen(PartnerTrickSlotAt);
        float toPartnerX = (float)PartnerTrickSlotAt[0];
        float toPartnerY = (float)PartnerTrickSlotAt[1];
        TranslateAnimation t3 = new TranslateAnimation(0.0F, toPartnerX - fromX, 0.0F, toPartnerY - fromY);
        t3.setDuration(AnimationDuration);
        t3.setFillAfter(false);
        AnimationSet movePartnerAnimation = new AnimationSet(false);
        movePartnerAnimation.addAnimation(aa);
        movePartnerAnimation.addAnimation(a);
        movePartnerAnimation.addAnimation(t3);
        movePartnerAnimation.setDuration(AnimationDuration);
        movePartnerAnimation.setFillAfter(false);
        int[] CenterTrumpImageAt = new int[2];
        this.centerTrumpImage.getLocationOnScreen(CenterTrumpImageAt);
        float toTrumpX = (float)CenterTrumpImageAt[0];
        float toTrumpY = (float)CenterTrumpImageAt[1];
        // As with the right seat, the vertical offset is a fixed 28 scaled units, not the target's
        // Y distance.
        TranslateAnimation t4 = new TranslateAnimation(0.0F, toTrumpX - fromX, 0.0F, (float) BaseActivity.scaledSize(28));
        t4.setDuration(AnimationDuration);
        t4.setFillAfter(false);
        AnimationSet moveTrumpAnimation = new AnimationSet(false);
        moveTrumpAnimation.addAnimation(aa);
        moveTrumpAnimation.addAnimation(a);
        moveTrumpAnimation.addAnimation(t4);
        moveTrumpAnimation.setDuration(AnimationDuration);
        moveTrumpAnimation.setFillAfter(false);
        // index of the last animation in each set, which carries the listener
        final int[] AnimationCountAt = new int[4];
        // This array is indexed by seat number, so the seat constants must be distinct values from
        // 0 to 3.
        AnimationCountAt[seatBottom] = moveBottomAnimation.getAnimations().size() - 1;
        AnimationCountAt[seatLeft] = moveTrumpAnimation.getAnimations().size() - 1;
        AnimationCountAt[seatRight] = moveLeadAnimation.getAnimations().size() - 1;
        AnimationCountAt[seatTop] = movePartnerAnimation.getAnimations().size() - 1;

        //tag-bottom
        moveBottomAnimation.getAnimations().get(AnimationCountAt[seatBottom]).setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        playSound(SoundManager.cardDistributeSound);

                        oa1.start();
                        if (!bidPending) {
                            // cardOrder counts flights to a seat during the first pass and
                            // playCounts during the second. The end handler compares whichever one
                            // matches bidPending against 4.
                            ++cardOrder[seatBottom];
                        } else {
                            ++playCounts[seatBottom];
                        }

                        try {
                            // A seat that already holds 8 cards takes no card, but its flight
                            // still counts. If dealtCards is empty, the get throws here and the
                            // exception is only printed.
                            if (players.get(seatBottom).getCards().size() < 8) {
                                Card c = new Card(PlayingActivity.this);
                                c.setCode(dealtCards.get(0));
                                dealtCards.remove(0);
                                c.setVisibility(View.GONE);
                                players.get(seatBottom).addCard(c);
                                // bidAmount and cardY are reused to hold the new card's position.
                                // The card is placed at ivMyCard7 and added hidden.
                                bidAmount = (int) (findViewById(R.id.ivMyCard7).getX());
                                cardY = (int) (findViewById(R.id.ivMyCard7).getY());
                                c.setX(bidAmount);
                                c.setY(cardY);
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                                ((FrameLayout) findViewById(R.id.frmUserCards)).addView(c, params);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This is incremented even when the seat already holds 8 cards or the draw
                        // threw. The 16 and 32 thresholds therefore count flights, not cards
                        // actually handed out.
                        ++cardSpacing;
                    }

                    public void onAnimationEnd(Animation animation) {
                        // Clear the finished set and restore the tilt before the next flight
                        // starts on the same view.
                        if (bidImage.getAnimation() != null) {
                            bidImage.clearAnimation();
                            bidImage.setRotationX(flipAngle);
                        }

                        if (!bidPending) {
                            if (cardOrder[seatBottom] < 4) {
                                bidImage.startAnimation(moveBottomAnimation);
                            } else {
                                // This runs once per pass, right after the bottom seat's fourth
                                // flight of that pass.
                                sortAndShowHand();
                                // Each seat receives four cards in a row, then the flights move on
                                // clockwise: bottom, right, top, left. cardSpacing counts every
                                // flight across all seats, so 16 ends the first pass (4 seats x 4
                                // flights) and 32 ends the second. At 280 ms per flight, each pass
                                // takes about 4.5 seconds.
                                if (cardSpacing < 16) {
                                    bidImage.startAnimation(moveLeadAnimation);
                                } else {
                                    scheduleNextTurn();
                                }
                            }
                        } else if (playCounts[seatBottom] < 4) {
                            bidImage.startAnimation(moveBottomAnimation);
                        } else {
                            sortAndShowHand();
                            if (cardSpacing < 32) {
                                bidImage.startAnimation(moveLeadAnimation);
                            } else {
                                // The deck images are hidden only after the last flight of the
                                // second pass. The first pass ends with both still visible.
                                bidImage.setVisibility(View.INVISIBLE);
                                bunchImage.setVisibility(View.INVISIBLE);
                                scheduleNextTurn();
                            }
                        }
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        //tag-right
                moveLeadAnimation.getAnimations().get(AnimationCountAt[seatRight]).setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        oa1.start();
                        playSound(SoundManager.cardDistributeSound);
                        if (!bidPending) {
                            ++cardOrder[seatRight];
                        } else {
                            ++playCounts[seatRight];
                        }

                        try {
                            if (players.get(seatRight).getCards().size() < 8) {
                                Card c = new Card(PlayingActivity.this);
                                c.setCode(dealtCards.get(0));
                                dealtCards.remove(0);
                                c.setVisibility(View.GONE);
                                players.get(seatRight).addCard(c);
                                // Cards for the other seats are placed at that seat's container
                                // position and added hidden.
                                bidAmount = (int) (findViewById(R.id.frmUserRightContainer).getX());
                                cardY = (int) (findViewById(R.id.frmUserRightContainer).getY());
                                c.setX(bidAmount);
                                c.setY(cardY);
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                                ((FrameLayout) findViewById(R.id.frmUserCards)).addView(c, params);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ++cardSpacing;
                    }

                    public void onAnimationEnd(Animation animation) {
                        if (bidImage.getAnimation() != null) {
                            bidImage.clearAnimation();
                            bidImage.setRotationX(flipAngle);
                        }

                        if (!bidPending) {
                            if (cardOrder[seatRight] < 4) {
                                bidImage.startAnimation(moveLeadAnimation);
                            } else if (cardSpacing < 16) {
                                bidImage.startAnimation(movePartnerAnimation);
                            } else {
                                scheduleNextTurn();
                            }
                        } else if (playCounts[seatRight] < 4) {
                            bidImage.startAnimation(moveLeadAnimation);
                        } else if (cardSpacing < 32) {
                            bidImage.startAnimation(movePartnerAnimation);
                        } else {
                            bidImage.setVisibility(View.INVISIBLE);
                            bunchImage.setVisibility(View.INVISIBLE);
                            scheduleNextTurn();
                        }
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        //tag-top
                movePartnerAnimation.getAnimations().get(AnimationCountAt[seatTop]).setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                playSound(SoundManager.cardDistributeSound);
                oa1.start();
                if (!bidPending) {
                    ++cardOrder[seatTop];
                } else {
                    ++playCounts[seatTop];
                }

                try {
                    if (players.get(seatTop).getCards().size() < 8) {
                        Card c = new Card(PlayingActivity.this);
                        c.setCode(dealtCards.get(0));
                        dealtCards.remove(0);
                        c.setVisibility(View.GONE);
                        players.get(seatTop).addCard(c);
                        bidAmount = (int) (findViewById(R.id.frmUserTopContainer).getX());
                        cardY = (int) (findViewById(R.id.frmUserTopContainer).getY());
                        c.setX(bidAmount);
                        c.setY(cardY);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                        ((FrameLayout) findViewById(R.id.frmUserCards)).addView(c, params);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ++cardSpacing;
            }

            public void onAnimationEnd(Animation animation) {
                if (bidImage.getAnimation() != null) {
                    bidImage.clearAnimation();
                    bidImage.setRotationX(flipAngle);
                }

                if (!bidPending) {
                    if (cardOrder[seatTop] < 4) {
                        bidImage.startAnimation(movePartnerAnimation);
                    } else if (cardSpacing < 16) {
                        bidImage.startAnimation(moveTrumpAnimation);
                    } else {
                        scheduleNextTurn();
                    }
                } else if (playCounts[seatTop] < 4) {
                    bidImage.startAnimation(movePartnerAnimation);
                } else if (cardSpacing < 32) {
                    bidImage.startAnimation(moveTrumpAnimation);
                } else {
                    bidImage.setVisibility(View.INVISIBLE);
                    bunchImage.setVisibility(View.INVISIBLE);
                    scheduleNextTurn();
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        //tag-left
                moveTrumpAnimation.getAnimations().get(AnimationCountAt[seatLeft]).setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        playSound(SoundManager.cardDistributeSound);
                        oa1.start();
                        if (!bidPending) {
                            ++cardOrder[seatLeft];
                        } else {
                            ++playCounts[seatLeft];
                        }

                        try {
                            if (players.get(seatLeft).getCards().size() < 8) {
                                Card c = new Card(PlayingActivity.this);
                                c.setCode(dealtCards.get(0));
                                dealtCards.remove(0);
                                c.setVisibility(View.GONE);
                                players.get(seatLeft).addCard(c);
                                bidAmount = (int) (findViewById(R.id.frmUserLeftContainer).getX());
                                cardY = (int) (findViewById(R.id.frmUserLeftContainer).getY());
                                c.setX(bidAmount);
                                c.setY(cardY);
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                                ((FrameLayout) findViewById(R.id.frmUserCards)).addView(c, params);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ++cardSpacing;
                    }

                    public void onAnimationEnd(Animation animation) {
                        if (bidImage.getAnimation() != null) {
                            bidImage.clearAnimation();
                            bidImage.setRotationX(flipAngle);
                        }

                        if (!bidPending) {
                            if (cardOrder[seatLeft] < 4) {
                                bidImage.startAnimation(moveTrumpAnimation);
                            } else if (cardSpacing < 16) {
                                bidImage.startAnimation(moveBottomAnimation);
                            } else {
                                scheduleNextTurn();
                            }
                        } else if (playCounts[seatLeft] < 4) {
                            bidImage.startAnimation(moveTrumpAnimation);
                        } else if (cardSpacing < 32) {
                            bidImage.startAnimation(moveBottomAnimation);
                        } else {
                            bidImage.setVisibility(View.INVISIBLE);
                            bunchImage.setVisibility(View.INVISIBLE);
                            scheduleNextTurn();
                        }
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });

        // When a hand is ready during the second pass, no flight starts here. This branch only
        // settles trump and doubling, then schedules the next step 1.5 seconds later. Clearing
        // handReady makes that later dealCards call take the animation branch. If gameHandler is
        // null, nothing is scheduled and the flow stops.
        if(handReady && bidPending) {
            if(bidderSeat != seatBottom) {
                dealTrumpCard();
            }

            handReady = false;
            if(canDouble){
                if(gameHandler != null){
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            showDoubleDialog("WOULD YOU LIKE TO CALL DOUBLE?");
                        }
                    }, 1500);
                }
            }else{
                // Without canDouble, the next step depends on the two bid point totals. If both
                // are under 20, dealing continues and hasDoubled is cleared. If either is 20 or
                // more, hasDoubled is set and the bottom seat is asked about a redouble.
                if(bidPointsTop < 20 && bidPointsBottom < 20) {
                    hasDoubled = false;
                    if(gameHandler != null){
                        gameHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                dealCards();
                            }
                        }, 1500);
                    }
                }else{
                    hasDoubled = true;
                    if(gameHandler != null){
                        gameHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                showRedoubleDialog("OPPONENT CALLED DOUBLE,\nWOULD YOU LIKE TO CALL RE-DOUBLE?", seatBottom);
                            }
                        }, 1500);
                    }
                }
            }
        }else {
            // dealing starts at the seat after the current one
            if (currentBidderSeat == seatRight) {
                bidImage.startAnimation(movePartnerAnimation);
            } else if (currentBidderSeat == seatLeft) {
                bidImage.startAnimation(moveBottomAnimation);
            } else if (currentBidderSeat == seatBottom) {
                bidImage.startAnimation(moveLeadAnimation);
            } else if (currentBidderSeat == seatTop) {
                bidImage.startAnimation(moveTrumpAnimation);
            }
        }
    }

    private void bindCardImage() {
        dealerIcon = createDealerIcon();
    }

    /**
     * Judges a hand from counts of ranks 1 to 3, group sizes and per-suit combinations. It returns
     * true on the first rule that matches, otherwise false.
     */
    private boolean isStrongHand(int playerIndex) {
        int aceCount = 0;
        int tenCount = 0;
        int kingCount = 0;

        for (int i = 0; i < players.get(playerIndex).getCards().size(); i++) {
            Card card = players.get(playerIndex).getCards().get(i);

            if (card.getRank() == 1) {
                aceCount++;
            }
            if (card.getRank() == 2) {
                tenCount++;
            }
            if (card.getRank() == 3) {
                kingCount++;
            }
        }

        // This is the sum of the rank-1 and rank-2 counts, not an average. For example, 4 + 3 = 7
        // already counts as strong. Past this check, averageCount is at most 6.
        int averageCount = (aceCount + tenCount);

        if (averageCount >= 7) {
            return true;
        }

        // Every clause here needs at least three rank-1 cards.
        if (aceCount >= 3 && tenCount >= 2 && (kingCount >= 2 || averageCount > 6)) {
            return true;
        } else if (aceCount >= 3 && tenCount >= 4 && (kingCount >= 1 || averageCount > 7)) {
            return true;
        } else if (aceCount >= 3 && tenCount >= 3 && kingCount >= 2) {
            return true;
        }

        // groupCards receives a copy, not the player's own card list.
        ArrayList<ArrayList<Card>> trickGroups = groupCards(new ArrayList<>(players.get(playerIndex).getCards()));

        if (trickGroups.size() > 0) {
            for (int i = 0; i < trickGroups.size(); i++) {
                if (trickGroups.get(i).size() >= 8) {
                    return true;
                }

                // aceCount - 1 >= 1 means at least two rank-1 cards. The same reading applies to
                // tenCount and kingCount below.
                if (trickGroups.get(i).size() >= 6 && (aceCount - 1) >= 1 && (tenCount - 1) >= 1) {
                    return true;
                }

                // For example, a group of 7 plus 2 rank-1 cards gives 7 + 1 = 8.
                if (trickGroups.get(i).size() + (aceCount - 1) == 8) {
                    return true;
                }

                if (trickGroups.get(i).size() >= 4 && (aceCount - 1) >= 1) {
                    if ((tenCount - 1) >= 2 && (kingCount >= 1 || trickGroups.get(i).size() + (kingCount - 1) >= 5)) {
                        return true;
                    }
                    // For example, a group of 5 with 2 rank-3 cards gives 5 + 1 = 6.
                    if ((tenCount - 1) >= 1 && (kingCount - 1) >= 1 && trickGroups.get(i).size() + (kingCount - 1) == 6) {
                        return true;
                    }
                }
            }
        }

        ArrayList<ArrayList<Card>> suitGroups = new ArrayList<>();
        ArrayList<Card> hearts = new ArrayList<>();
        ArrayList<Card> spades = new ArrayList<>();
        ArrayList<Card> flowers = new ArrayList<>();
        ArrayList<Card> diamonds = new ArrayList<>();

        for (int i = 0; i < players.get(playerIndex).getCards().size(); i++) {
            // A card whose suit code matches none of the four goes into no group.
            if (players.get(playerIndex).getCards().get(i).getSuit().equals("k")) {
                hearts.add(players.get(playerIndex).getCards().get(i));
            } else if (players.get(playerIndex).getCards().get(i).getSuit().equals("l")) {
                spades.add(players.get(playerIndex).getCards().get(i));
            } else if (players.get(playerIndex).getCards().get(i).getSuit().equals("f")) {
                flowers.add(players.get(playerIndex).getCards().get(i));
            } else if (players.get(playerIndex).getCards().get(i).getSuit().equals("c")) {
                diamonds.add(players.get(playerIndex).getCards().get(i));
            }
        }

        if (!hearts.isEmpty()) {
            suitGroups.add(hearts);
        }
        if (!spades.isEmpty()) {
            suitGroups.add(spades);
        }
        if (!flowers.isEmpty()) {
            suitGroups.add(flowers);
        }
        if (!diamonds.isEmpty()) {
            suitGroups.add(diamonds);
        }

        if (!suitGroups.isEmpty()) {
            for (int i = 0; i < suitGroups.size(); i++) {
                ArrayList<Card> suitGroup = suitGroups.get(i);
                // This sorts only the local group list, in place, by Card's natural order.
                Collections.sort(suitGroup);

                // averageCount - 2 >= 4 requires at least 6 rank-1 and rank-2 cards together.
                if (hasRankCombination(0, suitGroup) && suitGroup.size() >= 4 && averageCount - 2 >= 4) {
                    return true;
                } else if (hasRankCombination(1, suitGroup) && suitGroup.size() >= 6 && averageCount - 2 >= 2) {
                    return true;
                } else if (hasRankCombination(1, suitGroup) && suitGroup.size() >= 7 && averageCount + kingCount - 2 >= 1) {
                    return true;
                } else if (suitGroup.size() == 8) {
                    return true;
                }
            }
        }

        return false;
    }

    final boolean atLeastTwoFlagged() {
        int flaggedCount = 0;
        for (int i = 0; i < this.hasPlayed.length; i++) {
            if (this.hasPlayed[i]) {
                flaggedCount++;
            }
        }

        // This counts flags across all four seats and returns true once two or more are set.
        return flaggedCount >= 2;
    }

    // Checks the left and right seats for a strong hand and returns the opposite seat, or -1.
    private int findStrongSeat() {
        // The left seat is tested first, so seatRight is returned when both hands are strong.
        if (isStrongHand(seatLeft)) {
            return seatRight;
        }
        if (isStrongHand(seatRight)) {
            return seatLeft;
        }
        return -1;
    }
}
