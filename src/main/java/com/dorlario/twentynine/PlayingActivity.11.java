package com.dorlario.twentynine;

import HandlerUtils.ActivityHandler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.q;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import utility.AchievementType;
import utility.Card;
import utility.GamePreferences;
import utility.GameUtils;
import utility.PlayerData;
import utility.QuestType;
import utility.SoundManager;
import utility.TurnIndicator;
import utility.UnlockNotifier;

public class PlayingActivity extends BaseActivity implements View.OnClickListener {
    public static PlayingActivity instance;
    public static long baseBet = 0;
    /**
     * Keyed by the seat numbers below, 0 to 3.
     */
    public static Map<Integer, PlayerData> players;
    public static int seatRight = 1;
    public static int seatTop = 2;
    public static int seatLeft = 3;
    public static int seatBottom = 0;
    TextView roundText;
    TextView bidText;
    ImageView[] cardImages2;
    FrameLayout[] cardFrames;
    public static ActivityHandler messageHandler;
    float flipAngle = 40.0f;
    long totalBet = 0;
    ActivityHandler gameHandler = new ActivityHandler(this, "GameHandler29");
    Card selectedCard;
    private ImageView bunchImage;
    private ImageView bottomPlayerBadge;
    private ImageView centerTrumpImage;
    private ImageView partnerTrickSlot;
    private ImageView ivLeadIndicator;
    private TurnIndicator bottomHand;
    private ImageView bidIconRight;
    private int cardWidth, cardHeight;
    ImageView trumpCardView;
    FrameLayout bidContainer;
    private ImageView bidImage;
    /**
     * A separate, resizable copy, so changes to cardNames leave Card.cardCodes as it is.
     */
    private ArrayList<String> cardNames = new ArrayList<String>(Arrays.asList(Card.cardCodes));
    int bidRoundCount = 0;
    ArrayList<Card> playedCards = new ArrayList<>();
    /**
     * LinkedHashMap keeps entries in the order they were put, so iteration follows that order.
     */
    public Map<Integer, Card> thrownCards = new LinkedHashMap<>();
    boolean hasDoubled = false;
    boolean dealing = false;
    int bidPointsTop = 0;
    int currentBid = 0;
    int bidTurnSeat = 4;
    int leftBid = 0;
    int leftBid2 = 0;
    int leftTrickBid = 0;
    int bottomBid = 0;
    public int cardsPlayedCount = 0;
    boolean inputEnabled;
    int[] cardOrder;
    boolean handReady;
    int bidderSeat;
    String blindCardCode;
    String callMessage;
    private int dealSeat;
    boolean bidMade = false;
    boolean roundOver;
    boolean gameOver2;

    private void playPlayerCard(final int index2) {
        // 4 lies outside the seat numbers 0 to 3, so no bidder seat is set. The card is not moved,
        // and only the trump card is revealed, after 100 ms.
        if (bidderSeat == 4) {
            final ActivityHandler handler = gameHandler;
            if (handler != null) {
                handler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        revealTrumpCard();
                    }
                }, 100);
            }
            return;
        }
        // Setting 180 before any animator runs keeps the first frame equal to flipOut's start
        // value.
        selectedCard.setRotationY(180);
        selectedCard.setVisibility(View.VISIBLE);
        selectedCard.bringToFront();
        selectedCard.invalidate();
        final int suitIndex;
        if (bidderSeat == seatBottom) {
            // blindCardCode must be one of Card.cardCodes; otherwise indexOf gives -1 and
            // cardNames.get throws.
            int cardForPlay = Arrays.asList(Card.cardCodes).indexOf(blindCardCode);
            String currentCardCode = cardNames.get(cardForPlay);
            Card playedCard = getCardByCode(currentCardCode);
            // dealSeat is set only here. For any other bidder it keeps its earlier value, and that
            // value then picks the trump suit when the flip ends.
            dealSeat = playedCard.getSuitInt();
            // This is the card's position in Card.cardCodes and picks its face from
            // Card.cardImages when flipOut ends. The 0 in the other branch is never used, since
            // the face swap also checks for the bottom seat.
            suitIndex = cardForPlay;
        } else {
            suitIndex = 0;
        }
        // The card starts face-down at 180 degrees. The face is swapped when flipOut ends at 90
        // degrees, where the card is edge-on. flipIn then turns it to 0, so the new face shows
        // without a visible jump.
        ObjectAnimator flipOut = ObjectAnimator.ofFloat(selectedCard, View.ROTATION_Y, 180f, 90f).setDuration(200);
        ObjectAnimator flipIn = ObjectAnimator.ofFloat(selectedCard, View.ROTATION_Y, 0f).setDuration(200);
        final AnimatorSet flipAnimator = new AnimatorSet();
        // AnimatorSet.setDuration overrides the 200 ms set on each child, so each half of the flip
        // runs 500 ms and the whole flip takes about 1000 ms.
        flipAnimator.setDuration(500);
        flipAnimator.play(flipOut).before(flipIn);
        flipOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (bidderSeat == seatBottom) {
                    selectedCard.setImageResource(Card.cardImages[suitIndex]);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });

        flipAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // Runs after both flip halves. The flown card is replaced by a real hand card, and
            // then the trump code is stored. The codes set below must match those revealTrumpCard
            // turns into images. A dealSeat outside 0 to 3 leaves the stored suit unchanged.
            @Override
            public void onAnimationEnd(Animator animator) {

                if (bidderSeat == seatBottom) {
                    // The flown view is removed, and a new hand card made from the same code takes
                    // its place. It starts at the pile so animateUserCards can slide it into its
                    // slot.
                    ImageView cardToRemove = selectedCard;
                    if (cardToRemove != null && cardToRemove.getParent() != null) {
                        ((ViewGroup) selectedCard.getParent()).removeView(selectedCard);
                    }
                    String loseCardString = blindCardCode;
                    Card newCard = addUserCard(loseCardString, true);
                    newCard.setOnTouchListener(cardTouchListener);
                    newCard.setClickable(true);
                    newCard.setX(findViewById(R.id.ivPile).getX());
                    newCard.setY(findViewById(R.id.ivPile).getY());
                    // getInsertIndex picks the slot in the bottom hand, so the card is added at
                    // that position rather than appended.
                    int insertIndex = getInsertIndex(players.get(seatBottom).getCards(), newCard);
                    players.get(seatBottom).getCards().add(insertIndex, newCard);
                }

                // Map the suit index to its trump code
                if (dealSeat == 2) {
                    GamePreferences.setTrumpSuit("l");
                } else if (dealSeat == 1) {
                    GamePreferences.setTrumpSuit("f");
                } else if (dealSeat == 0) {
                    GamePreferences.setTrumpSuit("c");
                } else if (dealSeat == 3) {
                    GamePreferences.setTrumpSuit("k");
                }

                animateUserCards(500);
                bunchImage.setBackgroundResource(R.drawable.img_bunch);
                showTrumpCard();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        AnimatorSet move = new AnimatorSet();

        move.setDuration(1200);
        // The card flies to the pile while its X tilt and scale return to neutral, and the flip
        // starts only when this move ends. The pile position is read once, when the animators are
        // built.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(selectedCard, View.X, findViewById(R.id.ivPile).getX());
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(selectedCard, View.Y, findViewById(R.id.ivPile).getY());
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(selectedCard, View.ROTATION_X, 0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(selectedCard, View.SCALE_Y, 1);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(selectedCard, View.SCALE_X, 1);


        move.playTogether(xAnimator, yAnimator, rotateAnimator, scaleYAnimator, scaleXAnimator);
        move.setInterpolator(new androidx.interpolator.view.animation.c());
        move.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                flipAnimator.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The sound is posted 100 ms after the move starts, on the looper of the thread
                // that starts the animation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playSound(SoundManager.winnerHandSound);
                    }
                }, 100);
            }
        });
        move.start();
    }

    private void sendBidChoice(int bid) {
        // The chosen value is kept in bidRoundCount and sent under key "si" with what = 3.
        // messageHandler is static and must be set before a choice is sent.
        bidRoundCount = bid;
        JSONObject json = new JSONObject();
        try {
            json.put("si", bidRoundCount);
            Message msg = new Message();
            msg.obj = json;
            msg.what = 3;
            messageHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dealTrumpCard() {
        final int[] trumpImageLocation = new int[2];
        final int[] pileLocation = new int[2];

        findViewById(R.id.ivCardForDeal).getLocationOnScreen(pileLocation);

        trumpCardView = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        trumpCardView.setLayoutParams(params);
        // The trump card keeps the flipAngle tilt for its whole deal flight; revealTrumpCard later
        // brings it back to 0.
        trumpCardView.setRotationX(flipAngle);
        trumpCardView.setX(pileLocation[0]);
        trumpCardView.setY(pileLocation[1]);
        ((FrameLayout) findViewById(R.id.frmUserCards)).addView(trumpCardView);
        trumpCardView.setImageResource(R.drawable.blind_card);
        trumpCardView.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playSound(SoundManager.winnerHandSound);
            }
        }, 100);

        findViewById(R.id.trump_image).getLocationInWindow(trumpImageLocation);

        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat(View.X, trumpImageLocation[0] - (scaledSize(14)));
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat(View.Y, trumpImageLocation[1] - (scaledSize(18)));
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.64f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.64f);
        PropertyValuesHolder rotationX = PropertyValuesHolder.ofFloat(View.ROTATION_X, flipAngle);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(trumpCardView, translationX, translationY, rotationX, scaleX, scaleY);
        animator.setDuration(700);
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                trumpCardView.setVisibility(View.VISIBLE);
                // bunchImage and bidImage are hidden while the card flies and shown again when it
                // lands.
                bunchImage.setVisibility(View.INVISIBLE);
                bidImage.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateUserCards(300);
                bunchImage.setVisibility(View.VISIBLE);
                bidImage.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * equals decides a match. Only the first match is removed, through the iterator, so the loop
     * is not broken by the change. Returns false when nothing matches, including for an empty
     * list.
     */
    final boolean removeCardFromList(Card cardToRemove, ArrayList<Card> cardList) {
        for (Iterator<Card> it = cardList.iterator(); it.hasNext(); ) {
            Card card = it.next();
            if (card.equals(cardToRemove)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * trumpCardView must already exist, as set up by dealTrumpCard. This flies it to the pile,
     * flips it to show the trump face, and then removes it.
     */
    private void revealTrumpCard() {
        trumpCardView.setRotationY(180);
        trumpCardView.setVisibility(View.VISIBLE);
        trumpCardView.bringToFront();
        trumpCardView.invalidate();

        ObjectAnimator flipOut = ObjectAnimator.ofFloat(trumpCardView, View.ROTATION_Y, 180f, 90f).setDuration(200);
        ObjectAnimator flipIn = ObjectAnimator.ofFloat(trumpCardView, View.ROTATION_Y, 0f).setDuration(200);

        final AnimatorSet flipAnimator = new AnimatorSet();
        flipAnimator.setDuration(500);
        flipAnimator.play(flipOut).before(flipIn);
        flipOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (gameHandler != null) {
                    String trumpSuit = GamePreferences.getTrumpSuit();
                    // The image follows the stored trump code. An empty code shows the joker
                    // image, and any other unmatched code leaves the blind face showing.
                    if (trumpSuit.contentEquals("k")) {
                        trumpCardView.setImageResource(R.drawable.trumpspade);
                    } else if (trumpSuit.contentEquals("l")) {
                        trumpCardView.setImageResource(R.drawable.trumpheart);
                    } else if (trumpSuit.contentEquals("c")) {
                        trumpCardView.setImageResource(R.drawable.trumpdiamond);
                    } else if (trumpSuit.contentEquals("f")) {
                        trumpCardView.setImageResource(R.drawable.trumpclub);
                    } else if (trumpSuit.contentEquals("")) {
                        trumpCardView.setImageResource(R.drawable.jokerimg);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        flipAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (gameHandler != null) {
                    // 300 ms after the flip ends, the center trump view is hidden and the flown
                    // card is removed before showTrumpCard runs. Without gameHandler none of this
                    // happens.
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.ivCenterTrumpCard).setVisibility(View.INVISIBLE);
                            if (trumpCardView != null) {
                                trumpCardView.setVisibility(View.GONE);
                                if (trumpCardView.getParent() != null) {
                                    ((ViewGroup) trumpCardView.getParent()).removeView(trumpCardView);
                                }
                            }
                            showTrumpCard();
                        }
                    }, 300);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        AnimatorSet move = new AnimatorSet();

        move.setDuration(1200);
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(trumpCardView, View.X, findViewById(R.id.ivPile).getX());
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(trumpCardView, View.Y, findViewById(R.id.ivPile).getY());
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(trumpCardView, View.ROTATION_X, 0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(trumpCardView, View.SCALE_Y, 1);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(trumpCardView, View.SCALE_X, 1);


        move.playTogether(xAnimator, yAnimator, rotateAnimator, scaleYAnimator, scaleXAnimator);
        move.setInterpolator(new androidx.interpolator.view.animation.c());
        move.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                flipAnimator.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                playSound(SoundManager.winnerHandSound);
            }
        });
        move.start();
    }

    private void setUndoVisible(int v) {
        findViewById(R.id.btnUndoBase).setVisibility(v);
        findViewById(R.id.btnUndo).setVisibility(v);
    }

    private void showGameEndAchievements(boolean isUserwinner, boolean isGameVictory) {

        final ArrayList<String> lstArchieve = new ArrayList<>();

        // Only bidMade decides which branch runs.
        if (bidMade) {
            GamePreferences.setGamesWon(GamePreferences.getGamesWon() + 1);

            AchievementType gameWon = AchievementType.a_GameWon;
            // Only titles whose incrementProgress call returns true are added. The list goes to
            // UnlockNotifier once at the end, in the order added.
            if (GamePreferences.incrementProgress(gameWon.key, 1)) {
                lstArchieve.add(gameWon.getTitle(this));
            }

            QuestType winGame = QuestType.q_WinGame;
            if (GamePreferences.incrementProgress(winGame.key, 1)) {
                lstArchieve.add(winGame.getTitle(this));
            }

            if (isGameVictory) {
                AchievementType collectJackpot = AchievementType.a_CollectJackpot;
                if (GamePreferences.incrementProgress(collectJackpot.key, 1)) {
                    lstArchieve.add(collectJackpot.getTitle(this));
                }

                QuestType collectJackpotQuest = QuestType.q_CollectJackpot;
                if (GamePreferences.incrementProgress(collectJackpotQuest.key, 1)) {
                    lstArchieve.add(collectJackpotQuest.getTitle(this));
                }
            }

            // A win adds 0.2 to the high score and a loss adds 0.1. Level achievements are counted
            // only when saveHighScore returns true.
            if (GamePreferences.saveHighScore(GamePreferences.getHighScore() + 0.2f)) {
                AchievementType reach50Level = AchievementType.a_Reach50Level;
                if (GamePreferences.incrementProgress(reach50Level.key, 1)) {
                    lstArchieve.add(reach50Level.getTitle(this));
                }

                AchievementType reach25Level = AchievementType.a_Reach25Level;
                if (GamePreferences.incrementProgress(reach25Level.key, 1)) {
                    lstArchieve.add(reach25Level.getTitle(this));
                }

                AchievementType reach7Level = AchievementType.a_Reach7Level;
                if (GamePreferences.incrementProgress(reach7Level.key, 1)) {
                    lstArchieve.add(reach7Level.getTitle(this));
                }
            }

            AchievementType welcomeToGame = AchievementType.a_WelcomeToGame;
            if (GamePreferences.incrementProgress(welcomeToGame.key, 1)) {
                lstArchieve.add(welcomeToGame.getTitle(this));
            }

            AchievementType winThreeGameRow = AchievementType.a_WinThreeGameRow;
            if (GamePreferences.incrementProgress(winThreeGameRow.key, 1)) {
                lstArchieve.add(winThreeGameRow.getTitle(this));
            }

            AchievementType winFiveGameRow = AchievementType.a_WinFiveGameRow;
            if (GamePreferences.incrementProgress(winFiveGameRow.key, 1)) {
                lstArchieve.add(winFiveGameRow.getTitle(this));
            }

            AchievementType winTenGameRow = AchievementType.a_WinTenGameRow;
            if (GamePreferences.incrementProgress(winTenGameRow.key, 1)) {
                lstArchieve.add(winTenGameRow.getTitle(this));
            }

            if ((GamePreferences.getLastRewardTime()) < totalBet) {
                GamePreferences.setLastRewardTime(totalBet / 2);
            }
        } else {
            if (GamePreferences.saveHighScore(GamePreferences.getHighScore() + 0.1f)) {
                AchievementType reach50Level = AchievementType.a_Reach50Level;
                if (GamePreferences.incrementProgress(reach50Level.key, 1)) {
                    lstArchieve.add(reach50Level.getTitle(this));
                }

                AchievementType reach25Level = AchievementType.a_Reach25Level;
                if (GamePreferences.incrementProgress(reach25Level.key, 1)) {
                    lstArchieve.add(reach25Level.getTitle(this));
                }

                AchievementType reach7Level = AchievementType.a_Reach7Level;
                if (GamePreferences.incrementProgress(reach7Level.key, 1)) {
                    lstArchieve.add(reach7Level.getTitle(this));
                }
            }

            // A loss resets the three streak achievements to 0, so their counts only grow across
            // consecutive wins.
            GamePreferences.updateProgress(AchievementType.a_WinThreeGameRow.key, 0);
            GamePreferences.updateProgress(AchievementType.a_WinFiveGameRow.key, 0);
            GamePreferences.updateProgress(AchievementType.a_WinTenGameRow.key, 0);
        }

        new UnlockNotifier(this, lstArchieve, null);
    }

    private void incrementGameCount() {
        GamePreferences.setGamePoints(GamePreferences.getGamePoints() + 1);
    }

    private void setTurnState(int turnState) {
        // 1 turns input on and refreshes the cards. 3 turns it off and makes every bottom card
        // unclickable. Any other value changes nothing.
        if (turnState == 1) {
            inputEnabled = true;
            updateCardStates();
        } else if (turnState == 3) {
            inputEnabled = false;
            for (int i = 0; i < players.get(seatBottom).getCards().size(); i++) {
                players.get(seatBottom).getCards().get(i).setClickable(false);
            }
        }
    }

    private void setupPlayer(int seat) {
        // One random index picks the name, avatar and avatar index, so they stay paired. It must
        // be valid for both GameUtils.botNames and GameUtils.botAvatars.
        int randomIndex = pickRandomIndex();
        // nextInt(20) gives 0 to 19, so coins are 31 to 50 times baseBet. With baseBet 100 that is
        // 3100 to 5000, and a baseBet of 0 gives 0.
        players.get(seat).setCoins((50 - (new Random().nextInt(20))) * baseBet);
        players.get(seat).setName(GameUtils.botNames[randomIndex]);
        players.get(seat).setAvatarResId(GameUtils.botAvatars[randomIndex]);
        players.get(seat).setAvatarIndex(randomIndex);
    }

    private void showWinner(int seat, final ImageView score, final ImageView winnerRing) {
        // Once the activity is finishing, nothing here touches views or starts loads.
        if (isFinishing()) return;
        winnerRing.setImageResource(R.drawable.img_win_ring);
        final ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(score, View.SCALE_X, 1.2f, 1.4f);
        // The pulse repeats forever, 1.2 to 1.4 and back every 500 ms; only the 4000 ms task below
        // cancels it.
        scaleAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimatorX.setRepeatMode(ValueAnimator.REVERSE);
        scaleAnimatorX.setDuration(500);
        final ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(score, View.SCALE_Y, 1.2f, 1.4f);
        scaleAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimatorY.setRepeatMode(ValueAnimator.REVERSE);
        scaleAnimatorY.setDuration(500);


        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
        score.setVisibility(View.VISIBLE);
        winnerRing.setVisibility(View.VISIBLE);
        animatorSet.start();

        final ImageView winnerView;
        if (seat == seatBottom) {
            winnerView = findViewById(R.id.txtwinnerB);
        } else if (seat == seatLeft) {
            winnerView = findViewById(R.id.txtwinnerL);
        } else if (seat == seatRight) {
            winnerView = findViewById(R.id.txtwinnerR);
        } else if (seat == seatTop) {
            winnerView = findViewById(R.id.txtwinnerT);
        } else {
            // Any other seat stops here, before the gif load and the 4000 ms cleanup are set up.
            return;
        }
        winnerView.setVisibility(View.VISIBLE);
        // winner animation
        com.bumptech.glide.b.u(getApplicationContext()).n().G0("file:///android_asset/gif/anim_winner.gif").i(com.bumptech.glide.load.engine.j.b).l0(true)
                .E0(new com.bumptech.glide.request.e<com.bumptech.glide.load.resource.gif.c>() {
                    @Override
                    public boolean a(q e, Object model, com.bumptech.glide.request.target.h<com.bumptech.glide.load.resource.gif.c> target, boolean src) {
                        winnerView.setImageResource(0);
                        winnerView.setVisibility(View.GONE);
                        com.bumptech.glide.b.c(getApplicationContext()).b();
                        return false;
                    }

                    @Override
                    public boolean b(com.bumptech.glide.load.resource.gif.c resource, Object model, com.bumptech.glide.request.target.h<com.bumptech.glide.load.resource.gif.c> target, com.bumptech.glide.load.a dataSource, boolean src) {
                        resource.l(new androidx.vectordrawable.graphics.drawable.b() {
                            @Override
                            public void a(Drawable drawable) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        winnerView.setImageResource(0);
                                        winnerView.setVisibility(View.GONE);
                                        com.bumptech.glide.b.c(getApplicationContext()).b();
                                    }
                                }, 1500);
                            }
                        });
                        return false;
                    }
                }).C0(winnerView);
        // After 4000 ms the score, ring and winner view are hidden and the pulse is cancelled,
        // whatever became of the gif load. Without gameHandler nothing is posted.
        if (gameHandler != null) {
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    score.setVisibility(View.GONE);
                    winnerRing.setVisibility(View.GONE);
                    animatorSet.cancel();
                    winnerView.setImageResource(0);
                    winnerView.setVisibility(View.GONE);
                    com.bumptech.glide.b.c(getApplicationContext()).b();
                }
            }, 4000);
        }
    }

    private void updateBidText() {
        // bidTurnSeat must be a seat that players holds. currentBid always takes the latest bid,
        // while each seat's own field keeps that seat's last one.
        currentBid = players.get(bidTurnSeat).getPoints();
        if (bidTurnSeat == seatRight) {
            leftBid = players.get(seatRight).getPoints();
        }
        if (bidTurnSeat == seatLeft) {
            leftBid2 = players.get(seatLeft).getPoints();
        }
        if (bidTurnSeat == seatTop) {
            leftTrickBid = players.get(seatTop).getPoints();
        }
        if (bidTurnSeat == seatBottom) {
            bottomBid = players.get(seatBottom).getPoints();
        }
        bidText.setText("BID : " + currentBid);
    }
}
