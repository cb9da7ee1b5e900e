package com.dorlario.twentynine;

import HandlerUtils.ActivityHandler;

import Popups.AlertPopup;
import Popups.HistoryDialog;
import Popups.MagicCoinPopup;
import Popups.RemainingCardsDialog;
import Popups.SettingsMenuDialog;
import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import brivoZa.RoundState;
import robotClass.CardThrower;
import robotClass.RobotPlayer;

import scorecard.ScoreCard;

import utility.Card;
import utility.GamePreferences;
import utility.PlayerData;
import utility.TurnIndicator;
import android.os.Message;
import org.json.JSONObject;
import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import org.json.JSONException;
import utility.GameUtils;
import utility.SoundManager;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import java.util.Collections;
import Popups.CoinsConverterDialog;
import Popups.DismissCallback;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;
import java.util.Set;
import utility.AchievementType;
import utility.Callback;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.view.animation.AnimationUtils;
import java.util.Comparator;
import java.util.Random;
import android.content.DialogInterface;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.view.WindowManager;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import java.util.Iterator;
import utility.QuestType;
import utility.UnlockNotifier;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.animation.LinearInterpolator;
import me.grantland.widget.AutofitTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import utility.MyImageView;
import android.os.Bundle;
import utility.PrefKeys;

/**
 * Drives the bidding round for four seats. Bottom is the user's seat and bids through bidButtons;
 * the other three are computer seats whose turns are chained through gameHandler. Bottom and top
 * count as one side (teamWonBid), right and left as the other (canDouble).
 * Main gameplay screen for the 29 card game.
 * Runs one table of four seats and scores each round.
 */
public class PlayingActivity extends BaseActivity implements View.OnClickListener {
    public static PlayingActivity instance;
    public static long baseBet;
    public static Map<Integer, PlayerData> players;     // Game Players
    public static int seatBottom;       //seat index of my player 0..3

    public static int seatRight = 1;       //seat index of next to my player 0..3

    public static int seatTop = 2;       //seat index of top of my player 0..3

    public static int seatLeft = 3;       //seat index of left to my player 0..3

    public static ActivityHandler messageHandler;

    public static ArrayList<ScoreCard> scoreCards = new ArrayList<>();

    public static String dataFileName = "DataFile";

    private int cardWidth;
    private int cardHeight;
    private int baseDimension;
    private double cardAspectRatio;

    CountDownTimer bidTimer;

    Animation fadeAnimation;

    private TurnIndicator playerBtm;
    private TurnIndicator playerRight;

    int turnCounter;

    private TurnIndicator playerTop;
    private TurnIndicator playerLeft;

    Animation dealAnimation;
    Animation cardAnimation;

    AlertPopup exitPopup;

    RemainingCardsDialog bidPopup;

    MagicCoinPopup magicBoxPopup;

    SettingsMenuDialog dialogPopupSettings;

    TextView centerMessage;
    TextView bidTextBottom;
    TextView bidTextLeft;
    TextView partnerLabel;
    TextView betText;
    TextView bidText;

    ImageView[] cardImages;

    ImageView[] cardImages2;

    FrameLayout[] cardFrames;

    int bidAmount;
    private ImageView trumpCardView;
    int pointsDelta;
    private ImageView bunchImage;
    ImageView trumpCardImage;
    private ImageView bidImage;
    private ImageView bidIconTop;
    private ImageView bidIconRight;
    ImageView bidderIcon;
    private ImageView bidIconBottom;
    ImageView animatedCardView;
    private ImageView bidIconLeft;
    HistoryDialog historyDialog;
    private ImageView ivLeadIndicator;
    CardThrower cardPlayer;
    private ImageView partnerTrickSlot;
    private ImageView centerTrumpImage;

    FrameLayout bidContainer;

    String blindCardCode;
    int dealCount;
    Card currentCard;

    float flipAngle = 40f;
    long totalBet = 0;
    long bet = 0;
    long jackpot = 0;
    long betAmount = 0;

    ActivityHandler gameHandler = new ActivityHandler(this, "GameHandler29");

    private ArrayList<String> deckCards = new ArrayList<>(Arrays.asList(Card.cardCodes));
    private ArrayList<String> remainingCards = new ArrayList<>(Arrays.asList(Card.cardCodes));

    int bidRound = 0;
    int lastSeatInTrick = 3;
    private int dealerSeat = 2;

    ArrayList<Card> playedCards = new ArrayList<>();
    public Map<Integer, Card> thrownCards = new LinkedHashMap<>();
    public ArrayList<RoundState> gameHistory = new ArrayList<>();
    public LinkedHashMap<String, ArrayList<RobotPlayer>> cardViewsBySuit = new LinkedHashMap<>();    //facility for player rearrange
    boolean isTrumpSet = false;
    boolean canDouble = false;

    boolean allPassed = false;
    boolean doubled = false;
    boolean hasDoubled = false;
    boolean hasRedoubled = false;
    boolean dealing = false;

    boolean dealingFlag = false;

    /**
     * bidWinnerSeat starts at 4, which lies outside the seat indices 0 to 3 and so matches no seat.
     */
    int currentBid = 0;
    int rightPoints = 0;
    int bidWinnerSeat = 4;

    public boolean anyEliminated = false;
    public boolean[] isEliminated = new boolean[4];
    private boolean trumpOpen = false;
    int userBid = 0;
    int dealStage = 0;
    boolean[] hasRoyalPair = new boolean[]{false, false, false, false};
    int leftBid = 0;
    int bottomBid = 0;
    boolean isFirstRound = true;
    boolean isFirstTrick = true;
    boolean isLeftLeading = false;
    boolean isRightLeading = false;
    boolean isLeftBidder = false;
    boolean bottomHasLessCards = false;
    boolean isBlindBid = false;
    boolean isTrumpChosen = false;
    boolean isCardSelected = false;
    boolean bottomHasFourJacks = false;
    boolean isAnimating = false;
    boolean isTimerRunning = false;
    boolean isTrickEnded = false;
    boolean firstBidHidePending = true;
    boolean isPanelVisible = true;

    /**
     * Index 13 is styled and labelled as the PASS button in resetRound. The rest are numbered
     * bids.
     */
    public Button[] bidButtons = new Button[14];

    String lastBidText = " ";

    // Handles a tap on one of the bid buttons, then passes the bidding turn on
    View.OnClickListener bidClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            BaseActivity baseActivity = PlayingActivity.this;
            // Taps that come within 1000 ms of the last accepted click are dropped, and
            // lastClickTime moves only when a tap is accepted, so a double tap places one bid.
            if (elapsedRealtime - baseActivity.lastClickTime < 1000) {
                return;
            }
            baseActivity.lastClickTime = SystemClock.elapsedRealtime();
            bottomHasBid = true;
            findViewById(R.id.ivBlack).setVisibility(View.GONE);
            bidContainer.setVisibility(View.GONE);
            bidContainer.startAnimation(dealAnimation);
            lastBidText = ((Button) v).getText().toString();
            if (!lastBidText.equals("PASS")) {
                // Any label other than PASS must be numeric, because it goes straight to parseInt.
                bottomBid = Integer.parseInt(lastBidText);
                // Greys out and disables the buttons with an index below the bid minus 15. A bid
                // of 18 disables buttons 0 to 2.
                for (int i = 0; i < bottomBid - 15; i++) {
                    bidButtons[i].setTextColor(getResources().getColor(R.color.GrayBid));
                    bidButtons[i].setShadowLayer(1, 1, 3, getResources().getColor(R.color.GrayBidShadow));
                    bidButtons[i].setBackgroundResource(R.drawable.biddisable);
                    bidButtons[i].setClickable(false);
                }
                ((TextView) findViewById(R.id.tv_BU_Points)).setText("" + bottomBid);
                showChatBubble(bidTextBottom, View.VISIBLE, seatBottom);
                bidTextBottom.setText("I Bid " + bottomBid);
            } else {
                showChatBubble(bidTextBottom, View.VISIBLE, seatBottom);
                bidTextBottom.setText("PASS");
                ((TextView) findViewById(R.id.tv_BU_Points)).setText("PASS");
                // -1 marks a pass. The delayed runnable below tests for this value.
                bottomBid = -1;
            }

            // The next bidder is prompted only after animationDelay (1500 ms), so the chat bubble
            // and the panel fade can play first.
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    // Chooses the next seat to prompt from the other seats' earlier answers, where
                    // -1 in rightBid or topBid means that bid was a pass.
                    if (bottomBid == -1) {      //when user passes
                        if (rightBid == -1 && topBid == -1) {
                            promptBidder(seatLeft, 1);
                        } else if (rightBid == -1 && !isLeftBidder) {
                            promptBidder(seatTop, 1);
                        } else if (rightBid == -1) {
                            promptBidder(seatLeft, 1);
                        } else if (topBid == -1 && isRightLeading) {
                            promptBidder(seatLeft, 1);
                        } else if (isRightLeading) {
                            promptBidder(seatTop, 1);
                        } else {
                            promptBidder(seatRight, 1);
                        }
                    } else {                    //when user bid
                        if (rightBid == -1 && topBid == -1) {
                            if (dealerSeat == seatLeft) promptBidder(seatLeft, 1);
                            else promptBidder(seatLeft, 0);
                        } else {
                            if (leftBid != -1 && isLeftLeading) promptBidder(seatLeft, 0);
                            else if (topBid != -1 && isLeftBidder && leftBid == -1) {
                                if (dealerSeat == seatTop) promptBidder(seatTop, 1);
                                else promptBidder(seatTop, 0);
                            } else {
                                if (rightBid == -1) {
                                    promptBidder(seatTop, 1);
                                } else if (isRightLeading) {
                                    if (leftBid == -1 && topBid == -1) {
                                        if (dealerSeat == seatRight) promptBidder(seatRight, 1);
                                        else promptBidder(seatRight, 0);
                                    } else promptBidder(seatRight, 1);
                                } else promptBidder(seatRight, 1);
                            }
                        }
                    }
                }
            }, animationDelay);
        }
    };

    View.OnTouchListener cardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // This listener must only be attached to Card views, or the cast throws.
            Card card = ((Card) view);
            // Returning false leaves the event unconsumed while input is off or the card is not
            // clickable.
            if (!inputEnabled || !card.isClickable()) return false;
            else {
                // Only ACTION_UP throws the card. Returning true for the earlier events keeps this
                // view receiving the gesture until it ends.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    String t = view.toString();
                    setTurnState(3);
                    setUndoVisible(View.GONE);
                    // An empty thrownCards means this card leads the trick, so it is recorded at
                    // the front of leadSuitList before throwCard runs.
                    if (thrownCards.size() == 0)
                        leadSuitList.add(0, t);

                    throwCard(seatBottom, card);
                }
                return true;
            }
        }
    };

    public int cardsPlayedCount = 0;

    float cardScale = 1.1f;

    final int animationDuration = 400;
    int userTeamPoints = 0;
    int opponentTeamPoints = 0;
    int userTeamTricks = 0;
    int opponentTeamTricks = 0;
    int roundsPlayed = 0;

    int[] seatScores = new int[]{0, 0, 0, 0};

    boolean biddingActive = true;
    boolean bidMade = false;
    ArrayList<String> leadSuitList = new ArrayList<>();

    boolean[] declareChoices = new boolean[4];

    int cardDelayMillis = 200;              //time delay between steps in card animations


    boolean gameOver = false;

    int bidTimeoutMillis = 3000;

    private long pauseTime = 0;

    private final ArrayList<Integer> bidHistory = new ArrayList<>();
    ArrayList<String> dealtCards = new ArrayList<>();
    private boolean bidPending = false;
    private final int minSeat = 1;
    private final int maxSeat = 3;

    boolean inputEnabled = false;

    int[] cardOrder = new int[]{0, 0, 0, 0};
    int[] playCounts = new int[]{0, 0, 0, 0};

    int bidTurnStage = 0;

    boolean handReady = true;

    /**
     * 4 is outside the seat range 0 to 3, and resetRound restores this value each round.
     */
    int bidderSeat = 4;

    String messageA = "PLAYING29__";

    String savedState = "";

    private int animationCount = 0;

    String trumpSuitCode = "";

    private int trumpSuitIndex = 0;
    boolean thrown = false;
    boolean roundOver = false;
    boolean jackpotWon = false;
    boolean isPlayerTurn = false;
    boolean isGameOver = false;
    boolean blindBidState = false;
    boolean dragging = false;
    boolean isBidEnabled = true;
    boolean isPassEnabled = true;
    boolean isControlsEnabled = true;

    /**
     * Delay in milliseconds before the next bidder is prompted after the user's bid or pass.
     */
    int animationDelay = 1500;

    int seatTurn = 0;       //currently playing seat

    /**
     * Returns every per-round flag, counter, seat index and view to its start state, ready for a
     * new deal.
     */
    private void resetRound() {
        findViewById(R.id.btncardsHistory).setVisibility(View.INVISIBLE);
        findViewById(R.id.btnHistory).setVisibility(View.INVISIBLE);
        cardsPlayedCount = 0;
        setHandlersPaused(false);
        for (String cardSuit : cardViewsBySuit.keySet()) {
            ArrayList<RobotPlayer> cardList = cardViewsBySuit.get(cardSuit);
            for (int ii = 0; ii < cardList.size(); ii++) {
                cardList.get(ii).setSelected(false);
            }
        }

        if (animatedCardView != null) {
            try {
                animatedCardView.setVisibility(View.INVISIBLE);
                ObjectAnimator animator;
                // The tag must hold the view's ObjectAnimator. Any failure here, such as a missing
                // tag, is caught so the rest of the reset still runs.
                animator = (ObjectAnimator) animatedCardView.getTag();
                animator.cancel();
                // The view is detached so it can be added to a layout again later, since Android
                // refuses to add a view that already has a parent.
                if (animatedCardView.getParent() != null) { //Check if animatedCardView is already added to parent
                    ((ViewGroup) animatedCardView.getParent()).removeView(animatedCardView);
                }
            } catch (Exception e) {e.printStackTrace();}
        }

        selectedCard = null;


        findViewById(R.id.trump_image).setVisibility(View.INVISIBLE);
        trumpSuitCode = "";
        trumpSuitIndex = 0;


        findViewById(R.id.ivCenterTrumpCard).setBackgroundResource(R.drawable.blind_card);
        findViewById(R.id.ivCenterTrumpCard).setVisibility(View.INVISIBLE);

        bidText.setText("BID : ");
        betText.setText("-");
        bidderIcon.setVisibility(View.INVISIBLE);
        bunchImage.setBackgroundResource(R.drawable.img_bunch);
        bunchImage.invalidate();
        bidImage.invalidate();
        bidImage.setBackgroundResource(R.drawable.blind_card);
        bidderSeat = 4;
        // Seats go back to their fixed layout of 0 to 3 around the table, with the partner
        // opposite on seat 3 by this default.
        seatBottom = 0; seatRight = 1; seatTop = 2; seatLeft = 3; lastSeatInTrick = 3;
        anyEliminated = isCardSelected = isTrumpChosen = isBlindBid = bottomHasLessCards = hasRedoubled = dealingFlag = dealing = hasDoubled = dragging = blindBidState = isGameOver = isLeftBidder = isLeftLeading = isRightLeading = isTrumpSet = trumpOpen = isPlayerTurn = bidPending = canDouble = doubled = roundOver = thrown = false;
        bottomHasBid = rightHasBid = topHasBid = leftHasBid = rightPassed = topPassed = leftPassed = false;
        clearBidPoints = rightFirstTurn = topFirstTurn = leftFirstTurn = true;
        // Bid values return to 0 rather than -1, so no seat counts as having passed at the start
        // of the next round.
        bidTurnStage = opponentTeamPoints = userTeamPoints = bottomBid = leftBid = topBid = rightBid = opponentTeamTricks = userTeamTricks = dealStage = userBid = 0;
        rightBidPoints = leftBidPoints = topBidPoints = cardSpacing = 0;
        bidWinnerSeat = 4;
        for (int ii = 0; ii < isEliminated.length; ii++) {         //reset all players status
            isEliminated[ii] = false;
        }
        if (thrownCards.size() > 0)
            thrownCards.clear();
        if (playedCards.size() > 0)
            playedCards.clear();
        if (dealtCards.size() > 0)
            dealtCards.clear();

        findViewById(R.id.tv_BU_Points).setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_TU_Points).setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_RU_Points).setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_LU_Points).setVisibility(View.INVISIBLE);
        findViewById(R.id.txt_eliminateT).setVisibility(View.INVISIBLE);
        findViewById(R.id.txt_eliminateR).setVisibility(View.INVISIBLE);
        findViewById(R.id.txt_eliminateL).setVisibility(View.INVISIBLE);


        // Every bid button is restored to the enabled yellow style first. This undoes the greying
        // done in bidClickListener.
        for (Button bid : bidButtons) {
            bid.setTextColor(getResources().getColor(R.color.yellowBid));
            bid.setShadowLayer(1,1,3,getResources().getColor(R.color.yellowBidShadow));
            bid.setBackgroundResource(R.drawable.bidbutton);
            bid.setClickable(true);
        }

        // Index 13 is the last of the 14 buttons and is restyled as the green PASS button. It has
        // to come after the loop above, or the loop would overwrite it.
        bidButtons[13].setTextColor(getResources().getColor(R.color.greenBid));
        bidButtons[13].setShadowLayer(1,1,3,getResources().getColor(R.color.greenBidShadow));
        bidButtons[13].setBackgroundResource(R.drawable.bidbuttonpass);
        bidButtons[13].setText(R.string.PASSText);
        bidButtons[13].setVisibility(View.VISIBLE);
        if (ivLeadIndicator.getAnimation() != null) {
            ivLeadIndicator.clearAnimation();
        }
        if (partnerTrickSlot.getAnimation() != null) {
            partnerTrickSlot.clearAnimation();
        }
        if (centerTrumpImage.getAnimation() != null) {
            centerTrumpImage.clearAnimation();
        }
        bunchImage.setVisibility(View.INVISIBLE);
        bidImage.setVisibility(View.INVISIBLE);
        firstBidHidePending = true;
        handReady = true;
        isPanelVisible = true;
        isControlsEnabled = true;
        isPassEnabled = true;
        isBidEnabled = true;
        isPanelVisible = true;
        biddingActive = true;

        for (int ii = 0; ii < 4; ii++) {
            cardOrder[ii] = 0;
            playCounts[ii] = 0;
            hasRoyalPair[ii] = false;
            declareChoices[ii] = false;
        }

        // Assigning through the seat variables zeroes all four entries, because they hold 0 to 3
        // after the reassignment above.
        seatScores[seatTop] = seatScores[seatBottom] = seatScores[seatLeft] = seatScores[seatRight] = 0;
        ((TextView) findViewById(R.id.tvUserTeamPointsValue)).setText("0");
        ((TextView) findViewById(R.id.tvOpponentsTeamPointsValue)).setText("0");
        bidTextRight.setVisibility(View.INVISIBLE);
        partnerLabel.setVisibility(View.INVISIBLE);
        bidTextBottom.setVisibility(View.INVISIBLE);
        bidTextLeft.setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_BU_Points)).setText("0");
        ((TextView) findViewById(R.id.tv_TU_Points)).setText("0");
        ((TextView) findViewById(R.id.tv_RU_Points)).setText("0");
        ((TextView) findViewById(R.id.tv_LU_Points)).setText("0");

        GamePreferences.setTrumpSuit("");
        clearAllCards();


        // With no players, the method stops here, and the card images and center icon below keep
        // their current state.
        if (players == null)
            return;
        // Both loops look players up by keys 0 to size minus 1, so the map must use consecutive
        // seat indices as keys.
        for (int ii = 0; ii < players.size(); ii++) {
            if (players.get(ii) != null) {
                players.get(ii).getCards().clear();
            }
        }
        for (int ii = 0; ii < players.size(); ii++) {
            players.get(ii).getCards().clear();
            // An opponent holding fewer than four base bets is set up again. With a baseBet of
            // 500, a seat below 2000 coins is replaced. The user's seat is never replaced.
            if (ii != seatBottom && players.get(ii).getCoins() < baseBet * 4) {         //check each player has enough Coins to continue
                setupPlayer(ii);
            }
        }

        // Starts at index 1, so the image at index 0 is left as it is.
        for (int ii = 1; ii < cardImages.length; ii++) {
            cardImages[ii].setVisibility(View.INVISIBLE);
            cardImages2[ii].setVisibility(View.GONE);
            cardFrames[ii].setScaleX(1f);
            cardFrames[ii].setScaleY(1f);
            // The top seat's frame is drawn at 0.92 scale, while the others are reset to full
            // size.
            if (ii == seatTop) {
                cardFrames[ii].setScaleX(0.92f);
                cardFrames[ii].setScaleY(0.92f);
            }
        }
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) findViewById(R.id.icnCenter).getLayoutParams();
        // Integer arithmetic. Multiplying before dividing keeps precision, so a scaled size of 118
        // gives a margin of 36.
        lp1.bottomMargin = BaseActivity.scaleByHeight(59) * 18 / 59;

        ((ImageView) findViewById(R.id.icnCenter)).setImageResource(R.drawable.icn_29_card);
    }
    TextView bidTextRight;
    boolean opponentHoldsBid = false;
    boolean teamWonBid = false;
    // highest bid each computer player is willing to make
    int rightBidPoints = 0;
    int leftBidPoints = 0;
    int topBidPoints = 0;
    // bid shown for each seat: -1 means pass, 0 means no bid yet
    int rightBid = 0;
    int topBid = 0;
    /**
     * Set once the seat has taken a turn, whether it bid or passed. It separates a real bid or
     * pass from a 0 that only means "not asked yet", and the routing and the end-of-bidding test
     * depend on that.
     */
    boolean bottomHasBid = false;
    boolean leftHasBid = false;
    boolean rightHasBid = false;
    boolean topHasBid = false;
    boolean topHasLessCards = false;
    boolean leftHasLessCards = false;
    boolean rightHasLessCards = false;
    boolean topHasFourJacks = false;
    boolean leftHasFourJacks = false;
    boolean rightHasFourJacks = false;
    /**
     * True only until the first promptBidder call, which zeroes all four bids. Later calls redraw
     * the labels from the stored bids instead.
     */
    boolean clearBidPoints = true;
    boolean pendingFlag;
    /**
     * Set when a computer seat passes. From then on the seat's turns only hand the prompt to
     * another seat, so it never bids again this round.
     */
    boolean rightPassed;
    boolean topPassed;
    boolean leftPassed;
    /**
     * True until the seat's first turn, when its hand is valued once. Later turns reuse the stored
     * BidPoints value as a ceiling.
     */
    boolean rightFirstTurn = true;
    boolean topFirstTurn = true;
    boolean leftFirstTurn = true;
    /**
     * Pause before the next prompt after a computer turn, passed to postDelayedOrQueue just like
     * the 1500 used for the redeal message.
     */
    int bidDelay = 1500;

    // ---- BID BUTTONS ----

    private void promptBidder(final int seat, final int flag) {
        // Runs one bidding turn for seat. With flag 1 the seat must go one above the bid it
        // answers; with flag 0 it may equal it. A computer turn either schedules the next prompt
        // or, for a passed seat, calls it directly, so one call keeps the round going until a
        // redeal or a winner. A bottom turn only shows the buttons and schedules nothing.
        showBidIndicator(seat);
        findViewById(R.id.tv_BU_Points).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_TU_Points).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_RU_Points).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_LU_Points).setVisibility(View.VISIBLE);
        // Only the first call of a round starts from a clean table. Without resetting
        // clearBidPoints here, every later call would wipe the bids already made.
        if (clearBidPoints) {
            rightBid = 0;
            topBid = 0;
            leftBid = 0;
            bottomBid = 0;
            ((TextView) findViewById(R.id.tv_BU_Points)).setText(" ");
            ((TextView) findViewById(R.id.tv_TU_Points)).setText(" ");
            ((TextView) findViewById(R.id.tv_LU_Points)).setText(" ");
            ((TextView) findViewById(R.id.tv_RU_Points)).setText(" ");
            clearBidPoints = false;
        } else {
            // -1 shows "pass", a positive bid shows its value, and 0 (not asked yet) stays blank.
            if (rightBid == -1) {
                ((TextView) findViewById(R.id.tv_RU_Points)).setText("pass");
            } else if (rightBid > 0) {
                ((TextView) findViewById(R.id.tv_RU_Points))
                        .setText("" + rightBid);
            } else {
                ((TextView) findViewById(R.id.tv_RU_Points)).setText(" ");
            }
            if (topBid == -1) {
                ((TextView) findViewById(R.id.tv_TU_Points)).setText("pass");
            } else if (topBid > 0) {
                ((TextView) findViewById(R.id.tv_TU_Points))
                        .setText("" + topBid);
            } else {
                ((TextView) findViewById(R.id.tv_TU_Points)).setText(" ");
            }
            if (leftBid == -1) {
                ((TextView) findViewById(R.id.tv_LU_Points)).setText("pass");
            } else if (leftBid > 0) {
                ((TextView) findViewById(R.id.tv_LU_Points))
                        .setText("" + leftBid);
            } else {
                ((TextView) findViewById(R.id.tv_LU_Points)).setText(" ");
            }
            if (bottomBid == -1) {
                ((TextView) findViewById(R.id.tv_BU_Points)).setText("pass");
            } else if (bottomBid > 0) {
                ((TextView) findViewById(R.id.tv_BU_Points)).setText(""
                        + bottomBid);
            } else {
                ((TextView) findViewById(R.id.tv_BU_Points)).setText(" ");
            }
        }
        hidePointLabels();
        // All four hands are checked on every call, not just the first, and before any bid is
        // looked at. A qualifying hand stops the round whatever has been bid so far.
        bottomHasLessCards = hasNoPointCards(players.get(seatBottom)
                .getCards());
        rightHasLessCards = hasNoPointCards(players.get(seatRight).getCards());
        topHasLessCards = hasNoPointCards(players.get(seatTop).getCards());
        leftHasLessCards = hasNoPointCards(players.get(seatLeft).getCards());
        bottomHasFourJacks = hasAllRankOneCards(players.get(seatBottom).getCards());
        rightHasFourJacks = hasAllRankOneCards(players.get(seatRight).getCards());
        topHasFourJacks = hasAllRankOneCards(players.get(seatTop).getCards());
        leftHasFourJacks = hasAllRankOneCards(players.get(seatLeft).getCards());
        if (bottomHasLessCards || topHasLessCards || rightHasLessCards
                || leftHasLessCards || bottomHasFourJacks || topHasFourJacks
                || rightHasFourJacks || leftHasFourJacks) {
            // a hand without point cards or with all four jacks forces a new round
            showBidIndicator(-1);
            allPassed = true;
            String name;

            // Only one name is shown. If several hands qualify, bottom comes before top, then
            // left, then right.
            if (bottomHasLessCards || bottomHasFourJacks) {
                name = GamePreferences.getUserName();
            } else if (topHasLessCards || topHasFourJacks) {
                name = players.get(seatTop).getName();
            } else if (leftHasLessCards || leftHasFourJacks) {
                name = players.get(seatLeft).getName();
            } else {
                name = players.get(seatRight).getName();
            }

            hidePointLabels();
            centerMessage.bringToFront();
            centerMessage.setVisibility(View.VISIBLE);
            if (bottomHasLessCards || topHasLessCards || rightHasLessCards
                    || leftHasLessCards) {
                centerMessage.setText("\t\t" + name
                        + " have point Less Card So,new Round Start\t\t");

            } else if (bottomHasFourJacks || topHasFourJacks || rightHasFourJacks
                    || leftHasFourJacks) {
                centerMessage
                        .setText("\t\t"
                                + name
                                + " have point Four Jack Card So,new Round Start\t\t");
            }

            bidText.setText("BID : ");
            betText.setText("-");
            // The message stays up for 1500, is hidden, and then control passes to the static
            // messageHandler with what = 10 and an empty JSONObject. Nothing else is scheduled, so
            // the bidding chain ends here.
            gameHandler.postDelayedOrQueue(new Runnable() {

                @Override
                public void run() {
                    centerMessage.setVisibility(View.INVISIBLE);
                    JSONObject json = new JSONObject();
                    Message msg = new Message();
                    msg.obj = json;
                    msg.what = 10;
                    PlayingActivity.messageHandler.sendMessage(msg);
                }
            }, 1500);

        } else if (!(rightBid == -1 && topBid == -1 && leftBid == -1 && bottomHasBid)
                && !(topBid == -1 && leftBid == -1 && bottomBid == -1 && rightHasBid)
                && !(leftBid == -1 && bottomBid == -1 && rightBid == -1 && topHasBid)
                && !(bottomBid == -1 && rightBid == -1 && topBid == -1 && leftHasBid)
                && !(bottomBid == 28 && rightBid == 0 && topBid == 0 && leftBid == 0)
                && !(bottomBid == 0 && rightBid == 28 && topBid == 0 && leftBid == 0)
                && !(bottomBid == 0 && rightBid == 0 && topBid == 28 && leftBid == 0)
                && !(bottomBid == 0 && rightBid == 0 && topBid == 0 && leftBid == 28)) {
            // bidding goes on until the other three seats have passed or someone bid 28
            if (seat == seatBottom && bottomBid == -1) {
                // A passed bottom is not asked again: like a passed robot it hands the turn on at
                // once, to the seat still in that stands lowest, which must beat the high bid or pass.
                if (rightBid != -1 && (topBid == -1 || rightBid <= topBid) && (leftBid == -1 || rightBid <= leftBid)) {
                    promptBidder(seatRight, 1);
                } else if (topBid != -1 && (leftBid == -1 || topBid <= leftBid)) {
                    promptBidder(seatTop, 1);
                } else {
                    promptBidder(seatLeft, 1);
                }
            } else if (seat == seatBottom) {
                // Bottom's first turn while dealerSeat is seatLeft is bottom opening;
                // button 13 is hidden only then and shown on every other bottom turn.
                if (dealerSeat == seatLeft && firstBidHidePending) {
                    bidButtons[13].setVisibility(View.GONE);
                    firstBidHidePending = false;
                } else {
                    bidButtons[13].setVisibility(View.VISIBLE);
                }
                // bidindex turns a standing bid into a count of buttons to disable. With a bid of
                // 18, flag 1 gives 18 - 15 = 3 (indices 0 to 2) and flag 0 gives 18 - 16 = 2. When
                // bottom may equal the bid, one more button stays usable.
                int bidindex = (flag == 1 ? 15 : 16);
                // disable every bid button below the current bids
                if (rightBid != -1) {
                    // A bid of 0 (not asked yet) gives a negative count and disables nothing;
                    // passed seats (-1) are skipped by the guard. The three loops overlap, so the
                    // highest of the three bids decides how many buttons end up disabled.
                    for (int i = 0; i < rightBid - bidindex; i++) {
                        bidButtons[i].setTextColor(getResources().getColor(
                                R.color.GrayBid));
                        bidButtons[i].setShadowLayer(1, 1, 3, getResources()
                                .getColor(R.color.GrayBidShadow));
                        bidButtons[i]
                                .setBackgroundResource(R.drawable.biddisable);
                        bidButtons[i].setClickable(false);
                    }
                }
                // Nothing in this method re-enables a button, so buttons disabled on an earlier
                // bottom turn stay disabled here.
                if (leftBid != -1) {
                    for (int i = 0; i < leftBid - bidindex; i++) {
                        bidButtons[i].setTextColor(getResources().getColor(
                                R.color.GrayBid));
                        bidButtons[i].setShadowLayer(1, 1, 3, getResources()
                                .getColor(R.color.GrayBidShadow));
                        bidButtons[i]
                                .setBackgroundResource(R.drawable.biddisable);
                        bidButtons[i].setClickable(false);
                    }
                }
                if (topBid != -1) {
                    for (int i = 0; i < topBid - bidindex; i++) {
                        bidButtons[i].setTextColor(getResources().getColor(
                                R.color.GrayBid));
                        bidButtons[i].setShadowLayer(1, 1, 3, getResources()
                                .getColor(R.color.GrayBidShadow));
                        bidButtons[i]
                                .setBackgroundResource(R.drawable.biddisable);
                        bidButtons[i].setClickable(false);
                    }
                }

                // Bottom's turn ends after showing the buttons. No next prompt is scheduled, so
                // the chain waits for the user's choice.
                findViewById(R.id.ivBlack).setVisibility(View.VISIBLE);
                bidContainer.setVisibility(View.VISIBLE);
                bidContainer.startAnimation(fadeAnimation);
                bidContainer.bringToFront();
                bidContainer.invalidate();
                overridePendingTransition(android.R.anim.slide_in_left, 0);

            }
            if (seat == seatRight) {
                // First turn: the hand is valued once and stored in both rightBid and
                // rightBidPoints. The branches below then overwrite rightBid with the bid actually
                // made.
                if (rightFirstTurn) {
                    rightFirstTurn = false;
                    int rb = calculateBid(players.get(seatRight).getCards(), seatRight);
                    rightBid = rb;
                    rightBidPoints = rb;
                    if (rb == -1) {
                        // -1 means the hand would not bid. The seat after dealerSeat opens
                        // and cannot pass, so it bids 16 instead.
                        if (dealerSeat == seatBottom) {
                            rightBid = 16;
                            showChatBubble(bidTextRight, View.VISIBLE, seatRight);
                            bidTextRight.setText("I Bid " + rightBid);
                            gameHandler.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    promptBidder(seatTop, 1);
                                }
                            }, bidDelay);
                        } else {
                            showChatBubble(bidTextRight, View.VISIBLE, seatRight);
                            bidTextRight.setText("PASS");
                            rightPassed = true;
                            rightBid = -1;
                            gameHandler.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    promptBidder(seatTop, 1);
                                }
                            }, bidDelay);
                        }

                    } else if (rb >= bottomBid && bottomBid != -1
                            && bottomHasBid && rb <= rb) {
                        // Right answers the first seat, in bottom, left, top order, that has bid,
                        // has not passed and stands at or below the valuation. It copies that bid
                        // and adds one when flag is 1. Example: bottomBid 17, rb 19, flag 1 gives
                        // 18.
                        rightBid = bottomBid;
                        if (flag == 1)
                            rightBid += 1;
                        showChatBubble(bidTextRight, View.VISIBLE, seatRight);
                        bidTextRight.setText("I Bid " + rightBid);

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                // Flag 0 lets bottom equal right's bid rather than having to go
                                // above it.
                                promptBidder(seatBottom, 0);

                            }
                        }, bidDelay);
                    } else if (rb >= leftBid && leftBid != -1
                            && leftHasBid && rb <= rb) {
                        rightBid = leftBid;
                        if (flag == 1)
                            rightBid += 1;
                        showChatBubble(bidTextRight, View.VISIBLE, seatRight);
                        bidTextRight.setText("I Bid " + rightBid);

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                promptBidder(seatLeft, 0);
                            }
                        }, bidDelay);
                    } else if (rb >= topBid && topBid != -1
                            && topHasBid && rb <= rb) {
                        rightBid = topBid;
                        if (flag == 1)
                            rightBid += 1;
                        showChatBubble(bidTextRight, View.VISIBLE, seatRight);
                        bidTextRight.setText("I Bid " + rightBid);

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                promptBidder(seatTop, 0);
                            }
                        }, bidDelay);
                    } else {
                        // No standing bid was within reach. Right passes only if a seat that has
                        // taken its turn bid above rb. If no one has bid yet, right opens at 16
                        // whatever rb is and keeps rb as its ceiling.
                        if (rb <= bottomBid && bottomHasBid) {
                            bidTextRight.setText("PASS");
                            rightBid = -1;
                            rightPassed = true;
                            showChatBubble(bidTextRight, View.VISIBLE, seatRight);
                        } else if (rb <= leftBid && leftHasBid) {
                            bidTextRight.setText("PASS");
                            rightBid = -1;
                            rightPassed = true;
                            showChatBubble(bidTextRight, View.VISIBLE, seatRight);
                        } else if (rb <= topBid && topHasBid) {
                            bidTextRight.setText("PASS");
                            rightPassed = true;
                            rightBid = -1;
                            showChatBubble(bidTextRight, View.VISIBLE, seatRight);
                        } else {
                            rightBid = 16;
                            bidTextRight.setText("I Bid " + rightBid);
                            showChatBubble(bidTextRight, View.VISIBLE, seatRight);
                        }

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                promptBidder(seatTop, 1);
                            }
                        }, bidDelay);

                    }
                } else if (rightPassed) {
                    // A passed seat hands the turn on at once, with no delay and no bubble, to a
                    // seat still in: top if bottom and left are out, left if only bottom is out,
                    // otherwise bottom. This is a direct nested call, so the label update and
                    // rightHasBid below run only after it returns.
                    rightBid = -1;
                    if (bottomBid == -1 && leftBid == -1) {
                        promptBidder(seatTop, 1);
                    } else if (bottomBid == -1) {
                        promptBidder(seatLeft, 1);
                    } else {
                        promptBidder(seatBottom, 1);
                    }
                } else {
                    // Later turns treat the first-turn valuation as a ceiling. Right keeps
                    // answering only while the bid it would copy is at or below rightBidPoints.
                    if (rightBidPoints >= bottomBid && bottomBid != -1
                            && bottomHasBid && rightBid <= rightBidPoints) {
                        rightBid = bottomBid;
                        if (flag == 1)
                            rightBid += 1;
                        showChatBubble(bidTextRight, View.VISIBLE, seatRight);
                        bidTextRight.setText("I Bid " + rightBid);

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                // Bottom's flag depends on who opened. With dealerSeat at
                                // bottom, bottom gets flag 1 and must go above; otherwise it may
                                // equal.
                                if (dealerSeat == seatBottom)
                                    promptBidder(seatBottom, 1);
                                else
                                    promptBidder(seatBottom, 0);
                            }
                        }, bidDelay);
                    } else if (rightBidPoints >= leftBid && leftBid != -1
                            && leftHasBid && rightBid <= rightBidPoints) {
                        // Right and left are partners, so only the one with the higher valuation
                        // keeps bidding against the other. A tie goes to right here (>=), and left
                        // uses a strict > on its side, so exactly one of them continues.
                        if (rightBidPoints >= leftBidPoints) {
                            rightBid = leftBid;
                            if (flag == 1)
                                rightBid += 1;
                            showChatBubble(bidTextRight, View.VISIBLE, seatRight);
                            bidTextRight.setText("I Bid " + rightBid);

                            gameHandler.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    if (dealerSeat == seatBottom
                                            || dealerSeat == seatLeft)
                                        promptBidder(seatLeft, 1);
                                    else
                                        promptBidder(seatLeft, 0);

                                }
                            }, bidDelay);
                        } else {

                            bidTextRight.setText("PASS");
                            rightBid = -1;
                            rightPassed = true;
                            showChatBubble(bidTextRight, View.VISIBLE, seatRight);
                            gameHandler.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    // These runnables read the bid and HasBid fields when they
                                    // run, not when they are posted.
                                    if (rightBid != -1 && leftBid == -1
                                            && topBid == -1) {
                                        if (dealerSeat == seatBottom)
                                            promptBidder(seatBottom, 1);
                                        else
                                            promptBidder(seatBottom, 0);
                                    } else if (rightBid != -1
                                            && topBid == -1 && topHasBid) {
                                        promptBidder(seatLeft, 1);
                                    } else if (topHasBid
                                            && topBid != -1 && leftBid == -1) {
                                        promptBidder(seatBottom, 1);
                                    } else if (topHasBid && topBid != -1) {
                                        promptBidder(seatLeft, 1);
                                    } else {
                                        promptBidder(seatTop, 1);
                                    }
                                }
                            }, bidDelay);

                        }
                    } else if (rightBidPoints >= topBid && topBid != -1
                            && topHasBid && rightBid <= rightBidPoints) {
                        rightBid = topBid;
                        if (flag == 1)
                            rightBid += 1;

                        showChatBubble(bidTextRight, View.VISIBLE, seatRight);
                        bidTextRight.setText("I Bid " + rightBid);

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                if (dealerSeat == seatRight)
                                    promptBidder(seatTop, 0);
                                else
                                    promptBidder(seatTop, 1);
                            }
                        }, bidDelay);
                    } else {
                        if (rightBid <= bottomBid && bottomHasBid) {

                            bidTextRight.setText("PASS");
                            rightBid = -1;
                            rightPassed = true;
                            showChatBubble(bidTextRight, View.VISIBLE, seatRight);
                        } else if (rightBid <= leftBid && leftHasBid) {

                            bidTextRight.setText("PASS");
                            rightBid = -1;
                            rightPassed = true;
                            showChatBubble(bidTextRight, View.VISIBLE, seatRight);
                        } else if (rightBid <= topBid && topHasBid) {

                            bidTextRight.setText("PASS");
                            rightBid = -1;
                            rightPassed = true;
                            showChatBubble(bidTextRight, View.VISIBLE, seatRight);
                        } else {

                            // There is nothing to answer and no reason to pass, so right keeps its
                            // current bid; the text is set but the bubble is hidden.
                            bidTextRight.setText("I Bid " + rightBid);
                            bidTextRight.setVisibility(View.INVISIBLE);
                        }
                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                if (rightBid != -1 && leftBid == -1
                                        && topBid == -1) {
                                    if (dealerSeat == seatBottom)
                                        promptBidder(seatBottom, 1);
                                    else
                                        promptBidder(seatBottom, 0);
                                } else if (rightBid != -1
                                        && topBid == -1 && topHasBid) {
                                    promptBidder(seatLeft, 1);
                                } else if (topHasBid && topBid != -1
                                        && leftBid == -1) {
                                    promptBidder(seatBottom, 1);
                                } else if (topHasBid && topBid != -1) {
                                    promptBidder(seatLeft, 1);
                                } else {
                                    promptBidder(seatTop, 1);
                                }
                            }
                        }, bidDelay);

                    }
                }
                // Right's label is refreshed after every right turn, passes included.
                if (rightBid == -1) {
                    ((TextView) findViewById(R.id.tv_RU_Points))
                            .setText("pass");
                } else if (rightBid > 0) {
                    ((TextView) findViewById(R.id.tv_RU_Points))
                            .setText("" + rightBid);
                } else {
                    ((TextView) findViewById(R.id.tv_RU_Points)).setText(" ");
                }
                // Set even on a pass, so a -1 here counts as a real pass in the routing and in the
                // end-of-bidding test.
                rightHasBid = true;
            }

            // Top follows the same pattern as right. It answers right, then bottom, then left, and
            // after its first turn hands the prompt to left.
            if (seat == seatTop) {
                if (topFirstTurn) {
                    topFirstTurn = false;
                    // Same first-turn valuation as right; topBidPoints becomes the ceiling for
                    // later turns.
                    int lb = calculateBid(players.get(seatTop).getCards(), seatTop);
                    topBid = lb;
                    topBidPoints = lb;
                    if (lb == -1) {
                        // Opener rule: when dealerSeat is right, top opens and bids 16
                        // rather than passing.
                        if (dealerSeat == seatRight) {
                            topBid = 16;
                            showChatBubble(partnerLabel, View.VISIBLE, seatTop);
                            partnerLabel.setText("I Bid " + topBid);

                            gameHandler.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    promptBidder(seatLeft, 1);
                                }
                            }, bidDelay);
                        } else {
                            showChatBubble(partnerLabel, View.VISIBLE, seatTop);
                            partnerLabel.setText("PASS");
                            topPassed = true;
                            topBid = -1;
                            gameHandler.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    promptBidder(seatLeft, 1);
                                }
                            }, bidDelay);
                        }

                    } else if (lb >= rightBid && rightBid != -1 && rightHasBid
                            && lb <= lb) {
                        topBid = rightBid;
                        if (flag == 1)
                            topBid += 1;
                        showChatBubble(partnerLabel, View.VISIBLE, seatTop);
                        partnerLabel.setText("I Bid " + topBid);

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                promptBidder(seatRight, 0);
                            }
                        }, bidDelay);
                    } else if (lb >= bottomBid && bottomBid != -1
                            && bottomHasBid && lb <= lb) {
                        topBid = bottomBid;
                        if (flag == 1)
                            topBid += 1;
                        showChatBubble(partnerLabel, View.VISIBLE, seatTop);
                        partnerLabel.setText("I Bid " + topBid);

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                promptBidder(seatBottom, 0);
                            }
                        }, bidDelay);
                    } else if (lb >= leftBid && leftBid != -1
                            && leftHasBid && lb <= lb) {
                        topBid = leftBid;
                        if (flag == 1)
                            topBid += 1;
                        showChatBubble(partnerLabel, View.VISIBLE, seatTop);
                        partnerLabel.setText("I Bid " + topBid);

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                promptBidder(seatLeft, 0);

                            }
                        }, bidDelay);
                    } else {
                        if (lb <= rightBid && rightHasBid) {
                            topPassed = true;
                            partnerLabel.setText("PASS");
                            topBid = -1;
                            showChatBubble(partnerLabel, View.VISIBLE, seatTop);
                        } else if (lb <= bottomBid && bottomHasBid) {
                            topPassed = true;
                            partnerLabel.setText("PASS");
                            topBid = -1;
                            showChatBubble(partnerLabel, View.VISIBLE, seatTop);
                        } else if (lb <= leftBid && leftHasBid) {
                            topPassed = true;
                            partnerLabel.setText("PASS");
                            topBid = -1;
                            showChatBubble(partnerLabel, View.VISIBLE, seatTop);
                        } else {
                            topBid = 16;
                            showChatBubble(partnerLabel, View.VISIBLE, seatTop);
                            partnerLabel.setText("I Bid " + topBid);
                        }

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                promptBidder(seatLeft, 1);
                            }
                        }, bidDelay);

                    }
                } else if (topPassed) {
                    // Routing for a passed top: left if right and bottom are out, bottom if only
                    // right is out, otherwise right.
                    topBid = -1;
                    if (rightBid == -1 && bottomBid == -1) {
                        promptBidder(seatLeft, 1);
                    } else if (rightBid == -1) {
                        promptBidder(seatBottom, 1);
                    } else {
                        promptBidder(seatRight, 1);
                    }
                } else {
                    if (topBidPoints >= rightBid && rightBid != -1 && rightHasBid
                            && topBid <= topBidPoints) {
                        topBid = rightBid;
                        if (flag == 1)
                            topBid += 1;
                        showChatBubble(partnerLabel, View.VISIBLE, seatTop);
                        partnerLabel.setText("I Bid " + topBid);

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                if (dealerSeat == seatRight)
                                    promptBidder(seatRight, 1);
                                else
                                    promptBidder(seatRight, 0);
                            }
                        }, bidDelay);
                    } else if (topBidPoints >= bottomBid && bottomBid != -1
                            && bottomHasBid && topBid <= topBidPoints) {
                        // On later turns top never raises over bottom, its partner. When bottom's
                        // bid is within reach, top passes instead; only top's first turn can copy
                        // bottom's bid.
                        partnerLabel.setText("PASS");
                        topPassed = true;
                        topBid = -1;
                        showChatBubble(partnerLabel, View.VISIBLE, seatTop);
                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                if (topBid != -1 && leftBid == -1
                                        && leftHasBid && bottomBid == -1
                                        && bottomHasBid) {
                                    promptBidder(seatRight, 1);
                                } else if (topBid != -1
                                        && leftBid == -1 && leftHasBid) {
                                    promptBidder(seatBottom, 1);
                                } else if (leftHasBid && leftBid != -1
                                        && bottomBid == -1) {
                                    promptBidder(seatRight, 1);
                                } else if (leftHasBid && leftBid != -1) {
                                    promptBidder(seatBottom, 1);
                                } else {
                                    promptBidder(seatLeft, 1);
                                }
                            }
                        }, bidDelay);
                    } else if (topBidPoints >= leftBid && leftBid != -1
                            && leftHasBid && topBid <= topBidPoints) {
                        topBid = leftBid;
                        if (flag == 1)
                            topBid += 1;
                        showChatBubble(partnerLabel, View.VISIBLE, seatTop);
                        partnerLabel.setText("I Bid " + topBid);

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                if (dealerSeat == seatTop)
                                    promptBidder(seatLeft, 0);
                                else
                                    promptBidder(seatLeft, 1);
                            }
                        }, bidDelay);
                    } else {
                        if (topBidPoints <= rightBid && rightHasBid) {
                            partnerLabel.setText("PASS");
                            topPassed = true;
                            topBid = -1;
                            showChatBubble(partnerLabel, View.VISIBLE, seatTop);
                        } else if (topBidPoints <= bottomBid && bottomHasBid) {
                            partnerLabel.setText("PASS");
                            topPassed = true;
                            topBid = -1;
                            showChatBubble(partnerLabel, View.VISIBLE, seatTop);
                        } else if (topBidPoints <= leftBid && leftHasBid) {
                            partnerLabel.setText("PASS");
                            topPassed = true;
                            topBid = -1;
                            showChatBubble(partnerLabel, View.VISIBLE, seatTop);
                        } else {

                            // Nothing to answer, so top keeps its current bid and no bubble is
                            // shown for it.
                            partnerLabel.setText("I Bid " + topBid);
                        }
                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                if (topBid != -1 && leftBid == -1
                                        && leftHasBid && bottomBid == -1
                                        && bottomHasBid) {
                                    promptBidder(seatRight, 1);
                                } else if (topBid != -1
                                        && leftBid == -1 && leftHasBid) {
                                    promptBidder(seatBottom, 1);
                                } else if (leftHasBid && leftBid != -1
                                        && bottomBid == -1) {
                                    promptBidder(seatRight, 1);
                                } else if (leftHasBid && leftBid != -1) {
                                    promptBidder(seatBottom, 1);
                                } else {
                                    promptBidder(seatLeft, 1);
                                }
                            }
                        }, bidDelay);

                    }
                }

                if (topBid == -1) {
                    ((TextView) findViewById(R.id.tv_TU_Points))
                            .setText("pass");
                } else if (topBid > 0) {
                    ((TextView) findViewById(R.id.tv_TU_Points))
                            .setText("" + topBid);
                } else {
                    ((TextView) findViewById(R.id.tv_TU_Points)).setText(" ");
                }

                topHasBid = true;
            }

            // Left answers top, then right, then bottom. After its first turn it always hands the
            // prompt to bottom.
            if (seat == seatLeft) {
                if (leftFirstTurn) {
                    leftFirstTurn = false;
                    int jb = calculateBid(players.get(seatLeft).getCards(), seatLeft);
                    leftBid = jb;
                    leftBidPoints = jb;

                    // Opener rule: when dealerSeat is top, left opens and bids 16 rather
                    // than passing.
                    if (jb == -1) {
                        if (dealerSeat == seatTop) {
                            leftBid = 16;
                            showChatBubble(bidTextLeft, View.VISIBLE, seatLeft);
                            bidTextLeft.setText("I Bid " + leftBid);

                            gameHandler.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    promptBidder(seatBottom, 1);
                                }
                            }, bidDelay);
                        } else {
                            showChatBubble(bidTextLeft, View.VISIBLE, seatLeft);
                            bidTextLeft.setText("PASS");
                            leftBid = -1;
                            leftPassed = true;
                            gameHandler.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    promptBidder(seatBottom, 1);
                                }
                            }, bidDelay);
                        }

                    } else if (jb >= topBid && topBid != -1 && topHasBid
                            && jb <= jb) {
                        leftBid = topBid;
                        if (flag == 1)
                            leftBid += 1;
                        showChatBubble(bidTextLeft, View.VISIBLE, seatLeft);
                        bidTextLeft.setText("I Bid " + leftBid);

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                promptBidder(seatTop, 0);
                            }
                        }, bidDelay);
                    } else if (jb >= rightBid && rightBid != -1
                            && rightHasBid && jb <= jb) {
                        leftBid = rightBid;
                        if (flag == 1)
                            leftBid += 1;
                        showChatBubble(bidTextLeft, View.VISIBLE, seatLeft);
                        bidTextLeft.setText("I Bid " + leftBid);

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                promptBidder(seatRight, 0);

                            }
                        }, bidDelay);
                    } else if (jb >= bottomBid && bottomBid != -1
                            && bottomHasBid && jb <= jb) {
                        leftBid = bottomBid;
                        if (flag == 1)
                            leftBid += 1;
                        showChatBubble(bidTextLeft, View.VISIBLE, seatLeft);
                        bidTextLeft.setText("I Bid " + leftBid);

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                promptBidder(seatBottom, 0);

                            }
                        }, bidDelay);

                    } else {
                        if (jb <= topBid && topHasBid) {
                            bidTextLeft.setText("PASS");
                            leftPassed = true;
                            leftBid = -1;
                            showChatBubble(bidTextLeft, View.VISIBLE, seatLeft);
                        } else if (jb <= rightBid && rightHasBid) {
                            bidTextLeft.setText("PASS");
                            leftPassed = true;
                            leftBid = -1;
                            showChatBubble(bidTextLeft, View.VISIBLE, seatLeft);
                        } else if (jb <= bottomBid && bottomHasBid) {
                            bidTextLeft.setText("PASS");
                            leftPassed = true;
                            leftBid = -1;
                            showChatBubble(bidTextLeft, View.VISIBLE, seatLeft);
                        } else {
                            leftBid = 16;
                            bidTextLeft.setText("I Bid " + leftBid);
                            showChatBubble(bidTextLeft, View.VISIBLE, seatLeft);
                        }

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                promptBidder(seatBottom, 1);
                            }
                        }, bidDelay);

                    }
                } else if (leftPassed) {

                    // Routing for a passed left: bottom if right and top are out, right if only
                    // top is out, otherwise top. leftBid already holds -1 from the turn that set
                    // leftPassed.
                    if (rightBid == -1 && topBid == -1) {
                        promptBidder(seatBottom, 1);
                    } else if (topBid == -1) {
                        promptBidder(seatRight, 1);
                    } else {
                        promptBidder(seatTop, 1);
                    }
                } else {
                    if (leftBidPoints >= topBid && topBid != -1
                            && topHasBid && leftBid <= leftBidPoints) {
                        leftBid = topBid;
                        if (flag == 1)
                            leftBid += 1;
                        showChatBubble(bidTextLeft, View.VISIBLE, seatLeft);
                        bidTextLeft.setText("I Bid " + leftBid);

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                if (dealerSeat == seatTop)
                                    promptBidder(seatTop, 1);
                                else
                                    promptBidder(seatTop, 0);
                            }
                        }, bidDelay);
                    } else if (leftBidPoints >= rightBid && rightBid != -1
                            && rightHasBid && leftBid <= leftBidPoints) {
                        // The strict > means a tie with right leaves right bidding and left
                        // passing; this pairs with the >= on right's side.
                        if (leftBidPoints > rightBidPoints) {
                            leftBid = rightBid;
                            if (flag == 1)
                                leftBid += 1;
                            showChatBubble(bidTextLeft, View.VISIBLE, seatLeft);
                            bidTextLeft.setText("I Bid " + leftBid);

                            gameHandler.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    if (dealerSeat != seatRight
                                            && dealerSeat != seatTop)
                                        promptBidder(seatRight, 0);
                                    else
                                        promptBidder(seatRight, 1);
                                }
                            }, bidDelay);
                        } else {

                            bidTextLeft.setText("PASS");
                            leftPassed = true;
                            leftBid = -1;
                            showChatBubble(bidTextLeft, View.VISIBLE, seatLeft);
                            gameHandler.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    // After left passes, only two cases give flag 0. Right gets it
                                    // when dealerSeat is neither right nor top and bottom
                                    // has passed. Bottom gets it when dealerSeat is left.
                                    if (leftBid != -1 && bottomBid == -1
                                            && rightBid == -1) {
                                        promptBidder(seatTop, 1);
                                    } else if (leftBid != -1
                                            && bottomBid == -1) {
                                        promptBidder(seatRight, 1);
                                    } else if (bottomHasBid && bottomBid != -1
                                            && rightBid == -1) {
                                        promptBidder(seatTop, 1);
                                    } else if (bottomHasBid && bottomBid != -1) {
                                        promptBidder(seatRight, 1);
                                    } else if (bottomBid == -1) {
                                        if (dealerSeat != seatRight
                                                && dealerSeat != seatTop)
                                            promptBidder(seatRight, 0);
                                        else
                                            promptBidder(seatRight, 1);
                                    } else if (dealerSeat == seatLeft) {
                                        promptBidder(seatBottom, 0);
                                    } else {
                                        promptBidder(seatBottom, 1);
                                    }
                                }
                            }, bidDelay);

                        }
                    } else if (leftBidPoints >= bottomBid && bottomBid != -1
                            && bottomHasBid && leftBid <= leftBidPoints) {
                        leftBid = bottomBid;
                        if (flag == 1)
                            leftBid += 1;
                        showChatBubble(bidTextLeft, View.VISIBLE, seatLeft);
                        bidTextLeft.setText("I Bid " + leftBid);
                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                if (dealerSeat == seatLeft)
                                    promptBidder(seatBottom, 0);
                                else
                                    promptBidder(seatBottom, 1);
                            }
                        }, bidDelay);
                    } else {
                        if (leftBid <= topBid && topHasBid) {
                            bidTextLeft.setText("PASS");
                            leftPassed = true;
                            leftBid = -1;
                            showChatBubble(bidTextLeft, View.VISIBLE, seatLeft);
                        } else if (leftBid <= rightBid && rightHasBid) {
                            bidTextLeft.setText("PASS");
                            leftPassed = true;
                            leftBid = -1;
                            showChatBubble(bidTextLeft, View.VISIBLE, seatLeft);
                        } else if (leftBid <= bottomBid && bottomHasBid) {
                            bidTextLeft.setText("PASS");
                            leftPassed = true;
                            leftBid = -1;
                            showChatBubble(bidTextLeft, View.VISIBLE, seatLeft);
                        } else {

                            bidTextLeft.setText("I Bid " + leftBid);
                        }
                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                if (leftBid != -1 && bottomBid == -1
                                        && rightBid == -1) {
                                    promptBidder(seatTop, 1);
                                } else if (leftBid != -1 && bottomBid == -1) {
                                    promptBidder(seatRight, 1);
                                } else if (bottomHasBid && bottomBid != -1
                                        && rightBid == -1) {
                                    promptBidder(seatTop, 1);
                                } else if (bottomHasBid && bottomBid != -1) {
                                    promptBidder(seatRight, 1);
                                } else if (bottomBid == -1) {
                                    if (dealerSeat != seatRight
                                            && dealerSeat != seatTop)
                                        promptBidder(seatRight, 0);
                                    else
                                        promptBidder(seatRight, 1);
                                } else if (dealerSeat == seatLeft) {
                                    promptBidder(seatBottom, 0);
                                } else {
                                    promptBidder(seatBottom, 1);
                                }
                            }
                        }, bidDelay);

                    }
                }

                if (leftBid == -1) {
                    ((TextView) findViewById(R.id.tv_LU_Points))
                            .setText("pass");
                } else if (leftBid > 0) {
                    ((TextView) findViewById(R.id.tv_LU_Points))
                            .setText("" + leftBid);
                } else {
                    ((TextView) findViewById(R.id.tv_LU_Points)).setText(" ");
                }
                leftHasBid = true;
            }

        } else {
            // bidding is over: the remaining seat (or the one that bid 28) takes the bid
            hidePointLabels();
            // Bidding has ended. The 28 shortcut counts only while the other three bids are still
            // 0; a 28 made after others have bid keeps the round going until they pass. Left wins
            // in the else branch when it bid 28 or when bottom, right and top have all passed.
            if ((bottomBid != -1 || rightBid != -1 || topBid != -1) && leftBid != 28) {
                // && binds tighter than ||, so this reads "the other three passed" or "bottom bid
                // 28".
                if (rightBid == -1 && topBid == -1 && leftBid == -1 || bottomBid == 28) {
                    teamWonBid = true;
                    ((TextView) findViewById(R.id.tv_BU_Points)).setText("" + bottomBid);
                    findViewById(R.id.tv_BU_Points).setVisibility(View.VISIBLE);
                    currentBid = bottomBid;
                    bidWinnerSeat = seatBottom;
                    // The winning bid becomes that player's points and currentBid. In this method,
                    // bidWinnerSeat leaves the 4 sentinel only in these branches.
                    players.get(bidWinnerSeat).setPoints(currentBid);
                    betText.setText(GamePreferences.getUserName());
                    bidText.setText("BID : " + currentBid);
                    chooseTrumpSuit(seatBottom);
                } else if (topBid == -1 && leftBid == -1 && bottomBid == -1 || rightBid == 28) {
                    // A right or left win sets both canDouble and opponentHoldsBid; a bottom
                    // or top win sets only teamWonBid.
                    canDouble = true;
                    opponentHoldsBid = true;
                    ((TextView) findViewById(R.id.tv_RU_Points)).setText("" + rightBid);
                    findViewById(R.id.tv_RU_Points).setVisibility(View.VISIBLE);
                    currentBid = rightBid;
                    bidWinnerSeat = seatRight;
                    players.get(bidWinnerSeat).setPoints(currentBid);
                    betText.setText(players.get(seatRight).getName());
                    bidText.setText("BID : " + currentBid);
                    chooseTrumpSuit(seatRight);
                } else if (leftBid == -1 && bottomBid == -1 && rightBid == -1 || topBid == 28) {
                    teamWonBid = true;
                    ((TextView) findViewById(R.id.tv_TU_Points)).setText("" + topBid);
                    findViewById(R.id.tv_TU_Points).setVisibility(View.VISIBLE);
                    currentBid = topBid;
                    bidWinnerSeat = seatTop;
                    players.get(bidWinnerSeat).setPoints(currentBid);
                    betText.setText(players.get(seatTop).getName());
                    bidText.setText("BID : " + currentBid);
                    chooseTrumpSuit(seatTop);
                }
            } else {
                canDouble = true;
                opponentHoldsBid = true;
                ((TextView) findViewById(R.id.tv_LU_Points)).setText("" + leftBid);
                findViewById(R.id.tv_LU_Points).setVisibility(View.VISIBLE);
                currentBid = leftBid;
                bidWinnerSeat = seatLeft;
                players.get(bidWinnerSeat).setPoints(currentBid);
                betText.setText(players.get(seatLeft).getName());
                bidText.setText("BID : " + currentBid);
                chooseTrumpSuit(seatLeft);
            }
            // All four point labels end hidden once a winner is set. From here betText and bidText
            // carry the result.
            findViewById(R.id.tv_TU_Points).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_BU_Points).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_RU_Points).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_LU_Points).setVisibility(View.INVISIBLE);
        }

    }


    private double cardProportion;

    private TurnIndicator bottomHand;

    private TurnIndicator leftBidHighlight;
    TextView txtScore;
    ImageView[] bidBtns;// bid buttons
    FrameLayout[] bidAmountLayouts;// bid amount holder

    ImageView ivBidIcon;

    Animation shuffleAnimation;
    Animation collectWinningCardAnim;
    Animation flipAnim;
    int turnSeat = 0;

    String leadSuit;
    int leadSeat = 0;

    float cardOrientation = 40;
    int[] boolNotPlay;

    int bidTimerCount = 0;
    private long startTime = 0;
    private int prevBet;

    private void animateNumberText(final int old_value, int new_value, final TextView text) {
        ValueAnimator animator = ValueAnimator.ofInt(old_value, new_value);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an Integer, and it is parsed to long for formatCoins.
                text.setText(GameUtils.formatAmount(Long.parseLong(animation.getAnimatedValue().toString())));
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
            // left 3 wraps to bottom 0. If dealerSeat matches no seat, turnSeat keeps
            // its old value.
            if (dealerSeat == seatRight)
                turnSeat = seatTop;
            else if (dealerSeat == seatLeft)
                turnSeat = seatBottom;
            else if (dealerSeat == seatBottom)
                turnSeat = seatRight;
            else if (dealerSeat == seatTop)
                turnSeat = seatLeft;

            // The next bidder is announced after 200 * 6 = 1200 ms.
            if (gameHandler != null)
                gameHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject msgDATA = new JSONObject();
                        try {
                            msgDATA.put("si", turnSeat);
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
        jackpot = baseBet * 4L / 5L;
        // The jackpot above multiplies before dividing so precision is kept until the last step.
        // baseBet 1000 gives 800, and baseBet 3 gives 12 / 5 = 2 because the division truncates.
        showCoinPopup(true, findViewById(R.id.tvJackPotCoinValue), jackpot);
        findViewById(R.id.txt_eliminateL).setVisibility(View.GONE);
        incrementGameCount();

        SoundManager.getInstance(this).playSound(SoundManager.coinCollectionSound);

        GameUtils.pendingReward -= baseBet;// entry fee
        // This is four entry fees less the jackpot share. baseBet 1000 gives 4000 - 800 = 3200.
        totalBet = baseBet * 4 - jackpot;// total bidding
        bet = baseBet;
        ((TextView) findViewById(R.id.tvTotalBetVal)).setText(GameUtils.formatAmount(totalBet));
        ((TextView) findViewById(R.id.tvBet)).setText(GameUtils.formatAmount(bet));
        // Each seat pays baseBet, and the flag is true only for the bottom seat.
        for (int i = 3; i >= 0; --i)
            showBetChange(i, -baseBet, i == seatBottom, false);

    }

    private void saveAndFinish() {
        // An ad is shown only once at least one card has been played. finishTrick is posted to the
        // UI thread from the ad callback.
        if (cardsPlayedCount != 0) {
            GamePreferences.getGoogleHelper().showInterstitial(new CyreNo.AdCallback() {
                @Override
                public void onInterstitialClosed(boolean isShown) {
                    super.onInterstitialClosed(isShown);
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
                    // after two when atLeastTwoEliminated holds. Otherwise it resolves when the turn
                    // counter has reached lastSeatInTrick, and the right seat is asked to play next.
                    if (anyEliminated) {
                        if (thrownCards.size() == 3 || (thrownCards.size() == 2 && atLeastTwoEliminated()))
                            resolveTrick();
                        else
                            gameHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    turnSeat = seatRight;
                                    if (isEliminated[seatRight])
                                        turnSeat = seatTop;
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
                    } else if (turnSeat == lastSeatInTrick)
                        resolveTrick();
                    else gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            turnSeat = seatRight;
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
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(cardWidth, cardHeight);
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
                                if (anyEliminated
                                        ? (thrownCards.size() == 3 || (thrownCards.size() == 2 && atLeastTwoEliminated()))
                                        : seat == lastSeatInTrick)
                                    resolveTrick();
                                else
                                    gameHandler.postDelayedOrQueue(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This is the next seat in play order; left 3 wraps to
                                            // bottom 0.
                                            turnSeat = (seat + 1) % 4;
                                            JSONObject msgDATA = new JSONObject();
                                            try {
                                                msgDATA.put("si", turnSeat);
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
        // This returns -1 when the suit is not in Card.cardCodes.
        return Arrays.asList(Card.cardCodes).indexOf(suit);
    }
    int cardY;
    private ArrayList<String> cardSuits = new ArrayList<>(Arrays.asList(Card.cardCodes));
    private ImageView backgroundView;
    private ImageView bottomPlayerBadge;
    TextView label;
    private ImageView dealerIcon;

    int cardSpacing;
    String primaryMessage;
    String secondaryMessage;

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
            animateDealerIcon();
        }

        this.bunchImage.setVisibility(View.VISIBLE);
        this.bidImage.setVisibility(View.VISIBLE);
        setTurnState(3);
        // Type 1 is RELATIVE_TO_SELF, so the card spins half a turn about its own centre while it
        // flies.
        RotateAnimation a = new RotateAnimation(0.0F, 180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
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
        float toBottomY = (float)BottomPlayerBadgeAt[1] + BaseActivity.scaleByHeight(25);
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
        TranslateAnimation t2 = new TranslateAnimation(0.0F, toLeadX - fromX, 0.0F, (float) BaseActivity.scaleByHeight(28));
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
        TranslateAnimation t4 = new TranslateAnimation(0.0F, toTrumpX - fromX, 0.0F, (float) BaseActivity.scaleByHeight(28));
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
                        playSoundEffect(SoundManager.cardDistributeSound);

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
                                c.setCardsParam(dealtCards.get(0));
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
                        playSoundEffect(SoundManager.cardDistributeSound);
                        if (!bidPending) {
                            ++cardOrder[seatRight];
                        } else {
                            ++playCounts[seatRight];
                        }

                        try {
                            if (players.get(seatRight).getCards().size() < 8) {
                                Card c = new Card(PlayingActivity.this);
                                c.setCardsParam(dealtCards.get(0));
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
                playSoundEffect(SoundManager.cardDistributeSound);
                oa1.start();
                if (!bidPending) {
                    ++cardOrder[seatTop];
                } else {
                    ++playCounts[seatTop];
                }

                try {
                    if (players.get(seatTop).getCards().size() < 8) {
                        Card c = new Card(PlayingActivity.this);
                        c.setCardsParam(dealtCards.get(0));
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
                        playSoundEffect(SoundManager.cardDistributeSound);
                        oa1.start();
                        if (!bidPending) {
                            ++cardOrder[seatLeft];
                        } else {
                            ++playCounts[seatLeft];
                        }

                        try {
                            if (players.get(seatLeft).getCards().size() < 8) {
                                Card c = new Card(PlayingActivity.this);
                                c.setCardsParam(dealtCards.get(0));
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
                if(rightBidPoints < 20 && leftBidPoints < 20) {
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
            if (dealerSeat == seatRight) {
                bidImage.startAnimation(movePartnerAnimation);
            } else if (dealerSeat == seatLeft) {
                bidImage.startAnimation(moveBottomAnimation);
            } else if (dealerSeat == seatBottom) {
                bidImage.startAnimation(moveLeadAnimation);
            } else if (dealerSeat == seatTop) {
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
        int jackCount = 0;
        int nineCount = 0;
        int aceCount = 0;

        for (int i = 0; i < players.get(playerIndex).getCards().size(); i++) {
            Card card = players.get(playerIndex).getCards().get(i);

            if (card.getRank() == 1) {
                jackCount++;
            }
            if (card.getRank() == 2) {
                nineCount++;
            }
            if (card.getRank() == 3) {
                aceCount++;
            }
        }

        // The sum of the jack (rank 1) and nine (rank 2) counts. For example, 4 + 3 = 7
        // already counts as strong. Past this check, jackNineCount is at most 6.
        int jackNineCount = (jackCount + nineCount);

        if (jackNineCount >= 7) {
            return true;
        }

        // Every clause here needs at least three rank-1 cards.
        if (jackCount >= 3 && nineCount >= 2 && (aceCount >= 2 || jackNineCount > 6)) {
            return true;
        } else if (jackCount >= 3 && nineCount >= 4 && (aceCount >= 1 || jackNineCount > 7)) {
            return true;
        } else if (jackCount >= 3 && nineCount >= 3 && aceCount >= 2) {
            return true;
        }

        // groupCards receives a copy, not the player's own card list.
        ArrayList<ArrayList<Card>> trickGroups = groupCards(new ArrayList<>(players.get(playerIndex).getCards()));

        if (trickGroups.size() > 0) {
            for (int i = 0; i < trickGroups.size(); i++) {
                if (trickGroups.get(i).size() >= 8) {
                    return true;
                }

                // jackCount - 1 >= 1 means at least two rank-1 cards. The same reading applies to
                // nineCount and aceCount below.
                if (trickGroups.get(i).size() >= 6 && (jackCount - 1) >= 1 && (nineCount - 1) >= 1) {
                    return true;
                }

                // For example, a group of 7 plus 2 rank-1 cards gives 7 + 1 = 8.
                if (trickGroups.get(i).size() + (jackCount - 1) == 8) {
                    return true;
                }

                if (trickGroups.get(i).size() >= 4 && (jackCount - 1) >= 1) {
                    if ((nineCount - 1) >= 2 && (aceCount >= 1 || trickGroups.get(i).size() + (aceCount - 1) >= 5)) {
                        return true;
                    }
                    // For example, a group of 5 with 2 rank-3 cards gives 5 + 1 = 6.
                    if ((nineCount - 1) >= 1 && (aceCount - 1) >= 1 && trickGroups.get(i).size() + (aceCount - 1) == 6) {
                        return true;
                    }
                }
            }
        }

        ArrayList<ArrayList<Card>> suitGroups = new ArrayList<>();
        ArrayList<Card> spades = new ArrayList<>();
        ArrayList<Card> hearts = new ArrayList<>();
        ArrayList<Card> clubs = new ArrayList<>();
        ArrayList<Card> diamonds = new ArrayList<>();

        for (int i = 0; i < players.get(playerIndex).getCards().size(); i++) {
            // A card whose suit code matches none of the four goes into no group.
            if (players.get(playerIndex).getCards().get(i).getSuit().equals("k")) {
                spades.add(players.get(playerIndex).getCards().get(i));
            } else if (players.get(playerIndex).getCards().get(i).getSuit().equals("l")) {
                hearts.add(players.get(playerIndex).getCards().get(i));
            } else if (players.get(playerIndex).getCards().get(i).getSuit().equals("f")) {
                clubs.add(players.get(playerIndex).getCards().get(i));
            } else if (players.get(playerIndex).getCards().get(i).getSuit().equals("c")) {
                diamonds.add(players.get(playerIndex).getCards().get(i));
            }
        }

        if (!spades.isEmpty()) {
            suitGroups.add(spades);
        }
        if (!hearts.isEmpty()) {
            suitGroups.add(hearts);
        }
        if (!clubs.isEmpty()) {
            suitGroups.add(clubs);
        }
        if (!diamonds.isEmpty()) {
            suitGroups.add(diamonds);
        }

        if (!suitGroups.isEmpty()) {
            for (int i = 0; i < suitGroups.size(); i++) {
                ArrayList<Card> suitGroup = suitGroups.get(i);
                // This sorts only the local group list, in place, by Card's natural order.
                Collections.sort(suitGroup);

                // jackNineCount - 2 >= 4 requires at least 6 rank-1 and rank-2 cards together.
                if (hasRankCombination(0, suitGroup) && suitGroup.size() >= 4 && jackNineCount - 2 >= 4) {
                    return true;
                } else if (hasRankCombination(1, suitGroup) && suitGroup.size() >= 6 && jackNineCount - 2 >= 2) {
                    return true;
                } else if (hasRankCombination(1, suitGroup) && suitGroup.size() >= 7 && jackNineCount + aceCount - 2 >= 1) {
                    return true;
                } else if (suitGroup.size() == 8) {
                    return true;
                }
            }
        }

        return false;
    }

    final boolean atLeastTwoEliminated() {
        int flaggedCount = 0;
        for (int i = 0; i < this.isEliminated.length; i++) {
            if (this.isEliminated[i]) {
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
    private double screenRatio;
    Card selectedCard;
    /**
     * Indexed by the seat constants, so it needs at least four entries.
     */
    /**
     * Counts user-team tricks; it is only incremented while anyEliminated is set, and the
     * early-end check reads it.
     */
    int lastTrickBonus; // 1 when the trick just won was the last one of the round
    /**
     * Time of the last accepted tap in the trump dialog; both buttons share it for debouncing.
     */
    private long lastDialogClickTime;
    ArrayList<String> messageList;
    RemainingCardsDialog remainingCardsDialog;
    MagicCoinPopup magicCoinPopup;
    SettingsMenuDialog dialogPopup;

    // Checks whether the cards hold the rank combination selected by type
    private boolean hasRankCombination(int type, ArrayList<Card> cards) {
        // Type 0 needs a rank 1 and a rank 2, type 1 any rank 1, type 2 a rank 1 and a rank 3.
        // Other types and an empty list return false.
        if (type == 0) {
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).getRank() == 1) {
                    for (int j = 0; j < cards.size(); j++) {
                        if (cards.get(j).getRank() == 2) {
                            return true;
                        }
                    }
                }
            }
        } else if (type == 1) {
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).getRank() == 1) {
                    return true;
                }
            }
        } else if (type == 2) {
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).getRank() == 1) {
                    for (int j = 0; j < cards.size(); j++) {
                        if (cards.get(j).getRank() == 3) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // Finds the winner of the trick, updates scores and schedules the next trick or the round end
    final void resolveTrick() {
        // thrownCards must hold at least one card; the first seat iterated always replaces the
        // initial bestSeat of 0.
        Set<Integer> seats = thrownCards.keySet();
        boolean trumpOpened = trumpOpen;
        Card best = null;
        int bestSeat;
        if (!trumpOpened) {
            bestSeat = 0;
            for (Integer seat : seats) {
                // Marks each thrown card used in its suit's list, indexed by rank, so every thrown
                // suit must be a key and every rank a valid index.
                cardViewsBySuit.get(thrownCards.get(seat).getSuit()).get(thrownCards.get(seat).getRank()).setSelected(true);
                // The first card becomes best. A later card replaces it only if it has the same
                // suit and a lower rank number, so off-suit cards never win. Example: lead rank 3
                // of suit A; rank 1 of A takes over, rank 1 of B does not.
                if (best != null && !(thrownCards.get(seat).getRank() < best.getRank()
                        && thrownCards.get(seat).getSuit().contentEquals(best.getSuit()))) {
                    continue;
                }
                best = thrownCards.get(seat);
                bestSeat = seat;
            }
        } else {
            bestSeat = 0;
            for (Integer seat : seats) {
                cardViewsBySuit.get(thrownCards.get(seat).getSuit()).get(thrownCards.get(seat).getRank()).setSelected(true);
                // && binds before ||, giving three ways to take over. A trump card beats any
                // non-trump best. Once best is trump, only a lower-ranked trump replaces it.
                if (best != null && !(thrownCards.get(seat).getRank() < best.getRank()
                        && thrownCards.get(seat).getSuit().contentEquals(best.getSuit())
                        || thrownCards.get(seat).getRank() < best.getRank()
                        && thrownCards.get(seat).getSuit().contentEquals(GamePreferences.getTrumpSuit())
                        || thrownCards.get(seat).getSuit().contentEquals(GamePreferences.getTrumpSuit())
                        && !best.getSuit().contentEquals(GamePreferences.getTrumpSuit()))) {
                    continue;
                }
                best = thrownCards.get(seat);
                bestSeat = seat;
            }
        }
        final int winner = bestSeat;
        thrownCards.get(winner).setColorFilter(getResources().getColor(R.color.Yellow), PorterDuff.Mode.MULTIPLY);
        ActivityHandler handler = gameHandler;
        if (handler != null) {
            // This 1500 ms collect runs before the 2000 ms task that hides and clears thrownCards,
            // so the winner's cards are still in the map when collected.
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    PlayingActivity.this.showBidIndicator(-1);
                    PlayingActivity.this.collectThrownCards(winner);
                }
            }, 1500L);
        }
        // All four hands empty means no trick follows, so this winner gets one extra point on both
        // seat and team score.
        if (players.get(seatBottom).getCards().size() == 0 && players.get(seatLeft).getCards().size() == 0
                && players.get(seatRight).getCards().size() == 0 && players.get(seatTop).getCards().size() == 0) {
            lastTrickBonus = 1;
        } else {
            lastTrickBonus = 0;
        }
        if (winner == seatBottom) {
            seatScores[seatBottom] = seatScores[seatBottom] + countPoints() + lastTrickBonus;
        } else if (winner == seatLeft) {
            seatScores[seatLeft] = seatScores[seatLeft] + countPoints() + lastTrickBonus;
        } else if (winner == seatRight) {
            seatScores[seatRight] = seatScores[seatRight] + countPoints() + lastTrickBonus;
        } else if (winner == seatTop) {
            seatScores[seatTop] = seatScores[seatTop] + countPoints() + lastTrickBonus;
        }
        // Bottom and top score for the user team, left and right for the opponents. Team trick
        // counts are only kept when anyEliminated is set.
        if (anyEliminated) {
            if (winner != seatBottom && winner != seatTop) {
                if (winner == seatLeft || winner == seatRight) {
                    opponentTeamPoints = opponentTeamPoints + countPoints() + lastTrickBonus;
                    ((TextView) findViewById(R.id.tvOpponentsTeamPointsValue)).setText(String.valueOf(opponentTeamPoints));
                    opponentTeamTricks++;
                }
            } else {
                userTeamPoints = userTeamPoints + countPoints() + lastTrickBonus;
                ((TextView) findViewById(R.id.tvUserTeamPointsValue)).setText(String.valueOf(userTeamPoints));
                userTeamTricks++;
            }
        } else if (winner != seatBottom && winner != seatTop) {
            if (winner == seatLeft || winner == seatRight) {
                opponentTeamPoints = opponentTeamPoints + countPoints() + lastTrickBonus;
                ((TextView) findViewById(R.id.tvOpponentsTeamPointsValue)).setText(String.valueOf(opponentTeamPoints));
            }
        } else {
            userTeamPoints = userTeamPoints + countPoints() + lastTrickBonus;
            ((TextView) findViewById(R.id.tvUserTeamPointsValue)).setText(String.valueOf(userTeamPoints));
        }
        Map<Integer, Card> cards = thrownCards;
        // Called before leadSuitList is cleared and before the delayed task empties thrownCards,
        // so it receives this trick's data.
        saveUndoState(winner, cards, biddingActive, userTeamPoints, opponentTeamPoints, seatScores, userTeamTricks,
                opponentTeamTricks, leadSuitList, filterPassedSeats(cards, declareChoices), trumpOpen, currentBid);
        if (leadSuitList.size() > 0) {
            leadSuitList.clear();
        }
        ActivityHandler handler2 = gameHandler;
        if (handler2 != null) {
            handler2.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    for (Integer seat : PlayingActivity.this.thrownCards.keySet()) {
                        PlayingActivity.this.thrownCards.get(seat).setVisibility(View.GONE);
                    }
                    PlayingActivity.this.thrownCards.clear();
                    nextTrick: {
                        // Play continues unless all 52 cards are played or every hand is empty.
                        // While anyEliminated is set, empty hands alone do not end the round.
                        if (PlayingActivity.this.playedCards.size() != 52
                                && (PlayingActivity.players.get(PlayingActivity.seatBottom).getCards().size() != 0
                                || PlayingActivity.players.get(PlayingActivity.seatTop).getCards().size() != 0
                                || PlayingActivity.this.anyEliminated
                                || PlayingActivity.players.get(PlayingActivity.seatLeft).getCards().size() != 0
                                || PlayingActivity.players.get(PlayingActivity.seatRight).getCards().size() != 0)) {
                            if (PlayingActivity.this.anyEliminated) {
                                // With anyEliminated, the round may end right after a team's first
                                // trick if isSeatAllowed allows. The break skips to the what 9
                                // message.
                                if (PlayingActivity.this.userTeamTricks == 1 && PlayingActivity.this.isSeatAllowed(PlayingActivity.seatLeft)) {
                                    break nextTrick;
                                }
                                if (PlayingActivity.this.opponentTeamTricks == 1 && PlayingActivity.this.isSeatAllowed(PlayingActivity.seatBottom)) {
                                    break nextTrick;
                                }
                            }
                            PlayingActivity.this.turnSeat = winner;
                            // The last player is the seat before the leader, wrapping 0 to 3.
                            // Example: winner 2 gives last seat 1, so play runs 2, 3, 0, 1.
                            if (PlayingActivity.this.turnSeat == 0) {
                                PlayingActivity.this.lastSeatInTrick = 3;
                            } else {
                                PlayingActivity.this.lastSeatInTrick = PlayingActivity.this.turnSeat - 1;
                            }
                            if (PlayingActivity.this.gameHandler != null) {
                                PlayingActivity.this.gameHandler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        PlayingActivity.this.gameHandler.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                // next trick, led by the winner
                                                JSONObject object = new JSONObject();
                                                try {
                                                    object.put("si", winner);
                                                    Message message = new Message();
                                                    message.obj = object;
                                                    // what 3 with "si" set to the winner asks
                                                    // messageHandler to start the next trick from that
                                                    // seat.
                                                    message.what = 3;
                                                    PlayingActivity.messageHandler.sendMessage(message);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 0L);
                                    }
                                }, 100L);
                            }
                            // Returning here keeps the round-end message below from also being
                            // sent.
                            return;
                        }
                    }
                    // what 9 ends the round; it is reached when play is over or an early end was
                    // allowed.
                    Message message = new Message();
                    message.what = 9;
                    PlayingActivity.messageHandler.sendMessage(message);
                }
            }, 2000L);
        }
    }

    // True when none of the cards has rank 1, 2, 3 or 4
    private boolean hasNoPointCards(ArrayList<Card> cards) {
        int rankOneCount = 0;
        int rankTwoCount = 0;
        int rankThreeOrFourCount = 0;
        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            if (card.getRank() == 1) {
                rankOneCount++;
            }
            if (card.getRank() == 2) {
                rankTwoCount++;
            }
            if (card.getRank() == 3 || card.getRank() == 4) {
                rankThreeOrFourCount++;
            }
        }
        // An empty list returns true.
        return rankOneCount == 0 && rankTwoCount == 0 && rankThreeOrFourCount == 0;
    }

    private void showHistory() {
        // The dialog is only built when at least one round is recorded; otherwise a toast is
        // shown.
        if (gameHistory.size() > 0) {
            historyDialog = new HistoryDialog(this).setOnCloseCallback(new Callback() {
                @Override
                public void invoke() {
                    super.invoke();
                }
            });
        } else {
            Toast.makeText(this, "No History Found", Toast.LENGTH_SHORT).show();
        }
    }

    // Horizontal window positions for the given number of cards, relative to the middle card slot
    private float[] getCardXPositions(int count) {
        float[] positions = new float[count];
        int[] location = new int[2];
        // Positions are anchored on ivMyCard7's window x, which reads 0 before layout.
        // computeCardOffsets must return at least count entries.
        findViewById(R.id.ivMyCard7).getLocationInWindow(location);
        ArrayList<Float> offsets = computeCardOffsets(count);
        for (int i = 0; i < count; i++) {
            // Each offset is truncated toward zero before being added.
            positions[i] = location[0] + offsets.get(i).intValue();
        }
        return positions;
    }

    // True when all four cards of rank 1 are present
    private boolean hasAllRankOneCards(ArrayList<Card> cards) {
        int rankOneCount = 0;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getRank() == 1) {
                rankOneCount++;
            }
        }
        // Needs exactly four; a list with more rank 1 cards returns false.
        return rankOneCount == 4;
    }

    private void handleLowCoins(final long requiredCoins) {
        int convertible = GameUtils.getDiamondsNeeded(requiredCoins);
        // With nothing convertible the player cannot cover requiredCoins, so the game is left.
        if (convertible > 0) {
            new CoinsConverterDialog(this).setDiamondCount(convertible).setDismissCallback(new DismissCallback() {
                @Override
                public void onDismiss() {
                    // players is static and is checked before the bottom seat's coins are
                    // refreshed from preferences.
                    Map<Integer, PlayerData> seatPlayers = PlayingActivity.players;
                    if (seatPlayers != null) {
                        seatPlayers.get(PlayingActivity.seatBottom).setCoins(GamePreferences.getBalance());
                    }
                    // Checked again after conversion; if still short, the store opens flagged as
                    // reached from play.
                    if (GamePreferences.getBalance() < requiredCoins) {
                        Intent intent = new Intent(PlayingActivity.this, SuperStore.class);
                        intent.putExtra("IsCoinsStore", true);
                        intent.putExtra("isplaying", true);
                        PlayingActivity.this.startActivity(intent);
                        PlayingActivity.this.overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
                    }
                }
            });
        } else {
            // Flags are set and the selection saved before exitGame so the home screen sees them.
            HomeScreen.pendingRewardCheck = true;
            HomeScreen.pendingInterstitial = true;
            GamePreferences.setTableColor(SettingsMenuDialog.selection);
            exitGame();
        }
    }

    private void showDeclareTrumpDialog() {
        final Dialog confirmDialog = new Dialog(this, R.style.Theme_Transparent);

        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(R.layout.singlehandplaying);
        confirmDialog.setCancelable(false);
        confirmDialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;


        int iScaleWidth = scaleByHeight(228);
        ViewGroup.LayoutParams LParams = confirmDialog.findViewById(R.id.frm_main).getLayoutParams();
        // The frame keeps a 400:228 ratio to the scaled height; scaleByHeight(228) = 456 gives width
        // 800. Multiplying before dividing keeps integer precision.
        LParams.width = (iScaleWidth * 400) / 228;
        LParams.height = iScaleWidth;

        TextView textHeader = confirmDialog.findViewById(R.id.DialogTitle);
        iScaleWidth = scaleByHeight(17);
        ((FrameLayout.LayoutParams) textHeader.getLayoutParams()).topMargin = (iScaleWidth * 11) / 17;
        ((FrameLayout.LayoutParams) textHeader.getLayoutParams()).leftMargin = (iScaleWidth * 35) / 17;

        applyTitleStyle(textHeader, 19);
        textHeader.setText(R.string.title_declare_trump);
        iScaleWidth = scaleByHeight(105);
        LParams = confirmDialog.findViewById(R.id.DialogContent).getLayoutParams();
        LParams.width = (iScaleWidth * 240) / 105;
        LParams.height = iScaleWidth;

        ((FrameLayout.LayoutParams) confirmDialog.findViewById(R.id.DialogContent).getLayoutParams()).bottomMargin = (iScaleWidth * 13) / 105;
        ((FrameLayout.LayoutParams) confirmDialog.findViewById(R.id.DialogContent).getLayoutParams()).leftMargin = (iScaleWidth * 15) / 105;
        confirmDialog.findViewById(R.id.DialogContent).setPadding(scaleByHeight(3), scaleByHeight(3), scaleByHeight(3), scaleByHeight(3));


        TextView textViewLoading = (TextView) confirmDialog.findViewById(R.id.DialogtMessage);
        applyTextStyle(textViewLoading, 17);
        textViewLoading.setText(R.string.TRUMPOOPENDIALOText);
        ((FrameLayout.LayoutParams) confirmDialog.findViewById(R.id.linbtn).getLayoutParams()).bottomMargin = scaleByHeight(30);
        iScaleWidth = scaleByHeight(33);
        LParams = confirmDialog.findViewById(R.id.YES).getLayoutParams();
        ((LinearLayout.LayoutParams) LParams).width = (iScaleWidth * 86) / 33;
        ((LinearLayout.LayoutParams) LParams).height = iScaleWidth;
        LParams = confirmDialog.findViewById(R.id.NO).getLayoutParams();
        ((LinearLayout.LayoutParams) LParams).width = (iScaleWidth * 86) / 33;
        ((LinearLayout.LayoutParams) LParams).height = iScaleWidth;
        ((LinearLayout.LayoutParams) LParams).leftMargin = (iScaleWidth * 35) / 33;
        ((LinearLayout.LayoutParams) LParams).rightMargin = (iScaleWidth * 10) / 33;

        TextView createBid = confirmDialog.findViewById(R.id.NO);
        createBid.setText("NO");
        applyTextStyle(createBid, 15);
        createBid.setPadding(0, 0, 0, scaleByHeight(1));
        TextView confirmBid = confirmDialog.findViewById(R.id.YES);
        confirmBid.setText("YES");
        applyTextStyle(confirmBid, 15);
        confirmBid.setPadding(0, 0, 0, scaleByHeight(1));
        confirmBid.setVisibility(View.VISIBLE);
        createBid.setVisibility(View.VISIBLE);


        confirmBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 1000 ms of the last accepted tap on either button are ignored.
                if (SystemClock.elapsedRealtime() - PlayingActivity.this.lastDialogClickTime < 1000) {
                    return;
                }
                PlayingActivity.this.lastDialogClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                PlayingActivity.this.clearDeclareChoices();
                // trumpOpen true makes resolveTrick apply the trump rules. The bottom seat's
                // card is played 500 ms later, after the dialog is cancelled.
                trumpOpen = true;
                declareChoices[seatBottom] = true;
                if (gameHandler != null) {
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            playPlayerCard(seatBottom);
                        }
                    }, 500);
                }
                confirmDialog.cancel();
            }
        });
        createBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - PlayingActivity.this.lastDialogClickTime < 1000) {
                    return;
                }
                PlayingActivity.this.lastDialogClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                PlayingActivity.this.clearDeclareChoices();
                // NO leaves trump closed and schedules no card play from here.
                trumpOpen = false;
                confirmDialog.cancel();
            }
        });

        if (!isFinishing() && !confirmDialog.isShowing()) {
            // The dialog is shown unfocused so the activity's system UI visibility can be copied to its decor before focus is
            // restored.
            confirmDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            confirmDialog.show();
            confirmDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            confirmDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.outfromleft, 0);
        }
    }


    private void showExitDialog() {
        // Handlers stay paused while the popup is open; only Keep Playing resumes them, and Exit
        // leaves without resuming.
        setHandlersPaused(true);

        exitPopup = new AlertPopup(PlayingActivity.this)
                .showNativeAd()
                .showTitle(R.string.title_exit)
                .setMessage(getResources().getString(R.string.txt_leave_desc))
                .setLeftButton("Exit", new Callback() {
                    @Override
                    public void invoke() {
                        super.invoke();
                        HomeScreen.pendingRewardCheck = true;
                        // Leaving mid-game sets the three win-streak progress counters to 0.
                        GamePreferences.updateProgress(AchievementType.a_WinThreeGameRow.key, 0);
                        GamePreferences.updateProgress(AchievementType.a_WinFiveGameRow.key, 0);
                        GamePreferences.updateProgress(AchievementType.a_WinTenGameRow.key, 0);
                        PlayingActivity.this.exitGame();
                    }
                })
                .setRightButton("Keep Playing", new Callback() {
                    @Override
                    public void invoke() {
                        super.invoke();
                        PlayingActivity.this.setHandlersPaused(false);
                    }
                })
                .styleButtons();

    }

    private void restartGame() {
        resetRound();
    }

    private void resetPointCardLayout() {
        int iHeight = scaleByHeight(48);
        // Width is 36/48 of the height; scaleByHeight(48) = 96 gives 72.
        int iWidth = scaleByHeight(48) * 36 / 48;

        this.findViewById(R.id.OpponentPointCardCover).setRotation(0);
        this.findViewById(R.id.UserPointCardCover).setRotation(0);

        // Show the point cards again
        findViewById(R.id.UserPointCardCover).setVisibility(View.VISIBLE);
        findViewById(R.id.UserPointCard).setVisibility(View.VISIBLE);
        findViewById(R.id.OpponentPointCardCover).setVisibility(View.VISIBLE);
        findViewById(R.id.OpponentPointCard).setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams LParams = (FrameLayout.LayoutParams) findViewById(R.id.UserPointCard).getLayoutParams();
        LParams.setMargins(0, 0, 0, 0);
        LParams.width = iWidth;
        LParams.height = iHeight;
        findViewById(R.id.UserPointCard).setLayoutParams(LParams);

        FrameLayout.LayoutParams LParams1 = (FrameLayout.LayoutParams) findViewById(R.id.UserPointCardCover).getLayoutParams();
        LParams1.setMargins(0, 0, 0, 0);
        LParams1.width = iWidth;
        LParams1.height = iHeight;
        findViewById(R.id.UserPointCardCover).setLayoutParams(LParams1);


        FrameLayout.LayoutParams LParams4 = (FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCard).getLayoutParams();
        LParams4.setMargins(0, 0, 0, 0);
        LParams4.width = iWidth;
        LParams4.height = iHeight;
        findViewById(R.id.OpponentPointCard).setLayoutParams(LParams4);

        FrameLayout.LayoutParams LParams5 = (FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCardCover).getLayoutParams();
        LParams5.setMargins(0, 0, 0, 0);
        LParams5.width = iWidth;
        LParams5.height = iHeight;
        findViewById(R.id.OpponentPointCardCover).setLayoutParams(LParams5);


        // The game-over flag is reset together with the point card layout.
        gameOver = false;

        ((TextView) findViewById(R.id.tvTopUserPointCard)).setText(String.valueOf("Your : " + userTeamScore));
        ((TextView) findViewById(R.id.tvTopOpponentPointCard)).setText(String.valueOf("Oppo. : " + opponentTeamScore));
    }
    int[] seatValues;

    public static PlayingActivity getInstance() {
        return instance;
    }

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

    /**
     * Marks a seat as out for the round and clears the stored trump suit. The seat's hand must
     * still be present in players, because all three non-bottom hands are re-sorted at the end.
     */
    private void markEliminated(int seatIndex) {
        anyEliminated = true;
        isEliminated[seatIndex] = true;
        GamePreferences.setTrumpSuit("");
        if (seatIndex == seatRight) {
            bidIconRight.setVisibility(View.GONE);
        }
        else if (seatIndex == seatLeft) {
            backgroundView.setVisibility(View.GONE);
        }
        else if (seatIndex == seatTop) {
            bidIconBottom.setVisibility(View.GONE);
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
        // seatBottom has no branch, so for the bottom seat turnSeat and lastSeatInTrick keep
        // their previous values.
        if (seatIndex == seatRight) {
            turnSeat = seatLeft;
            lastSeatInTrick = seatTop;
        }
        else if (seatIndex == seatLeft) {
            turnSeat = seatRight;
            lastSeatInTrick = seatBottom;
        }
        else if (seatIndex == seatTop) {
            turnSeat = seatBottom;
            lastSeatInTrick = seatLeft;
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
        newCard.setCardsParam(code);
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
            selectedCard.setX(findViewById(R.id.trump_image).getX() - BaseActivity.scaleByHeight(14));
            selectedCard.setY(findViewById(R.id.trump_image).getY() - BaseActivity.scaleByHeight(18));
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
            trumpCardView.setX(findViewById(R.id.trump_image).getX() - BaseActivity.scaleByHeight(14));
            trumpCardView.setY(findViewById(R.id.trump_image).getY() - BaseActivity.scaleByHeight(18));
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

    private void showBidDialog() {
        // Handlers stay paused while the dialog is open; only the close listener resumes them.
        setHandlersPaused(true);
        ArrayList<Integer> spadeList = new ArrayList<>();
        ArrayList<Integer> diamondList = new ArrayList<>();
        ArrayList<Integer> heartList = new ArrayList<>();
        ArrayList<Integer> clubList = new ArrayList<>();
        sortCardsBySuit(spadeList, diamondList, heartList, clubList);
        bidPopup = new RemainingCardsDialog(this, spadeList, diamondList, heartList, clubList, 13)
                .setOnCloseListener(new Callback() {
                    @Override
                    public void invoke() {
                        super.invoke();
                        PlayingActivity.this.setHandlersPaused(false);
                    }
                });
    }

    /**
     * Hands out indices of GameUtils.botNames in random order, each once, before refilling the
     * pool. If randomItems is empty, the pool stays empty and get(0) throws.
     */
    private int pickRandomIndex() {
        int i;
        if (bidHistory.size() <= 0) {
            for (i = 0; i < GameUtils.botNames.length; i++) {
                bidHistory.add(i);
            }
        }
        Collections.shuffle(bidHistory);
        int value = bidHistory.get(0);
        bidHistory.remove(0);
        return value;
    }

    /**
     * Reports true only while trumpOpen is set and the hand holds exactly two trump-suit
     * cards of rank 5 or 6.
     */
    private boolean hasTrumpPair(ArrayList<Card> cards) {
        if (trumpOpen) {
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

    /**
     * Shows the trump-suit choice for the given seat. Bottom picks from a dialog; the other seats
     * pick by the rules below. Dealing then resumes with bidPending set, after 1500 ms for bottom
     * or 3000 ms otherwise. seat must match one of the four seat fields, or deck stays null and
     * the counting loop below throws.
     */
    private void chooseTrumpSuit(final int seat) {
        // Clears the bid indicator and hides all four bubbles, using the same value 4 that the
        // delayed runnables below pass to hide them.
        showBidIndicator(-1);
        showChatBubble(bidTextBottom, View.INVISIBLE, seatBottom);
        showChatBubble(bidTextLeft, View.INVISIBLE, seatLeft);
        showChatBubble(bidTextRight, View.INVISIBLE, seatRight);
        showChatBubble(partnerLabel, View.INVISIBLE, seatTop);
        ArrayList<Card> deck = null;

        if (seat == seatBottom) {
            // The human player picks the trump suit from a dialog
            final Dialog trumpDialog = new Dialog(this,
                    R.style.Theme_Transparent);
            trumpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            trumpDialog.setContentView(R.layout.set_trump_layout);
            // With cancelling by back press or outside touch turned off, the game moves on only
            // through the option clicks.
            trumpDialog.setCancelable(false);
            trumpDialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

            int scaleLr = scaleByHeight(256);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) trumpDialog.findViewById(R.id.trump_center_frame).getLayoutParams();
            // Keeps the frame at 450:256 of the scaled height; if scaleByHeight(256) returns 512, the
            // width is 900. Integer division truncates every derived size in this dialog.
            param.width = scaleLr * 450 / 256;
            param.height = scaleLr;

            scaleLr = scaleByHeight(17);

            TextView trumpTitle = trumpDialog.findViewById(R.id.trump_title);
            param = (FrameLayout.LayoutParams) trumpTitle.getLayoutParams();
            param.leftMargin = scaleLr * 35 / 17;
            param.topMargin = scaleLr * 12 / 17;

            applyTextStyle(trumpTitle, 22);

            scaleLr = scaleByHeight(165);
            FrameLayout.LayoutParams paramet = (FrameLayout.LayoutParams) trumpDialog.findViewById(R.id.linCenter).getLayoutParams();
            paramet.height = scaleLr;
            paramet.width = scaleLr * 320 / 165;
            paramet.leftMargin = scaleLr * 19 / 165;
            paramet.topMargin = scaleLr * 8 / 165;
            trumpDialog.findViewById(R.id.linCenter).setPadding(scaleByWidth(10), scaleByHeight(5), 0, 0);

            LinearLayout.LayoutParams parameterTrump = (LinearLayout.LayoutParams) trumpDialog.findViewById(R.id.lltrumpSet).getLayoutParams();
            parameterTrump.topMargin = scaleByHeight(5);
            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) trumpDialog.findViewById(R.id.frm1).getLayoutParams();
            param1.height = scaleByHeight(69);
            // Width and margin follow from the height, e.g. a height of 69 gives a width of 113
            // and a right margin of 1130 / 69 = 16.
            param1.width = param1.height * 113 / 69;
            param1.rightMargin = param1.width * 10 / 69;
            LinearLayout.LayoutParams param6 = (LinearLayout.LayoutParams) trumpDialog.findViewById(R.id.frm6).getLayoutParams();
            param6.height = scaleByHeight(69);
            param6.width = param6.height * 113 / 69;

            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) trumpDialog.findViewById(R.id.frm2).getLayoutParams();
            param2.height = scaleByHeight(69);
            param2.width = param2.height * 67 / 69;
            param2.rightMargin = param2.height * 10 / 69;
            // frm2 to frm5 are all given the param2 object, so they share one size and right
            // margin.
            trumpDialog.findViewById(R.id.frm3).setLayoutParams(param2);
            trumpDialog.findViewById(R.id.frm4).setLayoutParams(param2);
            trumpDialog.findViewById(R.id.frm5).setLayoutParams(param2);
            scaleLr = scaleByHeight(48);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((ImageView) trumpDialog
                    .findViewById(R.id.trump_spread)).getLayoutParams();
            params.height = scaleLr;
            params.width = scaleLr * 45 / 48;
            params.bottomMargin = scaleLr * 3 / 48;

            scaleLr = scaleByHeight(48);
            params = (FrameLayout.LayoutParams) ((ImageView) trumpDialog
                    .findViewById(R.id.trump_heart)).getLayoutParams();
            params.height = scaleLr;
            params.width = scaleLr * 45 / 48;
            params.bottomMargin = scaleLr * 3 / 48;

            scaleLr = scaleByHeight(48);
            params = (FrameLayout.LayoutParams) ((ImageView) trumpDialog
                    .findViewById(R.id.trump_club)).getLayoutParams();
            params.height = scaleLr;
            params.width = scaleLr * 45 / 48;
            params.bottomMargin = scaleLr * 3 / 48;

            scaleLr = scaleByHeight(48);
            params = (FrameLayout.LayoutParams) ((ImageView) trumpDialog
                    .findViewById(R.id.trump_diamond)).getLayoutParams();
            params.height = scaleLr;
            params.width = scaleLr * 45 / 48;
            params.bottomMargin = scaleLr * 3 / 48;

            trumpDialog.findViewById(R.id.frm2).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            playSoundEffect(SoundManager.buttonClickSound);
                            GamePreferences.setTrumpSuit("k");
                            trumpDialog.cancel();
                        }
                    });
            trumpDialog.findViewById(R.id.frm3).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            playSoundEffect(SoundManager.buttonClickSound);
                            GamePreferences.setTrumpSuit("l");
                            trumpDialog.cancel();
                        }
                    });
            trumpDialog.findViewById(R.id.frm4).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            playSoundEffect(SoundManager.buttonClickSound);
                            GamePreferences.setTrumpSuit("f");
                            trumpDialog.cancel();
                        }
                    });
            trumpDialog.findViewById(R.id.frm5).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            playSoundEffect(SoundManager.buttonClickSound);
                            GamePreferences.setTrumpSuit("c");
                            trumpDialog.cancel();
                        }
                    });

            trumpDialog.findViewById(R.id.frm1).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // This option sets no trump suit. It only records the bottom seat as
                            // bidder before closing.
                            bidderSeat = seatBottom;
                            playSoundEffect(SoundManager.buttonClickSound);
                            trumpDialog.cancel();
                        }
                    });

            trumpDialog.findViewById(R.id.frm6).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            playSoundEffect(SoundManager.buttonClickSound);
                            // This option stores "" as the trump suit.
                            GamePreferences.setTrumpSuit("");
                            trumpDialog.cancel();
                        }
                    });
            // Every option in the dialog ends with cancel(), so this listener is the one place the
            // game continues from the bottom seat's choice. Nothing is posted when gameHandler is
            // null.
            trumpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (gameHandler != null)
                        gameHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                bidPending = true;
                                dealCards();
                            }
                        }, 1500);
                }
            });
            // Showing a dialog for a finishing activity can fail, and a dialog already on screen
            // is not shown twice.
            if (!isFinishing() && !trumpDialog.isShowing()) {
                // The flag is set before show() and cleared only after the dialog's system UI
                // visibility is copied from the activity's decor view. This keeps that order
                // around the copy.
                trumpDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                trumpDialog.show();
                trumpDialog.getWindow().getDecorView()
                        .setSystemUiVisibility(
                                getWindow().getDecorView()
                                        .getSystemUiVisibility());
                trumpDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                overridePendingTransition(R.anim.outfromleft, 0);
            }
        } else if (seat == seatRight) {
            // For the other seats, deck is the seat's own card list. Sorting further down
            // therefore acts on that list.
            deck = players.get(seatRight).getCards();
            centerMessage.bringToFront();
            centerMessage.setVisibility(View.VISIBLE);
            centerMessage.setText("\t\t"
                    + players.get(seatRight).getName()
                    + " Selecting Trump Suit\t\t");
            showChatBubble(bidTextRight, View.VISIBLE, seatRight);
            bidTextRight.setText(R.string.ThinkingText);

            // Hides the thinking bubble and centre message after bidTimeoutMillis. The suit is
            // chosen at once below, so this delay is only for display.
            if (gameHandler != null)
                gameHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        showChatBubble(bidTextRight, View.INVISIBLE, seatRight);
                        centerMessage.setVisibility(View.INVISIBLE);
                    }
                }, bidTimeoutMillis);
        }
        // The seat fields hold distinct values as initialised, so at most one of these branches
        // runs.
        if (seat == seatTop) {
            deck = players.get(seatTop).getCards();
            centerMessage.bringToFront();
            centerMessage.setVisibility(View.VISIBLE);
            centerMessage.setText("\t\t"
                    + players.get(seatTop).getName() + " Selecting Trump Suit\t\t");
            showChatBubble(partnerLabel, View.VISIBLE, seatTop);
            partnerLabel.setText(R.string.ThinkingText);
            if (gameHandler != null)

                gameHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        showChatBubble(partnerLabel, View.INVISIBLE, seatTop);
                        centerMessage.setVisibility(View.INVISIBLE);
                    }
                }, bidTimeoutMillis);
        }
        if (seat == seatLeft) {
            deck = players.get(seatLeft).getCards();
            centerMessage.bringToFront();
            centerMessage.setVisibility(View.VISIBLE);
            centerMessage.setText("\t\t"
                    + players.get(seatLeft).getName()
                    + " Selecting Trump Suit\t\t");
            showChatBubble(bidTextLeft, View.VISIBLE, seatLeft);
            bidTextLeft.setText(R.string.ThinkingText);
            if (gameHandler != null)
                gameHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        showChatBubble(bidTextLeft, View.INVISIBLE, seatLeft);
                        centerMessage.setVisibility(View.INVISIBLE);
                    }
                }, bidTimeoutMillis);
        }


        // Picks s in stages, stopping once s is set: a suit of three or more cards, then two-card
        // comparisons, then fallbacks for any two-card suit, then counts of rank 1, 2, 3-4 and low
        // cards in turn. Ties lean to "k", then "l", then "f", then "c".
        if (seat != seatBottom) {
            int spadesMainCount = 0, spadesJackCount = 0, spadesNineCount = 0,
                    spadesAceTenCount = 0;
            int heartsMainCount = 0, heartsJackCount = 0, heartsNineCount = 0,
                    heartsAceTenCount = 0;
            int diamondsMainCount = 0, diamondsJackCount = 0, diamondsNineCount = 0, diamondsAceTenCount = 0;
            int clubsMainCount = 0, clubsJackCount = 0,
                    clubsNineCount = 0, clubsAceTenCount = 0;

            int spadesLowCount = 0;
            int heartsLowCount = 0;
            int diamondsLowCount = 0;
            int clubsLowCount = 0;

            // Count the cards of each suit by rank group (1, 2, 3 or 4, up to 6)
            for (int i = 0; i < deck.size(); i++) {
                // Every card of a suit raises its Main count. Rank 1, rank 2 and ranks 3-4 go to
                // the Jack, Nine and AceTen counts, and any other rank up to 6 goes to Low. Ranks
                // above 6 are counted only in Main, e.g. "k" ranks 1, 3 and 7 give Main 3, Jack 1,
                // AceTen 1, Low 0.
                if (deck.get(i).getSuit().contentEquals("k")) {
                    spadesMainCount++;
                    if (deck.get(i).getRank() == 1) {
                        spadesJackCount++;

                    } else if (deck.get(i).getRank() == 2) {
                        spadesNineCount++;

                    } else if (deck.get(i).getRank() == 3 || deck.get(i).getRank() == 4)
                        spadesAceTenCount++;

                    else if (deck.get(i).getRank() <= 6) {
                        spadesLowCount++;
                    }

                } else if (deck.get(i).getSuit().contentEquals("l")) {
                    heartsMainCount++;
                    if (deck.get(i).getRank() == 1) {
                        heartsJackCount++;

                    } else if (deck.get(i).getRank() == 2) {
                        heartsNineCount++;

                    } else if (deck.get(i).getRank() == 3 || deck.get(i).getRank() == 4)
                        heartsAceTenCount++;

                    else if (deck.get(i).getRank() <= 6) {
                        heartsLowCount++;
                    }
                } else if (deck.get(i).getSuit().contentEquals("f")) {
                    clubsMainCount++;
                    if (deck.get(i).getRank() == 1) {
                        clubsJackCount++;

                    } else if (deck.get(i).getRank() == 2) {
                        clubsNineCount++;
                    } else if (deck.get(i).getRank() == 3 || deck.get(i).getRank() == 4)
                        clubsAceTenCount++;

                    else if (deck.get(i).getRank() <= 6) {
                        clubsLowCount++;
                    }
                } else if (deck.get(i).getSuit().contentEquals("c")) {
                    diamondsMainCount++;
                    if (deck.get(i).getRank() == 1) {
                        diamondsJackCount++;

                    } else if (deck.get(i).getRank() == 2) {
                        diamondsNineCount++;

                    } else if (deck.get(i).getRank() == 3 || deck.get(i).getRank() == 4)
                        diamondsAceTenCount++;

                    else if (deck.get(i).getRank() <= 6) {
                        diamondsLowCount++;
                    }
                }
            }
            // Find a suit holding both the 5 and the 6
            String s = "";
            String pairSuit = "";
            Boolean suitFound = false;
            // Sorts with Card's natural ordering. The scan below finds a pair only when a rank 5
            // card sits directly before a rank 6 card of the same suit in that order.
            Collections.sort(deck);
            // Stops one short of the end because each step reads the card at i + 1. An empty or
            // one-card deck skips the scan.
            for (int i = 0; i < deck.size() - 1; i++) {
                if (deck.get(i).getRank() == 5 && deck.get(i + 1).getRank() == 6 && deck.get(i).getSuit().equals(deck.get(i + 1).getSuit())) {
                    suitFound = true;
                    pairSuit = deck.get(i).getSuit();
                    break;
                }
            }
            // A suit with three or more cards is taken straight away
            if (spadesMainCount >= 3) {
                // Suits are tested in the order "k", "l", "c", "f", so when several suits hold
                // three or more cards the first in that order wins.
                s = "k";
            } else if (heartsMainCount >= 3) {
                s = "l";
            } else if (diamondsMainCount >= 3) {
                s = "c";
            } else if (clubsMainCount >= 3) {
                s = "f";
            }
            // Otherwise compare suits that hold two cards each
            else {
                // Entered only when "k" has exactly two cards, another suit also has two, and "k"
                // holds a rank 1. If no line below sets s, it stays empty and the fallbacks after
                // this block decide.
                if (spadesMainCount == 2 && (spadesMainCount == heartsMainCount || spadesMainCount == diamondsMainCount || spadesMainCount == clubsMainCount) && spadesJackCount != 0) {
                    if (spadesJackCount + spadesNineCount == 2) {
                        s = "k";
                    } else if (suitFound) {
                        s = pairSuit;
                    } else if (((spadesJackCount == heartsJackCount && spadesNineCount >= heartsNineCount) ||
                            (spadesJackCount == clubsJackCount && spadesNineCount >= clubsNineCount) || (spadesJackCount == diamondsJackCount && spadesNineCount >= diamondsNineCount)) && spadesNineCount != 0) {
                        s = "k";
                    } else if ((spadesJackCount == heartsJackCount && spadesNineCount < heartsNineCount)) {
                        s = "l";
                    } else if ((spadesJackCount == clubsJackCount && spadesNineCount < clubsNineCount)) {
                        s = "f";
                    } else if ((spadesJackCount == diamondsJackCount && spadesNineCount < diamondsNineCount)) {
                        s = "c";
                    }
                } else if (heartsMainCount == 2 && (heartsMainCount == diamondsMainCount || heartsMainCount == clubsMainCount) && heartsJackCount != 0) {
                    if (heartsJackCount + heartsNineCount == 2) {
                        s = "l";
                    } else if (suitFound) {
                        s = pairSuit;
                    }
                    // This check is not chained to the one above. When it matches, it replaces a
                    // choice already made from rank 1 and 2 or from the 5/6 pair.
                    if (((heartsJackCount == clubsJackCount && heartsNineCount >= clubsNineCount) ||
                            (heartsJackCount == diamondsJackCount && heartsNineCount >= diamondsNineCount)) && heartsNineCount != 0) {
                        s = "l";
                    } else if ((heartsJackCount == clubsJackCount && heartsNineCount < clubsNineCount)) {
                        s = "f";
                    } else if ((heartsJackCount == diamondsJackCount && heartsNineCount < diamondsNineCount)) {
                        s = "c";
                    }

                } else if (diamondsMainCount == 2 && diamondsMainCount == clubsMainCount && diamondsJackCount != 0) {
                    if (diamondsJackCount + diamondsNineCount == 2) {
                        s = "c";
                    } else if (suitFound) {
                        s = pairSuit;
                    }
                    // As in the "l" branch, this check runs after the lines above and can replace
                    // their choice.
                    if ((diamondsJackCount == clubsJackCount && diamondsNineCount >= clubsNineCount) && diamondsNineCount != 0) {
                        s = "c";
                    } else if ((diamondsJackCount == clubsJackCount && diamondsNineCount < clubsNineCount)) {
                        s = "f";
                    }

                } else if (clubsMainCount == 2 && clubsJackCount != 0) {
                    // Unlike the branches above, this needs no second two-card suit. It takes "f"
                    // unless a 5/6 pair exists and "f" lacks rank 1 and 2 together.
                    if (clubsJackCount + clubsNineCount == 2 || !suitFound) {
                        s = "f";
                    } else {
                        s = pairSuit;
                    }

                }
            }

            // Fallbacks for any suit with exactly two cards, tried in the order "k", "l", "f",
            // "c". The first suit holding two of rank 1 or 2, or any 5/6 pair, sets s.
            if (s.isEmpty() && spadesMainCount == 2) {
                if (spadesJackCount + spadesNineCount >= 2) {
                    s = "k";
                } else if (suitFound) {
                    s = pairSuit;
                }
            }
            if (s.isEmpty() && heartsMainCount == 2) {
                if (heartsJackCount + heartsNineCount >= 2) {
                    s = "l";
                } else if (suitFound) {
                    s = pairSuit;
                }
            }
            if (s.isEmpty() && clubsMainCount == 2) {
                if (clubsJackCount + clubsNineCount >= 2) {
                    s = "f";
                } else if (suitFound) {
                    s = pairSuit;
                }
            }
            if (s.isEmpty() && diamondsMainCount == 2) {
                if (diamondsJackCount + diamondsNineCount >= 2) {
                    s = "c";
                } else if (suitFound) {
                    s = pairSuit;
                }
            }
            if (s.isEmpty()) {
                // Spades holds the most rank 1 cards
                if (spadesJackCount >= heartsJackCount && spadesJackCount >= clubsJackCount && spadesJackCount >= diamondsJackCount
                        && spadesJackCount != 0) {
                    // The comparisons here only weigh suits whose rank 1 count equals that of "k".
                    // When no other suit ties, the chain falls through to the else branches.
                    if (((spadesJackCount == heartsJackCount && spadesNineCount >= heartsNineCount) || (spadesJackCount == clubsJackCount && spadesNineCount >= clubsNineCount)
                            || (spadesJackCount == diamondsJackCount && spadesNineCount >= diamondsNineCount)) && spadesNineCount != 0) {
                        s = "k";
                    } else if (spadesJackCount == heartsJackCount && spadesNineCount < heartsNineCount) {
                        s = "l";
                    } else if (spadesJackCount == clubsJackCount && spadesNineCount < clubsNineCount) {
                        s = "f";
                    } else if (spadesJackCount == diamondsJackCount && spadesNineCount < diamondsNineCount) {
                        s = "c";
                    }

                    // Tie on rank 1 and 2: compare ranks 3 and 4
                    else {
                        if (((spadesJackCount == heartsJackCount && spadesAceTenCount >= heartsAceTenCount) || (spadesJackCount == clubsJackCount && spadesAceTenCount >= clubsAceTenCount)
                                || (spadesJackCount == diamondsJackCount && spadesAceTenCount >= diamondsAceTenCount)) && spadesAceTenCount != 0) {
                            s = "k";
                        } else if (spadesJackCount == heartsJackCount && spadesAceTenCount < heartsAceTenCount) {
                            s = "l";
                        } else if (spadesJackCount == clubsJackCount && spadesAceTenCount < clubsAceTenCount) {
                            s = "f";
                        } else if (spadesJackCount == diamondsJackCount && spadesAceTenCount < diamondsAceTenCount) {
                            s = "c";
                        }
                        // Still tied: compare the low cards
                        else {
                            if ((spadesJackCount == heartsJackCount && spadesLowCount >= heartsLowCount) || (spadesJackCount == clubsJackCount && spadesLowCount >= clubsLowCount)
                                    || (spadesJackCount == diamondsJackCount && spadesLowCount >= diamondsLowCount)) {
                                s = "k";
                            } else if (spadesJackCount == heartsJackCount && spadesLowCount < heartsLowCount) {
                                s = "l";
                            } else if (spadesJackCount == clubsJackCount && spadesLowCount < clubsLowCount) {
                                s = "f";
                            } else if (spadesJackCount == diamondsJackCount && spadesLowCount < diamondsLowCount) {
                                s = "c";
                            } else {
                                // Worked case: the hand is only "k" ranks 1 and 8 and "l" ranks 2
                                // and 3. The two-card checks and fallbacks set nothing because no
                                // rank 1 count is equal and neither suit holds both rank 1 and 2.
                                // So the result comes from this final else.
                                s = "k";
                            }
                        }

                    }
                }
                // Hearts holds the most rank 1 cards
                else if (heartsJackCount > spadesJackCount && heartsJackCount >= clubsJackCount && heartsJackCount >= diamondsJackCount
                        && heartsJackCount != 0) {
                    // Reached only when "l" has strictly more rank 1 cards than "k", so a tie with
                    // "k" has already gone to "k".
                    if (((heartsJackCount == clubsJackCount && heartsNineCount >= clubsNineCount) || (heartsJackCount == diamondsJackCount && heartsNineCount >= diamondsNineCount)) && heartsNineCount != 0) {
                        s = "l";
                    } else if (heartsJackCount == clubsJackCount && heartsNineCount < clubsNineCount) {
                        s = "f";
                    } else if (heartsJackCount == diamondsJackCount && heartsNineCount < diamondsNineCount) {
                        s = "c";
                    } else {
                        if (((heartsJackCount == clubsJackCount && heartsAceTenCount >= clubsAceTenCount) || (heartsJackCount == diamondsJackCount && heartsAceTenCount >= diamondsAceTenCount)) && heartsAceTenCount != 0) {
                            s = "l";
                        } else if (heartsJackCount == clubsJackCount && heartsAceTenCount < clubsAceTenCount) {
                            s = "f";
                        } else if (heartsJackCount == diamondsJackCount && heartsAceTenCount < diamondsAceTenCount) {
                            s = "c";
                        } else {
                            if ((heartsJackCount == clubsJackCount && heartsLowCount >= clubsLowCount) || (heartsJackCount == diamondsJackCount && heartsLowCount >= diamondsLowCount)) {
                                s = "l";
                            } else if (heartsJackCount == clubsJackCount && heartsLowCount < clubsLowCount) {
                                s = "f";
                            } else if (heartsJackCount == diamondsJackCount && heartsLowCount < diamondsLowCount) {
                                s = "c";
                            } else {
                                s = "l";
                            }
                        }

                    }

                } else if (clubsJackCount > spadesJackCount && clubsJackCount > heartsJackCount && clubsJackCount >= diamondsJackCount && clubsJackCount != 0) {
                    // "f" must beat both "k" and "l" strictly on rank 1, and only "c" can still
                    // tie with it here.
                    if (clubsJackCount == diamondsJackCount && clubsNineCount >= diamondsNineCount && clubsNineCount != 0) {
                        s = "f";
                    } else if (clubsJackCount == diamondsJackCount && clubsNineCount < diamondsNineCount) {
                        s = "c";
                    } else {
                        if (clubsJackCount == diamondsJackCount && clubsAceTenCount >= diamondsAceTenCount && clubsAceTenCount != 0) {
                            s = "f";
                        } else if (clubsJackCount == diamondsJackCount && clubsAceTenCount < diamondsAceTenCount) {
                            s = "c";
                        } else {
                            if (clubsJackCount == diamondsJackCount && clubsLowCount >= diamondsLowCount) {
                                s = "f";
                            } else if (clubsJackCount == diamondsJackCount && clubsLowCount < diamondsLowCount) {
                                s = "c";
                            } else {
                                s = "f";
                            }

                        }

                    }
                } else if (diamondsJackCount > spadesJackCount && diamondsJackCount > heartsJackCount && diamondsJackCount > clubsJackCount && diamondsJackCount != 0) {
                    // "c" wins on rank 1 only with a strictly higher count than all three other
                    // suits.
                    s = "c";
                }
                // No rank 1 decides: compare the rank 2 cards
                else if (spadesNineCount >= heartsNineCount && spadesNineCount >= clubsNineCount && spadesNineCount >= diamondsNineCount && spadesNineCount != 0) {
                    if ((spadesNineCount == heartsNineCount && spadesAceTenCount >= heartsAceTenCount || spadesNineCount == clubsNineCount && spadesAceTenCount >= clubsAceTenCount
                            || spadesNineCount == diamondsNineCount && spadesAceTenCount >= diamondsAceTenCount) && spadesAceTenCount != 0) {
                        s = "k";
                    } else if (spadesNineCount == heartsNineCount && spadesAceTenCount < heartsAceTenCount) {
                        s = "l";
                    } else if (spadesNineCount == clubsNineCount && spadesAceTenCount < clubsAceTenCount) {
                        s = "f";
                    } else if (spadesNineCount == diamondsNineCount && spadesAceTenCount < diamondsAceTenCount) {
                        s = "c";
                    } else if ((spadesNineCount == heartsNineCount && spadesLowCount >= heartsLowCount) || (spadesNineCount == clubsNineCount && spadesLowCount >= clubsLowCount)
                            || spadesNineCount == diamondsNineCount && spadesLowCount >= diamondsLowCount) {
                        // Even after "k" wins on rank 2, a longer suit is preferred when "k" has
                        // no low cards. The first longer suit in the order "l", "f", "c" takes it.
                        if (heartsMainCount > spadesMainCount && spadesLowCount == 0) {
                            s = "l";
                        } else if (clubsMainCount > spadesMainCount && spadesLowCount == 0) {
                            s = "f";
                        } else if (diamondsMainCount > spadesMainCount && spadesLowCount == 0) {
                            s = "c";
                        } else {
                            s = "k";
                        }

                    } else if (spadesNineCount == heartsNineCount && spadesLowCount < heartsLowCount) {
                        s = "l";
                    } else if (spadesNineCount == clubsNineCount && spadesLowCount < clubsLowCount) {
                        s = "f";
                    } else if (spadesNineCount == diamondsNineCount && spadesLowCount < diamondsLowCount) {
                        s = "c";
                    } else {
                        s = "k";
                    }
                } else if (heartsNineCount > spadesNineCount && heartsNineCount >= clubsNineCount && heartsNineCount >= diamondsNineCount && heartsNineCount != 0) {
                    if ((heartsNineCount == clubsNineCount && heartsAceTenCount >= clubsAceTenCount || heartsNineCount == diamondsNineCount && heartsAceTenCount >= diamondsAceTenCount) && heartsAceTenCount != 0) {
                        s = "l";
                    } else if (heartsNineCount == clubsNineCount && heartsAceTenCount < clubsAceTenCount) {
                        s = "f";
                    } else if (heartsNineCount == diamondsNineCount && heartsAceTenCount < diamondsAceTenCount) {
                        s = "c";
                    } else if ((heartsNineCount == clubsNineCount && heartsLowCount >= clubsLowCount) || (heartsNineCount == diamondsNineCount && heartsLowCount >= diamondsLowCount)) {
                        if (clubsMainCount > heartsMainCount && heartsLowCount == 0) {
                            s = "f";
                        } else if (diamondsMainCount > heartsMainCount && heartsLowCount == 0) {
                            s = "c";
                        } else {
                            s = "l";
                        }
                    } else if (heartsNineCount == clubsNineCount && heartsLowCount < clubsLowCount) {
                        s = "f";
                    } else if (heartsNineCount == diamondsNineCount && heartsLowCount < diamondsLowCount) {
                        s = "c";
                    } else {
                        s = "l";
                    }
                } else if (clubsNineCount > spadesNineCount && clubsNineCount > heartsNineCount && clubsNineCount >= diamondsNineCount && clubsNineCount != 0) {
                    if (clubsNineCount == diamondsNineCount && clubsAceTenCount >= diamondsAceTenCount && clubsAceTenCount != 0) {
                        s = "f";
                    } else if (clubsNineCount == diamondsNineCount && clubsAceTenCount < diamondsAceTenCount) {
                        s = "c";
                    } else if (clubsNineCount == diamondsNineCount && clubsLowCount >= diamondsLowCount) {
                        if (diamondsMainCount > clubsMainCount && clubsLowCount == 0) {
                            s = "c";
                        } else {
                            s = "f";
                        }
                    } else if (clubsNineCount == diamondsNineCount && clubsLowCount < diamondsLowCount) {
                        s = "c";
                    } else {
                        s = "f";
                    }
                } else if (diamondsNineCount > spadesNineCount && diamondsNineCount > clubsNineCount && diamondsNineCount > heartsNineCount && diamondsNineCount != 0) {
                    s = "c";
                }
                // No rank 2 decides: compare the rank 3 and 4 cards
                else if (spadesAceTenCount >= heartsAceTenCount && spadesAceTenCount >= clubsAceTenCount && spadesAceTenCount >= diamondsAceTenCount && spadesAceTenCount != 0) {
                    if (spadesAceTenCount == heartsAceTenCount && spadesLowCount >= heartsLowCount || spadesAceTenCount == clubsAceTenCount && spadesLowCount >= clubsLowCount
                            || spadesAceTenCount == diamondsAceTenCount && spadesLowCount >= diamondsLowCount) {
                        s = "k";
                    } else if (spadesAceTenCount == heartsAceTenCount && spadesLowCount < heartsLowCount) {
                        s = "l";
                    } else if (spadesAceTenCount == clubsAceTenCount && spadesLowCount < clubsLowCount) {
                        s = "f";
                    } else if (spadesAceTenCount == diamondsAceTenCount && spadesLowCount < diamondsLowCount) {
                        s = "c";
                    } else {
                        s = "k";
                    }
                } else if (heartsAceTenCount >= spadesAceTenCount && heartsAceTenCount >= clubsAceTenCount && heartsAceTenCount >= diamondsAceTenCount && heartsAceTenCount != 0) {
                    if (heartsAceTenCount == clubsAceTenCount && heartsLowCount >= clubsLowCount || heartsAceTenCount == diamondsAceTenCount && heartsLowCount >= diamondsLowCount) {
                        s = "l";
                    } else if (heartsAceTenCount == clubsAceTenCount && heartsLowCount < clubsLowCount) {
                        s = "f";
                    } else if (heartsAceTenCount == diamondsAceTenCount && heartsLowCount < diamondsLowCount) {
                        s = "c";
                    } else {
                        s = "l";
                    }
                } else if (clubsAceTenCount >= spadesAceTenCount && clubsAceTenCount > heartsAceTenCount && clubsAceTenCount >= diamondsAceTenCount && clubsAceTenCount != 0) {
                    // A tie with "c" on ranks 3-4 goes to "f" when its low count is at least that
                    // of "c".
                    if (clubsAceTenCount != diamondsAceTenCount || clubsLowCount >= diamondsLowCount) {
                        s = "f";
                    } else {
                        s = "c";
                    }
                } else if (diamondsAceTenCount >= spadesAceTenCount && diamondsAceTenCount >= clubsAceTenCount && diamondsAceTenCount >= heartsAceTenCount && diamondsAceTenCount != 0) {
                    s = "c";
                }
                // Only low cards are left to compare
                else {
                    // The suit with the most low cards wins; equal counts lean to "k", then "l",
                    // then "f".
                    if (spadesLowCount >= clubsLowCount && spadesLowCount >= diamondsLowCount && spadesLowCount >= heartsLowCount) {
                        s = "k";
                    } else if (heartsLowCount >= clubsLowCount && heartsLowCount >= diamondsLowCount && heartsLowCount >= spadesLowCount) {
                        s = "l";
                    } else if (clubsLowCount >= spadesLowCount && clubsLowCount >= diamondsLowCount && clubsLowCount >= heartsLowCount) {
                        s = "f";
                    } else {
                        s = "c";
                    }
                }
            }


            // Any s outside the four codes, including an empty string or a pairSuit value from an
            // unexpected card suit, stores "".
            if (s.contentEquals("k")) {
                GamePreferences.setTrumpSuit("k");

            } else if (s.contentEquals("l")) {

                GamePreferences.setTrumpSuit("l");

            } else if (s.contentEquals("f")) {
                GamePreferences.setTrumpSuit("f");

            } else if (s.contentEquals("c")) {

                GamePreferences.setTrumpSuit("c");

            } else {
                GamePreferences.setTrumpSuit("");
            }
            // Dealing starts after 3000 ms no matter what bidTimeoutMillis is. If that timeout is
            // longer, the thinking bubble hides after dealing has begun. Nothing is scheduled when
            // gameHandler is null.
            if (gameHandler != null)
                gameHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        bidPending = true;
                        dealCards();
                    }
                }, 3000);

        }

    }
    TextView scoreLabel;
    int bidTurnId;
    int bidSeat;

    /**
     * Assumes declareChoices has been allocated with at least 4 entries.
     */
    private void clearDeclareChoices() {
        for (int i4 = 0; i4 < 4; i4++) {
            declareChoices[i4] = false;
        }
    }

    private void initGame() {
        // Index 0 is a placeholder so that a card's number equals its index, for example "f-3" at
        // index 3.
        String clubs[] = {" ", "f-1", "f-2", "f-3", "f-4", "f-5", "f-6", "f-7", "f-8"};
        String spades[] = {" ", "k-1", "k-2", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8"};
        String heart[] = {" ", "c-1", "c-2", "c-3", "c-4", "c-5", "c-6", "c-7", "c-8"};
        String diamonds[] = {" ", "l-1", "l-2", "l-3", "l-4", "l-5", "l-6", "l-7", "l-8"};

        loadRobotHand(clubs, "f");
        loadRobotHand(spades, "k");
        loadRobotHand(heart, "c");
        loadRobotHand(diamonds, "l");

        initViews();

        applyLayoutSizes();

        bindPlayerViews();

        initPlayerStates(false);

        bindCardImage();

        // The handler is created before startNewRound is posted, so messageHandler exists by the
        // time the round begins.
        initPlayHandler();

        gameHandler.postDelayedOrQueue(new Runnable() {
            @Override
            public void run() {
                startNewRound();
            }
        }, 2000);
    }

    @SuppressLint("HandlerLeak")
    private void initPlayHandler() {
        messageHandler = new ActivityHandler(this, "PlayingHandler29") {
            @Override
            public void handleMessage(Message message) {
                // Message codes: 9 ends the round, 10 starts it after 2 s, 6 re-runs onResume, 5
                // starts the next round, 7 prompts a bidder, and 3 hands over a turn.
                switch (message.what) {
                    case 9:
                        // Round over — dismiss dialogs and clear the table
                        dismissDialogs();
                        scoreRound();
                        break;

                    // If gameHandler is null, onRoundStart is never scheduled and the message is
                    // dropped.
                    case 10:
                        if (gameHandler != null) {
                            gameHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    onRoundStart();
                                }
                            }, 2000);
                        }
                        break;

                    case 6:
                        onResume();
                        break;

                    case 5:
                        // Start the next round (after an optional reset)
                        if (gameOver) {
                            scoreCards.clear();
                            userTeamScore = opponentTeamScore = 0;
                            resetPointCardLayout();
                            jackpotCoins = 0;
                        }
                        resetRound();
                        if (gameHandler != null) {
                            gameHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    startNewRound();
                                }
                            }, 1000);
                        }
                        break;

                    // If message.obj is not valid JSON with "si", si stays 0, so seat 0 is the one
                    // prompted. message.obj must be non-null, since toString() is called outside
                    // the try.
                    case 7:
                        int si = 0;
                        try {
                            JSONObject jObject = new JSONObject(message.obj.toString());
                            si = jObject.getInt("si");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        promptBidder(si, 0);
                        break;

                    // j1 is a one-element array so the Runnables posted below can replace the
                    // JSONObject; a captured local has to be effectively final. A JSONException
                    // anywhere in this case stops the whole turn hand-off, because the catch sits
                    // outside all the branches.
                    case 3:
                        // Hand the turn to the seat given in "si"
                        final JSONObject[] j1 = new JSONObject[1];
                        int si3 = 0;
                        try {
                            j1[0] = new JSONObject(message.obj.toString());
                            si3 = j1[0].getInt("si");
                            // Base per-card delay in ms, shortened to 160 at the small card scale;
                            // later delays multiply it by the scale.
                            cardDelayMillis = 200;
                            if (GamePreferences.getGameSpeed() == GameUtils.speedFast) {
                                cardDelayMillis = 160;
                            }

                            // When any seat is eliminated, a seat flagged in isEliminated loses its
                            // turn. The turn moves one seat on, in the order right (1), top (2),
                            // left (3), bottom (0). It returns before any indicator is shown for
                            // the skipped seat.
                            if (anyEliminated) {
                                if (isEliminated[seatTop]) {
                                    bidIconBottom.setVisibility(View.GONE);
                                    if (si3 == seatTop) {
                                        sendBidChoice(seatLeft);
                                        return;
                                    }
                                }
                                if (isEliminated[seatRight]) {
                                    bidIconRight.setVisibility(View.GONE);
                                    if (si3 == seatRight) {
                                        sendBidChoice(seatTop);
                                        return;
                                    }
                                }
                                if (isEliminated[seatLeft]) {
                                    backgroundView.setVisibility(View.GONE);
                                    if (si3 == seatLeft) {
                                        sendBidChoice(seatBottom);
                                        return;
                                    }
                                }
                            }

                            showBidIndicator(si3);
                            setUndoVisible(View.GONE);

                            if (si3 == seatBottom) {
                                if (GamePreferences.isVibrationEnabled()) {
                                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
                                }

                                if (players.get(seatBottom).getCards().size() > 0) {
                                    // Undo is offered only when there is history to roll back. Its
                                    // base is shown only after a card has been played, and
                                    // INVISIBLE keeps its layout space otherwise.
                                    if (gameHistory.size() > 0) {
                                        findViewById(R.id.btnUndo).setVisibility(View.VISIBLE);
                                        if (cardsPlayedCount != 0) {
                                            findViewById(R.id.btnUndoBase).setVisibility(View.VISIBLE);
                                        } else {
                                            findViewById(R.id.btnUndoBase).setVisibility(View.INVISIBLE);
                                        }
                                    }

                                    // The size guard is required because leadSuitList.get(0) below
                                    // would throw on an empty list. The check only runs while
                                    // trumpOpen is false.
                                    if (!trumpOpen && leadSuitList.size() > 0) {
                                        // True when the player holds no card of the lead suit
                                        boolean missingLeadSuit = true;
                                        for (int j = 0; j < players.get(seatBottom).getCards().size(); j++) {
                                            // Only the first character of the lead card code is
                                            // compared, which is its suit letter; for example a
                                            // lead of "k-3" matches any card whose suit contains
                                            // "k".
                                            if (players.get(seatBottom).getCards().get(j).getSuit().contains(leadSuitList.get(0).substring(0, 1))) {
                                                missingLeadSuit = false;
                                                break;
                                            }
                                        }

                                        if (missingLeadSuit && !anyEliminated) {
                                            showDeclareTrumpDialog();
                                        }
                                    }
                                    setTurnState(1);
                                } else if (players.get(seatBottom).getCards().size() == 0) {
                                    Message message1 = new Message();
                                    message1.what = 9;
                                    messageHandler.sendMessage(message1);
                                }
                            } else if (si3 == seatRight) {
                                // A skipped robot seat re-posts message 3 for the next seat
                                // through gameHandler with zero delay rather than recursing. This
                                // lets the hand-off wait in the queue while the handlers are
                                // paused. turnSeat is set to that next seat first.
                                if (anyEliminated && isEliminated[seatRight]) {
                                    if (gameHandler != null) {
                                        gameHandler.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                turnSeat = seatTop;
                                                j1[0] = new JSONObject();
                                                try {
                                                    j1[0].put("si", seatTop);
                                                    Message message = new Message();
                                                    message.obj = j1[0];
                                                    message.what = 3;
                                                    messageHandler.sendMessage(message);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 0);
                                    }
                                } else {
                                    if (gameHandler != null) {
                                        // Robot turns take two delays: cardDelayMillis * card
                                        // scale before choosing, then the same amount plus
                                        // cardDistributionDelayMillis before throwing. For
                                        // example, with a scale of 2 and no trump delay, the throw
                                        // lands 400 ms and then 200 + 400 = 600 ms later.
                                        gameHandler.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {

                                                if (players.get(seatRight).getCards().size() > 0) {

                                                    int cardDistributionDelayMillis = 200;
                                                    // getTrumpDelay is used only when following an
                                                    // existing lead with no seat eliminated; otherwise
                                                    // the extra wait stays at 200 ms.
                                                    if (!trumpOpen && leadSuitList.size() > 0) {
                                                        if (!anyEliminated) {
                                                            cardDistributionDelayMillis = getTrumpDelay(seatRight, players.get(seatRight).getCards());
                                                        }
                                                    }
                                                    // A new CardThrower is built on every turn, so it
                                                    // always sees the seat's current hand and the
                                                    // current trumpOpen and bidWinnerSeat.
                                                    cardPlayer = new CardThrower(PlayingActivity.this, seatRight, players.get(seatRight).getCards(), trumpOpen, bidWinnerSeat);
                                                    final Card card = cardPlayer.chooseCard();
                                                    final String cardTobeThrown = card.getCardsParam();
                                                    // The lead is recorded here, before the delayed
                                                    // throwCard runs, so thrownCards is still empty for
                                                    // the first throw of a trick. add(0, ...) keeps the
                                                    // newest lead at index 0, which is what the suit
                                                    // checks read.
                                                    if (thrownCards.size() == 0) {
                                                        leadSuitList.add(0, cardTobeThrown);
                                                    }
                                                    if (gameHandler != null) {
                                                        gameHandler.postDelayedOrQueue(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                throwCard(seatRight, card);
                                                            }
                                                        }, (long) (cardDistributionDelayMillis + (cardDelayMillis * GamePreferences.getGameSpeed())));
                                                    }
                                                } else {
                                                    // A robot with an empty hand ends the round through
                                                    // message 9 instead of throwing.
                                                    Message message1 = new Message();
                                                    message1.what = 9;
                                                    messageHandler.sendMessage(message1);
                                                }
                                            }
                                        }, (long) (cardDelayMillis * GamePreferences.getGameSpeed()));
                                    }
                                }

                            } else if (si3 == seatTop) {
                                if (anyEliminated && isEliminated[seatTop]) {
                                    if (gameHandler != null) {
                                        gameHandler.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                turnSeat = seatLeft;
                                                j1[0] = new JSONObject();
                                                try {
                                                    j1[0].put("si", seatLeft);
                                                    Message message = new Message();
                                                    message.obj = j1[0];
                                                    message.what = 3;
                                                    messageHandler.sendMessage(message);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 0);
                                    }
                                } else {
                                    if (gameHandler != null) {
                                        gameHandler.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (players.get(seatTop).getCards().size() > 0) {
                                                    int cardDistributionDelayMillis = 200;
                                                    if (!trumpOpen && leadSuitList.size() > 0) {
                                                        if (!anyEliminated) {
                                                            cardDistributionDelayMillis = getTrumpDelay(seatTop, players.get(seatTop).getCards());
                                                        }
                                                    }
                                                    cardPlayer = new CardThrower(PlayingActivity.this, seatTop, players.get(seatTop).getCards(), trumpOpen, bidWinnerSeat);
                                                    final Card card = cardPlayer.chooseCard();
                                                    final String cardTobeThrown = card.getCardsParam();
                                                    if (thrownCards.size() == 0) {
                                                        leadSuitList.add(0, cardTobeThrown);
                                                    }

                                                    if (gameHandler != null) {
                                                        gameHandler.postDelayedOrQueue(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                throwCard(seatTop, card);
                                                            }
                                                        }, (long) (cardDistributionDelayMillis + (cardDelayMillis * GamePreferences.getGameSpeed())));
                                                    }
                                                } else {
                                                    Message message1 = new Message();
                                                    message1.what = 9;
                                                    messageHandler.sendMessage(message1);
                                                }

                                            }
                                        }, (long) (cardDelayMillis * GamePreferences.getGameSpeed()));
                                    }

                                }
                            } else if (si3 == seatLeft) {
                                if (anyEliminated && isEliminated[seatLeft]) {
                                    if (gameHandler != null) {
                                        gameHandler.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                turnSeat = seatBottom;
                                                j1[0] = new JSONObject();
                                                try {
                                                    j1[0].put("si", seatBottom);
                                                    Message message = new Message();
                                                    message.obj = j1[0];
                                                    message.what = 3;
                                                    messageHandler.sendMessage(message);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 0);
                                    }
                                } else {
                                    if (gameHandler != null) {
                                        gameHandler.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (players.get(seatLeft).getCards().size() > 0) {
                                                    int cardDistributionDelayMillis = 200;
                                                    if (!trumpOpen && leadSuitList.size() > 0) {
                                                        if (!anyEliminated) {
                                                            cardDistributionDelayMillis = getTrumpDelay(seatLeft, players.get(seatLeft).getCards());
                                                        }
                                                    }
                                                    cardPlayer = new CardThrower(PlayingActivity.this, seatLeft, players.get(seatLeft).getCards(), trumpOpen, bidWinnerSeat);
                                                    final Card card = cardPlayer.chooseCard();
                                                    final String cardTobeThrown = card.getCardsParam();
                                                    if (thrownCards.size() == 0) {
                                                        leadSuitList.add(0, cardTobeThrown);
                                                    }
                                                    if (gameHandler != null) {
                                                        gameHandler.postDelayedOrQueue(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                throwCard(seatLeft, card);
                                                            }
                                                        }, (long) (cardDistributionDelayMillis + (cardDelayMillis * GamePreferences.getGameSpeed())));
                                                    }
                                                } else {
                                                    Message message1 = new Message();
                                                    message1.what = 9;
                                                    messageHandler.sendMessage(message1);
                                                }
                                            }
                                        }, (long) (cardDelayMillis * GamePreferences.getGameSpeed()));
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Pauses or resumes both handlers together; each is null-checked since messageHandler is
     * static and only set in initPlayHandler.
     */
    private void setHandlersPaused(boolean z) {
        if (z) {
            if (gameHandler != null) {
                gameHandler.pause();
            }
            if (messageHandler != null) {
                messageHandler.pause();
            }
        } else {
            if (gameHandler != null) {
                gameHandler.resume();
            }
            if (messageHandler != null) {
                messageHandler.resume();
            }
        }
    }

    /**
     * Asks the bottom seat whether to double. Every size is a scaled reference value, and widths
     * follow the scaled height to keep the aspect ratio. For example, if scaleByHeight(228) gives 456, the
     * frame is 400 * 456 / 228 = 800 wide.
     */
    private void showDoubleDialog(String message) {
        final Dialog declineDialog = new Dialog(PlayingActivity.this, R.style.Theme_Transparent);
        declineDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        declineDialog.setContentView(R.layout.singlehandplaying);
        declineDialog.setCancelable(false);

        WindowManager.LayoutParams wmlp = declineDialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.UpDownInterpolatorAnimation;

        int base = 228;
        int frmMainheight = scaleByHeight(base);
        int frmMainWidth = 400 * frmMainheight / base;

        FrameLayout.LayoutParams frmMainParams = (FrameLayout.LayoutParams) declineDialog.findViewById(R.id.frm_main).getLayoutParams();
        frmMainParams.width = frmMainWidth;
        frmMainParams.height = frmMainheight;

        // base is reused as the reference for each block, so the margins are 12/17 and 35/17 of
        // the scaled 17.
        base = 17;
        int marR = scaleByHeight(base);

        TextView tvDialogTitle = (TextView) declineDialog.findViewById(R.id.DialogTitle);
        FrameLayout.LayoutParams frameLayoutParam = (FrameLayout.LayoutParams) tvDialogTitle.getLayoutParams();
        frameLayoutParam.topMargin = 12 * marR / base;
        frameLayoutParam.leftMargin = 35 * marR / base;

        applyTextStyle(tvDialogTitle, 20);
        tvDialogTitle.setText(R.string.title_call_double);

        base = 105;
        int dialogContentheight = scaleByHeight(base);
        int dialogContentwidth = 240 * dialogContentheight / base;

        FrameLayout.LayoutParams dialogContentParams = (FrameLayout.LayoutParams) declineDialog.findViewById(R.id.DialogContent).getLayoutParams();
        dialogContentParams.width = dialogContentwidth;
        dialogContentParams.height = dialogContentheight;
        dialogContentParams.bottomMargin = 13 * dialogContentheight / base;
        dialogContentParams.leftMargin = 15 * dialogContentheight / base;
        declineDialog.findViewById(R.id.DialogContent).setPadding(scaleByHeight(3), scaleByHeight(3), scaleByHeight(3), scaleByHeight(3));


        TextView tvDialogtMessage = (TextView) declineDialog.findViewById(R.id.DialogtMessage);
        applyTextStyle(tvDialogtMessage, 17);
        tvDialogtMessage.setText("" + message);

        int marB = scaleByHeight(30);


        FrameLayout.LayoutParams linbtnParams = (FrameLayout.LayoutParams) declineDialog.findViewById(R.id.linbtn).getLayoutParams();
        linbtnParams.bottomMargin = marB;

        // Button width keeps the 86:33 ratio to the scaled height, and the NO margins use the same
        // reference.
        base = 33;
        marB = scaleByHeight(base);
        int btnHeigth = marB;
        int btnWidth = 86 * marB / base;

        LinearLayout.LayoutParams btnYESParams = (LinearLayout.LayoutParams) declineDialog.findViewById(R.id.YES).getLayoutParams();
        btnYESParams.width = btnWidth;
        btnYESParams.height = btnHeigth;

        LinearLayout.LayoutParams btnNOParams = (LinearLayout.LayoutParams) declineDialog.findViewById(R.id.NO).getLayoutParams();
        btnNOParams.width = btnWidth;
        btnNOParams.height = btnHeigth;
        btnNOParams.leftMargin = 35 * marB / base;
        btnNOParams.rightMargin = 10 * marB / base;

        TextView tvNO = (TextView) declineDialog.findViewById(R.id.NO);
        applyTextStyle(tvNO, 15);
        tvNO.setText("NO");
        tvNO.setPadding(0, 0, 0, scaleByHeight(1));

        TextView tvYES = (TextView) declineDialog.findViewById(R.id.YES);
        applyTextStyle(tvYES, 15);
        tvYES.setText("YES");
        tvYES.setPadding(0, 0, 0, scaleByHeight(1));

        tvYES.setVisibility(View.VISIBLE);
        tvNO.setVisibility(View.VISIBLE);

        // set YES button values
        tvYES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // lastDialogClickTime is shared by YES and NO, so any tap blocks both buttons for 1000 ms.
                if (SystemClock.elapsedRealtime() - lastDialogClickTime < 1000) {
                    return;
                } else {
                    lastDialogClickTime = SystemClock.elapsedRealtime();
                }

                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);

                doubled = true;

                // With both bid totals under 23 the bet settles at once. Otherwise dealing is set,
                // and the dialog closes 1 s later with the re-double notice.
                if (leftBidPoints < 23 && rightBidPoints < 23) {
                    dealing = false;
                    settleBet();
                    declineDialog.cancel();
                } else {
                    dealing = true;
                    if (gameHandler != null) {
                        gameHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                declineDialog.cancel();
                                showRedoubleDialog("OPPONENT CALLED RE-DOUBLE ", seatRight);
                            }
                        }, 1000);
                    }
                }
            }
        });

        // set NO button values
        tvNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (SystemClock.elapsedRealtime() - lastDialogClickTime < 1000) {
                    return;
                } else {
                    lastDialogClickTime = SystemClock.elapsedRealtime();
                }

                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);

                // Dealing is delayed 1500 ms, while the dialog closes right away.
                doubled = false;
                if (gameHandler != null) {
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            dealCards();
                        }
                    }, 1500);
                }
                declineDialog.cancel();

            }
        });
        // The dialog is not shown on a finishing activity, because its window would have nothing
        // to attach to.
        if (!isFinishing()) {
            if (!declineDialog.isShowing()) {
                // The window is kept non-focusable while it shows and copies the activity's system
                // UI flags before focus is restored. This stops showing the dialog from bringing
                // back hidden system bars.
                declineDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                declineDialog.show();
                declineDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                declineDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                overridePendingTransition(R.anim.outfromleft, 0);
            }
        }
    }

    /**
     * Moves the dealer icon to the window position of the anchor for dealerSeat. If no seat
     * matches, or layout has not happened yet, the position stays at (0, 0).
     */
    private void placeDealerIcon() {
        int[] location = new int[2];

        if (dealerSeat == seatBottom) {
            View view = findViewById(R.id.tvUserBottomDealericon);
            view.getLocationInWindow(location);
        } else if (dealerSeat == seatLeft) {
            View viewLeft = findViewById(R.id.tvUserLeftDealericon);
            viewLeft.getLocationInWindow(location);
        } else if (dealerSeat == seatRight) {
            View viewRight = findViewById(R.id.tvUserRightDealericon);
            viewRight.getLocationInWindow(location);
        } else if (dealerSeat == seatTop) {
            View viewTop = findViewById(R.id.tvUserTopDealericon);
            viewTop.getLocationInWindow(location);
        }
        if (dealerIcon != null) {
            dealerIcon.setX(location[0]);
            dealerIcon.setY(location[1]);
        }
    }
    private ImageView trump;
    private ImageView instructionCard;
    FrameLayout seeCardLayout;

    /* ********** Variable ********** */

    long jackpotCoins = 0;
    public Map<Integer, Card> seatCards = new LinkedHashMap<>();
    private int userTeamScore;
    private int opponentTeamScore;
    String pendingMessage;
    boolean userTeamWon;
    boolean opponentTeamWon;
    boolean royalPairConfirmed;
    int pointMultiplier;

    /**
     * Shows the redouble dialog and settles the bet with the player's answer
     */

    private void showRedoubleDialog(String title, int callerSeat) {

        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.singlehandplaying);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        int iHG = 228;

        int frmMainWidth = 400;
        int iTemp = scaleByHeight(iHG);

        View frameLayout = dialog.findViewById(R.id.frm_main);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        // Width keeps the 400:228 design ratio to the scaled height. Multiplying before dividing
        // limits integer truncation: a height of 456 gives a width of 800.
        layoutParams.width = frmMainWidth * iTemp / iHG;
        layoutParams.height = iTemp;

        int iHTitle = 17;

        TextView dialogTitle = dialog.findViewById(R.id.DialogTitle);
        iTemp = scaleByHeight(iHTitle);
        layoutParams = (FrameLayout.LayoutParams) dialogTitle.getLayoutParams();
        // Margins are 12/17 and 35/17 of the scaled title height.
        layoutParams.topMargin = iTemp * 12 / iHTitle;
        layoutParams.leftMargin = iTemp * 35 / iHTitle;
        applyTitleStyle(dialogTitle, 20);
        dialogTitle.setText(R.string.title_call_redouble);


        int iContentVH = 105;
        int iContentVW = 240;
        int iContentVB = 13;


        int iContentMTemp = 15;


        iTemp = scaleByHeight(iContentVH);

        View dialogContent = dialog.findViewById(R.id.DialogContent);
        layoutParams = (FrameLayout.LayoutParams) dialogContent.getLayoutParams();
        // The content box keeps the 240:105 design ratio. Its margins scale from the same height.
        layoutParams.width = iContentVW * iTemp / iContentVH;
        layoutParams.height = iTemp;
        layoutParams.bottomMargin = iContentVB * iTemp / iContentVH;
        layoutParams.leftMargin = iContentMTemp * iTemp / iContentVH;


        dialog.findViewById(R.id.DialogContent).setPadding(scaleByHeight(3), scaleByHeight(3), scaleByHeight(3), scaleByHeight(3));

        int iHDMessage = 17;

        TextView message = dialog.findViewById(R.id.DialogtMessage);
        applyTextStyle(message, iHDMessage);

        message.setText("" + title);


        int bottomMarginButtons = 30;
        int iHButton = 33, iWYesbutton = 86, iWNobutton = 86;

        layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.linbtn).getLayoutParams();
        layoutParams.bottomMargin = scaleByHeight(bottomMarginButtons);

        iTemp = scaleByHeight(iHButton);
        View yesButton = dialog.findViewById(R.id.YES);
        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) yesButton.getLayoutParams();
        // Buttons keep an 86:33 design ratio. Margins scale from the button height.
        buttonParams.width = iWYesbutton * iTemp / iHButton;
        buttonParams.height = iTemp;
        View noButton = dialog.findViewById(R.id.NO);
        buttonParams = (LinearLayout.LayoutParams) noButton.getLayoutParams();
        buttonParams.width = iWNobutton * iTemp / iHButton;
        buttonParams.height = iTemp;
        buttonParams.leftMargin = 35 * iTemp / iHButton;
        buttonParams.rightMargin = 10 * iTemp / iHButton;

        TextView no = dialog.findViewById(R.id.NO);

        int iHLabel = 15;
        int iHPadding = 1;

        applyTextStyle(no, iHLabel);
        no.setPadding(0, 0, 0, scaleByHeight(iHPadding));
        no.setText("NO");


        TextView yes = dialog.findViewById(R.id.YES);
        applyTextStyle(yes, iHLabel);
        yes.setPadding(0, 0, 0, scaleByHeight(iHPadding));
        yes.setText("YES");


        // The right seat only gets an OK to acknowledge. The bottom seat chooses YES or NO. Other
        // seats keep both buttons with their default visibility.
        if (callerSeat == seatRight) {
            yes.setText("OK");
            yes.setVisibility(View.VISIBLE);
            no.setVisibility(View.GONE);
        } else if (callerSeat == seatBottom) {
            yes.setText("YES");
            no.setText("NO");
            yes.setVisibility(View.VISIBLE);
            no.setVisibility(View.VISIBLE);
        }
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last accepted tap are ignored. lastClickTime is
                // shared by every dialog button in this activity.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                // A redouble also forces the multiplier to 4 in scoreRound.
                hasRedoubled = true;
                settleBet();
                dialog.cancel();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                hasRedoubled = false;
                settleBet();
                dialog.cancel();
            }
        });
        // Showing a dialog on a finishing activity throws, so it is skipped then.
        if (!isFinishing()) {
            if (!dialog.isShowing()) {
                // Keeping the dialog unfocusable while it is shown stops it from resetting the
                // activity's system UI flags. The flags are copied across and focus is then
                // restored so the buttons work.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.show();
                dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                overridePendingTransition(R.anim.outfromleft, 0);
            }
        }
    }

    /**
     * Animates dealer button to new bidder position
     */
    private void animateDealerIcon() {
        int metrix = scaleByHeight(19);
        int iHDealer = 19, iWDealr = 17;
        int[] coordinates = new int[2];
        // If dealerSeat matches no seat, coordinates stay 0,0 and the icon moves to the
        // window origin.
        if (dealerSeat == seatBottom) {
            View view = findViewById(R.id.tvUserBottomDealericon);
            view.getLocationInWindow(coordinates);
        } else if (dealerSeat == seatLeft) {
            View view = findViewById(R.id.tvUserLeftDealericon);
            view.getLocationInWindow(coordinates);
        } else if (dealerSeat == seatRight) {
            View view = findViewById(R.id.tvUserRightDealericon);
            view.getLocationInWindow(coordinates);
        } else if (dealerSeat == seatTop) {
            View view = findViewById(R.id.tvUserTopDealericon);
            view.getLocationInWindow(coordinates);
        }

        // Width is 17/19 of metrix and height equals metrix, keeping the icon's 17:19 shape.
        dealerIcon.setLayoutParams(new FrameLayout.LayoutParams(metrix * iWDealr / iHDealer, iHDealer * metrix / iHDealer));
        dealerIcon.setVisibility(View.VISIBLE);
        dealerIcon.setRotationX(35);
        dealerIcon.bringToFront();
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat(View.X, coordinates[0]);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat(View.Y, coordinates[1]);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(dealerIcon, holder1, holder2);
        // With a zero animationDuration the icon jumps straight to the target.
        animator.setDuration(animationDuration);
        // The target position, captured for the end listener.
        float targetX = coordinates[0];
        float targetY = coordinates[1];

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // onAnimationEnd also runs after a cancel, so the icon is pinned on the target
                // even when the animation is cut short.
                dealerIcon.setX(targetX);
                dealerIcon.setY(targetY);
            }
        });
        animator.start();
    }
    /**
     * Shows the royal pair dialog and adjusts the bid of the bidding seat
     */

    final void showRoyalPairDialog(String title, int callerSeat) {
        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.singlehandplaying);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;


        int iHG = 228;

        int frmMainWidth = 400;
        int iTemp = scaleByHeight(iHG);

        View frameLayout = dialog.findViewById(R.id.frm_main);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParams.width = frmMainWidth * iTemp / iHG;
        layoutParams.height = iTemp;


        int iHTitle = 17;

        TextView dialogTitle = dialog.findViewById(R.id.DialogTitle);
        iTemp = scaleByHeight(iHTitle);
        layoutParams = (FrameLayout.LayoutParams) dialogTitle.getLayoutParams();
        layoutParams.topMargin = iTemp * 12 / iHTitle;
        layoutParams.leftMargin = iTemp * 35 / iHTitle;

        applyTitleStyle(dialogTitle, 20);
        dialogTitle.setText(R.string.title_royal_pair);

        int iContentVH = 105;
        int iContentVW = 240;
        int iContentVB = 13;
        int iContentMTemp = 15;


        iTemp = scaleByHeight(iContentVH);

        View dialogContent = dialog.findViewById(R.id.DialogContent);
        layoutParams = (FrameLayout.LayoutParams) dialogContent.getLayoutParams();
        layoutParams.width = iContentVW * iTemp / iContentVH;
        layoutParams.height = iTemp;
        layoutParams.bottomMargin = iContentVB * iTemp / iContentVH;
        layoutParams.leftMargin = iContentMTemp * iTemp / iContentVH;


        dialog.findViewById(R.id.DialogContent).setPadding(scaleByHeight(7), scaleByHeight(3), scaleByHeight(7), scaleByHeight(3));


        int iHDMessage = 17;

        TextView message = dialog.findViewById(R.id.DialogtMessage);
        applyTextStyle(message, iHDMessage);

        message.setText(title);


        int bottomMarginButtons = 30;
        int iHButton = 33, iWYesbutton = 86, iWNobutton = 86;

        layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.linbtn).getLayoutParams();
        layoutParams.bottomMargin = scaleByHeight(bottomMarginButtons);


        iTemp = scaleByHeight(iHButton);
        View yesButton = dialog.findViewById(R.id.YES);
        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) yesButton.getLayoutParams();
        buttonParams.width = iWYesbutton * iTemp / iHButton;
        buttonParams.height = iTemp;
        View noButton = dialog.findViewById(R.id.NO);
        buttonParams = (LinearLayout.LayoutParams) noButton.getLayoutParams();
        buttonParams.width = iWNobutton * iTemp / iHButton;
        buttonParams.height = iTemp;
        buttonParams.leftMargin = 35 * iTemp / iHButton;
        buttonParams.rightMargin = 10 * iTemp / iHButton;

        TextView no = dialog.findViewById(R.id.NO);
        int iHLabel = 15;
        applyTextStyle(no, iHLabel);
        no.setText("NO");
        int iHPadding = 1;
        no.setPadding(0, 0, 0, scaleByHeight(iHPadding));

        TextView yes = dialog.findViewById(R.id.YES);
        applyTextStyle(yes, iHLabel);
        yes.setText("OK");
        yes.setPadding(0, 0, 0, scaleByHeight(iHPadding));

        // Only OK is offered, so the NO listener below is never reachable while NO is gone.
        yes.setVisibility(View.VISIBLE);
        no.setVisibility(View.GONE);

        // Hide the bid indicator boxes
        bidTextLeft.setVisibility(View.GONE);
        partnerLabel.setVisibility(View.GONE);
        bidTextRight.setVisibility(View.GONE);
        bidTextBottom.setVisibility(View.GONE);

        // The title is overwritten here. If bidWinnerSeat or callerSeat is not one of the four
        // seats, no branch runs and the message stays empty.
        message.setText("");
        if (callerSeat == seatRight || callerSeat == seatLeft) {
            // Opponents hold the pair: an opponent bid drops by 4, our bid rises by 4
            if (bidWinnerSeat == seatRight) {
                // An opponent bid above 20 drops by 4; anything at or below 20 becomes 16. So 24
                // gives 20, 21 gives 17, and 19 or 18 both give 16.
                if (rightBid > 20) {
                    rightBid -= 4;
                    message.setText(title + ",\n OPPONENT BID DECREASE TO " + rightBid);
                } else {
                    rightBid = 16;
                    message.setText(title + ",\n OPPONENT BID DECREASE TO " + rightBid);
                }
                // currentBid must follow the adjusted bid, because scoreRound finds the bidding
                // team by matching a seat's bid against currentBid.
                currentBid = rightBid;
            } else if (bidWinnerSeat == seatLeft) {
                if (leftBid > 20) {
                    leftBid -= 4;
                    message.setText(title + ",\n OPPONENT BID DECREASE TO " + leftBid);
                } else {
                    leftBid = 16;
                    message.setText(title + ",\n OPPONENT BID DECREASE TO " + leftBid);
                }
                currentBid = leftBid;
            } else if (bidWinnerSeat == seatBottom) {
                // Our bid below 24 rises by 4; anything from 24 up becomes 28. So 20 gives 24 and
                // 23 gives 27, but 26 only reaches 28.
                if (bottomBid < 24) {
                    bottomBid += 4;
                    message.setText(title + ",\n YOUR BID INCREASE TO " + bottomBid);
                } else {
                    bottomBid = 28;
                    message.setText(title + ",\n YOUR BID INCREASE TO " + bottomBid);
                }
                currentBid = bottomBid;
            } else if (bidWinnerSeat == seatTop) {
                if (topBid < 24) {
                    topBid += 4;
                    message.setText(title + ",\nYOUR BID INCREASE TO " + topBid);
                } else {
                    topBid = 28;
                    message.setText(title + ",\nYOUR BID INCREASE TO " + topBid);
                }
                currentBid = topBid;
            }
        } else if (callerSeat == seatTop || callerSeat == seatBottom) {
            // Our team holds the pair: our bid drops by 4, an opponent bid rises by 4
            if (bidWinnerSeat == seatTop) {
                if (topBid > 20) {
                    topBid -= 4;
                    message.setText(title + ",\n YOUR BID DECREASE TO " + topBid);
                } else {
                    topBid = 16;
                    message.setText(title + ",\n YOUR BID DECREASE TO " + topBid);
                }
                currentBid = topBid;
            } else if (bidWinnerSeat == seatBottom) {
                if (bottomBid > 20) {
                    bottomBid -= 4;
                    message.setText(title + ",\n YOUR BID DECREASE TO " + bottomBid);
                } else {
                    bottomBid = 16;
                    message.setText(title + ",\n YOUR BID DECREASE TO " + bottomBid);
                }
                currentBid = bottomBid;
            } else if (bidWinnerSeat == seatRight) {
                if (rightBid < 24) {
                    rightBid += 4;
                    message.setText(title + ",\n OPPONENT BID INCREASE TO " + rightBid);
                } else {
                    rightBid = 28;
                    message.setText(title + ",\n OPPONENT BID INCREASE TO " + rightBid);
                }
                currentBid = rightBid;
            } else if (bidWinnerSeat == seatLeft) {
                if (leftBid < 24) {
                    leftBid += 4;
                    message.setText(title + ",\n OPPONENT BID INCREASE TO " + leftBid);
                } else {
                    leftBid = 28;
                    message.setText(title + ",\n OPPONENT BID INCREASE TO " + leftBid);
                }
                currentBid = leftBid;
            }
        }

        bidText.setText("BID : " + currentBid);
        // Show the name of the bidding player
        if (bidWinnerSeat == seatBottom) {
            betText.setText(players.get(seatBottom).getName());
        } else if (bidWinnerSeat == seatRight) {
            betText.setText(players.get(seatRight).getName());
        } else if (bidWinnerSeat == seatLeft) {
            betText.setText(players.get(seatLeft).getName());
        } else if (bidWinnerSeat == seatTop) {
            betText.setText(players.get(seatTop).getName());
        }

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);

                dialog.cancel();
                // This flag is the only thing OK changes. The bid was already adjusted.
                royalPairConfirmed = true;
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                dialog.cancel();
            }
        });
        if (!isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.show();
                dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                overridePendingTransition(R.anim.outfromleft, 0);
            }
        }
    }

    /**
     * Calculates and displays the score after a round ends
     */
    private void scoreRound() {
        roundOver = true;
        showBidIndicator(-1);
        pointMultiplier = 0;
        userTeamWon = opponentTeamWon = false;

        // Multiplier order: dealing or a redouble gives 4, a double gives 2, an elimination gives
        // 3, otherwise 1. A double wins over an elimination.
        if (!dealing && !hasRedoubled) {

            if (doubled || hasDoubled) {
                pointMultiplier = 2;
            } else {
                if (anyEliminated) {
                    pointMultiplier = 3;
                } else {
                    pointMultiplier = 1;
                }
            }
        } else {
            pointMultiplier = 4;
        }

        // Under an elimination, a penalty of 1 costs that team the multiplier and flags the other
        // team as winner. Otherwise the first allowed team gains it.
        if (anyEliminated) {

            if (opponentTeamTricks == 1 && isSeatAllowed(seatBottom)) {
                opponentTeamWon = true;
                userTeamScore -= pointMultiplier;
                showPointCard(seatBottom, userTeamScore);
            } else if (userTeamTricks == 1 && isSeatAllowed(seatLeft)) {
                userTeamWon = true;
                opponentTeamScore -= pointMultiplier;
                showPointCard(seatRight, opponentTeamScore);
            } else {
                if (isSeatAllowed(seatBottom)) {
                    userTeamWon = true;
                    userTeamScore += pointMultiplier;
                    showPointCard(seatBottom, userTeamScore);
                } else if (isSeatAllowed(seatLeft)) {
                    opponentTeamWon = true;
                    opponentTeamScore += pointMultiplier;
                    showPointCard(seatRight, opponentTeamScore);
                }
            }

        } else if (bottomBid == currentBid || topBid == currentBid) {
            // Reaching the bid counts as making it: with currentBid 18, exactly 18 points wins.
            if (userTeamPoints >= currentBid) {
                userTeamWon = true;
                userTeamScore += pointMultiplier;
                showPointCard(seatBottom, userTeamScore);
            } else {
                opponentTeamWon = true;
                userTeamScore -= pointMultiplier;
                showPointCard(seatBottom, userTeamScore);
            }
        } else if (rightBid == currentBid || leftBid == currentBid) {
            if (opponentTeamPoints >= currentBid) {
                opponentTeamWon = true;
                opponentTeamScore += pointMultiplier;
                showPointCard(seatRight, opponentTeamScore);
            } else {
                userTeamWon = true;
                opponentTeamScore -= pointMultiplier;
                showPointCard(seatRight, opponentTeamScore);
            }
        }

        TextView stars1 = (TextView) findViewById(R.id.tvTopUserPointCard);

        String totalPoints = "" + String.valueOf("Your : " + userTeamScore);
        stars1.setText(totalPoints);

        TextView stars3 = findViewById(R.id.tvTopOpponentPointCard);
        String total2 = "" + String.valueOf("Oppo. : " + opponentTeamScore);
        stars3.setText(total2);

        if (userTeamWon) {
            playSoundEffect(SoundManager.gameWinnerSound);
            showWinner(seatBottom, (ImageView) findViewById(R.id.ivGlowB), (ImageView) findViewById(R.id.ivRingB));
            showWinner(seatTop, (ImageView) findViewById(R.id.ivGlowT), (ImageView) findViewById(R.id.ivRingT));


        } else if (opponentTeamWon) {
            playSoundEffect(SoundManager.gameWinnerSound);
            showWinner(seatRight, (ImageView) findViewById(R.id.ivGlowR), (ImageView) findViewById(R.id.ivRingR));
            showWinner(seatLeft, (ImageView) findViewById(R.id.ivGlowL), (ImageView) findViewById(R.id.ivRingL));
        }
        Boolean isWon = false;
        if (userTeamWon) {

            // The jackpot stays while all scores are strictly between -6 and 6. Once any score
            // reaches 6 or -6 it joins totalBet. Example: totalBet 1000 and jackpot 500 make
            // totalBet 1500, and 750 goes to the balance and to jackpotPayout.
            if (userTeamScore < 6 && userTeamScore > -6 && opponentTeamScore < 6 && opponentTeamScore > -6) {
                utility.GameUtils.pendingReward += totalBet / 2;
            } else {
                totalBet += jackpotCoins;
                isWon = true;
                utility.GameUtils.pendingReward += totalBet / 2;
                // The long jackpot is cast to int for the counter animation, so values above
                // Integer.MAX_VALUE would wrap.
                animateNumberText((int) jackpotCoins, 0, (TextView) findViewById(R.id.tvJackPotCoinValue));
                jackpotCoins = 0;
            }
            // The balance gets half of totalBet, which includes the jackpot when it was just
            // added.
            GamePreferences.setBalance(GamePreferences.getBalance() + (totalBet / 2));
            showSplitAmounts(seatBottom);
            showGameEndAchievements(userTeamWon, isWon);
        } else {
            // On a loss the jackpot is still folded into totalBet and reset, but nothing is
            // credited to the balance.
            if (userTeamScore >= 6 || userTeamScore <= -6 || opponentTeamScore >= 6 || opponentTeamScore <= -6) {
                totalBet += jackpotCoins;
                animateNumberText((int) jackpotCoins, 0, (TextView) findViewById(R.id.tvJackPotCoinValue));
                jackpotCoins = 0;

            }
            showSplitAmounts(seatLeft);
            showGameEndAchievements(userTeamWon, false);
        }
        bidMade = userTeamWon;
        jackpotWon = isWon;

        gameHandler.postDelayedOrQueue(new Runnable() {
            @Override
            public void run() {
                centerMessage.setVisibility(View.INVISIBLE);
            }
        }, 3000);

        ScoreCard scoreCard = new ScoreCard();
        // Set to the 1-based position this card will take in scoreCards.
        scoreCard.setTotalScore(scoreCards.size() + 1);
        scoreCard.setCompleted(userTeamWon);
        if (userTeamWon) {
            // Each winner is recorded with half of totalBet, and each loser with bet. If neither
            // team flag is set, no bonus points are recorded.
            scoreCard.setBonusPoints(seatBottom, (int) (totalBet / 2));
            scoreCard.setBonusPoints(seatTop, (int) (totalBet / 2));
            scoreCard.setBonusPoints(seatRight, (int) bet);
            scoreCard.setBonusPoints(seatLeft, (int) bet);
        } else if (opponentTeamWon) {
            scoreCard.setBonusPoints(seatRight, (int) (totalBet / 2));
            scoreCard.setBonusPoints(seatLeft, (int) (totalBet / 2));
            scoreCard.setBonusPoints(seatBottom, (int) bet);
            scoreCard.setBonusPoints(seatTop, (int) bet);
        }
        // Only the bidding seat gets hand points, equal to currentBid. While bidWinnerSeat is still
        // 4, no hand points are set at all.
        if (bidWinnerSeat == seatBottom) {
            scoreCard.setHandPoints(seatBottom, currentBid);
            scoreCard.setHandPoints(seatTop, 0);
            scoreCard.setHandPoints(seatRight, 0);
            scoreCard.setHandPoints(seatLeft, 0);
        } else if (bidWinnerSeat == seatTop) {
            scoreCard.setHandPoints(seatTop, currentBid);
            scoreCard.setHandPoints(seatBottom, 0);
            scoreCard.setHandPoints(seatRight, 0);
            scoreCard.setHandPoints(seatLeft, 0);
        } else if (bidWinnerSeat == seatLeft) {
            scoreCard.setHandPoints(seatLeft, currentBid);
            scoreCard.setHandPoints(seatTop, 0);
            scoreCard.setHandPoints(seatRight, 0);
            scoreCard.setHandPoints(seatBottom, 0);
        } else if (bidWinnerSeat == seatRight) {
            scoreCard.setHandPoints(seatRight, currentBid);
            scoreCard.setHandPoints(seatTop, 0);
            scoreCard.setHandPoints(seatBottom, 0);
            scoreCard.setHandPoints(seatLeft, 0);
        }
        // seatScores is indexed by seat number, so it needs at least 4 entries for seats 0 to 3.
        scoreCard.setTrickPoints(seatRight, seatScores[seatRight]);
        scoreCard.setTrickPoints(seatTop, seatScores[seatTop]);
        scoreCard.setTrickPoints(seatBottom, seatScores[seatBottom]);
        scoreCard.setTrickPoints(seatLeft, seatScores[seatLeft]);

        scoreCards.add(scoreCard);
        // This fires at 2.1 s, before the 3 s hide of the center message, and only if
        // messageHandler exists.
        gameHandler.postDelayedOrQueue(new Runnable() {
            public void run() {
                if (messageHandler != null) {
                    Message message = new Message();
                    message.what = 10;
                    messageHandler.sendMessage(message);
                }
            }
        }, 2100);

    }
    TextView titleView;

    private void showConfirmDialog(String message) {
        Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        // Feature 1 is FEATURE_NO_TITLE.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.singlehandplaying);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        // All sizes are scaled from one base value and keep fixed ratios. For example, if
        // scaleByHeight(228) gives 228, the frame is 400 x 228.
        int size = scaleByHeight(228);
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frm_main).getLayoutParams();
        frameParams.width = size * 400 / 228;
        frameParams.height = size;
        TextView textView = (TextView) dialog.findViewById(R.id.DialogTitle);
        size = scaleByHeight(17);
        frameParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        frameParams.topMargin = size * 12 / 17;
        frameParams.leftMargin = size * 35 / 17;
        applyTitleStyle(textView, 20);
        textView.setText(R.string.title_single_hand);
        int dimension = scaleByHeight(105);
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.DialogContent).getLayoutParams();
        contentParams.width = dimension * 240 / 105;
        contentParams.height = dimension;
        contentParams.bottomMargin = dimension * 13 / 105;
        contentParams.leftMargin = dimension * 15 / 105;
        dialog.findViewById(R.id.DialogContent).setPadding(scaleByHeight(3), scaleByHeight(3), scaleByHeight(3), scaleByHeight(3));
        textView = (TextView) dialog.findViewById(R.id.DialogtMessage);
        applyTextStyle(textView, 17);
        textView.setText(message);
        dimension = scaleByHeight(30);
        frameParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.linbtn).getLayoutParams();
        frameParams.bottomMargin = dimension;
        dimension = scaleByHeight(33);
        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.YES).getLayoutParams();
        size = buttonParams.width = dimension * 86 / 33;
        buttonParams.height = dimension;
        buttonParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.NO).getLayoutParams();
        buttonParams.width = size;
        buttonParams.height = dimension;
        buttonParams.leftMargin = dimension * 35 / 33;
        buttonParams.rightMargin = dimension * 10 / 33;
        TextView noButton = (TextView) dialog.findViewById(R.id.NO);
        applyTextStyle(noButton, 15);
        noButton.setText("NO");
        noButton.setPadding(0, 0, 0, scaleByHeight(1));
        TextView yesButton = (TextView) dialog.findViewById(R.id.YES);
        applyTextStyle(yesButton, 15);
        yesButton.setText("YES");
        yesButton.setPadding(0, 0, 0, scaleByHeight(1));
        yesButton.setVisibility(View.VISIBLE);
        noButton.setVisibility(View.VISIBLE);
        bunchImage.setVisibility(View.INVISIBLE);
        bidImage.setVisibility(View.INVISIBLE);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 1000 ms of the last accepted tap are ignored. lastDialogClickTime is shared
                // by YES and NO, so the two buttons also debounce each other.
                if (SystemClock.elapsedRealtime() - lastDialogClickTime < 1000) {
                    return;
                }
                lastDialogClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                // YES takes the top seat out of the hand: it is marked as played and eliminated,
                // and the trump suit is cleared before the bottom hand is re-sorted.
                PlayingActivity.this.anyEliminated = true;
                PlayingActivity.this.isEliminated[seatTop] = true;
                PlayingActivity.this.markEliminated(PlayingActivity.seatTop);
                GamePreferences.setTrumpSuit("");
                Collections.sort(PlayingActivity.players.get(PlayingActivity.seatBottom).getCards());
                animateUserCards(200);
                // Message 3 carries the bid round count under "si". It is sent 1500 ms after YES,
                // once the 200 ms hand redraw has started.
                PlayingActivity.this.gameHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject object = new JSONObject();

                        try {
                            PlayingActivity.this.findViewById(R.id.btncardsHistory).setVisibility(View.VISIBLE);
                            PlayingActivity.this.findViewById(R.id.btnHistory).setVisibility(View.VISIBLE);
                            object.put("si", PlayingActivity.this.turnSeat);
                            Message msg = new Message();
                            msg.obj = object;
                            msg.what = 3;
                            PlayingActivity.messageHandler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, 1500L);
                dialog.cancel();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastDialogClickTime < 1000) {
                    return;
                }
                lastDialogClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                // These checks are separate ifs, not else-ifs. If currentBid matches several
                // stored bids, the last match wins, with bottomBid checked last. Nothing here runs
                // once a seat is eliminated.
                if (!PlayingActivity.this.anyEliminated) {
                    if (PlayingActivity.this.currentBid == PlayingActivity.this.leftBid) {
                        PlayingActivity.this.turnSeat = PlayingActivity.seatLeft;
                        PlayingActivity.this.lastSeatInTrick = PlayingActivity.seatTop;
                    }

                    if (PlayingActivity.this.currentBid == PlayingActivity.this.rightBid) {
                        PlayingActivity.this.turnSeat = PlayingActivity.seatRight;
                        PlayingActivity.this.lastSeatInTrick = PlayingActivity.seatBottom;
                    }

                    if (PlayingActivity.this.currentBid == PlayingActivity.this.topBid) {
                        PlayingActivity.this.turnSeat = PlayingActivity.seatTop;
                        PlayingActivity.this.lastSeatInTrick = PlayingActivity.seatRight;
                    }

                    if (PlayingActivity.this.currentBid == PlayingActivity.this.bottomBid) {
                        PlayingActivity.this.turnSeat = PlayingActivity.seatBottom;
                        PlayingActivity.this.lastSeatInTrick = PlayingActivity.seatLeft;
                    }
                }

                // The three other hands are sorted by rank with RankComparator. The bottom hand
                // uses the natural order of Card.
                Collections.sort(PlayingActivity.players.get(PlayingActivity.seatRight).getCards(), PlayingActivity.this.new RankComparator());
                Collections.sort(PlayingActivity.players.get(PlayingActivity.seatLeft).getCards(), PlayingActivity.this.new RankComparator());
                Collections.sort(PlayingActivity.players.get(PlayingActivity.seatTop).getCards(), PlayingActivity.this.new RankComparator());
                // Any bidderSeat other than 4 sends the card to the pile. For 4, only the bottom
                // hand is re-sorted and redrawn, with the same message sent after 2000 ms.
                if (PlayingActivity.this.bidderSeat != 4) {
                    PlayingActivity.this.animateCardToPile();
                } else {
                    Collections.sort(PlayingActivity.players.get(PlayingActivity.seatBottom).getCards());
                    animateUserCards(200);
                    PlayingActivity.this.gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            PlayingActivity.this.findViewById(R.id.btncardsHistory).setVisibility(View.VISIBLE);
                            PlayingActivity.this.findViewById(R.id.btnHistory).setVisibility(View.VISIBLE);
                            JSONObject object = new JSONObject();

                            try {
                                object.put("si", PlayingActivity.this.turnSeat);
                                Message msg = new Message();
                                msg.obj = object;
                                msg.what = 3;
                                PlayingActivity.messageHandler.sendMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, 2000L);
                }

                dialog.cancel();
            }
        });
        // The bottom hand is redrawn before the dialog shows unless the bottom seat is the bidder.
        if (this.bidderSeat != seatBottom) {
            this.animateUserCards(300);
        }

        // A robot has already declared single hand: the user is not asked, and play goes on as after NO.
        if (this.anyEliminated) noButton.performClick();
        else if (!this.isFinishing() && !dialog.isShowing()) {
            // Flag value 8 (FLAG_NOT_FOCUSABLE) keeps the dialog from taking focus while it is
            // shown. This lets it copy the activity's system UI visibility first. The flag is
            // cleared afterwards so the buttons can take input.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.overridePendingTransition(R.anim.outfromleft, 0);
        }

    }

    /**
     * Hides the bid labels and places an invisible card view over Trump_middle, showing the suit
     * from GamePreferences. RoyalPairRunnable reveals it 500 ms later at the window position read
     * here.
     */
    private void showTrumpCard() {

        findViewById(R.id.tvMyBidTop).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvMyBidLeft).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvMyBidRight).setVisibility(View.INVISIBLE);
        this.trumpSuitCode = GamePreferences.getTrumpSuit();
        // dealStage goes from 0 to 1 here, so each seat's hasTrumpPair result is stored in
        // hasRoyalPair only once while trumpOpen is set.
        if (this.trumpOpen && this.dealStage == 0) {
            ++this.dealStage;
            this.hasRoyalPair[seatTop] = this.hasTrumpPair(PlayingActivity.players.get(seatTop).getCards());
            this.hasRoyalPair[seatBottom] = this.hasTrumpPair(PlayingActivity.players.get(seatBottom).getCards());
            this.hasRoyalPair[seatLeft] = this.hasTrumpPair(PlayingActivity.players.get(seatLeft).getCards());
            this.hasRoyalPair[seatRight] = this.hasTrumpPair(PlayingActivity.players.get(seatRight).getCards());
        }


        this.animatedCardView = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.findViewById(R.id.Trump_middle).getLayoutParams();
        this.animatedCardView.setLayoutParams(layoutParams);
        this.animatedCardView.setVisibility(View.INVISIBLE);
        ((FrameLayout) this.findViewById(R.id.frmMain)).addView(this.animatedCardView, layoutParams);
        this.animatedCardView.setImageResource(getSuitDrawable(this.trumpSuitCode));
        int[] cardLocation = new int[2];
        this.findViewById(R.id.Trump_middle).getLocationInWindow(cardLocation);
        // The card view is still added when gameHandler is null, but it stays invisible because
        // nothing reveals it.
        if (this.gameHandler != null) {
            this.gameHandler.postDelayedOrQueue(new RoyalPairRunnable(this, cardLocation), 500L);
        }


    }

    /**
     * Shows the scorecard. Exit sets pendingRewardCheck before leaving, and continue re-checks the
     * balance before another hand.
     */
    private void requestGameResult(boolean showAd) {
        ScorecardDialog scorecardDialog = new ScorecardDialog(this);
        scorecardDialog.showJackpotWinner(this.bidMade, this.jackpotWon, showAd).setOnExitListener(new Callback() {
            @Override
            public void invoke() {
                super.invoke();
                HomeScreen.pendingRewardCheck = true;
                exitGame();
            }
        }).setOnContinueListener(new Callback() {
            @Override
            public void invoke() {
                super.invoke();
                if (PlayingActivity.players != null) {
                    // The bottom player's coins are refreshed from the stored balance before the
                    // bet check.
                    PlayingActivity.players.get(PlayingActivity.seatBottom).setCoins(GamePreferences.getBalance());
                }

                // Another hand needs four times the base bet. For example, with baseBet 500 a
                // balance under 2000 goes to checkBetCoins and skips the ad.
                if (GamePreferences.getBalance() < PlayingActivity.baseBet * 4L) {
                    PlayingActivity.this.handleLowCoins(PlayingActivity.baseBet * 4L);
                } else {
                    GamePreferences.googleHelper.showInterstitial(new CyreNo.AdCallback() {
                        @Override
                        public void onInterstitialClosed(boolean shown) {
                            super.onInterstitialClosed(shown);
                            if (messageHandler != null) {
                                Message msg = new Message();
                                msg.what = 5;
                                messageHandler.sendMessage(msg);
                            }

                        }
                    });
                }

            }
        }).scheduleFollowUsPrompt(this.bidMade);
    }

    /**
     * Runs a chain of animations, each started from the previous one's end listener: move to the
     * pile (1200 ms), flip (2 x 500 ms), then shrink onto the trump slot (1000 ms). Reordering the
     * listeners breaks the chain.
     */
    private void animateCardToPile() {
        AnimatorSet moveToPile;
        ObjectAnimator flipHalf;
        ObjectAnimator flipRest;
        AnimatorSet flipSet;
        if (this.bidderSeat == seatBottom) {
            // Needs at least seven cards in the bottom hand. The card at index 6 is taken as the
            // blind card here and is read again 400 ms into the move.
            this.selectedCard = players.get(seatBottom).getCards().get(6);
            // Get the suit of the selected card
            this.trumpSuitIndex = this.selectedCard.getSuitInt();
        }

        moveToPile = new AnimatorSet();
        moveToPile.setDuration(1200L);
        moveToPile.playTogether(new Animator[]{
                ObjectAnimator.ofFloat(this.selectedCard, View.X, findViewById(R.id.ivPile).getX()),
                ObjectAnimator.ofFloat(this.selectedCard, View.Y, findViewById(R.id.ivPile).getY()),
                ObjectAnimator.ofFloat(this.selectedCard, View.ROTATION, 0.0F)
        });
        moveToPile.setInterpolator(new LinearOutSlowInInterpolator());
        flipHalf = ObjectAnimator.ofFloat(this.selectedCard, View.ROTATION_Y, 0.0F, 90.0F);
        flipHalf.setDuration(200L);
        flipRest = ObjectAnimator.ofFloat(this.selectedCard, View.ROTATION_Y, 180.0F);
        flipRest.setDuration(200L);
        flipSet = new AnimatorSet();
        flipSet.setDuration(500L);
        // flipSet.setDuration(500) overrides the 200 ms set on each half, so each half of the flip
        // runs 500 ms and the whole flip takes 1000 ms.
        flipSet.play(flipHalf).before(flipRest);
        // The face swaps to the card back at the 90 degree point, when the card is edge-on, so the
        // swap is not visible before flipRest turns it on to 180.
        flipHalf.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                PlayingActivity.this.selectedCard.setImageResource(R.drawable.blind_card);

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        final AnimatorSet set = new AnimatorSet();
        set.setDuration(1000L);
        set.playTogether(
                ObjectAnimator.ofFloat(this.selectedCard, View.X,
                        findViewById(R.id.trump_image).getX() - scaleByHeight(14)),
                ObjectAnimator.ofFloat(this.selectedCard, View.Y,
                        findViewById(R.id.trump_image).getY() - scaleByHeight(18)),
                ObjectAnimator.ofFloat(this.selectedCard, View.ROTATION_X, this.flipAngle),
                ObjectAnimator.ofFloat(this.selectedCard, View.SCALE_X, 0.64F),
                ObjectAnimator.ofFloat(this.selectedCard, View.SCALE_Y, 0.64F));
        set.setInterpolator(new LinearOutSlowInInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // The hand is sorted only after the card has landed, so removing index 6 earlier
                // is not affected by the sort.
                Collections.sort(PlayingActivity.players.get(PlayingActivity.seatBottom).getCards());
                PlayingActivity.this.animateUserCards(200);
                if (PlayingActivity.this.gameHandler != null) {
                    // The history buttons and message 3 wait 2000 ms, giving the redraw started by
                    // animateUserCards(200) time to run.
                    PlayingActivity.this.gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            PlayingActivity.this.findViewById(R.id.btncardsHistory).setVisibility(View.VISIBLE);
                            PlayingActivity.this.findViewById(R.id.btnHistory).setVisibility(View.VISIBLE);
                            JSONObject object = new JSONObject();

                            try {
                                object.put("si", PlayingActivity.this.turnSeat);
                                Message msg = new Message();
                                msg.obj = object;
                                msg.what = 3;
                                PlayingActivity.messageHandler.sendMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, 2000L);
                }

            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlayingActivity.this.playSoundEffect(SoundManager.winnerHandSound);
                    }
                }, 100L);
            }
        });
        flipSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                set.start();

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        moveToPile.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                flipSet.start();

            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                if (PlayingActivity.this.gameHandler != null) {
                    // 400 ms after the move starts, the card at index 6 is recorded as
                    // blindCardCode and removed from the bottom hand. The hand is then redrawn
                    // while the card is still flying.
                    PlayingActivity.this.gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            String cardCode = players.get(seatBottom).getCards().get(6).getCardsParam();
                            blindCardCode = cardCode;
                            removeCardFromList(players.get(seatBottom).getCards().get(6), players.get(seatBottom).getCards());
                            animateUserCards(300);
                        }
                    }, 400L);
                }
            }
        });
        moveToPile.start();


        return;
    }

    /**
     * The bottom seat is allowed only after the top seat has played. The left seat is allowed once
     * left or right has played. Right and top always return false.
     */
    private boolean isSeatAllowed(int seat) {
        if (seat == seatBottom) {
            if (this.isEliminated[seatTop]) {
                return true;
            }
        } else if (seat == seatLeft && (this.isEliminated[seatLeft] || this.isEliminated[seatRight])) {
            return true;
        }

        return false;
    }
    TextView roundText;
    /**
     * A separate, resizable copy, so changes to cardNames leave Card.cardCodes as it is.
     */
    private ArrayList<String> cardNames = new ArrayList<String>(Arrays.asList(Card.cardCodes));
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
            Card playedCard = createCard(currentCardCode);
            // trumpSuitIndex is set only here. For any other bidder it keeps its earlier value, and that
            // value then picks the trump suit when the flip ends.
            trumpSuitIndex = playedCard.getSuitInt();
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
            // turns into images. A trumpSuitIndex outside 0 to 3 leaves the stored suit unchanged.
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
                if (trumpSuitIndex == 2) {
                    GamePreferences.setTrumpSuit("l");
                } else if (trumpSuitIndex == 1) {
                    GamePreferences.setTrumpSuit("f");
                } else if (trumpSuitIndex == 0) {
                    GamePreferences.setTrumpSuit("c");
                } else if (trumpSuitIndex == 3) {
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
        move.setInterpolator(new LinearOutSlowInInterpolator());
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
                        playSoundEffect(SoundManager.winnerHandSound);
                    }
                }, 100);
            }
        });
        move.start();
    }

    private void sendBidChoice(int seat) {
        // The chosen seat is kept in turnSeat and sent under key "si" with what = 3.
        // messageHandler is static and must be set before a choice is sent.
        turnSeat = seat;
        JSONObject json = new JSONObject();
        try {
            json.put("si", turnSeat);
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
                playSoundEffect(SoundManager.winnerHandSound);
            }
        }, 100);

        findViewById(R.id.trump_image).getLocationInWindow(trumpImageLocation);

        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat(View.X, trumpImageLocation[0] - (scaleByHeight(14)));
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat(View.Y, trumpImageLocation[1] - (scaleByHeight(18)));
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
        move.setInterpolator(new LinearOutSlowInInterpolator());
        move.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                flipAnimator.start();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                playSoundEffect(SoundManager.winnerHandSound);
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

        if (isUserwinner) {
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
            // only when setLevel returns true.
            if (GamePreferences.setLevel(GamePreferences.getLevel() + 0.2f)) {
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

            if ((GamePreferences.getBiggestWin()) < totalBet / 2) {
                GamePreferences.setBiggestWin(totalBet / 2);
            }
        } else {
            if (GamePreferences.setLevel(GamePreferences.getLevel() + 0.1f)) {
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
        GamePreferences.setGamesPlayed(GamePreferences.getGamesPlayed() + 1);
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
        Glide.with(getApplicationContext()).asGif().load("file:///android_asset/gif/anim_winner.gif").diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean src) {
                        winnerView.setImageResource(0);
                        winnerView.setVisibility(View.GONE);
                        Glide.get(getApplicationContext()).clearMemory();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean src) {
                        resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        winnerView.setImageResource(0);
                                        winnerView.setVisibility(View.GONE);
                                        Glide.get(getApplicationContext()).clearMemory();
                                    }
                                }, 1500);
                            }
                        });
                        return false;
                    }
                }).into(winnerView);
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
                    Glide.get(getApplicationContext()).clearMemory();
                }
            }, 4000);
        }
    }

    private void updateBidText() {
        // bidWinnerSeat must be a seat that players holds. currentBid always takes the latest bid,
        // while each seat's own field keeps that seat's last one.
        currentBid = players.get(bidWinnerSeat).getPoints();
        if (bidWinnerSeat == seatRight) {
            rightBid = players.get(seatRight).getPoints();
        }
        if (bidWinnerSeat == seatLeft) {
            leftBid = players.get(seatLeft).getPoints();
        }
        if (bidWinnerSeat == seatTop) {
            topBid = players.get(seatTop).getPoints();
        }
        if (bidWinnerSeat == seatBottom) {
            bottomBid = players.get(seatBottom).getPoints();
        }
        bidText.setText("BID : " + currentBid);
    }

    private TurnIndicator turnIndicator;

    private void showBetChange(final int seat, final long change, final boolean dealAfter, final boolean credit) {
        // Nothing is shown for an unknown seat or before players is set.
        if (players == null || !players.containsKey(seat)) return;
        int x = 0, y = 0;
        int centerX = 0, icoLeft, width;
        int[] location = new int[2];

        if (seat == seatBottom) {
            findViewById(R.id.ivUserBottomPic).getLocationInWindow(location);
            icoLeft = location[0];
            width = findViewById(R.id.ivUserBottomPic).getWidth();
            centerX = icoLeft + width / 2;

        } else if (seat == seatLeft) {
            findViewById(R.id.ivUserLeftPic).getLocationInWindow(location);
            icoLeft = location[0];
            width = findViewById(R.id.ivUserLeftPic).getWidth();
            centerX = icoLeft + width / 2;

        } else if (seat == seatTop) {
            findViewById(R.id.ivUserTopPic).getLocationInWindow(location);
            icoLeft = location[0];
            width = findViewById(R.id.ivUserTopPic).getWidth();
            centerX = icoLeft + width / 2;
        } else if (seat == seatRight) {
            findViewById(R.id.ivUserRightPic).getLocationInWindow(location);
            icoLeft = location[0];
            width = findViewById(R.id.ivUserRightPic).getWidth();
            centerX = icoLeft + width / 2;

        }

        x = location[0];
        y = location[1];

        // centerX stays 0 when no seat matched or the picture has no width and sits at the
        // window's left edge. In that case the raw left coordinate is used.
        if (centerX > 0) x = centerX;


        final ImageView amountImage = new ImageView(PlayingActivity.this);

        String amountTextString = change < 0 ? "-" + GameUtils.formatAmount(-change) : "+" + GameUtils.formatAmount(change);

        Bitmap amountBit = createTextBitmap(amountTextString);
        amountImage.setImageBitmap(amountBit);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.frmuserFrameLayout)).addView(amountImage, params);

        // INVISIBLE rather than GONE, so the view is still measured and has a width by the time
        // the posted animation positions it.
        amountImage.setVisibility(View.INVISIBLE);


        final int finalX = x;
        final int finalY = y;
        amountImage.post(new BetChangeAnimation(PlayingActivity.this, amountImage, finalX, credit, finalY, seat, change, dealAfter));
    }

    private void showSplitAmounts(final int userId) {
        int xBottom = 0, xTop = 0, y1 = 0, y2 = 0;
        int centerTopX = 0, centerBottomX = 0, userLeft, width;
        int[] locationTop = new int[2];
        int[] locationBottom = new int[2];

        // Only the bottom and left seats are handled. The bottom pairs with the top and the left
        // pairs with the right. For any other id both locations stay at 0,0.
        if (userId == seatBottom) {
            findViewById(R.id.ivUserBottomPic).getLocationInWindow(locationBottom);
            userLeft = locationBottom[0];
            width = findViewById(R.id.ivUserBottomPic).getWidth();
            centerBottomX = userLeft + width / 2;

            findViewById(R.id.ivUserTopPic).getLocationInWindow(locationTop);
            userLeft = locationTop[0];
            width = findViewById(R.id.ivUserTopPic).getWidth();
            centerTopX = userLeft + width / 2;

        } else if (userId == seatLeft) {
            findViewById(R.id.ivUserLeftPic).getLocationInWindow(locationBottom);
            userLeft = locationBottom[0];
            width = findViewById(R.id.ivUserLeftPic).getWidth();
            centerBottomX = userLeft + width / 2;

            findViewById(R.id.ivUserRightPic).getLocationInWindow(locationTop);
            userLeft = locationTop[0];
            width = findViewById(R.id.ivUserRightPic).getWidth();
            centerTopX = userLeft + width / 2;

        }

        xBottom = locationBottom[0];
        xTop = locationTop[0];
        y1 = locationBottom[1];
        y2 = locationTop[1];

        if (centerBottomX > 0) xBottom = centerBottomX;
        if (centerTopX > 0) xTop = centerTopX;

        final ImageView amountImageBottom = new ImageView(PlayingActivity.this);
        final ImageView amountImageTop = new ImageView(PlayingActivity.this);

        // Integer division truncates, so an odd total loses one unit. For example, 7 splits into 3
        // and 3.
        long split = totalBet / 2;

        String amountTextString = split < 0 ? "-" + GameUtils.formatAmount(-split) : "+" + GameUtils.formatAmount(split);

        Bitmap amountBit = createTextBitmap(amountTextString);
        amountImageBottom.setImageBitmap(amountBit);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.frmuserFrameLayout)).addView(amountImageBottom, params);
        amountImageBottom.setVisibility(View.INVISIBLE);

        final int finalX = xBottom;
        final int finalY = y1;
        final long finalSplit = split;
        amountImageBottom.post(new Runnable() {
            @Override
            public void run() {
                amountImageBottom.setVisibility(View.VISIBLE);
                // Centers the label on the picture using its measured width, which is known only
                // after layout. This is why the code runs inside post().
                amountImageBottom.setX(finalX - amountImageBottom.getWidth() / 2);
                amountImageBottom.setY(finalY);
                ObjectAnimator posAni = ObjectAnimator.ofFloat(amountImageBottom, View.TRANSLATION_Y, finalY + scaleByHeight(40));
                // Alpha runs from 1 to 1, so the label stays fully opaque for the whole movement.
                ObjectAnimator alphaAni = ObjectAnimator.ofFloat(amountImageBottom, View.ALPHA, 1, 1);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(posAni, alphaAni);
                set.setInterpolator(new LinearInterpolator());
                set.setDuration(2000);
                set.start();

                // The bottom team's coins are not added symmetrically. The top gets the split,
                // while the bottom is reset to the stored balance. For the left team, both the
                // left and right seats get the split.
                if (userId == seatBottom) {
                    players.get(seatTop).addCoins(finalSplit);
                    players.get(seatBottom).setCoins(GamePreferences.getBalance());
                } else {
                    players.get(seatLeft).addCoins(finalSplit);
                    players.get(seatRight).addCoins(finalSplit);
                }

                // Removal is delayed 2000 ms to match the animation duration. If gameHandler is
                // null, the label is never removed.
                if (gameHandler != null)
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            amountImageBottom.setVisibility(View.GONE);

                            ViewGroup viewGroup = (ViewGroup) amountImageBottom.getParent();
                            // If the view has already been detached, getParent() is null and
                            // removeView throws. That exception is caught and logged here.
                            try {
                                viewGroup.removeView(amountImageBottom);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }, 2000);


            }
        });


        String amountTextString2 = split < 0 ? "-" + GameUtils.formatAmount(-split) : "+" + GameUtils.formatAmount(split);

        Bitmap amountBit2 = createTextBitmap(amountTextString2);
        amountImageTop.setImageBitmap(amountBit2);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.frmuserFrameLayout)).addView(amountImageTop, params2);
        amountImageTop.setVisibility(View.INVISIBLE);

        final int finalX2 = xTop;
        final int finalY2 = y2;
        amountImageBottom.post(new Runnable() {
            @Override
            public void run() {
                amountImageTop.setVisibility(View.VISIBLE);
                amountImageTop.setX(finalX2 - amountImageTop.getWidth() / 2);
                amountImageTop.setY(finalY2);
                ObjectAnimator posAni = ObjectAnimator.ofFloat(amountImageTop, View.TRANSLATION_Y, finalY2 + scaleByHeight(40));
                ObjectAnimator alphaAni = ObjectAnimator.ofFloat(amountImageTop, View.ALPHA, 1, 1);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(posAni, alphaAni);
                set.setInterpolator(new LinearInterpolator());
                set.setDuration(2000);
                set.start();

                if (gameHandler != null)
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            amountImageTop.setVisibility(View.GONE);

                            ViewGroup viewGroup = (ViewGroup) amountImageTop.getParent();
                            try {
                                viewGroup.removeView(amountImageTop);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }, 2000);


            }
        });


    }

    /***
     * setting Table background in playing activity
     */
    private void setTableBackground() {
        // Green is the default when the stored difficulty matches none of the four table modes.
        int tablebg = R.drawable.table_green;

        if (GamePreferences.getTableColor() == GameUtils.tableGreen) tablebg = R.drawable.table_green;
        else if (GamePreferences.getTableColor() == GameUtils.tablePurple) tablebg = R.drawable.table_purple;
        else if (GamePreferences.getTableColor() == GameUtils.tableRed) tablebg = R.drawable.table_red;
        else if (GamePreferences.getTableColor() == GameUtils.tableBlue) tablebg = R.drawable.table_blue;


        int screenHeight, screenWidth;

        // Screen size is cached in GameUtils the first time and reused afterwards, so later calls
        // skip the display query.
        if (GameUtils.screenWidth <= 0 || GameUtils.screenHeight <= 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
            GameUtils.screenHeight = screenHeight;
            GameUtils.screenWidth = screenWidth;
        } else {
            screenHeight = GameUtils.screenHeight;
            screenWidth = GameUtils.screenWidth;
        }

        final int tableId = tablebg;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the resource's dimensions, without allocating pixels, so the sample size can
        // be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), tableId, options);
        int width = options.outWidth;
        int height = options.outHeight;

        // Integer division gives how many half-screens fit into the image, and the smaller factor
        // is kept. For example, a 2400x1600 image on a 1080x720 screen gives 2400/540 = 4 and
        // 1600/360 = 4, so the image decodes at a quarter size. An image smaller than half the
        // screen gives 0, which the decoder treats as 1.
        int wf = width / (screenWidth / 2);
        int hf = height / (screenHeight / 2);
        int f = Math.min(wf, hf);
        options.inSampleSize = f;
        options.inPurgeable = true;
        options.inJustDecodeBounds = false;
        final Bitmap bg = BitmapFactory.decodeResource(getResources(), tableId, options);


        findViewById(R.id.frmPlayingTable).post(new Runnable() {
            @Override
            public void run() {
                // The decode can return null, so the view falls back to loading the resource
                // directly at full size.
                if (bg != null) {
                    ((ImageView) findViewById(R.id.frmPlayingTable)).setImageBitmap(bg);
                } else
                    ((ImageView) findViewById(R.id.frmPlayingTable)).setImageResource(tableId);

            }
        });

    }

    /***
     * settles the lost bet and updates the bet labels
     */
    private void settleBet() {
        long loss = 0;

        // The loss is three base bets when redoubled or dealing, and one base bet when only
        // doubled. With no flag set it stays 0, yet the sound still plays and every seat still
        // shows a "+" amount.
        if (hasRedoubled || dealing)
            loss = baseBet * 3;
        else if (hasDoubled || doubled)
            loss = baseBet;


        playSoundEffect(SoundManager.coinCollectionSound);
        // Only the bottom seat passes betIncrement as true.
        showBetChange(seatBottom, -loss, true, false);
        showBetChange(seatLeft, -loss, false, false);
        showBetChange(seatTop, -loss, false, false);
        showBetChange(seatRight, -loss, false, false);
        // The loss is taken from playerCoins once, although all four seats display it.
        GameUtils.pendingReward-=loss;
        if (hasRedoubled || dealing) {
            // For example, baseBet 100 and jackpot 50 give a total of 1550 and a bet of 400. In
            // the doubled case below they give 750 and 200. With no flag set, neither label
            // changes.
            totalBet = baseBet * 16 - jackpot;
            bet = baseBet * 4;
            ((TextView) findViewById(R.id.tvBet)).setText(String.valueOf(GameUtils.formatAmount(bet)));
            ((TextView) findViewById(R.id.tvTotalBetVal)).setText(GameUtils.formatAmount(totalBet));
        } else if (hasDoubled || doubled) {
            totalBet = baseBet * 8 - jackpot;
            bet = baseBet * 2;
            ((TextView) findViewById(R.id.tvBet)).setText(String.valueOf(GameUtils.formatAmount(bet)));
            ((TextView) findViewById(R.id.tvTotalBetVal)).setText(GameUtils.formatAmount(totalBet));
        }
    }

    /***
     * places the thrown card at the table center
     */
    private void placeThrownCard(final int userId) {
        // Returns when this seat has no thrown card recorded.
        if (thrownCards.get(userId) == null) return;

        ImageView location = null;
        int rotation = 0;

        // Only the left, top and right seats have a center slot here. Any other id leaves location
        // null.
        if (userId == seatLeft) {
            location = (ImageView) findViewById(R.id.ivUserLeftThrownCenterCard);
            rotation = -90;
        } else if (userId == seatTop) {
            location = (ImageView) findViewById(R.id.ivUserTopThrownCenterCard);
            rotation = 360;
        } else if (userId == seatRight) {
            location = (ImageView) findViewById(R.id.ivUserRightThrownCenterCard);
            rotation = 90;
        }

        final Card image = thrownCards.get(userId);
        final ImageView finalLocation = location;
        final int finalRotation = rotation;


        // A Card that already has a parent is reused in place, since adding a parented view again
        // throws.
        if (image.getParent() == null) {
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(image);
        }
        // Brings the card to the front so the newest card draws above those already in the center.
        image.bringToFront();
        image.setScaleX(cardScale);
        image.setScaleY(cardScale);
        image.setX(finalLocation.getX());
        image.setY(finalLocation.getY());
        image.setRotation(finalRotation);
        // Uses the same flipAngle tilt as the pile and the deal card, so all table cards share one
        // perspective.
        image.setRotationX(flipAngle);
        image.refreshView();

        // Layout params are reset to the stored card size on every placement.
        image.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));

        image.setVisibility(View.VISIBLE);
        image.setAlpha(1f);
    }



    /***
     * this will initialize the views and assign clicklistners etc.
     */
    private void initViews() {

        setTableBackground();

        fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.intoup);
        dealAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.outdown);
        cardAnimation = AnimationUtils.loadAnimation(this, R.anim.cardhalfflip_);


        bidImage = ((ImageView) findViewById(R.id.ivCardForDeal));
        // Applies the same tilt given to thrown cards in placeThrownCard.
        bidImage.setRotationX(flipAngle);

        bidderIcon = (ImageView) findViewById(R.id.trump_image);
        betText = (TextView) findViewById(R.id.tvHighestBidCenterValue);
        bidText = (TextView) findViewById(R.id.tvBidValue);

        // Index 0 is null so that the array indices line up with seatRight 1, seatTop 2 and
        // seatLeft 3. The same layout applies to cardImages2 and cardFrames.
        cardImages = new ImageView[]{
                null,
                (ImageView) findViewById(R.id.txt_eliminateR),
                (ImageView) findViewById(R.id.txt_eliminateT),
                (ImageView) findViewById(R.id.txt_eliminateL)
        };

        cardImages2 = new ImageView[]{
                null,
                (ImageView) findViewById(R.id.disableCellR),
                (ImageView) findViewById(R.id.disableCellT),
                (ImageView) findViewById(R.id.disableCellL)
        };

        cardFrames = new FrameLayout[]{
                null,
                (FrameLayout) findViewById(R.id.frmUserRightContainer),
                (FrameLayout) findViewById(R.id.frmUserTopContainer),
                (FrameLayout) findViewById(R.id.frmUserLeftContainer)
        };
        // Index i holds the button for a bid of 16 + i, and index 13 is pass.
        bidButtons[0] = (Button) findViewById(R.id.btnBid16);
        bidButtons[1] = (Button) findViewById(R.id.btnBid17);
        bidButtons[2] = (Button) findViewById(R.id.btnBid18);
        bidButtons[3] = (Button) findViewById(R.id.btnBid19);
        bidButtons[4] = (Button) findViewById(R.id.btnBid20);
        bidButtons[5] = (Button) findViewById(R.id.btnBid21);
        bidButtons[6] = (Button) findViewById(R.id.btnBid22);
        bidButtons[7] = (Button) findViewById(R.id.btnBid23);
        bidButtons[8] = (Button) findViewById(R.id.btnBid24);
        bidButtons[9] = (Button) findViewById(R.id.btnBid25);
        bidButtons[10] = (Button) findViewById(R.id.btnBid26);
        bidButtons[11] = (Button) findViewById(R.id.btnBid27);
        bidButtons[12] = (Button) findViewById(R.id.btnBid28);
        bidButtons[13] = (Button) findViewById(R.id.btnBidpass);

        // Every button must be found in the layout, or setting its listener fails.
        for (Button btnBid : bidButtons) {
            btnBid.setOnClickListener(bidClickListener);
            applyTextStyle(btnBid, 18);
        }

        bidContainer = (FrameLayout) findViewById(R.id.frmBidContainerMain);


        bidTextBottom = (TextView) findViewById(R.id.tvMyBidBottom);
        bidTextBottom.setPadding(scaleByHeight(8), 0, 0, scaleByHeight(3));
        applyTextStyle(bidTextBottom, 12);


        bidTextLeft = (TextView) findViewById(R.id.tvMyBidLeft);
        bidTextLeft.setPadding(scaleByHeight(8), 0, 0, scaleByHeight(3));
        applyTextStyle(bidTextLeft, 12);


        bidTextRight = (TextView) findViewById(R.id.tvMyBidRight);
        bidTextRight.setPadding(0, 0, scaleByHeight(8), scaleByHeight(3));
        applyTextStyle(bidTextRight, 12);


        partnerLabel = (TextView) findViewById(R.id.tvMyBidTop);
        partnerLabel.setPadding(0, scaleByHeight(12), 0, 0);
        applyTextStyle(partnerLabel, 12);



        // These views are made INVISIBLE rather than GONE, so they stay laid out. placeThrownCard
        // reads the center slots' getX and getY as target positions.
        bidIconTop = (ImageView) findViewById(R.id.ivUserBottomThrownCenterCard);
        bidIconTop.setVisibility(View.INVISIBLE);
        bidIconRight = (ImageView) findViewById(R.id.ivUserRightThrownCenterCard);
        bidIconRight.setVisibility(View.INVISIBLE);
        bidIconBottom = (ImageView) findViewById(R.id.ivUserTopThrownCenterCard);
        bidIconBottom.setVisibility(View.INVISIBLE);
        backgroundView = (ImageView) findViewById(R.id.ivUserLeftThrownCenterCard);
        backgroundView.setVisibility(View.INVISIBLE);
        bottomPlayerBadge = (ImageView) findViewById(R.id.ivBottomUserThrowCard);
        bottomPlayerBadge.setVisibility(View.INVISIBLE);
        ivLeadIndicator = (ImageView) findViewById(R.id.ivRightUserThrowCard);
        ivLeadIndicator.setVisibility(View.INVISIBLE);
        centerTrumpImage = (ImageView) findViewById(R.id.ivLeftUserThrowCard);
        centerTrumpImage.setVisibility(View.INVISIBLE);
        partnerTrickSlot = (ImageView) findViewById(R.id.ivTopUserThrowCard);
        partnerTrickSlot.setVisibility(View.INVISIBLE);


        // The message view starts hidden and takes no layout space until shown.
        centerMessage = (TextView) findViewById(R.id.tvRoundTimer);
        applyTextStyle(centerMessage, 18);
        centerMessage.setVisibility(View.GONE);

        bunchImage = (ImageView) findViewById(R.id.ivPile);
        bunchImage.setRotationX(flipAngle);

        findViewById(R.id.btn_Menu).setOnClickListener(this);

        findViewById(R.id.btnHistory).setOnClickListener(this);
        findViewById(R.id.btncardsHistory).setOnClickListener(this);
        findViewById(R.id.ivUserBottomPic).setOnClickListener(this);

        findViewById(R.id.iv_magicBox_bg).setOnClickListener(this);
        findViewById(R.id.btnUndo).setOnClickListener(this);
        findViewById(R.id.frmYourScore).setOnClickListener(this);
        findViewById(R.id.frmoppoScore).setOnClickListener(this);

    }

    // ===================== LAYOUT SIZING =====================
    private void applyLayoutSizes() {
        // This is 0.71 at float precision, widened to double. Cards come out about 71% as wide as
        // they are tall.
        cardAspectRatio = 0.7099999785423279;
        // 95 is the reference card height that every card margin below is divided by. The ratios
        // such as 20/95 assume it.
        baseDimension = 95;
        // cardHeight feeds cardWidth and every card margin below, so it has to be computed first.
        cardHeight = scaleByHeight(baseDimension);
        // baseDimension multiplies in and divides back out, so this is cardHeight ×
        // cardAspectRatio, truncated. For example, cardHeight 190 gives 190 × 67.45 / 95 = 134.9,
        // which becomes 134.
        cardWidth = (int) (cardHeight * (baseDimension * cardAspectRatio) / baseDimension);

        // Center trump card
        FrameLayout.LayoutParams trumpLp = (FrameLayout.LayoutParams) findViewById(R.id.ivCenterTrumpCard).getLayoutParams();
        trumpLp.height = cardHeight;
        trumpLp.width = cardWidth;

        FrameLayout.LayoutParams bottomLp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomThrownCenterCard).getLayoutParams();
        bottomLp.height = cardHeight;
        bottomLp.width = cardWidth;
        // All card margins follow scaled × offset / 95. For example, cardHeight 190 gives 190 × 20
        // / 95 = 40.
        bottomLp.topMargin = cardHeight * 20 / baseDimension;

        FrameLayout.LayoutParams rightLp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightThrownCenterCard).getLayoutParams();
        rightLp.height = cardHeight;
        rightLp.width = cardWidth;
        rightLp.bottomMargin = cardHeight * 15 / baseDimension; // sets margin from bottom (Y-axis)
        rightLp.leftMargin = cardHeight * 50 / baseDimension;   // sets margin from left (X-axis)

        FrameLayout.LayoutParams topLp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserTopThrownCenterCard).getLayoutParams();
        topLp.height = cardHeight;
        topLp.width = cardWidth;
        topLp.bottomMargin = cardHeight * 55 / baseDimension;

        FrameLayout.LayoutParams leftLp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftThrownCenterCard).getLayoutParams();
        leftLp.height = cardHeight;
        leftLp.width = cardWidth;
        // Java int division truncates toward zero, so negative offsets round toward zero. For
        // example, cardHeight 191 gives -9550 / 95 = -100, not -101.
        leftLp.leftMargin = cardHeight * -50 / baseDimension;
        leftLp.bottomMargin = cardHeight * 15 / baseDimension;


        FrameLayout.LayoutParams rightThrow = (FrameLayout.LayoutParams) findViewById(R.id.ivRightUserThrowCard).getLayoutParams();
        rightThrow.height = cardHeight;
        rightThrow.width = cardWidth;
        // The right and left throw cards mirror each other at 270/95 of the card height. Change
        // both together.
        rightThrow.leftMargin = cardHeight * 270 / baseDimension;

        FrameLayout.LayoutParams leftThrow = (FrameLayout.LayoutParams) findViewById(R.id.ivLeftUserThrowCard).getLayoutParams();
        leftThrow.height = cardHeight;
        leftThrow.width = cardWidth;
        leftThrow.rightMargin = cardHeight * 270 / baseDimension ;

        FrameLayout.LayoutParams topThrow = (FrameLayout.LayoutParams) findViewById(R.id.ivTopUserThrowCard).getLayoutParams();
        topThrow.height = cardHeight;
        topThrow.width = cardWidth;
        topThrow.bottomMargin = cardHeight * 140 / baseDimension;
        topThrow.topMargin = cardHeight * 10 / baseDimension;

        FrameLayout.LayoutParams bottomThrow = (FrameLayout.LayoutParams) findViewById(R.id.ivBottomUserThrowCard).getLayoutParams();
        bottomThrow.height = cardHeight;
        bottomThrow.width = cardWidth;

        FrameLayout.LayoutParams mycard7LP = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7).getLayoutParams();
        mycard7LP.height = cardHeight;
        mycard7LP.width = cardWidth;
        mycard7LP.bottomMargin = cardHeight * -5 / baseDimension;

        // ----- Bunch Image -----
        int baseHeight1 = 110;
        int bunchHeight = scaleByHeight(baseHeight1);
        int bunchWidth = bunchHeight * 69 / baseHeight1;

        // bunchImage must already be assigned, or getLayoutParams is called on null.
        FrameLayout.LayoutParams bunchLp = (FrameLayout.LayoutParams) bunchImage.getLayoutParams();
        bunchLp.height = bunchHeight;
        bunchLp.width = bunchWidth;
        // This is scaled from cardWidth, not from bunchHeight or cardHeight, so it also shifts if
        // cardAspectRatio changes. For example, cardWidth 134 gives 134 × 27 / 95 = 38.
        bunchLp.bottomMargin = cardWidth * 27 / baseDimension;

        // ----- Bid Image -----
        FrameLayout.LayoutParams bidLp = (FrameLayout.LayoutParams) bidImage.getLayoutParams();
        bidLp.height = cardHeight;
        bidLp.width = cardWidth;
        // Like the bunch margin, this is tied to cardWidth rather than the bid image's own height.
        bidLp.bottomMargin = cardWidth * 34 / baseDimension;

        int origWidth = 583, origHeight = 297;

        // New height
        int newTableHeight = scaleByHeight(origHeight);
        // Calculate new width based on aspect ratio
        int newTableWidth = newTableHeight * origWidth / origHeight;



        // Main table (scalable)
        FrameLayout.LayoutParams frmPlayinTableLp = (FrameLayout.LayoutParams) findViewById(R.id.frmPlayingTable).getLayoutParams();
        frmPlayinTableLp.height = newTableHeight;
        frmPlayinTableLp.width = newTableWidth;
        frmPlayinTableLp.topMargin = newTableHeight * 15 / origHeight;

        // Original sizes for other elements
        int origCenterRingWidth = 125, origCenterRingHeight = 91;
        int newCenterRingHeight = scaleByHeight(origCenterRingHeight);
        int newCenterRingWidth = newCenterRingHeight * origCenterRingWidth / origCenterRingHeight;

        // Center ring image
        FrameLayout.LayoutParams icncRingLp = (FrameLayout.LayoutParams) findViewById(R.id.icnCenterRing).getLayoutParams();
        icncRingLp.height = newCenterRingHeight;
        icncRingLp.width = newCenterRingWidth;
        icncRingLp.bottomMargin = newCenterRingHeight * 15 / origCenterRingHeight; // margin relative to original

        // Original sizes for center
        int origCenterWidth = 80, origCenterHeight = 59;
        int newCenterHeight = scaleByHeight(origCenterHeight);
        int newCenterWidth = newCenterHeight * origCenterWidth / origCenterHeight;

        // Center image
        FrameLayout.LayoutParams icncLp = (FrameLayout.LayoutParams) findViewById(R.id.icnCenter).getLayoutParams();
        icncLp.height = newCenterHeight;
        icncLp.width = newCenterWidth;
        icncLp.bottomMargin = newCenterHeight * 18 / origCenterHeight; // margin relative to original

        //-------Top User-------//
        // Original sizes for User Top
        int origUserTopWidth = 67, origUserTopHeight = 85;
        int newUserTopHeight = scaleByHeight(origUserTopHeight);
        int newUserTopWidth = newUserTopHeight * origUserTopWidth / origUserTopHeight;

        // User Top image
        FrameLayout.LayoutParams frmUserTopContainerLp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserTopContainer).getLayoutParams();
        frmUserTopContainerLp.height = newUserTopHeight;
        frmUserTopContainerLp.width = newUserTopWidth;
        frmUserTopContainerLp.bottomMargin = newUserTopHeight * 135 / origUserTopHeight; // margin relative to original


        // Original sizes for User Top pic
        int origUserTopPicWidth = 55, origUserTopPicHeight = 55;
        int newUserTopPicHeight = scaleByHeight(origUserTopPicHeight);
        int newUserTopPicWidth = newUserTopPicHeight * origUserTopPicWidth / origUserTopPicHeight;

        // User Top pic image
        FrameLayout.LayoutParams ivUserTopPicLp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserTopPic).getLayoutParams();
        ivUserTopPicLp.width = newUserTopPicWidth;
        ivUserTopPicLp.height = newUserTopPicHeight;
        ivUserTopPicLp.bottomMargin = newUserTopPicHeight * 12 / origUserTopPicHeight; // apply scaled margin

        int origHeightT = 25, origWidthT = 59;

        // New height
        int newHeightT = scaleByHeight(origHeightT);
        // Calculate new width based on aspect ratio
        int newWidthT = newHeightT * origWidthT / origHeightT;

        // Apply to view
        FrameLayout.LayoutParams linNameTLp = (FrameLayout.LayoutParams) findViewById(R.id.linNameT).getLayoutParams();
        linNameTLp.height = newHeightT;
        linNameTLp.width = newWidthT;
        linNameTLp.bottomMargin = newHeightT * 8 / origHeightT;

        applyTextStyle((TextView) findViewById(R.id.tvUserTopName), 9);

        int origWidthCoinT = 11, origHeightCoinT = 11;

// Calculate scaled sizes
        int newHeightCoinT = scaleByHeight(origHeightCoinT);
        int newWidthCoinT = newHeightCoinT * origWidthCoinT / origHeightCoinT;

// Apply layout params
        LinearLayout.LayoutParams ivUserCoinTLp = (LinearLayout.LayoutParams) findViewById(R.id.iv_userTop_coin).getLayoutParams();
        ivUserCoinTLp.width = newWidthCoinT;
        ivUserCoinTLp.height = newHeightCoinT;
        // 2/11 of the coin width. 22 gives 4, and anything under 6 gives 0.
        ivUserCoinTLp.rightMargin = newWidthCoinT * 2 / origWidthCoinT;
        // 1/11 of the coin size truncates to 0 whenever the scaled coin is under 11. For example,
        // a scaled size of 22 gives a top margin of 2, while 10 gives 0.
        ivUserCoinTLp.topMargin = newHeightCoinT * 1 / origHeightCoinT;

        // Only the top padding is scaled; the other sides are forced to 0.
        findViewById(R.id.tvUserTopCoinsValue).setPadding(0, scaleByHeight(1), 0, 0);
        applyTextStyle((TextView) findViewById(R.id.tvUserTopCoinsValue), 10);

        int origWidthTUp = 35, origHeightTUp = 35;

// Calculate scaled sizes
        int newHeightTUp = scaleByHeight(origHeightTUp);
        int newWidthTUp = newHeightTUp * origWidthTUp / origHeightTUp;

// Apply layout params
        FrameLayout.LayoutParams tvUserPointsTUpLp = (FrameLayout.LayoutParams) findViewById(R.id.tv_TU_Points).getLayoutParams();
        tvUserPointsTUpLp.width = newWidthTUp;
        tvUserPointsTUpLp.height = newHeightTUp;
        // Set right margin relative to original value
        tvUserPointsTUpLp.rightMargin = newWidthTUp * (-25) / origWidthTUp;

        // Only the bottom padding is scaled, which lifts the points text inside its square.
        findViewById(R.id.tv_TU_Points).setPadding(0, 0, 0, scaleByHeight(10));
        applyTextStyle((TextView) findViewById(R.id.tv_TU_Points), 11);

        int originalWidth = 17, originalHeight = 19;

// Calculate scaled sizes
        int newHeightT1 = scaleByHeight(originalHeight);
        int newWidthT1 = newHeightT1 * originalWidth / originalHeight;

// Apply layout params
        FrameLayout.LayoutParams tvUserTopDealerLp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserTopDealericon).getLayoutParams();
        tvUserTopDealerLp.width = newWidthT1;
        tvUserTopDealerLp.height = newHeightT1;

// Set margins relative to original values
        tvUserTopDealerLp.leftMargin = newHeightT1 * (-20) / originalHeight;
        tvUserTopDealerLp.bottomMargin = newHeightT1 * 5 / originalHeight;

        int originalWidthT1 = 80, originalHeightT1 = 17;

// Calculate scaled sizes
        int newHeightT2 = scaleByHeight(originalHeightT1);
        int newWidthT2 = newHeightT2 * originalWidthT1 / originalHeightT1;

// Apply layout params
        FrameLayout.LayoutParams txtEliminateTopLp = (FrameLayout.LayoutParams) findViewById(R.id.txt_eliminateT).getLayoutParams();
        txtEliminateTopLp.width = newWidthT2;
        txtEliminateTopLp.height = newHeightT2;

// Set top margin relative to original value
        txtEliminateTopLp.topMargin = newHeightT2 * 5 / originalHeightT1;

        //-------left User-------//

// Original sizes for User Left
        int origUserTopWidthL = 67, origUserTopHeightL = 85;

// Calculate scaled sizes
        int newUserTopHeightL = scaleByHeight(origUserTopHeightL);
        int newUserTopWidthL = newUserTopHeightL * origUserTopWidthL / origUserTopHeightL;

// Apply layout params (FrameLayout for left side)
        FrameLayout.LayoutParams frmUserLeftContainerLp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserLeftContainer).getLayoutParams();
        frmUserLeftContainerLp.height = newUserTopHeightL;
        frmUserLeftContainerLp.width = newUserTopWidthL;

// Set margins relative to original values
        frmUserLeftContainerLp.rightMargin = newUserTopHeightL * 270 / origUserTopHeightL;
        frmUserLeftContainerLp.topMargin = newUserTopHeightL * 5 / origUserTopHeightL;


// Original sizes for User Left pic
        int origUserTopPicWidthL = 55, origUserTopPicHeightL = 55;

// Calculate scaled sizes
        int newUserTopPicHeightL = scaleByHeight(origUserTopPicHeightL);
        int newUserTopPicWidthL = newUserTopPicHeightL * origUserTopPicWidthL / origUserTopPicHeightL;

// Apply layout params (FrameLayout for User Left pic)
        FrameLayout.LayoutParams ivUserLeftPicLp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftPic).getLayoutParams();
        ivUserLeftPicLp.width = newUserTopPicWidthL;
        ivUserLeftPicLp.height = newUserTopPicHeightL;
        ivUserLeftPicLp.bottomMargin = newUserTopPicHeightL * 12 / origUserTopPicHeightL; // Apply scaled margin


        int origHeightL = 25, origWidthL = 59;

// Calculate scaled sizes
        int newHeightL = scaleByHeight(origHeightL);
        int newWidthL = newHeightL * origWidthL / origHeightL;

// Apply layout params (FrameLayout for left name)
        FrameLayout.LayoutParams linNameLLp = (FrameLayout.LayoutParams) findViewById(R.id.linNameL).getLayoutParams();
        linNameLLp.height = newHeightL;
        linNameLLp.width = newWidthL;
        linNameLLp.bottomMargin = newHeightL * 8 / origHeightL; // Apply scaled margin

        applyTextStyle((TextView) findViewById(R.id.tvUserLeftName), 9);

// Original sizes for User Left coin
        int origWidthCoinL = 11, origHeightCoinL = 11;

// Calculate scaled sizes
        int newHeightCoinL = scaleByHeight(origHeightCoinL);
        int newWidthCoinL = newHeightCoinL * origWidthCoinL / origHeightCoinL;

// Apply layout params
        LinearLayout.LayoutParams ivUserCoinLLp = (LinearLayout.LayoutParams) findViewById(R.id.iv_userLeft_coin).getLayoutParams();
        ivUserCoinLLp.width = newWidthCoinL;
        ivUserCoinLLp.height = newHeightCoinL;
        ivUserCoinLLp.rightMargin = newWidthCoinL * 2 / origWidthCoinL;  // Apply scaled margin right
        ivUserCoinLLp.topMargin = newHeightCoinL * 1 / origHeightCoinL;  // Apply scaled margin top

        findViewById(R.id.tvUserLeftCoinsValue).setPadding(0, scaleByHeight(1), 0, 0);
        applyTextStyle((TextView) findViewById(R.id.tvUserLeftCoinsValue), 10);

// Original sizes for tv_LU_Points
        int origWidthLUp = 35, origHeightLUp = 35;

// Calculate scaled sizes
        int newHeightLUp = scaleByHeight(origHeightLUp);
        int newWidthLUp = newHeightLUp * origWidthLUp / origHeightLUp;

// Apply layout params (FrameLayout for points text)
        FrameLayout.LayoutParams tvUserPointsLUpLp = (FrameLayout.LayoutParams) findViewById(R.id.tv_LU_Points).getLayoutParams();
        tvUserPointsLUpLp.width = newWidthLUp;
        tvUserPointsLUpLp.height = newHeightLUp;

// Apply scaled margins by dividing by original size
        tvUserPointsLUpLp.rightMargin = newWidthLUp * (-25) / origWidthLUp;
        tvUserPointsLUpLp.topMargin = newHeightLUp * (-5) / origHeightLUp;

        findViewById(R.id.tv_LU_Points).setPadding(0, 0, 0, scaleByHeight(10));
        applyTextStyle((TextView) findViewById(R.id.tv_LU_Points), 11);

// Original sizes for dealer icon
        int originalWidthD = 17, originalHeightD = 19;

// Calculate scaled sizes
        int newHeightD = scaleByHeight(originalHeightD);
        int newWidthD = newHeightD * originalWidthD / originalHeightD;

// Apply layout params (FrameLayout)
        FrameLayout.LayoutParams tvUserLeftDealerLp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserLeftDealericon).getLayoutParams();
        tvUserLeftDealerLp.width = newWidthD;
        tvUserLeftDealerLp.height = newHeightD;

        // The left and bottom dealer icons offset with rightMargin, while top and right use
        // leftMargin, each at -20/19 of height.
        tvUserLeftDealerLp.rightMargin = newHeightD * (-20) / originalHeightD;
        tvUserLeftDealerLp.bottomMargin = newHeightD * 5 / originalHeightD;

// Original sizes for txt_eliminate
        int originalWidthE = 80, originalHeightE = 17;

// Calculate scaled sizes
        int newHeightE = scaleByHeight(originalHeightE);
        int newWidthE = newHeightE * originalWidthE / originalHeightE;

// Apply layout params (FrameLayout)
        FrameLayout.LayoutParams txtEliminateLeftLp = (FrameLayout.LayoutParams) findViewById(R.id.txt_eliminateL).getLayoutParams();
        txtEliminateLeftLp.width = newWidthE;
        txtEliminateLeftLp.height = newHeightE;

// Apply top margin scaled proportionally
        txtEliminateLeftLp.topMargin = newHeightE * 5 / originalHeightE;

//-------right User-------//

// Original sizes for frmUserRightContainer
        int origWidthR = 67, origHeightR = 85;

// Calculate scaled sizes
        int newHeightR = scaleByHeight(origHeightR);
        int newWidthR = newHeightR * origWidthR / origHeightR;

// Apply layout params (FrameLayout)
        FrameLayout.LayoutParams frmUserRightContainerLp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserRightContainer).getLayoutParams();
        frmUserRightContainerLp.width = newWidthR;
        frmUserRightContainerLp.height = newHeightR;

// Apply margins scaled proportionally
        frmUserRightContainerLp.leftMargin = newHeightR * 270 / origHeightR;
        frmUserRightContainerLp.topMargin = newHeightR * 5 / origHeightR;

// Original sizes for ivUserRightPic
        int origWidthUR = 55, origHeightUR = 55;

// Calculate scaled sizes
        int newHeightUR = scaleByHeight(origHeightUR);
        int newWidthUR = newHeightUR * origWidthUR / origHeightUR;

        FrameLayout.LayoutParams ivUserRightPicLp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightPic).getLayoutParams();
        ivUserRightPicLp.width = newWidthUR;
        ivUserRightPicLp.height = newHeightUR;

        ivUserRightPicLp.bottomMargin = newHeightUR * 12 / origHeightUR;


// --- linNameR ---
        int origHeightLR = 25, origWidthLR = 59;
        int newHeightLR = scaleByHeight(origHeightLR);
        int newWidthLR = newHeightLR * origWidthLR / origHeightLR;

        FrameLayout.LayoutParams linNameRLp = (FrameLayout.LayoutParams) findViewById(R.id.linNameR).getLayoutParams();
        linNameRLp.height = newHeightLR;
        linNameRLp.width = newWidthLR;
        linNameRLp.bottomMargin = newHeightLR * 8 / origHeightLR;

        applyTextStyle((TextView) findViewById(R.id.tvUserRightName), 9);

// --- iv_userRight_coin ---
        int origWidthCoinR = 11, origHeightCoinR = 11;
        int newHeightCoinR = scaleByHeight(origHeightCoinR);
        int newWidthCoinR = newHeightCoinR * origWidthCoinR / origHeightCoinR;

        LinearLayout.LayoutParams ivUserCoinRLp = (LinearLayout.LayoutParams) findViewById(R.id.iv_userRight_coin).getLayoutParams();
        ivUserCoinRLp.width = newWidthCoinR;
        ivUserCoinRLp.height = newHeightCoinR;
        ivUserCoinRLp.rightMargin = newWidthCoinR * 2 / origWidthCoinR;
        ivUserCoinRLp.topMargin = newHeightCoinR * 1 / origHeightCoinR;

// --- tvUserRightCoinsValue ---
        findViewById(R.id.tvUserRightCoinsValue).setPadding(0, scaleByHeight(1), 0, 0);
        applyTextStyle((TextView) findViewById(R.id.tvUserRightCoinsValue), 10);

// --- tv_RU_Points ---
        int origWidthRUp = 35, origHeightRUp = 35;
        int newHeightRUp = scaleByHeight(origHeightRUp);
        int newWidthRUp = newHeightRUp * origWidthRUp / origHeightRUp;

        FrameLayout.LayoutParams tvUserPointsRUpLp = (FrameLayout.LayoutParams) findViewById(R.id.tv_RU_Points).getLayoutParams();
        tvUserPointsRUpLp.width = newWidthRUp;
        tvUserPointsRUpLp.height = newHeightRUp;
        // The right player's badge overhangs with leftMargin, while the other badges use
        // rightMargin.
        tvUserPointsRUpLp.leftMargin = newWidthRUp * (-25) / origWidthRUp;
        tvUserPointsRUpLp.topMargin = newHeightRUp * (-5) / origHeightRUp;

        findViewById(R.id.tv_RU_Points).setPadding(0, 0, 0, scaleByHeight(10));
        applyTextStyle((TextView) findViewById(R.id.tv_RU_Points), 11);

// --- tvUserRightDealericon ---
        int originalWidthDR = 17, originalHeightDR = 19;
        int newHeightDR = scaleByHeight(originalHeightDR);
        int newWidthDR = newHeightDR * originalWidthDR / originalHeightDR;

        FrameLayout.LayoutParams tvUserRightDealerLp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserRightDealericon).getLayoutParams();
        tvUserRightDealerLp.width = newWidthDR;
        tvUserRightDealerLp.height = newHeightDR;
        tvUserRightDealerLp.leftMargin = newHeightDR * (-20) / originalHeightDR;
        tvUserRightDealerLp.bottomMargin = newHeightDR * 5 / originalHeightDR;

// --- txt_eliminateR ---
        int originalWidthER = 80, originalHeightER = 17;
        int newHeightER = scaleByHeight(originalHeightER);
        int newWidthER = newHeightER * originalWidthER / originalHeightER;

        FrameLayout.LayoutParams txtEliminateRightLp = (FrameLayout.LayoutParams) findViewById(R.id.txt_eliminateR).getLayoutParams();
        txtEliminateRightLp.width = newWidthER;
        txtEliminateRightLp.height = newHeightER;
        txtEliminateRightLp.topMargin = newHeightER * 5 / originalHeightER;

//-------Bottom User-------//
// --- frmUserBottomContainer ---
        int origWidthB = 67, origHeightB = 85;
        int newHeightB = scaleByHeight(origHeightB);
        int newWidthB = newHeightB * origWidthB / origHeightB;

        FrameLayout.LayoutParams frmUserBottomContainerLp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserBottomContainer).getLayoutParams();
        frmUserBottomContainerLp.width = newWidthB;
        frmUserBottomContainerLp.height = newHeightB;
        frmUserBottomContainerLp.leftMargin = newHeightB * 10 / origHeightB;
        frmUserBottomContainerLp.bottomMargin = newHeightB * 5 / origHeightB;

// --- ivUserBottomPic ---
        int origWidthUB = 55, origHeightUB = 55;
        int newHeightUB = scaleByHeight(origHeightUB);
        int newWidthUB = newHeightUB * origWidthUB / origHeightUB;

        FrameLayout.LayoutParams ivUserBottomPicLp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomPic).getLayoutParams();
        ivUserBottomPicLp.width = newWidthUB;
        ivUserBottomPicLp.height = newHeightUB;
        ivUserBottomPicLp.bottomMargin = newHeightUB * 12 / origHeightUB;

        int origHeightBN = 25, origWidthBN = 59;
        int newHeightBN = scaleByHeight(origHeightBN);
        int newWidthBN = newHeightBN * origWidthBN / origHeightBN;

        FrameLayout.LayoutParams linNameBLp = (FrameLayout.LayoutParams) findViewById(R.id.linNameB).getLayoutParams();
        linNameBLp.height = newHeightBN;
        linNameBLp.width = newWidthBN;
        linNameBLp.bottomMargin = newHeightBN * 8 / origHeightBN;

        applyTextStyle((TextView) findViewById(R.id.tvUserBottomName), 9);

// --- iv_userBottom_coin ---
        int origWidthCoinB = 11, origHeightCoinB = 11;
        int newHeightCoinB = scaleByHeight(origHeightCoinB);
        int newWidthCoinB = newHeightCoinB * origWidthCoinB / origHeightCoinB;

        LinearLayout.LayoutParams ivUserCoinBLp = (LinearLayout.LayoutParams) findViewById(R.id.iv_userBottom_coin).getLayoutParams();
        ivUserCoinBLp.width = newWidthCoinB;
        ivUserCoinBLp.height = newHeightCoinB;
        ivUserCoinBLp.rightMargin = newWidthCoinB * 2 / origWidthCoinB;
        ivUserCoinBLp.topMargin = newHeightCoinB * 1 / origHeightCoinB;

// --- tvUserBottomCoinsValue ---
        findViewById(R.id.tvUserBottomCoinsValue).setPadding(0, scaleByHeight(1), 0, 0);
        applyTextStyle((TextView) findViewById(R.id.tvUserBottomCoinsValue), 10);

// --- tv_BU_Points ---
        int origWidthBUp = 35, origHeightBUp = 35;
        int newHeightBUp = scaleByHeight(origHeightBUp);
        int newWidthBUp = newHeightBUp * origWidthBUp / origHeightBUp;

        FrameLayout.LayoutParams tvUserPointsBUpLp = (FrameLayout.LayoutParams) findViewById(R.id.tv_BU_Points).getLayoutParams();
        tvUserPointsBUpLp.width = newWidthBUp;
        tvUserPointsBUpLp.height = newHeightBUp;
        tvUserPointsBUpLp.rightMargin = newWidthBUp * (-25) / origWidthBUp;
        tvUserPointsBUpLp.topMargin = newHeightBUp * (-5) / origHeightBUp;

        findViewById(R.id.tv_BU_Points).setPadding(0, 0, 0, scaleByHeight(10));
        applyTextStyle((TextView) findViewById(R.id.tv_BU_Points), 11);

// --- tvUserBottomDealericon ---
        int originalWidthDB = 17, originalHeightDB = 19;
        int newHeightDB = scaleByHeight(originalHeightDB);
        int newWidthDB = newHeightDB * originalWidthDB / originalHeightDB;

        FrameLayout.LayoutParams tvUserBottomDealerLp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserBottomDealericon).getLayoutParams();
        tvUserBottomDealerLp.width = newWidthDB;
        tvUserBottomDealerLp.height = newHeightDB;
        tvUserBottomDealerLp.rightMargin = newHeightDB * (-20) / originalHeightDB;
        tvUserBottomDealerLp.bottomMargin = newHeightDB * 5 / originalHeightDB;

// --- frmJackPotCoinValue ---
        int origWidthJackPot = 105, origHeightJackPot = 47;
        int newHeightJackPot = scaleByHeight(origHeightJackPot);
        int newWidthJackPot = newHeightJackPot * origWidthJackPot / origHeightJackPot;

        FrameLayout.LayoutParams frmJackPotCoinValueLp = (FrameLayout.LayoutParams) findViewById(R.id.frmJackPotCoinValue).getLayoutParams();
        frmJackPotCoinValueLp.height = newHeightJackPot;
        frmJackPotCoinValueLp.width = newWidthJackPot;
        frmJackPotCoinValueLp.topMargin = newHeightJackPot * 2 / origHeightJackPot;
        frmJackPotCoinValueLp.rightMargin = newHeightJackPot * 15 / origHeightJackPot;

// --- tvJackPotCoinValue ---
        int origWidthJ = 45, origHeightJ = 20;
        int newHeightJ = scaleByHeight(origHeightJ);
        int newWidthJ = newHeightJ * origWidthJ / origHeightJ;

        FrameLayout.LayoutParams tvJackPotLp = (FrameLayout.LayoutParams) findViewById(R.id.tvJackPotCoinValue).getLayoutParams();
        tvJackPotLp.height = newHeightJ;
        tvJackPotLp.width = newWidthJ;
        tvJackPotLp.topMargin = newHeightJ * 9 / origHeightJ;
        tvJackPotLp.leftMargin = newHeightJ * 10 / origHeightJ;

        applyTextStyle((TextView) findViewById(R.id.tvJackPotCoinValue), 12);

// --- frmBet ---
        int origHeightBet = 41, origWidthBet = 157;
        int newHeightBet = scaleByHeight(origHeightBet);
        int newWidthBet = newHeightBet * origWidthBet / origHeightBet;

        FrameLayout.LayoutParams frmBetLp = (FrameLayout.LayoutParams) findViewById(R.id.frmBet).getLayoutParams();
        frmBetLp.height = newHeightBet;
        frmBetLp.width = newWidthBet;
        frmBetLp.rightMargin = newHeightBet * 140 / origHeightBet;
        frmBetLp.bottomMargin = newHeightBet * 151 / origHeightBet;
        // The bottom padding stays 0. Only left, top and right are scaled.
        findViewById(R.id.frmBet).setPadding(scaleByHeight(10), scaleByHeight(6), scaleByHeight(10), 0);
        applyTextStyle((TextView) findViewById(R.id.tvBetText), 12);
        applyTextStyle((TextView) findViewById(R.id.tvBet), 12);
        applyTextStyle((TextView) findViewById(R.id.tvTotalBetValText), 12);
        applyTextStyle((TextView) findViewById(R.id.tvTotalBetVal), 12);


// --- llUserTeamScore ---
        int origHeightTS = 41, origWidthTS = 157;
        int newHeightTS = scaleByHeight(origHeightTS);
        int newWidthTS = newHeightTS * origWidthTS / origHeightTS;

        FrameLayout.LayoutParams llUserTeamScoreLp = (FrameLayout.LayoutParams) findViewById(R.id.llUserTeamScore).getLayoutParams();
        llUserTeamScoreLp.height = newHeightTS;
        llUserTeamScoreLp.width = newWidthTS;
        // This mirrors frmBet's size and 151/41 bottom margin, with leftMargin in place of
        // rightMargin. Keep both in step.
        llUserTeamScoreLp.leftMargin = newHeightTS * 140 / origHeightTS;
        llUserTeamScoreLp.bottomMargin = newHeightTS * 151 / origHeightTS;
        findViewById(R.id.llUserTeamScore).setPadding(scaleByHeight(10), scaleByHeight(6), scaleByHeight(10), 0);
        applyTextStyle((TextView) findViewById(R.id.tvUserTeamPointsText), 12);
        applyTextStyle((TextView) findViewById(R.id.tvUserTeamPointsValue), 12);
        applyTextStyle((TextView) findViewById(R.id.tvOpponentsTeamPointsText), 12);
        applyTextStyle((TextView) findViewById(R.id.tvOpponentsTeamPointsValue), 12);

// --- tvBidValue ---
        applyTextStyle((TextView) findViewById(R.id.tvBidValue), 12);

// --- tvHighestBidCenterValue ---
        applyTextStyle((TextView) findViewById(R.id.tvHighestBidCenterValue), 12);

        ((AutofitTextView) findViewById(R.id.tvHighestBidCenterValue)).getAutofitHelper().setMaxTextSize(0, scaleByHeight(12));
        ((AutofitTextView) findViewById(R.id.tvHighestBidCenterValue)).getAutofitHelper().setMinTextSize(0, scaleByHeight(8));

// --- frmYourScore ---
        int origHeightYS = 92, origWidthYS = 82;
        int newHeightYS = scaleByHeight(origHeightYS);
        int newWidthYS = newHeightYS * origWidthYS / origHeightYS;

        FrameLayout.LayoutParams frmYourScoreLp = (FrameLayout.LayoutParams) findViewById(R.id.frmYourScore).getLayoutParams();
        frmYourScoreLp.height = newHeightYS;
        frmYourScoreLp.width = newWidthYS;
        frmYourScoreLp.topMargin = newHeightYS * 50 / origHeightYS;
        frmYourScoreLp.leftMargin = newHeightYS * 10 / origHeightYS;
        findViewById(R.id.frmYourScore).setPadding(0, scaleByHeight(3), 0, 0);
        applyTextStyle((TextView) findViewById(R.id.tvTopUserPointCard), 12);

// --- frmpointcardUserlayout ---
        int origHeightPCU = 60;
        // Only the height is set here; the width stays as given in the layout XML.
        int newHeightPCU = scaleByHeight(origHeightPCU);

        LinearLayout.LayoutParams pointcardUserLayoutLp = (LinearLayout.LayoutParams) findViewById(R.id.frmpointcardUserlayout).getLayoutParams();
        pointcardUserLayoutLp.height = newHeightPCU;
        // The literal 60 must match origHeightPCU. For example, 120 gives a top margin of 6 and a
        // bottom margin of 12.
        pointcardUserLayoutLp.topMargin = newHeightPCU * 3 / 60;
        pointcardUserLayoutLp.bottomMargin = newHeightPCU * 6 / 60;

// --- UserPointCard ---
        int origHeightUPC = 40;
        int newHeightUPC = scaleByHeight(origHeightUPC);
        // The point card is 3:4. For example, a height of 80 gives a width of 60.
        int newWidthUPC = newHeightUPC * 30 / origHeightUPC;

        FrameLayout.LayoutParams userPointCardLp = (FrameLayout.LayoutParams) findViewById(R.id.UserPointCard).getLayoutParams();
        userPointCardLp.height = newHeightUPC;
        userPointCardLp.width = newWidthUPC;

// --- UserPointCardCover ---
        int newHeightUPCC = scaleByHeight(40);
        int newWidthUPCC = newHeightUPCC * 30 / 40;

        FrameLayout.LayoutParams userPointCardCoverLp = (FrameLayout.LayoutParams) findViewById(R.id.UserPointCardCover).getLayoutParams();
        userPointCardCoverLp.height = newHeightUPCC;
        userPointCardCoverLp.width = newWidthUPCC;

// --- txtInfo ---
        int origHeightInfo = 50;
        int newHeightInfo = scaleByHeight(origHeightInfo);
        // The width is 11/50 of the height. For example, 100 gives 22.
        int newWidthInfo = newHeightInfo * 11 / origHeightInfo;

        FrameLayout.LayoutParams txtInfoLp = (FrameLayout.LayoutParams) findViewById(R.id.txtInfo).getLayoutParams();
        txtInfoLp.height = newHeightInfo;
        txtInfoLp.width = newWidthInfo;
        txtInfoLp.rightMargin = newHeightInfo * (-5) / origHeightInfo;

        applyTextStyle((TextView) findViewById(R.id.txtInfo), 9);
        // The right and bottom padding are scaled; left and top are forced to 0.
        findViewById(R.id.txtInfo).setPadding(0, 0, scaleByHeight(2), scaleByHeight(3));

// --- frmoppoScore ---
        int origHeightOS = 92, origWidthOS = 82;
        int newHeightOS = scaleByHeight(origHeightOS);
        int newWidthOS = newHeightOS * origWidthOS / origHeightOS;

        FrameLayout.LayoutParams frmoppoScoreLp = (FrameLayout.LayoutParams) findViewById(R.id.frmoppoScore).getLayoutParams();
        frmoppoScoreLp.height = newHeightOS;
        frmoppoScoreLp.width = newWidthOS;
        frmoppoScoreLp.topMargin = newHeightOS * 50 / origHeightOS;
        frmoppoScoreLp.rightMargin = newHeightOS * 10 / origHeightOS;
        findViewById(R.id.frmoppoScore).setPadding(0, scaleByHeight(3), 0, 0);
        applyTextStyle((TextView) findViewById(R.id.tvTopOpponentPointCard), 12);

// --- frmpointcardOpponentlayout ---
        int origHeightPCO = 60;
        int newHeightPCO = scaleByHeight(origHeightPCO);

        LinearLayout.LayoutParams pointcardOpponentLayoutLp = (LinearLayout.LayoutParams) findViewById(R.id.frmpointcardOpponentlayout).getLayoutParams();
        pointcardOpponentLayoutLp.height = newHeightPCO;
        // The literal 60 must match origHeightPCO.
        pointcardOpponentLayoutLp.topMargin = newHeightPCO * 3 / 60;
        pointcardOpponentLayoutLp.bottomMargin = newHeightPCO * 6 / 60;

// --- OpponentPointCard ---
        int origHeightOPC = 40;
        int newHeightOPC = scaleByHeight(origHeightOPC);
        int newWidthOPC = newHeightOPC * 30 / origHeightOPC;

        FrameLayout.LayoutParams opponentPointCardLp = (FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCard).getLayoutParams();
        opponentPointCardLp.height = newHeightOPC;
        opponentPointCardLp.width = newWidthOPC;

// --- OpponentPointCardCover ---
        int newHeightOPCC = scaleByHeight(40);
        int newWidthOPCC = newHeightOPCC * 30 / 40;

        FrameLayout.LayoutParams opponentPointCardCoverLp = (FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCardCover).getLayoutParams();
        opponentPointCardCoverLp.height = newHeightOPCC;
        opponentPointCardCoverLp.width = newWidthOPCC;

// --- txtInfo1 ---
        int origHeightInfo1 = 50;
        int newHeightInfo1 = scaleByHeight(origHeightInfo1);
        int newWidthInfo1 = newHeightInfo1 * 11 / origHeightInfo1;

        FrameLayout.LayoutParams txtInfo1Lp = (FrameLayout.LayoutParams) findViewById(R.id.txtInfo1).getLayoutParams();
        txtInfo1Lp.height = newHeightInfo1;
        txtInfo1Lp.width = newWidthInfo1;
        txtInfo1Lp.leftMargin = newHeightInfo1 * (-6) / origHeightInfo1;

        applyTextStyle((TextView) findViewById(R.id.txtInfo1), 9);

// Padding (left, top, right, bottom)
        findViewById(R.id.txtInfo1).setPadding(scaleByHeight(2), 0, 0, scaleByHeight(3));


// --- btn_Menu ---
        int origHeightMenu = 44;
        int newHeightMenu = scaleByHeight(origHeightMenu);
        int newWidthMenu = newHeightMenu * 41 / origHeightMenu;

        LinearLayout.LayoutParams btnMenuLp = (LinearLayout.LayoutParams) findViewById(R.id.btn_Menu).getLayoutParams();
        btnMenuLp.height = newHeightMenu;
        btnMenuLp.width = newWidthMenu;
        btnMenuLp.leftMargin = newHeightMenu * 5 / origHeightMenu;

// --- iv_magicBox_bg ---
        int origHeightMagic = 49;
        int newHeightMagic = scaleByHeight(origHeightMagic);
        int newWidthMagic = newHeightMagic * 64 / origHeightMagic;

        LinearLayout.LayoutParams ivMagicBoxLp = (LinearLayout.LayoutParams) findViewById(R.id.iv_magicBox_bg).getLayoutParams();
        ivMagicBoxLp.height = newHeightMagic;
        ivMagicBoxLp.width = newWidthMagic;

// --- btnUndo ---
        int origSizeUndo = 47;
        int newSizeUndo = scaleByHeight(origSizeUndo);
        // The bottom margin is 61/47 of the button's own scaled size. For example, 94 gives 122.
        int newBottomMarginUndo = newSizeUndo * 61 / origSizeUndo;

        FrameLayout.LayoutParams btnUndoLp = (FrameLayout.LayoutParams) findViewById(R.id.btnUndo).getLayoutParams();
        btnUndoLp.width = newSizeUndo;
        btnUndoLp.height = newSizeUndo;
        btnUndoLp.bottomMargin = newBottomMarginUndo;

// --- btnUndoBase ---
        int origHeightUndoBase = 23;
        int newHeightUndoBase = scaleByHeight(origHeightUndoBase);
        int newWidthUndoBase = newHeightUndoBase * 43 / origHeightUndoBase;
        // The bottom margin is 47/23 of the base's height. For example, 46 gives 94.
        int newBottomMarginUndoBase = newHeightUndoBase * 47 / origHeightUndoBase;

        FrameLayout.LayoutParams btnUndoBaseLp = (FrameLayout.LayoutParams) findViewById(R.id.btnUndoBase).getLayoutParams();
        btnUndoBaseLp.height = newHeightUndoBase;
        btnUndoBaseLp.width = newWidthUndoBase;
        btnUndoBaseLp.bottomMargin = newBottomMarginUndoBase;

// --- btncardsHistory ---
        int origSizeCards = 47;
        // Only the size is set, so any XML margins remain.
        int newSizeCards = scaleByHeight(origSizeCards);

        FrameLayout.LayoutParams btncardsHistoryLp = (FrameLayout.LayoutParams) findViewById(R.id.btncardsHistory).getLayoutParams();
        btncardsHistoryLp.width = newSizeCards;
        btncardsHistoryLp.height = newSizeCards;

// --- btnHistory ---
        int origSizeHistory = 47;
        int newSizeHistory = scaleByHeight(origSizeHistory);
        int newRightMargin = newSizeHistory * 50 / origSizeHistory;

        FrameLayout.LayoutParams btnHistoryLp = (FrameLayout.LayoutParams) findViewById(R.id.btnHistory).getLayoutParams();
        btnHistoryLp.width = newSizeHistory;
        btnHistoryLp.height = newSizeHistory;
        btnHistoryLp.rightMargin = newRightMargin;


        // 1. Left bid text
        int bidTextLeftBaseHeight = 37;
        int bidTextLeftHeight = scaleByHeight(bidTextLeftBaseHeight);
        int bidTextLeftWidth = bidTextLeftHeight * 85 / bidTextLeftBaseHeight;
        FrameLayout.LayoutParams lpLeft = (FrameLayout.LayoutParams) bidTextLeft.getLayoutParams();

        lpLeft.height = bidTextLeftHeight;
        lpLeft.width = bidTextLeftWidth;
        // The right margin is 200/37 of the height. The right bid text mirrors it with leftMargin
        // at the same ratio.
        lpLeft.rightMargin = bidTextLeftHeight * 200 / bidTextLeftBaseHeight;
        lpLeft.topMargin = bidTextLeftHeight * 5 / bidTextLeftBaseHeight;


        // 2. Right bid text (same size as left, mirrored margin)
        int bidTextRightBaseHeight = 37;
        int bidTextRightHeight = scaleByHeight(bidTextRightBaseHeight);
        int bidTextRightWidth = bidTextRightHeight * 85 / bidTextRightBaseHeight;
        FrameLayout.LayoutParams lpRight = (FrameLayout.LayoutParams) bidTextRight.getLayoutParams();
        lpRight.height = bidTextRightHeight;
        lpRight.width = bidTextRightWidth;
        lpRight.leftMargin = bidTextRightHeight * 200 / bidTextRightBaseHeight;
        lpRight.topMargin = bidTextRightHeight * 5 / bidTextRightBaseHeight;

        int ph= 44;
        int pb= scaleByHeight(ph);
        // The partner label is 70:44. For example, 88 tall gives 140 wide.
        int lw= pb * 70/ph;
        FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) partnerLabel.getLayoutParams();
        lp3.height = pb;
        lp3.width = lw;
        lp3.bottomMargin = pb * 80/ph;
        lp3.leftMargin = pb * 10/ph;


        int bidTextBottomBaseHeight = 37;
        int bidTextbottomHeight = scaleByHeight(bidTextBottomBaseHeight);
        int bidTextbottomWidth = bidTextbottomHeight * 85 / bidTextBottomBaseHeight;
        FrameLayout.LayoutParams lp4 = (FrameLayout.LayoutParams) bidTextBottom.getLayoutParams();
        lp4.height = bidTextbottomHeight;
        lp4.width = bidTextbottomWidth;
        lp4.leftMargin = bidTextbottomHeight * 70 / bidTextBottomBaseHeight;
        lp4.bottomMargin = bidTextbottomHeight * 30 / bidTextBottomBaseHeight;

        // Container
        int baseW = 450, baseH = 256;
        int newH = scaleByHeight(baseH);
        // The container is 450:256. For example, 512 tall gives 900 wide.
        int newW = newH * baseW / baseH; // Maintain aspect ratio
        FrameLayout.LayoutParams lp5 = (FrameLayout.LayoutParams) findViewById(R.id.frmBidContainer)
                .getLayoutParams();
        lp5.height = newH;
        lp5.width = newW;

        // Title
        int baseTopM = 20;
        // The title margins scale from a base of 20 rather than the title's size. For example,
        // newTopM 40 gives a top margin of 24 and a left margin of 70. The title's own width and
        // height stay as in the XML.
        int newTopM = scaleByHeight(baseTopM);
        FrameLayout.LayoutParams lp6 = (FrameLayout.LayoutParams) findViewById(R.id.imgBidBoxTitle)
                .getLayoutParams();
        lp6.topMargin = newTopM * 12/baseTopM;
        lp6.leftMargin = newTopM * 35/baseTopM;
        applyTitleStyle((TextView) findViewById(R.id.imgBidBoxTitle), 22);

        // Bid Row
        int bidBaseHeight = 165;
        int bidRowHeight = scaleByHeight(bidBaseHeight);
        // The literal 165 must equal bidBaseHeight, or the row stops being 310:165.
        int bidRowWidth = bidRowHeight * 310 / 165;

        FrameLayout.LayoutParams bidRowLp= (FrameLayout.LayoutParams) findViewById(R.id.llBidRow)
                .getLayoutParams();
        bidRowLp.height = bidRowHeight;
        bidRowLp.width = bidRowWidth;
        bidRowLp.leftMargin = bidRowHeight * 15 / bidBaseHeight;
        bidRowLp.topMargin = bidRowHeight * 8 / bidBaseHeight;
        findViewById(R.id.llBidRow).setPadding(scaleByHeight(7), scaleByHeight(7), scaleByHeight(7), scaleByHeight(7));

        // Bid Buttons (all but the last)
        int btnBase = 41;
        int btnHeight = scaleByHeight(btnBase);
        // The literal 41 must equal btnBase. For example, btnHeight 82 gives a width of 100 and a
        // margin of 18.
        int btnWidth = btnHeight * 50 / 41;
        int btnMargin = btnHeight * 9/ btnBase;

        // The loop stops one short of the end. bidButtons[13] is sized separately below, so all 14
        // entries must be non-null and children of a LinearLayout before this runs.
        for (int i = 0; i < bidButtons.length - 1; i++) {
            LinearLayout.LayoutParams btnLp = (LinearLayout.LayoutParams) bidButtons[i].getLayoutParams();
            btnLp.width = btnWidth;
            btnLp.height = btnHeight;
            btnLp.rightMargin = btnMargin;
            applyTextStyle(bidButtons[i], 20);
        }

        // Last Button (wider, no right margin)
        LinearLayout.LayoutParams lastBtnLp = (LinearLayout.LayoutParams) bidButtons[bidButtons.length - 1].getLayoutParams();
        // The last button is 108/41 of the row height. For example, btnHeight 82 gives 216 wide,
        // against 100 for the others. No rightMargin is written, so it keeps whatever its XML
        // gives.
        lastBtnLp.width = btnHeight * 108/ 41;
        lastBtnLp.height = btnHeight;
        applyTextStyle(bidButtons[bidButtons.length - 1], 20);


        // === Round Timer ===
        int baseTimerTextDp = 25;
        int timerTextPx = scaleByHeight(baseTimerTextDp);
        FrameLayout.LayoutParams timerLp = (FrameLayout.LayoutParams) findViewById(R.id.tvRoundTimer).getLayoutParams();
        // The view height is the scaled 25, while the text size is set separately below. The top
        // margin is 65/25 of that height; for example, 50 gives 130.
        timerLp.topMargin = timerTextPx * 65/ baseTimerTextDp;
        timerLp.height = timerTextPx;
        applyTextStyle((TextView) findViewById(R.id.tvRoundTimer), 14);


        // === Trump Image ===
        int trumpBase = 35; // use height as base
        int trumpH = scaleByHeight(trumpBase);
        // The trump icon is 30:35. Both margins scale off its height; for example, 70 gives a
        // bottom margin of 160 and a left margin of 380.
        int trumpW = trumpH * 30 / 35;
        int bottomM = trumpH * 80 / 35;
        int leftM = trumpH * 190 / 35;

        FrameLayout.LayoutParams trumpImageLp = (FrameLayout.LayoutParams) findViewById(R.id.trump_image).getLayoutParams();
        trumpImageLp.height = trumpH;
        trumpImageLp.width = trumpW;
        trumpImageLp.bottomMargin = bottomM;
        trumpImageLp.leftMargin = leftM;

        // Center trump (Trump_middle)
        int trumpCardBaseDp = 55; // height base (original)
        int trumpCardH = scaleByHeight(trumpCardBaseDp);
        // Trump_middle is wider than it is tall (60:55), unlike the cards above.
        int trumpCardW = trumpCardH * 60 / 55;
        int trumpCardBottom = trumpCardH * 20 / 55; // bottom margin scaled

        FrameLayout.LayoutParams trumpCardLp = (FrameLayout.LayoutParams) findViewById(R.id.Trump_middle).getLayoutParams();
        trumpCardLp.height = trumpCardH;
        trumpCardLp.width = trumpCardW;
        trumpCardLp.bottomMargin = trumpCardBottom;

        // === Glow Effects ===
        // ivGlowL - height & width 140 -> scaled; the other glows share its params
        int glowBaseDp = 140;
        int glowSize = scaleByHeight(glowBaseDp);
        // For example, a glow size of 280 gives 280 × 9 / 140 = 18.
        int glowBottomMargin = glowSize * 9 / 140;

        FrameLayout.LayoutParams glowLp = (FrameLayout.LayoutParams) findViewById(R.id.ivGlowL).getLayoutParams();
        glowLp.height = glowSize;
        glowLp.width = glowSize;
        glowLp.bottomMargin = glowBottomMargin;
        // ivGlowR, ivGlowB and ivGlowT are handed the same params object as ivGlowL, so their XML
        // size, margins and gravity are replaced by ivGlowL's. Any later edit to glowLp moves all
        // four glows at once.
        findViewById(R.id.ivGlowR).setLayoutParams(glowLp);
        findViewById(R.id.ivGlowB).setLayoutParams(glowLp);
        findViewById(R.id.ivGlowT).setLayoutParams(glowLp);

        // === Ring Sides ===
        // ivRingL - height & width 81 -> scaled; the other rings share its params
        int ringBaseDp = 81;
        int ringSize = scaleByHeight(ringBaseDp);
        // For example, a ring size of 162 gives a bottom margin of 20.
        int ringBottomMargin = ringSize * 10 / 81;

        FrameLayout.LayoutParams ringLp = (FrameLayout.LayoutParams) findViewById(R.id.ivRingL).getLayoutParams();
        ringLp.height = ringSize;
        ringLp.width = ringSize;
        ringLp.bottomMargin = ringBottomMargin;
        // The four side rings share ringLp in the same way. An edit meant for one side changes
        // every ring.
        findViewById(R.id.ivRingR).setLayoutParams(ringLp);
        findViewById(R.id.ivRingB).setLayoutParams(ringLp);
        findViewById(R.id.ivRingT).setLayoutParams(ringLp);

        // === Dynamic Turn Rings ===
        // ivRingTurnL - height & width 92 -> scaled; the other turn rings share its params
        int turnRingBaseDp = 92;
        int turnRingSize = scaleByHeight(turnRingBaseDp);
        int turnRingBottomMargin = turnRingSize * 10 / 92;

        FrameLayout.LayoutParams turnRingLp = (FrameLayout.LayoutParams) findViewById(R.id.ivRingTurnL).getLayoutParams();
        turnRingLp.height = turnRingSize;
        turnRingLp.width = turnRingSize;
        turnRingLp.bottomMargin = turnRingBottomMargin;
        // The four turn rings share turnRingLp. Resizing one turn ring later resizes all of them.
        findViewById(R.id.ivRingTurnR).setLayoutParams(turnRingLp);
        findViewById(R.id.ivRingTurnT).setLayoutParams(turnRingLp);
        findViewById(R.id.ivRingTurnB).setLayoutParams(turnRingLp);

        // === Player Winner Text ===
        // txtwinnerL - height 40, width 80 -> scaled (maintain 2:1 ratio)
        int winnerBaseHeight = 40;
        int winnerHeight = scaleByHeight(winnerBaseHeight);
        // Width is twice the height. For example, 80 gives 160.
        int winnerWidth = winnerHeight * 80 / 40;

        FrameLayout.LayoutParams txtWinnerLeftLp = (FrameLayout.LayoutParams) findViewById(R.id.txtwinnerL).getLayoutParams();
        txtWinnerLeftLp.height = winnerHeight;
        txtWinnerLeftLp.width = winnerWidth;

        // The other winner texts share the left one's params
        findViewById(R.id.txtwinnerR).setLayoutParams(txtWinnerLeftLp);
        findViewById(R.id.txtwinnerT).setLayoutParams(txtWinnerLeftLp);
        findViewById(R.id.txtwinnerB).setLayoutParams(txtWinnerLeftLp);


    }
    CountDownTimer countDownTimer;
    private TurnIndicator topBidHighlight;
    private TurnIndicator rightBidHighlight;
    long elapsedTime = 0;
    boolean hasLeadSuit;
    boolean canRearrange;
    boolean roundFinished;
    boolean trumpRevealed;
    int bidRaise;

    /**
     * Returns how long to wait before the seat's next step: 500 ms normally. When bidding is still
     * on and no card in bidCards matches the first letter of the first lead suit, the delay is
     * 5000, 5500 or 7500 ms. If bidCards is empty, hasLeadSuit keeps its previous value.
     */
    private int getTrumpDelay(int seat, ArrayList<Card> bidCards) {
        for (int i = 0; i < bidCards.size(); i++) {
            // The match is on the first character of leadSuitList.get(0), so leadSuitList must not
            // be empty here whenever bidCards has cards.
            if (bidCards.get(i).getSuit().contains(leadSuitList.get(0).substring(0, 1))) {
                hasLeadSuit = true;
                break;
            } else {
                hasLeadSuit = false;
            }
        }
        if (biddingActive && !hasLeadSuit) {
            // trumpOpen makes the trump prompt and the delayed play fire once. It stays set
            // until finishTrick restarts bidding and clears it.
            if (!trumpOpen && leadSuitList.size() > 0) {
                trumpOpen = true;

                if (seat == seatRight) {
                    showChatBubble(bidTextRight, View.VISIBLE, seatRight);
                    ((TextView) findViewById(R.id.tvMyBidRight)).setText("IT's TIME FOR TRUMP");
                } else if (seat == seatTop) {
                    showChatBubble(partnerLabel, View.VISIBLE, seatTop);
                    ((TextView) findViewById(R.id.tvMyBidTop)).setText("IT's TIME FOR TRUMP");
                } else if (seat == seatLeft) {
                    showChatBubble(bidTextLeft, View.VISIBLE, seatLeft);
                    ((TextView) findViewById(R.id.tvMyBidLeft)).setText("IT's TIME FOR TRUMP");
                }

                // After a second, stop bidding and let the seat play
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Bidding is switched off before playPlayerCard so the play is not treated
                        // as part of the bidding phase. declareChoices is indexed by seat 0..3.
                        biddingActive = false;
                        playPlayerCard(seat);

                        clearDeclareChoices();
                        declareChoices[seat] = true;
                    }
                }, 1000);
            }
            int trumpDelay;
            // bidderSeat 4 gives 5000. Any other bidderSeat gives 5500 while no seat has passed
            // and 7500 once any has. For example, bidderSeat 2 with seat 3 passed gives 7500.
            int bidDelay = bidderSeat != 4 ? (!hasRoyalPair[seatBottom] && !hasRoyalPair[seatLeft] && !hasRoyalPair[seatTop] && !hasRoyalPair[seatRight]) ? 5500 : 7500 : 5000;
            trumpDelay = bidDelay;
            return trumpDelay;
        }
        return 500;
    }

    /**
     * With refreshOnly the bots keep their coins and names and only their views and avatar are
     * refreshed. Otherwise every bot gets new coins, a name and an avatar.
     */
    private void initPlayerStates(boolean refreshOnly) {

        players.get(seatBottom).setCoins(GamePreferences.getBalance());
        players.get(seatBottom).setName(GamePreferences.getUserName());
        setPlayerInfo(players.get(seatBottom).getAvatar(), players.get(seatBottom).getNameView());
        players.get(seatBottom).setAvatarIndex(seatBottom);

        int playerCount = players.size();

        if (refreshOnly) {
            // Bots are assumed to sit at keys 1..playerCount-1, with the user at seatBottom 0.
            for (int i = 1; i < playerCount; i++) {
                players.get(i).updateCoinsText();
                players.get(i).updateNameText();
                players.get(i).randomizeAvatar();
            }
        } else {

            for (int i = 1; i < playerCount; i++) {

                // One index picks both name and avatar, so the two always belong together.
                int rand = pickRandomIndex();

                // nextInt(20) is 0..19, so coins are 21 to 40 times baseBet. For example, baseBet
                // 100 gives 2100 to 4000.
                players.get(i).setCoins((40 - new Random().nextInt(20)) * baseBet);
                players.get(i).setName(GameUtils.botNames[rand]);
                players.get(i).setAvatarResId(GameUtils.botAvatars[rand]);
                players.get(i).setAvatarIndex(rand);
            }

        }
    }

    private void bindPlayerViews() {
        players.put(seatBottom, new PlayerData(seatBottom, findViewById(R.id.ivUserBottomPic), findViewById(R.id.tvUserBottomCoinsValue), findViewById(R.id.tvUserBottomName), findViewById(R.id.frmUserBottomContainer)));
        players.put(seatLeft, new PlayerData(seatLeft, findViewById(R.id.ivUserLeftPic), findViewById(R.id.tvUserLeftCoinsValue), findViewById(R.id.tvUserLeftName), findViewById(R.id.frmUserLeftContainer)));
        players.put(seatTop, new PlayerData(seatTop, findViewById(R.id.ivUserTopPic), findViewById(R.id.tvUserTopCoinsValue), findViewById(R.id.tvUserTopName), findViewById(R.id.frmUserTopContainer)));
        players.put(seatRight, new PlayerData(seatRight, findViewById(R.id.ivUserRightPic), findViewById(R.id.tvUserRightCoinsValue), findViewById(R.id.tvUserRightName), findViewById(R.id.frmUserRightContainer)));
    }

    private void onRoundStart() {
        showBidIndicator(-1);
        animationDelay = 600;

        boolean isMagic = allPassed;

        // Both team scores are still within the match limit
        if (userTeamScore < 6 && userTeamScore > -6 && opponentTeamScore < 6 && opponentTeamScore > -6) {
            // allPassed means nobody took the bid. The same hand is cleared and dealt again
            // without rotating seats.
            if (isMagic) {
                // Deal again after a short countdown
                resetRound();
                allPassed = false;
                if (gameHandler != null) {
                    // The deal runs at 3.5 s, after the 3 s countdown has hidden the message.
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            dealCards();
                        }
                    }, 3500L);
                }
                if (!gameOver) {
                    centerMessage.bringToFront();
                    centerMessage.setVisibility(View.VISIBLE);
                    centerMessage.setText("");
                    countDownTimer = new CountDownTimer(3000L, 1000L) {
                        public void onFinish() {
                            centerMessage.setVisibility(View.INVISIBLE);
                        }

                        // millisUntilFinished is shown in whole seconds, truncated.
                        public void onTick(long millisUntilFinished) {
                            centerMessage.setText("\t\tNew Round Start In " + ((int) (millisUntilFinished / 1000)) + " Seconds.\t\t");
                        }
                    }.start();
                }

            } else if (gameHandler != null) {
                // Next hand
                gameHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        resetRound();
                        requestGameResult(false);

                    }
                }, 500L);
            }
        } else {
            // Values reaching ±6 end the match: the result is requested with true and gameOver is
            // set.
            resetPointCardLayout();
            gameOver = true;
            if (gameHandler != null) {
                gameHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {

                        requestGameResult(true);
                    }
                }, 500L);
            }
        }

        // Rotate the seats for the next round while the user can still afford it
        if (GamePreferences.getBalance() >= baseBet * 4L && !isMagic) {
            // Seats cycle 0..3. turnSeat becomes the seat after dealerSeat, and
            // lastSeatInTrick becomes the seat before that, so lastSeatInTrick ends equal to
            // dealerSeat. For example, 2 becomes 3, turnSeat is 0 and lastSeatInTrick is
            // 3.
            dealerSeat = dealerSeat == 3 ? 0 : dealerSeat + 1;

            turnSeat = dealerSeat == 3 ? 0 : dealerSeat + 1;
            lastSeatInTrick = turnSeat == 0 ? 3 : turnSeat - 1;
        }
    }


    public void setPlayerInfo(RoundedImageView ivPlayer, TextView tvName) {
        ((MyImageView) ivPlayer).setImage(GamePreferences.getProfileImage());
        tvName.setText(GamePreferences.getUserName());
    }

    public void resetCard(Card c29) {
        // Filter and tag are cleared first so highlightTrumpCard applies its highlight to a plain
        // card.
        c29.clearColorFilter();
        c29.setTag(null);
        highlightTrumpCard(c29);
    }

    /**
     * Hides all four indicators and shows only the one for seat. -1 leaves all hidden.
     */
    public void showBidIndicator(int seat) {
        bottomHand.hide();
        leftBidHighlight.hide();
        topBidHighlight.hide();
        rightBidHighlight.hide();

        if (seat == -1) return;
        if (seat == seatBottom) bottomHand.show();
        else if (seat == seatLeft) leftBidHighlight.show();
        else if (seat == seatTop) topBidHighlight.show();
        else if (seat == seatRight) rightBidHighlight.show();
    }

    /**
     * Closes every popup and open screen, hides the bid panel and overlay, then resumes the paused
     * handlers.
     */
    void dismissDialogs() {
        if (exitPopup != null && exitPopup.isShowing()) exitPopup.dismiss();
        if (magicBoxPopup != null && magicBoxPopup.isShowing()) magicBoxPopup.dismiss();
        if (historyDialog != null && historyDialog.isShowing()) historyDialog.dismiss();
        if (bidPopup != null && bidPopup.isShowing()) bidPopup.dismiss();
        if (dialogPopup != null && dialogPopup.isShowing()) dialogPopup.dismiss();
        if (SuperStore.getInstance() != null) SuperStore.getInstance().closeStore();
        if (HelpActivity.getInstance() != null) HelpActivity.getInstance().finish();
        if (UserProfile.getInstance() != null) UserProfile.getInstance().finish();
        if (findViewById(R.id.frmBidContainerMain).getVisibility() == View.VISIBLE) findViewById(R.id.frmBidContainerMain).setVisibility(View.GONE);
        findViewById(R.id.ivBlack).setVisibility(View.GONE);
        setHandlersPaused(false);
    }

    void showCoinPopup(final boolean isMagicBox, View targetView, final long amount) {
        int[] location = new int[2];
        targetView.getLocationInWindow(location);

        final ImageView coinTextView = new ImageView(this);
        final String text = "+" + GameUtils.formatAmount(amount);

        coinTextView.setImageBitmap(createTextBitmap(text));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        ((FrameLayout) findViewById(R.id.frmMain)).addView(coinTextView, params);
        ObjectAnimator popupAnimation;

        // Magic box text starts half the target's width to the left and 15 scaled pixels below the
        // target, and plays no coin sound.
        if (isMagicBox) {
            coinTextView.setX(location[0] - targetView.getWidth() / 2);
            coinTextView.setY(location[1] + scaleByHeight(15));
            popupAnimation = ObjectAnimator.ofFloat(coinTextView, View.TRANSLATION_Y, new float[]{(float) location[1]});
        } else {
            coinTextView.setX(location[0]);
            coinTextView.setY(location[1]);
            popupAnimation = ObjectAnimator.ofFloat(coinTextView, View.TRANSLATION_Y, new float[]{(float) (location[1] + targetView.getHeight())});
            SoundManager.getInstance(this).playSound(SoundManager.coinCollectionSound);
        }

        // Start animation with 2000 milliseconds duration
        popupAnimation.setDuration(2000).start();

        // The listener is added after start(), which still works because the end callback only
        // fires once the 2 s run has finished on later frames.
        popupAnimation.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                coinTextView.setVisibility(View.GONE);
                ViewGroup parent = (ViewGroup) coinTextView.getParent();

                try {
                    parent.removeView(coinTextView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isMagicBox) {
                    // jackpotCoins holds the running jackpot total. The label counts up from it
                    // by amount, and it is then raised by amount. The int casts truncate totals
                    // beyond int range.
                    animateNumberText((int) jackpotCoins, (int) ((int) jackpotCoins + amount), (TextView) findViewById(R.id.tvJackPotCoinValue));
                    jackpotCoins += amount;
                }
            }
        });
    }

    public void sortAndShowHand() {
        // Bot hands are only sorted. Only the user's cards are turned face up and made touchable.
        Collections.sort(players.get(seatRight).getCards());
        Collections.sort(players.get(seatTop).getCards());
        Collections.sort(players.get(seatLeft).getCards());
        // A failure on one card is caught so animateUserCards still runs.
        try {
            for (int i = 0; i < players.get(seatBottom).getCards().size(); i++) {
                players.get(seatBottom).getCards().get(i).setVisibility(View.VISIBLE);
                int rank = suitIndex(players.get(seatBottom).getCards().get(i).getCardsParam());
                players.get(seatBottom).getCards().get(i).setImageResource(Card.cardImages[rank]);
                players.get(seatBottom).getCards().get(i).setOnTouchListener(cardTouchListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        animateUserCards(300);
    }

    /**
     * Removes each run found in inputList from that list, so the caller's list keeps only the
     * cards that fit no run. An empty result means no run was found.
     */
    ArrayList<ArrayList<Card>> groupCards(ArrayList<Card> inputList) {
        ArrayList<ArrayList<Card>> groups = new ArrayList<>();
        ArrayList<Card> run = findRunFromAce(inputList);

        while (run != null) {
            inputList.removeAll(run);
            groups.add(run);
            run = findRunFromAce(inputList);
        }
        return groups;
    }


    public ImageView createDealerIcon() {
        ImageView dealerView = new ImageView(this);
        dealerView.setX(scaleByHeight(GameUtils.screenWidth / 2));
        dealerView.setY(scaleByHeight(GameUtils.screenHeight / 2));
        dealerView.setImageResource(R.drawable.icn_dealer);
        dealerView.setVisibility(View.INVISIBLE);

        ((FrameLayout) findViewById(R.id.frmMain)).addView(dealerView);
        return dealerView;
    }

    /**
     * Works on a copy so the hand is not reordered. Returns the position card would take in sorted
     * order. If an equal card is already there, indexOf gives the first match.
     */
    public int getInsertIndex(ArrayList<Card> hand, Card card) {
        ArrayList<Card> tempList = new ArrayList<>();
        tempList.addAll(hand);

        Collections.sort(tempList);
        tempList.add(card);
        Collections.sort(tempList);

        return tempList.indexOf(card);
    }


    void exitGame() {
        // The magic coin timer's remaining seconds are saved before the timer is cancelled.
        GamePreferences.setMagicSecondsLeft(MagicCoinPopup.remainingSeconds);
        if (magicBoxPopup != null) {
            magicBoxPopup.cancelTimer();
        }
        if (messageHandler != null) {
            // Both handlers are emptied and nulled so queued runnables cannot run after finish().
            // onRoundStart checks gameHandler for null for this reason.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if (gameHandler != null) {
            gameHandler.removeCallbacksAndMessages(null);
            gameHandler = null;
        }

        instance = null;
        finish();
        overridePendingTransition(0, R.anim.intoright);
    }

    /**
     * Steps one entry back through gameHistory. gameHistory must not be empty on entry, since the
     * last entry is read before any size check.
     */
    public void finishTrick() {
        Iterator iter;
        Integer entry;
        int i;

        // === Step 1: Handle thrown cards ===
        iter = thrownCards.keySet().iterator();
        // Every card on the table is deselected in cardViewsBySuit and goes back to its owner's
        // hand. The user's card goes back through addCardToHand, and bot cards are hidden.
        while (iter.hasNext()) {
            entry = (Integer) iter.next();
            cardViewsBySuit.get(thrownCards.get(entry).getSuit()).get(thrownCards.get(entry).getRank()).setSelected(false);
            if (entry == seatBottom) {
                addCardToHand(thrownCards.get(seatBottom).getCardsParam());
            } else if (entry == seatRight) {
                players.get(seatRight).getCards().add(thrownCards.get(seatRight));
                thrownCards.get(seatRight).setVisibility(View.GONE);

            } else if (entry == seatLeft) {
                players.get(seatLeft).getCards().add(thrownCards.get(seatLeft));
                thrownCards.get(seatLeft).setVisibility(View.GONE);

            } else if (entry == seatTop) {
                players.get(seatTop).getCards().add(thrownCards.get(seatTop));
                thrownCards.get(seatTop).setVisibility(View.GONE);
            }
        }
        thrownCards.clear();

        // === Step 2: Extract previous state from gameHistory ===
        int lastLeadSeat = gameHistory.get(gameHistory.size() - 1).getLeadSeat();
        // All values are read from the last entry before it is removed below. lastLeadSeat later
        // sets lastSeatInTrick, where 0 gives 3 and 2 gives 1.
        currentBid = gameHistory.get(gameHistory.size() - 1).getBidValue();
        bidText.setText("BID : " + currentBid);

        // === Step 3: Update bidder name based on bidWinnerSeat ===
        if (bidWinnerSeat == seatBottom) {
            betText.setText(players.get(seatBottom).getName());

        } else if (bidWinnerSeat == seatRight) {
            betText.setText(players.get(seatRight).getName());
        } else if (bidWinnerSeat == seatLeft) {
            betText.setText(players.get(seatLeft).getName());
        } else if (bidWinnerSeat == seatTop) {
            betText.setText(players.get(seatTop).getName());
        }

        // === Step 4: Extract new game state ===
        Map<Integer, Card> playerCards = new LinkedHashMap<>();
        Map<Integer, Boolean> passStatus = new LinkedHashMap<>();

        playerCards.putAll(gameHistory.get(gameHistory.size() - 1).getPlayerCards());    // Retrieve player cards
        passStatus.putAll(gameHistory.get(gameHistory.size() - 1).getPlayerFlags());    // Retrieve pass flags

        // === Step 5: Restore the lead suit list ===
        leadSuitList.clear();

        // The lead suits are only restored when that entry recorded cards on the table.
        if (playerCards.size() > 0) {
            leadSuitList.addAll(gameHistory.get(gameHistory.size() - 1).getPlayerNames());
        }

        gameHistory.remove(gameHistory.size() - 1);      // Remove latest history entry after extraction
        if (historyDialog != null) {
            historyDialog.refreshPages();
        }
        boolean roundContinuing = false;

        // === Step 6: Load previous round info if history remains ===
        if (gameHistory.size() == 0) {
            // Reset scores
            for (i = 0; i < seatScores.length; i++) {
                // With no history left, everything goes back to zero.
                seatScores[i] = 0;
            }
            userTeamPoints = 0;
            opponentTeamPoints = 0;
            opponentTeamTricks = 0;
            userTeamTricks = 0;
        } else {
            // Load values from history
            seatScores[seatBottom] = gameHistory.get(gameHistory.size() - 1).getCurrentTrick();
            // seatScores and team values come from the entry that is now last, not from the one
            // just removed.
            seatScores[seatRight] = gameHistory.get(gameHistory.size() - 1).getHandSize();
            seatScores[seatTop] = gameHistory.get(gameHistory.size() - 1).getCardsPlayed();
            seatScores[seatLeft] = gameHistory.get(gameHistory.size() - 1).getTrickCount();

            userTeamTricks = gameHistory.get(gameHistory.size() - 1).getPickedCount();
            opponentTeamTricks = gameHistory.get(gameHistory.size() - 1).getLastWinner();
            userTeamPoints = gameHistory.get(gameHistory.size() - 1).getDealerIndex();
            opponentTeamPoints = gameHistory.get(gameHistory.size() - 1).getTurnIndex();

            // Continue round if previous round was active
            if (gameHistory.get(gameHistory.size() - 1).isActive()) {
                roundContinuing = true;
            }
        }

        ((TextView) findViewById(R.id.tvUserTeamPointsValue)).setText(String.valueOf(userTeamPoints));
        ((TextView) findViewById(R.id.tvOpponentsTeamPointsValue)).setText(String.valueOf(opponentTeamPoints));

        // === Step 7: Put the cards thrown before the user's turn back on the table ===
        ArrayList<Integer> removalList = new ArrayList<>();

        // playerCards keeps play order. Cards played before the user's seat go back on the table.
        // The loop stops at seatBottom, so the user's card and any played after it fall through to
        // the hands below.
        for (Integer seat : playerCards.keySet()) {
            if (seat == seatBottom) {
                break;
            } else if (seat == seatRight) {
                thrownCards.put(seatRight, playerCards.get(seatRight));
                removalList.add(seatRight);

                placeThrownCard(seatRight);
            } else if (seat == seatLeft) {
                thrownCards.put(seatLeft, playerCards.get(seatLeft));
                removalList.add(seatLeft);

                placeThrownCard(seatLeft);
            } else if (seat == seatTop) {
                thrownCards.put(seatTop, playerCards.get(seatTop));
                removalList.add(seatTop);

                placeThrownCard(seatTop);
            }
        }

        // Drop the seats whose cards are back on the table
        for (i = 0; i < removalList.size(); i++) {
            playerCards.remove(removalList.get(i));
        }

        // === Step 8: Add remaining cards back to hands ===
        for (Integer seat : playerCards.keySet()) {
            // Each returned card leaves playedCards and is deselected in cardViewsBySuit before
            // rejoining its owner's hand.
            playedCards.remove(playerCards.get(seat));
            cardViewsBySuit.get(playerCards.get(seat).getSuit()).get(playerCards.get(seat).getRank()).setSelected(false);

            if (seat == seatBottom) {
                addCardToHand(playerCards.get(seatBottom).getCardsParam());
                animateUserCards(300);
            } else if (seat == seatRight) {
                players.get(seatRight).getCards().add(playerCards.get(seatRight));
            } else if (seat == seatLeft) {
                players.get(seatLeft).getCards().add(playerCards.get(seatLeft));
            } else if (seat == seatTop) {
                players.get(seatTop).getCards().add(playerCards.get(seatTop));
            }
        }
        // Any card now held by a player is dropped from playedCards, whichever path put it back.
        playedCards.removeAll(players.get(seatBottom).getCards());
        playedCards.removeAll(players.get(seatLeft).getCards());
        playedCards.removeAll(players.get(seatRight).getCards());
        playedCards.removeAll(players.get(seatTop).getCards());

        // === Step 9: Update partner index ===
        lastSeatInTrick = lastLeadSeat == 0 ? 3 : lastLeadSeat - 1;

        // === Step 10: Nothing is left to undo ===
        if (gameHistory.size() == 0) {
            // The undo control is hidden once no entries remain.
            setUndoVisible(View.GONE);
        }

        // === Step 11: Determine if bidding should restart ===
        boolean restartBidding = false;

        // Only considered when the trump prompt had fired and the restored entry was not active.
        // The counter counts seats whose flag is false, and four such seats restart bidding.
        if (trumpOpen && !roundContinuing) {
            int passedPlayers = 0;

            for (Integer seat : passStatus.keySet()) {
                if (!passStatus.get(seat)) {
                    passedPlayers += 1;
                }
            }
            if (passedPlayers == 4) {
                restartBidding = true;      // All players passed
            } else {
                boolean reachedUser = false;
                // Otherwise bidding restarts if any seat from the user onward, in stored order,
                // has its flag true.
                for (Integer seat : passStatus.keySet()) {
                    if (seat == seatBottom) {
                        reachedUser = true;
                    }
                    if (reachedUser) {
                        if (passStatus.get(seat)) {
                            restartBidding = true;
                        }
                    }
                }
            }
        }

        // === Step 12: Restart the bidding phase ===
        if (restartBidding) {
            trumpOpen = false;
            biddingActive = true;
            dealStage = 0;

            updateBidText();
            clearDeclareChoices();
            showBlindCard();
        }

        // Reset and then raised, so the count always ends at 1 here.
        cardsPlayedCount = 0;

        // === Step 13: Hand the turn back to the user ===
        cardsPlayedCount += 1;

        // The turn goes back to the user. Message 3 carries the seat under key "si".
        turnSeat = seatBottom;
        JSONObject data = new JSONObject();

        try {
            data.put("si", turnSeat);

            Message msg = new Message();
            msg.obj = data;
            msg.what = 3;
            messageHandler.sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any list already stored for suit. finishTrick looks entries up by getRank(), so
     * each string's position in cards must match that rank.
     */
    void loadRobotHand(String[] cards, String suit) {
        ArrayList<RobotPlayer> tempList = new ArrayList<>();
        for (int i = 0; i < cards.length; i++) {
            tempList.add(new RobotPlayer(cards[i]));
        }
        cardViewsBySuit.put(suit, tempList);
    }
    FrameLayout[] playerFrames;


    /**
     * Rebuilds the bottom player's hand for the current trick. If the player holds the suit of the
     * first card thrown, only cards of that suit stay playable. Otherwise every card is playable,
     * and trump cards get a green tint when trumpOpen is set.
     */
    public void updateCardStates() {
        for (int j = 0; j < players.get(seatBottom).getCards().size(); j++) {
            resetCard(players.get(seatBottom).getCards().get(j));
            players.get(seatBottom).getCards().get(j).setOnTouchListener(cardTouchListener);
            players.get(seatBottom).getCards().get(j).setClickable(false);
        }

        // Sorting happens after listeners are attached and before highlighting, so tints and tags
        // follow the sorted order.
        Collections.sort(players.get(seatBottom).getCards());

        // Determine follow-suit lead (if any)
        int leadSuit = -1;
        boolean hasLead = false;
        if (thrownCards.size() > 0) {
            // thrownCards is a LinkedHashMap, so its first key is the seat that threw first in
            // this trick, and that card sets the suit to follow.
            int leadCardKey = thrownCards.keySet().iterator().next();
            Card leadCard = thrownCards.get(leadCardKey);
            leadSuit = leadCard.getSuitInt();
            for (Card c : players.get(seatBottom).getCards()) {
                if (c.getSuitInt() == leadSuit) {
                    hasLead = true;
                    break;
                }
            }
        }

        // Highlighting and clickability
        for (Card c : players.get(seatBottom).getCards()) {
            resetCard(c);
            c.clearHighlight();

            // hasLead is false both before anyone throws and when the player has none of the lead
            // suit. In both cases every card is clickable.
            if (!hasLead) {
                // free to play: any card is allowed; trump highlighted green when trumpOpen
                if (thrownCards.size() == 0) {
                    if (trumpOpen) {
                        c.setClickable(true);
                        if (c.getSuit().equals(GamePreferences.getTrumpSuit())) {
                            c.setColorFilter(getResources().getColor(R.color.chipsgreen), PorterDuff.Mode.MULTIPLY);
                            c.setTag("GREEN");
                        }
                    } else c.setClickable(true);
                } else {
                    // a card has been played but the player lacks that suit: allow all cards (trump highlighted green if needed)
                    c.setClickable(true);
                    if (c.getSuit().equals(GamePreferences.getTrumpSuit()) && trumpOpen) {
                        c.setColorFilter(getResources().getColor(R.color.chipsgreen), PorterDuff.Mode.MULTIPLY);
                        c.setTag("GREEN");
                    }
                }
            } else {
                // lead exists and player has that suit: only allow same-suit cards, disable others
                if (c.getSuitInt() == leadSuit) {
                    c.setClickable(true);
                    if (c.getSuit().equals(GamePreferences.getTrumpSuit()) && trumpOpen) {
                        c.setColorFilter(getResources().getColor(R.color.chipsgreen), PorterDuff.Mode.MULTIPLY);
                        c.setTag("GREEN");
                    }
                } else {
                    // A blocked card also loses its touch listener. The first loop in the next
                    // call restores the listener before the suit check runs again.
                    c.setClickable(false);
                    c.setOnTouchListener(null);
                    c.setColorFilter(getResources().getColor(R.color.clickTransparent));
                    c.setTag("BLACK");
                }
            }
        }
    }

    /**
     * Maps the four suit letters to drawables. Any other string falls back to the joker.
     */
    int getSuitDrawable(String name) {
        if (name.contentEquals("k")) return R.drawable.spade;
        if (name.contentEquals("l")) return R.drawable.heart;
        if (name.contentEquals("f")) return R.drawable.club;
        if (name.contentEquals("c")) return R.drawable.diamond;
        return R.drawable.joker;
    }

    public void saveUndoState(int round,
                              Map<Integer, Card> playedCards,
                              boolean roundEnded,
                              int turnIndex,
                              int currentUserIndex,
                              int[] gamePoints,
                              int trumpCardIndex,
                              int currentTrickIndex,
                              ArrayList<String> prevCardNames,
                              Map<Integer, Boolean> playerStates,
                              boolean isHonour, int bidAmount) {
        RoundState state = new RoundState();

        // The snapshot keeps its own map, so later puts and removes on the live trick map leave it
        // unchanged. The Card objects themselves are shared.
        Map<Integer, Card> cloneCards = new LinkedHashMap<>();
        cloneCards.putAll(playedCards);

        // playedCards must hold at least one entry. iterator().next() throws
        // NoSuchElementException on an empty map. The first key, the seat that threw first, is
        // what gets stored here.
        state.setLeadSeat(playedCards.keySet().iterator().next());
        state.setActive(isHonour);
        state.setPlayerCards(cloneCards);
        state.setPlayerFlags(playerStates);
        state.setWinnerSeat(round);
        state.setRoundOver(roundEnded);
        state.setDealerIndex(turnIndex);
        state.setTurnIndex(currentUserIndex);
        // gamePoints is indexed by the seat constants, so it needs at least four entries.
        state.setCardsPlayed(gamePoints[seatTop]);
        state.setHandSize(gamePoints[seatRight]);
        state.setTrickCount(gamePoints[seatLeft]);
        state.setCurrentTrick(gamePoints[seatBottom]);
        state.setPickedCount(trumpCardIndex);
        state.setLastWinner(currentTrickIndex);
        // A new list is built so later changes to prevCardNames do not alter the saved state.
        state.setPlayerNames(new ArrayList<>(prevCardNames));
        state.setBidValue(bidAmount);

        gameHistory.add(state);
        // The history dialog is refreshed only once it has been created.
        if (historyDialog != null)
            historyDialog.refreshPages();
        gameHistory.size();

    }

    @Override
    public void onClick(View v) {
        // Taps less than 800 ms after the last accepted tap are ignored. The timestamp only moves
        // forward when a tap is accepted.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) return;
        else lastClickTime = SystemClock.elapsedRealtime();
        playSoundEffect(SoundManager.buttonClickSound);
        if (v.getId() == R.id.btn_Menu) {
            // Handlers stay paused while the menu is open. Only the close action resumes them.
            setHandlersPaused(true);
            dialogPopup = new Popups.SettingsMenuDialog(this).setCloseAction(new Callback() {
                @Override
                public void invoke() {
                    super.invoke();
                    PlayingActivity.this.setHandlersPaused(false);
                }
            }).setHelpAction(new Callback() {
                                 @Override
                                 public void invoke() {
                                     super.invoke();
                                     Intent intent = new Intent(PlayingActivity.this, HelpActivity.class);
                                     intent.putExtra("isplaying", true);
                                     PlayingActivity.this.startActivity(intent);
                                     PlayingActivity.this.overridePendingTransition(R.anim.in_updownanim, R.anim.out_updownanim);
                                 }
                             }
            ).setLeaveAction(new Callback() {
                @Override
                public void invoke() {
                    super.invoke();
                    PlayingActivity.this.showExitDialog();
                }
            }).setStoreAction(new Callback() {
                                  @Override
                                  public void invoke() {
                                      super.invoke();
                                      Intent intent = new Intent(PlayingActivity.this, SuperStore.class);
                                      intent.putExtra("IsCoinsStore", true);
                                      intent.putExtra("isplaying", true);
                                      PlayingActivity.this.startActivity(intent);
                                      PlayingActivity.this.overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
                                  }
                              }

            ).setTableChangeAction(new Callback() {
                @Override
                public void invoke() {
                    PlayingActivity.this.setTableBackground();
                }
            });
        } else if (v.getId() == R.id.btnHistory) {
            showHistory();
        } else if (v.getId() == R.id.btncardsHistory) {
            showBidDialog();
        } else if (v.getId() == R.id.btnUndo) {
            // Undo needs at least one saved state. With an empty history, a toast is shown
            // instead.
            if (gameHistory.size() > 0) {
                saveAndFinish();
            } else Toast.makeText(
                    PlayingActivity.this,
                    "YOU ARE AT LAST", Toast.LENGTH_SHORT).show();

        } else if (v.getId() == R.id.frmYourScore) {
            // The scorecard opens only after at least one score card exists. Handlers are paused
            // until it closes.
            if (scoreCards.size() > 0) {
                setHandlersPaused(true);
                new ScorecardDialog(this).setOnCloseListener(new Callback() {
                    @Override
                    public void invoke() {
                        super.invoke();
                        PlayingActivity.this.setHandlersPaused(false);
                    }
                });
            } else
                Toast.makeText(this, "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();

        } else if (v.getId() == R.id.frmoppoScore) {
            if (scoreCards.size() > 0) {
                setHandlersPaused(true);
                new ScorecardDialog(this).setOnCloseListener(new Callback() {
                    @Override
                    public void invoke() {
                        super.invoke();
                        PlayingActivity.this.setHandlersPaused(false);
                    }
                });
            } else
                Toast.makeText(this, "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.ivUserBottomPic) {
            Intent intent = new Intent(this, UserProfile.class);
            intent.putExtra("isplaying", true);
            startActivity(intent);
            overridePendingTransition(R.anim.in_updownanim, R.anim.intoright);
        } else if (v.getId() == R.id.iv_magicBox_bg) {
            setHandlersPaused(true);
            // The popup built in onCreate is reused here. A new one is made only if the field is
            // null.
            if (magicBoxPopup == null)
                magicBoxPopup = new Popups.MagicCoinPopup(this);
            magicBoxPopup.setOnCloseListener(new Popups.DismissCallback() {
                @Override
                public void onDismiss() {
                    PlayingActivity.this.setHandlersPaused(false);
                    GamePreferences.setMagicSecondsLeft(Popups.MagicCoinPopup.remainingSeconds);
                }
            }).setOnClaimListener(new Popups.MagicCoinPopup.RewardClaimListener() {
                @Override
                public void onClaim(int coins, boolean claim) {
                    PlayingActivity.this.setHandlersPaused(false);
                    // When claim is false an ad is shown. The coins, progress and counter below
                    // are still applied in both cases.
                    if (!claim)
                        GamePreferences.getGoogleHelper().showInterstitial(new CyreNo.AdCallback() {
                            @Override
                            public void onInterstitialClosed(boolean success) {
                                super.onInterstitialClosed(success);
                            }
                        });

                    ArrayList<String> rewards = new ArrayList<>();

                    // Titles are added only when incrementProgress returns true, so the notifier
                    // may get an empty list.
                    if (GamePreferences.incrementProgress(AchievementType.a_CollectMagicChest.key, 1))
                        rewards.add(AchievementType.a_CollectMagicChest.getTitle(PlayingActivity.this));

                    if (GamePreferences.incrementProgress(QuestType.q_CollectMagicChest.key, 1))
                        rewards.add(QuestType.q_CollectMagicChest.getTitle(PlayingActivity.this));

                    new UnlockNotifier(PlayingActivity.this, rewards, null);

                    PlayingActivity.this.playSoundEffect(SoundManager.coinCollectionSound);
                    PlayingActivity.this.showBetChange(seatBottom, coins, false, true);
                    // This counter cycles through 0 to 3. For example 2 becomes 3, and 3 wraps to
                    // 0.
                    if (GamePreferences.getMagicClaimCycle() == 3)
                        GamePreferences.setMagicClaimCycle(0);
                    else
                        GamePreferences.setMagicClaimCycle(GamePreferences.getMagicClaimCycle() + 1);

                }
            }).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playing);

        instance = this;
        GameUtils.pendingReward = 0;
        GamePreferences.setTrumpSuit("");

        // Without the extra, the base bet defaults to 100.
        baseBet = getIntent().getLongExtra(PrefKeys.bootValKey, 100);

        // players and scoreCards are static and outlive this activity. Each new game starts them
        // fresh.
        players = new LinkedHashMap<>();
        // Clearing first empties the old list for anything still holding it, and then a new list
        // replaces it.
        scoreCards.clear();
        scoreCards = new ArrayList<>();
        // The card back is only overridden when the game mode is non-zero.
        if (GamePreferences.getMagicSecondsLeft() != 0)
            GamePreferences.setMagicSlotEndTime(GameUtils.getEndTimeString(GamePreferences.getMagicSecondsLeft()));

        magicBoxPopup = new Popups.MagicCoinPopup(this);

        initGame();

        bottomHand = new TurnIndicator(this, (ImageView) findViewById(R.id.ivRingTurnB));
        leftBidHighlight = new TurnIndicator(this, (ImageView) findViewById(R.id.ivRingTurnL));
        topBidHighlight = new TurnIndicator(this, (ImageView) findViewById(R.id.ivRingTurnT));
        rightBidHighlight = new TurnIndicator(this, (ImageView) findViewById(R.id.ivRingTurnR));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Handlers are paused whenever the activity leaves the foreground. onResume unpauses them
        // unless it is restoring.
        setHandlersPaused(true);
        GamePreferences.setMagicSecondsLeft(Popups.MagicCoinPopup.remainingSeconds);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While restoring, nothing below runs, so handlers stay paused and coins are not
        // refreshed.
        if (isRestoring()) {
            return;
        }

        resumed = true;

        SoundManager.getInstance(this).pauseBackgroundMusic();

        setHandlersPaused(false);


        // The bottom player's coins are reloaded from the stored balance, since a store or popup
        // may have changed it while paused.
        if (players != null) players.get(seatBottom).setCoins(GamePreferences.getBalance());
        // The delay gives the layout time to settle before cards and icons are repositioned from
        // view locations.
        gameHandler.postDelayedOrQueue(new Runnable() {
            @Override
            public void run() {
                revealUserCards(0);
                positionThrownCards();
                placeDealerIcon();
                if (animatedCardView != null) {
                    int[] deckLoc = new int[2];
                    findViewById(R.id.trump_image).getLocationInWindow(deckLoc);
                    animatedCardView.setScaleX(1);
                    animatedCardView.setScaleY(1);
                    animatedCardView.setX(deckLoc[0]);
                    animatedCardView.setY(deckLoc[1]);
                }
                if (trumpCardView != null) {
                    int[] deckLoc = new int[2];
                    findViewById(R.id.trump_image).getLocationInWindow(deckLoc);
                    // The trump card and the selected card share one offset from trump_image: 14
                    // scaled units left and 18 up.
                    trumpCardView.setX(deckLoc[0] - scaleByHeight(14));
                    trumpCardView.setY(deckLoc[1] - scaleByHeight(18));
                }
                if (selectedCard != null) {
                    int[] deckLoc = new int[2];
                    findViewById(R.id.trump_image).getLocationInWindow(deckLoc);
                    selectedCard.setX(deckLoc[0] - scaleByHeight(14));
                    selectedCard.setY(deckLoc[1] - scaleByHeight(18));
                }
            }
        }, 700);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GamePreferences.setMagicSecondsLeft(Popups.MagicCoinPopup.remainingSeconds);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * View.VISIBLE shows the bubble. Any other visibility hides it. The right seat uses right-side
     * animations and every other seat uses left-side ones.
     */
    public void showChatBubble(TextView bubble, int visibility, int seat) {
        if (visibility == View.VISIBLE) {
            playSoundEffect(SoundManager.bidChatSound);
            bubble.startAnimation(AnimationUtils.loadAnimation(this, seat == seatRight ? R.anim.scale_up_chatr : R.anim.scale_up_chatl));
            bubble.setVisibility(View.VISIBLE);

        } else {
            // The hide animation only plays if the bubble was visible, so hiding twice does not
            // animate twice.
            if (bubble.getVisibility() == View.VISIBLE)
                bubble.startAnimation(AnimationUtils.loadAnimation(this, seat == seatRight ? R.anim.scale_down_chatr : R.anim.scale_down_chatl));
            bubble.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Sets the center icon for the given suit letter. Any unmatched string shows the joker icon.
     */
    void setCenterIcon(String selectedTrumpSuit) {
        int iconsize = scaleByHeight(59);
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) findViewById(R.id.icnCenter).getLayoutParams();
        // The margin keeps a 16:59 ratio to the icon size. Multiplying before dividing keeps
        // integer precision: a size of 118 gives 32.
        int marginBottom = (int) (iconsize * 16 / 59);
        layoutParam.bottomMargin = marginBottom;

        if (selectedTrumpSuit.contentEquals("k"))
            ((ImageView) findViewById(R.id.icnCenter)).setImageResource(R.drawable.icn_spades);
        else if (selectedTrumpSuit.contentEquals("l"))
            ((ImageView) findViewById(R.id.icnCenter)).setImageResource(R.drawable.icn_hearts);
        else if (selectedTrumpSuit.contentEquals("f"))
            ((ImageView) findViewById(R.id.icnCenter)).setImageResource(R.drawable.icn_club);
        else if (selectedTrumpSuit.contentEquals("c"))
            ((ImageView) findViewById(R.id.icnCenter)).setImageResource(R.drawable.icn_diamond);
        else
            ((ImageView) findViewById(R.id.icnCenter)).setImageResource(R.drawable.icn_joker);
    }

    /**
     * Draws the point-card pair for the bottom or right seat; any other pos changes nothing. The
     * sign of point picks the face card and its magnitude places the cover card. A point of 0
     * leaves the cover visible, unrotated and unshifted over the card. Width keeps a 3:4 ratio
     * with height, e.g. a height of 80 gives a width of 60.
     */
    public void showPointCard(int pos, int point) {
        int cardHeight = scaleByHeight(40);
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
     * Does nothing unless trumpOpen is set. Only trump-suit cards are tinted, and the "GREEN"
     * tag marks the ones that were.
     */
    public void highlightTrumpCard(Card card) {
        if (!trumpOpen) return;
        if (card.getSuit().equals(GamePreferences.getTrumpSuit())) {
            card.setColorFilter(getResources().getColor(R.color.chipsgreen), PorterDuff.Mode.MULTIPLY);
            card.setTag("GREEN");
        }
    }

    /**
     * Appends each card's rank value to the list for its suit (3 spades, 2 hearts, 1 clubs, 0
     * diamonds), in the sorted order from getAllCards. Suit numbers outside 0 to 3 are skipped. The
     * lists are not cleared, so callers pass empty ones.
     */
    void sortCardsBySuit(ArrayList<Integer> spades, ArrayList<Integer> diamonds, ArrayList<Integer> hearts, ArrayList<Integer> clubs) {
        for (int i = 0; i < getAllCards().size(); i++) {
            if (getAllCards().get(i).getSuitInt() == 3) {
                // The rank value is read from the position of the rank name in Card.rankNames. A
                // name missing from that array gives index -1 and an out-of-bounds error.
                spades.add(Card.rankValues[Arrays.asList(Card.rankNames).indexOf(getAllCards().get(i).getRankName())]);
            } else if (getAllCards().get(i).getSuitInt() == 2) {
                hearts.add(Card.rankValues[Arrays.asList(Card.rankNames).indexOf(getAllCards().get(i).getRankName())]);
            } else if (getAllCards().get(i).getSuitInt() == 1) {
                clubs.add(Card.rankValues[Arrays.asList(Card.rankNames).indexOf(getAllCards().get(i).getRankName())]);
            } else if (getAllCards().get(i).getSuitInt() == 0) {
                diamonds.add(Card.rankValues[Arrays.asList(Card.rankNames).indexOf(getAllCards().get(i).getRankName())]);
            }
        }
    }

    public void hidePointLabels() {
        // The bottom label is updated at once and the other three after 1500 ms. Without
        // gameHandler only the bottom one changes.
        showChatBubble(bidTextBottom, View.INVISIBLE, seatBottom);
        if (gameHandler != null)
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    showChatBubble(bidTextRight, View.INVISIBLE, seatRight);
                    showChatBubble(partnerLabel, View.INVISIBLE, seatTop);
                    showChatBubble(bidTextLeft, View.INVISIBLE, seatLeft);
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
                players.get(i).getCards().get(j).setVisibility(View.GONE);
                // Each card is hidden and detached from its parent before the hand is cleared, so
                // no view stays in a layout after its list entry is gone.
                if (players.get(i).getCards().get(j).getParent() != null)
                    ((ViewGroup) players.get(i).getCards().get(j).getParent()).removeView(players.get(i).getCards().get(j));
            }
            players.get(i).getCards().clear();
        }
        ((FrameLayout) findViewById(R.id.frmUserCards)).removeAllViews();
    }

    public void nothingdo(View view) {
    }
}
