/*
 * Shows the game's settings panel: onCreate picks a theme overlay by API level, inflates the
 * layout, sizes every view in proportion to screen height, then binds listeners and shows the
 * stored preferences. Tapping a toggle row flips one GamePreferences flag and swaps its icon; the
 * CheckBox icons themselves write the same flags through settingsToggleListener. The link buttons
 * open a feedback email, the help screen, the privacy policy or the store page. A shared
 * lastClickTime throttles those link buttons, and close finishes the panel with a slide-out
 * animation.
 */
package com.dorlario.twentynine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import utility.GamePreferences;
import utility.SoundManager;

public class Setting extends BaseActivity implements View.OnClickListener {

    /**
     * Passing 0 as the enter animation leaves the screen underneath without an animation, while
     * this panel plays out_updownanim as it leaves; the call follows finish so that it applies to
     * this exit.
     */
    private void exitWithAnimation() {
        finish();
        overridePendingTransition(0, R.anim.out_updownanim);
    }

    /**
     * Builds the feedback email in one of two ways chosen by API level. Below KitKat it sends
     * ACTION_SEND through a chooser; from KitKat on it uses ACTION_SENDTO with a mailto URI, so
     * only apps registered for mailto can handle it. In both branches, when no activity accepts
     * the intent, a short toast replaces the crash that ActivityNotFoundException would cause.
     */
    private void sendFeedbackEmail() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type steers the chooser toward email apps rather than every share
            // target.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@game.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "29 Card For Android v - 1.2");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            try {
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // The subject goes through Uri.encode so its spaces survive inside the query string,
            // for example "29 Card" becomes "29%20Card"; cc and body are appended empty.
            String uriText = "mailto:support@game.example" + "?cc=" + "" + "&subject=" + Uri.encode(
                    "29 Card For Android v - 1.2") + "&body=" + "";
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(uriText));
            try {
                startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Help opens on top of this panel, which stays in the back stack, so leaving help comes back
     * here; both directions use the up-down animations.
     */
    private void openHelp() {
        startActivity(new Intent(Setting.this, HelpActivity.class));
        overridePendingTransition(R.anim.in_updownanim, R.anim.out_updownanim);
    }

    /**
     * Unlike help, this hands the URL to whatever handles ACTION_VIEW and then finishes the panel,
     * so leaving the viewer returns to the screen below settings.
     */
    private void openPrivacyPolicy() {
        startActivity(
                new Intent("android.intent.action.VIEW", Uri.parse("https://www.policy.example/privacypolicy.html")));
        finish();
    }

    /**
     * Each icon must read the same preference that its row's click handler in onClick writes. The
     * pairs are btnSound with SoundEnabled, btnVibrate with VibrationEnabled, btnNotification
     * with NotificationEnabled, and btnMusic with MusicEnabled.
     */
    private void bindButtons() {
        // Every row and button listed here goes to onClick, which dispatches on the view id.
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.linSound).setOnClickListener(this);
        findViewById(R.id.linMusic).setOnClickListener(this);
        findViewById(R.id.linNotification).setOnClickListener(this);
        findViewById(R.id.linVibrate).setOnClickListener(this);
        findViewById(R.id.btnRateUs).setOnClickListener(this);
        findViewById(R.id.btnHelp).setOnClickListener(this);
        findViewById(R.id.btnFeedBack).setOnClickListener(this);
        findViewById(R.id.btnPrivacyPolicy).setOnClickListener(this);

        // The starting icons come from the stored flags; onClick swaps the same drawable pairs
        // when a row is tapped.
        findViewById(R.id.btnSound)
                .setBackgroundResource(GamePreferences.isSoundEnabled() ? R.drawable.icn_sound_on : R.drawable.icn_sound_off);
        findViewById(R.id.btnVibrate)
                .setBackgroundResource(GamePreferences.isVibrationEnabled() ? R.drawable.icn_vibrate_on : R.drawable.icn_vibrate_off);
        findViewById(R.id.btnNotification)
                .setBackgroundResource(
                        GamePreferences.isNotificationEnabled() ? R.drawable.icn_notification_on : R.drawable.icn_notification_off);
        findViewById(R.id.btnMusic)
                .setBackgroundResource(GamePreferences.isMusicEnabled() ? R.drawable.icn_music_on : R.drawable.icn_music_off);

        // The icons are CheckBoxes that mirror the stored values; the listener is attached after
        // the states are set, so setting them stores nothing.
        ((CompoundButton) findViewById(R.id.btnSound)).setChecked(GamePreferences.isSoundEnabled());
        ((CompoundButton) findViewById(R.id.btnVibrate)).setChecked(GamePreferences.isVibrationEnabled());
        ((CompoundButton) findViewById(R.id.btnNotification)).setChecked(GamePreferences.isNotificationEnabled());
        ((CompoundButton) findViewById(R.id.btnMusic)).setChecked(GamePreferences.isMusicEnabled());
        ((CompoundButton) findViewById(R.id.btnSound)).setOnCheckedChangeListener(settingsToggleListener);
        ((CompoundButton) findViewById(R.id.btnVibrate)).setOnCheckedChangeListener(settingsToggleListener);
        ((CompoundButton) findViewById(R.id.btnNotification)).setOnCheckedChangeListener(settingsToggleListener);
        ((CompoundButton) findViewById(R.id.btnMusic)).setOnCheckedChangeListener(settingsToggleListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme overlays are applied before super.onCreate and setContentView so the window
        // and the inflated views pick them up: O and later get Transparent11, API 19 and 20 get
        // the platform translucent fullscreen theme, and other levels keep the manifest theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Both calls use findViewById on activity_setting, so they must come after setContentView
        // or every lookup returns null.
        layoutViews();
        bindButtons();
    }

    /**
     * Each block scales one base design value with scaleByHeight, then derives the other sizes by
     * multiplying by the design value and dividing by the base, so proportions hold on any screen
     * height. Integer division truncates, so a derived size can be a pixel short. The
     * layout-params casts fix which parent type each view must have in activity_setting.
     */
    private void layoutViews() {
        int i;
        int i2;
        int scale = BaseActivity.scaleByHeight(306);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.frmMain).getLayoutParams();
        layoutParams.height = scale;
        // Keeps the 540:306 panel aspect. If scaleByHeight(306) returns 612, the width is 1080.
        layoutParams.width = (scale * 540) / 306;
        i = BaseActivity.scaleByHeight(220);
        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.linData).getLayoutParams();
        layoutParams.height = i;
        // linData keeps 430:220; if scaleByHeight(220) is 440, the width is 860, the top margin 24
        // and the left margin 46.
        layoutParams.width = (i * 430) / 220;
        i2 = (i * 12) / 220;
        layoutParams.topMargin = i2;
        i = (i * 23) / 220;
        layoutParams.leftMargin = i;
        i2 = BaseActivity.scaleByHeight(44);
        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        layoutParams.height = i2;
        layoutParams.width = (i2 * 35) / 44;
        layoutParams.topMargin = (i2 * 33) / 44;
        // The right margin is a negative i2/44 pixels, rounded toward zero; for i2 = 88 it is -2.
        layoutParams.rightMargin = (i2 * -1) / 44;
        i = BaseActivity.scaleByHeight(63);
        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.img_profile).getLayoutParams();
        layoutParams.height = i;
        layoutParams.width = (i * 82) / 63;
        i2 = (i * 35) / 63;
        layoutParams.leftMargin = i2;
        i2 = (i * 15) / 63;
        layoutParams.bottomMargin = i2;
        int scale22 = BaseActivity.scaleByHeight(25);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.imgTitle).getLayoutParams();
        // The title margins scale from a 25-unit base: with scaleByHeight(25) = 50, the left
        // margin is 100 and the top margin 26.
        layoutParams2.leftMargin = (50 * scale22) / 25;
        layoutParams2.topMargin = (13 * scale22) / 25;
        applyTitleStyle((TextView) findViewById(R.id.imgTitle), 30);


        scale = BaseActivity.scaleByHeight(73);
        // The toggle rows take ConstraintLayout.LayoutParams, so each row must be a direct child
        // of a ConstraintLayout or the cast throws ClassCastException. Each row is 92:73, and this
        // block repeats for music, notification and vibrate.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.linSound).getLayoutParams();
        marginLayoutParams.height = scale;
        marginLayoutParams.width = (scale * 92) / 73;
        applyTextStyle((TextView) findViewById(R.id.tvSound), 12);

        i2 = BaseActivity.scaleByHeight(40);
        // Each toggle icon is square and takes LinearLayout.LayoutParams, so it must sit inside a
        // LinearLayout, here its row.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.btnSound).getLayoutParams();
        layoutParams1.width = i2;
        layoutParams1.height = i2;

        scale = BaseActivity.scaleByHeight(73);
        marginLayoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.linMusic).getLayoutParams();
        marginLayoutParams.height = scale;
        marginLayoutParams.width = (scale * 92) / 73;
        applyTextStyle((TextView) findViewById(R.id.tvMusic), 12);

        i2 = BaseActivity.scaleByHeight(40);
        layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.btnMusic).getLayoutParams();
        layoutParams1.width = i2;
        layoutParams1.height = i2;

        scale = BaseActivity.scaleByHeight(73);
        marginLayoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.linNotification).getLayoutParams();
        marginLayoutParams.height = scale;
        marginLayoutParams.width = (scale * 92) / 73;
        applyTextStyle((TextView) findViewById(R.id.tvNotification), 12);

        i2 = BaseActivity.scaleByHeight(40);
        layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.btnNotification).getLayoutParams();
        layoutParams1.width = i2;
        layoutParams1.height = i2;

        scale = BaseActivity.scaleByHeight(73);
        marginLayoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.linVibrate).getLayoutParams();
        marginLayoutParams.height = scale;
        marginLayoutParams.width = (scale * 92) / 73;
        applyTextStyle((TextView) findViewById(R.id.tvVibrate), 12);

        i2 = BaseActivity.scaleByHeight(40);
        layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.btnVibrate).getLayoutParams();
        layoutParams1.width = i2;
        layoutParams1.height = i2;

        scale = BaseActivity.scaleByHeight(45);
        marginLayoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.btnRateUs).getLayoutParams();
        marginLayoutParams.height = scale;
        // The four link buttons share a 171:45 shape; with scaleByHeight(45) = 90, the width is
        // 342. The bottom padding scales from 2 units.
        marginLayoutParams.width = (scale * 171) / 45;
        findViewById(R.id.btnRateUs).setPadding(0, 0, 0, BaseActivity.scaleByHeight(2));
        applyTextStyle((TextView) findViewById(R.id.tvRateUs), 18);

        i = BaseActivity.scaleByHeight(25);
        layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.ivRateUs).getLayoutParams();
        layoutParams1.width = i;
        layoutParams1.height = i;
        // Each link icon is square, with margins of 3/25 and 1/25 of its side; for a 50-pixel icon
        // they are 6 and 2.
        layoutParams1.rightMargin = (i * 3) / 25;
        layoutParams1.bottomMargin = (i * 1) / 25;

        scale = BaseActivity.scaleByHeight(45);
        marginLayoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.btnHelp).getLayoutParams();
        marginLayoutParams.height = scale;
        marginLayoutParams.width = (scale * 171) / 45;
        findViewById(R.id.btnHelp).setPadding(0, 0, 0, BaseActivity.scaleByHeight(2));
        applyTextStyle((TextView) findViewById(R.id.tvHelp), 18);

        i = BaseActivity.scaleByHeight(25);
        layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.ivHelp).getLayoutParams();
        layoutParams1.width = i;
        layoutParams1.height = i;
        layoutParams1.rightMargin = (i * 3) / 25;
        layoutParams1.bottomMargin = (i * 1) / 25;

        scale = BaseActivity.scaleByHeight(45);
        marginLayoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.btnFeedBack).getLayoutParams();
        marginLayoutParams.height = scale;
        marginLayoutParams.width = (scale * 171) / 45;
        findViewById(R.id.btnFeedBack).setPadding(0, 0, 0, BaseActivity.scaleByHeight(2));
        applyTextStyle((TextView) findViewById(R.id.tvFeedBack), 18);

        i = BaseActivity.scaleByHeight(25);
        layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.ivFeedBack).getLayoutParams();
        layoutParams1.width = i;
        layoutParams1.height = i;
        layoutParams1.rightMargin = (i * 3) / 25;
        layoutParams1.bottomMargin = (i * 1) / 25;

        scale = BaseActivity.scaleByHeight(45);
        marginLayoutParams = (ConstraintLayout.LayoutParams) findViewById(R.id.btnPrivacyPolicy).getLayoutParams();
        marginLayoutParams.height = scale;
        marginLayoutParams.width = (scale * 171) / 45;
        findViewById(R.id.btnPrivacyPolicy).setPadding(0, 0, 0, BaseActivity.scaleByHeight(2));
        applyTextStyle((TextView) findViewById(R.id.tvPrivacyPolicy), 18);

        i = BaseActivity.scaleByHeight(25);
        layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.ivPrivacyPolicy).getLayoutParams();
        layoutParams1.width = i;
        layoutParams1.height = i;
        layoutParams1.rightMargin = (i * 3) / 25;
        layoutParams1.bottomMargin = (i * 1) / 25;
    }

    /**
     * Handles the CheckBox side of the four toggles. It fires on user taps and on any setChecked
     * call made after bindButtons attaches it, and it stores isChecked into the preference
     * matching the id. Unlike the row branches in onClick, it does not swap the icon background
     * and does not pause or resume the background music.
     */
    CompoundButton.OnCheckedChangeListener settingsToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The click sound plays before the id check, so it plays for any button that has this
            // listener.
            playSoundEffect(SoundManager.buttonClickSound);
            if (buttonView.getId() == R.id.btnSound) {
                GamePreferences.setSoundEnabled(isChecked);
            } else if (buttonView.getId() == R.id.btnMusic) {
                GamePreferences.setMusicEnabled(isChecked);
            } else if (buttonView.getId() == R.id.btnNotification) {
                GamePreferences.setNotificationEnabled(isChecked);
            } else if (buttonView.getId() == R.id.btnVibrate) {
                GamePreferences.setVibrationEnabled(isChecked);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The sound plays for every click, including link taps that the 600 ms guard below then
        // ignores.
        playSoundEffect(SoundManager.buttonClickSound);
        if (v.getId() == R.id.btnClose) {
            exitWithAnimation();
        } else if (v.getId() == R.id.linSound) {
            // Each toggle row reads the stored flag and writes its opposite, so the stored value
            // decides the outcome, not the CheckBox's checked state. The icon is then swapped to
            // match the new value.
            if (GamePreferences.isSoundEnabled()) {
                GamePreferences.setSoundEnabled(false);
                findViewById(R.id.btnSound).setBackgroundResource(R.drawable.icn_sound_off);
            } else {
                GamePreferences.setSoundEnabled(true);
                findViewById(R.id.btnSound).setBackgroundResource(R.drawable.icn_sound_on);
            }
        } else if (v.getId() == R.id.linMusic) {
            if (GamePreferences.isMusicEnabled()) {
                GamePreferences.setMusicEnabled(false);
                // Music is the only toggle with an immediate effect: the SoundManager singleton
                // pauses or resumes the background music at once, instead of waiting for the next
                // time the preference is read.
                SoundManager.getInstance(this).pauseBackgroundMusic();
                findViewById(R.id.btnMusic).setBackgroundResource(R.drawable.icn_music_off);
            } else {
                GamePreferences.setMusicEnabled(true);
                SoundManager.getInstance(this).resumeBackgroundMusic();
                findViewById(R.id.btnMusic).setBackgroundResource(R.drawable.icn_music_on);
            }
        } else if (v.getId() == R.id.linNotification) {
            if (GamePreferences.isNotificationEnabled()) {
                GamePreferences.setNotificationEnabled(false);
                findViewById(R.id.btnNotification).setBackgroundResource(R.drawable.icn_notification_off);
            } else {
                GamePreferences.setNotificationEnabled(true);
                findViewById(R.id.btnNotification).setBackgroundResource(R.drawable.icn_notification_on);
            }
        } else if (v.getId() == R.id.linVibrate) {
            if (GamePreferences.isVibrationEnabled()) {
                GamePreferences.setVibrationEnabled(false);
                findViewById(R.id.btnVibrate).setBackgroundResource(R.drawable.icn_vibrate_off);
            } else {
                GamePreferences.setVibrationEnabled(true);
                findViewById(R.id.btnVibrate).setBackgroundResource(R.drawable.icn_vibrate_on);
            }
        } else if (v.getId() == R.id.btnFeedBack) {
            // mis-clicking prevention, using threshold of 600 ms
            if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                return;
            }
            // lastClickTime is shared by Feedback, Privacy Policy, Help and Rate Us. A tap on any
            // of them within 600 ms of another is ignored.
            lastClickTime = SystemClock.elapsedRealtime();
            sendFeedbackEmail();
        } else if (v.getId() == R.id.btnPrivacyPolicy) {
            // mis-clicking prevention, using threshold of 600 ms
            if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                return;
            }
            // The time is stored before the action starts, so a second tap while the policy page
            // is opening falls inside the 600 ms window.
            lastClickTime = SystemClock.elapsedRealtime();
            openPrivacyPolicy();
        } else if (v.getId() == R.id.btnHelp) {
            // mis-clicking prevention, using threshold of 600 ms
            if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            openHelp();
        } else if (v.getId() == R.id.btnRateUs) {
            // mis-clicking prevention, using threshold of 600 ms
            if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            try {
                // Rate Us tries the market: scheme first. If no app handles it, the fallback opens
                // the web store page for the same package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException ignored) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "http://play.google.com/store/apps/details?id=" + getPackageName())));
            }

        }
    }
}
