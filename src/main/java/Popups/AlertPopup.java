/*
 * Builds a borderless, non-cancelable message dialog that shows itself from its constructor and is
 * then filled through chained setters, each returning the same instance. The constructor sizes
 * every child view from the screen width and hides the close button, both action buttons and the
 * ad container, so only what a caller sets becomes visible. showNativeAd switches to a larger
 * layout and asks the shared ad helper to fill nativeParent. Once an ad loads, the dialog
 * registers itself as its own dismiss listener, so the ad is destroyed when the popup closes.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.twentynine.R;
import com.google.android.gms.ads.nativead.NativeAd;

import utility.Callback;
import utility.GameUtils;
import utility.GamePreferences;
import utility.SoundManager;

public class AlertPopup extends Dialog implements DialogInterface.OnDismissListener {
    private final Activity activity;
    private final String tag = AlertPopup.class.getSimpleName();
    /**
     * Shared by both buttons: a tap on either blocks taps on both for one second, measured with
     * elapsedRealtime in milliseconds.
     */
    private long lastClickTime = 0;

    public AlertPopup(final Activity activity) {
        super(activity, R.style.Theme_Transparent);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_alertpopup);
        // With cancel disabled, only a button click, which calls dismiss, closes the popup from
        // inside it.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        this.activity = activity;
        // Needs setContentView above it, because applyLayout looks up child views by id.
        applyLayout();

        // If the activity is finishing, the dialog is built but never shown; the chained setters
        // still work on its hidden views.
        if (!activity.isFinishing() && !isShowing()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                // Re-apply the activity's system UI flags once the fullscreen flag is cleared.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Scales a design value in proportion to the real screen width, multiplying before the integer
     * division so precision is kept. If screenWidth is twice the base width, scaleWidth(200) gives
     * 400.
     */
    public static int scaleWidth(int value) {
        return ((GameUtils.screenWidth * value) / GameUtils.getBaseWidth());
    }

    /**
     * Uses the screen height and the fixed divisor 719 instead of the base width. For example,
     * with screenHeight 1438, scaleHeight(16) gives 32.
     */
    public static int scaleHeight(int value) {
        return (((GameUtils.screenHeight * value) / 719));
    }

    /**
     * Each block picks one scaled anchor and derives the other sizes from fixed ratios, so the
     * proportions hold on any screen. For example, with x = 400 the main frame becomes 700 by 400.
     */
    private void applyLayout() {
        int x = scaleWidth(200);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.frm_main).getLayoutParams();
        lp.width = 350 * x / 200;
        lp.height = x;

        int w = scaleWidth(18);
        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_title).getLayoutParams();
        // Title margins are 15/18 and 10/18 of the scaled 18 unit; with w = 36 they come to 30 and
        // 20.
        lp.leftMargin = (w * 15) / 18;
        lp.topMargin = (w * 10) / 18;
        ((TextView) findViewById(R.id.iv_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(18));
        ((TextView) findViewById(R.id.iv_title)).setTypeface(GamePreferences.getInstance().fontTitle);
        ((TextView) findViewById(R.id.iv_title)).setAllCaps(true);

        int temp = scaleWidth(32);
        lp = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        // The close button keeps a 25:32 width-to-height ratio.
        lp.width = 25 * temp / 32;
        lp.topMargin = 21 * temp / 32;
        lp.height = temp;

        int inLayout = scaleWidth(130);
        lp = (FrameLayout.LayoutParams) findViewById(R.id.frm_center).getLayoutParams();
        lp.height = inLayout;
        lp.width = 250 * inLayout / 130;
        lp.topMargin = 7 * inLayout / 130;
        lp.leftMargin = 15 * inLayout / 130;

        int btnheight = scaleWidth(35);
        LinearLayout.LayoutParams LPM = (LinearLayout.LayoutParams) findViewById(R.id.btnleft).getLayoutParams();
        // Both buttons are 90:35. The right one also gets a left margin of 10/35 of the height,
        // which sets the gap between them.
        LPM.width = 90 * btnheight / 35;
        LPM.height = btnheight;
        styleText(15, (TextView) findViewById(R.id.btnleft));
        findViewById(R.id.btnleft).setPadding(0, 0, 0, 0);

        LPM = (LinearLayout.LayoutParams) findViewById(R.id.btnRight).getLayoutParams();
        LPM.width = 90 * btnheight / 35;
        LPM.leftMargin = 10 * btnheight / 35;
        LPM.height = btnheight;
        styleText(15, (TextView) findViewById(R.id.btnRight));
        findViewById(R.id.btnRight).setPadding(0, 0, 0, 0);

        TextView tvmessage = (TextView) findViewById(R.id.tvMessage);
        LPM = (LinearLayout.LayoutParams) findViewById(R.id.frmMessage).getLayoutParams();
        LPM.bottomMargin = scaleWidth(10);

        tvmessage.setPadding(scaleWidth(5), scaleWidth(5), scaleWidth(5), scaleWidth(5));
        styleText(14, tvmessage);

        // Callers turn these back on through setLeftButton or setRightButton. Without either, the
        // dialog has no control of its own that calls dismiss.
        findViewById(R.id.btnClose).setVisibility(View.GONE);
        findViewById(R.id.btnleft).setVisibility(View.GONE);
        findViewById(R.id.btnRight).setVisibility(View.GONE);
        findViewById(R.id.nativeParent).setVisibility(View.GONE);
    }

    /**
     * Replaces the compact sizes from applyLayout with a larger frame (530:302), a larger title
     * and center area, and a 250:100 ad box. The close button gets a square size but stays hidden.
     * Button text here is scaled by height, not width.
     */
    private void applyNativeAdLayout() {
        findViewById(R.id.nativeParent).setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams FP = (FrameLayout.LayoutParams) findViewById(R.id.frm_main).getLayoutParams();
        int frmHeight = scaleWidth(302);
        FP.height = frmHeight;
        FP.width = 530 * frmHeight / 302;

        FP = (FrameLayout.LayoutParams) findViewById(R.id.iv_title).getLayoutParams();
        // The scaled 25 unit is computed first, then scaled by 22/25 and 17/25.
        FP.leftMargin = 22 * scaleWidth(25) / 25;
        FP.topMargin = 17 * scaleWidth(25) / 25;
        ((TextView) findViewById(R.id.iv_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(25));
        ((TextView) findViewById(R.id.iv_title)).setTypeface(GamePreferences.getInstance().fontTitle);
        ((TextView) findViewById(R.id.iv_title)).setAllCaps(true);

        FP = (FrameLayout.LayoutParams) findViewById(R.id.frm_center).getLayoutParams();
        int frmCenterheight = scaleWidth(203);
        FP.height = frmCenterheight;
        FP.width = 370 * frmCenterheight / 203;
        FP.leftMargin = 20 * frmCenterheight / 203;
        FP.topMargin = 12 * frmCenterheight / 203;

        styleText(14, (TextView) findViewById(R.id.tvMessage));

        LinearLayout.LayoutParams LLP = (LinearLayout.LayoutParams) findViewById(R.id.nativeParent).getLayoutParams();
        int adHeight = scaleWidth(100);
        LLP.height = adHeight;
        LLP.width = 250 * adHeight / 100;
        LLP.bottomMargin = 10 * adHeight / 100;

        FP = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        int closeHeight = scaleWidth(62);
        FP.height = closeHeight;
        FP.width = closeHeight;
        FP.topMargin = 6 * closeHeight / 62;
        FP.rightMargin = 6 * closeHeight / 62;

        ((TextView) findViewById(R.id.btnleft)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(16));
        ((TextView) findViewById(R.id.btnRight)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(16));
    }

    /**
     * Shows the right button and wires its click. A tap is ignored within one second of the last
     * tap. Otherwise it plays the click sound, dismisses the dialog if it is showing, then runs
     * the callback. A null callback only closes the popup.
     */
    public AlertPopup setRightButton(String text, final Callback callback) {
        findViewById(R.id.btnRight).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.btnRight)).setText(String.valueOf(text));
        findViewById(R.id.btnRight).setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            // Dismissal comes before the callback, so the callback runs with this popup already
            // closing.
            if (!activity.isFinishing() && isShowing()) {
                dismiss();
            }
            if (callback != null) {
                callback.invoke();
            }
        });
        return this;
    }

    /**
     * Overrides the button sizes from applyLayout with 95:35 and a right margin of 5/35 of the
     * height. The right button's earlier left margin stays in place.
     */
    public AlertPopup styleButtons() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.btnRight).getLayoutParams();
        int btnHeight = scaleWidth(35);
        lp.height = btnHeight;
        lp.width = 95 * btnHeight / 35;
        lp.rightMargin = 5 * btnHeight / 35;
        styleText(14, (TextView) findViewById(R.id.btnRight));

        lp = (LinearLayout.LayoutParams) findViewById(R.id.btnleft).getLayoutParams();
        btnHeight = scaleWidth(35);
        lp.height = btnHeight;
        lp.width = 95 * btnHeight / 35;
        lp.rightMargin = 5 * btnHeight / 35;
        styleText(14, (TextView) findViewById(R.id.btnleft));
        return this;
    }

    /**
     * With noSell true, nothing changes. Otherwise a new TextView is added each time it is called,
     * so a second call adds a second label.
     */
    public AlertPopup addSellText(boolean noSell) {
        if (noSell) {
            return this;
        }
        TextView sellText = new TextView(activity);
        // The -2 values are WRAP_CONTENT. frmMessage is a FrameLayout, so Gravity.BOTTOM pins the
        // label to its bottom edge, with margins scaled by height.
        FrameLayout.LayoutParams FP = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM);
        FP.leftMargin = scaleHeight(5);
        FP.bottomMargin = scaleHeight(5);
        ((FrameLayout) findViewById(R.id.frmMessage)).addView(sellText, FP);
        sellText.setText(activity.getResources().getString(R.string.ls_Sell_dec));
        sellText.setTypeface(GamePreferences.getInstance().fontNormal);
        sellText.setTextColor(activity.getResources().getColor(R.color.Yellow_ac));
        sellText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(9));
        return this;
    }

    public AlertPopup setMessageRes(int strId) {
        return setMessage(activity.getResources().getString(strId));
    }

    public AlertPopup setMessage(String message) {
        findViewById(R.id.tvMessage).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvMessage)).setText(String.valueOf(message));
        return this;
    }

    public AlertPopup setRightButtonRes(int strId, Callback callback) {
        return setRightButton(activity.getResources().getString(strId), callback);
    }

    /**
     * Same flow as setRightButton, sharing the same one-second lock.
     */
    public AlertPopup setLeftButton(String text, final Callback callback) {
        findViewById(R.id.btnleft).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.btnleft)).setText(String.valueOf(text));
        findViewById(R.id.btnleft).setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            if (!activity.isFinishing() && isShowing()) {
                dismiss();
            }
            if (callback != null) {
                callback.invoke();
            }
        });
        return this;
    }

    /**
     * Sets the size in raw pixels from the width scale, then applies the normal font and all caps.
     */
    public void styleText(int size, TextView text) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(size));
        text.setTypeface(GamePreferences.getInstance().fontNormal);
        text.setAllCaps(true);
    }

    /**
     * Runs only after a native ad has loaded, because only then is this popup registered as a
     * dismiss listener. It does nothing when the static googleHelper is null.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        CyreNo.AdsListener nativeAdManager = GamePreferences.googleHelper;
        if (nativeAdManager == null) {
            return;
        }
        nativeAdManager.destroyNativeAd();
    }

    public AlertPopup showTitle(int strId) {
        findViewById(R.id.iv_title).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.iv_title)).setText(strId);
        return this;
    }

    public AlertPopup showNativeAd() {
        // No ad once ads are removed; RemoveAdsPopup sets that flag when its purchase is
        // delivered or granted. Without network, the compact layout stays.
        if (!GamePreferences.isAdsRemoved() && GamePreferences.isNetworkAvailable(activity)) {
            applyNativeAdLayout();
            // The dismiss listener is set only in the load callback, so a popup closed before an
            // ad arrives does not destroy one.
            GamePreferences.getGoogleHelper().showSmallNativeAd(activity, (ViewGroup) findViewById(R.id.nativeParent), new CyreNo.AdCallback() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    super.onNativeAdLoaded(nativeAd);
                    Log.d("TAG", "showNativeAd:   --->     onAdLoaded ");
                    setOnDismissListener(AlertPopup.this);
                }
            });
        }
        return this;
    }


}
