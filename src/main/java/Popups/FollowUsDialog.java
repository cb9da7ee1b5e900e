/*
 * Shows a follow-us dialog as soon as it is constructed: the constructor sizes the views from base
 * units, shows the window unless the activity is finishing, wires the controls and applies
 * immersive mode. A checkbox saves the followed flag through GamePreferences on each toggle. The
 * Facebook and Instagram buttons share one debounced onClick that opens the page in its app or a
 * browser and then cancels the dialog. setCloseListener, called on the built dialog, ties the
 * close button and the cancel path to one DismissCallback.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlario.twentynine.R;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class FollowUsDialog extends Dialog implements View.OnClickListener {

    /**
     * Host activity, used to start intents, check isFinishing and copy system UI visibility.
     */
    private final Activity activity;
    /**
     * Time of the last accepted button click from SystemClock.elapsedRealtime(); starting at 0
     * lets the first click through.
     */
    private long mLastClickTime = 0;

    public FollowUsDialog(Activity a) {
        super(a, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_follow_us);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;

        // Must be set before setupLayout, which reads activity.isFinishing() and the activity's
        // decor view.
        this.activity = a;
        // setupLayout also shows the dialog, so setImmersiveMode runs on a window that is already
        // visible.
        setupLayout();
        setupListeners();
        setImmersiveMode();
    }

    /**
     * Opens a URL in a specified app or falls back to a browser.
     */
    private void openAppLink(String url, String packageName) {
        Uri uri = Uri.parse(url);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        // Restricting the intent to packageName makes startActivity throw
        // ActivityNotFoundException when that app is missing; the catch retries with no package so
        // any handler for the URL, such as a browser, can open it.
        likeIng.setPackage(packageName);
        try {
            activity.startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));  // Open in browser as fallback
        }
        dismiss();
    }

    /**
     * Opens Facebook in the Facebook app or a browser.
     */
    private void openFacebook() {
        String pageUrl = "https://www.facebook.com/examplegames";
        try {
            if (isAppNotInstalled("com.facebook.katana", activity)) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)));
            } else {
                String pageId = activity.getResources().getString(R.string.facebook_page_id);
                Intent likeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
                activity.startActivity(likeIntent);
            }
        } catch (Exception e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)));
        }
    }

    /**
     * Sets up the click listeners for various UI elements.
     */
    private void setupListeners() {
        // Each toggle stores the new checked state, so unchecking clears the flag again.
        CheckBox rateStar = findViewById(R.id.CheckBox);
        rateStar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                GamePreferences.setFollowed(isChecked);
            }
        });

        // Both buttons route to this dialog's onClick, which tells them apart by view identity.
        findViewById(R.id.btn_fb).setOnClickListener(this);
        findViewById(R.id.btn_insta).setOnClickListener(this);
    }

    /**
     * Configures the dialog's layout and scaling, then shows it.
     */
    private void setupLayout() {
        // At screenHeight 720 and base 360 the background is 688 tall and 688 * 500 / 344 = 1000
        // wide.
        ConstraintLayout.LayoutParams bgFollowUsLayoutParam = (ConstraintLayout.LayoutParams) findViewById(R.id.bg_follow_us).getLayoutParams();
        bgFollowUsLayoutParam.height = scaleDimension(344);
        bgFollowUsLayoutParam.width = scaleDimension(344);
        bgFollowUsLayoutParam.width = bgFollowUsLayoutParam.width * 500 / 344;

        ConstraintLayout.LayoutParams btnInstaLayoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.btn_insta).getLayoutParams();
        btnInstaLayoutParams.width = scaleDimension(52);
        btnInstaLayoutParams.height = scaleDimension(52);
        btnInstaLayoutParams.width = btnInstaLayoutParams.width * 45 / 52;

        ConstraintLayout.LayoutParams btnFbLayoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.btn_fb).getLayoutParams();
        btnFbLayoutParams.width = scaleDimension(52);
        btnFbLayoutParams.height = scaleDimension(52);
        btnFbLayoutParams.width = btnFbLayoutParams.width * 45 / 52;

        ConstraintLayout.LayoutParams checkBoxLayoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.CheckBox).getLayoutParams();
        checkBoxLayoutParams.width = scaleDimension(25);
        checkBoxLayoutParams.height = scaleDimension(25);

        TextView btnCloseCard = findViewById(R.id.btnClose);
        ConstraintLayout.LayoutParams close_btnLayoutParams = (ConstraintLayout.LayoutParams) btnCloseCard.getLayoutParams();
        close_btnLayoutParams.width = scaleDimension(50);
        close_btnLayoutParams.height = scaleDimension(50);
        // Close width follows its height: 100 px gives 260 px at the example scale.
        close_btnLayoutParams.width = close_btnLayoutParams.height * 130 / 50;
        btnCloseCard.setTypeface(GamePreferences.getInstance().fontNormal);
        btnCloseCard.setPadding(0, 0, 0, scaleDimension(2));
        btnCloseCard.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(25));

        // Same show sequence as DailyBonusPopup.showDialog: shown while not focusable, given the
        // activity's system UI visibility, then made focusable.
        if (!activity.isFinishing() && !isShowing()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Returns true if an app is not installed on the device.
     */
    public boolean isAppNotInstalled(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Only NameNotFoundException, thrown when the package is not found, counts as not
            // installed.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * Returns this for chaining. The close button uses dismiss(), which does not fire the cancel
     * listener set below, so onDismiss runs once per close either way.
     */
    public FollowUsDialog setCloseListener(final DismissCallback dismissParam) {
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                if (!activity.isFinishing() && FollowUsDialog.this.isShowing()) {
                    FollowUsDialog.this.dismiss();
                }
                // onDismiss is called even when the dialog was not showing or the activity is
                // finishing.
                dismissParam.onDismiss();
            }
        });
        // The Facebook and Instagram buttons close the dialog with cancel(); the chain goes on
        // from there too.
        setOnCancelListener(dialog -> dismissParam.onDismiss());
        return this;
    }

    /**
     * Same formula as DailyBonusPopup.scaleDimension: screenHeight * size / base height, with
     * truncating integer division.
     */
    public int scaleDimension(int size) {
        GameUtils.updateScreenMetrics();
        int scaledSize = GameUtils.screenHeight * size;
        GameUtils.updateScreenMetrics();
        return scaledSize / GameUtils.getBaseHeight();
    }

    public void setImmersiveMode() {
        if (Build.VERSION.SDK_INT >= 19) {
            // Unlike DailyBonusPopup, the flag value goes on the dialog's own decor view, and the
            // listener below does not reapply the cutout mode.
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(5894);
                            }
                        }
                    });

            if (Build.VERSION.SDK_INT >= 28) {
                getWindow().getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks within 800 ms of the last accepted one are dropped and do not move the window:
        // accepted at 1000 ms, a click at 1500 is ignored and one at 1900 goes through.
        if (SystemClock.elapsedRealtime() - this.mLastClickTime < 800) {
            return;
        }
        this.mLastClickTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(activity.getApplicationContext()).playSound(SoundManager.buttonClickSound);

        if (v == findViewById(R.id.btn_fb)) {
            openFacebook();
            cancel();
        } else if (v == findViewById(R.id.btn_insta)) {
            openAppLink("https://www.instagram.com/example_games", "com.instagram.android");
            cancel();
        }
    }
}
