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
    TextView bidTextTop;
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
    HistoryDialog gameListener;
    Card currentSelectedCard;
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

    private ArrayList<String> deckCards = new ArrayList<>(Arrays.asList(Card.CARD_CODES));
    private ArrayList<String> remainingCards = new ArrayList<>(Arrays.asList(Card.CARD_CODES));

    int bidRound = 0;
    int partnerSeat = 3;
    private int currentBidderSeat = 2;

    ArrayList<Card> playedCards = new ArrayList<>();
    public Map<Integer, Card> thrownCards = new LinkedHashMap<>();
    public ArrayList<RoundState> gameHistory = new ArrayList<>();
    public LinkedHashMap<String, ArrayList<RobotPlayer>> cardViewsBySuit = new LinkedHashMap<>();    //facility for player rearrange

    boolean isTrumpSet = false, canDouble = false;

    boolean allPassed = false;

    boolean doubled = false, hasDoubled = false, hasRedoubled = false, dealing = false;

    boolean dealingFlag = false;

    /**
     * bidTurnSeat starts at 4, which lies outside the seat indices 0 to 3 and so matches no seat.
     */
    int currentBid = 0, bidPointsBottom = 0, bidPointsTop = 0, rightPoints = 0, bidTurnSeat = 4;

    public boolean anyEliminated = false;
    public boolean[] hasPlayed = new boolean[4];
    private boolean greenHighlight = false;

    int userBid = 0, dealStage = 0;
    boolean[] hasPassed = new boolean[]{false, false, false, false};
    int leftBid = 0, leftBid2 = 0, leftTrickBid = 0, bottomBid = 0;
    boolean isFirstRound = true, isFirstTrick = true, bidWon = false, isLeftLeading = false, isRightLeading = false, isLeftBidder = false, bottomHasLessCards = false, isBlindBid = false, isTrumpChosen = false, isCardSelected = false, bottomHasFourJacks = false, isAnimating = false, isTimerRunning = false, isTrickEnded = false, firstBidHidePending = true, isPanelVisible = true;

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
            bidWon = true;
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
                showChatBubble(bidTextBottom, 0, seatBottom);
                bidTextBottom.setText("I Bid " + bottomBid);
            } else {
                showChatBubble(bidTextBottom, 0, seatBottom);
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
                    // Chooses the next seat to prompt from the left seat's earlier answers, where
                    // -1 in leftBid or leftTrickBid means that bid was a pass.
                    if (bottomBid == -1) {      //when user passes
                        if (leftBid == -1 && leftTrickBid == -1) {
                            promptBidder(seatLeft, 1);
                        } else if (leftBid == -1 && !isLeftBidder) {
                            promptBidder(seatTop, 1);
                        } else if (leftBid == -1) {
                            promptBidder(seatLeft, 1);
                        } else if (leftTrickBid == -1 && isRightLeading) {
                            promptBidder(seatLeft, 1);
                        } else if (isRightLeading) {
                            promptBidder(seatTop, 1);
                        } else {
                            promptBidder(seatRight, 1);
                        }
                    } else {                    //when user bid
                        if (leftBid == -1 && leftTrickBid == -1) {
                            if (currentBidderSeat == seatLeft) promptBidder(seatLeft, 1);
                            else promptBidder(seatLeft, 0);
                        } else {
                            if (leftBid2 != -1 && isLeftLeading) promptBidder(seatLeft, 0);
                            else if (leftTrickBid != -1 && isLeftBidder && leftBid2 == -1) {
                                if (currentBidderSeat == seatTop) promptBidder(seatTop, 1);
                                else promptBidder(seatTop, 0);
                            } else {
                                if (leftBid == -1) {
                                    promptBidder(seatTop, 1);
                                } else if (isRightLeading) {
                                    if (leftBid2 == -1 && leftTrickBid == -1) {
                                        if (currentBidderSeat == seatRight) promptBidder(seatRight, 1);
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

    int userTeamPoints = 0, opponentTeamPoints = 0, userTeamTricks = 0, opponentTeamTricks = 0, roundsPlayed = 0;

    int[] seatPoints = new int[]{0, 0, 0, 0};

    boolean biddingActive = true;
    boolean bidMade = false;
    ArrayList<String> leadSuitList = new ArrayList<>();

    boolean[] declareChoices = new boolean[4];

    int cardDelayMillis = 200;              //time delay between steps in card animations

    private int dragX = 0;
    private int dragY = 0;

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

    String callMessage = "";

    private int dealSeat = 0;

    boolean thrown = false, roundOver = false, bottomBidPending = false, isPlayerTurn = false, isGameOver = false, blindBidState = false, dragging = false;
    boolean isBidEnabled = true, isPassEnabled = true, isControlsEnabled = true;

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

        currentSelectedCard = null;


        findViewById(R.id.trump_image).setVisibility(View.INVISIBLE);
        callMessage = "";
        dealSeat = 0;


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
        seatBottom = 0; seatRight = 1; seatTop = 2; seatLeft = 3; partnerSeat = 3;
        anyEliminated = isCardSelected = isTrumpChosen = isBlindBid = bottomHasLessCards = hasRedoubled = dealingFlag = dealing = hasDoubled = dragging = blindBidState = isGameOver = isLeftBidder = isLeftLeading = isRightLeading = bidWon = bidMade = bottomBidPending = isTrumpSet = greenHighlight = isPlayerTurn = bidPending = canDouble = doubled = roundOver = thrown = false;
        // Bid values return to 0 rather than -1, so no seat counts as having passed at the start
        // of the next round.
        bidTurnStage = opponentTeamPoints = userTeamPoints = bottomBid = leftBid2 = leftTrickBid = leftBid = opponentTeamTricks = userTeamTricks = leftBid2 = leftTrickBid = leftBid = bottomBid = dealStage = userBid = 0;
        for (int ii = 0; ii < hasPlayed.length; ii++) {         //reset all players status
            hasPlayed[ii] = false;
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
            hasPassed[ii] = false;
            declareChoices[ii] = false;
        }

        // Assigning through the seat variables zeroes all four entries, because they hold 0 to 3
        // after the reassignment above.
        seatPoints[seatTop] = seatPoints[seatBottom] = seatPoints[seatLeft] = seatPoints[seatRight] = 0;
        ((TextView) findViewById(R.id.tvUserTeamPointsValue)).setText("0");
        ((TextView) findViewById(R.id.tvOpponentsTeamPointsValue)).setText("0");
        bidTextTop.setVisibility(View.INVISIBLE);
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
        lp1.bottomMargin = BaseActivity.scaledSize(59) * 18 / 59;

        ((ImageView) findViewById(R.id.icnCenter)).setImageResource(R.drawable.icn_29_card);
    }
}
