/*
 * Runs the card game's home screen. It sizes every view from the screen height and shows the
 * player's name, level, coins, diamonds and reward badges. It also lets the player pick a bet on a
 * slider before starting a game, which needs four times that bet. onCreate builds the screen and
 * then starts a chain of popups, where each popup's close callback opens the next: daily bonus,
 * rate prompt, low-coin offers and lucky bonus. Public static flags carry requests into the
 * activity, and onResume and checkPendingPopups read and clear them to show result, ad and reward
 * dialogs. Coins are credited only at the end of showCoinFlyAnimation; alongside, the screen keeps
 * three daily notification alarms, a flexible in-app update, a focus-driven native ad and a shared
 * message handler.
 */
package com.dorlario.twentynine;

import CyreNo.AdCallback;
import CyreNo.AdsListener;
import CyreNo.LeaderboardLogin;

import Popups.AlertPopup;
import Popups.CoinsConverterDialog;
import Popups.CollectionDialog;
import Popups.DailyBonusPopup;
import Popups.DismissCallback;
import Popups.FollowUsDialog;
import Popups.FreeCoinDialog;
import Popups.InviteFriendPopup;
import Popups.MoreGamesPopup;
import Popups.RemoveAdsDialog;
import Popups.RemoveAdsPopup;
import Popups.WinLoseDialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ironsource.mediationsdk.IronSource;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.Random;

import utility.AchievementType;
import utility.Callback;
import utility.GameNotification;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.PrefKeys;
import utility.QuestType;
import utility.SoundManager;
import utility.UnlockNotifier;

/**
 * All buttons, both currency counters and the bet-room controls go through onClick, which the
 * activity itself implements. Only the profile picture uses a touch listener instead, so that it
 * can show a pressed tint while held.
 */
public class HomeScreen extends BaseActivity implements View.OnClickListener {
    /**
     * Static so it can be reached without an instance of the screen. createMessageHandler assigns
     * it in onCreate, and each what code starts one action there. It is null until then, which the
     * offerwall button checks before posting.
     */
    public static Handler messageHandler;
    /**
     * Request code handed to the flexible update flow in checkInAppUpdate, so the result of that
     * flow can be told apart from the other request codes.
     */
    private static int IN_APP_UPDATE_REQUEST_CODE = 100;
    /**
     * Created in checkInAppUpdate, and only on API 21 and above, so it can stay null; onStop
     * checks for that before unregistering the listener.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Registered in checkInAppUpdate and unregistered in onStop. Each state change is logged, and
     * when the reported install status equals 11, installUpdate asks the manager to complete the
     * update.
     */
    private final InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            Log.d("inappupdate", "onStateUpdate: " + state.installStatus());
            if (state.installStatus() == 11) {
                installUpdate();
            }

        }
    };
    /**
     * Bet in coins for the next game. The slider sets it from betValues, animateRoomIn resets it
     * to the first entry (100), and the playroom button reads it for both the balance check and
     * the game intent.
     */
    long selectedBet;
    /**
     * Replaced in applyBootLayout by the 14 coin images, in the order they appear as the bet
     * rises. Until then its entries are null, so the slider and animateRoomIn rely on
     * applyBootLayout having run first.
     */
    ImageView[] sliderImages = new ImageView[14];
    /**
     * The ad currently shown in the home screen's ad frame. It is set when a load finishes and
     * destroyed when the window loses focus or when ads are off.
     */
    private NativeAd nativeAd = null;
    /**
     * Created in initServices and used for the delayed sign-in in onCreate, score submission on
     * message 4, the leaderboard button and sign-in results in onActivityResult.
     */
    LeaderboardLogin leaderboardManager;
    /**
     * Kept so that showLuckyBonus can dismiss a lucky-bonus dialog that is still open before it
     * creates a new one, so two never stack.
     */
    CollectionDialog luckyDialog;
    /**
     * Tints the profile picture while it is pressed and opens UserProfile when it is released.
     */
    private final View.OnTouchListener profileTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The cast and colour lookup sit in try blocks, so a failure only prints a
                    // stack trace and the rest of the gesture still runs.
                    try {
                        ((ImageView) v).setColorFilter(getResources().getColor(R.color.clickTransparent), PorterDuff.Mode.SRC_ATOP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    try {
                        ((ImageView) v).clearColorFilter();
                        // A release within 1000 ms of the last accepted click is ignored. The tint
                        // has already been cleared on the line before, so the picture never stays
                        // tinted.
                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                            return false;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        playSoundEffect(SoundManager.buttonClickSound);
                        // The view is compared with ivUserProfile, so the profile screen opens
                        // only when the listener is attached to that view.
                        if (v == findViewById(R.id.ivUserProfile)) {
                            Intent intent = new Intent(HomeScreen.this, UserProfile.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_updownanim, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    try {
                        ((ImageView) v).clearColorFilter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

            // Returning true, above all for ACTION_DOWN, keeps the later UP and CANCEL events of
            // the same gesture coming to this listener.
            return true;
        }
    };
    /**
     * Counts down the free-coins cooldown. startFreeCoinsTimer cancels the old one before creating
     * a new one, so at most one runs at a time.
     */
    private CountDownTimer freeCoinTimer;
    /**
     * The last free-coins dialog, opened either by the free-coins button or at the end of the
     * low-coin chain.
     */
    FreeCoinDialog freeCoinsPopup;
    /**
     * The 40 bet steps of the slider, indexes 0 to 39, in rising order. The slider's maximum is
     * length - 1, so each position maps to exactly one entry: position 0 gives 100 and position 39
     * gives 10,000,000.
     */
    long[] betValues = {100L, 200, 300, 500, 600, 800, 1000, 1500, 1600, 1800, 2000, 2500, 3000,
            4000, 4500, 5000, 7000, 8000, 9000, 10000, 15000, 20000, 22000, 25000, 30000, 40000,
            45000, 50000, 70000, 80000, 90000, 100000, 200000, 400000, 500000, 1000000, 2000000, 3000000,
            5000000, 10000000};

    /**
     * The win or lose dialog that onResume opens for a non-zero game result.
     */
    private WinLoseDialog bonusPopup;
    /**
     * True only right after advanceRateCounter has shown the rate dialog. onCreate and the
     * daily-bonus collect callbacks use it to choose the next step of the popup chain.
     */
    public boolean isRateDue;
    /**
     * Set by checkDailyReward whenever the bonus popup opens. onCreate then skips the rate and
     * low-coin steps, because the popup's collect callbacks carry the chain on.
     */
    public boolean isDailyRewardPending;

    /**
     * Makes the next onResume show the result stored in GameUtils.pendingReward; the flag is
     * cleared there before the result is used, so it runs once.
     */
    public static boolean pendingRewardCheck;
    /**
     * Asks onResume to show an extra WinLoseDialog with amount 0 before the interstitial; it is
     * cleared when that dialog is created.
     */
    public static boolean pendingInterstitial;
    /**
     * Makes checkPendingPopups offer the follow-us dialog once, and only if the player has not
     * followed yet.
     */
    public static boolean pendingFollowUsDialog;
    /**
     * Together with the saved lucky-bonus flag, makes the popup chains end with showLuckyBonus.
     * Claiming the bonus clears both flags.
     */
    public static boolean pendingLuckyBonus;
    /**
     * Set by the store buttons, the shop button and the special-offer popup's close. The next
     * onResume clears it and offers the watch-ad dialog.
     */
    public static boolean returningFromStore;
    /**
     * Makes the next onResume show one interstitial with nothing chained after it.
     */
    public static boolean pendingAdRefresh;
    /**
     * Frame animation drawn behind the ring image, taken from the view's background in
     * startRingAnimation.
     */
    private AnimationDrawable ringAnimation;

    /**
     * Counts rewards that are reached but not yet collected and shows each count on its badge,
     * hiding a badge at zero. Example: achievements at 10/10 uncollected, 10/10 collected and 3/5
     * give an achievement badge of 1.
     */
    private void updateBadgeCounts() {
        int a = 0;
        int d = 0;
        for (int i = 0; i < AchievementType.values().length; i++) {
            if (GamePreferences.getProgress(AchievementType.values()[i].key) >= AchievementType.values()[i].target && !GamePreferences.isCollected(AchievementType.values()[i].key))
                a++;
        }
        if (a > 0) {
            findViewById(R.id.tvAchievement).setVisibility(View.VISIBLE);
            ((TextView) (findViewById(R.id.tvAchievement))).setText(String.valueOf(a));
        } else {
            findViewById(R.id.tvAchievement).setVisibility(View.GONE);
        }

        // Every QuestType entry counts toward the daily quests badge. resetQuestProgress also
        // resets all of them. q_CompleteAll, the last entry, stores no progress: as on the quest
        // screen, its progress is the number of quests before it that reached their target.
        int done = 0;
        for (int i = 0; i < QuestType.values().length; i++) {
            int progress = QuestType.values()[i] == QuestType.q_CompleteAll ? done : GamePreferences.getProgress(QuestType.values()[i].key);
            if (progress >= QuestType.values()[i].target) {
                done++;
                if (!GamePreferences.isCollected(QuestType.values()[i].key))
                    d++;
            }
        }
        if (d > 0) {
            findViewById(R.id.tvDailyQuests).setVisibility(View.VISIBLE);
            ((TextView) (findViewById(R.id.tvDailyQuests))).setText(String.valueOf(d));
        } else {
            findViewById(R.id.tvDailyQuests).setVisibility(View.GONE);
        }
    }

    /**
     * While the game is unrated, the rate prompt comes on every sixth call: the counter goes 0 to
     * 5, and the call that finds 5 shows the dialog and resets it to 0. Once rated, a call that
     * finds 5 raises it to 6, and from then on this method only raises it.
     */
    private void advanceRateCounter() {
        if (GamePreferences.getRateCounter() == 5 && !GamePreferences.isRated()) {
            // Both of the dialog's buttons go on to checkLowCoinsPopup, so the chain goes on from
            // the dialog rather than from here.
            showRateDialog(this, false);
            GamePreferences.setRateCounter(0);
            isRateDue = true;
        } else {
            GamePreferences.setRateCounter(GamePreferences.getRateCounter() + 1);
            isRateDue = false;
        }
    }

    /**
     * Decides on each launch whether today's daily bonus is due. On a new day it resets the streak
     * if a day was skipped, marks the bonus pending, shows the popup and clears all quest
     * progress.
     */
    private void checkDailyReward() {
        Calendar c = Calendar.getInstance();
        // A bonus still pending on the same date is shown again and the rest is skipped.
        // Streak, quest progress and the new-day flag are left untouched.
        if (GamePreferences.isDailyBonusPending() && GamePreferences.getDailyBonusDay() == c.get(Calendar.DAY_OF_MONTH)
                && GamePreferences.getDailyBonusMonth() == c.get(Calendar.MONTH) && GamePreferences.getDailyBonusYear() == c.get(Calendar.YEAR)) {
            showDailyReward();
            isDailyRewardPending = true;
            return;
        }
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
        int pDay = GamePreferences.getDailyBonusDay();
        int pMonth = GamePreferences.getDailyBonusMonth();
        int pYear = GamePreferences.getDailyBonusYear();
        int pDayOfYear = GamePreferences.getLastDayOfYear();
        // Today's day of year is saved at once, but the checks below use pDayOfYear, which was
        // read before this write. They still compare today with the previous launch.
        GamePreferences.setLastDayOfYear(dayOfYear);

        // The streak flag is cleared when today is exactly one day after the stored day of year.
        // In this class it is only ever cleared, never set.
        if (dayOfYear == pDayOfYear + 1 && GamePreferences.isStreakFlagSet())
            GamePreferences.setStreakFlag(false);
        if (!((dayOfYear == pDayOfYear) && (c.getActualMaximum(Calendar.DAY_OF_YEAR) == pDayOfYear) && (dayOfYear == 1)) && !GamePreferences.isStreakFlagSet())
            GamePreferences.setYearWrapFlag(false);

        // While the daily reward is locked, no bonus is offered, the streak is left alone and no
        // quest progress is reset.
        if (!GamePreferences.isDailyRewardLocked()) {
            // a later day, month or year than the one last stored
            if (((day > pDay && (month == pMonth) && (year == pYear)) ||
                    ((day > pDay || day <= pDay) && (month > pMonth) && (year == pYear)) ||
                    ((day > pDay || day <= pDay) && (((month < pMonth) || (month >= pMonth))) && (year > pYear)))) {
                // Example with month indexes as Calendar gives them: stored day 28 of month 1 and
                // today day 3 of month 2 in the same year pass the second clause. A stored date
                // later than today passes none of the three clauses, so no bonus is given.
                GamePreferences.setNewDayBonus(true);
                // The streak survives only across consecutive days: today is one past the stored
                // day of year, or the stored day is the last day of the year before (365 or 366)
                // and today is day 1. A gap, e.g. stored 40 and today 43, resets the streak to 0
                // before the popup reads it.
                Calendar lastYear = (Calendar) c.clone();
                lastYear.add(Calendar.YEAR, -1);
                // With a leap year before, stored 366 and today 1 keep the streak. Stored 365 and
                // today 1 reset it, because day 366 was skipped.
                if (!(dayOfYear == pDayOfYear + 1) && !((lastYear.getActualMaximum(Calendar.DAY_OF_YEAR) == pDayOfYear) && (dayOfYear == 1))) {
                    GamePreferences.setDailyStreak(0);
                }
                // Pending is saved before the popup opens. If the app closes before the bonus is
                // collected, the next launch on the same date shows it again through the first
                // check in this method.
                GamePreferences.setDailyBonusPending(true);
                showDailyReward();
                isDailyRewardPending = true;
                // Quest progress starts again on every day that grants a new bonus.
                resetQuestProgress();
            } else {
                isDailyRewardPending = false;
            }
        } else {
            isDailyRewardPending = false;
        }
    }

    /**
     * Sizes the top bar, quick buttons, badges, footer and room buttons in pixels, mostly as a
     * base height from scaleByHeight times a design ratio with integer division. Example: if
     * scaleByHeight(54) were 108, the profile panel would be 108 * 133 / 54 = 266 wide.
     */
    private void applyLayoutSizes() {
        ((LinearLayout.LayoutParams) findViewById(R.id.linProfileBg).getLayoutParams()).width = scaleByHeight(54) * (133) / 54;
        ((LinearLayout.LayoutParams) findViewById(R.id.linProfileBg).getLayoutParams()).height = scaleByHeight(54);
        ((LinearLayout.LayoutParams) findViewById(R.id.linProfileBg).getLayoutParams()).leftMargin = scaleByHeight(54) * (10) / 54;
        ((FrameLayout.LayoutParams) findViewById(R.id.ivUserProfile).getLayoutParams()).width = scaleByHeight(42);
        ((FrameLayout.LayoutParams) findViewById(R.id.ivUserProfile).getLayoutParams()).height = scaleByHeight(42);
        ((FrameLayout.LayoutParams) findViewById(R.id.ivUserProfile).getLayoutParams()).leftMargin = scaleByHeight(42) * (6) / 42;
        ((LinearLayout.LayoutParams) findViewById(R.id.tvUserName).getLayoutParams()).height = scaleByHeight(17);
        ((LinearLayout.LayoutParams) findViewById(R.id.tvUserName).getLayoutParams()).width = scaleByHeight(17) * (70) / 17;
        ((LinearLayout.LayoutParams) findViewById(R.id.tvUserName).getLayoutParams()).rightMargin = scaleByHeight(17) * (9) / 17;
        applyTextStyle((TextView) findViewById(R.id.tvUserName), 12);
        ((LinearLayout.LayoutParams) findViewById(R.id.tvLevel).getLayoutParams()).rightMargin = scaleByWidth(8);
        applyTextStyle((TextView) findViewById(R.id.tvLevel), 10);
        ((LinearLayout.LayoutParams) findViewById(R.id.progressLevel).getLayoutParams()).height = scaleByHeight(10);
        ((LinearLayout.LayoutParams) findViewById(R.id.progressLevel).getLayoutParams()).width = scaleByHeight(10) * (70) / 10;
        ((LinearLayout.LayoutParams) findViewById(R.id.progressLevel).getLayoutParams()).bottomMargin = ((LinearLayout.LayoutParams) findViewById(R.id.progressLevel).getLayoutParams()).topMargin = scaleByHeight(10) * (3) / 10;
        ((LinearLayout.LayoutParams) findViewById(R.id.progressLevel).getLayoutParams()).rightMargin = scaleByHeight(10) * (7) / 10;

        ((LinearLayout.LayoutParams) findViewById(R.id.tvCoin).getLayoutParams()).height = scaleByHeight(45);
        ((LinearLayout.LayoutParams) findViewById(R.id.tvCoin).getLayoutParams()).width = scaleByHeight(45) * (145) / 45;
        ((LinearLayout.LayoutParams) findViewById(R.id.tvCoin).getLayoutParams()).topMargin = scaleByHeight(45) * (1) / 45;
        findViewById(R.id.tvCoin).setPadding(scaleByHeight(38), 0, scaleByHeight(35), scaleByHeight(4));
        applyTextStyle((TextView) findViewById(R.id.tvCoin), 16);

        ((LinearLayout.LayoutParams) findViewById(R.id.tvDiam).getLayoutParams()).height = scaleByHeight(42);
        ((LinearLayout.LayoutParams) findViewById(R.id.tvDiam).getLayoutParams()).width = scaleByHeight(42) * (145) / 42;
        findViewById(R.id.tvDiam).setPadding(scaleByHeight(31), 0, scaleByHeight(31), 0);
        applyTextStyle((TextView) findViewById(R.id.tvDiam), 16);

        ((LinearLayout.LayoutParams) findViewById(R.id.btnLeaderboard).getLayoutParams()).width = (scaleByHeight(41));
        ((LinearLayout.LayoutParams) findViewById(R.id.btnLeaderboard).getLayoutParams()).height = (scaleByHeight(41));
        applyTextStyle((TextView) findViewById(R.id.txtLeader), 11);

        ((LinearLayout.LayoutParams) findViewById(R.id.btninvitefriend).getLayoutParams()).width = (scaleByHeight(41));
        ((LinearLayout.LayoutParams) findViewById(R.id.btninvitefriend).getLayoutParams()).height = (scaleByHeight(41));
        applyTextStyle((TextView) findViewById(R.id.txtInvite), 11);

        ((LinearLayout.LayoutParams) findViewById(R.id.btnSettings).getLayoutParams()).width = (scaleByHeight(41));
        ((LinearLayout.LayoutParams) findViewById(R.id.btnSettings).getLayoutParams()).height = (scaleByHeight(41));
        applyTextStyle((TextView) findViewById(R.id.txtSetting), 11);

        findViewById(R.id.imgBaseFooter).getLayoutParams().height = scaleByHeight(53);
        findViewById(R.id.frmFooter).getLayoutParams().height = scaleByHeight(90);
        ((LinearLayout.LayoutParams) findViewById(R.id.frmFooter).getLayoutParams()).rightMargin = scaleByWidth(-8);
        ((LinearLayout.LayoutParams) findViewById(R.id.btnSpecialOffer).getLayoutParams()).height = scaleByHeight(67);
        ((LinearLayout.LayoutParams) findViewById(R.id.btnSpecialOffer).getLayoutParams()).width = scaleByHeight(67) * (90) / 67;
        ((LinearLayout.LayoutParams) findViewById(R.id.btnSpecialOffer).getLayoutParams()).bottomMargin = scaleByHeight(67) * (2) / 67;
        ((LinearLayout.LayoutParams) findViewById(R.id.btnSpecialOffer).getLayoutParams()).rightMargin = scaleByHeight(67) * (3) / 67;

        ((LinearLayout.LayoutParams) findViewById(R.id.frmSpiner).getLayoutParams()).height = scaleByHeight(68);
        ((LinearLayout.LayoutParams) findViewById(R.id.frmSpiner).getLayoutParams()).width = scaleByHeight(68) * (80) / 68;
        ((LinearLayout.LayoutParams) findViewById(R.id.frmSpiner).getLayoutParams()).bottomMargin = scaleByHeight(68) * (2) / 68;

        ((FrameLayout.LayoutParams) findViewById(R.id.btnSpin).getLayoutParams()).width = scaleByHeight(42);
        ((FrameLayout.LayoutParams) findViewById(R.id.btnSpin).getLayoutParams()).height = scaleByHeight(42);
        ((FrameLayout.LayoutParams) findViewById(R.id.btnSpin).getLayoutParams()).bottomMargin = (int) ((scaleByHeight(42) * 8.5) / 42);
        ((FrameLayout.LayoutParams) findViewById(R.id.btnSpin).getLayoutParams()).leftMargin = scaleByHeight(42) * (2) / 41;

        // The seven quick buttons share one square tile size. Both loops below assume that each
        // array holds exactly seven entries.
        ImageView[] quicks = new ImageView[]{
                (ImageView) findViewById(R.id.btnFreeCoins),
                (ImageView) findViewById(R.id.btnDailyQuests),
                (ImageView) findViewById(R.id.btnRateUs),
                (ImageView) findViewById(R.id.btnOfferwall),
                (ImageView) findViewById(R.id.btnAchievement),
                (ImageView) findViewById(R.id.btnShareGame),
                (ImageView) findViewById(R.id.btnMoreGame)};
        int tile = scaleByHeight(47);
        for (int i = 0; i < 7; i++) {
            ((RelativeLayout.LayoutParams) quicks[i].getLayoutParams()).width = tile;
            ((RelativeLayout.LayoutParams) quicks[i].getLayoutParams()).height = tile;
        }

        TextView[] quickTxt = new TextView[]{
                (TextView) findViewById(R.id.txtFreeCoin),
                (TextView) findViewById(R.id.txtQuest),
                (TextView) findViewById(R.id.txtRateUs),
                (TextView) findViewById(R.id.txtOfferwall),
                (TextView) findViewById(R.id.txtAchievement),
                (TextView) findViewById(R.id.txtShareGame),
                (TextView) findViewById(R.id.txtMoreGame)};
        for (int i = 0; i < 7; i++) {
            applyTextStyle(quickTxt[i], 11);
        }

        // Both badges share one size, with a width of 19/20 of their height. The negative top
        // margin of -5/20 lifts each badge by a quarter of its height above its button.
        int sc = scaleByHeight(20);
        ((RelativeLayout.LayoutParams) findViewById(R.id.tvDailyQuests).getLayoutParams()).height = sc;
        ((RelativeLayout.LayoutParams) findViewById(R.id.tvDailyQuests).getLayoutParams()).width = sc * 19 / 20;
        ((RelativeLayout.LayoutParams) findViewById(R.id.tvDailyQuests).getLayoutParams()).topMargin = sc * -5 / 20;
        applyTextStyle((TextView) findViewById(R.id.tvDailyQuests), 10);
        findViewById(R.id.tvDailyQuests).setPadding(0, 0, 0, scaleByHeight(3));

        ((RelativeLayout.LayoutParams) findViewById(R.id.tvAchievement).getLayoutParams()).height = sc;
        ((RelativeLayout.LayoutParams) findViewById(R.id.tvAchievement).getLayoutParams()).width = sc * 19 / 20;
        ((RelativeLayout.LayoutParams) findViewById(R.id.tvAchievement).getLayoutParams()).topMargin = sc * -5 / 20;
        applyTextStyle((TextView) findViewById(R.id.tvAchievement), 10);
        findViewById(R.id.tvAchievement).setPadding(0, 0, 0, scaleByHeight(3));

        // Play Now's params object is then given to Shop, Mini Game and the ad frame, so all four
        // share one size and set of margins. Changing those params later changes all four.
        int play = scaleByHeight(192);
        ((LinearLayout.LayoutParams) findViewById(R.id.btnPlayNow).getLayoutParams()).height = play;
        ((LinearLayout.LayoutParams) findViewById(R.id.btnPlayNow).getLayoutParams()).width = play * 123 / 192;
        ((LinearLayout.LayoutParams) findViewById(R.id.btnPlayNow).getLayoutParams()).setMargins(scaleByHeight(17), scaleByHeight(7), scaleByHeight(17), scaleByHeight(7));
        findViewById(R.id.btnShop).setLayoutParams(((LinearLayout.LayoutParams) findViewById(R.id.btnPlayNow).getLayoutParams()));
        findViewById(R.id.btnMiniGame).setLayoutParams(((LinearLayout.LayoutParams) findViewById(R.id.btnPlayNow).getLayoutParams()));
        findViewById(R.id.frm_adView).setLayoutParams(((LinearLayout.LayoutParams) findViewById(R.id.btnPlayNow).getLayoutParams()));


        // The ad container keeps the same 175 by 110 design ratio that populateNativeAd uses for
        // the inflated ad's main frame.
        int nativeSc = scaleByHeight(175);
        ((FrameLayout.LayoutParams) findViewById(R.id.nativAdView).getLayoutParams()).height = nativeSc;
        ((FrameLayout.LayoutParams) findViewById(R.id.nativAdView).getLayoutParams()).width = nativeSc * 110 / 175;
        ((FrameLayout.LayoutParams) findViewById(R.id.nativAdView).getLayoutParams()).bottomMargin = nativeSc * 2 / 175;
    }


    /**
     * Lays out the bet room that Play Now opens: close button, header, glows, bet note, bet value,
     * slider and thumb, play button and the 14 coin images. It then ties the slider to the coin
     * stacks and to selectedBet. animateRoomIn needs sliderImages from here.
     */
    private void applyBootLayout() {
        ((ConstraintLayout.LayoutParams) findViewById(R.id.backroom).getLayoutParams()).height = (scaleByHeight(50));
        ((ConstraintLayout.LayoutParams) findViewById(R.id.backroom).getLayoutParams()).width = (scaleByHeight(50)) * 49 / 50;
        ((ConstraintLayout.LayoutParams) findViewById(R.id.backroom).getLayoutParams()).topMargin = (scaleByHeight(50)) * 55 / 50;
        ((ConstraintLayout.LayoutParams) findViewById(R.id.backroom).getLayoutParams()).rightMargin = (scaleByHeight(50)) * 120 / 50;

        ((ConstraintLayout.LayoutParams) findViewById(R.id.txtPlayNow).getLayoutParams()).height = (scaleByHeight(128));
        ((ConstraintLayout.LayoutParams) findViewById(R.id.txtPlayNow).getLayoutParams()).width = (scaleByHeight(128)) * 166 / 128;
        ((ConstraintLayout.LayoutParams) findViewById(R.id.txtPlayNow).getLayoutParams()).rightMargin = (scaleByHeight(128)) * -15 / 128;
        ((ConstraintLayout.LayoutParams) findViewById(R.id.txtPlayNow).getLayoutParams()).topMargin = (scaleByHeight(128)) * 18 / 128;

        ((ConstraintLayout.LayoutParams) findViewById(R.id.frm_boot).getLayoutParams()).width = scaleByHeight(362);

        ((FrameLayout.LayoutParams) findViewById(R.id.imgGlow).getLayoutParams()).height = (scaleByHeight(74));
        ((FrameLayout.LayoutParams) findViewById(R.id.imgGlow).getLayoutParams()).width = (scaleByHeight(74)) * 170 / 74;
        ((FrameLayout.LayoutParams) findViewById(R.id.imgGlow).getLayoutParams()).topMargin = (scaleByHeight(74)) * 30 / 74;
        ((FrameLayout.LayoutParams) findViewById(R.id.frmcoinsPlay).getLayoutParams()).topMargin = scaleByHeight(20);

        ((FrameLayout.LayoutParams) findViewById(R.id.imgGlow1).getLayoutParams()).height = (scaleByHeight(307));
        ((FrameLayout.LayoutParams) findViewById(R.id.imgGlow1).getLayoutParams()).width = (scaleByHeight(307)) * 353 / 307;
        ((FrameLayout.LayoutParams) findViewById(R.id.imgGlow1).getLayoutParams()).bottomMargin = (scaleByHeight(307)) * 5 / 307;

        applyTextStyle((TextView) findViewById(R.id.txbootvalue), 20);

        ((TextView) findViewById(R.id.txbootNote)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(10));

        ((TextView) findViewById(R.id.txbootNote)).setTypeface(GamePreferences.getInstance().fontNormal);
        ((TextView) findViewById(R.id.txbootNote)).setText(Html.fromHtml(getResources().getString(R.string.txtBetNote)));
        ((LinearLayout.LayoutParams) findViewById(R.id.linBet).getLayoutParams()).height = scaleByHeight(36);
        ((LinearLayout.LayoutParams) findViewById(R.id.linBet).getLayoutParams()).width = (scaleByHeight(36)) * 160 / 36;
        ((LinearLayout.LayoutParams) findViewById(R.id.linBet).getLayoutParams()).bottomMargin = ((LinearLayout.LayoutParams) findViewById(R.id.linBet).getLayoutParams()).topMargin = (scaleByHeight(36)) * 5 / 36;
        ((LinearLayout.LayoutParams) findViewById(R.id.icnCoin).getLayoutParams()).height = scaleByHeight(27);
        ((LinearLayout.LayoutParams) findViewById(R.id.icnCoin).getLayoutParams()).width = (scaleByHeight(27));
        ((LinearLayout.LayoutParams) findViewById(R.id.icnCoin).getLayoutParams()).bottomMargin = (scaleByHeight(27)) * 1 / 27;

        ((LinearLayout.LayoutParams) findViewById(R.id.tvbootvalue).getLayoutParams()).width = (scaleByHeight(27)) * 115 / 27;
        ((LinearLayout.LayoutParams) findViewById(R.id.tvbootvalue).getLayoutParams()).height = scaleByHeight(27);
        applyTextStyle((TextView) findViewById(R.id.tvbootvalue), 22);

        SeekBar seekBar = (SeekBar) findViewById(R.id.bootseek);
        // Progress goes back to 0 before setMax, so the slider always starts at index 0, the
        // smallest bet.
        seekBar.setProgress(0);
        seekBar.clearAnimation();
        seekBar.setMax(betValues.length - 1);
        ((LinearLayout.LayoutParams) seekBar.getLayoutParams()).width = scaleByHeight(40) * 275 / 40;
        ((LinearLayout.LayoutParams) seekBar.getLayoutParams()).bottomMargin = (scaleByHeight(40)) * 3 / 40;
        ((LinearLayout.LayoutParams) seekBar.getLayoutParams()).height = scaleByHeight(40);
        ((SeekBar) findViewById(R.id.bootseek)).setPadding(scaleByHeight(17), 0, scaleByHeight(17), 0);
        // setMaxHeight exists on ProgressBar only from API 29, hence the version check around it.
        if (Build.VERSION.SDK_INT >= 29) {
            ((SeekBar) findViewById(R.id.bootseek)).setMaxHeight(scaleByHeight(20));
        }
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.slider_button);
        // The thumb is scaled to scaleByHeight(35) square once the screen is measured (screenHeight
        // positive); otherwise the bitmap keeps its own size.
        if (GameUtils.screenHeight > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, scaleByHeight(35), scaleByHeight(35), true);
        }
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        ((SeekBar) findViewById(R.id.bootseek)).setThumb(bitmapDrawable);

        ((FrameLayout.LayoutParams) findViewById(R.id.playroom).getLayoutParams()).height = scaleByHeight(42);
        ((FrameLayout.LayoutParams) findViewById(R.id.playroom).getLayoutParams()).width = scaleByHeight(42) * 110 / 42;
        ((FrameLayout.LayoutParams) findViewById(R.id.playroom).getLayoutParams()).bottomMargin = scaleByHeight(42) * 5 / 42;
        applyTextStyle((TextView) findViewById(R.id.playroom), 18);
        findViewById(R.id.playroom).setPadding(0, 0, 0, 0);

        // There are three stacks of coins of one size. The tops of iv6 to iv9 step by 4/21 of sv
        // from -1/21, and those of iv15 to iv19 from -3/21. With sv = 50 the iv6 stack sits at -2,
        // -11, -21 and -30 pixels, and the iv15 stack at -7, -16, -26, -35 and -45.
        int sc = scaleByHeight(21);
        // sv is the coin width at a 25:21 ratio to its height; scaleByHeight(21) = 42 gives sv = 50. Each
        // stack's top margin steps by 4/21 of sv, and Java truncates toward zero. With sv = 50,
        // iv1 to iv5 sit at -14, -23, -33, -42 and -52 pixels.
        int sv = sc * 25 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv1).getLayoutParams()).width = sv;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv1).getLayoutParams()).height = sc;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv1).getLayoutParams()).rightMargin = sv * 0 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv1).getLayoutParams()).leftMargin = sv * 10 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv1).getLayoutParams()).topMargin = sv * -6 / 21;

        ((FrameLayout.LayoutParams) findViewById(R.id.iv2).getLayoutParams()).width = sv;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv2).getLayoutParams()).height = sc;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv2).getLayoutParams()).rightMargin = sv * 0 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv2).getLayoutParams()).leftMargin = sv * 10 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv2).getLayoutParams()).topMargin = sv * -10 / 21;

        ((FrameLayout.LayoutParams) findViewById(R.id.iv3).getLayoutParams()).width = sv;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv3).getLayoutParams()).height = sc;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv3).getLayoutParams()).rightMargin = sv * 0 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv3).getLayoutParams()).leftMargin = sv * 10 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv3).getLayoutParams()).topMargin = sv * -14 / 21;

        ((FrameLayout.LayoutParams) findViewById(R.id.iv4).getLayoutParams()).width = sv;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv4).getLayoutParams()).height = sc;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv4).getLayoutParams()).rightMargin = sv * 0 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv4).getLayoutParams()).leftMargin = sv * 10 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv4).getLayoutParams()).topMargin = sv * -18 / 21;

        ((FrameLayout.LayoutParams) findViewById(R.id.iv5).getLayoutParams()).width = sv;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv5).getLayoutParams()).height = sc;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv5).getLayoutParams()).rightMargin = sv * 0 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv5).getLayoutParams()).leftMargin = sv * 10 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv5).getLayoutParams()).topMargin = sv * -22 / 21;

        ((FrameLayout.LayoutParams) findViewById(R.id.iv6).getLayoutParams()).width = sv;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv6).getLayoutParams()).height = sc;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv6).getLayoutParams()).leftMargin = sv * 3 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv6).getLayoutParams()).topMargin = sv * -1 / 21;

        ((FrameLayout.LayoutParams) findViewById(R.id.iv7).getLayoutParams()).width = sv;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv7).getLayoutParams()).height = sc;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv7).getLayoutParams()).leftMargin = sv * 3 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv7).getLayoutParams()).topMargin = sv * -5 / 21;

        ((FrameLayout.LayoutParams) findViewById(R.id.iv8).getLayoutParams()).width = sv;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv8).getLayoutParams()).height = sc;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv8).getLayoutParams()).leftMargin = sv * 3 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv8).getLayoutParams()).topMargin = sv * -9 / 21;

        ((FrameLayout.LayoutParams) findViewById(R.id.iv9).getLayoutParams()).width = sv;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv9).getLayoutParams()).height = sc;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv9).getLayoutParams()).leftMargin = sv * 3 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv9).getLayoutParams()).topMargin = sv * -13 / 21;

        ((FrameLayout.LayoutParams) findViewById(R.id.iv15).getLayoutParams()).width = sv;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv15).getLayoutParams()).height = sc;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv15).getLayoutParams()).rightMargin = sv * 10 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv15).getLayoutParams()).topMargin = sv * -3 / 21;

        ((FrameLayout.LayoutParams) findViewById(R.id.iv16).getLayoutParams()).width = sv;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv16).getLayoutParams()).height = sc;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv16).getLayoutParams()).rightMargin = sv * 10 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv16).getLayoutParams()).topMargin = sv * -7 / 21;

        ((FrameLayout.LayoutParams) findViewById(R.id.iv17).getLayoutParams()).width = sv;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv17).getLayoutParams()).height = sc;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv17).getLayoutParams()).rightMargin = sv * 10 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv17).getLayoutParams()).topMargin = sv * -11 / 21;

        ((FrameLayout.LayoutParams) findViewById(R.id.iv18).getLayoutParams()).width = sv;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv18).getLayoutParams()).height = sc;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv18).getLayoutParams()).rightMargin = sv * 10 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv18).getLayoutParams()).topMargin = sv * -15 / 21;

        ((FrameLayout.LayoutParams) findViewById(R.id.iv19).getLayoutParams()).width = sv;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv19).getLayoutParams()).height = sc;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv19).getLayoutParams()).rightMargin = sv * 10 / 21;
        ((FrameLayout.LayoutParams) findViewById(R.id.iv19).getLayoutParams()).topMargin = sv * -19 / 21;

        // The order decides which coins rise first. It mostly takes turns among the iv1, iv15 and
        // iv6 stacks, so a rising bet grows all three together rather than one after another.
        sliderImages = new ImageView[]{
                (ImageView) findViewById(R.id.iv1),
                (ImageView) findViewById(R.id.iv15),
                (ImageView) findViewById(R.id.iv2),
                (ImageView) findViewById(R.id.iv6),
                (ImageView) findViewById(R.id.iv16),
                (ImageView) findViewById(R.id.iv3),
                (ImageView) findViewById(R.id.iv7),
                (ImageView) findViewById(R.id.iv17),
                (ImageView) findViewById(R.id.iv4),
                (ImageView) findViewById(R.id.iv8),
                (ImageView) findViewById(R.id.iv18),
                (ImageView) findViewById(R.id.iv19),
                (ImageView) findViewById(R.id.iv5),
                (ImageView) findViewById(R.id.iv9)
        };
        ((SeekBar) findViewById(R.id.bootseek)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Runs on every progress change, whether from touch or from code, because the fromUser
            // flag is not checked.
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // number of coin images shown grows with the selected bet
                int n = ((i + 3) * 3) / 8;
                // n is the last index shown. Position 0 gives 9 / 8 = 1, so two coins; position 10
                // gives 39 / 8 = 4, so five coins. From position 32, (35 * 3) / 8 = 13, so all 14
                // coins show.
                for (int j = 0; j < sliderImages.length; j++) {
                    ObjectAnimator scaleX = null;
                    // Images with an index up to n move back to their laid-out place; the rest are
                    // lifted scaleByHeight(-400) out of view. Each starts 10 ms after the one before it,
                    // so the stack fills in the order of sliderImages.
                    if (j <= n) {
                        scaleX = ObjectAnimator.ofFloat(sliderImages[j], "translationY", 0f);
                    } else {
                        scaleX = ObjectAnimator.ofFloat(sliderImages[j], "translationY", scaleByHeight(-400));
                    }
                    scaleX.setStartDelay(j * 10);
                    scaleX.start();
                }

                // The bet follows the slider index directly. DecimalFormat groups by the last
                // interval in its pattern only, so 1000000 is shown as 1,000,000.
                selectedBet = betValues[i];
                ((TextView) findViewById(R.id.tvbootvalue)).setText(new DecimalFormat("#,##,##,###").format(selectedBet));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


    }

    /**
     * Opens the system share sheet with the share text, followed by the store page address built
     * from this app's package name.
     */
    private void shareGame() {
        String shareText = getResources().getString(R.string._TextShareText) + "http://play.google.com/store/apps/details?id=" + this.getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "29 Cards");
        sendIntent.setType("text/plain");
        this.startActivity(sendIntent);
    }

    /**
     * Starts a silent countdown for what is left of the free-coins cooldown and clears the saved
     * time when it ends. That lets the free-coins button and the low-coin chain offer the dialog
     * again. A remaining time of zero or less makes CountDownTimer finish at once. onResume and
     * message 11 both call it.
     */
    private void startFreeCoinsTimer() {
        long ticks = GameUtils.getRemainingMillis(GamePreferences.getFreeCoinsTime());
        if (freeCoinTimer != null) {
            freeCoinTimer.cancel();
        }

        freeCoinTimer = new CountDownTimer(ticks, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                freeCoinTimer = null;
                GamePreferences.setFreeCoinsTime("");
            }
        }.start();
    }

    /**
     * Offers a rewarded ad for 100 coins, mainly when the player comes back from a store. It
     * returns at once unless a rewarded ad is ready, the network is up and ads are not removed.
     */
    private void showWatchAdDialog() {
        if (!GamePreferences.getGoogleHelper().isRewardedReady() || !GamePreferences.isNetworkAvailable(HomeScreen.this) || GamePreferences.isAdsRemoved())
            return;
        // Built as not cancelable, so only the No-thanks button or the end of the countdown closes
        // it.
        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog))
                .setTitle(getResources().getString(R.string.hsWatchAD))
                .setCancelable(false)
                .setMessage(getResources().getString(R.string.hsWatchadtoget))
                .setIcon(R.drawable.icn_ad_intertitial)
                .setPositiveButton(getResources().getString(R.string.hs_TextYES), null)
                .setNegativeButton(getResources().getString(R.string.hs_NoThanks), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Taps within 700 ms of the last accepted click are ignored, and the
                        // dialog then stays open.
                        if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        playSoundEffect(SoundManager.buttonClickSound);
                        dialog.dismiss();
                    }
                })
                .create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // The positive button is greyed out and cannot be clicked; it only shows the
                // countdown, and the ad starts by itself when the countdown ends.
                final Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setClickable(false);
                b.setTextColor(Color.parseColor("#A3A3A3"));
                // Cleared each time the dialog shows. If it is true by the end of the countdown,
                // the ad is skipped.
                GameUtils.adDialogInterrupted = false;

                CharSequence text = b.getText();
                // Four seconds with one tick a second. Each tick writes the whole seconds still
                // left, as two digits, after the ad-start label.
                new CountDownTimer(4000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        int seconds = (int) (millisUntilFinished / 1000) % 60;
                        b.setText(getResources().getString(R.string.hs_AdStart) + String.format(" %02d", seconds));
                    }

                    public void onFinish() {
                        // If "No thanks" closed the dialog before the countdown ended, nothing
                        // more happens. The adDialogInterrupted / adShowing check keeps a second
                        // rewarded ad from starting.
                        if (((AlertDialog) dialog).isShowing()) {
                            dialog.dismiss();
                            if (GameUtils.adDialogInterrupted || GameUtils.adShowing) return;
                            // The reward is paid through showCoinFlyAnimation, which credits 100
                            // coins when its animation ends. runOnUiThread moves that view work
                            // onto the main thread, whichever thread the callback comes from.
                            GamePreferences.getGoogleHelper().showRewardedAd(new AdCallback() {
                                @Override
                                public void onRewardEarned() {
                                    super.onRewardEarned();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showCoinFlyAnimation(100);
                                        }
                                    });
                                }
                            });

                        }
                    }
                }.start();
            }
        });

        // Shown only while the activity is not finishing. The window is shown non-focusable, given
        // the activity's system UI visibility and then made focusable again, so the dialog opens
        // with the same bar settings as the screen behind it.
        if (!isFinishing() && !alertDialog.isShowing()) {
            alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alertDialog.show();
            alertDialog.getWindow().getDecorView().setSystemUiVisibility(HomeScreen.this.getWindow().getDecorView().getSystemUiVisibility());
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.in_updownanim, 0);
        }
    }

    /**
     * Opens the bonus popup for the saved streak. Both collect paths credit coins through the fly
     * animation, clear the pending flag and add one to the streak. The normal path shows an
     * interstitial before going on; the double path goes on straight away.
     */
    private void showDailyReward() {
        new DailyBonusPopup(this, GamePreferences.getDailyStreak())
                .setCollectListener(new DailyBonusPopup.BonusCollectListener() {
                    @Override
                    public void onCollect(long coins) {
                        // The header is refreshed before the coins land, so it shows the old
                        // balance until the animation's end writes the new one.
                        refreshUserInfo();
                        showCoinFlyAnimation(coins);
                        GamePreferences.setDailyBonusPending(false);
                        // The streak rises only when the bonus is collected, so an uncollected
                        // bonus shown again the same day keeps the streak it had.
                        GamePreferences.setDailyStreak(GamePreferences.getDailyStreak() + 1);

                        GamePreferences.getGoogleHelper().showInterstitial(new AdCallback() {
                            @Override
                            public void onInterstitialClosed(boolean isShown) {
                                super.onInterstitialClosed(isShown);
                                // After the ad, the chain goes to the low-coin check, or to the
                                // rate counter when isRateDue is set.
                                if (!isRateDue) checkLowCoinsPopup();
                                else advanceRateCounter();
                            }
                        });
                    }
                }).setCollect2xListener(new DailyBonusPopup.BonusCollectListener() {
            @Override
            public void onCollect(long coins) {
                refreshUserInfo();
                // Double coins are passed, so a popup value of 500 is credited as 1000, and no
                // interstitial comes on this path.
                showCoinFlyAnimation(coins * 2);
                GamePreferences.setDailyBonusPending(false);
                GamePreferences.setDailyStreak(GamePreferences.getDailyStreak() + 1);
                if (!isRateDue) checkLowCoinsPopup();
                else advanceRateCounter();
            }
        });
    }

    /**
     * Slides the bet room out and fades the background over 500 ms. With a callback, touch on the
     * whole screen is off during the animation, and the callback must turn it back on. With null,
     * as from the room's back button, touch is left alone.
     */
    private void animateRoomOut(final DismissCallback callback) {
        Animation animZoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.intoright);
        findViewById(R.id.lin_room).startAnimation(animZoomOut);

        Animation animBgOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        animBgOut.setDuration(500);
        findViewById(R.id.imgBg).startAnimation(animBgOut);

        animZoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (callback != null)
                    GameUtils.setTouchEnabled(findViewById(R.id.frmMain), false);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The room is hidden and the background set fully transparent once the animation
                // ends, because a view animation does not change these properties by itself.
                findViewById(R.id.lin_room).setVisibility(View.GONE);
                findViewById(R.id.imgBg).setAlpha(0f);

                if (callback != null) callback.onDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Shows the bet room and resets it to the smallest bet, 100. The coins are set by hand to what
     * onProgressChanged shows at position 0: indexes 0 and 1 in place and the rest lifted. A zero
     * duration makes them jump after the same 10 ms steps.
     */
    private void animateRoomIn() {
        findViewById(R.id.lin_room).setVisibility(View.VISIBLE);
        findViewById(R.id.imgBg).setAlpha(1f);

        Animation animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.outrigth);
        animZoomIn.setDuration(600);
        findViewById(R.id.lin_room).startAnimation(animZoomIn);

        Animation animBgIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        findViewById(R.id.imgBg).startAnimation(animBgIn);


        ((SeekBar) findViewById(R.id.bootseek)).setProgress(0);
        ((SeekBar) findViewById(R.id.bootseek)).setMax(betValues.length - 1);

        selectedBet = betValues[0];
        ((TextView) findViewById(R.id.tvbootvalue)).setText(new DecimalFormat("#,##,##,###").format(selectedBet));

        for (int j = 0; j < sliderImages.length; j++) {
            ObjectAnimator scaleX = null;
            if (j <= 1) {
                scaleX = ObjectAnimator.ofFloat(sliderImages[j], "translationY", 0f);
            } else {
                scaleX = ObjectAnimator.ofFloat(sliderImages[j], "translationY", scaleByHeight(-400));
            }
            scaleX.setStartDelay(j * 10);
            scaleX.setDuration(0);
            scaleX.start();
        }
    }

    /**
     * The rated flag is set before the store opens, so advanceRateCounter stops prompting even if
     * the player returns without rating. The market scheme is tried first; if no app handles it,
     * the web page for the package is opened instead.
     */
    private void openMarketPage() {

        GamePreferences.setRated(true);
        try {
            final Intent updateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + this.getPackageName()));
            startActivity(updateIntent);
        } catch (android.content.ActivityNotFoundException anfe) {
            final Intent updateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName()));
            startActivity(updateIntent);
        }
    }

    /**
     * Created in onCreate on the main thread, so every message is handled there. Code 2 reloads
     * the profile picture and name, 4 submits the score, 1 opens the offerwall if one is
     * available, and 11 restarts the free-coins timer. Other codes do nothing.
     */
    @SuppressLint("HandlerLeak")
    private void createMessageHandler() {
        messageHandler = new Handler() {
            @SuppressLint("WrongViewCast")
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    setProfileViews((MyImageView) findViewById(R.id.ivUserProfile), (TextView) findViewById(R.id.tvUserName));
                } else if (msg.what == 4) {
                    if (leaderboardManager != null) {
                        leaderboardManager.submitScore();
                    }
                } else if (msg.what == 1) {
                    // If no offerwall is available, a short toast is the only result.
                    if (IronSource.isOfferwallAvailable()) {
                        IronSource.showOfferwall();
                    } else {
                        Toast.makeText(HomeScreen.this, "Offer wall is not available", Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.what == 11) {
                    startFreeCoinsTimer();
                }
            }
        };
    }

    /**
     * Asks the player to rate. Either button plays the click sound, closes the dialog and goes on
     * to checkLowCoinsPopup. Rate Now first marks the game rated and opens the store page, with
     * the market scheme first and the web page as fallback. With isExit true it also finishes the
     * activity; advanceRateCounter passes false.
     */
    private void showRateDialog(final HomeScreen activity, boolean isExit) {
        AlertDialog.Builder build = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light_Dialog));
        build.setMessage(activity.getResources().getString(R.string.hs_TextRATEGame))
                .setCancelable(false)
                .setNegativeButton(activity.getResources().getString(R.string.hs_TextLater), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        playSoundEffect(SoundManager.buttonClickSound);
                        if (dialog != null)
                            dialog.dismiss();
                        checkLowCoinsPopup();

                    }
                })
                .setPositiveButton(activity.getResources().getString(R.string.hs_TextRateNow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        playSoundEffect(SoundManager.buttonClickSound);
                        GamePreferences.setRated(true);
                        try {
                            final Intent updateIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName()));
                            activity.startActivity(updateIntent);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            final Intent updateIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                            activity.startActivity(updateIntent);
                        }

                        if (dialog != null)
                            dialog.dismiss();
                        if (isExit) {
                            activity.finish();
                            activity.overridePendingTransition(0, R.anim.intoright);
                        }
                        checkLowCoinsPopup();
                    }

                });
        build.setIcon(R.mipmap.ic_launcher);
        AlertDialog alert11 = build.create();
        alert11.setTitle(activity.getResources().getString(R.string.hs_TextRATE));
        // The dialog is shown only while the activity still has an intent.
        if (getIntent() != null) {
            alert11.show();
        }
    }


    /**
     * Fills an inflated ad layout. It sizes the parts from scaleByHeight, registers the headline,
     * call-to-action, icon and rating views with the NativeAdView, then fills each one and hides
     * any part for which the ad has no value.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        ((FrameLayout.LayoutParams) adView.findViewById(R.id.frm_main).getLayoutParams()).height = scaleByHeight(175);
        ((FrameLayout.LayoutParams) adView.findViewById(R.id.frm_main).getLayoutParams()).width = scaleByHeight(175) * 110 / 175;

        ((FrameLayout.LayoutParams) adView.findViewById(R.id.tv_ad).getLayoutParams()).height = scaleByHeight(20);
        ((FrameLayout.LayoutParams) adView.findViewById(R.id.tv_ad).getLayoutParams()).width = scaleByHeight(20);
        applyTextStyle((TextView) adView.findViewById(R.id.tv_ad), 12);

        ((LinearLayout.LayoutParams) adView.findViewById(R.id.ad_app_icon).getLayoutParams()).height = scaleByHeight(60);
        ((LinearLayout.LayoutParams) adView.findViewById(R.id.ad_app_icon).getLayoutParams()).width = scaleByHeight(60);

        ((LinearLayout.LayoutParams) adView.findViewById(R.id.ad_call_to_action).getLayoutParams()).height = scaleByHeight(25);
        ((LinearLayout.LayoutParams) adView.findViewById(R.id.ad_call_to_action).getLayoutParams()).width = scaleByHeight(25) * 75 / 25;
        ((LinearLayout.LayoutParams) adView.findViewById(R.id.ad_call_to_action).getLayoutParams()).setMargins(0, scaleByHeight(25) * 2 / 25, 0, scaleByHeight(25) * 2 / 25);
        ((TextView) adView.findViewById(R.id.ad_headline)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(12));
        ((Button) adView.findViewById(R.id.ad_call_to_action)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(10));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Sets this activity as the click listener for the buttons, the two currency counters and the
     * room controls, then fills in the profile picture and name.
     */
    private void bindClickListeners() {
        findViewById(R.id.btnLeaderboard).setOnClickListener(this);
        findViewById(R.id.btninvitefriend).setOnClickListener(this);
        findViewById(R.id.btnSettings).setOnClickListener(this);
        findViewById(R.id.btnSpecialOffer).setOnClickListener(this);
        findViewById(R.id.btnSpin).setOnClickListener(this);
        findViewById(R.id.btnFreeCoins).setOnClickListener(this);
        findViewById(R.id.btnDailyQuests).setOnClickListener(this);
        findViewById(R.id.btnRateUs).setOnClickListener(this);
        findViewById(R.id.btnOfferwall).setOnClickListener(this);
        findViewById(R.id.btnAchievement).setOnClickListener(this);
        findViewById(R.id.btnShareGame).setOnClickListener(this);
        findViewById(R.id.btnMoreGame).setOnClickListener(this);
        // The profile picture gets profileTouchListener instead, with its own 1000 ms debounce.
        findViewById(R.id.ivUserProfile).setOnTouchListener(profileTouchListener);

        findViewById(R.id.tvCoin).setOnClickListener(this);
        findViewById(R.id.tvDiam).setOnClickListener(this);
        findViewById(R.id.btnPlayNow).setOnClickListener(this);
        findViewById(R.id.btnShop).setOnClickListener(this);
        findViewById(R.id.btnMiniGame).setOnClickListener(this);
        findViewById(R.id.playroom).setOnClickListener(this);
        findViewById(R.id.backroom).setOnClickListener(this);
        setProfileViews((MyImageView) findViewById(R.id.ivUserProfile), (TextView) findViewById(R.id.tvUserName));

    }

    /**
     * Reads the name, level, coins and diamonds again from GamePreferences and updates the badges.
     * The level is fractional: the whole part is shown and the fraction times 100 is the progress,
     * so 12.25 shows LEVEL: 12 with progress 25.
     */
    private void refreshUserInfo() {

        ((TextView) findViewById(R.id.tvUserName)).setText(GamePreferences.getUserName());
        ((TextView) findViewById(R.id.tvLevel)).setText("LEVEL: " + ((int) (GamePreferences.getLevel())));
        ((TextView) findViewById(R.id.tvCoin)).setText(GameUtils.formatAmount(GamePreferences.getBalance(), true));
        ((TextView) findViewById(R.id.tvDiam)).setText(GameUtils.formatAmount(GamePreferences.getDiamonds(), true));
        int level = (int) Math.floor(GamePreferences.getLevel());
        ((ProgressBar) findViewById(R.id.progressLevel)).setProgress((int) ((GamePreferences.getLevel() - level) * 100));
        updateBadgeCounts();
    }

    /**
     * Picks one of six built-in avatars at random, a_man_ or a_female_ followed by 1 to 3. It
     * saves the avatar as a Base64 JPEG together with its drawable name.
     */
    void pickDefaultAvatar() {
        String p = new Random().nextBoolean() ? "a_man_" : "a_female_";
        p += new Random().nextInt(3) + 1;
        // getIdentifier looks the drawable up by its name at run time.
        String base64 = encodeDrawableToBase64(getResources().getIdentifier(p, "drawable", getPackageName()));
        GamePreferences.setProfileImage(base64, true);
        GamePreferences.setAvatarName(p);
    }

    /**
     * Installs the update downloaded by the flexible flow; only installStateListener calls it.
     */
    private void installUpdate() {
        appUpdateManager.completeUpdate();
    }

    /**
     * Asks the update service whether a newer version exists. If one does and flexible updates are
     * allowed, the flow starts with request code 100. The install-state listener is registered
     * here even when no flow starts, and it is removed in onStop.
     */
    private void checkInAppUpdate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appUpdateManager = AppUpdateManagerFactory.create(this);
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    Log.d("inappupdate", "onSuccess: " + appUpdateInfo.updateAvailability());
                    // Only the flexible type is used. Every other availability result is logged
                    // and nothing else happens.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, HomeScreen.this, IN_APP_UPDATE_REQUEST_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.d("inappupdate", "onFailure: " + e.getMessage());
                }

            });
            appUpdateManager.registerListener(installStateListener);


        }
    }

    /**
     * Runs after a result with request code 200 and RESULT_OK. It shows the 1000-coin new-day
     * dialog if that flag is set, adds one step to the invite-friends achievement, and announces
     * the achievement's title when incrementProgress reports true.
     */
    private void showStartupDialogs() {
        if (GamePreferences.hasNewDayBonus()) {
            new CollectionDialog(this, 1000, 0L, 1)
                    .setClaimListener(new CollectionDialog.ClaimListener() {
                        @Override
                        public void onClaimed() {
                            showCoinFlyAnimation(1000);
                        }
                    });
            // The flag is cleared as soon as the dialog is created, not when it is claimed.
            GamePreferences.setNewDayBonus(false);
        }

        ArrayList<String> unlockedTitles = new ArrayList<>();
        if (GamePreferences.incrementProgress(AchievementType.a_InviteFriends.key, 1)) {
            unlockedTitles.add(AchievementType.a_InviteFriends.getTitle(HomeScreen.this));
        }
        // The notifier gets the list even when it is empty.
        new UnlockNotifier(HomeScreen.this, unlockedTitles, null);
    }

    /**
     * Turns the spin button forever, one full turn every 2 seconds around its centre at a constant
     * speed, and starts the ring frames around it.
     */
    private void startSpinAnimation() {
        ImageView spin = (ImageView) findViewById(R.id.btnSpin);
        spin.setVisibility(View.VISIBLE);
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setDuration(2000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        spin.startAnimation(rotate);

        startRingAnimation();
    }

    /**
     * Resets the saved progress of every quest type; checkDailyReward calls it on each day that
     * grants a new bonus.
     */
    private void resetQuestProgress() {
        for (int index = 0; index < QuestType.values().length; index++) {
            GamePreferences.resetProgress(QuestType.values()[index].key);
        }
    }

    /**
     * Coins are credited only when the 1500 ms rise finishes, in onAnimationEnd. Callers pass the
     * amount and must not add it themselves. The label starts 70 px below a point scaleByHeight(20) right
     * of and below the coin counter, and rises to that point.
     */
    private void showCoinFlyAnimation(final long value) {
        playSoundEffect(SoundManager.coinCollectionSound);
        final ImageView numValue = new ImageView(this);
        Bitmap amountBitmap = createTextBitmap("+" + GameUtils.formatAmount(value, false));
        numValue.setImageBitmap(amountBitmap);
        int[] location = new int[2];
        findViewById(R.id.tvCoin).getLocationInWindow(location);
        // Both offsets come from the coin counter's position in the window, so the label starts
        // near the counter whatever the screen size.
        int x = location[0] + scaleByHeight(20);
        int y = location[1] + scaleByHeight(20);

        numValue.setX(x);
        numValue.setY(y);
        final FrameLayout.LayoutParams imgParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        numValue.setLayoutParams(imgParam);
        ((FrameLayout) findViewById(R.id.frmMain)).addView(numValue, imgParam);
        // The 70-pixel rise is a fixed distance, not scaled by screen height, and the label ends
        // at its starting coordinates.
        ObjectAnimator aniY = ObjectAnimator.ofFloat(numValue, View.Y, numValue.getY() + 70, numValue.getY()).setDuration(1500);
        aniY.start();
        aniY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                numValue.setVisibility(View.GONE);
                GamePreferences.setBalance(GamePreferences.getBalance() + value);
                ((TextView) findViewById(R.id.tvCoin)).setText(GameUtils.formatAmount(GamePreferences.getBalance(), true));
                // The view is removed from frmMain 200 ms after the end. It is already hidden by
                // then, so the delay cannot be seen.
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            ((ViewGroup) numValue.getParent()).removeView(numValue);

                        }
                    }, 200);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Called when the window loses focus; loadNativeAd fetches a new ad when focus comes back.
     */
    private void destroyNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Requests the messaging token and only logs the result or the failure.
     */
    private void fetchFcmToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w("FirebaseMessaging", "Fetching FCM registration token failed", task.getException());
                    return;
                }

                String token = task.getResult();
                Log.d("FirebaseMessaging", "onComplete: " + token);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("FirebaseMessaging", "onFailure: " + e.getMessage());
            }
        });
    }

    /**
     * Creates the shared services before anything uses them: the base setup, the ad helper kept on
     * GamePreferences, the leaderboard login, the notifier's link back to this screen and the
     * background music.
     */
    private void initServices() {
        setupBase();
        GamePreferences.googleHelper = new AdsListener(this);
        leaderboardManager = new LeaderboardLogin(HomeScreen.this);
        GameUtils.getNotifier().homeScreen = this;
        getSoundManager().initBackgroundMusic(getApplicationContext());
    }

    /**
     * Loads a new native ad each time the window gains focus. With ads removed or no network, it
     * destroys any ad and hides the frame. On success the ad replaces whatever the container held.
     * On failure only the error is logged, and the frame stays as it was.
     */
    private void loadNativeAd() {
        if (GamePreferences.isAdsRemoved() || !GamePreferences.isNetworkAvailable(this)) {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = null;
            findViewById(R.id.frm_adView).setVisibility(View.GONE);
            return;
        }

        AdLoader adLoader = new AdLoader.Builder(this, getResources().getString(R.string.google_nativeAd_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        HomeScreen.this.nativeAd = nativeAd;
                        findViewById(R.id.frm_adView).setVisibility(View.VISIBLE);
                        FrameLayout frameLayout = findViewById(R.id.nativAdView);

                        frameLayout.setVisibility(View.VISIBLE);
                        // A new ad view is inflated for each ad, and the container's old children
                        // are removed before it is added, so only one ad shows at a time.
                        NativeAdView adView = (NativeAdView) getLayoutInflater()
                                .inflate(R.layout.nativead_homescreen, null);
                        populateNativeAd(nativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.d("_NativeAdView", "onAdFailedToLoad: " + String.format("domain: %s, code: %d, message: %s", adError.getDomain(), adError.getCode(), adError.getMessage()));
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Plays the ring's frame animation as the image's background. The image itself is cleared so
     * that only the animated background shows.
     */
    private void startRingAnimation() {

        ImageView spin = (ImageView) findViewById(R.id.imh_ring_spin);
        spin.setImageResource(0);
        spin.setVisibility(View.VISIBLE);
        spin.setBackgroundResource(R.drawable.hm_outerring);
        // The cast needs hm_outerring to be an AnimationDrawable, or it throws here.
        ringAnimation = (AnimationDrawable) spin.getBackground();
        ringAnimation.setVisible(true, false);
        ringAnimation.start();
    }

    /**
     * Offers a lucky bonus of the whole level times 100 coins, doubled on the second button: level
     * 7.6 gives 700 or 1400. Claiming clears both the static and the saved pending flag, so no
     * chain shows it again.
     */
    public void showLuckyBonus() {
        if (luckyDialog != null && luckyDialog.isShowing())
            luckyDialog.dismiss();

        luckyDialog = new CollectionDialog(this, (int) GamePreferences.getLevel() * 100, 0L, 2)
                .setClaimListener(new CollectionDialog.ClaimListener() {
                    @Override
                    public void onClaimed() {
                        showCoinFlyAnimation((int) GamePreferences.getLevel() * 100);
                        refreshUserInfo();
                        pendingLuckyBonus = false;
                        GamePreferences.setLuckyBonusPending(false);
                    }
                }).setDoubleClaimListener(new CollectionDialog.ClaimListener() {
                    @Override
                    public void onClaimed() {
                        showCoinFlyAnimation((int) GamePreferences.getLevel() * 100 * 2);
                        refreshUserInfo();
                        pendingLuckyBonus = false;
                        GamePreferences.setLuckyBonusPending(false);
                    }
                });
    }

    /**
     * Offers the follow-us dialog once when asked, with the lucky bonus after it if pending. When
     * no follow-us request is set, it goes straight to the lucky bonus if pending.
     */
    void checkPendingPopups() {
        if (pendingFollowUsDialog) {
            pendingFollowUsDialog = false;
            // The request flag is cleared even when the player already follows, and in that case
            // nothing opens here.
            if (!GamePreferences.isFollowed())
                new FollowUsDialog(this)
                        .setCloseListener(new DismissCallback() {
                            @Override
                            public void onDismiss() {
                                if (pendingLuckyBonus || GamePreferences.isLuckyBonusPending())
                                    showLuckyBonus();
                            }
                        });
        } else if (pendingLuckyBonus || GamePreferences.isLuckyBonusPending()) {
            showLuckyBonus();
        }
    }

    /**
     * Encodes a drawable resource as a Base64 JPEG string at quality 100.
     */
    String encodeDrawableToBase64(int drawableId) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BitmapFactory
                .decodeResource(this.getResources(), drawableId)
                .compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return android.util.Base64.encodeToString(imageBytes, android.util.Base64.DEFAULT);
    }

    /**
     * Sets three daily repeating broadcasts to GameNotification, at 21:00, 16:00 and 12:00 local
     * time, each starting today if its time has not passed and tomorrow if it has. Each alarm uses
     * a fixed request code, so running this on every launch updates the same three alarms instead
     * of adding new ones.
     */
    void scheduleNotifications() {
        Intent myIntent = new Intent(this, GameNotification.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, myIntent, android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar firingCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();

        // HOUR is the 12-hour field, so hour 9 with AM_PM set to PM gives 21:00.
        firingCal.set(Calendar.HOUR, 9); // At the hour you wanna fire
        firingCal.set(Calendar.MINUTE, 0); // Particular minute
        firingCal.set(Calendar.SECOND, 0); // particular second
        firingCal.set(Calendar.AM_PM, Calendar.PM);

        long intendedTime = firingCal.getTimeInMillis();

        // With >=, a firing time equal to now still starts today.
        if (intendedTime >= currentCal.getTimeInMillis()) {
            // set from today
            if (alarmManager != null) {
                alarmManager.setRepeating(AlarmManager.RTC, intendedTime, AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        } else {
            firingCal.add(Calendar.DATE, 1); // set next date
            intendedTime = firingCal.getTimeInMillis();
            if (alarmManager != null) {
                alarmManager.setRepeating(AlarmManager.RTC, intendedTime, AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        }

        Intent myIntent1 = new Intent(this, GameNotification.class);
        // Request code 1 keeps this PendingIntent apart from the 21:00 one (request code 0), so
        // setting this alarm does not replace that one and both fire.
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(this, 1, myIntent1, android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
        AlarmManager alarmManager1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar firingCal1 = Calendar.getInstance();
        Calendar currentCal1 = Calendar.getInstance();
        // Hour 4 with PM gives 16:00.
        firingCal1.set(Calendar.HOUR, 4); // At the hour you wanna fire
        firingCal1.set(Calendar.MINUTE, 0); // Particular minute
        firingCal1.set(Calendar.SECOND, 0); // particular second
        firingCal1.set(Calendar.AM_PM, Calendar.PM);
        long intendedTime1 = firingCal1.getTimeInMillis();
        if (intendedTime1 >= currentCal1.getTimeInMillis()) {
            // set from today
            if (alarmManager1 != null) {
                alarmManager1.setRepeating(AlarmManager.RTC, intendedTime1, AlarmManager.INTERVAL_DAY, pendingIntent1);
            }
        } else {
            firingCal1.add(Calendar.DATE, 1); // set next date
            intendedTime1 = firingCal1.getTimeInMillis();
            if (alarmManager1 != null) {
                alarmManager1.setRepeating(AlarmManager.RTC, intendedTime1, AlarmManager.INTERVAL_DAY, pendingIntent1);
            }
        }

        Intent com = new Intent(this, GameNotification.class);
        com.putExtra("rc", 2);
        // Request code 2 and the "rc" extra make this PendingIntent separate from the ones with
        // request codes 0 and 1.
        PendingIntent pendingInt = PendingIntent.getBroadcast(this, 2, com, android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);
        AlarmManager alarmManager2 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar firingCal2 = Calendar.getInstance();
        Calendar currentCal2 = Calendar.getInstance();
        // Hour 0 with PM gives noon, 12:00.
        firingCal2.set(Calendar.HOUR, 0); // At the hour you wanna fire
        firingCal2.set(Calendar.MINUTE, 0); // Particular minute
        firingCal2.set(Calendar.SECOND, 0); // particular second
        firingCal2.set(Calendar.AM_PM, Calendar.PM);
        long intendedTime2 = firingCal2.getTimeInMillis();
        if (intendedTime2 >= currentCal2.getTimeInMillis()) {
            // set from today
            if (alarmManager2 != null) {
                alarmManager2.setRepeating(AlarmManager.RTC, intendedTime2, AlarmManager.INTERVAL_DAY, pendingInt);
            }
        } else {
            firingCal2.add(Calendar.DATE, 1); // set next date
            intendedTime2 = firingCal2.getTimeInMillis();
            if (alarmManager2 != null) {
                alarmManager2.setRepeating(AlarmManager.RTC, intendedTime2, AlarmManager.INTERVAL_DAY, pendingInt);
            }
        }
    }

    /**
     * Converts the saved profile image to Base64, once, during the profile-version step in
     * onCreate. A valid URL or a value under 1000 characters is read as a file path, decoded,
     * scaled to 100 by 100 and saved as a Base64 PNG. A longer value is kept as Base64 unless it
     * decodes to nothing. Any exception, such as an unreadable file, leads to a random default
     * avatar.
     */
    void ensureProfilePhoto() {
        try {
            if (URLUtil.isValidUrl(GamePreferences.getProfileImage()) || GamePreferences.getProfileImage().length() < 1000) {
                BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                bmpFactoryOptions.inJustDecodeBounds = false;
                Bitmap bit = BitmapFactory.decodeFile(GamePreferences.getProfileImage(), bmpFactoryOptions);
                bit = Bitmap.createScaledBitmap(bit, 100, 100, true);
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                bit.compress(Bitmap.CompressFormat.PNG, 100, bao);
                GamePreferences.setProfileImage(android.util.Base64.encodeToString(bao.toByteArray(), android.util.Base64.DEFAULT), false);
            } else {
                byte[] decode = Base64.decode(GamePreferences.getProfileImage(), android.util.Base64.DEFAULT);
                if (decode == null || decode.length == 0) {
                    pickDefaultAvatar();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            pickDefaultAvatar();
        }
    }

    /**
     * Public so that message code 2 and bindClickListeners can both reload the picture and name
     * from the saved values.
     */
    public void setProfileViews(MyImageView image, TextView text) {
        image.setImage(GamePreferences.getProfileImage());
        text.setText(GamePreferences.getUserName());
    }

    /**
     * Tries an interstitial first. Once it closes, and only if one was shown, a one-in-three draw
     * (nextInt(3) == 0) opens the remove-ads dialog before the pending popups; otherwise the
     * pending popups come at once.
     */
    void showAdThenPopups() {
        GamePreferences.getGoogleHelper().showInterstitial(new AdCallback() {
            @Override
            public void onInterstitialClosed(boolean isShown) {
                super.onInterstitialClosed(isShown);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Random random = new Random();
                        int r = random.nextInt(3);
                        if (isShown && r == 0)
                            new RemoveAdsDialog(HomeScreen.this)
                                    .setOnCloseListener(new DismissCallback() {
                                        @Override
                                        public void onDismiss() {
                                            checkPendingPopups();
                                        }
                                    });
                        else checkPendingPopups();
                    }
                });
            }
        });
    }

    /**
     * Ends the popup chain for a player under 25,000 coins, so 24,999 takes this path. The offer
     * popup opens first. If the balance is still under 25,000 after it and the saved free-coins
     * time is cleared, the free-coins dialog follows, then the lucky bonus if pending. At 25,000
     * or more only the lucky bonus is checked.
     */
    void checkLowCoinsPopup() {
        if (GamePreferences.getBalance() < 25000) {
            new RemoveAdsPopup(this)
                    .markPurchased()
                    .setCloseListener(new DismissCallback() {
                        @Override
                        public void onDismiss() {
                            refreshUserInfo();
                            if (GamePreferences.getBalance() < 25000 && GamePreferences.getFreeCoinsTime().isEmpty())
                                freeCoinsPopup = new FreeCoinDialog(HomeScreen.this)
                                        .setDismissCallback(new DismissCallback() {
                                            @Override
                                            public void onDismiss() {
                                                refreshUserInfo();
                                                if (pendingLuckyBonus || GamePreferences.isLuckyBonusPending())
                                                    showLuckyBonus();
                                            }
                                        });
                        }
                    });
        } else
            if (pendingLuckyBonus || GamePreferences.isLuckyBonusPending())
                showLuckyBonus();
    }

    /**
     * Routes activity results. Code 200 with RESULT_OK shows the startup dialogs, and 1000 and
     * 1004 go to the leaderboard login. Any exception shows a toast instead of ending the
     * activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == 200) {
                if (resultCode == RESULT_OK) {
                    showStartupDialogs();
                }
            } else if (requestCode == 1000 || requestCode == 1004) {
                Log.d("__LeaderBoardLogin__", "onActivityResult: ");
                leaderboardManager.onActivityResult(data, requestCode);
            }
        } catch (Exception e) {
            Toast.makeText(HomeScreen.this, "Exception at onActivityResult", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The screen stays until "Quit" is chosen; "keep playing" leaves it as it is.
        new AlertPopup(this)
                .showTitle(R.string.title_exit)
                .setMessage(getString(R.string.ConfimationToCloseHomescreen))
                .showNativeAd()
                .setRightButton("keep playing", null)
                .styleButtons()
                .setLeftButton("Quit", new Callback() {
                    // Quit clears the ad helper and then ends the app's process.
                    @Override
                    public void invoke() {
                        super.invoke();
                        GamePreferences.getInstance().googleHelper.clearAds();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        finishAffinity();
                        overridePendingTransition(0, R.anim.intoright);
                    }
                });
    }

    /**
     * An empty handler with the View-argument shape of a click handler; it does nothing.
     */
    public void donothing(View v) {

    }

    /**
     * The order matters here. The theme style comes before super.onCreate and setContentView, so
     * the layout is inflated with it. Services come before layout and listeners, the message
     * handler before anything can post to it, and refreshUserInfo before the popup chain starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // API 26 and above get the app's transparent style, and API 19 and 20 get the platform's
        // translucent full-screen theme. Other versions keep the theme they started with.
        if (Build.VERSION.SDK_INT >= 26) {
            this.getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
            this.getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homescreen);

        // One-time profile step for saved profile versions below 4. Version 1 also opens the
        // profile screen 300 ms later, unless the activity is finishing by then. The version is
        // saved as 4 before the photo is converted, so the step never repeats.
        if (4 > GamePreferences.getProfileVersion()) {
            if (GamePreferences.getProfileVersion() == 1) {
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing())
                            return;
                        Intent intent = new Intent(HomeScreen.this, UserProfile.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_updownanim, 0);
                    }
                }, 300);
            }
            GamePreferences.setProfileVersion(4);
            ensureProfilePhoto();
        }

        initServices();
        // applyBootLayout fills sliderImages, which the slider listener and animateRoomIn both
        // use.
        applyLayoutSizes();
        applyBootLayout();
        createMessageHandler();
        bindClickListeners();
        startSpinAnimation();

        refreshUserInfo();
        scheduleNotifications();
        fetchFcmToken();
        // The popup chain starts here. A daily bonus takes priority. Without one, the rate counter
        // moves. The low-coin check runs now only when neither of those opened a popup.
        checkDailyReward();
        if (!isDailyRewardPending)
            advanceRateCounter();
        if (!isRateDue && !isDailyRewardPending) checkLowCoinsPopup();

        // The silent sign-in starts 200 ms later, and only when there is a network.
        if (GamePreferences.isNetworkAvailable(HomeScreen.this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    leaderboardManager.signIn(true);
                }
            }, 200);
        }

        checkInAppUpdate();

    }

    /**
     * Runs each time the screen returns. It resumes the music, refreshes the header, turns touch
     * back on, restarts the cooldown timer and clears all notifications. Then it acts on the
     * static flags in order: watch-ad offer, interstitial, game result.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSoundManager().resumeBackgroundMusic();
        refreshUserInfo();
        // Turns touch back on in case a room animation left the screen with touch off.
        GameUtils.setTouchEnabled(findViewById(R.id.frmMain), true);
        startFreeCoinsTimer();
        //clear notifications
        ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        Log.d("HOME_SCREEN", "onResume: " + returningFromStore);
        // The flag is cleared first so the offer runs once per store visit. With ads removed,
        // showWatchAdDialog shows nothing, and the ad-refresh and reward checks below still run.
        if (returningFromStore) {
            returningFromStore = false;
            showWatchAdDialog();
        }

        // Shows one interstitial, with nothing chained after it closes.
        if (pendingAdRefresh) {
            pendingAdRefresh = false;
            GamePreferences.getGoogleHelper().showInterstitial(new AdCallback() {
                @Override
                public void onInterstitialClosed(boolean isShown) {
                    super.onInterstitialClosed(isShown);
                }
            });
        }

        if (pendingRewardCheck) {
            pendingRewardCheck = false;
            long reward = GameUtils.pendingReward;
            // Read once: the next game's result starts from 0.
            GameUtils.pendingReward = 0;
            // A non-zero result opens WinLoseDialog with false for a negative amount and true
            // otherwise, so -500 is passed with false. Its close shows the zero-amount dialog
            // first when pendingInterstitial is set, then showAdThenPopups.
            if (reward != 0) {
                bonusPopup = new WinLoseDialog(this, reward, reward < 0 ? false : true)
                        .setOnCloseListener(new Callback() {
                            public void invoke() {
                                super.invoke();
                                if (pendingInterstitial) {
                                    pendingInterstitial = false;
                                    new WinLoseDialog(HomeScreen.this, 0, false)
                                            .setOnCloseListener(new Callback() {
                                                @Override
                                                public void invoke() {
                                                    super.invoke();
                                                    showAdThenPopups();
                                                }
                                            });
                                } else
                                    showAdThenPopups();
                            }

                        });
            } else if (pendingInterstitial) {
                pendingInterstitial = false;
                new WinLoseDialog(HomeScreen.this, 0, false)
                        .setOnCloseListener(new Callback() {
                            @Override
                            public void invoke() {
                                super.invoke();
                                showAdThenPopups();
                            }
                        });
            } else {
                showAdThenPopups();
            }
        }

    }

    /**
     * Pauses the music and removes the install-state listener whenever the screen leaves view.
     */
    @Override
    protected void onStop() {
        super.onStop();
        getSoundManager().pauseBackgroundMusic();
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
    }

    /**
     * On each focus gain, the decor view's system UI flags are set again to the same fixed value
     * and a new native ad is loaded. On focus loss, the current ad is destroyed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
        if (hasFocus) {
            loadNativeAd();
        } else {
            destroyNativeAd();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps within 600 ms of the last accepted click are dropped. lastClickTime is the same
        // field that the other debounces in this class use.
        if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        playSoundEffect(SoundManager.buttonClickSound);
        // Both currency counters open SuperStore, on the coin or the diamond tab, and set
        // returningFromStore so the watch-ad offer comes on return.
        if (v.getId() == R.id.tvCoin) {
            returningFromStore = true;
            Intent intent = new Intent(HomeScreen.this, SuperStore.class);
            intent.putExtra("IsCoinsStore", true);
            startActivity(intent);
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
        } else if (v.getId() == R.id.tvDiam) {
            returningFromStore = true;
            Intent intent = new Intent(HomeScreen.this, SuperStore.class);
            intent.putExtra("IsCoinsStore", false);
            startActivity(intent);
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
        } else if (v.getId() == R.id.btnLeaderboard) {
            // Shows the leaderboard when signed in and signs in otherwise. Without a connection
            // only a toast appears, and any exception falls back to signIn(false).
            try {
                if (isConnected()) {
                    if (leaderboardManager.isSignedIn()) {
                        leaderboardManager.showLeaderboard(leaderboardManager.getSignedInAccount());
                    } else {
                        leaderboardManager.signIn(false);
                    }
                } else
                    showToast(R.string._TextCrosscheckConnectivity);
            } catch (Exception e) {
                leaderboardManager.signIn(false);
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.btninvitefriend) {
            InviteFriendPopup inviteFriendPopup = new InviteFriendPopup(this);
        } else if (v.getId() == R.id.btnSettings) {
            Intent stg = new Intent(this, Setting.class);
            startActivity(stg);
            overridePendingTransition(R.anim.in_updownanim, R.anim.intoright);
        } else if (v.getId() == R.id.btnSpin) {
            startActivity(new Intent(this, SpinnerActivity.class));
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
        } else if (v.getId() == R.id.btnFreeCoins) {
            // Free coins need a connection and a cleared saved cooldown time; if either is
            // missing, a toast explains.
            if (!isConnected()) {
                Toast.makeText(HomeScreen.this, getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
                return;
            }
            if (GamePreferences.getFreeCoinsTime().isEmpty()) {
                freeCoinsPopup = new FreeCoinDialog(this).setDismissCallback(new DismissCallback() {
                    @Override
                    public void onDismiss() {
                        refreshUserInfo();
                    }
                });
            } else {
                Toast.makeText(this, getResources().getString(R.string.txt_Coinsunlockedshortly), Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.btnDailyQuests) {
            Intent quest = new Intent(this, QuestActivity.class);
            quest.putExtra("isAchievements", false);
            startActivity(quest);
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
        } else if (v.getId() == R.id.btnRateUs) {
            if (GamePreferences.isNetworkAvailable(this))
                openMarketPage();
            else
                Toast.makeText(getApplicationContext(), getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.btnOfferwall) {
            // The offerwall is opened by sending message 1 to messageHandler rather than directly,
            // and nothing is sent while the handler is null.
            if (GamePreferences.isNetworkAvailable(getApplicationContext())) {
                if (messageHandler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    messageHandler.sendMessage(msg);
                }
            } else
                Toast.makeText(HomeScreen.this, getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_LONG).show();
        } else if (v.getId() == R.id.btnAchievement) {
            Intent quest = new Intent(this, QuestActivity.class);
            quest.putExtra("isAchievements", true);
            startActivity(quest);
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
        } else if (v.getId() == R.id.btnShareGame) {
            shareGame();
        } else if (v.getId() == R.id.btnMoreGame) {
            if (GamePreferences.isNetworkAvailable(getApplicationContext()))
                new MoreGamesPopup(HomeScreen.this, false);
            else
                Toast.makeText(HomeScreen.this, getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_LONG).show();
        } else if (v.getId() == R.id.btnSpecialOffer) {
            // Closing the offer sets returningFromStore and runs onResume again, so the watch-ad
            // offer and the other resume steps follow.
            new RemoveAdsPopup(this)
                    .setCloseListener(new DismissCallback() {
                        @Override
                        public void onDismiss() {
                            returningFromStore = true;
                            onResume();
                        }
                    });
        } else if (v.getId() == R.id.btnPlayNow) {
            // Play Now only opens the bet room; a game starts from the playroom button inside it.
            animateRoomIn();
        } else if (v.getId() == R.id.playroom) {
            // The room slides out first, and the balance check and game start run in the callback
            // once that animation ends.
            animateRoomOut(new DismissCallback() {
                @Override
                public void onDismiss() {
                    // a table needs four times the selected bet
                    if (GamePreferences.getBalance() < (selectedBet * 4)) {
                        // Example: a bet of 2,500 needs 10,000 coins. A positive diamond count
                        // from getDiamondsNeeded opens the converter with that count; otherwise
                        // the coin store opens.
                        int shortfall = GameUtils.getDiamondsNeeded(selectedBet * 4);
                        if (shortfall > 0) {
                            new CoinsConverterDialog(HomeScreen.this)
                                    .setDiamondCount(shortfall)
                                    .setCloseCallback(new DismissCallback() {
                                        @Override
                                        public void onDismiss() {
                                        }
                                    })
                                    .setDismissCallback(new DismissCallback() {
                                        @Override
                                        public void onDismiss() {
                                            refreshUserInfo();
                                        }
                                    });
                        } else {
                            Intent intent = new Intent(HomeScreen.this, SuperStore.class);
                            intent.putExtra("IsCoinsStore", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
                        }
                        // animateRoomOut turned touch off, so every path out of this callback must
                        // turn it back on before returning.
                        GameUtils.setTouchEnabled(findViewById(R.id.frmMain), true);
                        return;
                    }

                    GameUtils.setTouchEnabled(findViewById(R.id.frmMain), true);
                    // If the count starts at 1, the next three plays raise it to 2, 3 and 4 with
                    // no ad. The fourth play finds 4, shows an interstitial and resets the count
                    // to 1, so an ad comes every fourth game. In this branch the game starts only
                    // from onInterstitialClosed, once the ad attempt is over.
                    if (GamePreferences.getGamesSinceAd() >= 4) {
                        GamePreferences.googleHelper.showInterstitial(new AdCallback() {
                            @Override
                            public void onInterstitialClosed(boolean isShown) {
                                super.onInterstitialClosed(isShown);
                                GamePreferences.setGamesSinceAd(1);
                                Intent gameIntent = new Intent(HomeScreen.this, PlayingActivity.class);
                                // The chosen bet goes to PlayingActivity under
                                // PrefKeys.bootValKey.
                                gameIntent.putExtra(PrefKeys.bootValKey, selectedBet);
                                startActivity(gameIntent);
                                overridePendingTransition(R.anim.outfromleft, 0);
                            }
                        });
                    } else {
                        GamePreferences.setGamesSinceAd(GamePreferences.getGamesSinceAd() + 1);
                        Intent gameIntent = new Intent(HomeScreen.this, PlayingActivity.class);
                        gameIntent.putExtra(PrefKeys.bootValKey, selectedBet);
                        startActivity(gameIntent);
                        overridePendingTransition(R.anim.outfromleft, 0);
                    }
                }
            });
        } else if (v.getId() == R.id.backroom) {
            // The room's back button slides out without a callback, so touch is never turned off.
            animateRoomOut(null);
        } else if (v.getId() == R.id.btnShop) {
            // The luxury shop also counts as a store visit for the watch-ad offer in onResume.
            returningFromStore = true;
            Intent intent = new Intent(HomeScreen.this, LuxuryShop.class);
            startActivity(intent);
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
        } else if (v.getId() == R.id.btnMiniGame) {
            Intent miniGame = new Intent(HomeScreen.this, MiniGame.class);
            miniGame.putExtra(GameUtils.MINI_GAME_EXTRA, -1);
            startActivity(miniGame);
            overridePendingTransition(R.anim.fadein, 0);
        }
    }
}
