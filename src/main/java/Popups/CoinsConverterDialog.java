/*
 * Shows a full-screen dialog in which the player picks how many diamonds to trade, then adds the
 * matching coins to the stored balance and removes the diamonds through GamePreferences. The
 * constructor builds the window, sizes each child view against the screen through scale and
 * scaleHorizontal, wires the buttons and shows the dialog at once. Callers only construct it and
 * may chain setDiamondCount, setCloseCallback or setDismissCallback. The diamondCount field is
 * read and written by the plus, minus and convert handlers and drives both labels. lastClickTime
 * is shared by the convert and close handlers so that taps closer than 800 ms apart are ignored.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlario.twentynine.R;

import java.util.Objects;

import utility.GameUtils;
import utility.GamePreferences;
import utility.SoundManager;

public class CoinsConverterDialog extends Dialog {
    private Activity activity;
    /**
     * Number of diamonds selected for conversion. It stays 0 when the player has none and becomes
     * 1 in setupListeners when at least one is stored.
     */
    private int diamondCount = 0;
    /**
     * SystemClock.elapsedRealtime of the last accepted convert or close tap. Because it is shared,
     * tapping close right after convert is also ignored.
     */
    private long lastClickTime = 0;

    public CoinsConverterDialog(Activity activity) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before applyLayoutParams and setupListeners run, since both look
        // up child views with findViewById.
        setContentView(R.layout.layout_coinsconverter);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        this.activity = activity;
        setImmersiveMode();
        applyLayoutParams();
        setupListeners();

        // If the activity is finishing, the dialog is still built but never shown.
        if (!activity.isFinishing() && !isShowing()) {
            // The window is kept unfocusable while it is shown and while the activity's system UI
            // flags are copied onto it. The flag is cleared only afterwards, so the hidden bars
            // are applied before the dialog takes focus.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            // This replaces the listener installed in setImmersiveMode, because a view keeps only
            // one such listener. From now on, when the bars reappear, the activity's current flags
            // are copied rather than the fixed immersive set.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            activity.overridePendingTransition(R.anim.outfromleft, 0);
        }
    }

    private void setImmersiveMode() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Requests hidden navigation and status bars with sticky immersive mode so the bars
            // stay hidden after a swipe.
            Objects.requireNonNull(getWindow()).getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        // The window is already attached when this listener fires, so
                        // setAttributes is called to push the cutout mode. The assignment further
                        // down runs before show and only edits the attributes object.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                            getWindow().setAttributes(getWindow().getAttributes());
                        }
                    }
                }
            });
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
    }

    private void setupListeners() {
        // The upper bound is read from storage. With 0 diamonds the count stays 0, both labels
        // show zero, and minus cannot change it.
        long availableDiamonds = GamePreferences.getDiamonds();
        if (availableDiamonds >= 1) {
            diamondCount = 1;
        }
        ((TextView) findViewById(R.id.tv_coin_value)).setText(" " + GameUtils.formatAmount(diamondCount * GameUtils.COINS_PER_DIAMOND, true) + " Coins");
        ((TextView) findViewById(R.id.tv_diam_value)).setText(String.valueOf(diamondCount));

        findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus stops at 1. For example, with the count at 2, one tap gives 1 and a second
                // tap does nothing, including no sound.
                if (diamondCount > 1) {
                    SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                    diamondCount--;
                    ((TextView) findViewById(R.id.tv_diam_value)).setText(String.valueOf(diamondCount));
                    ((TextView) findViewById(R.id.tv_coin_value)).setText(" " + GameUtils.formatAmount(diamondCount * GameUtils.COINS_PER_DIAMOND, true) + " Coins");
                }
            }
        });

        findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit is re-read from GamePreferences on every tap. With 3 stored diamonds
                // the count goes 1, 2, 3 and then stops.
                if (diamondCount < GamePreferences.getDiamonds()) {
                    SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                    diamondCount++;
                    ((TextView) findViewById(R.id.tv_diam_value)).setText(String.valueOf(diamondCount));
                    ((TextView) findViewById(R.id.tv_coin_value)).setText(" " + GameUtils.formatAmount(diamondCount * GameUtils.COINS_PER_DIAMOND, true) + " Coins");
                }
            }
        });

        findViewById(R.id.btn_Convert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 800 ms of the previous accepted convert or close tap are dropped, so
                // a fast double tap cannot convert twice.
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // The check uses the stored diamond total rather than diamondCount. Conversion
                // therefore goes ahead with whatever count is selected as long as any diamonds are
                // stored.
                if (GamePreferences.getDiamonds() <= 0) {
                    Toast.makeText(activity, "You do not have enough Diamonds to Convert", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, diamondCount * GameUtils.COINS_PER_DIAMOND + " " + activity.getResources().getString(R.string._congratulations), Toast.LENGTH_SHORT).show();
                    // Each diamond gives COINS_PER_DIAMOND (3000) coins, a long, so the product stays
                    // long; 4 diamonds add 12000 coins. Coins are credited before diamonds are
                    // deducted.
                    GamePreferences.setBalance(GamePreferences.getBalance() + diamondCount * GameUtils.COINS_PER_DIAMOND);
                    // The total is read again after crediting, and the selected count is
                    // subtracted from it. Dismissing afterwards fires any listener set through
                    // setDismissCallback.
                    GamePreferences.setDiamonds(GamePreferences.getDiamonds() - diamondCount);
                    dismiss();
                }
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // setCloseCallback replaces this listener, so this version runs only if no close
                // callback is set.
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                dismiss();
            }
        });
    }

    /**
     * Maps a length designed for the base height onto the real screen height. It multiplies before
     * dividing to keep integer precision. For example, with a screen height of 1440 and a base
     * height of 720, scale(252) returns 504.
     */
    public int scale(int value) {
        GameUtils.updateScreenMetrics();
        int scaled = GameUtils.screenHeight * value;
        GameUtils.updateScreenMetrics();
        return scaled / GameUtils.getBaseHeight();
    }

    /**
     * Same idea for widths against a fixed 719-pixel reference. A screen width of 1438 makes
     * scaleHorizontal(180) return 360.
     */
    public int scaleHorizontal(int value) {
        GameUtils.updateScreenMetrics();
        return (GameUtils.screenWidth * value) / 719;
    }

    /**
     * Replaces the close listener from setupListeners with one that keeps the same 800 ms debounce
     * and sound. It runs the callback before dismissing, so a callback also set through
     * setDismissCallback fires a second time when dismiss runs.
     */
    public CoinsConverterDialog setCloseCallback(final DismissCallback callback) {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                callback.onDismiss();
                dismiss();
            }
        });
        return this;
    }

    /**
     * The callback runs on every dismissal, whether it comes from converting, closing or another
     * dismiss call.
     */
    public CoinsConverterDialog setDismissCallback(final DismissCallback callback) {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onDismiss();
            }
        });
        return this;
    }

    /**
     * Sizes every view from a design where the panel is 450 by 252 units, with each child's sizes
     * and margins kept as ratios of one scaled base length.
     */
    void applyLayoutParams() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.lin_main).getLayoutParams();
        // Height and width first get the same scaled value. Width is then stretched by 450/252, so
        // a scaled height of 504 gives a width of 900.
        layoutParams.height = layoutParams.width = scale(252);
        layoutParams.width = layoutParams.width * 450 / 252;

        int margin = scale(20);

        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams();
        // The left margin equals the scaled 20 units, and the top margin is half of it.
        layoutParams.leftMargin = margin * 20 / 20;
        layoutParams.topMargin = margin * 10 / 20;
        ((TextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(25));
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().fontTitle);
        ((TextView) findViewById(R.id.tvTitle)).setAllCaps(true);

        int height = scale(38);
        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.iv_close).getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = height * 30 / 38;
        layoutParams.topMargin = height * 27 / 38;
        // The negative right margin pushes the close icon 2/38 of its height past the panel edge.
        layoutParams.rightMargin = height * -2 / 38;

        height = scale(135);
        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.ll_centerLayout).getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = height * 290 / 135;
        layoutParams.leftMargin = height * 15 / 135;
        layoutParams.bottomMargin = height * 8 / 135;

        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.linCoin).getLayoutParams();
        linearLayoutParams.rightMargin = linearLayoutParams.leftMargin = scale(4);
        linearLayoutParams.topMargin = scale(6);
        findViewById(R.id.linCoin).setPadding(0, 0, 0, 0);

        linearLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.iv_coin).getLayoutParams();
        int w = scale(18);
        linearLayoutParams.width = w;
        linearLayoutParams.height = w;
        linearLayoutParams.topMargin = w * 1 / 18;
        setTextStyle(((TextView) findViewById(R.id.tv_desc)), 20);
        setTextStyle(((TextView) findViewById(R.id.tv_coin_value)), 20);

        linearLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.frm_center).getLayoutParams();
        // Unlike its neighbours, this width follows the screen width instead of the screen height.
        w = scaleHorizontal(180);
        linearLayoutParams.width = w;

        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.ll_diamValue).getLayoutParams();
        layoutParams.height = scale(33);
        layoutParams.width = layoutParams.height * 130 / 33;
        // Horizontal padding is also width-scaled, so the diamond value box keeps its inner
        // spacing on wide screens.
        findViewById(R.id.ll_diamValue).setPadding(scaleHorizontal(12), 0, scaleHorizontal(12), 0);

        linearLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.iv_diam).getLayoutParams();
        linearLayoutParams.height = scale(17);
        linearLayoutParams.width = linearLayoutParams.height;
        linearLayoutParams.topMargin = linearLayoutParams.height * 1 / 17;
        linearLayoutParams.rightMargin = linearLayoutParams.height * 3 / 17;
        setTextStyle((TextView) findViewById(R.id.tv_diam_value), 19);

        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.iv_minus).getLayoutParams();
        layoutParams.width = layoutParams.height = scale(40);

        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.iv_plus).getLayoutParams();
        layoutParams.width = layoutParams.height = scale(40);

        setTextStyle(((TextView) findViewById(R.id.tv_details)), 13);
        TextView btnConvert = findViewById(R.id.btn_Convert);
        layoutParams = (FrameLayout.LayoutParams) btnConvert.getLayoutParams();
        height = scale(30);
        layoutParams.height = height;
        layoutParams.width = height * 100 / 30;
        layoutParams.bottomMargin = height * 30 / 30;
        layoutParams.leftMargin = height * 15 / 30;
        setTextStyle(btnConvert, 16);
    }

    /**
     * Sets the count without checking it against the stored diamonds or the minimum of 1. Unlike
     * the other label updates, the coin label here ends in "Coins.".
     */
    public CoinsConverterDialog setDiamondCount(int count) {
        this.diamondCount = count;
        ((TextView) findViewById(R.id.tv_diam_value)).setText(String.valueOf(diamondCount));
        ((TextView) findViewById(R.id.tv_coin_value)).setText(" " + GameUtils.formatAmount(diamondCount * GameUtils.COINS_PER_DIAMOND, true) + " Coins.");
        return this;
    }


    /**
     * The size is given in pixels from scale, so text grows with screen height rather than
     * following the system font scale. The normal font comes from the shared GamePreferences
     * instance.
     */
    public void setTextStyle(final TextView tv, int i) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(i));
        tv.setTypeface(GamePreferences.getInstance().fontNormal);
        tv.setAllCaps(true);
    }
}
