package com.dorlario.twentynine;

import HandlerUtils.ActivityHandler;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.os.Message;
import android.os.SystemClock;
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

import scorecard.ScoreCard;

import utility.Card;
import utility.GamePreferences;
import utility.PlayerData;
import utility.SoundManager;

/**
 * Runs one table of four seats and scores each round.
 */
public class PlayingActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Keyed by seat number.
     */
    public static Map<Integer, PlayerData> players;
    public static int seatBottom;
    /**
     * Seats are numbered 0 to 3 and double as array indices. seatBottom is 0 by default.
     */
    public static int seatRight = 1;
    public static int seatTop = 2;
    public static int seatLeft = 3;
    public static ActivityHandler messageHandler;
    /**
     * Static, so the list is shared by every instance and outlives a single activity.
     */
    public static ArrayList<ScoreCard> scoreCards = new ArrayList<ScoreCard>();
    TextView centerMessage;
    TextView bidTextBottom;
    TextView bidTextLeft;
    TextView bidTextRight;
    TextView partnerLabel;
    TextView betText;
    TextView bidText;
    FrameLayout[] cardFrames;
    private ImageView dealerIcon;
    private ImageView trump;
    private ImageView instructionCard;
    Popups.GamePopup gamePopup;
    Card currentCard;
    FrameLayout seeCardLayout;

    /* ********** Variable ********** */

    long jackpotCoins = 0;
    long totalBet = 0, bet = 0;
    ActivityHandler gameHandler = new ActivityHandler(this, "GameHandler29");
    private int currentBidderSeat = 2; // seat whose dealer icon position the dealer button moves to
    public Map<Integer, Card> seatCards = new LinkedHashMap<>();
    public ArrayList<brivoZa.PlayData> playDataList = new ArrayList<>();
    int userTeamPoints;
    int opponentTeamPoints;
    int opponentTeamPenalty;
    int userTeamPenalty;
    int[] trickPoints;
    private int userTeamScore;
    private int opponentTeamScore;
    private long lastClickTime;
    String pendingMessage;
    private int animationDuration;
    boolean userTeamWon;
    boolean opponentTeamWon;
    boolean roundOver;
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
        int iTemp = scaledSize(iHG);

        View frameLayout = dialog.findViewById(R.id.frm_main);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        // Width keeps the 400:228 design ratio to the scaled height. Multiplying before dividing
        // limits integer truncation: a height of 456 gives a width of 800.
        layoutParams.width = frmMainWidth * iTemp / iHG;
        layoutParams.height = iTemp;

        int iHTitle = 17;

        TextView dialogTitle = dialog.findViewById(R.id.DialogTitle);
        iTemp = scaledSize(iHTitle);
        layoutParams = (FrameLayout.LayoutParams) dialogTitle.getLayoutParams();
        // Margins are 12/17 and 35/17 of the scaled title height.
        layoutParams.topMargin = iTemp * 12 / iHTitle;
        layoutParams.leftMargin = iTemp * 35 / iHTitle;
        applyTitleTextSize(dialogTitle, 20);
        dialogTitle.setText(R.string.title_call_redouble);


        int iContentVH = 105;
        int iContentVW = 240;
        int iContentVB = 13;


        int iContentMTemp = 15;


        iTemp = scaledSize(iContentVH);

        View dialogContent = dialog.findViewById(R.id.DialogContent);
        layoutParams = (FrameLayout.LayoutParams) dialogContent.getLayoutParams();
        // The content box keeps the 240:105 design ratio. Its margins scale from the same height.
        layoutParams.width = iContentVW * iTemp / iContentVH;
        layoutParams.height = iTemp;
        layoutParams.bottomMargin = iContentVB * iTemp / iContentVH;
        layoutParams.leftMargin = iContentMTemp * iTemp / iContentVH;


        dialog.findViewById(R.id.DialogContent).setPadding(scaledSize(3), scaledSize(3), scaledSize(3), scaledSize(3));

        int iHDMessage = 17;

        TextView message = dialog.findViewById(R.id.DialogtMessage);
        applyTextSize(message, iHDMessage);

        message.setText("" + title);


        int bottomMarginButtons = 30;
        int iHButton = 33, iWYesbutton = 86, iWNobutton = 86;

        layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.linbtn).getLayoutParams();
        layoutParams.bottomMargin = scaledSize(bottomMarginButtons);

        iTemp = scaledSize(iHButton);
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

        applyTextSize(no, iHLabel);
        no.setPadding(0, 0, 0, scaledSize(iHPadding));
        no.setText("NO");


        TextView yes = dialog.findViewById(R.id.YES);
        applyTextSize(yes, iHLabel);
        yes.setPadding(0, 0, 0, scaledSize(iHPadding));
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

    boolean canDouble = false;
    boolean doubled = false;
    boolean hasDoubled = false;
    boolean hasRedoubled = false;
    boolean dealing = false;

    /**
     * Animates dealer button to new bidder position
     */
    private void animateDealerIcon() {
        int metrix = scaledSize(19);
        int iHDealer = 19, iWDealr = 17;
        int[] coordinates = new int[2];
        // If currentBidderSeat matches no seat, coordinates stay 0,0 and the icon moves to the
        // window origin.
        if (currentBidderSeat == seatBottom) {
            View view = findViewById(R.id.tvUserBottomDealericon);
            view.getLocationInWindow(coordinates);
        } else if (currentBidderSeat == seatLeft) {
            View view = findViewById(R.id.tvUserLeftDealericon);
            view.getLocationInWindow(coordinates);
        } else if (currentBidderSeat == seatRight) {
            View view = findViewById(R.id.tvUserRightDealericon);
            view.getLocationInWindow(coordinates);
        } else if (currentBidderSeat == seatTop) {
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
        // Despite the names, these hold the target position, captured for the end listener.
        float startX = coordinates[0];
        float startY = coordinates[1];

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
                dealerIcon.setX(startX);
                dealerIcon.setY(startY);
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
        int iTemp = scaledSize(iHG);

        View frameLayout = dialog.findViewById(R.id.frm_main);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParams.width = frmMainWidth * iTemp / iHG;
        layoutParams.height = iTemp;


        int iHTitle = 17;

        TextView dialogTitle = dialog.findViewById(R.id.DialogTitle);
        iTemp = scaledSize(iHTitle);
        layoutParams = (FrameLayout.LayoutParams) dialogTitle.getLayoutParams();
        layoutParams.topMargin = iTemp * 12 / iHTitle;
        layoutParams.leftMargin = iTemp * 35 / iHTitle;

        applyTitleTextSize(dialogTitle, 20);
        dialogTitle.setText(R.string.title_royal_pair);

        int iContentVH = 105;
        int iContentVW = 240;
        int iContentVB = 13;
        int iContentMTemp = 15;


        iTemp = scaledSize(iContentVH);

        View dialogContent = dialog.findViewById(R.id.DialogContent);
        layoutParams = (FrameLayout.LayoutParams) dialogContent.getLayoutParams();
        layoutParams.width = iContentVW * iTemp / iContentVH;
        layoutParams.height = iTemp;
        layoutParams.bottomMargin = iContentVB * iTemp / iContentVH;
        layoutParams.leftMargin = iContentMTemp * iTemp / iContentVH;


        dialog.findViewById(R.id.DialogContent).setPadding(scaledSize(7), scaledSize(3), scaledSize(7), scaledSize(3));


        int iHDMessage = 17;

        TextView message = dialog.findViewById(R.id.DialogtMessage);
        applyTextSize(message, iHDMessage);

        message.setText(title);


        int bottomMarginButtons = 30;
        int iHButton = 33, iWYesbutton = 86, iWNobutton = 86;

        layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.linbtn).getLayoutParams();
        layoutParams.bottomMargin = scaledSize(bottomMarginButtons);


        iTemp = scaledSize(iHButton);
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
        applyTextSize(no, iHLabel);
        no.setText("NO");
        int iHPadding = 1;
        no.setPadding(0, 0, 0, scaledSize(iHPadding));

        TextView yes = dialog.findViewById(R.id.YES);
        applyTextSize(yes, iHLabel);
        yes.setText("OK");
        yes.setPadding(0, 0, 0, scaledSize(iHPadding));

        // Only OK is offered, so the NO listener below is never reachable while NO is gone.
        yes.setVisibility(View.VISIBLE);
        no.setVisibility(View.GONE);

        // Hide the bid indicator boxes
        bidTextLeft.setVisibility(View.GONE);
        partnerLabel.setVisibility(View.GONE);
        bidTextRight.setVisibility(View.GONE);
        bidTextBottom.setVisibility(View.GONE);

        // The title is overwritten here. If bidTurnSeat or callerSeat is not one of the four
        // seats, no branch runs and the message stays empty.
        message.setText("");
        if (callerSeat == seatRight || callerSeat == seatLeft) {
            // Opponents hold the pair: an opponent bid drops by 4, our bid rises by 4
            if (bidTurnSeat == seatRight) {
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
            } else if (bidTurnSeat == seatLeft) {
                if (leftBid > 20) {
                    leftBid -= 4;
                    message.setText(title + ",\n OPPONENT BID DECREASE TO " + leftBid);
                } else {
                    leftBid = 16;
                    message.setText(title + ",\n OPPONENT BID DECREASE TO " + leftBid);
                }
                currentBid = leftBid;
            } else if (bidTurnSeat == seatBottom) {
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
            } else if (bidTurnSeat == seatTop) {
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
            if (bidTurnSeat == seatTop) {
                if (topBid > 20) {
                    topBid -= 4;
                    message.setText(title + ",\n YOUR BID DECREASE TO " + topBid);
                } else {
                    topBid = 16;
                    message.setText(title + ",\n YOUR BID DECREASE TO " + topBid);
                }
                currentBid = topBid;
            } else if (bidTurnSeat == seatBottom) {
                if (bottomBid > 20) {
                    bottomBid -= 4;
                    message.setText(title + ",\n YOUR BID DECREASE TO " + bottomBid);
                } else {
                    bottomBid = 16;
                    message.setText(title + ",\n YOUR BID DECREASE TO " + bottomBid);
                }
                currentBid = bottomBid;
            } else if (bidTurnSeat == seatRight) {
                if (rightBid < 24) {
                    rightBid += 4;
                    message.setText(title + ",\n OPPONENT BID INCREASE TO " + rightBid);
                } else {
                    rightBid = 28;
                    message.setText(title + ",\n OPPONENT BID INCREASE TO " + rightBid);
                }
                currentBid = rightBid;
            } else if (bidTurnSeat == seatLeft) {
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
        if (bidTurnSeat == seatBottom) {
            betText.setText(players.get(seatBottom).getName());
        } else if (bidTurnSeat == seatRight) {
            betText.setText(players.get(seatRight).getName());
        } else if (bidTurnSeat == seatLeft) {
            betText.setText(players.get(seatLeft).getName());
        } else if (bidTurnSeat == seatTop) {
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

    int rightBid = 0;
    int leftBid = 0;
    int topBid = 0;
    int bottomBid = 0;

    /**
     * Calculates and displays the score after a round ends
     */
    private void scoreRound() {
        roundOver = true;
        showBidIndicator(-1);
        pointMultiplier = 0;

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

            if (userTeamPenalty == 1 && isSeatAllowed(seatBottom)) {
                opponentTeamWon = true;
                userTeamScore -= pointMultiplier;
                showPointCard(seatBottom, userTeamScore);
            } else if (opponentTeamPenalty == 1 && isSeatAllowed(seatLeft)) {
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
            playSound(SoundManager.gameWinnerSound);
            showWinner(seatBottom, (ImageView) findViewById(R.id.ivGlowB), (ImageView) findViewById(R.id.ivRingB));
            showWinner(seatTop, (ImageView) findViewById(R.id.ivGlowT), (ImageView) findViewById(R.id.ivRingT));


        } else if (opponentTeamWon) {
            playSound(SoundManager.gameWinnerSound);
            showWinner(seatRight, (ImageView) findViewById(R.id.ivGlowR), (ImageView) findViewById(R.id.ivRingR));
            showWinner(seatLeft, (ImageView) findViewById(R.id.ivGlowL), (ImageView) findViewById(R.id.ivRingL));
        }
        Boolean isWon = false;
        if (userTeamWon) {

            // The jackpot stays while all scores are strictly between -6 and 6. Once any score
            // reaches 6 or -6 it joins totalBet. Example: totalBet 1000 and jackpot 500 make
            // totalBet 1500, and 750 goes to the balance and to jackpotPayout.
            if (userTeamScore < 6 && userTeamScore > -6 && opponentTeamScore < 6 && opponentTeamScore > -6) {
                utility.GameUtils.jackpotPayout += totalBet / 2;
            } else {
                totalBet += jackpotCoins;
                isWon = true;
                utility.GameUtils.jackpotPayout += totalBet / 2;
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
        // Only the bidding seat gets hand points, equal to currentBid. While bidTurnSeat is still
        // 4, no hand points are set at all.
        if (bidTurnSeat == seatBottom) {
            scoreCard.setHandPoints(seatBottom, currentBid);
            scoreCard.setHandPoints(seatTop, 0);
            scoreCard.setHandPoints(seatRight, 0);
            scoreCard.setHandPoints(seatLeft, 0);
        } else if (bidTurnSeat == seatTop) {
            scoreCard.setHandPoints(seatTop, currentBid);
            scoreCard.setHandPoints(seatBottom, 0);
            scoreCard.setHandPoints(seatRight, 0);
            scoreCard.setHandPoints(seatLeft, 0);
        } else if (bidTurnSeat == seatLeft) {
            scoreCard.setHandPoints(seatLeft, currentBid);
            scoreCard.setHandPoints(seatTop, 0);
            scoreCard.setHandPoints(seatRight, 0);
            scoreCard.setHandPoints(seatBottom, 0);
        } else if (bidTurnSeat == seatRight) {
            scoreCard.setHandPoints(seatRight, currentBid);
            scoreCard.setHandPoints(seatTop, 0);
            scoreCard.setHandPoints(seatBottom, 0);
            scoreCard.setHandPoints(seatLeft, 0);
        }
        // trickPoints is indexed by seat number, so it needs at least 4 entries for seats 0 to 3.
        scoreCard.setTrickPoints(seatRight, trickPoints[seatRight]);
        scoreCard.setTrickPoints(seatTop, trickPoints[seatTop]);
        scoreCard.setTrickPoints(seatBottom, trickPoints[seatBottom]);
        scoreCard.setTrickPoints(seatLeft, trickPoints[seatLeft]);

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

    int currentBid = 0;
    /**
     * 4 matches no seat until a bidder is set.
     */
    int bidTurnSeat = 4;
    public boolean anyEliminated = false;

}
