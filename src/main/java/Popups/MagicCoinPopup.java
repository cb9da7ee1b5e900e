/*
 * Shows a dialog of four coin-reward slots, each unlocked by a countdown whose end time is stored
 * in GamePreferences, so reopening resumes the remaining time. The constructor sizes every view,
 * gathers each slot's views into arrays, and then calls refreshSlots, which restyles the slots
 * around the active index and starts its countdown. While that countdown runs, a claim plays a
 * rewarded ad first; once onFinish fires, a claim is credited directly. Both claim paths report
 * the coin amount, advance the index, store the next slot's end time, refresh and dismiss.
 * setOnCloseListener, setOnClaimListener and showImmersive each return the dialog, so calls can be
 * chained.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlario.twentynine.R;

import utility.GamePreferences;
import utility.GameUtils;
import utility.MyTitleText;
import utility.SoundManager;

/**
 * Four reward slots that are claimed in order. The GamePreferences seat index is the active slot
 * (0 to 3). A value of 4 means all four were claimed, and refreshSlots sets it back to 0 before
 * any view uses it. The string stored with setMagicSlotEndTime is the active slot's end time, which
 * GameUtils.getRemainingTime turns into milliseconds left.
 */
public class MagicCoinPopup extends Dialog {
    /**
     * Whole seconds left on the active slot, written on every tick. It is static, so it keeps its
     * last value after this dialog is gone.
     */
    public static int remainingSeconds;
    private final Activity activity;
    /**
     * Only one countdown exists at a time: startCountdown cancels the previous one before
     * replacing it.
     */
    CountDownTimer timer;
    /**
     * The five view arrays below are indexed by slot 0 to 3 and filled by setupViews. refreshSlots
     * and the timer callbacks index them by the stored slot index.
     */
    TextView[] timerTexts;
    TextView[] completeTexts;
    ImageView[] completeIcons;
    LinearLayout[] timerLayouts;
    /**
     * True while the active slot's countdown is running, when a claim has to go through a rewarded
     * ad. onFinish sets it false, and a claim is then credited without an ad.
     */
    boolean canClaim = true;
    MyTitleText[] claimButtons;
    /**
     * Shared by the close and claim listeners, so a tap on either one also blocks the other for
     * its debounce window (1000 ms for close, 800 ms for claim).
     */
    private long lastClickTime = 0;
    boolean claimed = false;

    public MagicCoinPopup(final Activity activity) {
        super(activity, R.style.Theme_Transparent);
        this.activity = activity;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_megic_coin);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        // setupViews has to come before refreshSlots, which reads the arrays setupViews fills.
        layoutViews();
        setupCloseButton();
        setupViews();
        refreshSlots();
    }

    /**
     * Scales a base-layout size by screen height. For example, a 1440 px screen over a 720 base
     * maps 340 to 680, and integer division truncates.
     */
    public static int scaleSize(int startValue) {
        GameUtils.updateScreenMetrics();
        int height = GameUtils.screenHeight * startValue;
        return height / GameUtils.getBaseHeight();
    }

    private void setupViews() {
        // Array position is the slot index, so each array lists its views in slot order 1 to 4.
        claimButtons = new MyTitleText[]{
            findViewById(R.id.btnCliam_1), findViewById(R.id.btnCliam_2), findViewById(R.id.btnCliam_3), findViewById(R.id.btnCliam_4)
        };

        timerTexts = new TextView[]{
            findViewById(R.id.tvTimer_1), findViewById(R.id.tvTimer_2), findViewById(R.id.tvTimer_3), findViewById(R.id.tvTimer_4)
        };

        completeTexts = new TextView[]{
            findViewById(R.id.btnComplete_1), findViewById(R.id.btnComplete_2), findViewById(R.id.btnComplete_3), findViewById(R.id.btnComplete_4)
        };

        timerLayouts = new LinearLayout[]{
            findViewById(R.id.linTImer_1), findViewById(R.id.linTImer_2), findViewById(R.id.linTImer_3), findViewById(R.id.linTImer_4)
        };

        completeIcons = new ImageView[]{
            findViewById(R.id.ivComplete_1), findViewById(R.id.ivComplete_2), findViewById(R.id.ivComplete_3), findViewById(R.id.ivComplete_4)
        };
    }

    private void setupCloseButton() {
        // The default close only dismisses. setOnCloseListener replaces it with a debounced
        // version that also plays a sound and reports the dismissal.
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void layoutViews() {
        // Popup Container
        FrameLayout.LayoutParams frmLayout = (FrameLayout.LayoutParams)
            findViewById(R.id.frmMagicPopup).getLayoutParams();
        frmLayout.height = MagicCoinPopup.scaleSize(340);
        // The width keeps the 600:340 artwork ratio. A scaled height of 680 gives 680 * 600 / 340
        // = 1200.
        frmLayout.width = MagicCoinPopup.scaleSize(340) * 600 / 340;

        // Title
        FrameLayout.LayoutParams tlLayout = (FrameLayout.LayoutParams)
            findViewById(R.id.tvTitle).getLayoutParams();
        // Both margins are derived from the scaled 27 unit. If scaleSize(27) is 54, the top margin
        // is 30 and the left margin is 100, each truncated.
        tlLayout.topMargin = MagicCoinPopup.scaleSize(27) * 15 / 27;
        tlLayout.leftMargin = MagicCoinPopup.scaleSize(27) * 50 / 27;
        ((TextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(31));
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().fontTitle);
        ((TextView) findViewById(R.id.tvTitle)).setAllCaps(true);

        // Main Section
        FrameLayout.LayoutParams llLayout = (FrameLayout.LayoutParams)
            findViewById(R.id.linMain).getLayoutParams();
        llLayout.height = MagicCoinPopup.scaleSize(230);
        llLayout.width = MagicCoinPopup.scaleSize(230) * 450 / 230;
        llLayout.topMargin = MagicCoinPopup.scaleSize(230) * 10 / 230;
        llLayout.leftMargin = MagicCoinPopup.scaleSize(230) * 24 / 230;

        // Individual Blocks
        FrameLayout[] frmBlocks = new FrameLayout[]{
            findViewById(R.id.frm_block_1), findViewById(R.id.frm_block_2), findViewById(R.id.frm_block_3),
            findViewById(R.id.frm_block_4)};

        for (FrameLayout frmBlock : frmBlocks) {
            LinearLayout.LayoutParams blockParams = (LinearLayout.LayoutParams) frmBlock.getLayoutParams();
            blockParams.height = MagicCoinPopup.scaleSize(55);
            // Every row gets the same scaled height, and its width follows the 435:55 ratio.
            blockParams.width = MagicCoinPopup.scaleSize(55) * 435 / 55;
        }

        ConstraintLayout[] linBlocks = new ConstraintLayout[]{
            findViewById(R.id.lin_block_1), findViewById(R.id.lin_block_2), findViewById(R.id.lin_block_3),
            findViewById(R.id.lin_block_4)};

        for (ConstraintLayout linBlock : linBlocks) {
            FrameLayout.LayoutParams blockParams = (FrameLayout.LayoutParams) linBlock.getLayoutParams();
            blockParams.setMargins(MagicCoinPopup.scaleSize(4), MagicCoinPopup.scaleSize(4), MagicCoinPopup.scaleSize(4), MagicCoinPopup.scaleSize(4));
        }

        // Reward Icons and Amounts

        TextView[] tvCoins = new TextView[]{
            findViewById(R.id.tvCoin_1), findViewById(R.id.tvCoin_2), findViewById(R.id.tvCoin_3),
            findViewById(R.id.tvCoin_4)};

        for (int i = 0; i < tvCoins.length; i++) {
            TextView tvCoin = tvCoins[i];
            // Each slot shows the coins its claim credits.
            tvCoin.setText(String.valueOf(GameUtils.slotRewards[i]));
            tvCoin.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicCoinPopup.scaleSize(17));
            tvCoin.setTypeface(GamePreferences.getInstance().fontNormal);
        }

        ImageView[] chestImages = new ImageView[]{
            findViewById(R.id.ivChest_1), findViewById(R.id.ivChest_2), findViewById(R.id.ivChest_3),
            findViewById(R.id.ivChest_4)};

        for (ImageView chest : chestImages) {
            ConstraintLayout.LayoutParams chestParams = (ConstraintLayout.LayoutParams) chest.getLayoutParams();
            chestParams.height = MagicCoinPopup.scaleSize(55);
            chestParams.width = MagicCoinPopup.scaleSize(55);
        }

        LinearLayout[] linTimers = new LinearLayout[]{
            findViewById(R.id.linTImer_1), findViewById(R.id.linTImer_2), findViewById(R.id.linTImer_3),
            findViewById(R.id.linTImer_4)};

        for (LinearLayout linTimer : linTimers) {
            ConstraintLayout.LayoutParams timerParams = (ConstraintLayout.LayoutParams) linTimer.getLayoutParams();
            timerParams.height = MagicCoinPopup.scaleSize(36);
            timerParams.width = MagicCoinPopup.scaleSize(36) * 95 / 36;
        }

        TextView[] tvComplete = new TextView[]{
            findViewById(R.id.btnComplete_1), findViewById(R.id.btnComplete_2), findViewById(R.id.btnComplete_3),
            findViewById(R.id.btnComplete_4)};

        for (TextView textView : tvComplete) {
            // Each slot's complete label gets scaled 16 px text in the normal font, in capitals.
            styleText(textView, 16);
        }

        ImageView[] ivTimerIcons = new ImageView[]{
            findViewById(R.id.ivTimer_1), findViewById(R.id.ivTimer_2), findViewById(R.id.ivTimer_3),
            findViewById(R.id.ivTimer_4)};

        for (ImageView timerIcon : ivTimerIcons) {
            LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) timerIcon.getLayoutParams();
            imgParams.height = MagicCoinPopup.scaleSize(29);
            imgParams.width = MagicCoinPopup.scaleSize(29) * 27 / 29;
            imgParams.rightMargin = MagicCoinPopup.scaleSize(29) * 3 / 29;
        }
        TextView[] tvTimers = new TextView[]{
            findViewById(R.id.tvTimer_1), findViewById(R.id.tvTimer_2), findViewById(R.id.tvTimer_3),
            findViewById(R.id.tvTimer_4)};

        for (TextView textView : tvTimers) {
            styleText(textView, 17);
        }

        MyTitleText[] btnsClaim = new MyTitleText[]{
            findViewById(R.id.btnCliam_1), findViewById(R.id.btnCliam_2), findViewById(R.id.btnCliam_3),
            findViewById(R.id.btnCliam_4)};

        for (TextView btn : btnsClaim) {
            ConstraintLayout.LayoutParams btnParams = (ConstraintLayout.LayoutParams) btn.getLayoutParams();
            btnParams.height = MagicCoinPopup.scaleSize(33);
            btnParams.width = MagicCoinPopup.scaleSize(33) * 93 / 33;
            styleText(btn, 16);
        }

        ImageView[] btnsDisableClaim = new ImageView[]{
            findViewById(R.id.ivDisable_1), findViewById(R.id.ivDisable_2), findViewById(R.id.ivDisable_3),
            findViewById(R.id.ivDisable_4)};

        for (ImageView ivdisable : btnsDisableClaim) {
            FrameLayout.LayoutParams disparams = (FrameLayout.LayoutParams) ivdisable.getLayoutParams();
            disparams.setMargins(MagicCoinPopup.scaleSize(4), MagicCoinPopup.scaleSize(4), MagicCoinPopup.scaleSize(4), MagicCoinPopup.scaleSize(4));
        }

        ImageView[] ivCompletes = new ImageView[]{
            findViewById(R.id.ivComplete_1), findViewById(R.id.ivComplete_2), findViewById(R.id.ivComplete_3),
            findViewById(R.id.ivComplete_4)};

        for (ImageView ivcomplete : ivCompletes) {
            FrameLayout.LayoutParams llivcomplete = (FrameLayout.LayoutParams) ivcomplete.getLayoutParams();
            llivcomplete.height = scaleSize(37);
            llivcomplete.width = scaleSize(37) * 45 / 37;
            llivcomplete.rightMargin = scaleSize(37) * 35 / 37;
            llivcomplete.bottomMargin = scaleSize(37) * 3 / 37;
        }

        FrameLayout.LayoutParams cloPrams = (FrameLayout.LayoutParams)
            findViewById(R.id.btnClose).getLayoutParams();
        cloPrams.height = MagicCoinPopup.scaleSize(51);
        cloPrams.width = MagicCoinPopup.scaleSize(51) * 40 / 51;
        // A negative margin pulls the close button slightly past the right edge. For example, 102
        // * -2 / 51 = -4, since Java division truncates toward zero.
        cloPrams.rightMargin = MagicCoinPopup.scaleSize(51) * -2 / 51;
        cloPrams.topMargin = MagicCoinPopup.scaleSize(51) * 35 / 51;


        FrameLayout.LayoutParams imgLayLd = (FrameLayout.LayoutParams)
            findViewById(R.id.img_ld).getLayoutParams();
        imgLayLd.height = MagicCoinPopup.scaleSize(25);
        imgLayLd.width = MagicCoinPopup.scaleSize(25) * 125 / 25;
        imgLayLd.rightMargin = MagicCoinPopup.scaleSize(25) * 85 / 25;
    }

    /**
     * Restarts the countdown from the persisted end time rather than from a fixed duration.
     * CountDownTimer calls onFinish at start when the time left is zero or less, so an expired
     * slot turns claimable at once.
     */
    private void startCountdown() {
        if (timer != null) {
            timer.cancel();
        }
        long timeLeft = GameUtils.getRemainingMillis(GamePreferences.getMagicSlotEndTime());
        timer = new CountDownTimer(timeLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Hours are dropped by the modulo. For example, 3,725,000 ms gives 62 % 60 = 2
                // minutes and 3725 % 60 = 5 seconds, shown as 02 : 05.
                int mins = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                int secs = (int) (millisUntilFinished / 1000 % 60);
                // Update the active slot's timer

                int viewToUpdate = GamePreferences.getMagicSlotIndex();
                // While the timer runs, a claim needs the rewarded ad.
                canClaim = true;
                // Only the view at the stored index is updated, so an index outside 0 to 3 changes
                // nothing on screen.
                for (int i = 0; i < timerTexts.length; i++) {
                    if (i == viewToUpdate) {
                        timerTexts[i].setText(String.format("%02d : %02d", mins, secs));
                        remainingSeconds = (int) (millisUntilFinished / 1000);
                    }

                }
            }

            @Override
            public void onFinish() {
                // Switch the active slot to its claimable state
                GamePreferences.setMagicSlotEndTime("");
                int currentSeat = GamePreferences.getMagicSlotIndex();
                for (int i = 0; i < timerTexts.length; i++) {
                    if (i == currentSeat) {
                        // From here on, a claim on this slot credits the coins without showing an
                        // ad.
                        canClaim = false;
                        timerTexts[i].setText("00 : 00");
                        claimButtons[i].setBackgroundResource(R.drawable.click_btn_buy);
                        claimButtons[i].setOutlineColor(activity.getResources().getColor(R.color.yellowOutline));
                        claimButtons[i].setText("claim");
                        completeIcons[i].setVisibility(View.GONE);
                    }

                }
            }
        }.start();
    }

    /**
     * Resets the cycle when the index shows all four slots claimed, then restyles every slot
     * relative to the active index and starts its countdown.
     */
    private void refreshSlots() {

        if (GamePreferences.getMagicSlotIndex() == 4) {
            GamePreferences.setMagicSlotIndex(0);
            // The hint level is set to slot 0's duration and a fresh end time is stored for slot
            // 0, so the cycle starts over.
            GamePreferences.setHintLevel(GameUtils.slotDurations[0]);
            GamePreferences.setMagicSlotEndTime(GameUtils.getEndTimeString(GameUtils.slotDurations[0]));
            for (int i = 0; i < claimButtons.length; i++) {
                claimButtons[i].setText("claim");
                claimButtons[i].setVisibility(View.VISIBLE);
                completeTexts[i].setVisibility(View.GONE);
                completeIcons[i].setVisibility(View.GONE);
                timerLayouts[i].setVisibility(View.VISIBLE);

            }
        }
        // runOnUiThread runs the block at once when called on the UI thread and otherwise posts it
        // to that thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int currentSeat = GamePreferences.getMagicSlotIndex();
                for (int i = 0; i < timerTexts.length; i++) {
                    if (i == currentSeat) {
                        claimButtons[i].setBackgroundResource(R.drawable.click_btn_blue_ad);
                        claimButtons[i].setOutlineColor(activity.getResources().getColor(R.color.BlueOutline));
                        claimButtons[i].setEnabled(true);
                        canClaim = true;
                        // Only the active slot starts a countdown, and canClaim is set to true
                        // beforehand so that a claim needs the ad until onFinish fires.
                        startCountdown();

                    } else {
                        claimButtons[i].setEnabled(false);
                        claimButtons[i].setBackgroundResource(R.drawable.click_btn_blue_ad);
                        claimButtons[i].setOutlineColor(activity.getResources().getColor(R.color.BlueOutline));

                        // Slots before the active one are shown as completed. Slots after it stay
                        // locked, showing their fixed timer label from slotTimerLabels.
                        if (i < currentSeat) {
                            claimButtons[i].setVisibility(View.GONE);
                            completeTexts[i].setVisibility(View.VISIBLE);
                            completeIcons[i].setVisibility(View.VISIBLE);
                            timerTexts[i].setText("00 : 00");
                            timerLayouts[i].setVisibility(View.GONE);
                        } else {
                            claimButtons[i].setBackgroundResource(R.drawable.click_btn_blue_ad);
                            claimButtons[i].setOutlineColor(activity.getResources().getColor(R.color.BlueOutline));
                            claimButtons[i].setText("Claim");
                            completeIcons[i].setVisibility(View.GONE);
                            timerTexts[i].setText(GameUtils.slotTimerLabels[i]);
                            timerTexts[i].setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

    }

    /**
     * Stops the active countdown, so its callbacks no longer touch the views or remainingSeconds.
     */
    public void cancelTimer() {
        if (timer != null) timer.cancel();
    }

    /**
     * Replaces the default close handler. Taps within 1000 ms of the last close or claim tap are
     * ignored, and the callback runs after the dialog is dismissed.
     */
    public MagicCoinPopup setOnCloseListener(DismissCallback listener) {
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                dismiss();
                listener.onDismiss();
            }
        });
        return this;
    }

    /**
     * Every button gets the same handler, and the handler acts on the stored index rather than on
     * the tapped button. refreshSlots disables all but the active slot's button.
     */
    public MagicCoinPopup setOnClaimListener(RewardClaimListener listener) {
        for (int i = 0; i < claimButtons.length; i++) {
            claimButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
                        return;
                    }

                    lastClickTime = SystemClock.elapsedRealtime();
                    if (canClaim) {
                        // While an ad is already showing, the tap does nothing apart from
                        // resetting the debounce time.
                        if (!GameUtils.adShowing)
                            GamePreferences.getGoogleHelper().showRewardedAd(new CyreNo.AdCallback() {
                                @Override
                                public void onRewardEarned() {
                                    super.onRewardEarned();
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // The countdown is cancelled before the index changes
                                            // so that a late onFinish cannot restyle the next
                                            // slot.
                                            if (timer != null) timer.cancel();

                                            int value = GameUtils.slotRewards[GamePreferences.getMagicSlotIndex()];

                                            // onClaim runs before the index advances, so the
                                            // listener still sees the claimed slot's index in
                                            // GamePreferences.
                                            listener.onClaim(value, true);

                                            // Trace for the last slot: index 3 becomes 4, no end
                                            // time is stored, and refreshSlots then resets it to 0
                                            // and starts slot 0's countdown before the dialog
                                            // closes.
                                            GamePreferences.setMagicSlotIndex(GamePreferences.getMagicSlotIndex() + 1);
                                            GamePreferences.setMagicSlotEndTime("");
                                            if (GamePreferences.getMagicSlotIndex() != 4) {
                                                GamePreferences.setMagicSlotEndTime(GameUtils.getEndTimeString(GameUtils.slotDurations[GamePreferences.getMagicSlotIndex()]));
                                            }

                                            MagicCoinPopup.this.refreshSlots();
                                            MagicCoinPopup.this.dismiss();
                                        }
                                    });
                                }
                            });
                    } else {

                        if (timer != null) timer.cancel();

                        int value = GameUtils.slotRewards[GamePreferences.getMagicSlotIndex()];

                        // The same steps as the ad path, with false passed to mark a claim that
                        // had no ad.
                        listener.onClaim(value, false);
                        GamePreferences.setMagicSlotIndex(GamePreferences.getMagicSlotIndex() + 1);
                        GamePreferences.setMagicSlotEndTime("");
                        if (GamePreferences.getMagicSlotIndex() != 4)
                            GamePreferences.setMagicSlotEndTime(GameUtils.getEndTimeString(GameUtils.slotDurations[GamePreferences.getMagicSlotIndex()]));

                        refreshSlots();
                        dismiss();
                    }
                }
            });
        }
        return this;
    }

    /**
     * Applies the scaled text size in raw pixels, the normal font and capitals to a slot label.
     */
    public void styleText(TextView textView, int startSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(startSize));
        textView.setTypeface(GamePreferences.getInstance().fontNormal);
        textView.setAllCaps(true);
    }

    public interface RewardClaimListener {
        /**
         * The first argument receives the coin amount from slotRewards for the claimed slot. The
         * second is true when the claim went through a rewarded ad.
         */
        void onClaim(int rewardIndex, boolean isAdReward);
    }

    /**
     * The window is shown unfocusable and given the activity's current system UI flags, so the
     * bars stay hidden as it appears. Showing is skipped for a finishing activity or a dialog that
     * is already visible.
     */
    public MagicCoinPopup showImmersive() {
        if (!activity.isFinishing() && !this.isShowing()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = this.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int i) {
                    if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        // Copies the activity's current flags back instead of a fixed set, so the
                        // dialog matches whatever mode the activity is in.
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });

            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        return this;
    }
}
