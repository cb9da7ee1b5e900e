/*
 * Builds and shows a full-screen settings popup over a game activity, where the player toggles
 * sound and vibration, cycles the game speed, picks a table colour and reaches close, help, leave
 * and store buttons. The constructor inflates the layout, rescales its views from design sizes
 * through scaleDimension, sets the controls from the stored GamePreferences values, wires the
 * sound, vibrate and speed toggles, and then shows the dialog at once. Callers chain the
 * set...Action methods afterwards. The four button setters each reveal their button and attach a
 * debounced handler that dismisses the dialog before running the caller's Callback.
 * setTableChangeAction writes the picked colour to GamePreferences and the static selection. The
 * host activity's system UI flags are copied onto the dialog so it keeps the activity's
 * full-screen look.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorlario.twentynine.R;

import utility.Callback;
import utility.GameUtils;
import utility.GamePreferences;
import utility.SoundManager;

/**
 * Each instance shows itself from its constructor, and the action setters return this so they can
 * be chained straight after new.
 */
public class SettingsMenuDialog extends Dialog {
    /**
     * The table colour chosen in the menu (one of GameUtils.tableGreen/Purple/Red/Blue), which
     * PlayingActivity stores again (setTableColor) when it leaves for lack of coins. It starts as
     * the stored table.
     */
    public static int selection = GamePreferences.getTableColor();
    /**
     * Host activity, used to reach SoundManager and to check isFinishing before showing or
     * dismissing.
     */
    private final Activity activity;
    /**
     * Debounce window in milliseconds, compared against differences of
     * SystemClock.elapsedRealtime.
     */
    private final long clickDelay = 1000;
    /**
     * Shared by the close, help, leave and store handlers, so an accepted click on any of them
     * blocks all four for clickDelay. Starting at 0 makes the first click's gap the whole uptime
     * since boot, so it normally passes.
     */
    private long lastClickTime = 0;
    private final Typeface typeface;

    /**
     * Order matters here: the layout must be set before applyLayoutSizes and setupOptionButtons
     * look up views, and both run before show so the first frame already has scaled sizes and the
     * current settings.
     */
    public SettingsMenuDialog(Activity context) {
        super(context, R.style.Theme_Transparent);
        // Window features must be requested before
        // setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_menu);
        // Back presses and outside touches will not cancel the dialog, so within this class it
        // closes only through the dismiss calls in the four button handlers.
        setCancelable(false);
        // Set on the window's attributes before show, so the enter animation already uses this
        // style.
        getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        this.activity = context;
        this.typeface = GamePreferences.getInstance().fontNormal;
        applyLayoutSizes();
        setupOptionButtons();
        // If this returns, the dialog is built but never shown and no system UI listener is
        // attached. Later setter calls still work on the hidden views.
        if (context.isFinishing() || isShowing()) {
            return;
        }
        // While the window is shown without focus, it does not pull
        // the system bars back in. It is cleared again further down, once the activity's system UI
        // flags have been copied.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Shown inside the constructor, so the action setters attach their handlers to a dialog
        // that is already on screen.
        show();
        View decorView = getWindow().getDecorView();
        // Copies the activity's current system UI flags onto the dialog window so both windows
        // hide the same bars.
        getWindow().getDecorView().setSystemUiVisibility(context.getWindow().getDecorView().getSystemUiVisibility());
        // Keep the dialog's system UI in sync with the hosting activity
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When SYSTEM_UI_FLAG_FULLSCREEN clears because the bars reappeared,
                // the activity's flags are applied again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // Reads the activity's flags at the moment of the change, not the ones copied
                    // at construction.
                    decorView.setSystemUiVisibility(context.getWindow().getDecorView().getSystemUiVisibility());
                }
            }
        });
        // Cleared only after the flag copy, so the window takes focus, and onWindowFocusChanged
        // runs, only once its system UI matches the activity.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * The radios are checked here before any checked-change listener exists, since
     * setTableChangeAction can only be called after construction. The first check therefore plays
     * no sound and runs no action.
     */
    private void setupOptionButtons() {
        // A stored colour that equals none of the four constants leaves no radio checked.
        if (GamePreferences.getTableColor() == GameUtils.tableGreen) {
            ((RadioGroup) findViewById(R.id.rdgtables)).check(R.id.rbTableGreen);
        } else if (GamePreferences.getTableColor() == GameUtils.tablePurple) {
            ((RadioGroup) findViewById(R.id.rdgtables)).check(R.id.rbTablePurple);
        } else if (GamePreferences.getTableColor() == GameUtils.tableRed) {
            ((RadioGroup) findViewById(R.id.rdgtables)).check(R.id.rbTableRed);
        } else if (GamePreferences.getTableColor() == GameUtils.tableBlue) {
            ((RadioGroup) findViewById(R.id.rdgtables)).check(R.id.rbTableBlue);
        }
        // An unknown stored speed leaves the speed icon as the layout defines it.
        if (GamePreferences.getGameSpeed() == GameUtils.speedSlow) {
            ((ImageView) findViewById(R.id.ivSpeed)).setImageResource(R.drawable.click_speedslowbtn);
        } else if (GamePreferences.getGameSpeed() == GameUtils.speedMedium) {
            ((ImageView) findViewById(R.id.ivSpeed)).setImageResource(R.drawable.click_speedmediumbtn);
        } else if (GamePreferences.getGameSpeed() == GameUtils.speedFast) {
            ((ImageView) findViewById(R.id.ivSpeed)).setImageResource(R.drawable.click_speedfastbtn);
        }
        // The sound icon reflects GamePreferences.isSoundEnabled(), and the vibrate icon reflects
        // isVibrationEnabled(). The toggles below flip those same values.
        findViewById(R.id.rbSound).setBackgroundResource(GamePreferences.isSoundEnabled() ? R.drawable.icn_soundp_on : R.drawable.icn_soundp_off);
        findViewById(R.id.rbVibrate).setBackgroundResource(GamePreferences.isVibrationEnabled() ? R.drawable.icn_vibratep_on : R.drawable.icn_vibratep_off);
        findViewById(R.id.btnSound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(SettingsMenuDialog.this.activity).playSound(SoundManager.buttonClickSound);
                // The setting is written first and then read back for the icon, so the icon shows
                // whatever the preferences now hold.
                GamePreferences.setSoundEnabled(!GamePreferences.isSoundEnabled());
                SettingsMenuDialog.this.findViewById(R.id.rbSound).setBackgroundResource(GamePreferences.isSoundEnabled() ? R.drawable.icn_soundp_on : R.drawable.icn_soundp_off);
            }
        });
        findViewById(R.id.btnVibrate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(SettingsMenuDialog.this.activity).playSound(SoundManager.buttonClickSound);
                // Same write-then-read order as the sound toggle, keeping the vibrate icon tied to
                // the stored value.
                GamePreferences.setVibrationEnabled(!GamePreferences.isVibrationEnabled());
                SettingsMenuDialog.this.findViewById(R.id.rbVibrate).setBackgroundResource(GamePreferences.isVibrationEnabled() ? R.drawable.icn_vibratep_on : R.drawable.icn_vibratep_off);
            }
        });
        // Cycles slow -> medium -> fast -> slow
        findViewById(R.id.btnSpeed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(SettingsMenuDialog.this.activity).playSound(SoundManager.buttonClickSound);
                // The chain is else-if, so one click moves exactly one step. For example, from
                // speedMedium the icon turns to fast and speedFast is stored. A stored speed equal
                // to none of the three stays unchanged.
                if (GamePreferences.getGameSpeed() == GameUtils.speedSlow) {
                    ((ImageView) SettingsMenuDialog.this.findViewById(R.id.ivSpeed)).setImageResource(R.drawable.click_speedmediumbtn);
                    GamePreferences.setGameSpeed(GameUtils.speedMedium);
                } else if (GamePreferences.getGameSpeed() == GameUtils.speedMedium) {
                    ((ImageView) SettingsMenuDialog.this.findViewById(R.id.ivSpeed)).setImageResource(R.drawable.click_speedfastbtn);
                    GamePreferences.setGameSpeed(GameUtils.speedFast);
                } else if (GamePreferences.getGameSpeed() == GameUtils.speedFast) {
                    ((ImageView) SettingsMenuDialog.this.findViewById(R.id.ivSpeed)).setImageResource(R.drawable.click_speedslowbtn);
                    GamePreferences.setGameSpeed(GameUtils.speedSlow);
                }
            }
        });
    }

    /**
     * Each size is a design value passed through scaleDimension, and widths and margins keep the
     * design ratio. For example, if scaleDimension(306) gave 918, the main frame width is
     * 918*540/306 = 1620. Multiplying before dividing limits integer truncation to one step.
     */
    private void applyLayoutSizes() {
        int nh = scaleDimension(306);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.frmMain).getLayoutParams();
        params.height = nh;
        params.width = (nh * 540) / 306;
        // For example, nh2 = 660 gives width 660*430/220 = 1290, left margin 69 and top margin 36.
        int nh2 = scaleDimension(220);
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) findViewById(R.id.linData).getLayoutParams();
        params2.height = nh2;
        params2.width = (nh2 * 430) / 220;
        params2.leftMargin = (nh2 * 23) / 220;
        params2.topMargin = (nh2 * 12) / 220;
        int nh3 = scaleDimension(210);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) findViewById(R.id.linContent).getLayoutParams();
        params3.height = nh3;
        params3.width = (nh3 * 240) / 210;
        int nh4 = scaleDimension(60);
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) findViewById(R.id.btnLeave).getLayoutParams();
        params4.height = nh4;
        params4.width = (nh4 * 75) / 60;
        params4.bottomMargin = (nh4 * 5) / 60;
        findViewById(R.id.btnLeave).setPadding(0, 0, 0, scaleDimension(5));
        // params4 is btnLeave's own params object, so after these calls leave, help, sound and
        // speed share one LayoutParams instance, and a later change to it reaches all four.
        findViewById(R.id.btnHelp).setLayoutParams(params4);
        findViewById(R.id.btnSound).setLayoutParams(params4);
        findViewById(R.id.btnSpeed).setLayoutParams(params4);
        int nh5 = scaleDimension(60);
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) findViewById(R.id.btnStore).getLayoutParams();
        params5.height = nh5;
        params5.width = (nh5 * 75) / 60;
        // btnVibrate now shares btnStore's params object, with the same height and width but no
        // bottom margin set here.
        findViewById(R.id.btnVibrate).setLayoutParams(params5);
        int nh6 = scaleDimension(40);
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) findViewById(R.id.ivLeave).getLayoutParams();
        params6.height = nh6;
        params6.width = nh6;
        params6.bottomMargin = (nh6 * 0) / 40;
        params6.topMargin = (nh6 * -5) / 40;
        // Six views share ivLeave's params. The negative top margin pulls each icon up by an
        // eighth of its height (5/40).
        findViewById(R.id.ivhelp).setLayoutParams(params6);
        findViewById(R.id.ivStore).setLayoutParams(params6);
        findViewById(R.id.rbSound).setLayoutParams(params6);
        findViewById(R.id.ivSpeed).setLayoutParams(params6);
        findViewById(R.id.rbVibrate).setLayoutParams(params6);
        // Text sizes also go through scaleDimension. Unit 0 in setTextSize means raw pixels.
        styleText((TextView) findViewById(R.id.tvLeave), 12);
        styleText((TextView) findViewById(R.id.tv_help), 12);
        styleText((TextView) findViewById(R.id.tvStore), 12);
        styleText((TextView) findViewById(R.id.tvSound), 12);
        styleText((TextView) findViewById(R.id.tv_speed), 12);
        styleText((TextView) findViewById(R.id.tvVibrate), 12);
        int nh7 = scaleDimension(210);
        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) findViewById(R.id.linContenttbl).getLayoutParams();
        params7.height = nh7;
        params7.width = (nh7 * 140) / 210;
        params7.leftMargin = (nh7 * 10) / 210;
        int nh8 = scaleDimension(45);
        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) findViewById(R.id.rbTableGreen).getLayoutParams();
        params8.height = nh8;
        params8.width = (nh8 * 90) / 45;
        params8.bottomMargin = (nh8 * 5) / 45;
        // Purple and blue share green's params, including its bottom margin. Red gets its own
        // height and width below, but its margins stay as the layout defines them.
        findViewById(R.id.rbTablePurple).setLayoutParams(params8);
        findViewById(R.id.rbTableBlue).setLayoutParams(params8);
        int nh9 = scaleDimension(45);
        LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) findViewById(R.id.rbTableRed).getLayoutParams();
        params9.height = nh9;
        params9.width = (nh9 * 90) / 45;
        int nh10 = scaleDimension(25);
        FrameLayout.LayoutParams params10 = (FrameLayout.LayoutParams) findViewById(R.id.imgTitle).getLayoutParams();
        // For example, nh10 = 75 gives a top margin of 39 and a left margin of 150.
        params10.topMargin = (nh10 * 13) / 25;
        params10.leftMargin = (nh10 * 50) / 25;
        ((TextView) findViewById(R.id.imgTitle)).setTextSize(0, scaleDimension(30));
        ((TextView) findViewById(R.id.imgTitle)).setTypeface(GamePreferences.getInstance().fontTitle);
        ((TextView) findViewById(R.id.imgTitle)).setAllCaps(true);
        int nh11 = scaleDimension(44);
        FrameLayout.LayoutParams params11 = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        params11.height = nh11;
        params11.width = (nh11 * 35) / 44;
        // Integer division truncates toward zero, so for any nh11 below 44 this margin becomes 0
        // rather than -1.
        params11.rightMargin = (nh11 * -1) / 44;
        params11.topMargin = (nh11 * 33) / 44;
        int nh12 = scaleDimension(56);
        FrameLayout.LayoutParams params12 = (FrameLayout.LayoutParams) findViewById(R.id.img_menu).getLayoutParams();
        params12.height = nh12;
        params12.width = (nh12 * 86) / 56;
        params12.leftMargin = (nh12 * 25) / 56;
        params12.bottomMargin = (nh12 * 15) / 56;
    }

    // Scales a design-size value to the current screen
    public int scaleDimension(int dimension) {
        GameUtils.updateScreenMetrics();
        // The int product is divided by the base height, and the result is truncated. For example,
        // with screenHeight 1080 and a base height of 360, 12 becomes 12960/360 = 36.
        int scaledValue = GameUtils.screenHeight * dimension;
        GameUtils.updateScreenMetrics();
        return scaledValue / GameUtils.getBaseHeight();
    }

    /**
     * The handler debounces, plays a click, and dismisses only while the activity is alive and the
     * dialog is showing. It then runs action even if dismiss was skipped. A null action just
     * closes the dialog.
     */
    public SettingsMenuDialog setCloseAction(final Callback action) {
        findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within clickDelay of the last accepted click on any of the four buttons
                // are dropped silently.
                if (SystemClock.elapsedRealtime() - SettingsMenuDialog.this.lastClickTime < SettingsMenuDialog.this.clickDelay) {
                    return;
                }
                // Recorded before dismiss and the action, so a second tap that arrives while the
                // action runs is still debounced.
                SettingsMenuDialog.this.lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(SettingsMenuDialog.this.activity).playSound(SoundManager.buttonClickSound);
                if (!SettingsMenuDialog.this.activity.isFinishing() && SettingsMenuDialog.this.isShowing()) {
                    SettingsMenuDialog.this.dismiss();
                }
                if (action != null) {
                    action.invoke();
                }
            }
        });
        return this;
    }

    /**
     * Same handler shape as setCloseAction, on btnHelp and sharing the same lastClickTime.
     */
    public SettingsMenuDialog setHelpAction(final Callback action) {
        findViewById(R.id.btnHelp).setVisibility(View.VISIBLE);
        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - SettingsMenuDialog.this.lastClickTime < SettingsMenuDialog.this.clickDelay) {
                    return;
                }
                SettingsMenuDialog.this.lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(SettingsMenuDialog.this.activity).playSound(SoundManager.buttonClickSound);
                if (!SettingsMenuDialog.this.activity.isFinishing() && SettingsMenuDialog.this.isShowing()) {
                    SettingsMenuDialog.this.dismiss();
                }
                if (action != null) {
                    action.invoke();
                }
            }
        });
        return this;
    }

    /**
     * Same handler shape as setCloseAction, on btnLeave. The shared debounce also blocks a leave
     * tap just after a help or store tap.
     */
    public SettingsMenuDialog setLeaveAction(final Callback action) {
        findViewById(R.id.btnLeave).setVisibility(View.VISIBLE);
        findViewById(R.id.btnLeave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - SettingsMenuDialog.this.lastClickTime < SettingsMenuDialog.this.clickDelay) {
                    return;
                }
                SettingsMenuDialog.this.lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(SettingsMenuDialog.this.activity).playSound(SoundManager.buttonClickSound);
                if (!SettingsMenuDialog.this.activity.isFinishing() && SettingsMenuDialog.this.isShowing()) {
                    SettingsMenuDialog.this.dismiss();
                }
                if (action != null) {
                    action.invoke();
                }
            }
        });
        return this;
    }

    /**
     * Same handler shape as setCloseAction, on btnStore.
     */
    public SettingsMenuDialog setStoreAction(final Callback action) {
        findViewById(R.id.btnStore).setVisibility(View.VISIBLE);
        findViewById(R.id.btnStore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - SettingsMenuDialog.this.lastClickTime < SettingsMenuDialog.this.clickDelay) {
                    return;
                }
                SettingsMenuDialog.this.lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(SettingsMenuDialog.this.activity).playSound(SoundManager.buttonClickSound);
                if (!SettingsMenuDialog.this.activity.isFinishing() && SettingsMenuDialog.this.isShowing()) {
                    SettingsMenuDialog.this.dismiss();
                }
                if (action != null) {
                    action.invoke();
                }
            }
        });
        return this;
    }

    /**
     * Unlike the buttons, this listener has no debounce and does not dismiss the dialog. Each
     * checked change stores the colour and updates selection before action runs, so the callback
     * can read either one.
     */
    public SettingsMenuDialog setTableChangeAction(final Callback action) {
        ((RadioGroup) findViewById(R.id.rdgtables)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoundManager.getInstance(SettingsMenuDialog.this.activity).playSound(SoundManager.buttonClickSound);
                // The ifs are independent, but only one id can match. An id matching none leaves
                // the stored colour as it was, and selection is still re-read from it.
                if (checkedId == R.id.rbTableBlue) {
                    GamePreferences.setTableColor(GameUtils.tableBlue);
                }
                if (checkedId == R.id.rbTableGreen) {
                    GamePreferences.setTableColor(GameUtils.tableGreen);
                }
                if (checkedId == R.id.rbTablePurple) {
                    GamePreferences.setTableColor(GameUtils.tablePurple);
                }
                if (checkedId == R.id.rbTableRed) {
                    GamePreferences.setTableColor(GameUtils.tableRed);
                }
                // selection is static, so its value is shared by every dialog instance and
                // outlives this one.
                selection = GamePreferences.getTableColor();
                if (action != null) {
                    action.invoke();
                }
            }
        });
        return this;
    }

    /**
     * fontSize is a design size, scaled to pixels like the layout values. The font comes from
     * GamePreferences each call.
     */
    public void styleText(TextView textView, int fontSize) {
        textView.setTextSize(0, scaleDimension(fontSize));
        textView.setTypeface(GamePreferences.getInstance().fontNormal);
        textView.setAllCaps(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so flags the system reset while the dialog lacked focus are
        // put back.
        if (Build.VERSION.SDK_INT < 19 || !hasFocus) {
            return;
        }
        if (getWindow() == null) {
            return;
        }
        // Immersive sticky full screen
        getWindow().getDecorView().setSystemUiVisibility(5894);
        // The cutout mode field exists only from API 28, hence the guard.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            // Passing the modified attributes back through setAttributes is what applies the new
            // cutout mode to the window.
            getWindow().setAttributes(getWindow().getAttributes());
        }
    }
}
