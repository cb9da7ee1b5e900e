package com.dorlario.twentynine;

import HandlerUtils.ActivityHandler;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;
import utility.Card;
import utility.GameUtils;
import utility.PlayerData;
import utility.SoundManager;
import utility.TurnIndicator;

public class PlayingActivity extends BaseActivity implements View.OnClickListener {


    private double cardProportion;

    public static int seatRight = 1;// position bottom 0, right 1, top 2, left 3
    public static int seatTop = 2;
    public static int seatLeft = 3;
    public static int seatBottom = 0;
    public static Map<Integer, PlayerData> players;

    private int cardWidthPx;
    private int cardHeightPx;
    private TurnIndicator bottomHand;

    private TurnIndicator leftBidHighlight;
    private TurnIndicator deck;
    public static long baseBet = 0;
    TextView txtScore;

    TextView betText;
    ImageView[] bidBtns;// bid buttons
    FrameLayout[] bidAmountLayouts;// bid amount holder

    ImageView ivBidIcon;

    long totalPlayerBet = 0;// total bet of all players
    long bet = 0;
    long jackpotPot = 0;
    Animation shuffleAnimation, collectWinningCardAnim, flipAnim;
    public static ActivityHandler messageHandler;

    ActivityHandler gameHandler = new ActivityHandler(this, "GameHandler29");
    int bidRoundCount = 0;

    int parentIndex = 3;
    String leadSuit;
    int leadSeat = 0;
    Card currentCard;

    float cardOrientation = 40;

    private int currentBidderSeat = 2;
    ArrayList<Card> playedCards = new ArrayList<>();

    /**
     * Insertion order matters here: the first key is taken as the lead seat, and putting an
     * existing key again keeps its original position.
     */
    public Map<Integer, Card> thrownCards = new LinkedHashMap<>();
    int[] boolNotPlay;
    public boolean anyPlayerPlayedNt = false;
    /**
     * The array is indexed by seat number, 0 to 3.
     */
    public boolean[] hasPlayed = new boolean[4];
    public int cardsPlayedCount = 0;

    float cardScale = 1.1f;

    int bidTimerCount = 0;
    private long startTime = 0;
    private boolean bidPending;
    private int prevBet;

    private void AnimateNumberText(final int old_value, int new_value, final TextView text) {
        ValueAnimator animator = ValueAnimator.ofInt(old_value, new_value);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an Integer, and it is parsed to long for formatCoins.
                text.setText(GameUtils.formatCoins(Long.parseLong(animation.getAnimatedValue().toString())));
            }
        });
        animator.start();
    }

    private void scheduleNextTurn() {
        // With bidPending set, the strongest seat is checked after 1000 ms, before the single-hand
        // dialog. Otherwise the turn passes to the next bidder.
        if (bidPending) {
            if (gameHandler != null)
                gameHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        int findStrongSeatResult = findStrongSeat();
                        int delay = 0;
                        // A result of -1 means no seat was found, and the dialog then follows with
                        // no extra wait. Otherwise it waits 2000 ms so the elimination is shown
                        // first.
                        if (findStrongSeatResult != -1) {
                            markEliminated(findStrongSeatResult);
                            delay = 2000;
                        }
                        if (gameHandler != null)
                            gameHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showConfirmDialog("WOULD YOU LIKE TO PLAY SINGLE HAND?");

                                }
                            }, delay);


                    }
                }, 1000);
        } else {   //next bidder's turn

            animateUserCards(300);
            // With the seat numbers above this equals (seat + 1) % 4: right 1 goes to top 2, and
            // left 3 wraps to bottom 0. If currentBidderSeat matches no seat, bidRoundCount keeps
            // its old value.
            if (currentBidderSeat == seatRight)
                bidRoundCount = seatTop;
            else if (currentBidderSeat == seatLeft)
                bidRoundCount = seatBottom;
            else if (currentBidderSeat == seatBottom)
                bidRoundCount = seatRight;
            else if (currentBidderSeat == seatTop)
                bidRoundCount = seatLeft;

            // The next bidder is announced after 200 * 6 = 1200 ms.
            if (gameHandler != null)
                gameHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject msgDATA = new JSONObject();
                        try {
                            msgDATA.put("si", bidRoundCount);
                            Message msg1 = new Message();
                            msg1.what = 7;
                            msg1.obj = msgDATA;
                            messageHandler.sendMessage(msg1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, 200 * 6L);

        }
    }

    private void startNewRound() { // sets up bets and chip text at the beginning of the game


        //jackPotBet Calculator
        jackpotPot = baseBet * 4L / 5L;
        // The jackpot above multiplies before dividing so precision is kept until the last step.
        // baseBet 1000 gives 800, and baseBet 3 gives 12 / 5 = 2 because the division truncates.
        showCoinPopup(true, findViewById(R.id.tvJackPotCoinValue), jackpotPot);
        findViewById(R.id.txt_eliminateL).setVisibility(View.GONE);
        incrementGameCount();

        SoundManager.getInstance(this).playSound(SoundManager.coinCollectionSound);

        GameUtils.coins -= baseBet;// entry fee
        // This is four entry fees less the jackpot share. baseBet 1000 gives 4000 - 800 = 3200.
        totalPlayerBet = baseBet * 4 - jackpotPot;// total bidding
        bet = baseBet;
        ((TextView) findViewById(R.id.tvTotalBetVal)).setText(GameUtils.formatCoins(totalPlayerBet));
        ((TextView) findViewById(R.id.tvBet)).setText(GameUtils.formatCoins(bet));
        // Each seat pays baseBet, and the flag is true only for the bottom seat.
        for (int i = 3; i >= 0; --i)
            showBetChange(i, -baseBet, i == seatBottom, false);

    }

    private void saveAndFinish() {
        // An ad is shown only once at least one card has been played. finishTrick is posted to the
        // UI thread from the ad callback.
        if (cardsPlayedCount != 0) {
            GamePreferences.getGoogleHelper().showAd(new CyreNo.AdCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishTrick();
                        }
                    });
                }
            });
        } else {
            finishTrick();
        }
    }


    // points of the cards on the table
    private int countPoints() {
        int count = 0;
        // Rank 1 scores 3, rank 2 scores 2, ranks 3 and 4 score 1, and every other rank scores 0.
        // Ranks 1, 2, 3 and 7 give 6, and an empty table gives 0.
        for (Integer key : thrownCards.keySet()) {
            // This overwrites the field currentPlayer with each card's rank, so after the loop it
            // holds the rank of the last card.
            currentPlayer = thrownCards.get(key).getRank();
            if (currentPlayer == 1) {
                count += 3;
            } else if (currentPlayer == 2) {
                count += 2;
            } else if (currentPlayer == 3 || currentPlayer == 4) {
                count++;
            }
        }

        return count;
    }


    int currentPlayer;

    private void addCardToHand(String s) {   // adds the card to the bottom player's hand
        Card userCard = addUserCard(s, true);
        userCard.setOnTouchListener(cardTouchListener); // user input
        // The card is parked hidden at the bottom centre of the screen until it is animated into
        // the hand.
        userCard.setX(GameUtils.screenWidth / 2);
        userCard.setY(GameUtils.screenHeight);
        userCard.setVisibility(View.GONE);
        // The card is inserted at getInsertIndex so the hand keeps its order.
        int insertIndex = getInsertIndex(players.get(seatBottom).getCards(), userCard);
        players.get(seatBottom).getCards().add(insertIndex, userCard);
    }

    private Map<Integer, Boolean> filterPassedSeats(Map<Integer, Card> thrownCards, boolean[] passedSpots) {
        Map<Integer, Boolean> result = new LinkedHashMap<>();
        result.clear();
        Map<Integer, Card> cardsCopy = new LinkedHashMap<>();
        cardsCopy.putAll(thrownCards);

        // The result follows thrownCards' order, and seats matching none of the four constants are
        // skipped. passedSpots needs an entry for every seat index from 0 to 3.
        for (int seat : cardsCopy.keySet()) {
            if (seat == seatBottom)
                result.put(seatBottom, passedSpots[seatBottom]);
            else if (seat == seatLeft)
                result.put(seatLeft, passedSpots[seatLeft]);
            else if (seat == seatRight)
                result.put(seatRight, passedSpots[seatRight]);
            else if (seat == seatTop)
                result.put(seatTop, passedSpots[seatTop]);
        }
        return result;
    }

    private void collectThrownCards(int seat) {
        int[] location = new int[2];
        // If seat matches none of the four, location stays at 0,0 and the cards fly to the
        // window's top-left corner.
        if (seat == PlayingActivity.seatBottom)
            findViewById(R.id.ivBottomUserThrowCard).getLocationInWindow(location);
        if (seat == PlayingActivity.seatLeft)
            findViewById(R.id.ivLeftUserThrowCard).getLocationInWindow(location);
        if (seat == PlayingActivity.seatRight)
            findViewById(R.id.ivRightUserThrowCard).getLocationInWindow(location);
        if (seat == PlayingActivity.seatTop)
            findViewById(R.id.ivTopUserThrowCard).getLocationInWindow(location);
        ArrayList<ObjectAnimator> animators = new ArrayList<>();

        for (Integer pos : thrownCards.keySet()) {
            float bcX = thrownCards.get(pos).getX();
            float bcY = thrownCards.get(pos).getY();
            float bcRotation = thrownCards.get(pos).getRotation();

            // Every thrown card flies to the collecting seat's throw spot over 400 ms, shrinking
            // to 0.3 and fading out.
            PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat(View.X, bcX, location[0]);
            PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat(View.Y, bcY, location[1]);
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, .3f);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, .3f);
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0);
            PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat(View.ROTATION, bcRotation, 0);

            if (seat == PlayingActivity.seatBottom || seat == PlayingActivity.seatTop) {
                if (pos == PlayingActivity.seatBottom || pos == PlayingActivity.seatLeft)
                    rotation = PropertyValuesHolder.ofFloat(View.ROTATION, bcRotation, -180f);
                else
                    rotation = PropertyValuesHolder.ofFloat(View.ROTATION, bcRotation, 180f);
            } else if (seat == PlayingActivity.seatRight) {

                if (pos == 0)
                    rotation = PropertyValuesHolder.ofFloat(View.ROTATION, bcRotation, -270f);
                else if (pos == 2)
                    rotation = PropertyValuesHolder.ofFloat(View.ROTATION, bcRotation - 360, 90f);
                else rotation = PropertyValuesHolder.ofFloat(View.ROTATION, bcRotation, 90f);
            } else if (seat == PlayingActivity.seatLeft) {
                if (pos == 2)
                    rotation = PropertyValuesHolder.ofFloat(View.ROTATION, bcRotation, 270f);
                else rotation = PropertyValuesHolder.ofFloat(View.ROTATION, bcRotation, -90f);
            }
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofPropertyValuesHolder(thrownCards.get(pos),
                    xHolder, yHolder, rotation, alphaHolder, scaleXHolder, scaleYHolder);
            objectAnimatorX.setDuration(400);
            animators.add(objectAnimatorX);
        }
        if (animators.size() > 0)
            animators.get(animators.size() - 1).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    playSoundEffect(SoundManager.winnerHandSound);
                    for (Integer pos : thrownCards.keySet()) {
                        thrownCards.get(pos).setVisibility(View.VISIBLE);
                        thrownCards.get(pos).bringToFront();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the card thrown by the collecting seat has its color filter cleared.
                    // The checks cover the case where that seat has no card in the map.
                    if (thrownCards != null && thrownCards.get(seat) != null)
                        thrownCards.get(seat).clearColorFilter();

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        for (ObjectAnimator objectAnimator : animators) {
            objectAnimator.start();
        }
    }


    private void throwCard(final int seat, final Card card) {
        card.clearColorFilter();
        card.setTag(null);

        if (seat == seatBottom) {
            PropertyValuesHolder xPosHolder = PropertyValuesHolder.ofFloat(View.X, findViewById(R.id.ivUserBottomThrownCenterCard).getX());
            PropertyValuesHolder yPosHolder = PropertyValuesHolder.ofFloat(View.Y, findViewById(R.id.ivUserBottomThrownCenterCard).getY());
            PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat(View.ROTATION, -180f);
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, cardScale);
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, cardScale);
            // The bottom player's card is tilted by cardOrientation, 40 degrees, about the X axis.
            PropertyValuesHolder rotationXPosHolder = PropertyValuesHolder.ofFloat(View.ROTATION_X, cardOrientation);
            ObjectAnimator objectXPosYPos = ObjectAnimator.ofPropertyValuesHolder(card, xPosHolder, yPosHolder, rotation, scaleXHolder, scaleYHolder, rotationXPosHolder);
            objectXPosYPos.setDuration(400);
            objectXPosYPos.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    card.setVisibility(View.VISIBLE);
                    playSoundEffect(SoundManager.cardThrowSound);
                    players.get(seatBottom).getCards().remove(card);
                    removeCardFromList(card, players.get(seatBottom).getCards());
                    // The card enters thrownCards when the move starts, so the map already holds
                    // it when onAnimationEnd picks the leader and counts the cards.
                    PlayingActivity.this.thrownCards.put(seatBottom, card);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    playedCards.add(card);
                    animateUserCards(300);

                    // the first card on the table leads the trick
                    for (int key : thrownCards.keySet()) {
                        leadSuit = thrownCards.get(key).getSuit();
                        leadSeat = key;
                        currentCard = thrownCards.get(key);
                        break;
                    }

                    // Once a no-trump play has happened, the trick resolves after three cards, or
                    // after two when atLeastTwoFlagged holds. Otherwise it resolves when the turn
                    // counter has reached parentIndex, and the right seat is asked to play next.
                    if (anyPlayerPlayedNt) {
                        if (thrownCards.size() == 3 || (thrownCards.size() == 2 && atLeastTwoFlagged()))
                            resolveTrick();
                        else
                            gameHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    bidRoundCount = seatRight;
                                    if (hasPlayed[seatRight])
                                        bidRoundCount = seatTop;
                                    JSONObject msgDATA = new JSONObject();
                                    try {
                                        msgDATA.put("si", seatRight);
                                        Message msg1 = new Message();
                                        msg1.obj = msgDATA;
                                        msg1.what = 3;
                                        messageHandler.sendMessage(msg1);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 0);
                    } else if (bidRoundCount == parentIndex)
                        resolveTrick();
                    else gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            bidRoundCount = seatRight;
                            JSONObject msgDATA = new JSONObject();
                            try {
                                msgDATA.put("si", seatRight);
                                Message msg1 = new Message();
                                msg1.obj = msgDATA;
                                msg1.what = 3;
                                messageHandler.sendMessage(msg1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            card.bringToFront();
            objectXPosYPos.start();

        } else {
            // The card starts hidden at the player's avatar, with no rotation (180 for the top
            // seat) and unit scale, and becomes visible when the move begins.
            card.setVisibility(View.INVISIBLE);
            card.setRotation(0);
            if (seat == seatTop) card.setRotation(180);
            int[] location = new int[2];
            players.get(seat).getAvatar().getLocationInWindow(location);
            card.setScaleX(1);
            card.setScaleY(1);
            card.setX(location[0]);
            card.setY(location[1]);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(cardWidthPx, cardHeightPx);
            card.setLayoutParams(param);
            // addView throws if the view already has a parent, so the card is added only when it
            // is detached.
            if (card.getParent() == null) ((FrameLayout) findViewById(R.id.frmUserCards)).addView(card);
            ImageView cardImageView = null;
            int rotation = 0;
            // Here seat must be right, top or left, because the bottom seat takes the branch
            // above. Any other value leaves cardImageView null for the delayed move.
            if (seat == seatLeft) {
                cardImageView = findViewById(R.id.ivUserLeftThrownCenterCard);
                rotation = -90;
            } else if (seat == seatTop) {
                cardImageView = findViewById(R.id.ivUserTopThrownCenterCard);
                // The top card ends at 360 rather than 0, a full turn from its 180 start;
                // collectThrownCards relies on this resting value when it turns the card.
                rotation = 360;
            } else if (seat == seatRight) {
                cardImageView = findViewById(R.id.ivUserRightThrownCenterCard);
                rotation = 90;
            }
            final ImageView cardImgView = cardImageView;
            final int finalRotation = rotation;
            // The move to the centre starts 150 ms after the card is placed at the avatar.
            if (gameHandler != null)
                gameHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        // moves the card from the player's seat to its place in the center
                        PropertyValuesHolder xPosHolder = PropertyValuesHolder.ofFloat(View.X, cardImgView.getX());
                        PropertyValuesHolder yPosHolder = PropertyValuesHolder.ofFloat(View.Y, cardImgView.getY());
                        PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofFloat(View.ROTATION, finalRotation);
                        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f);
                        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f);
                        ObjectAnimator objectXPosYPos = ObjectAnimator.ofPropertyValuesHolder(card, xPosHolder, yPosHolder, rotationHolder, scaleXHolder, scaleYHolder);
                        objectXPosYPos.setDuration(400);
                        objectXPosYPos.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                card.setVisibility(View.VISIBLE);
                                playSoundEffect(SoundManager.cardThrowSound);
                                players.get(seat).getCards().remove(card);
                                removeCardFromList(card, players.get(seat).getCards());
                                thrownCards.put(seat, card);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                currentCard = card;
                                if (anyPlayerPlayedNt
                                        ? (thrownCards.size() == 3 || (thrownCards.size() == 2 && atLeastTwoFlagged()))
                                        : seat == parentIndex)
                                    resolveTrick();
                                else
                                    gameHandler.postDelayedOrQueue(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This is the next seat in play order; left 3 wraps to
                                            // bottom 0.
                                            bidRoundCount = (seat + 1) % 4;
                                            JSONObject msgDATA = new JSONObject();
                                            try {
                                                msgDATA.put("si", bidRoundCount);
                                                Message msg1 = new Message();
                                                msg1.obj = msgDATA;
                                                msg1.what = 3;
                                                messageHandler.sendMessage(msg1);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }, 0);
                            }


                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        objectXPosYPos.start();
                    }
                }, 150);
        }
    }


    public static int suitIndex(String suit) {
        // This returns -1 when the suit is not in Card.suits.
        return Arrays.asList(Card.suits).indexOf(suit);
    }

}
