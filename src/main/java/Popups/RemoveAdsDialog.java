/*
 * Shows a non-cancelable promo dialog whose one action sends the player to the store screen to buy
 * ad removal. The constructor sizes the views, wires the buy button and writes a debug log line.
 * It then shows the dialog at once while the activity is not finishing, keeping its fullscreen
 * system UI. The close button is wired only through setOnCloseListener. Both buttons share one
 * lastClickTime, so a tap on either button within a second of a handled tap on the other is
 * ignored.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlario.twentynine.R;
import com.dorlario.twentynine.SuperStore;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class RemoveAdsDialog extends Dialog {

    protected String logTag = "__RemoveAdsPopup__";
    Activity activity;

    // --- Click protection ---
    private long lastClickTime = 0;
    private static final long CLICK_DELAY = 1000; // 1 second delay

    public RemoveAdsDialog(Activity activity) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_remove_ads);
        setCancelable(false);

        getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;

        this.activity = activity;

        layoutViews();
        setupButtons();
        logPurchaseData();

        // Show only while the activity is still running
        if (!activity.isFinishing() && !isShowing()) {
            // The window is shown unfocusable so the system bars stay hidden. The activity's UI
            // flags are then copied onto the dialog, and focus is restored afterwards.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();

            getWindow().getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility());

            final View decorView = getWindow().getDecorView();
            // Hides the system bars again whenever the fullscreen bit clears.
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            });

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    private String getStringRes(int resId) {
        return activity.getResources().getString(resId);
    }

    private void setupButtons() {
        // When offline, only a toast shows and the dialog stays open. When online, SuperStore
        // starts with IsCoinsStore set to true, the transition is applied, and this dialog is
        // dismissed.
        findViewById(R.id.btnRemoveAds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // --- Prevent fast double click ---
                if (SystemClock.elapsedRealtime() - lastClickTime < CLICK_DELAY) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (!GamePreferences.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, getStringRes(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
                } else {
                    // The store's coin tab holds the Remove Ads row.
                    Intent intent = new Intent(activity, SuperStore.class);
                    intent.putExtra("IsCoinsStore", true);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
                    dismiss();
                }

            }
        });
    }

    /**
     * At scale 1 the background is 550 by 340, the buy button is 110 by 43 with 20 px text, and
     * the close button is 49 by 50; the buy button's padding is zeroed.
     */
    private void layoutViews() {

        int logoW = scaleToScreen(340);
        ConstraintLayout.LayoutParams rl_params_bg_remove_ads = (ConstraintLayout.LayoutParams) findViewById(R.id.bg_remove_ads).getLayoutParams();
        rl_params_bg_remove_ads.height = logoW;
        rl_params_bg_remove_ads.width = logoW * 550 / 340;

        int btnH = scaleToScreen(43);
        ConstraintLayout.LayoutParams rl_params_btnRemoveAds = (ConstraintLayout.LayoutParams) findViewById(R.id.btnRemoveAds).getLayoutParams();
        rl_params_btnRemoveAds.height = btnH;
        rl_params_btnRemoveAds.width = btnH * 110 / 43;
        ((TextView) findViewById(R.id.btnRemoveAds)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(20));
        ((TextView) findViewById(R.id.btnRemoveAds)).setTypeface(GamePreferences.getInstance().fontNormal);
        ((TextView) findViewById(R.id.btnRemoveAds)).setPadding(0, 0, 0, 0);

        int btnCloseWidth = scaleToScreen(50);
        ConstraintLayout.LayoutParams rl_params_btnClose = (ConstraintLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        rl_params_btnClose.height = btnCloseWidth;
        rl_params_btnClose.width = btnCloseWidth * 49 / 50;

    }

    /**
     * Only writes a debug log line; nothing is read or changed.
     */
    private void logPurchaseData() {
        Log.d(logTag, "setPurchaseData: ------->   ");
    }

    /**
     * Example: 340 at screenWidth 1080 and base width 720 gives 510.
     */
    public int scaleToScreen(int dimen) {
        return dimen * GameUtils.screenWidth / GameUtils.getBaseWidth();
    }

    // Popup close listener
    public RemoveAdsDialog setOnCloseListener(DismissCallback listener) {
        // Dismisses without checking the activity state, then calls listener if it is not null.
        // Returns this so it can be chained onto the constructor.
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // --- Prevent fast double click ---
                if (SystemClock.elapsedRealtime() - lastClickTime < CLICK_DELAY) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                dismiss();

                if (listener != null) listener.onDismiss();
            }
        });
        return this;
    }
}
