/*
 * Builds a score-card popup from the shared hand records and the player list, sized from a design
 * height, and shows it at once from the constructor. A caller may then turn it into the
 * end-of-hand result with showJackpotWinner and attach button callbacks through the set...Listener
 * methods, each of which returns the dialog for chaining. All three buttons share one tap
 * debounce, and each dismisses the dialog before running its callback.
 */
package com.dorlario.twentynine;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import scorecard.ScoreCard;
import utility.Callback;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * The score card: one row per hand in PlayingActivity.scoreCards (bidder, bid, each team's points,
 * the coins and the result). It shows itself from the constructor with only Close; at the end of
 * a hand showJackpotWinner swaps Close for Continue and Exit and adds the result.
 */
public class ScorecardDialog extends Dialog {
    private final Activity activity;
    /**
     * Shared by Close, Continue and Exit: a tap within 1000 ms of another is ignored.
     */
    private long lastClickTime = 0;

    public ScorecardDialog(final Activity activity) {
        super(activity, R.style.Theme_Transparent);
        // The window feature has to be requested before setContentView adds the content, or
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_scorecard);
        // Not cancelable, so Back and outside taps do nothing; only the buttons close it.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        this.activity = activity;
        applyLayoutSizes();
        // The rows are built once, here, so hands added to scoreCards later do not appear in this
        // instance.
        addRows();

        // The result-only views start hidden; showJackpotWinner reveals the ones it needs.
        findViewById(R.id.btnContinue).setVisibility(View.GONE);
        findViewById(R.id.btnExit).setVisibility(View.GONE);
        findViewById(R.id.tvScoreResult).setVisibility(View.GONE);
        findViewById(R.id.tvJackpotWinner).setVisibility(View.GONE);
        findViewById(R.id.nativeParent).setVisibility(View.GONE);
        // Close works without a listener; setOnCloseListener replaces this one.
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                dismiss();
            }
        });

        // The dialog is shown only while the activity is alive and only once.
        if (!activity.isFinishing() && !isShowing()) {
            // The window stays unfocusable while it appears and takes the activity's system UI
            // flags, so the dialog keeps the activity's full-screen look. Focus is given back
            // after that.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Whenever the full-screen flag drops, the activity's flags are copied back.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    private void applyLayoutSizes() {
        // The panel keeps a 560:330 shape. For example, if scale(330) gives 660, the width is 660
        // * 560 / 330 = 1120.
        int h = scale(330);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.frmScoreMain).getLayoutParams();
        params.height = h;
        params.width = h * 560 / 330;

        int p = scale(12);
        // The 44-unit top padding is more than the 42 units the close button takes from the top (6
        // margin plus 36 size).
        findViewById(R.id.linScoreContent).setPadding(p * 2, scale(44), p * 2, p);

        params = (FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams();
        params.topMargin = scale(8);
        ((TextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(24));
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().fontTitle);

        int close = scale(36);
        params = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        params.height = close;
        params.width = close;
        params.topMargin = scale(6);
        params.rightMargin = scale(6);

        styleText((TextView) findViewById(R.id.tvScoreResult), 18);
        styleText((TextView) findViewById(R.id.tvJackpotWinner), 16);

        LinearLayout.LayoutParams adParams = (LinearLayout.LayoutParams) findViewById(R.id.nativeParent).getLayoutParams();
        adParams.height = scale(60);
        // The ad slot is 2.5 times as wide as it is high. A height of 120 pixels gives 300.
        adParams.width = scale(60) * 250 / 100;

        int btnHeight = scale(38);
        LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) findViewById(R.id.btnExit).getLayoutParams();
        btnParams.height = btnHeight;
        // Both buttons share a 110:38 shape. A height of 76 gives 152 (the integer part of 76 *
        // 110 / 38 = 220).
        btnParams.width = btnHeight * 110 / 38;
        btnParams.rightMargin = scale(10);
        styleText((TextView) findViewById(R.id.btnExit), 16);
        btnParams = (LinearLayout.LayoutParams) findViewById(R.id.btnContinue).getLayoutParams();
        btnParams.height = btnHeight;
        btnParams.width = btnHeight * 110 / 38;
        styleText((TextView) findViewById(R.id.btnContinue), 16);
    }

    /**
     * A header row, then one row per ScoreCard. ScoreCard values are per seat: the bidder's hand
     * points are the bid, trick points add up per team, and the bottom seat's bonus points are
     * the coins won (completed) or lost.
     */
    private void addRows() {
        LinearLayout rows = (LinearLayout) findViewById(R.id.llScoreRows);
        addRow((ViewGroup) findViewById(R.id.llScoreHeader), activity.getString(R.string.pp_score_hand), activity.getString(R.string.pp_score_bidder),
                activity.getString(R.string.pp_score_bid), activity.getString(R.string.pp_score_your), activity.getString(R.string.pp_score_oppo),
                activity.getString(R.string.pp_score_coins), activity.getString(R.string.pp_score_result));
        for (int i = 0; i < PlayingActivity.scoreCards.size(); i++) {
            ScoreCard card = PlayingActivity.scoreCards.get(i);
            int bidder = -1;
            for (int seat = 0; seat < 4; seat++) {
                // The bidder is the last seat with positive hand points. If no seat has any,
                // bidder stays -1 and both the bidder and bid cells show "-".
                if (card.getHandPoints(seat) > 0) bidder = seat;
            }
            // A null getCompleted counts as lost.
            boolean won = Boolean.TRUE.equals(card.getCompleted());
            int yourPoints = card.getTrickPoints(PlayingActivity.seatBottom) + card.getTrickPoints(PlayingActivity.seatTop);
            int oppoPoints = card.getTrickPoints(PlayingActivity.seatRight) + card.getTrickPoints(PlayingActivity.seatLeft);
            // The sign shown comes from completed, not from the value of coins.
            int coins = card.getBonusPoints(PlayingActivity.seatBottom);
            addRow(rows, String.valueOf(i + 1), bidderName(bidder), bidder < 0 ? "-" : String.valueOf(card.getHandPoints(bidder)),
                    String.valueOf(yourPoints), String.valueOf(oppoPoints), (won ? "+" : "-") + coins,
                    activity.getString(won ? R.string.pp_score_won : R.string.pp_score_lost));
        }
    }

    private String bidderName(int seat) {
        // "-" is shown for no bidder, and also when players is null or has no entry for the seat.
        if (seat < 0) return "-";
        if (seat == PlayingActivity.seatBottom) return activity.getString(R.string.pp_score_you);
        if (PlayingActivity.players != null && PlayingActivity.players.get(seat) != null)
            return PlayingActivity.players.get(seat).getName();
        return "-";
    }

    private void addRow(ViewGroup parent, String... cells) {
        // Inflating against parent without attaching gives the row layout params, which the height
        // line below relies on.
        LinearLayout row = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_scorecard_row, parent, false);
        // Cells are matched to these ids by position, so every call needs at least seven cells.
        // With fewer, the array index fails.
        int[] ids = {R.id.tvRowHand, R.id.tvRowBidder, R.id.tvRowBid, R.id.tvRowYour, R.id.tvRowOppo, R.id.tvRowCoins, R.id.tvRowResult};
        for (int i = 0; i < ids.length; i++) {
            TextView cell = (TextView) row.findViewById(ids[i]);
            cell.setText(cells[i]);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(13));
            cell.setTypeface(GamePreferences.getInstance().fontNormal);
        }
        row.getLayoutParams().height = scale(26);
        parent.addView(row);
    }

    /**
     * Turns the card into the end-of-hand result: Close goes, Continue and Exit come. userWon
     * picks "won" or "lost", jackpotWon adds the jackpot line, and showAd (the match is over)
     * names the match instead of the hand and fills the native-ad slot.
     */
    public ScorecardDialog showJackpotWinner(boolean userWon, boolean jackpotWon, boolean showAd) {
        findViewById(R.id.btnClose).setVisibility(View.GONE);
        findViewById(R.id.btnContinue).setVisibility(View.VISIBLE);
        findViewById(R.id.btnExit).setVisibility(View.VISIBLE);
        TextView result = (TextView) findViewById(R.id.tvScoreResult);
        result.setVisibility(View.VISIBLE);
        if (showAd) {
            result.setText(userWon ? R.string.pp_match_won : R.string.pp_match_lost);
        } else {
            result.setText(userWon ? R.string.pp_hand_won : R.string.pp_hand_lost);
        }
        findViewById(R.id.tvJackpotWinner).setVisibility(jackpotWon ? View.VISIBLE : View.GONE);
        // The ad needs all three: a finished match, ads not removed, and a network.
        if (showAd && !GamePreferences.isAdsRemoved() && GamePreferences.isNetworkAvailable(activity)) {
            findViewById(R.id.nativeParent).setVisibility(View.VISIBLE);
            GamePreferences.getGoogleHelper().showSmallNativeAd(activity, (ViewGroup) findViewById(R.id.nativeParent), new CyreNo.AdCallback() {
            });
        }
        return this;
    }

    public ScorecardDialog setOnCloseListener(Callback callback) {
        setButtonAction(R.id.btnClose, callback);
        return this;
    }

    public ScorecardDialog setOnContinueListener(Callback callback) {
        setButtonAction(R.id.btnContinue, callback);
        return this;
    }

    public ScorecardDialog setOnExitListener(Callback callback) {
        setButtonAction(R.id.btnExit, callback);
        return this;
    }

    /**
     * After a won hand the home screen offers the follow-us dialog on its next pass
     * (HomeScreen.checkPendingPopups).
     */
    public void scheduleFollowUsPrompt(boolean userWon) {
        // A lost hand leaves the flag unchanged. It does not clear a prompt set earlier.
        if (userWon) HomeScreen.pendingFollowUsDialog = true;
    }

    private void setButtonAction(int id, final Callback callback) {
        // This replaces any earlier listener on the button, including Close's default one.
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, a tap at 5000 ms after another at 4400 ms is ignored, and one at
                // 5400 ms is accepted. The ignored tap does not reset the clock.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // The dialog is dismissed only while it is showing and the activity is alive. The
                // callback runs afterwards either way, and a null callback only closes the dialog.
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                if (callback != null) callback.invoke();
            }
        });
    }

    private void styleText(TextView textView, int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(size));
        textView.setTypeface(GamePreferences.getInstance().fontNormal);
        textView.setAllCaps(true);
    }

    public int scale(int value) {
        // The screen metrics are refreshed on every call, so a size change is picked up. Integer
        // division truncates: with screenHeight 1080 and a base height of 360, a value of 13 gives
        // 39.
        GameUtils.updateScreenMetrics();
        return GameUtils.screenHeight * value / GameUtils.getBaseHeight();
    }
}
