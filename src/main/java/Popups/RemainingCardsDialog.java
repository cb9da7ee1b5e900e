/*
 * Shows a non-cancelable dialog listing the cards still left in each suit as rows of small card
 * images. The constructor sizes the layout and draws the four suit rows from lists of drawable
 * resource ids. It then shows the dialog at once while the activity is not finishing, keeping the
 * activity's fullscreen system UI. The close button gets its handler only from setOnCloseListener.
 * That method returns the dialog for chaining, dismisses it on tap and then runs the callback,
 * with a one-second guard against double taps.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlario.twentynine.R;

import java.util.ArrayList;

import utility.Callback;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class RemainingCardsDialog extends Dialog {

    /**
     * Each list holds drawable resource ids for one suit, drawn left to right in list order. The
     * caller's lists are kept by reference.
     */
    ArrayList<Integer> spades, diamonds, hearts, clubs;
    private final Activity activity;

    // --- Click protection ---
    private long lastClickTime = 0;
    /**
     * Minimum gap, in elapsed-realtime milliseconds, between two handled close taps.
     */
    private final long CLICK_DELAY = 1000; // 1 second delay

    /**
     * setContentView must run before layoutViews and drawCards, since both look up views in
     * popup_remainingcards.
     */
    public RemainingCardsDialog(Activity activity, ArrayList<Integer> spades, ArrayList<Integer> diamonds, ArrayList<Integer> hearts, ArrayList<Integer> clubs, int ScreenOrientation) {
        super(activity, R.style.Theme_Transparent);
        this.spades = new ArrayList<>();
        this.diamonds = new ArrayList<>();
        this.hearts = new ArrayList<>();
        this.clubs = new ArrayList<>();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_remainingcards);
        setCancelable(false);

        getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        this.activity = activity;
        this.spades = spades;
        this.diamonds = diamonds;
        this.hearts = hearts;
        this.clubs = clubs;

        layoutViews();
        drawCards();

        // Show only while the activity is still running
        if (!activity.isFinishing() && !isShowing()) {
            // Shown unfocusable first so the system bars stay hidden. The activity's UI flags are
            // copied onto the dialog, and then focus is allowed again.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

            final View decorView = getWindow().getDecorView();
            // If the system bars come back (the fullscreen bit clears), the activity's flags are
            // reapplied to hide them again.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Uses elapsedRealtime, which is unaffected by wall-clock changes, to drop taps that come less
     * than CLICK_DELAY after the last handled one. The callback runs even when the dismiss is
     * skipped because the activity is finishing or the dialog is not showing.
     */
    public RemainingCardsDialog setOnCloseListener(Callback callback) {
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // --- Prevent fast double click ---
                if (SystemClock.elapsedRealtime() - lastClickTime < CLICK_DELAY) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }

                if (callback != null) callback.invoke();
            }
        });
        return this;
    }

    /**
     * Each card is 42 design px tall, with a width of 23/42 of that. Card i sits i widths plus a
     * 5% gap per card to the right of the row's window position: at width 23, card 2 is offset 46
     * + 2.3 = 48.3 px. The four loops differ only in the list they read and the row they fill.
     */
    private void drawCards() {
        int height = scaleToScreen(42);
        int width = height * 23 / 42;

        // Reused for every row; getLocationInWindow overwrites both entries each time.
        int[] location = new int[2];

        findViewById(R.id.llspades).getLocationInWindow(location);
        for (int i = 0; i < spades.size(); i++) {
            ImageView iv = new ImageView(activity);
            iv.setLayoutParams(new android.widget.FrameLayout.LayoutParams(width, height, Gravity.CENTER_VERTICAL));
            iv.setX(location[0] + (width * i) + (0.05f * width * i));
            iv.setImageResource(spades.get(i));
            iv.setY(location[1]);
            ((android.widget.FrameLayout) findViewById(R.id.llspades)).addView(iv);
        }

        findViewById(R.id.llhearts).getLocationInWindow(location);
        for (int i = 0; i < hearts.size(); i++) {
            ImageView iv = new ImageView(activity);
            iv.setLayoutParams(new android.widget.FrameLayout.LayoutParams(width, height, Gravity.CENTER_VERTICAL));
            iv.setX(location[0] + (width * i) + (0.05f * width * i));
            iv.setImageResource(hearts.get(i));
            iv.setY(location[1]);
            ((android.widget.FrameLayout) findViewById(R.id.llhearts)).addView(iv);
        }

        findViewById(R.id.llclub).getLocationInWindow(location);
        for (int i = 0; i < clubs.size(); i++) {
            ImageView iv = new ImageView(activity);
            iv.setLayoutParams(new android.widget.FrameLayout.LayoutParams(width, height, Gravity.CENTER_VERTICAL));
            iv.setX(location[0] + (width * i) + (0.05f * width * i));
            iv.setImageResource(clubs.get(i));
            iv.setY(location[1]);
            ((android.widget.FrameLayout) findViewById(R.id.llclub)).addView(iv);
        }

        findViewById(R.id.lldiamond).getLocationInWindow(location);

        for (int i = 0; i < diamonds.size(); i++) {
            ImageView iv = new ImageView(activity);
            iv.setLayoutParams(new android.widget.FrameLayout.LayoutParams(width, height, Gravity.CENTER_VERTICAL));
            iv.setX(location[0] + (width * i) + (0.05f * width * i));
            iv.setImageResource(diamonds.get(i));
            iv.setY(location[1]);
            ((android.widget.FrameLayout) findViewById(R.id.lldiamond)).addView(iv);
        }
    }

    /**
     * Every size comes from one scaled base per view with fixed ratios. At scale 1 the card panel
     * is 449 by 256 with a 30 px bottom margin, the content area is 315 by 180, and the close
     * button is 35 by 44 with a negative right margin that pushes it slightly past the edge.
     */
    private void layoutViews() {

        int logoW = scaleToScreen(256);
        android.widget.FrameLayout.LayoutParams rl_params_cardMain = (android.widget.FrameLayout.LayoutParams) findViewById(R.id.cardMain).getLayoutParams();
        rl_params_cardMain.height = logoW;
        rl_params_cardMain.width = logoW * 449 / 256;

        rl_params_cardMain.bottomMargin = logoW * 30 / 256;


        int lblLogoW = scaleToScreen(180);
        android.widget.FrameLayout.LayoutParams rl_params_DialogContent = (android.widget.FrameLayout.LayoutParams) findViewById(R.id.DialogContent).getLayoutParams();
        rl_params_DialogContent.height = lblLogoW;
        rl_params_DialogContent.width  = lblLogoW * 315 / 180;
        rl_params_DialogContent.topMargin = lblLogoW * 8 / 180;
        rl_params_DialogContent.leftMargin = lblLogoW * 17 / 180;

        int padding = scaleToScreen(4);
        findViewById(R.id.DialogContent).setPadding(padding, padding, padding, padding);

        int lblFSz = scaleToScreen(20);
        android.widget.FrameLayout.LayoutParams rl_params_tvTitle = (android.widget.FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams();
        rl_params_tvTitle.leftMargin = lblFSz;
        rl_params_tvTitle.topMargin = lblFSz * 13 / 20;

        // This is the left margin that ends up applied: 35 px at scale 1.
        rl_params_tvTitle.leftMargin = lblFSz * 35 / 20;
        ((TextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(22));
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().fontTitle);
        ((TextView) findViewById(R.id.tvTitle)).setAllCaps(true);

        int btnHeight = scaleToScreen(44);
        android.widget.FrameLayout.LayoutParams rl_params_btnClose = (android.widget.FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        rl_params_btnClose.height = btnHeight;
        rl_params_btnClose.width = btnHeight * 35 / 44;
        rl_params_btnClose.topMargin = btnHeight * 33 / 44;
        rl_params_btnClose.rightMargin = btnHeight * -4 / 44;

    }

    /**
     * Design size times screen width over base width, e.g. 42 at screenWidth 1080 and base width
     * 720 gives 63.
     */
    public int scaleToScreen(int dimen) {
        return dimen * GameUtils.screenWidth / GameUtils.getBaseWidth();
    }

}
