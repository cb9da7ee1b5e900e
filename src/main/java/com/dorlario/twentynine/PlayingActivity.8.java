package com.dorlario.twentynine;

import HandlerUtils.ActivityHandler;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import robotClass.CardThrower;

import utility.Card;
import utility.GamePreferences;
import utility.GameUtils;
import utility.PlayerData;
import utility.SoundManager;
import utility.TurnIndicator;

import scorecard.ScoreCard;
import brivoZa.RoundState;

public class PlayingActivity extends BaseActivity implements View.OnClickListener {
    public static int seatRight = 1;
    public static int seatTop = 2;
    public static int seatLeft = 3;
    /**
     * Static and replaced on every initPlayHandler call, so messages always reach the handler of
     * the most recent table setup.
     */
    public static ActivityHandler messageHandler;
    public static ArrayList<ScoreCard> scoreCards = new ArrayList<>();
    /**
     * seatBottom is never assigned here, so it defaults to 0. The four seats are therefore 0 to 3
     * and index hasPlayed directly.
     */
    public static int seatBottom;
    public static Map<Integer, PlayerData> players;
    private final int firstSeatIndex;
    ImageView[] cardImages, cardImages2;
    TextView scoreLabel, partnerLabel, bidText;
    private TurnIndicator handA;
    private ImageView bidIconTop, dealerIcon, bunchImage, bidIconRight, trumpCardView, bidIconBottom;
    ImageView backgroundView;
    public boolean hasPlayed[] = new boolean[4];
    private int cardWidth, cardHeight, dragX, dragY;
    private boolean greenHighlight = false;
    int cardDelayMillis;
    private long delayMillis;
    CardThrower cardPlayer;
    /**
     * Starts at seat 2 (top); placeDealerIcon reads it to pick the anchor view.
     */
    private int currentBidderSeat = 2;
    int bidTurnSeat = 4;
    ActivityHandler gameHandler = new ActivityHandler(this, "GameHandler29");
    int bidRoundCount = 0;
    boolean doubled = false, dealing = false, gameOver, bidMade, roundOver;
    boolean isControlsEnabled, isBidEnabled, isPassEnabled;
    int bidPointsBottom = 0, bidPointsTop = 0, cardY;
    float flipAngle = 40.0F;
    int currentPlayer;
    int bidTurnId, bidSeat;
    public int cardsPlayedCount = 0;
    long lastClickTime = 0;

    String messageA, callMessage, blindCardCode;
    public boolean anyEliminated = false;
    /**
     * Insertion order is kept, so iterating follows the order cards were thrown. Size 0 means
     * nobody has thrown yet in the current trick.
     */
    public Map<Integer, Card> thrownCards = new LinkedHashMap<>();
    public ArrayList<RoundState> gameHistory = new ArrayList<>();
    /**
     * Index 0 holds the code of the latest lead card, and its first character is the suit letter.
     */
    ArrayList<String> leadSuitList;

    boolean[] declareChoices;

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
                        clearRoundUi();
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
                            dragX = dragY = 0;
                            resetPointCardLayout();
                            lastClickTime = 0;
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
                            if (GamePreferences.getCardScale() == GameUtils.SCALE_SMALL) {
                                cardDelayMillis = 160;
                            }

                            // When any seat is eliminated, a seat flagged in hasPlayed loses its
                            // turn. The turn moves one seat on, in the order right (1), top (2),
                            // left (3), bottom (0). It returns before any indicator is shown for
                            // the skipped seat.
                            if (anyEliminated) {
                                if (hasPlayed[seatTop]) {
                                    bidIconBottom.setVisibility(View.GONE);
                                    if (si3 == seatTop) {
                                        sendBidChoice(seatLeft);
                                        return;
                                    }
                                }
                                if (hasPlayed[seatRight]) {
                                    bidIconRight.setVisibility(View.GONE);
                                    if (si3 == seatRight) {
                                        sendBidChoice(seatTop);
                                        return;
                                    }
                                }
                                if (hasPlayed[seatLeft]) {
                                    bidIconTop.setVisibility(View.GONE);
                                    if (si3 == seatLeft) {
                                        sendBidChoice(seatBottom);
                                        return;
                                    }
                                }
                            }

                            showBidIndicator(si3);
                            setUndoVisible(View.GONE);

                            if (si3 == seatBottom) {
                                if (GamePreferences.isChatEnabled()) {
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
                                    // greenHighlight is false.
                                    if (!greenHighlight && leadSuitList.size() > 0) {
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
                                // paused. bidRoundCount is set to that next seat first.
                                if (anyEliminated && hasPlayed[seatRight]) {
                                    if (gameHandler != null) {
                                        gameHandler.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                bidRoundCount = seatTop;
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
                                                    if (!greenHighlight && leadSuitList.size() > 0) {
                                                        if (!anyEliminated) {
                                                            cardDistributionDelayMillis = getTrumpDelay(seatRight, players.get(seatRight).getCards());
                                                        }
                                                    }
                                                    // A new CardThrower is built on every turn, so it
                                                    // always sees the seat's current hand and the
                                                    // current greenHighlight and bidTurnSeat.
                                                    cardPlayer = new CardThrower(PlayingActivity.this, seatRight, players.get(seatRight).getCards(), greenHighlight, bidTurnSeat);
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
                                                        }, (long) (cardDistributionDelayMillis + (cardDelayMillis * GamePreferences.getCardScale())));
                                                    }
                                                } else {
                                                    // A robot with an empty hand ends the round through
                                                    // message 9 instead of throwing.
                                                    Message message1 = new Message();
                                                    message1.what = 9;
                                                    messageHandler.sendMessage(message1);
                                                }
                                            }
                                        }, (long) (cardDelayMillis * GamePreferences.getCardScale()));
                                    }
                                }

                            } else if (si3 == seatTop) {
                                if (anyEliminated && hasPlayed[seatTop]) {
                                    if (gameHandler != null) {
                                        gameHandler.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                bidRoundCount = seatLeft;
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
                                                    if (!greenHighlight && leadSuitList.size() > 0) {
                                                        if (!anyEliminated) {
                                                            cardDistributionDelayMillis = getTrumpDelay(seatTop, players.get(seatTop).getCards());
                                                        }
                                                    }
                                                    cardPlayer = new CardThrower(PlayingActivity.this, seatTop, players.get(seatTop).getCards(), greenHighlight, bidTurnSeat);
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
                                                        }, (long) (cardDistributionDelayMillis + (cardDelayMillis * GamePreferences.getCardScale())));
                                                    }
                                                } else {
                                                    Message message1 = new Message();
                                                    message1.what = 9;
                                                    messageHandler.sendMessage(message1);
                                                }

                                            }
                                        }, (long) (cardDelayMillis * GamePreferences.getCardScale()));
                                    }

                                }
                            } else if (si3 == seatLeft) {
                                if (anyEliminated && hasPlayed[seatLeft]) {
                                    if (gameHandler != null) {
                                        gameHandler.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                bidRoundCount = seatBottom;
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
                                                    if (!greenHighlight && leadSuitList.size() > 0) {
                                                        if (!anyEliminated) {
                                                            cardDistributionDelayMillis = getTrumpDelay(seatLeft, players.get(seatLeft).getCards());
                                                        }
                                                    }
                                                    cardPlayer = new CardThrower(PlayingActivity.this, seatLeft, players.get(seatLeft).getCards(), greenHighlight, bidTurnSeat);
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
                                                        }, (long) (cardDistributionDelayMillis + (cardDelayMillis * GamePreferences.getCardScale())));
                                                    }
                                                } else {
                                                    Message message1 = new Message();
                                                    message1.what = 9;
                                                    messageHandler.sendMessage(message1);
                                                }
                                            }
                                        }, (long) (cardDelayMillis * GamePreferences.getCardScale()));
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
     * follow the scaled height to keep the aspect ratio. For example, if scale(228) gives 456, the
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
        int frmMainheight = scale(base);
        int frmMainWidth = 400 * frmMainheight / base;

        FrameLayout.LayoutParams frmMainParams = (FrameLayout.LayoutParams) declineDialog.findViewById(R.id.frm_main).getLayoutParams();
        frmMainParams.width = frmMainWidth;
        frmMainParams.height = frmMainheight;

        // base is reused as the reference for each block, so the margins are 12/17 and 35/17 of
        // the scaled 17.
        base = 17;
        int marR = scale(base);

        TextView tvDialogTitle = (TextView) declineDialog.findViewById(R.id.DialogTitle);
        FrameLayout.LayoutParams frameLayoutParam = (FrameLayout.LayoutParams) tvDialogTitle.getLayoutParams();
        frameLayoutParam.topMargin = 12 * marR / base;
        frameLayoutParam.leftMargin = 35 * marR / base;

        styleText(tvDialogTitle, 20);
        tvDialogTitle.setText(R.string.title_call_double);

        base = 105;
        int dialogContentheight = scale(base);
        int dialogContentwidth = 240 * dialogContentheight / base;

        FrameLayout.LayoutParams dialogContentParams = (FrameLayout.LayoutParams) declineDialog.findViewById(R.id.DialogContent).getLayoutParams();
        dialogContentParams.width = dialogContentwidth;
        dialogContentParams.height = dialogContentheight;
        dialogContentParams.bottomMargin = 13 * dialogContentheight / base;
        dialogContentParams.leftMargin = 15 * dialogContentheight / base;
        declineDialog.findViewById(R.id.DialogContent).setPadding(scale(3), scale(3), scale(3), scale(3));


        TextView tvDialogtMessage = (TextView) declineDialog.findViewById(R.id.DialogtMessage);
        scaleText(tvDialogtMessage, 17);
        tvDialogtMessage.setText("" + message);

        int marB = scale(30);


        FrameLayout.LayoutParams linbtnParams = (FrameLayout.LayoutParams) declineDialog.findViewById(R.id.linbtn).getLayoutParams();
        linbtnParams.bottomMargin = marB;

        // Button width keeps the 86:33 ratio to the scaled height, and the NO margins use the same
        // reference.
        base = 33;
        marB = scale(base);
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
        scaleText(tvNO, 15);
        tvNO.setText("NO");
        tvNO.setPadding(0, 0, 0, scale(1));

        TextView tvYES = (TextView) declineDialog.findViewById(R.id.YES);
        scaleText(tvYES, 15);
        tvYES.setText("YES");
        tvYES.setPadding(0, 0, 0, scale(1));

        tvYES.setVisibility(View.VISIBLE);
        tvNO.setVisibility(View.VISIBLE);

        // set YES button values
        tvYES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // delayMillis is shared by YES and NO, so any tap blocks both buttons for 1000 ms.
                if (SystemClock.elapsedRealtime() - delayMillis < 1000) {
                    return;
                } else {
                    delayMillis = SystemClock.elapsedRealtime();
                }

                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);

                doubled = true;

                // With both bid totals under 23 the bet settles at once. Otherwise dealing is set,
                // and the dialog closes 1 s later with the re-double notice.
                if (bidPointsBottom < 23 && bidPointsTop < 23) {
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
                                showStatusMessage("OPPONENT CALLED RE-DOUBLE ", seatRight);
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

                if (SystemClock.elapsedRealtime() - delayMillis < 1000) {
                    return;
                } else {
                    delayMillis = SystemClock.elapsedRealtime();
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
     * Moves the dealer icon to the window position of the anchor for currentBidderSeat. If no seat
     * matches, or layout has not happened yet, the position stays at (0, 0).
     */
    private void placeDealerIcon() {
        int[] location = new int[2];

        if (currentBidderSeat == seatBottom) {
            View view = findViewById(R.id.tvUserBottomDealericon);
            view.getLocationInWindow(location);
        } else if (currentBidderSeat == seatLeft) {
            View viewLeft = findViewById(R.id.tvUserLeftDealericon);
            viewLeft.getLocationInWindow(location);
        } else if (currentBidderSeat == seatRight) {
            View viewRight = findViewById(R.id.tvUserRightDealericon);
            viewRight.getLocationInWindow(location);
        } else if (currentBidderSeat == seatTop) {
            View viewTop = findViewById(R.id.tvUserTopDealericon);
            viewTop.getLocationInWindow(location);
        }
        if (dealerIcon != null) {
            dealerIcon.setX(location[0]);
            dealerIcon.setY(location[1]);
        }
    }

}
