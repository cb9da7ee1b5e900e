/*
 * Shows a five-row list of free coin rewards, where each claim plays a rewarded ad and pays the
 * amount for the current claim step. The claim step is kept in GamePreferences, and the adapter
 * reads it to decide which row is claimable, which rows are collected and which are locked. After
 * an ad reward, achievement and quest progress go up, the step advances and a CollectionDialog
 * opens; its claim credits the balance and refreshes the list. When the step reaches
 * claimCycleLength, it returns to 0, a 30-minute end time is stored, a countdown shows the
 * remaining time, and the dialog closes.
 */
package Popups;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlario.twentynine.HomeScreen;
import com.dorlario.twentynine.R;

import java.util.ArrayList;

import utility.AchievementType;
import utility.GameUtils;
import utility.GamePreferences;
import utility.MyTitleText;
import utility.QuestType;
import utility.SoundManager;
import utility.UnlockNotifier;

public class FreeCoinDialog extends Dialog {
    /**
     * Static, so every instance shares it. It is true when a stored end time exists, set true on
     * each tick and false when the countdown finishes.
     */
    public static boolean hasActiveCoinTimer;
    /**
     * Equals coinAmounts.length. When the step reaches this value, refreshOnUiThread starts a new
     * cycle.
     */
    final int claimCycleLength = 5;
    /**
     * Cancelled before each replacement, so only one timer per dialog updates the countdown text.
     */
    CountDownTimer countDownTimer;
    /**
     * Called, when non-null, after a claim's coins are credited and the home coin label is
     * updated.
     */
    DismissCallback claimListener;
    private final String prefKey = "_Popup_FreeCoin";
    private final Activity activity;
    private RecyclerView coinRecyclerView;
    private boolean isActive;
    /**
     * Shared by the close button and every row's claim button, so the 500 ms debounce applies
     * across all of them together.
     */
    long lastClickTime = 0;
    /**
     * Indexed by the persisted claim step when paying out, and by row position when binding. Its
     * length sets the number of rows.
     */
    int[] coinAmounts = new int[]{100, 300, 500, 800, 1000};
    /**
     * Parallel to coinAmounts: row i shows coinImages[i] next to coinAmounts[i].
     */
    int[] coinImages = new int[]{
            R.drawable.img_coin_st1,
            R.drawable.img_coin_st2,
            R.drawable.img_coin_st3,
            R.drawable.img_coin_st4,
            R.drawable.img_coin_st5
    };

    public FreeCoinDialog(Activity activity) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_freecoin);
        // Back presses do not close the dialog. Only the close button or the end of a cycle
        // dismisses it.
        setCancelable(false);

        getWindow().getAttributes().windowAnimations = R.style.DrawerAnimataion;

        this.activity = activity;
        // onFinish stores an empty string, so an empty value means no cooldown is pending.
        FreeCoinDialog.hasActiveCoinTimer = !GamePreferences.getFreeCoinsTime().isEmpty();

        isActive = true;

        applyLayoutSizes();
        // setupRecyclerView already starts the countdown and may end the cycle, so it runs after
        // the content view and sizes are in place.
        setupRecyclerView();

        // Skips showing when the host activity is finishing, because showing a dialog for a
        // finishing activity can fail.
        if (!activity.isFinishing() && !isShowing()) {
            // The window is not focusable while it is shown and the activity's system UI flags are
            // copied to it, so the system bars are not brought back. The flag is cleared right
            // after so the dialog can take input.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Re-apply the activity's system UI flags once the status bar is shown again
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                            }
                        }
                    });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Runs on the UI thread after a rewarded ad. The amount is read before claimStep is
     * incremented, so the first claim pays coinAmounts[0] = 100. refreshOnUiThread resets claimStep
     * to 0 when it reaches claimCycleLength (5), the array's length.
     */
    private void showRewardPopup() {
        // The step indexes coinAmounts directly: a stored step of 2 pays 500 coins, and step 4
        // pays 1000.
        final int amount = coinAmounts[GamePreferences.getFreeCoinClaimStep()];

        // The step is saved before the collection dialog opens. The refresh in onClaimed then sees
        // the new value: after the 1000-coin claim the step is 5, which starts a new cycle.
        GamePreferences.setFreeCoinClaimStep(GamePreferences.getFreeCoinClaimStep() + 1);

        new CollectionDialog(activity, amount, 0, 1).setClaimListener(new CollectionDialog.ClaimListener() {
                @Override
                public void onClaimed() {
                    // This refresh restarts the countdown, handles the end of a cycle and rebinds
                    // the rows so the next row becomes claimable.
                    FreeCoinDialog.this.refreshOnUiThread();
                    SoundManager.getInstance(activity).playSound(SoundManager.coinCollectionSound);
                    // Credits the amount captured before the step was advanced, so the payout
                    // matches the row that was claimed.
                    GamePreferences.setBalance(GamePreferences.getBalance() + amount);

                    // The on-screen coin label exists only on HomeScreen. Other hosts get the
                    // balance update without a label refresh.
                    if (activity instanceof HomeScreen) {
                        ((TextView) activity.findViewById(R.id.tvCoin)).setText(GameUtils.formatAmount(GamePreferences.getBalance(), true));
                    }

                    if (claimListener != null) claimListener.onDismiss();
                }
            });
    }

    /**
     * Rebinds every row so the highlight moves to the new step. From step 4 onward it scrolls to
     * the last row so the final reward is visible.
     */
    private void refreshClaimList() {
        if (coinRecyclerView != null && coinRecyclerView.getAdapter() != null) {
            coinRecyclerView.getAdapter().notifyDataSetChanged();
            if (GamePreferences.getFreeCoinClaimStep() >= 4) {
                coinRecyclerView.smoothScrollToPosition(4);
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private void startCountdown() {
        // The remaining time comes from the stored end-time string.
        long duration = GameUtils.getRemainingMillis(GamePreferences.getFreeCoinsTime());
        // startCountdown can run twice in one refresh, so the previous timer is cancelled to stop
        // two timers from writing the same text.
        if (countDownTimer != null) countDownTimer.cancel();

        countDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long msRemaining) {
                // Example: 1,805,000 ms remaining gives 1805 s, which is minutes 30 and seconds 5,
                // shown as "30 : 05". Hours are dropped by the modulo, which is fine for a
                // 30-minute cooldown.
                int minutes = (int) ((msRemaining / (1000 * 60)) % 60);
                int seconds = (int) ((msRemaining / 1000) % 60);
                hasActiveCoinTimer = true;
                ((TextView) findViewById(R.id.txt_free_coins_string)).setText(activity.getResources().getString(R.string._TextRewardWillBe) + String.format("%02d : %02d", minutes, seconds));
            }

            @Override
            public void onFinish() {
                hasActiveCoinTimer = false;
                // Clears the stored end time, so a dialog opened later sets hasActiveCoinTimer to
                // false.
                GamePreferences.setFreeCoinsTime("");
                ((TextView) findViewById(R.id.txt_free_coins_string)).setText(activity.getResources().getString(R.string._TextGetHigherReward));
            }
        }.start();
    }

    /**
     * Posts to the UI thread because it is also called from the collection dialog's claim
     * callback, and it touches views.
     */
    private void refreshOnUiThread() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startCountdown();
                // After the fifth claim, the step is reset to 0 and an end time 1800 s (30 * 60)
                // from now is stored. The countdown restarts against that new time, and the dialog
                // closes. The list refresh below still runs.
                if (GamePreferences.getFreeCoinClaimStep() == claimCycleLength) {
                    GamePreferences.setFreeCoinClaimStep(0);
                    GamePreferences.setFreeCoinsTime(GameUtils.getEndTimeString(30 * 60));
                    startCountdown();
                    dismiss();
                }
                FreeCoinDialog.this.refreshClaimList();
            }
        });
    }

    /**
     * Sizes come from scale(), so every dimension is a design unit proportional to screen height,
     * and widths keep fixed aspect ratios.
     */
    private void applyLayoutSizes() {
        // The root frame sits in a ConstraintLayout, so its params are cast to that type. They are
        // held as MarginLayoutParams because only the width is set.
        FrameLayout.MarginLayoutParams params = (ConstraintLayout.LayoutParams) findViewById(R.id.frmMain).getLayoutParams();

        int w = scale(362);

        params.width = w;

        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) findViewById(R.id.txt_free_coins_string).getLayoutParams();
        params1.height = scale(30);
        applyTextStyle(findViewById(R.id.txt_free_coins_string), 15);


        findViewById(R.id.frmMainData).setPadding(scale(5), scale(12), scale(7), 0);

        // The label uses a 147:128 aspect ratio. Example: when coinSize is 128, width is 147, left
        // margin is -15 (pulling it past the left edge) and top margin is 18.
        int coinSize = scale(128);
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) findViewById(R.id.lblFreeCoin).getLayoutParams();
        params2.height = coinSize;
        params2.width = coinSize * 147 / 128;
        params2.leftMargin = coinSize * -15 / 128;
        params2.topMargin = coinSize * 18 / 128;


        // coinSize is reused for the close button, which is nearly square (49:50) and offset by
        // 101/50 and 55/50 of its height.
        coinSize = scale(50);
        params2 = (ConstraintLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        params2.height = coinSize;
        params2.width = coinSize * 49 / 50;
        params2.leftMargin = coinSize * 101 / 50;
        params2.topMargin = coinSize * 55 / 50;

    }

    /**
     * Returns i * screenHeight / baseHeight, multiplying before the integer division to keep
     * precision. Example: when the screen height is twice the base height, scale(50) returns 100.
     */
    public int scale(int i) {
        GameUtils.updateScreenMetrics();
        int scaled = GameUtils.screenHeight * i;
        GameUtils.updateScreenMetrics();
        return scaled / GameUtils.getBaseHeight();
    }

    /**
     * Runs on any dismiss, including the close button and the end of a cycle. The argument must be
     * non-null, because it is called without a check. Returns this for chaining.
     */
    public FreeCoinDialog setDismissCallback(final DismissCallback claimListener) {
        setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                claimListener.onDismiss();
            }
        });
        return this;
    }

    /**
     * While an ad is showing this returns with no reward and no progress.
     */
    void claimWithAd() {
        if (GameUtils.adShowing) return;

        // The reward callback posts to the UI thread because it builds dialogs and reads views.
        GamePreferences.getGoogleHelper().showRewardedAd(new CyreNo.AdCallback() {
                @Override
                public void onRewardEarned() {
                    super.onRewardEarned();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Collects titles only for progress that incrementProgress reports as
                            // newly completed. The list may be empty and is still passed to
                            // UnlockNotifier.
                            ArrayList<String> notifiedList = new ArrayList<>();

                            AchievementType achievementType = AchievementType.a_WatchAds;
                            if (GamePreferences.incrementProgress(achievementType.key, 1)) {
                                notifiedList.add(achievementType.getTitle(activity));
                            }

                            QuestType questType = QuestType.q_WatchAds;
                            if (GamePreferences.incrementProgress(questType.key, 1)) {
                                notifiedList.add(questType.getTitle(activity));
                            }

                            new UnlockNotifier(activity, getWindow(), notifiedList, null);

                            // The reward popup opens after the unlock notices, using the step that
                            // has not yet been advanced.
                            FreeCoinDialog.this.showRewardPopup();
                        }
                    });
                }
            });
    }

    void setupRecyclerView() {
        coinRecyclerView = findViewById(R.id.mRecyclerView);
        coinRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        // The layout animation plays when rows are first laid out.
        coinRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(activity, R.anim.animation_left_to_right));
        coinRecyclerView.setAdapter(new CoinMarketAdapter());

        // Scrolls at open when the stored step is already on or past the fourth index, so the
        // claimable row is in view.
        if (GamePreferences.getFreeCoinClaimStep() >= 4) {
            coinRecyclerView.smoothScrollToPosition(4);
        }
        // Applies the stored state at open: it starts the countdown and, if a full cycle was
        // already stored, resets it and closes.
        refreshOnUiThread();

        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores taps within 500 ms of the previous tap on any of this dialog's buttons.
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                dismiss();
            }
        });
    }

    /**
     * Text size is set in pixels from scale(), so it follows screen height rather than the user's
     * font scale.
     */
    public void applyTextStyle(TextView message, int size) {
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(size));
        message.setTypeface(GamePreferences.getInstance().fontNormal);
        message.setAllCaps(true);
    }

    /**
     * One row per entry in coinAmounts. Only the row at index claimStep can be claimed.
     */
    public class CoinMarketAdapter extends RecyclerView.Adapter<CoinMarketAdapter.CoinMarketViewHolder> {

        ConstraintLayout.LayoutParams itemLayoutParams;
        int itemSize;

        /**
         * Holders are recycled, so each bind first restores the default blue, locked look and then
         * applies the state for this position compared with the claim step.
         */
        @Override
        public void onBindViewHolder(CoinMarketViewHolder holder, final int position) {

            // Button settings

            holder.progressBar.setVisibility(View.GONE);

            holder.priceButton.setBackgroundResource(R.drawable.click_btn_blue_ad);
            holder.priceButton.setOutlineColor(activity.getResources().getColor(R.color.BlueOutline));


            // Background image resizing
            itemSize = scale(64);
            // Row backgrounds use a 335:64 aspect ratio. At itemSize 64, width is 335 and the
            // bottom margin is 8.
            itemLayoutParams = (ConstraintLayout.LayoutParams) holder.itemBackground.getLayoutParams();
            itemLayoutParams.height = itemSize;
            itemLayoutParams.width = itemSize * 335 / 64;
            itemLayoutParams.bottomMargin = itemSize * 8 / 64;

            itemSize = scale(64);
            itemLayoutParams = (ConstraintLayout.LayoutParams) holder.disabledBackground.getLayoutParams();
            itemLayoutParams.height = itemSize;
            itemLayoutParams.width = itemSize * 335 / 64;
            itemLayoutParams.bottomMargin = itemSize * 8 / 64;

            // Stack image resizing
            itemLayoutParams = (ConstraintLayout.LayoutParams) holder.stackImage.getLayoutParams();
            // Width and height both come from the same scaled value, so the stack image is square.
            itemLayoutParams.width = itemLayoutParams.height = scale(60);
            holder.stackImage.setBackgroundResource(coinImages[position]);

            // Chip Amount text
            applyTextStyle(holder.chipValueText, 15);
            holder.chipValueText.setText(coinAmounts[position] + " COINS");

            itemSize = scale(33);
            itemLayoutParams = (ConstraintLayout.LayoutParams) holder.priceButton.getLayoutParams();
            itemLayoutParams.height = itemLayoutParams.width = itemSize;
            // This overrides the width set just above. The height stays itemSize, giving an 86:33
            // button.
            itemLayoutParams.width = itemSize * 86 / 33;
            holder.priceButton.setPadding(0, 0, scale(3), 0);

            // Price Button values
            applyTextStyle(holder.priceButton, 16);
            holder.priceButton.setText("CLAIM");

            // Collected Text values
            applyTextStyle(holder.collectedText, 18);

            // The step is read once per bind and sets the row state below: equal means claimable,
            // lower means collected, higher means locked.
            int claimStep = GamePreferences.getFreeCoinClaimStep();

            // Only this row gets the yellow style and an enabled button.
            if (position == claimStep) {
                holder.disabledBackground.setVisibility(View.GONE);
                holder.itemBackground.setImageResource(R.drawable.iv_store_block_blue);
                holder.priceButton.setVisibility(View.VISIBLE);
                holder.collectedText.setVisibility(View.GONE);

                holder.priceButton.setBackgroundResource(R.drawable.click_btn_yellow_ad);
                holder.priceButton.setOutlineColor(activity.getResources().getColor(R.color.yellowOutline));

                holder.priceButton.setEnabled(true);
                holder.priceButton.setText("Claim");
            } else {
                holder.disabledBackground.setVisibility(View.GONE);
                holder.itemBackground.setImageResource(R.drawable.iv_store_block);

                holder.priceButton.setBackgroundResource(R.drawable.click_btn_blue_ad);
                holder.priceButton.setOutlineColor(activity.getResources().getColor(R.color.BlueOutline));

                holder.priceButton.setEnabled(false);
                holder.priceButton.setText("Claim");
                // Already-collected rows hide the button and show the collected text. Rows past
                // the step keep their disabled blue button.
                if (position < claimStep) {
                    holder.priceButton.setVisibility(View.GONE);
                    holder.collectedText.setVisibility(View.VISIBLE);
                }
            }

            // Every row gets a listener, but locked buttons are disabled and collected ones are
            // hidden, so taps reach claimWithAd only from the claimable row.
            holder.priceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                    claimWithAd();
                }
            });
        }

        @Override
        public CoinMarketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coinmarket, parent, false);

            return new CoinMarketViewHolder(itemLayoutView);
        }

        @Override
        public int getItemCount() {
            // One row per reward amount, currently five.
            return coinAmounts.length;
        }

        /**
         * Caches the row's views so binding does not look them up again.
         */
        public class CoinMarketViewHolder extends RecyclerView.ViewHolder {
            public ImageView itemBackground, stackImage, disabledBackground;
            public TextView collectedText, chipValueText;
            public MyTitleText priceButton;
            public ProgressBar progressBar;

            public CoinMarketViewHolder(View itemLayoutView) {
                super(itemLayoutView);

                itemBackground = itemLayoutView.findViewById(R.id.iv_item_bg);
                stackImage = itemLayoutView.findViewById(R.id.iv_stack);
                chipValueText = itemLayoutView.findViewById(R.id.tv_chip_value);
                priceButton = itemLayoutView.findViewById(R.id.tv_price);
                progressBar = itemLayoutView.findViewById(R.id.progressBar);
                disabledBackground = itemLayoutView.findViewById(R.id.iv_item_bg_disable);
                collectedText = itemLayoutView.findViewById(R.id.tv_collected);
            }
        }
    }
}
