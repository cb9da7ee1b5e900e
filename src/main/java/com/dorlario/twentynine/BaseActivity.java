package com.dorlario.twentynine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import CyreNo.AdsListener;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * The screen every activity of the app extends: design-size scaling, the app's text styles,
 * sounds, toasts and the guard for a screen the system recreated after the app's process died.
 */
public class BaseActivity extends Activity {

    /**
     * Set by setupBase when the home screen starts. A process the system started only to restore
     * a screen never ran the home screen, so its shared state (players, ad helper, handlers) is
     * missing.
     */
    private static boolean baseReady;

    private boolean restoring;

    /** Set once the screen has come to the front. */
    protected boolean resumed;

    /** SystemClock.elapsedRealtime of the last accepted tap, for ignoring quick repeat taps. */
    protected long lastClickTime;

    /** True when the screen was opened from a game table (intent extra "isplaying"). */
    protected boolean isPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoring = savedInstanceState != null && !baseReady;
        GameUtils.updateScreenMetrics();
    }

    /** Called by the home screen when the app starts. */
    protected void setupBase() {
        baseReady = true;
    }

    /**
     * True when the system recreated this screen in a new process (after the app was killed in
     * the background). The screen is then finished and the app starts again from its launcher;
     * the caller returns at once.
     */
    public boolean isRestoring() {
        if (restoring && !isFinishing()) {
            Intent start = getPackageManager().getLaunchIntentForPackage(getPackageName());
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(start);
            finish();
        }
        return restoring;
    }

    /** A design height (for the 640 x 360 design screen) in pixels of this screen. */
    public static int scaleByHeight(int size) {
        return GameUtils.screenHeight * size / GameUtils.getBaseHeight();
    }

    /** A design width (for the 640 x 360 design screen) in pixels of this screen. */
    public static int scaleByWidth(int size) {
        return GameUtils.screenWidth * size / GameUtils.getBaseWidth();
    }

    /** Body text: the normal font at a design size. */
    public void applyTextStyle(TextView view, int size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(size));
        view.setTypeface(GamePreferences.getInstance().fontNormal);
    }

    /** Title text: the title font at a design size. */
    public void applyTitleStyle(TextView view, int size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(size));
        view.setTypeface(GamePreferences.getInstance().fontTitle);
    }

    public SoundManager getSoundManager() {
        return SoundManager.getInstance(this);
    }

    /** Plays one of SoundManager's sound ids (when sound effects are on). */
    public void playSoundEffect(int soundId) {
        getSoundManager().playSound(soundId);
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public boolean isConnected() {
        return GamePreferences.isNetworkAvailable(this);
    }

    /** The app's ad helper, made by the home screen. */
    public AdsListener getAdHelper() {
        return GamePreferences.googleHelper;
    }

    /**
     * A floating amount label such as "+500": the title font in gold (red when the text starts
     * with "-") with a dark outline, on a transparent bitmap just large enough.
     */
    public Bitmap createTextBitmap(String text) {
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setTypeface(GamePreferences.getInstance().fontTitle);
        fill.setTextSize(scaleByHeight(24));
        fill.setColor(text.startsWith("-") ? Color.parseColor("#FF3B30") : Color.parseColor("#FFD700"));
        Paint outline = new Paint(fill);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(Math.max(1, scaleByHeight(2)));
        outline.setColor(Color.parseColor("#3E2000"));

        int pad = (int) Math.ceil(outline.getStrokeWidth());
        Paint.FontMetrics metrics = fill.getFontMetrics();
        int width = (int) Math.ceil(fill.measureText(text)) + 2 * pad;
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * pad;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, pad, pad - metrics.ascent, outline);
        canvas.drawText(text, pad, pad - metrics.ascent, fill);
        return bitmap;
    }
}
