package com.dorlario.twentynine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import CyreNo.AdCallback;
import CyreNo.AdsListener;
import Popups.CoinsConverterDialog;
import Popups.CollectionDialog;
import Popups.DailyBonusPopup;
import Popups.FollowUsDialog;
import Popups.FreeCoinDialog;
import Popups.RemoveAdsPopup;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.firebase.messaging.RemoteMessage;
import moregames.MoreGamesServer;
import utility.GameNotification;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyFirebaseMessaging;
import utility.SoundManager;

/** The home screen as the launcher starts it: its strip, Play, start-up chain, buttons and services. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class HomeScreenTest {

    @Before
    public void setUp() {
        HomeScreen.returningFromStore = false;
        HomeScreen.pendingRewardCheck = false;
        HomeScreen.pendingInterstitial = false;
        HomeScreen.pendingRateDialog = false;
        HomeScreen.pendingOfferPopup = false;
        HomeScreen.pendingAdRefresh = false;
        GameUtils.pendingReward = 0;
        GameUtils.adShowing = false;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps a view after the screens' tap debounce has passed. */
    static void click(View v) {
        idle(1100);
        v.performClick();
        idle(2000);
    }

    /** Today's daily bonus already taken, so the start shows no popup. */
    static void bonusTakenToday() {
        Calendar c = Calendar.getInstance();
        GamePreferences.setDailyBonusDay(c.get(Calendar.DAY_OF_MONTH));
        GamePreferences.setDailyBonusMonth(c.get(Calendar.MONTH));
        GamePreferences.setDailyBonusYear(c.get(Calendar.YEAR));
        GamePreferences.setLastDayOfYear(c.get(Calendar.DAY_OF_YEAR));
    }

    static HomeScreen quietHome() throws Exception {
        bonusTakenToday();
        return (HomeScreen) StartApp.launch();
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** Counts the home screen's interstitials and notes whether a game had started when one ended. */
    static class CountingAds extends AdsListener {
        int interstitials;
        Intent startedBeforeClose;
        final Activity home;

        CountingAds(Activity home) {
            super(home);
            this.home = home;
        }

        @Override
        public void showInterstitial(AdCallback callback) {
            interstitials++;
            super.showInterstitial(new AdCallback() {
                @Override
                public void onInterstitialClosed(boolean isShown) {
                    startedBeforeClose = shadowOf(home).peekNextStartedActivity();
                    callback.onInterstitialClosed(isShown);
                }
            });
        }
    }

    static Intent play(HomeScreen home, int seekIndex) {
        click(home.findViewById(R.id.btnPlayNow));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lin_room).getVisibility());
        ((SeekBar) home.findViewById(R.id.bootseek)).setProgress(seekIndex);
        click(home.findViewById(R.id.playroom));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void profileStripShowsThePlayerAndMusicFollowsItsSetting() throws Exception {
        GamePreferences.setUserName("Asha");
        GamePreferences.setBalance(123456);
        GamePreferences.setDiamonds(42);
        GamePreferences.setLevel(3.25f);
        GamePreferences.setLuckyBonusPending(false);
        HomeScreen.pendingOfferPopup = false;
        HomeScreen home = quietHome();
        assertEquals("Asha", ((TextView) home.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("LEVEL: 3", ((TextView) home.findViewById(R.id.tvLevel)).getText().toString());
        assertEquals(25, ((ProgressBar) home.findViewById(R.id.progressLevel)).getProgress());
        assertEquals("123.45K", ((TextView) home.findViewById(R.id.tvCoin)).getText().toString());
        assertEquals("42", ((TextView) home.findViewById(R.id.tvDiam)).getText().toString());
        assertNotNull(((ImageView) home.findViewById(R.id.ivUserProfile)).getDrawable());
        assertTrue(backgroundMusic().isPlaying());

        GamePreferences.setSoundEnabled(false);
        Robolectric.buildActivity(HomeScreen.class).setup();
        assertFalse(backgroundMusic().isPlaying());
    }

    static MediaPlayer backgroundMusic() throws Exception {
        Field f = SoundManager.class.getDeclaredField("backgroundPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(SoundManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void playStartsTheTableWithTheChosenBet() throws Exception {
        HomeScreen home = quietHome();
        Intent game = play(home, 6);
        assertEquals(PlayingActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1000L, game.getLongExtra("G_BootVal", 0));
    }

    @Test
    public void everyFourthGameStartsFromTheEndOfAnInterstitial() throws Exception {
        HomeScreen home = quietHome();
        CountingAds ads = new CountingAds(home);
        GamePreferences.googleHelper = ads;
        idle(1000);
        for (int i = 1; i <= 3; i++) {
            assertNotNull(play(home, 0));
            assertEquals(0, ads.interstitials);
        }
        Intent fourth = play(home, 0);
        assertEquals(1, ads.interstitials);
        assertNull(ads.startedBeforeClose);
        assertEquals(PlayingActivity.class.getName(), fourth.getComponent().getClassName());
        assertEquals(100L, fourth.getLongExtra("G_BootVal", 0));
        play(home, 0);
        assertEquals(1, ads.interstitials);
    }

    @Test
    public void tooFewCoinsOpenTheDiamondConverterOrTheStore() throws Exception {
        GamePreferences.setBalance(300);
        GamePreferences.setDiamonds(5);
        HomeScreen home = quietHome();
        assertNull(play(home, 0));
        assertTrue(latest() instanceof CoinsConverterDialog);
        latest().dismiss();

        GamePreferences.setDiamonds(0);
        Intent store = play(home, 0);
        assertEquals(SuperStore.class.getName(), store.getComponent().getClassName());
        assertTrue(store.getBooleanExtra("IsCoinsStore", false));
    }

    @Test
    public void startUpChainRunsDailyBonusOffersFreeCoinsThenLuckyBonus() throws Exception {
        GamePreferences.setBalance(10000);
        GamePreferences.setLevel(4.5f);
        HomeScreen home = (HomeScreen) StartApp.launch();
        assertSame(DailyBonusPopup.dialog, latest());
        click(DailyBonusPopup.dialog.findViewById(R.id.btnCollectBonus));
        assertEquals(10100, GamePreferences.getBalance());
        assertEquals(1, GamePreferences.getDailyStreak());
        Calendar c = Calendar.getInstance();
        assertEquals(c.get(Calendar.DAY_OF_MONTH), GamePreferences.getDailyBonusDay());
        assertEquals(c.get(Calendar.MONTH), GamePreferences.getDailyBonusMonth());
        assertEquals(c.get(Calendar.YEAR), GamePreferences.getDailyBonusYear());

        assertTrue(latest() instanceof RemoveAdsPopup);
        click(latest().findViewById(R.id.btnClose));
        assertTrue(latest() instanceof FreeCoinDialog);
        click(latest().findViewById(R.id.btnClose));
        assertTrue(latest() instanceof CollectionDialog);
        click(latest().findViewById(R.id.btnClaim));
        assertEquals(10500, GamePreferences.getBalance());
        assertFalse(GamePreferences.isLuckyBonusPending());
    }

    static void assertSame(Object a, Object b) {
        org.junit.Assert.assertSame(a, b);
    }

    @Test
    public void dailyBonusCollect2xPaysDoubleThroughARewardedAd() throws Exception {
        HomeScreen home = (HomeScreen) StartApp.launch();
        long before = GamePreferences.getBalance();
        click(DailyBonusPopup.dialog.findViewById(R.id.tvCollect2x));
        assertFalse(DailyBonusPopup.dialog.isShowing());
        assertEquals(before + 200, GamePreferences.getBalance());
        assertEquals(1, GamePreferences.getDailyStreak());
        assertFalse(GamePreferences.isDailyBonusPending());
    }

    @Test
    public void ratePromptComesOnTheSixthStartAndRateOpensTheStorePage() throws Exception {
        GamePreferences.setRateCounter(5);
        HomeScreen home = quietHome();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals(0, GamePreferences.getRateCounter());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertTrue(GamePreferences.isRated());
        assertTrue(shadowOf(home).getNextStartedActivity().getData().toString().startsWith("market://details?id="));
    }

    @Test
    public void afterAWonGameFollowUsThenLuckyBonus() throws Exception {
        GamePreferences.setAdsRemoved(true);
        GamePreferences.setLevel(2.1f);
        HomeScreen home = quietHome();
        idle(3000);
        if (latest() instanceof CollectionDialog) latest().dismiss();
        HomeScreen.pendingRateDialog = true;
        HomeScreen.pendingRewardCheck = true;
        GameUtils.pendingReward = 0;
        home.onResume();
        idle(1000);
        assertTrue(latest() instanceof FollowUsDialog);
        click(latest().findViewById(R.id.btnClose));
        assertTrue(latest() instanceof CollectionDialog);
        long before = GamePreferences.getBalance();
        click(latest().findViewById(R.id.btnClaim));
        assertEquals(before + 200, GamePreferences.getBalance());
    }

    @Test
    public void afterAGameTheWinLoseDialogShowsItsResult() throws Exception {
        HomeScreen.pendingRewardCheck = true;
        GameUtils.pendingReward = 750;
        HomeScreen home = quietHome();
        Dialog won = latest();
        assertEquals(home.getString(R.string.title_congrats), ((TextView) won.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) won.findViewById(R.id.txttop1)).getText().toString().startsWith("750 COINS"));
        assertEquals(0, GameUtils.pendingReward);

        won.dismiss();
        HomeScreen.pendingRewardCheck = true;
        GameUtils.pendingReward = -300;
        home.onResume();
        idle(1000);
        assertEquals(home.getString(R.string.title_oops), ((TextView) latest().findViewById(R.id.tvTitle)).getText().toString());
    }
}
