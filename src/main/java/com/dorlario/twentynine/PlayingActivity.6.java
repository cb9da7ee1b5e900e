package com.dorlario.twentynine;

import HandlerUtils.ActivityHandler;

import Popups.MagicCoinPopup;
import Popups.RemainingCardsDialog;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import utility.Callback;
import utility.Card;
import utility.GamePreferences;
import utility.GameUtils;
import utility.PlayerData;

public class PlayingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView bunchImage;
    private ImageView backgroundView;
    private ImageView bidIconRight;
    int[] cardOrder;
    int[] seatValues;
    int bidderSeat;
    String blindCardCode;
    private final ArrayList<Integer> bidHistory;
    TextView bidTextLeft;

    public static PlayingActivity getInstance() {
        return instance;
    }

    public static PlayingActivity instance;
    ActivityHandler gameHandler = new ActivityHandler(this, "GameHandler29");
    int cardSpacing;
    private int cardHeight;
    private int cardWidth;
    private int baseDimension;

    private boolean greenHighlight = false;
    private final int lastSeatIndex;
    private int dealSeat;
    boolean inputEnabled;
    private ArrayList<String> cardSuits = new ArrayList<>(Arrays.asList(Card.suits));

    public static Map<Integer, PlayerData> players;
    /**
     * A LinkedHashMap keeps seats in the order their cards were thrown.
     */
    public Map<Integer, Card> thrownCards = new LinkedHashMap<>();
    /**
     * The seat indices 0 to 3 also index hasPlayed, cardImages, cardImages2 and cardFrames;
     * seatBottom defaults to 0.
     */
    public static int seatBottom;
    public static int seatRight = 1;
    public static int seatTop = 2;
    public static int seatLeft = 3;

    public boolean anyEliminated = false;
    public boolean[] hasPlayed = new boolean[4];
    private boolean bidPending;

    ImageView bidderIcon;
    Card selectedCard;
    float flipAngle = 40.0f;
    float cardScale = 1.1f;
    ImageView trumpCardView;
    int partnerSeat = 3;
    MagicCoinPopup magicBoxPopup;
    boolean handReady;
    ImageView animatedCardView;
    ImageView [] cardImages;
    ImageView [] cardImages2;
    FrameLayout[] cardFrames;

    /**
     * Orders cards by ascending rank; cards of equal rank compare as 0 whatever their suit.
     */
    public class RankComparator implements Comparator<Card> {
        @Override
        public int compare(Card c1, Card c2) {
            if (c1.getRank() > c2.getRank())
                return 1;
            if (c1.getRank() < c2.getRank())
                return -1;
            return 0;
        }
    }

    int bidRoundCount = 0;

    /**
     * Marks a seat as out for the round and clears the stored trump suit. The seat's hand must
     * still be present in players, because all three non-bottom hands are re-sorted at the end.
     */
    private void markEliminated(int seatIndex) {
        anyEliminated = true;
        hasPlayed[seatIndex] = true;
        GamePreferences.setTrumpSuit("");
        if (seatIndex == seatRight) {
            bidIconRight.setVisibility(View.GONE);
        }
        else if (seatIndex == seatLeft) {
            backgroundView.setVisibility(View.GONE);
        }
        else if (seatIndex == seatTop) {
            backgroundView.setVisibility(View.GONE);
        }

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_text_eliminate);
        cardImages[seatIndex].setVisibility(View.VISIBLE);
        cardImages[seatIndex].startAnimation(anim);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(cardFrames[seatIndex], "scaleX",
                new float[]{seatIndex == seatTop ? 0.92f : 1.0f, 0.85f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(cardFrames[seatIndex], "scaleY",
                new float[]{seatIndex == seatTop ? 0.92f : 1.0f, 0.85f});
        ObjectAnimator scaleIn1 = ObjectAnimator.ofFloat(cardImages2[seatIndex], "scaleX", new float[]{0, 1});
        ObjectAnimator scaleIn2 = ObjectAnimator.ofFloat(cardImages2[seatIndex], "scaleY", new float[]{0, 1});
        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(scaleX, scaleY, scaleIn1, scaleIn2);
        set2.setDuration(500);
        set2.setStartDelay(800);
        final ImageView delayImg = cardImages2[seatIndex];
        Handler handler7 = new Handler();
        handler7.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayImg.setVisibility(View.VISIBLE);
            }
        }, 800);
        set2.start();
        if (null != selectedCard && selectedCard != null && selectedCard.getParent() != null) {
            ((ViewGroup) selectedCard.getParent()).removeView(selectedCard);
        }
        if (null != trumpCardView && trumpCardView.getParent() != null) {
            ((ViewGroup) trumpCardView.getParent()).removeView(trumpCardView);
        }
        // seatBottom has no branch, so for the bottom seat bidRoundCount and partnerSeat keep
        // their previous values.
        if (seatIndex == seatRight) {
            bidRoundCount = seatLeft;
            partnerSeat = seatTop;
        }
        else if (seatIndex == seatLeft) {
            bidRoundCount = seatRight;
            partnerSeat = seatBottom;
        }
        else if (seatIndex == seatTop) {
            bidRoundCount = seatBottom;
            partnerSeat = seatLeft;
        }
        Collections.sort(players.get(seatRight).getCards(), new RankComparator());
        Collections.sort(players.get(seatLeft).getCards(), new RankComparator());
        Collections.sort(players.get(seatTop).getCards(), new RankComparator());
    }

    final void animateUserCards(int delayMs) {
        // Returns early when players is null or the bottom hand is null. The bottom seat entry
        // itself must still be present in players.
        if (players == null || players.get(seatBottom).getCards() == null) {
            return;
        }
        int screenHeight = GameUtils.screenHeight;
        int count = players.get(seatBottom).getCards().size();
        // getCardXPositions must return at least count positions.
        float[] posX = getCardXPositions(count);
        float yFactor = 0.95f;
        for (int i = 0; i < count; i++) {
            Card card = players.get(seatBottom).getCards().get(i);
            resetCard(card);
            card.setVisibility(View.VISIBLE);
            card.refreshView();
            card.bringToFront();
            PropertyValuesHolder posXHolder = PropertyValuesHolder.ofFloat("x", posX[i]);
            // The y value leaves 5% of the card below the screen edge. For example, a screen
            // height of 1080 and card height of 200 give y = 890.
            PropertyValuesHolder posYHolder = PropertyValuesHolder.ofFloat("y", (float) screenHeight - cardHeight * yFactor);
            PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofFloat("rotation", 0.0f);
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(card, posXHolder, posYHolder, rotationHolder);
            anim.setDuration(delayMs);
            anim.start();
        }
    }

    // Estimates a bid for the given hand; returns -1 when the estimate stays below 16.
    private int calculateBid(ArrayList<Card> cards, int probability) {
        float rankBonus = 0.0f;
        int rank1Count = 0;
        int rank2Count = 0;
        int rank34Count = 0;
        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            if (card.getRank() == 1) {
                rank1Count++;
                rankBonus += 3.0f;
            }
            if (card.getRank() == 2) {
                rank2Count++;
                rankBonus += 2.0f;
            }
            if (card.getRank() == 3 || card.getRank() == 4) {
                rank34Count++;
                rankBonus += 1.0f;
            }
        }
        int topCount = rank1Count + rank2Count;
        // The base is 5 only when the hand has no rank 1 or 2 card and fewer than three rank 3/4
        // cards; otherwise it is 7. Adding 6 to 8 gives a starting range of 11 to 15.
        float bid = (topCount < 1 && !(rankBonus >= 3.0f) ? 5.0f : 7.0f) + (new Random().nextInt(3) + 6);

        int cCount = 0;
        int lCount = 0;
        int fCount = 0;
        int kCount = 0;
        int kRank2 = 0;
        int kRank1 = 0;
        int lRank1 = 0;
        int fRank1 = 0;
        int lRank2 = 0;
        int cRank1 = 0;
        int fRank2 = 0;
        int kRank34 = 0;
        int cRank2 = 0;
        int lRank34 = 0;
        int kLow = 0;
        int fRank34 = 0;
        int lLow = 0;
        int cRank34 = 0;
        int fLow = 0;
        int cLow = 0;

        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            if (card.getSuit().contentEquals("k")) {
                kCount++;
                if (card.getRank() == 1) {
                    kRank1++;
                } else if (card.getRank() == 2) {
                    kRank2++;
                } else if (card.getRank() == 3 || card.getRank() == 4) {
                    kRank34++;
                } else if (card.getRank() <= 6) {
                    kLow++;
                }
            } else if (card.getSuit().contentEquals("l")) {
                lCount++;
                if (card.getRank() == 1) {
                    lRank1++;
                } else if (card.getRank() == 2) {
                    lRank2++;
                } else if (card.getRank() == 3 || card.getRank() == 4) {
                    lRank34++;
                } else if (card.getRank() <= 6) {
                    lLow++;
                }
            } else if (card.getSuit().contentEquals("f")) {
                fCount++;
                if (card.getRank() == 1) {
                    fRank1++;
                } else if (card.getRank() == 2) {
                    fRank2++;
                } else if (card.getRank() == 3 || card.getRank() == 4) {
                    fRank34++;
                } else if (card.getRank() <= 6) {
                    fLow++;
                }
            } else if (card.getSuit().contentEquals("c")) {
                cCount++;
                if (card.getRank() == 1) {
                    cRank1++;
                } else if (card.getRank() == 2) {
                    cRank2++;
                } else if (card.getRank() == 3 || card.getRank() == 4) {
                    cRank34++;
                } else if (card.getRank() <= 6) {
                    cLow++;
                }
            }
        }

        int kTop = kRank1 + kRank2;
        int cTop = cRank1 + cRank2;
        int fTop = fRank1 + fRank2;
        int lTop = lRank1 + lRank2;
        int bidValue;
        // This branch runs only when every suit has at most three cards. The else branches below
        // handle a hand with four or more cards in one suit.
        if (cCount < 4 && fCount < 4 && kCount < 4 && lCount < 4) {
            if (cCount >= 3 || fCount >= 3 || kCount >= 3 || lCount >= 3) {
                if (kTop == 2 && kRank34 >= 1 || cTop == 2 && cRank34 >= 1
                        || fTop == 2 && fRank34 >= 1 || lTop == 2 && lRank34 >= 1) {
                    bidValue = 7 + new Random().nextInt(2);
                } else if (kTop >= 1 && kRank34 >= 1 || cTop >= 1 && cRank34 >= 1
                        || fTop >= 1 && fRank34 >= 1 || lTop >= 1 && lRank34 >= 1) {
                    bidValue = 5 + new Random().nextInt(2);
                } else if (kTop + kRank34 < 2 && cTop + cRank34 < 2 && fTop + fRank34 < 2 && lTop + lRank34 < 2) {
                    // nextInt(1) always returns 0, so this value is exactly 2. The same holds
                    // wherever nextInt(1) appears below.
                    bidValue = 2 + new Random().nextInt(1);
                } else {
                    bidValue = 4 + new Random().nextInt(1);
                }
            } else if (cCount >= 2 || fCount >= 2 || kCount >= 2 || lCount >= 2) {
                if (kTop != 2 && cTop != 2 && fTop != 2 && lTop != 2) {
                    if (kRank1 != 1 && cRank1 != 1 && fRank1 != 1 && lRank1 != 1) {
                        bidValue = 2 + (kRank2 != 1 && cRank2 != 1 && fRank2 != 1 && lRank2 != 1
                                ? new Random().nextInt(3) : new Random().nextInt(1));
                    } else {
                        bidValue = 3 + new Random().nextInt(1);
                    }
                } else {
                    bidValue = 5;
                }
            } else if ((rank1Count < 2 || rank2Count < 1) && rank1Count < 3) {
                if (rank1Count >= 2) {
                    bidValue = 3 + new Random().nextInt(1);
                } else if (rank2Count < 3) {
                    if (rank2Count >= 2) {
                        bidValue = 2 + new Random().nextInt(2);
                    } else if (topCount < 2) {
                        if (rank1Count >= 1) {
                            // rank1Count is at least 1 here, so the base was 7 and bid is 13 to
                            // 15. Either choice lands on 17 or 18, for example 13 + 4 = 17 and 14
                            // + 3 = 17.
                            bidValue = bid >= 14.0f ? 3 : 4;
                        } else {
                            bidValue = kLow + lLow + cLow + fLow >= 3 ? 2 : 0;
                        }
                    } else {
                        bidValue = 2 + new Random().nextInt(2);
                    }
                } else {
                    bidValue = 3 + new Random().nextInt(1);
                }
            } else {
                bidValue = 4 + new Random().nextInt(2);
            }
        } else if (topCount != 2 || rank34Count < 2) {
            if (topCount >= 1 && rank34Count >= 2 || topCount >= 2 && rank34Count >= 1
                    || topCount >= 1 && rank34Count >= 1) {
                bidValue = 5 + new Random().nextInt(2);
            } else if (topCount + rank34Count >= 2) {
                bidValue = 4 + new Random().nextInt(1);
            } else {
                bidValue = 2 + new Random().nextInt(1);
            }
        } else {
            bidValue = 7 + new Random().nextInt(2);
        }

        bid += bidValue;

        // rank 5 followed by rank 6 of the same suit
        boolean hasPair = false;
        // Only neighbouring list positions are checked. A rank 5 and rank 6 of one suit count only
        // when the 5 sits directly before the 6, so the result depends on how the hand is ordered.
        for (int i = 0; i < cards.size() - 1; i++) {
            if (cards.get(i).getRank() == 5 && cards.get(i + 1).getRank() == 6
                    && cards.get(i).getSuit().equals(cards.get(i + 1).getSuit())) {
                hasPair = true;
            }
        }

        // The pair bonus applies only below 20. For example, 13 becomes 18 and then 21; 15 becomes
        // 18; 19 becomes 21.
        if (bid < 20.0f && hasPair) {
            if (bid <= 14.0f) {
                bid += 5.0f;
            }
            bid += bid <= 18.0f ? 3.0f : 2.0f;
        }
        // The estimate is capped at 28 before the 16 threshold is checked.
        if (bid > 28.0f) {
            bid = 28.0f;
        }
        // The cast truncates, so 16.0 and above becomes a bid and anything below returns -1.
        return bid < 16.0f ? -1 : (int) bid;
    }

    /**
     * Moves the same cards as animateUserCards but skips resetCard and refreshView. Any exception
     * is printed and the remaining cards are not animated.
     */
    private void revealUserCards(int delayMs) {
        try {
            int screenHeight = GameUtils.screenHeight;
            int count = players.get(seatBottom).getCards().size();
            float[] posX = getCardXPositions(count);
            float yFactor = 0.95f;
            for (int i = 0; i < count; i++) {
                Card card = players.get(seatBottom).getCards().get(i);
                card.setVisibility(View.VISIBLE);
                card.bringToFront();
                PropertyValuesHolder posYHolder = PropertyValuesHolder.ofFloat("y", (float) screenHeight - cardHeight * yFactor);
                PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofFloat("rotation", 0.0f);
                PropertyValuesHolder posXHolder = PropertyValuesHolder.ofFloat("x", posX[i]);
                ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(card, posXHolder, posYHolder, rotationHolder);
                anim.setDuration(delayMs);
                anim.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects "suit-rank", for example "k-3" gives suit k and rank 3. A code without a dash throws
     * ArrayIndexOutOfBoundsException, and a non-numeric rank throws NumberFormatException.
     */
    private Card createCard(String code) {
        String[] parts = code.split("-");
        Card newCard = new Card(this);
        newCard.setSuit(parts[0]);
        newCard.setRank(Integer.parseInt(parts[1]));
        return newCard;
    }

    /**
     * Every thrown card gets the same scale and tilt and is placed on its seat's centre marker.
     * Seats outside 0 to 3 are only made visible.
     */
    private void positionThrownCards() {
        for (Integer seat : thrownCards.keySet()) {
            Card card = thrownCards.get(seat);
            card.setScaleX(cardScale);
            card.setScaleY(cardScale);
            card.setRotationX(flipAngle);
            if (seat == seatBottom) {
                card.setX(findViewById(R.id.ivUserBottomThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserBottomThrownCenterCard).getY());
            } else if (seat == seatLeft) {
                card.setX(findViewById(R.id.ivUserLeftThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserLeftThrownCenterCard).getY());
            } else if (seat == seatTop) {
                card.setX(findViewById(R.id.ivUserTopThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserTopThrownCenterCard).getY());
            } else if (seat == seatRight) {
                card.setX(findViewById(R.id.ivUserRightThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserRightThrownCenterCard).getY());
            }
            card.setVisibility(View.VISIBLE);
        }
    }

    private Card addUserCard(String code, boolean visible) {
        Card newCard = new Card(this);
        newCard.setCardCode(code);
        // A freshly built Card has no parent, so it is always added to frmUserCards.
        if (newCard.getParent() == null) {
            FrameLayout handLayout = (FrameLayout) findViewById(R.id.frmUserCards);
            handLayout.addView(newCard);
        }
        newCard.bringToFront();
        newCard.invalidate();
        newCard.refreshView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        newCard.setLayoutParams(params);
        return newCard;
    }

    private void showBlindCard() {
        if (animatedCardView != null) {
            try {
                animatedCardView.setVisibility(View.INVISIBLE);
                // The tag must hold an ObjectAnimator. Any other tag, or a null tag, throws inside
                // the try and is only printed.
                ObjectAnimator anim = (ObjectAnimator) animatedCardView.getTag();
                anim.cancel();
                if (animatedCardView.getParent() != null) {
                    ((ViewGroup) animatedCardView.getParent()).removeView(animatedCardView);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        bidderIcon.setVisibility(View.INVISIBLE);
        ImageView centerImage = (ImageView) findViewById(R.id.icnCenter);
        centerImage.setImageResource(R.drawable.icn_29_card);

        if (bidderSeat == seatBottom) {
            if (selectedCard != null && selectedCard != null && selectedCard.getParent() != null) {
                ((ViewGroup) selectedCard.getParent()).removeView(selectedCard);
            }
            selectedCard = new Card(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            selectedCard.setLayoutParams(params);

            // The offsets of 14 and 18 scaled units, together with the 0.64 scale, place the card
            // over the trump_image view. The non-bottom branch below uses the same values.
            selectedCard.setX(findViewById(R.id.trump_image).getX() - BaseActivity.getScaledSize(14));
            selectedCard.setY(findViewById(R.id.trump_image).getY() - BaseActivity.getScaledSize(18));
            selectedCard.setImageResource(R.drawable.blind_card);
            selectedCard.setScaleX(0.64f);
            selectedCard.setScaleY(0.64f);
            selectedCard.setRotationX(flipAngle);
            selectedCard.setVisibility(View.VISIBLE);
            FrameLayout handFrame = (FrameLayout) findViewById(R.id.frmUserCards);
            handFrame.addView(selectedCard);
            int matchIndex = -1;
            // If no hand card matches blindCardCode, matchIndex stays -1 and the get below throws.
            for (int i = 0; i < players.get(seatBottom).getCards().size(); i++) {
                Card handCard = players.get(seatBottom).getCards().get(i);
                if (handCard.getCardsParam().contentEquals(blindCardCode)) {
                    matchIndex = i;
                    break;
                }
            }
            players.get(seatBottom).getCards().get(matchIndex).setVisibility(View.GONE);
            removeCardFromList(players.get(seatBottom).getCards().get(matchIndex), players.get(seatBottom).getCards());
            // A second removal is attempted with a new Card built from the same code.
            removeCardFromList(createCard(blindCardCode), players.get(seatBottom).getCards());
            animateUserCards(300);
        } else {
            if (animatedCardView != null) {
                try {
                    ObjectAnimator anim = (ObjectAnimator) animatedCardView.getTag();
                    anim.cancel();
                    if (animatedCardView.getParent() != null) {
                        ((ViewGroup) animatedCardView.getParent()).removeView(animatedCardView);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (trumpCardView != null && trumpCardView.getParent() != null) {
                ((ViewGroup) trumpCardView.getParent()).removeView(trumpCardView);
            }
            trumpCardView = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            trumpCardView.setLayoutParams(params);
            trumpCardView.setX(findViewById(R.id.trump_image).getX() - BaseActivity.getScaledSize(14));
            trumpCardView.setY(findViewById(R.id.trump_image).getY() - BaseActivity.getScaledSize(18));
            trumpCardView.setScaleX(0.64f);
            trumpCardView.setScaleY(0.64f);
            trumpCardView.setRotationX(flipAngle);
            FrameLayout handFrame = (FrameLayout) findViewById(R.id.frmUserCards);
            handFrame.addView(trumpCardView);
            trumpCardView.setImageResource(R.drawable.blind_card);
            trumpCardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns offsets centred on 0, in ascending order, spaced three quarters of a card width
     * apart. With spacing s, four cards give -1.5s, -0.5s, 0.5s, 1.5s and three cards give -s, 0,
     * s. Zero cards give an empty list.
     */
    private ArrayList<Float> computeCardOffsets(int totalCards) {
        ArrayList<Float> offsets = new ArrayList<>();
        float spacing = cardWidth * 0.75f;
        int i;
        if (totalCards % 2 == 0) {
            for (i = 0; i < totalCards / 2; i++) {
                float base = i * spacing;
                float half = spacing / 2.0f;
                float pos = base + half;
                offsets.add(pos);
                offsets.add(0, -pos);
            }
        } else {
            offsets.add(0.0f);
            for (i = 0; i < totalCards / 2; i++) {
                float pos = (i + 1) * spacing;
                offsets.add(pos);
                offsets.add(0, -pos);
            }
        }
        return offsets;
    }

    RemainingCardsDialog bidPopup;

    private void showBidDialog() {
        // Handlers stay paused while the dialog is open; only the close listener resumes them.
        setHandlersPaused(true);
        ArrayList<Integer> spadeList = new ArrayList<>();
        ArrayList<Integer> heartList = new ArrayList<>();
        ArrayList<Integer> clubList = new ArrayList<>();
        ArrayList<Integer> diamondList = new ArrayList<>();
        sortCardsBySuit(spadeList, heartList, clubList, diamondList);
        bidPopup = new RemainingCardsDialog(this, spadeList, heartList, clubList, diamondList, 13)
                .setOnCloseListener(new Callback() {
                    @Override
                    public void invoke() {
                        super.invoke();
                        PlayingActivity.this.setHandlersPaused(false);
                    }
                });
    }

    /**
     * Hands out indices of GameUtils.randomItems in random order, each once, before refilling the
     * pool. If randomItems is empty, the pool stays empty and get(0) throws.
     */
    private int pickRandomIndex() {
        int i;
        if (bidHistory.size() <= 0) {
            for (i = 0; i < GameUtils.randomItems.length; i++) {
                bidHistory.add(i);
            }
        }
        Collections.shuffle(bidHistory);
        int value = bidHistory.get(0);
        bidHistory.remove(0);
        return value;
    }

    /**
     * Reports true only while greenHighlight is set and the hand holds exactly two trump-suit
     * cards of rank 5 or 6.
     */
    private boolean hasTrumpPair(ArrayList<Card> cards) {
        if (greenHighlight) {
            int count = 0;
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).getSuit().contentEquals(GamePreferences.getTrumpSuit()) &&
                        (cards.get(i).getRank() == 5 || cards.get(i).getRank() == 6)) {
                    count++;
                }
            }
            if (count == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts the caller's list in place. Returns the first run of four or more consecutive ranks in
     * one suit that starts at rank 1, or null. This relies on the sort grouping each suit together
     * in ascending rank.
     */
    private ArrayList<Card> findRunFromAce(ArrayList<Card> cards) {
        Collections.sort(cards);
        ArrayList<Card> result = new ArrayList<>();
        String suit = "";
        int count = 0;
        int prevRank = -1;
        for (int i = 0; i < cards.size(); i++) {
            Card c = cards.get(i);
            if (prevRank == -1) {
                prevRank = c.getRank();
                count++;
                suit = c.getSuit();
                result.add(c);
            } else if (!c.getSuit().contentEquals(suit)
                    || c.getRank() != ++prevRank) {
                // A broken run that is long enough and starts at rank 1 is returned at once. Any
                // other run is dropped and a new run starts from this card.
                if (count < 4 || result.get(0).getRank() != 1) {
                    prevRank = c.getRank();
                    suit = c.getSuit();
                    count = 1;
                    result.clear();
                    result.add(c);
                } else {
                    return result;
                }
            } else {
                prevRank = c.getRank();
                count++;
                result.add(c);
            }
        }
        // An empty list returns null here, because count < 4 short-circuits before result.get(0)
        // is reached.
        if (count < 4 || result.get(0).getRank() != 1) {
            return null;
        }
        return result;
    }
}
