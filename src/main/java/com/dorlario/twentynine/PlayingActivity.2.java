package com.dorlario.twentynine;

import HandlerUtils.ActivityHandler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.Map;
import org.json.JSONObject;

import utility.GamePreferences;
import utility.PlayerData;

/**
 * Drives the bidding round for four seats. Bottom is the user's seat and bids through bidButtons;
 * the other three are computer seats whose turns are chained through gameHandler. Bottom and top
 * count as one side (teamWonBid), right and left as the other (opponentWonBid).
 */
public class PlayingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keyed by seat index, seatBottom 0 through seatLeft 3. Every seat looked up here must be
     * present, or the getCards and getName calls in promptBidder fail.
     */
    public static Map<Integer, PlayerData> players;
    // player seats
    public static int seatBottom;
    /**
     * Seats are numbered 0 to 3 and every branch in promptBidder compares against these fields.
     * Changing a value changes which seat a branch handles and which seat "comes after" another.
     */
    public static int seatRight = 1;
    public static int seatTop = 2;
    public static int seatLeft = 3;
    public static ActivityHandler messageHandler;
    TextView centerMessage;
    Animation fadeAnimation;
    TextView bidTextBottom;
    TextView bidTextLeft;
    TextView bidTextRight;
    TextView partnerLabel;
    TextView betText;
    TextView bidText;
    FrameLayout bidContainer;
    ActivityHandler gameHandler = new ActivityHandler(this, "GameHandler29");
    /**
     * Decides who opens: the seat after this one (index + 1, wrapping from 3 to 0) may not pass on
     * its first turn. The starting value 2 (seatTop) makes left the opener. Several flags passed
     * on in promptBidder also depend on it.
     */
    private int currentBidderSeat = 2;
    boolean opponentWonBid = false;
    boolean opponentHoldsBid = false;
    boolean isRedeal = false;
    boolean teamWonBid = false;
    // highest bid each computer player is willing to make
    int rightBidPoints = 0;
    int leftBidPoints = 0;
    int topBidPoints = 0;
    int currentBid = 0;
    /**
     * 4 matches no seat, so it means "no winner yet" until the end of bidding sets it to 0 to 3.
     */
    int bidderSeat = 4;
    // bid shown for each seat: -1 means pass, 0 means no bid yet
    int rightBid = 0;
    int leftBid = 0;
    int topBid = 0;
    int bottomBid = 0;
    /**
     * Set once the seat has taken a turn, whether it bid or passed. It separates a real bid or
     * pass from a 0 that only means "not asked yet", and the routing and the end-of-bidding test
     * depend on that.
     */
    boolean bottomHasBid = false;
    boolean leftHasBid = false;
    boolean rightHasBid = false;
    boolean topHasBid = false;
    boolean bottomHasLessCards = false;
    boolean topHasLessCards = false;
    boolean leftHasLessCards = false;
    boolean rightHasLessCards = false;
    boolean bottomHasFourJacks = false;
    boolean topHasFourJacks = false;
    boolean leftHasFourJacks = false;
    boolean rightHasFourJacks = false;
    /**
     * Cleared the first time bottom is prompted while currentBidderSeat is seatLeft, so button 13
     * is hidden on that one turn only.
     */
    boolean firstBidHidePending = true;
    /**
     * True only until the first promptBidder call, which zeroes all four bids. Later calls redraw
     * the labels from the stored bids instead.
     */
    boolean clearBidPoints = true;
    /**
     * promptBidder disables indices counted up from 0 based on the standing bids. The buttons must
     * therefore run from the lowest bid upward.
     */
    public Button[] bidButtons = new Button[14];
    private final int presetValue;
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
    boolean rightFirstTurn;
    boolean topFirstTurn;
    boolean leftFirstTurn;
    /**
     * Pause before the next prompt after a computer turn, passed to postDelayedOrQueue just like
     * the 1500 used for the redeal message.
     */
    int bidDelay;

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
        bottomHasLessCards = hasNoSpecialRanks(players.get(seatBottom)
                .getCards());
        rightHasLessCards = hasNoSpecialRanks(players.get(seatRight).getCards());
        topHasLessCards = hasNoSpecialRanks(players.get(seatTop).getCards());
        leftHasLessCards = hasNoSpecialRanks(players.get(seatLeft).getCards());
        bottomHasFourJacks = hasFourJacks(players.get(seatBottom).getCards());
        rightHasFourJacks = hasFourJacks(players.get(seatRight).getCards());
        topHasFourJacks = hasFourJacks(players.get(seatTop).getCards());
        leftHasFourJacks = hasFourJacks(players.get(seatLeft).getCards());
        if (bottomHasLessCards || topHasLessCards || rightHasLessCards
                || leftHasLessCards || bottomHasFourJacks || topHasFourJacks
                || rightHasFourJacks || leftHasFourJacks) {
            // a hand without point cards or with all four jacks forces a new round
            showBidIndicator(-1);
            isRedeal = true;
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
            if (seat == seatBottom) {
                // Bottom's first turn while currentBidderSeat is seatLeft is bottom opening;
                // button 13 is hidden only then and shown on every other bottom turn.
                if (currentBidderSeat == seatLeft && firstBidHidePending) {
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
                        // -1 means the hand would not bid. The seat after currentBidderSeat opens
                        // and cannot pass, so it bids 16 instead.
                        if (currentBidderSeat == seatBottom) {
                            rightBid = 16;
                            showChatBubble(bidTextRight, 0, seatRight);
                            bidTextRight.setText("I Bid " + rightBid);
                            gameHandler.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    promptBidder(seatTop, 1);
                                }
                            }, bidDelay);
                        } else {
                            showChatBubble(bidTextRight, 0, seatRight);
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
                        showChatBubble(bidTextRight, 0, seatRight);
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
                        showChatBubble(bidTextRight, 0, seatRight);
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
                        showChatBubble(bidTextRight, 0, seatRight);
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
                            showChatBubble(bidTextRight, 0, seatRight);
                        } else if (rb <= leftBid && leftHasBid) {
                            bidTextRight.setText("PASS");
                            rightBid = -1;
                            rightPassed = true;
                            showChatBubble(bidTextRight, 0, seatRight);
                        } else if (rb <= topBid && topHasBid) {
                            bidTextRight.setText("PASS");
                            rightPassed = true;
                            rightBid = -1;
                            showChatBubble(bidTextRight, 0, seatRight);
                        } else {
                            rightBid = 16;
                            bidTextRight.setText("I Bid " + rightBid);
                            showChatBubble(bidTextRight, 0, seatRight);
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
                        showChatBubble(bidTextRight, 0, seatRight);
                        bidTextRight.setText("I Bid " + rightBid);

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                // Bottom's flag depends on who opened. With currentBidderSeat at
                                // bottom, bottom gets flag 1 and must go above; otherwise it may
                                // equal.
                                if (currentBidderSeat == seatBottom)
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
                            showChatBubble(bidTextRight, 0, seatRight);
                            bidTextRight.setText("I Bid " + rightBid);

                            gameHandler.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    if (currentBidderSeat == seatBottom
                                            || currentBidderSeat == seatLeft)
                                        promptBidder(seatLeft, 1);
                                    else
                                        promptBidder(seatLeft, 0);

                                }
                            }, bidDelay);
                        } else {

                            bidTextRight.setText("PASS");
                            rightBid = -1;
                            rightPassed = true;
                            showChatBubble(bidTextRight, 0, seatRight);
                            gameHandler.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    // These runnables read the bid and HasBid fields when they
                                    // run, not when they are posted.
                                    if (rightBid != -1 && leftBid == -1
                                            && topBid == -1) {
                                        if (currentBidderSeat == seatBottom)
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

                        showChatBubble(bidTextRight, 0, seatRight);
                        bidTextRight.setText("I Bid " + rightBid);

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                if (currentBidderSeat == seatRight)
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
                            showChatBubble(bidTextRight, 0, seatRight);
                        } else if (rightBid <= leftBid && leftHasBid) {

                            bidTextRight.setText("PASS");
                            rightBid = -1;
                            rightPassed = true;
                            showChatBubble(bidTextRight, 0, seatRight);
                        } else if (rightBid <= topBid && topHasBid) {

                            bidTextRight.setText("PASS");
                            rightBid = -1;
                            rightPassed = true;
                            showChatBubble(bidTextRight, 0, seatRight);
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
                                    if (currentBidderSeat == seatBottom)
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
                        // Opener rule: when currentBidderSeat is right, top opens and bids 16
                        // rather than passing.
                        if (currentBidderSeat == seatRight) {
                            topBid = 16;
                            showChatBubble(partnerLabel, 0, seatTop);
                            partnerLabel.setText("I Bid " + topBid);

                            gameHandler.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    promptBidder(seatLeft, 1);
                                }
                            }, bidDelay);
                        } else {
                            showChatBubble(partnerLabel, 0, seatTop);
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
                        showChatBubble(partnerLabel, 0, seatTop);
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
                        showChatBubble(partnerLabel, 0, seatTop);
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
                        showChatBubble(partnerLabel, 0, seatTop);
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
                            showChatBubble(partnerLabel, 0, seatTop);
                        } else if (lb <= bottomBid && bottomHasBid) {
                            topPassed = true;
                            partnerLabel.setText("PASS");
                            topBid = -1;
                            showChatBubble(partnerLabel, 0, seatTop);
                        } else if (lb <= leftBid && leftHasBid) {
                            topPassed = true;
                            partnerLabel.setText("PASS");
                            topBid = -1;
                            showChatBubble(partnerLabel, 0, seatTop);
                        } else {
                            topBid = 16;
                            showChatBubble(partnerLabel, 0, seatTop);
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
                        showChatBubble(partnerLabel, 0, seatTop);
                        partnerLabel.setText("I Bid " + topBid);

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                if (currentBidderSeat == seatRight)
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
                        showChatBubble(partnerLabel, 0, seatTop);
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
                        showChatBubble(partnerLabel, 0, seatTop);
                        partnerLabel.setText("I Bid " + topBid);

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                if (currentBidderSeat == seatTop)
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
                            showChatBubble(partnerLabel, 0, seatTop);
                        } else if (topBidPoints <= bottomBid && bottomHasBid) {
                            partnerLabel.setText("PASS");
                            topPassed = true;
                            topBid = -1;
                            showChatBubble(partnerLabel, 0, seatTop);
                        } else if (topBidPoints <= leftBid && leftHasBid) {
                            partnerLabel.setText("PASS");
                            topPassed = true;
                            topBid = -1;
                            showChatBubble(partnerLabel, 0, seatTop);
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

                    // Opener rule: when currentBidderSeat is top, left opens and bids 16 rather
                    // than passing.
                    if (jb == -1) {
                        if (currentBidderSeat == seatTop) {
                            leftBid = 16;
                            showChatBubble(bidTextLeft, 0, seatLeft);
                            bidTextLeft.setText("I Bid " + leftBid);

                            gameHandler.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    promptBidder(seatBottom, 1);
                                }
                            }, bidDelay);
                        } else {
                            showChatBubble(bidTextLeft, 0, seatLeft);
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
                        showChatBubble(bidTextLeft, 0, seatLeft);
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
                        showChatBubble(bidTextLeft, 0, seatLeft);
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
                        showChatBubble(bidTextLeft, 0, seatLeft);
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
                            showChatBubble(bidTextLeft, 0, seatLeft);
                        } else if (jb <= rightBid && rightHasBid) {
                            bidTextLeft.setText("PASS");
                            leftPassed = true;
                            leftBid = -1;
                            showChatBubble(bidTextLeft, 0, seatLeft);
                        } else if (jb <= bottomBid && bottomHasBid) {
                            bidTextLeft.setText("PASS");
                            leftPassed = true;
                            leftBid = -1;
                            showChatBubble(bidTextLeft, 0, seatLeft);
                        } else {
                            leftBid = 16;
                            bidTextLeft.setText("I Bid " + leftBid);
                            showChatBubble(bidTextLeft, 0, seatLeft);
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
                        showChatBubble(bidTextLeft, 0, seatLeft);
                        bidTextLeft.setText("I Bid " + leftBid);

                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                if (currentBidderSeat == seatTop)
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
                            showChatBubble(bidTextLeft, 0, seatLeft);
                            bidTextLeft.setText("I Bid " + leftBid);

                            gameHandler.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    if (currentBidderSeat != seatRight
                                            && currentBidderSeat != seatTop)
                                        promptBidder(seatRight, 0);
                                    else
                                        promptBidder(seatRight, 1);
                                }
                            }, bidDelay);
                        } else {

                            bidTextLeft.setText("PASS");
                            leftPassed = true;
                            leftBid = -1;
                            showChatBubble(bidTextLeft, 0, seatLeft);
                            gameHandler.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    // After left passes, only two cases give flag 0. Right gets it
                                    // when currentBidderSeat is neither right nor top and bottom
                                    // has passed. Bottom gets it when currentBidderSeat is left.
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
                                        if (currentBidderSeat != seatRight
                                                && currentBidderSeat != seatTop)
                                            promptBidder(seatRight, 0);
                                        else
                                            promptBidder(seatRight, 1);
                                    } else if (currentBidderSeat == seatLeft) {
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
                        showChatBubble(bidTextLeft, 0, seatLeft);
                        bidTextLeft.setText("I Bid " + leftBid);
                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                if (currentBidderSeat == seatLeft)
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
                            showChatBubble(bidTextLeft, 0, seatLeft);
                        } else if (leftBid <= rightBid && rightHasBid) {
                            bidTextLeft.setText("PASS");
                            leftPassed = true;
                            leftBid = -1;
                            showChatBubble(bidTextLeft, 0, seatLeft);
                        } else if (leftBid <= bottomBid && bottomHasBid) {
                            bidTextLeft.setText("PASS");
                            leftPassed = true;
                            leftBid = -1;
                            showChatBubble(bidTextLeft, 0, seatLeft);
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
                                    if (currentBidderSeat != seatRight
                                            && currentBidderSeat != seatTop)
                                        promptBidder(seatRight, 0);
                                    else
                                        promptBidder(seatRight, 1);
                                } else if (currentBidderSeat == seatLeft) {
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
                    bidderSeat = seatBottom;
                    // The winning bid becomes that player's points and currentBid. In this method,
                    // bidderSeat leaves the 4 sentinel only in these branches.
                    players.get(bidderSeat).setPoints(currentBid);
                    betText.setText(GamePreferences.getUserName());
                    bidText.setText("BID : " + currentBid);
                    handleTrumpTurn(seatBottom);
                } else if (topBid == -1 && leftBid == -1 && bottomBid == -1 || rightBid == 28) {
                    // A right or left win sets both opponentWonBid and opponentHoldsBid; a bottom
                    // or top win sets only teamWonBid.
                    opponentWonBid = true;
                    opponentHoldsBid = true;
                    ((TextView) findViewById(R.id.tv_RU_Points)).setText("" + rightBid);
                    findViewById(R.id.tv_RU_Points).setVisibility(View.VISIBLE);
                    currentBid = rightBid;
                    bidderSeat = seatRight;
                    players.get(bidderSeat).setPoints(currentBid);
                    betText.setText(players.get(seatRight).getName());
                    bidText.setText("BID : " + currentBid);
                    handleTrumpTurn(seatRight);
                } else if (leftBid == -1 && bottomBid == -1 && rightBid == -1 || topBid == 28) {
                    teamWonBid = true;
                    ((TextView) findViewById(R.id.tv_TU_Points)).setText("" + topBid);
                    findViewById(R.id.tv_TU_Points).setVisibility(View.VISIBLE);
                    currentBid = topBid;
                    bidderSeat = seatTop;
                    players.get(bidderSeat).setPoints(currentBid);
                    betText.setText(players.get(seatTop).getName());
                    bidText.setText("BID : " + currentBid);
                    handleTrumpTurn(seatTop);
                }
            } else {
                opponentWonBid = true;
                opponentHoldsBid = true;
                ((TextView) findViewById(R.id.tv_LU_Points)).setText("" + leftBid);
                findViewById(R.id.tv_LU_Points).setVisibility(View.VISIBLE);
                currentBid = leftBid;
                bidderSeat = seatLeft;
                players.get(bidderSeat).setPoints(currentBid);
                betText.setText(players.get(seatLeft).getName());
                bidText.setText("BID : " + currentBid);
                handleTrumpTurn(seatLeft);
            }
            // All four point labels end hidden once a winner is set. From here betText and bidText
            // carry the result.
            findViewById(R.id.tv_TU_Points).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_BU_Points).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_RU_Points).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_LU_Points).setVisibility(View.INVISIBLE);
        }

    }

}
