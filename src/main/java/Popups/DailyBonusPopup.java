/*
 * Builds and shows the daily bonus dialog: the constructor saves today's date through
 * GamePreferences, picks the bonus for currentDay from a seven-entry table, then builds the
 * dialog, fills its day list and applies immersive mode. The dialog lives in the static field
 * dialog, so the newest popup replaces any earlier one, and setupRecycler, setImmersiveMode, both
 * listener setters and AdDismissCallback reach it through that field and need showDialog to have
 * run first. Sizes are computed in base units by scaleDimension and kept to fixed aspect ratios.
 * Collecting goes out through BonusCollectListener.onCollect with bonusAmount, either from the
 * plain button or after a rewarded ad.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlario.twentynine.R;

import java.util.Calendar;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class DailyBonusPopup {

    private RecyclerView recyclerView;
    /**
     * Each entry reads amount-dash-suffix, and only the part before the dash is used, parsed as an
     * int. Index i is the bonus for currentDay i, and the table length of seven sets both the row
     * count and the clamp in the constructor.
     */
    private String[] dailyBonusAmounts = {"100-0", "200-0", "500-0", "750-0", "950-0", "1300-0", "1500-0"};
    /**
     * One coin drawable per row, looked up by row position, so it needs at least as many entries
     * as dailyBonusAmounts; rows 4 to 6 share the same image.
     */
    private Integer[] coinIcons = {R.drawable.img_coin_st1, R.drawable.img_coin_st2, R.drawable.img_coin_st3, R.drawable.img_coin_st4, R.drawable.img_coin_st5, R.drawable.img_coin_st5, R.drawable.img_coin_st5};
    /**
     * Shared by every instance and by AdDismissCallback; each showDialog call overwrites it, so
     * listeners set up by older popups act on the newest dialog.
     */
    public static Dialog dialog;
    Activity activity;
    private Context context;
    /**
     * Zero-based index into dailyBonusAmounts; values past the last index mean the top bonus, and
     * a negative value makes the array lookup throw.
     */
    private int currentDay;
    LinearLayout collectLayout;
    /**
     * Coins shown in the dialog and passed to onCollect; set once in the constructor before
     * showDialog runs.
     */
    long bonusAmount;

    public DailyBonusPopup(Activity activity, int currentDay) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.currentDay = currentDay;
        Calendar cal = Calendar.getInstance();
        // The date is saved when the popup is built, whether or not the bonus is then collected;
        // Calendar.MONTH counts from 0 for January.
        GamePreferences.setDailyBonusDay(cal.get(Calendar.DAY_OF_MONTH));
        GamePreferences.setDailyBonusMonth(cal.get(Calendar.MONTH));
        GamePreferences.setDailyBonusYear(cal.get(Calendar.YEAR));

        // Clamp: a currentDay of 7 or more takes the last entry, so currentDay 9 gives "1500-0"
        // and 1500 coins, while currentDay 2 gives "500-0" and 500.
        if (this.currentDay >= dailyBonusAmounts.length) {
            bonusAmount = Integer.parseInt(dailyBonusAmounts[dailyBonusAmounts.length - 1].split("-")[0]);
        } else {
            bonusAmount = Integer.parseInt(dailyBonusAmounts[this.currentDay].split("-")[0]);
        }
        // showDialog creates the static dialog that setupRecycler and setImmersiveMode then read,
        // so this order is required.
        showDialog(bonusAmount);
        setupRecycler();
        setImmersiveMode();
    }

    private void setupRecycler() {
        // Rows come from DayAdapter, one per dailyBonusAmounts entry, listed top to bottom.
        recyclerView = dialog.findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new DayAdapter());
        // From day index 5 on, the list jumps to row 6, the last one, so it opens at its end.
        if (currentDay >= 5) {
            recyclerView.scrollToPosition(6);
        }
    }

    /**
     * Converts a size given in base-screen units to pixels. Multiplying before dividing keeps
     * integer precision: with screenHeight 720 and a base of 360, 340 becomes 680.
     */
    public static int scaleDimension(int size) {
        GameUtils.updateScreenMetrics();
        int scaledSize = GameUtils.screenHeight * size;
        GameUtils.updateScreenMetrics();
        // Integer division truncates: with screenHeight 721 and base 360, 340 gives 245140 / 360 =
        // 680, not 681.
        return scaledSize / GameUtils.getBaseHeight();
    }

    private void setImmersiveMode() {
        // Below API 19 nothing is changed.
        if (Build.VERSION.SDK_INT >= 19) {
            // The flag value 5894 goes on the activity's decor view, not the dialog's; the
            // listener below puts it back whenever the SYSTEM_UI_FLAG_FULLSCREEN bit is seen
            // cleared.
            activity.getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = activity.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(
                    visibility -> {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            decorView.setSystemUiVisibility(5894);
                        }
                        // The callback reads the static dialog when it fires, so it adjusts
                        // whichever popup was built last; setAttributes pushes the changed cutout
                        // mode to the shown window.
                        if (Build.VERSION.SDK_INT >= 28) {
                            dialog.getWindow().getAttributes().layoutInDisplayCutoutMode =
                                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                            dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());
                        }
                    });

            // Unlike the listener, this path only changes the field and does not call
            // setAttributes; from showDialog it runs before show().
            if (Build.VERSION.SDK_INT >= 28) {
                dialog.getWindow().getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

    /**
     * Receives the coin amount on collection, from the collect button or from AdDismissCallback
     * after a rewarded ad.
     */
    public interface BonusCollectListener {
        void onCollect(long amount);
    }

    /**
     * Needs the dialog built by the constructor; returns this so it can be chained with
     * setCollectListener, and a second call replaces the view's previous click listener.
     */
    public DailyBonusPopup setCollect2xListener(BonusCollectListener collectListener) {
        dialog.findViewById(R.id.tvCollect2x).setOnClickListener(new Collect2xClickListener(this, collectListener));
        return this;
    }

    /**
     * Same contract as setCollect2xListener, but the amount is reported straight away with no ad,
     * after the dialog is dismissed.
     */
    public DailyBonusPopup setCollectListener(BonusCollectListener collectListener) {
        dialog.findViewById(R.id.btnCollectBonus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                dialog.dismiss();
                collectListener.onCollect(bonusAmount);
            }
        });
        return this;
    }

    /**
     * Helper method to style TextView with common properties.
     */
    public void styleText(int i, TextView tv) {
        // COMPLEX_UNIT_PX makes the size raw pixels from scaleDimension, so it follows screen
        // height and not the system font scale; 12 base units become 24 px at screenHeight 720
        // with base 360.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(i));
        tv.setTypeface(GamePreferences.getInstance().fontNormal);
        tv.setAllCaps(true);
    }

    public void showDialog(long bonusAmount) {
        // A fresh Dialog replaces the static field on every call; it is not cancelable, so back
        // presses and outside touches leave it open and it closes through dismiss() calls such as
        // the collect paths.
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dailybonus);
        dialog.setCancelable(false);

        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        // Widths are derived from the scaled height to keep each image's ratio: at screenHeight
        // 720 and base 360, frmMain gets height 680 and width 680 * 600 / 340 = 1200.
        int frmWidth = scaleDimension(340);
        int frmHeight = scaleDimension(340);
        FrameLayout.LayoutParams frmMainParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmMain).getLayoutParams();
        frmMainParams.width = (frmMainParams.height = frmWidth) * 600 / 340;
        frmMainParams.height = frmHeight;

        int bgWidth = scaleDimension(240);
        int bgHeight = scaleDimension(240);
        FrameLayout.LayoutParams linDataParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.linData).getLayoutParams();
        // At the same scale bgWidth is 480, so linData is 900 by 480 with margins 50 left and 26
        // top (480 * 13 / 240 = 26).
        linDataParams.width = (linDataParams.height = bgWidth) * 450 / 240;
        linDataParams.leftMargin = bgWidth * 25 / 240;
        linDataParams.topMargin = bgWidth * 13 / 240;
        linDataParams.height = bgHeight;


        int innerHeaderWidth = scaleDimension(27);
        FrameLayout.LayoutParams tvInnerHeaderParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.imgTitle).getLayoutParams();
        // Title margins derive from a scaled 27: 54 px gives left 100 and top 30 at the example
        // scale.
        tvInnerHeaderParams.leftMargin = innerHeaderWidth * 50 / 27;
        tvInnerHeaderParams.topMargin = innerHeaderWidth * 15 / 27;
        ((TextView) dialog.findViewById(R.id.imgTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(31));
        ((TextView) dialog.findViewById(R.id.imgTitle)).setTypeface(GamePreferences.getInstance().fontTitle);
        ((TextView) dialog.findViewById(R.id.imgTitle)).setAllCaps(true);

        int bgBonusWidth = scaleDimension(56);
        int bgBonusHeight = scaleDimension(56);
        FrameLayout.LayoutParams tvBgBonusParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.img_Bonus).getLayoutParams();
        tvBgBonusParams.width = bgBonusWidth * 86 / 56;
        tvBgBonusParams.leftMargin = bgBonusWidth * 25 / 56;
        tvBgBonusParams.bottomMargin = bgBonusHeight * 15 / 56;
        tvBgBonusParams.height = bgBonusHeight;


        // Three similar rows follow, each with a label, value and coin icon: the current balance,
        // bonusAmount, and their sum.
        LinearLayout.LayoutParams llUserCoinParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.llUserCoin).getLayoutParams();
        int llUserCoinWidth = scaleDimension(44);
        llUserCoinParams.width = llUserCoinWidth * 108 / 44;
        llUserCoinParams.height = llUserCoinWidth;

        LinearLayout.LayoutParams tvYouHaveTextParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.tvYouHaveText).getLayoutParams();
        int tvYouHaveTextHeight = scaleDimension(18);
        tvYouHaveTextParams.height = tvYouHaveTextHeight;
        tvYouHaveTextParams.topMargin = tvYouHaveTextHeight * 2 / 18;
        styleText(12, (TextView) dialog.findViewById(R.id.tvYouHaveText));
        LinearLayout.LayoutParams rl1Params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.rl1).getLayoutParams();
        int rl1Height = scaleDimension(20);
        rl1Params.height = rl1Height;
        rl1Params.bottomMargin = rl1Height * 4 / 20;

        styleText(15, (TextView) dialog.findViewById(R.id.tvUserCoinValue));
        ((TextView) dialog.findViewById(R.id.tvUserCoinValue)).setText(GameUtils.formatAmount(GamePreferences.getBalance(), false));

        RelativeLayout.LayoutParams imgUsercointitleParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.imgUsercointitle).getLayoutParams();
        int imgUsercointitleHeight = scaleDimension(15);
        int imgUsercointitleWidth = scaleDimension(15);
        imgUsercointitleParams.height = imgUsercointitleHeight;
        imgUsercointitleParams.width = imgUsercointitleWidth;
        imgUsercointitleParams.rightMargin = imgUsercointitleHeight * 5 / 15;
        imgUsercointitleParams.topMargin = imgUsercointitleHeight * 3 / 15;

        LinearLayout.LayoutParams ivPlusSymbol1Params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.ivPlusSymbol1).getLayoutParams();
        int ivPlusSymbol1Height = scaleDimension(10);
        int ivPlusSymbol1Width = scaleDimension(10);
        ivPlusSymbol1Params.height = ivPlusSymbol1Height;
        ivPlusSymbol1Params.width = ivPlusSymbol1Width;


        LinearLayout.LayoutParams llBonusCoinParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.llBonusCoin).getLayoutParams();
        int llBonusCoinWidth = scaleDimension(44);
        llBonusCoinParams.width = llBonusCoinWidth * 108 / 44;
        llBonusCoinParams.height = llBonusCoinWidth;


        LinearLayout.LayoutParams tvYouGotTextParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.tvYouGotText).getLayoutParams();
        int tvYouGotTextHeight = scaleDimension(18);
        tvYouGotTextParams.height = tvYouGotTextHeight;
        tvYouGotTextParams.topMargin = tvYouGotTextHeight * 2 / 18;

        styleText(12, (TextView) dialog.findViewById(R.id.tvYouGotText));

        LinearLayout.LayoutParams rl2Params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.rl2).getLayoutParams();
        int rl2Height = scaleDimension(20);
        rl2Params.height = rl2Height;
        rl2Params.bottomMargin = rl2Height * 4 / 20;

        styleText(15, (TextView) dialog.findViewById(R.id.tvBonusCoinValue));
        ((TextView) dialog.findViewById(R.id.tvBonusCoinValue)).setText(GameUtils.formatAmount(bonusAmount, false));

        RelativeLayout.LayoutParams imgBonuscointitleParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.imgBonuscointitle).getLayoutParams();
        int imgBonuscointitleHeight = scaleDimension(15);
        int imgBonuscointitleWidth = scaleDimension(15);
        imgBonuscointitleParams.height = imgBonuscointitleHeight;
        imgBonuscointitleParams.width = imgBonuscointitleWidth;
        imgBonuscointitleParams.rightMargin = imgBonuscointitleHeight * 5 / 15;
        imgBonuscointitleParams.topMargin = imgBonuscointitleHeight * 3 / 15;

        LinearLayout.LayoutParams ivPlusSymbol2Params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.ivPlusSymbol2).getLayoutParams();
        int ivPlusSymbol2Height = scaleDimension(8);
        int ivPlusSymbol2Width = scaleDimension(8);
        ivPlusSymbol2Params.width = ivPlusSymbol2Width * 10 / 8;
        ivPlusSymbol2Params.height = ivPlusSymbol2Height;
        ivPlusSymbol2Params.topMargin = ivPlusSymbol2Height * 2 / 8;

        LinearLayout.LayoutParams llOfferWallCoinParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.llOfferWallCoin).getLayoutParams();
        int llOfferWallCoinWidth = scaleDimension(44);
        llOfferWallCoinParams.width = llOfferWallCoinWidth * 108 / 44;
        llOfferWallCoinParams.height = llOfferWallCoinWidth;


        LinearLayout.LayoutParams tvOfferWallBonusTextParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.tvOfferWallBonusText).getLayoutParams();
        int tvOfferWallBonusTextHeight = scaleDimension(18);
        tvOfferWallBonusTextParams.height = tvOfferWallBonusTextHeight;
        tvOfferWallBonusTextParams.topMargin = tvOfferWallBonusTextHeight * 2 / 18;
        styleText(12, (TextView) dialog.findViewById(R.id.tvOfferWallBonusText));
        LinearLayout.LayoutParams rl3Params = (LinearLayout.LayoutParams) dialog.findViewById(R.id.rl3).getLayoutParams();
        int rl3Height = scaleDimension(20);
        rl3Params.height = rl3Height;
        rl3Params.bottomMargin = rl3Height * 4 / 20;

        // The third value is GamePreferences.getBalance() plus bonusAmount, so 2000 and 500 show
        // 2500; the stored balance is not changed here.
        styleText(15, (TextView) dialog.findViewById(R.id.tvOfferWallCoinValue));
        ((TextView) dialog.findViewById(R.id.tvOfferWallCoinValue)).setText(GameUtils.formatAmount(GamePreferences.getBalance() + bonusAmount, false));

        RelativeLayout.LayoutParams imgOfferWallcointitleParams = (RelativeLayout.LayoutParams) dialog.findViewById(R.id.imgOfferWallcointitle).getLayoutParams();
        int imgOfferWallcointitleHeight = scaleDimension(15);
        int imgOfferWallcointitleWidth = scaleDimension(15);
        imgOfferWallcointitleParams.height = imgOfferWallcointitleHeight;
        imgOfferWallcointitleParams.width = imgOfferWallcointitleWidth;
        imgOfferWallcointitleParams.rightMargin = imgOfferWallcointitleHeight * 5 / 15;
        imgOfferWallcointitleParams.topMargin = imgOfferWallcointitleHeight * 3 / 15;

        LinearLayout.LayoutParams btnCollectBonusParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnCollectBonus).getLayoutParams();
        // Button height is 34 base units and width 90/34 of it: 68 px tall gives 180 px wide and a
        // top margin of 10 at the example scale.
        int btnCollectBonusHeight = scaleDimension(34);

        btnCollectBonusParams.height = btnCollectBonusHeight;
        btnCollectBonusParams.width = (btnCollectBonusParams.width = btnCollectBonusHeight) * 90 / 34;
        btnCollectBonusParams.topMargin = btnCollectBonusParams.height * 5 / 34;
        dialog.findViewById(R.id.btnCollectBonus).setPadding(0, 0, 0, 0);
        styleText(15, (TextView) dialog.findViewById(R.id.btnCollectBonus));


        LinearLayout.LayoutParams tvCollect2xParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.tvCollect2x).getLayoutParams();
        // The 2x view copies the collect button's width and height so both buttons match;
        // btnCollectBonusHeight * 34 / 34 is the height itself.
        tvCollect2xParams.width = btnCollectBonusParams.width;
        tvCollect2xParams.height = btnCollectBonusHeight * 34 / 34;
        tvCollect2xParams.topMargin = btnCollectBonusHeight * 5 / 34;
        dialog.findViewById(R.id.tvCollect2x).setPadding(0, scaleDimension(2), scaleDimension(2), 0);
        styleText(13, (TextView) dialog.findViewById(R.id.tvCollect2x));

        collectLayout = dialog.findViewById(R.id.ll_C1);
        collectLayout.setPadding(0, scaleDimension(5), 0, 0);
        // Runs here before show() and again from the constructor after showDialog returns.
        setImmersiveMode();
        // Showing is skipped when the activity is finishing; the dialog is still built and
        // setupRecycler still fills it.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            // Shown first as not focusable, then given the activity's system UI visibility, then
            // made focusable, so the dialog opens with the activity's bar state.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            activity.overridePendingTransition(R.anim.outfromleft, 0);
        }
    }

    /**
     * One row per dailyBonusAmounts entry; each row reads currentDay from the enclosing popup to
     * choose its state.
     */
    public class DayAdapter extends RecyclerView.Adapter<DayAdapter.DayViewHolder> {

        @Override
        public int getItemCount() {
            return dailyBonusAmounts.length;
        }

        /**
         * Scratch field reused for each child view in onBindViewHolder; it carries nothing between
         * binds.
         */
        ConstraintLayout.LayoutParams layoutParams;

        @Override
        public void onBindViewHolder(final DayViewHolder holder, final int position) {


            // Row width is 325/44 of its height: 88 px tall gives 650 px wide at the example
            // scale.
            int sangleheight = scaleDimension(44);
            layoutParams = (ConstraintLayout.LayoutParams) holder.background.getLayoutParams();
            layoutParams.width = layoutParams.height = sangleheight;
            layoutParams.width = layoutParams.width * 325 / 44;

            styleText(16, holder.dayText);
            styleText(16, holder.chipsText);


            int scentercoinwidth = scaleDimension(40);
            layoutParams = (ConstraintLayout.LayoutParams) holder.centerCoinIcon.getLayoutParams();
            layoutParams.height = layoutParams.width = scentercoinwidth;
            holder.centerCoinIcon.setBackgroundResource(coinIcons[position]);

            int swidth = scaleDimension(22);
            layoutParams = (ConstraintLayout.LayoutParams) holder.selectIcon.getLayoutParams();
            layoutParams.width = layoutParams.height = swidth;
            layoutParams.width = layoutParams.width * 28 / 22;

            int sleftwidth = scaleDimension(28);
            layoutParams = (ConstraintLayout.LayoutParams) holder.lockIcon.getLayoutParams();
            layoutParams.width = layoutParams.height = sleftwidth;
            layoutParams.width = layoutParams.width * 19 / 28;

            // A recycled row is cleared of the tick, lock and today background it last showed.
            holder.lockIcon.setVisibility(View.GONE);
            holder.selectIcon.setVisibility(View.GONE);
            holder.background.setBackground(holder.plainBackground);
            // Today's row is currentDay, or the last row when currentDay is past the table. With
            // currentDay 2, row 2 reads ToDay, rows 0 and 1 get the tick and rows 3 to 6 the lock;
            // with currentDay 9, row 6 reads ToDay and rows 0 to 5 get the tick.
            if (currentDay == position || (currentDay >= dailyBonusAmounts.length && position == dailyBonusAmounts.length - 1)) {
                holder.dayText.setText("ToDay");
                holder.background.setBackgroundResource(R.drawable.iv_db_bg_item2);
            } else {
                // Labels count from 1, so position 0 reads "1 Day".
                holder.dayText.setText((position + 1) + " Day");
                if (position > currentDay) {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.selectIcon.setVisibility(View.VISIBLE);
                }
            }
            // Only the part before the dash is shown, so "750-0" shows "750 COINS".
            String bonus = dailyBonusAmounts[position];
            String[] split = bonus.split("-");
            holder.chipsText.setText(split[0] + " COINS");
        }

        @Override
        public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; parent is still
            // passed so the row's layout params are built for it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dailybonus, parent, false);
            return new DayViewHolder(view);
        }

        public class DayViewHolder extends RecyclerView.ViewHolder {
            ImageView background, lockIcon, selectIcon, centerCoinIcon;
            TextView chipsText, dayText;
            /**
             * Background from the freshly inflated layout, taken before any bind changes it, and
             * used to reset recycled rows.
             */
            android.graphics.drawable.Drawable plainBackground;

            public DayViewHolder(View itemView) {
                super(itemView);
                lockIcon = itemView.findViewById(R.id.img_lock);
                selectIcon = itemView.findViewById(R.id.imgSelect);
                centerCoinIcon = itemView.findViewById(R.id.ivCenterCoin);
                chipsText = itemView.findViewById(R.id.tvChipsText);
                dayText = itemView.findViewById(R.id.tvDayValue);
                background = itemView.findViewById(R.id.img_bg);
                plainBackground = background.getBackground();
            }
        }
    }
}
