package com.dorlario.twentynine;

import HandlerUtils.ActivityHandler;

import Popups.RemainingCardsDialog;
import Popups.AlertPopup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GamePreferences;
import utility.Card;
import utility.Callback;
import utility.PlayerData;
import utility.SoundManager;

public class PlayingActivity extends BaseActivity implements View.OnClickListener {
    /* Class Reference */
    public static PlayingActivity instance;
    public static long baseBet;
    /* Players Constants and Details */
    public static Map<Integer, PlayerData> players;
    /**
     * Seat indexes run 0 to 3 and index hasPlayed and hasPassed. seatBottom is 0 by default. These
     * are non-final statics shared by every instance.
     */
    public static int seatBottom;
    public static int seatRight = 1;
    public static int seatTop = 2;
    public static int seatLeft = 3;
    public static ActivityHandler messageHandler;
    float flip_angle = 40.0F;
    public boolean anyEliminated = false;
    public boolean[] hasPlayed = new boolean[4];
    public int cardsPlayedCount = 0;
    RemainingCardsDialog bidPopup;

    AlertPopup exitPopup;
    TextView titleView;
    ImageView[] cardImages2;
    FrameLayout[] cardFrames;
    private int dealSeat;
    int bidderSeat;
    int bidAmount;
    ImageView animatedCardView;
    Card selectedCard;
    ActivityHandler gameHandler = new ActivityHandler(this, "GameHandler29");
    private ImageView bunchImage;
    private long delayMillis;
    private ImageView bidImage;
    ImageView bidderIcon;
    private ImageView bidIconRight;
    int bidRoundCount = 0;
    int partnerSeat = 3;
    int currentBid = 0;
    private boolean greenHighlight = false;
    int dealStage = 0;
    boolean[] hasPassed = {false, false, false, false};
    int leftBid = 0;
    int leftBid2 = 0;
    int leftTrickBid = 0;
    int bottomBid = 0;
    private boolean bidPending;
    private ImageView bottomPlayerBadge;
    boolean bottomBidPending;
    boolean bidMade;
    String callMessage;
    String blindCardCode;

    private void showConfirmDialog(String message) {
        Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        // Feature 1 is FEATURE_NO_TITLE.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.singlehandplaying);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        // All sizes are scaled from one base value and keep fixed ratios. For example, if
        // scale(228) gives 228, the frame is 400 x 228.
        int size = scale(228);
        android.widget.FrameLayout.LayoutParams frameParams = (android.widget.FrameLayout.LayoutParams) dialog.findViewById(R.id.frm_main).getLayoutParams();
        frameParams.width = size * 400 / 228;
        frameParams.height = size;
        TextView textView = (TextView) dialog.findViewById(R.id.DialogTitle);
        size = scale(17);
        frameParams = (android.widget.FrameLayout.LayoutParams) textView.getLayoutParams();
        frameParams.topMargin = size * 12 / 17;
        frameParams.leftMargin = size * 35 / 17;
        applyTitleStyle(textView, 20);
        textView.setText(R.string.title_single_hand);
        int dimension = scale(105);
        android.widget.FrameLayout.LayoutParams contentParams = (android.widget.FrameLayout.LayoutParams) dialog.findViewById(R.id.DialogContent).getLayoutParams();
        contentParams.width = dimension * 240 / 105;
        contentParams.height = dimension;
        contentParams.bottomMargin = dimension * 13 / 105;
        contentParams.leftMargin = dimension * 15 / 105;
        dialog.findViewById(R.id.DialogContent).setPadding(scale(3), scale(3), scale(3), scale(3));
        textView = (TextView) dialog.findViewById(R.id.DialogtMessage);
        applyTextStyle(textView, 17);
        textView.setText(message);
        dimension = scale(30);
        frameParams = (android.widget.FrameLayout.LayoutParams) dialog.findViewById(R.id.linbtn).getLayoutParams();
        frameParams.bottomMargin = dimension;
        dimension = scale(33);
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
        noButton.setPadding(0, 0, 0, scale(1));
        TextView yesButton = (TextView) dialog.findViewById(R.id.YES);
        applyTextStyle(yesButton, 15);
        yesButton.setText("YES");
        yesButton.setPadding(0, 0, 0, scale(1));
        yesButton.setVisibility(View.VISIBLE);
        noButton.setVisibility(View.VISIBLE);
        bunchImage.setVisibility(View.INVISIBLE);
        bidImage.setVisibility(View.INVISIBLE);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 1000 ms of the last accepted tap are ignored. delayMillis is shared
                // by YES and NO, so the two buttons also debounce each other.
                if (SystemClock.elapsedRealtime() - delayMillis < 1000) {
                    return;
                }
                delayMillis = SystemClock.elapsedRealtime();
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                // YES takes the top seat out of the hand: it is marked as played and eliminated,
                // and the trump suit is cleared before the bottom hand is re-sorted.
                PlayingActivity.this.anyEliminated = true;
                PlayingActivity.this.hasPlayed[seatTop] = true;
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
                            object.put("si", PlayingActivity.this.bidRoundCount);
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
                if (SystemClock.elapsedRealtime() - delayMillis < 1000) {
                    return;
                }
                delayMillis = SystemClock.elapsedRealtime();
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                // These checks are separate ifs, not else-ifs. If currentBid matches several
                // stored bids, the last match wins, with bottomBid checked last. Nothing here runs
                // once a seat is eliminated.
                if (!PlayingActivity.this.anyEliminated) {
                    if (PlayingActivity.this.currentBid == PlayingActivity.this.leftBid2) {
                        PlayingActivity.this.bidRoundCount = PlayingActivity.seatLeft;
                        PlayingActivity.this.partnerSeat = PlayingActivity.seatTop;
                    }

                    if (PlayingActivity.this.currentBid == PlayingActivity.this.leftBid) {
                        PlayingActivity.this.bidRoundCount = PlayingActivity.seatRight;
                        PlayingActivity.this.partnerSeat = PlayingActivity.seatBottom;
                    }

                    if (PlayingActivity.this.currentBid == PlayingActivity.this.leftTrickBid) {
                        PlayingActivity.this.bidRoundCount = PlayingActivity.seatTop;
                        PlayingActivity.this.partnerSeat = PlayingActivity.seatRight;
                    }

                    if (PlayingActivity.this.currentBid == PlayingActivity.this.bottomBid) {
                        PlayingActivity.this.bidRoundCount = PlayingActivity.seatBottom;
                        PlayingActivity.this.partnerSeat = PlayingActivity.seatLeft;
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
                                object.put("si", PlayingActivity.this.bidRoundCount);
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

        if (!this.isFinishing() && !dialog.isShowing()) {
            // Flag value 8 (FLAG_NOT_FOCUSABLE) keeps the dialog from taking focus while it is
            // shown. This lets it copy the activity's system UI visibility first. The flag is
            // cleared afterwards so the buttons can take input.
            dialog.getWindow().setFlags(8, 8);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(8);
            this.overridePendingTransition(R.anim.outfromleft, 0);
        }

    }

    /**
     * Hides the bid labels and places an invisible card view over Trump_middle, showing the suit
     * from GamePreferences. RevealTrumpTask reveals it 500 ms later at the window position read
     * here.
     */
    private void showTrumpCard() {

        findViewById(R.id.tvMyBidTop).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvMyBidLeft).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvMyBidRight).setVisibility(View.INVISIBLE);
        this.callMessage = GamePreferences.getTrumpSuit();
        // dealStage goes from 0 to 1 here, so each seat's hasTrumpPair result is stored in
        // hasPassed only once while greenHighlight is set.
        if (this.greenHighlight && this.dealStage == 0) {
            ++this.dealStage;
            this.hasPassed[seatTop] = this.hasTrumpPair(PlayingActivity.players.get(seatTop).getCards());
            this.hasPassed[seatBottom] = this.hasTrumpPair(PlayingActivity.players.get(seatBottom).getCards());
            this.hasPassed[seatLeft] = this.hasTrumpPair(PlayingActivity.players.get(seatLeft).getCards());
            this.hasPassed[seatRight] = this.hasTrumpPair(PlayingActivity.players.get(seatRight).getCards());
        }


        this.animatedCardView = new ImageView(this);
        android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) this.findViewById(R.id.Trump_middle).getLayoutParams();
        this.animatedCardView.setLayoutParams(layoutParams);
        this.animatedCardView.setVisibility(View.INVISIBLE);
        ((FrameLayout) this.findViewById(R.id.frmMain)).addView(this.animatedCardView, layoutParams);
        this.animatedCardView.setImageResource(getSuitDrawable(this.callMessage));
        int[] cardLocation = new int[2];
        this.findViewById(R.id.Trump_middle).getLocationInWindow(cardLocation);
        // The card view is still added when gameHandler is null, but it stays invisible because
        // nothing reveals it.
        if (this.gameHandler != null) {
            this.gameHandler.postDelayedOrQueue(new RevealTrumpTask(this, cardLocation), 500L);
        }


    }

    /**
     * Shows the scorecard. Exit sets pendingRewardCheck before leaving, and continue re-checks the
     * balance before another hand.
     */
    private void requestGameResult(boolean showAd) {
        ScorecardDialog scorecardDialog = new ScorecardDialog(this);
        scorecardDialog.showJackpotWinner(this.bidMade, this.bottomBidPending, showAd).setOnExitListener(new Callback() {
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
                    PlayingActivity.this.checkBetCoins(PlayingActivity.baseBet * 4L);
                } else {
                    GamePreferences.googleHelper.showInterstitialAd(new CyreNo.AdCallback() {
                        @Override
                        public void onComplete(boolean shown) {
                            super.onComplete(shown);
                            if (messageHandler != null) {
                                Message msg = new Message();
                                msg.what = 5;
                                messageHandler.sendMessage(msg);
                            }

                        }
                    });
                }

            }
        }).scheduleRatingPrompt(this.bidMade);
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
            this.dealSeat = this.selectedCard.getSuitInt();
        }

        moveToPile = new AnimatorSet();
        moveToPile.setDuration(1200L);
        moveToPile.playTogether(new Animator[]{
                ObjectAnimator.ofFloat(this.selectedCard, View.X, findViewById(R.id.ivPile).getX()),
                ObjectAnimator.ofFloat(this.selectedCard, View.Y, findViewById(R.id.ivPile).getY()),
                ObjectAnimator.ofFloat(this.selectedCard, View.ROTATION, 0.0F)
        });
        moveToPile.setInterpolator(new androidx.interpolator.view.animation.c());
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
                        findViewById(R.id.trump_image).getX() - scale(14)),
                ObjectAnimator.ofFloat(this.selectedCard, View.Y,
                        findViewById(R.id.trump_image).getY() - scale(18)),
                ObjectAnimator.ofFloat(this.selectedCard, View.ROTATION_X, this.flip_angle),
                ObjectAnimator.ofFloat(this.selectedCard, View.SCALE_X, 0.64F),
                ObjectAnimator.ofFloat(this.selectedCard, View.SCALE_Y, 0.64F));
        set.setInterpolator(new androidx.interpolator.view.animation.c());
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
                                object.put("si", PlayingActivity.this.bidRoundCount);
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
            if (this.hasPlayed[seatTop]) {
                return true;
            }
        } else if (seat == seatLeft && (this.hasPlayed[seatLeft] || this.hasPlayed[seatRight])) {
            return true;
        }

        return false;
    }

    /**
     * Orders cards by ascending getRank(). Equal ranks return 0, so Collections.sort, which is
     * stable, keeps their existing order.
     */
    public class RankComparator implements Comparator<Card> {
        @Override
        public int compare(Card first, Card second) {
            if (first.getRank() > second.getRank()) {
                return 1;
            } else {
                return first.getRank() < second.getRank() ? -1 : 0;
            }
        }
    }
}
