/*
 * Robolectric tests of HomeScreen started as the launcher starts it through StartApp. They cover
 * its profile strip, the Play flow, the popups it chains at start and on return from a game, its
 * buttons, sign-in with the leaderboard, and its reminder alarms. Static flags on HomeScreen and
 * GameUtils persist between tests, so setUp clears them and the current screen. click waits out
 * the tap debounce and empties current's queue of started activities first, so next(), which also
 * skips the sign-in screen, returns only what the tap started. Preferences written before launch
 * decide which popups the start shows, and latest() reads the newest dialog.
 */
package com.dorlario.twentynine;

import static com.dorlario.twentynine.FromHome.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
import android.graphics.Rect;
import android.media.MediaPlayer;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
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
import Popups.RemoveAdsDialog;
import Popups.RemoveAdsPopup;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import moregames.MoreGamesServer;
import utility.GameNotification;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/** The home screen as the launcher starts it: its strip, Play, start-up chain, buttons and services. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class HomeScreenTest {

    @Before
    public void setUp() {
        // Cleared so click() does not drain an earlier test's screen; launch() sets it again.
        current = null;
        // These flags are static, so values left by another test would bring popups or rewards
        // into this start.
        HomeScreen.returningFromStore = false;
        HomeScreen.pendingRewardCheck = false;
        HomeScreen.pendingInterstitial = false;
        HomeScreen.pendingFollowUsDialog = false;
        HomeScreen.pendingLuckyBonus = false;
        HomeScreen.pendingAdRefresh = false;
        GameUtils.pendingReward = 0;
        GameUtils.adShowing = false;
    }

    /** Taps a view after the screens' tap debounce has passed. */
    static void click(View v) {
        // Waits past the 600 ms debounce. The loop below then empties current's started-activity
        // queue, so next() after the tap sees only what the tap started. The 1000 ms idle lets the
        // tap's work and dialogs finish.
        idle(700);
        while (current != null && shadowOf(current).getNextStartedActivity() != null) ;
        v.performClick();
        idle(1000);
    }

    /** Today's daily bonus already taken, so the start shows no popup. */
    static void bonusTakenToday() {
        // Storing today with the streak unchanged makes the start treat the bonus as taken.
        lastBonus(Calendar.getInstance(), GamePreferences.getDailyStreak());
    }

    static HomeScreen quietHome() throws Exception {
        bonusTakenToday();
        return launch();
    }

    static HomeScreen current;

    static HomeScreen launch() throws Exception {
        // Kept in current so click() can drain this screen's started activities.
        return current = (HomeScreen) StartApp.launch();
    }

    /**
     * The screen the activity started last, passing over the sign-in screen that the start's
     * silent sign-in falls back to whenever its task ends.
     */
    static Intent next(Activity activity) {
        Intent i;
        do {
            // Gives null once the queue holds only sign-in entries or nothing, as when a tap
            // starts no screen.
            i = shadowOf(activity).getNextStartedActivity();
        } while (i != null && i.getComponent() != null && i.getComponent().getClassName().endsWith("SignInHubActivity"));
        return i;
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
            // Counts every request, whether or not the ad layer then shows one.
            interstitials++;
            super.showInterstitial(new AdCallback() {
                @Override
                public void onInterstitialClosed(boolean isShown) {
                    // Peeked, not taken, so next() in the test still finds the game; null here
                    // means the game starts only after the interstitial closes.
                    startedBeforeClose = shadowOf(home).peekNextStartedActivity();
                    callback.onInterstitialClosed(isShown);
                }
            });
        }
    }

    static Intent play(HomeScreen home, int seekIndex) {
        // Play opens the room panel, and the seek bar's index picks the bet: 6 gives 1000 and 0
        // gives 100 in the tests below. The result is null when no screen starts.
        click(home.findViewById(R.id.btnPlayNow));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lin_room).getVisibility());
        ((SeekBar) home.findViewById(R.id.bootseek)).setProgress(seekIndex);
        click(home.findViewById(R.id.playroom));
        return next(home);
    }

    @Test
    public void profileStripShowsThePlayerAndMusicFollowsItsSetting() throws Exception {
        GamePreferences.setUserName("Asha");
        GamePreferences.setBalance(123456);
        GamePreferences.setDiamonds(42);
        GamePreferences.setLevel(3.25f);
        GamePreferences.setLuckyBonusPending(false);
        HomeScreen home = quietHome();
        assertEquals("Asha", ((TextView) home.findViewById(R.id.tvUserName)).getText().toString());
        // Level 3.25 shows as level 3 with 25 of its bar, and 123456 coins show as 123.45K, cut
        // rather than rounded.
        assertEquals("LEVEL: 3", ((TextView) home.findViewById(R.id.tvLevel)).getText().toString());
        assertEquals(25, ((ProgressBar) home.findViewById(R.id.progressLevel)).getProgress());
        assertEquals("123.45K", ((TextView) home.findViewById(R.id.tvCoin)).getText().toString());
        assertEquals("42", ((TextView) home.findViewById(R.id.tvDiam)).getText().toString());
        assertNotNull(((ImageView) home.findViewById(R.id.ivUserProfile)).getDrawable());
        // Music is on by default, so the start plays it.
        assertTrue(backgroundMusic().isPlaying());

        GamePreferences.setMusicEnabled(false);
        // A second start with music off stops the player, which is shared through the SoundManager
        // singleton.
        Robolectric.buildActivity(HomeScreen.class).setup();
        assertFalse(backgroundMusic().isPlaying());
    }

    static MediaPlayer backgroundMusic() {
        // The player is a private field, read by reflection from the singleton held for the
        // application.
        return ReflectionHelpers.getField(SoundManager.getInstance(RuntimeEnvironment.getApplication()), "backgroundPlayer");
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
        // googleHelper is swapped before the first Play, so every game goes through the counter.
        idle(1000);
        for (int i = 1; i <= 3; i++) {
            assertNotNull(play(home, 0));
            assertEquals(0, ads.interstitials);
        }
        // The fourth game brings the first interstitial, and the intent is still the table at the
        // 100 bet.
        Intent fourth = play(home, 0);
        assertEquals(1, ads.interstitials);
        assertNull(ads.startedBeforeClose);
        assertEquals(PlayingActivity.class.getName(), fourth.getComponent().getClassName());
        assertEquals(100L, fourth.getLongExtra("G_BootVal", 0));
        // A fifth game shows no further interstitial.
        play(home, 0);
        assertEquals(1, ads.interstitials);
    }

    @Test
    public void tooFewCoinsOpenTheDiamondConverterOrTheStore() throws Exception {
        GamePreferences.setBalance(300);
        GamePreferences.setDiamonds(5);
        HomeScreen home = quietHome();
        // At 300 coins the 100 bet starts nothing. With diamonds, the converter offers to change
        // them; with none, the coins store opens.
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
        launch();
        // A bonus not yet taken today makes the daily popup the first dialog.
        assertSame(DailyBonusPopup.dialog, latest());
        click(DailyBonusPopup.dialog.findViewById(R.id.btnCollectBonus));
        // The first streak day pays 100, so 10000 becomes 10100, and today's date is stored as the
        // last bonus.
        assertEquals(10100, GamePreferences.getBalance());
        assertEquals(1, GamePreferences.getDailyStreak());
        Calendar c = Calendar.getInstance();
        assertEquals(c.get(Calendar.DAY_OF_MONTH), GamePreferences.getDailyBonusDay());
        assertEquals(c.get(Calendar.MONTH), GamePreferences.getDailyBonusMonth());
        assertEquals(c.get(Calendar.YEAR), GamePreferences.getDailyBonusYear());

        // The rest of the chain comes one dialog at a time as each closes: remove ads, free coins,
        // then the lucky bonus collection.
        assertTrue(latest() instanceof RemoveAdsPopup);
        click(latest().findViewById(R.id.btnClose));
        assertTrue(latest() instanceof FreeCoinDialog);
        click(latest().findViewById(R.id.btnClose));
        assertTrue(latest() instanceof CollectionDialog);
        click(latest().findViewById(R.id.btnClaim));
        // The lucky bonus pays 400 on top of 10100.
        assertEquals(10500, GamePreferences.getBalance());
        assertFalse(GamePreferences.isLuckyBonusPending());
    }

    @Test
    public void dailyBonusCollect2xPaysDoubleThroughARewardedAd() throws Exception {
        // No bonus date is stored before launch, so the daily popup shows.
        launch();
        long before = GamePreferences.getBalance();
        click(DailyBonusPopup.dialog.findViewById(R.id.tvCollect2x));
        assertFalse(DailyBonusPopup.dialog.isShowing());
        // Collect 2x pays twice the first day's 100 through the rewarded ad and closes the popup.
        assertEquals(before + 200, GamePreferences.getBalance());
        assertEquals(1, GamePreferences.getDailyStreak());
        assertFalse(GamePreferences.isDailyBonusPending());
    }

    @Test
    public void ratePromptComesOnTheSixthStartAndRateOpensTheStorePage() throws Exception {
        // A counter of 5 makes this the sixth start; the prompt resets the counter to 0.
        GamePreferences.setRateCounter(5);
        HomeScreen home = quietHome();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals(0, GamePreferences.getRateCounter());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertTrue(GamePreferences.isRated());
        // Rate marks the game rated and opens a market details page.
        assertTrue(next(home).getData().toString().startsWith("market://details?id="));
    }

    @Test
    public void afterAWonGameFollowUsThenLuckyBonus() throws Exception {
        GamePreferences.setAdsRemoved(true);
        GamePreferences.setLevel(2.1f);
        HomeScreen home = quietHome();
        // With ads removed, the idle lets the start chain end; a lucky bonus dialog left open is
        // dismissed, so the next dialogs come from the return alone.
        idle(3000);
        if (latest() instanceof CollectionDialog) latest().dismiss();
        HomeScreen.pendingFollowUsDialog = true;
        HomeScreen.pendingRewardCheck = true;
        GameUtils.pendingReward = 0;
        // Calling onResume with the pending flags set replays the screen's return from a won game.
        home.onResume();
        idle(1000);
        assertTrue(latest() instanceof FollowUsDialog);
        click(latest().findViewById(R.id.btnClose));
        assertTrue(latest() instanceof CollectionDialog);
        long before = GamePreferences.getBalance();
        // A second tap before the dialog closes pays nothing more.
        View claim = latest().findViewById(R.id.btnClaim);
        // The direct performClick skips the debounce wait, so the second tap lands while the
        // dialog still shows, yet only 200 is paid.
        claim.performClick();
        click(claim);
        assertEquals(before + 200, GamePreferences.getBalance());
    }

    @Test
    public void afterAGameTheWinLoseDialogShowsItsResult() throws Exception {
        HomeScreen.pendingRewardCheck = true;
        // A positive pendingReward reads as a win of that many coins; the dialog takes it and sets
        // it back to 0.
        GameUtils.pendingReward = 750;
        HomeScreen home = quietHome();
        Dialog won = latest();
        assertEquals(home.getString(R.string.title_congrats), ((TextView) won.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) won.findViewById(R.id.txttop1)).getText().toString().startsWith("750 COINS"));
        assertEquals(0, GameUtils.pendingReward);

        won.dismiss();
        HomeScreen.pendingRewardCheck = true;
        // A negative amount shows the loss title instead.
        GameUtils.pendingReward = -300;
        home.onResume();
        idle(1000);
        assertEquals(home.getString(R.string.title_oops), ((TextView) latest().findViewById(R.id.tvTitle)).getText().toString());
    }

    /** Stores day as the last bonus day, with the given streak. */
    static void lastBonus(Calendar day, int streak) {
        GamePreferences.setDailyBonusDay(day.get(Calendar.DAY_OF_MONTH));
        GamePreferences.setDailyBonusMonth(day.get(Calendar.MONTH));
        GamePreferences.setDailyBonusYear(day.get(Calendar.YEAR));
        // The day of the year is stored as well as day, month and year.
        GamePreferences.setLastDayOfYear(day.get(Calendar.DAY_OF_YEAR));
        GamePreferences.setDailyStreak(streak);
    }

    static String bonusShown() {
        assertTrue(DailyBonusPopup.dialog.isShowing());
        return ((TextView) DailyBonusPopup.dialog.findViewById(R.id.tvBonusCoinValue)).getText().toString();
    }

    @Test
    public void dailyStreakGrowsOnConsecutiveDaysAndStopsAtTheSeventh() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        lastBonus(yesterday, 3);
        launch();
        // Yesterday with streak 3 continues the streak into its fourth day, whose bonus is 750.
        assertEquals("750", bonusShown());
        assertTrue(DailyBonusPopup.dialog.findViewById(R.id.imgTitle).getBottom()
                <= DailyBonusPopup.dialog.findViewById(R.id.linData).getTop());
        // Days before the fourth are ticked, later ones locked.
        androidx.recyclerview.widget.RecyclerView days = DailyBonusPopup.dialog.findViewById(R.id.mRecyclerView);
        for (int day = 0; day < 7; day++) {
            days.scrollToPosition(day);
            idle(100);
            View row = days.findViewHolderForAdapterPosition(day).itemView;
            // Row 3 is today's, so it shows neither the tick nor the lock.
            assertEquals(day < 3, row.findViewById(R.id.imgSelect).getVisibility() == View.VISIBLE);
            assertEquals(day > 3, row.findViewById(R.id.img_lock).getVisibility() == View.VISIBLE);
        }
        click(DailyBonusPopup.dialog.findViewById(R.id.btnCollectBonus));
        assertEquals(4, GamePreferences.getDailyStreak());

        // A streak of 9 is past the seventh day, and the bonus stays at the seventh day's 1,500.
        lastBonus(yesterday, 9);
        launch();
        assertEquals("1,500", bonusShown());
    }

    @Test
    public void dailyStreakStartsAgainAfterAMissedDay() throws Exception {
        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.add(Calendar.DATE, -3);
        lastBonus(threeDaysAgo, 5);
        launch();
        // A three-day gap restarts at the first day's 100, and collecting sets the streak to 1.
        assertEquals("100", bonusShown());
        click(DailyBonusPopup.dialog.findViewById(R.id.btnCollectBonus));
        assertEquals(1, GamePreferences.getDailyStreak());
    }

    @Test
    public void dailyBonusComesAcrossTheYearsEnd() throws Exception {
        // Last bonus on the last day of last year: a later date although day and month are
        // larger; the streak goes on only when today is the first day of the year.
        Calendar today = Calendar.getInstance();
        Calendar newYearsEve = new java.util.GregorianCalendar(today.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 31);
        lastBonus(newYearsEve, 2);
        launch();
        // A continued streak of 2 gives the third day's 500; a restart gives 100.
        assertEquals(today.get(Calendar.DAY_OF_YEAR) == 1 ? "500" : "100", bonusShown());
    }

    @Test
    public void freeCoinsPayFiveRewardedClaimsThenCoolDown() throws Exception {
        HomeScreen home = quietHome();
        long before = GamePreferences.getBalance();
        click(home.findViewById(R.id.btnFreeCoins));
        FreeCoinDialog dialog = (FreeCoinDialog) latest();
        androidx.recyclerview.widget.RecyclerView rows = dialog.findViewById(R.id.mRecyclerView);
        // Each row's price opens a rewarded claim whose btnClaim pays. The five rows pay 100, 300,
        // 500, 800 and 1000, 2700 in all.
        for (int claim = 0; claim < 5; claim++) {
            click(rows.findViewHolderForAdapterPosition(claim).itemView.findViewById(R.id.tv_price));
            click(latest().findViewById(R.id.btnClaim));
        }
        assertEquals(before + 100 + 300 + 500 + 800 + 1000, GamePreferences.getBalance());
        assertFalse(dialog.isShowing());
        // The fifth claim closes the dialog and stores the time the cooldown counts from.
        assertFalse(GamePreferences.getFreeCoinsTime().isEmpty());

        Dialog last = latest();
        click(home.findViewById(R.id.btnFreeCoins));
        // During the cooldown the button opens no dialog and only shows a toast.
        assertSame(last, latest());
        assertEquals(home.getString(R.string.txt_Coinsunlockedshortly), ShadowToast.getTextOfLatestToast());

        // 31 minutes of looper time pass the cooldown, and a new dialog opens.
        idle(31 * 60 * 1000);
        click(home.findViewById(R.id.btnFreeCoins));
        assertTrue(latest() instanceof FreeCoinDialog);
        assertTrue(latest() != dialog);
    }

    static String started(Activity from) {
        Intent i = next(from);
        // An implicit intent has no component, so its action is returned instead.
        return i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName();
    }

    @Test
    public void eachButtonOpensWhatItNames() throws Exception {
        HomeScreen home = quietHome();
        click(home.findViewById(R.id.tvCoin));
        Intent store = next(home);
        assertEquals(SuperStore.class.getName(), store.getComponent().getClassName());
        assertTrue(store.getBooleanExtra("IsCoinsStore", false));
        // The diamond counter opens the same store on its other tab.
        click(home.findViewById(R.id.tvDiam));
        assertFalse(next(home).getBooleanExtra("IsCoinsStore", true));
        click(home.findViewById(R.id.btnSettings));
        assertEquals(".Setting", started(home));
        click(home.findViewById(R.id.btnSpin));
        assertEquals(".SpinnerActivity", started(home));
        click(home.findViewById(R.id.btnShop));
        assertEquals(".LuxuryShop", started(home));
        click(home.findViewById(R.id.btnDailyQuests));
        // Daily Quests and Achievements both open QuestActivity, with isAchievements false and
        // true.
        assertFalse(next(home).getBooleanExtra("isAchievements", true));
        click(home.findViewById(R.id.btnAchievement));
        Intent quests = next(home);
        assertEquals(QuestActivity.class.getName(), quests.getComponent().getClassName());
        assertTrue(quests.getBooleanExtra("isAchievements", false));
        click(home.findViewById(R.id.btnMiniGame));
        Intent mini = next(home);
        assertEquals(MiniGame.class.getName(), mini.getComponent().getClassName());
        // Opened from the home button, the mini game gets -1 as its extra.
        assertEquals(-1, mini.getIntExtra(GameUtils.MINI_GAME_EXTRA, 0));
        click(home.findViewById(R.id.btnShareGame));
        Intent share = next(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("with me: http://"));

        // The profile picture answers touches, not clicks, so it is tapped with FromHome.touch
        // after an idle past the debounce.
        idle(1100);
        FromHome.touch(home.findViewById(R.id.ivUserProfile));
        assertEquals(".UserProfile", started(home));

        click(home.findViewById(R.id.btninvitefriend));
        assertNotNull(latest().findViewById(R.id.bg_invite));
        click(home.findViewById(R.id.btnSpecialOffer));
        assertTrue(latest() instanceof RemoveAdsPopup);
        assertWhole(latest().findViewById(R.id.btnSpecialOffer));

        // A local server answers the more-games list; finally stops it so later tests do not meet
        // it.
        MoreGamesServer.start();
        try {
            click(home.findViewById(R.id.btnMoreGame));
            android.widget.GridView games = latest().findViewById(R.id.gridApps);
            // The list loads off the main thread, so each round sleeps real time as well as idling
            // the looper, for up to 50 rounds of 100 ms.
            for (int i = 0; i < 50 && (games.getAdapter() == null || games.getAdapter().getCount() == 0); i++) {
                Thread.sleep(100);
                idle(100);
            }
            assertTrue(games.getAdapter().getCount() > 0);
            // Closed by a finger on its button where the window shows it.
            Dialog popup = latest();
            TextView close = popup.findViewById(R.id.btnClose);
            assertWhole(close);
            Rect at = PlayingHandTest.onScreen(close);
            for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                // The touch goes to the dialog window's decor view at the button's on-screen
                // centre, so it reaches the button only where the window shows it.
                popup.getWindow().getDecorView().dispatchTouchEvent(
                        android.view.MotionEvent.obtain(0, 0, action, at.exactCenterX(), at.exactCenterY(), 0));
            }
            idle(500);
            assertFalse(popup.isShowing());
        } finally {
            MoreGamesServer.stop();
        }
    }

    @Test
    public void leaderboardSubmitsOnlyAfterASignInAndShowsTheBoard() throws Exception {
        HomeScreen home = quietHome();
        idle(1000);
        // The sign-in library holds an account from an earlier sign-in; this screen has none yet.
        GoogleSignInAccount account = GoogleSignIn.getAccountForScopes(home, new Scope("https://www.googleapis.com/auth/games_lite"));
        zbn signInStore = zbn.zbc(home);
        signInStore.zbe(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN, account);
        try {
            // Coins change before any sign-in on this screen, and no success line for the
            // leaderboard id follows.
            GamePreferences.updateCoinsAndNotify(987654);
            idle(500);
            assertFalse(scoreSubmitted(home));
            click(home.findViewById(R.id.btnLeaderboard));
            ShadowActivity.IntentForResult signIn;
            // Requests with other codes, such as the silent sign-in's fallback, are passed until
            // the leaderboard tap's request with code 1000.
            do signIn = shadowOf(home).getNextStartedActivityForResult(); while (signIn.requestCode != 1000);
            assertTrue(signIn.intent.getComponent().getClassName().endsWith("SignInHubActivity"));
            // The sign-in screen itself opens and answers; with no Play services here it fails.
            Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).setup().get();
            idle(500);
            // The hub's result code and intent are handed to onActivityResult by hand.
            home.onActivityResult(1000, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
            assertEquals(home.getString(R.string.sign_in_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertFalse(scoreSubmitted(home));
            // A later try that succeeds; on a device SignInHubActivity keeps the account in the
            // library as signInStore.zbe did above.
            home.onActivityResult(1000, Activity.RESULT_OK, new Intent()
                    .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
            idle(500);
            // The silent sign-in's fallback screen may come first, as the library's threads decide.
            do signIn = shadowOf(home).getNextStartedActivityForResult(); while (signIn.requestCode != 9004);

            GamePreferences.updateCoinsAndNotify(987655);
            idle(500);
            // After the signed-in result, a coin change submits the score.
            assertTrue(scoreSubmitted(home));
        } finally {
            signInStore.zbd(); // signed out again for the other tests
        }
    }

    static boolean scoreSubmitted(HomeScreen home) {
        // A submission shows only as the log line the leaderboard callback writes with the board's
        // id.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("__LeaderBoardLogin__"))
            if (item.msg.equals("onSuccess: " + home.getString(R.string.google_leaderboard_id))) return true;
        return false;
    }

    /** The view shows whole in its window, and its text fits in it. */
    static void assertWhole(TextView v) {
        PlayingHandTest.onScreen(v);
        // The text's laid-out height must fit the height left inside the view's total top and
        // bottom padding.
        assertTrue(v.getText() + " fits", v.getLayout().getHeight() <= v.getHeight() - v.getTotalPaddingTop() - v.getTotalPaddingBottom());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void removeAdsDialogOpensTheStoreOnItsCoinsTab() throws Exception {
        HomeScreen home = quietHome();
        // The dialog is built directly, not through a button; the idle lets it show and lay out.
        RemoveAdsDialog offer = new RemoveAdsDialog(home);
        idle(500);
        assertWhole(offer.findViewById(R.id.btnRemoveAds));
        click(offer.findViewById(R.id.btnRemoveAds));
        Intent store = next(home);
        assertEquals(SuperStore.class.getName(), store.getComponent().getClassName());
        assertTrue(store.getBooleanExtra("IsCoinsStore", false));
        // Tapping Remove Ads opens the store on its coins tab and dismisses the offer.
        assertFalse(offer.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backAsksFirstAndQuitLeaves() throws Exception {
        HomeScreen home = quietHome();
        // Back only asks: an AlertPopup shows and the screen keeps running.
        home.onBackPressed();
        idle(500);
        Dialog exit = latest();
        assertTrue(exit instanceof Popups.AlertPopup);
        assertWhole(exit.findViewById(R.id.btnRight));
        assertFalse(home.isFinishing());
        click(exit.findViewById(R.id.btnleft));
        // The left button quits: the process is marked killed and the activity finishes.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(home.isFinishing());
    }

    @Test
    public void remindersAreScheduledAndPostedWhenNotificationsAreOn() throws Exception {
        HomeScreen home = quietHome();
        // Three alarms with distinct request codes, set for 12, 16 and 21 o'clock.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        Set<Integer> codes = new HashSet<>();
        Set<Integer> hours = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            codes.add(shadowOf(alarm.operation).getRequestCode());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            hours.add(at.get(Calendar.HOUR_OF_DAY));
        }
        assertEquals(3, codes.size());
        assertEquals(new HashSet<>(Arrays.asList(12, 16, 21)), hours);

        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        GamePreferences.googleHelper = null;
        Intent reminder = shadowOf(alarms.get(0).operation).getSavedIntent();
        // A reminder whose rc extra is 2 is passed over for the second alarm's.
        if (reminder.getIntExtra("rc", 0) == 2) reminder = shadowOf(alarms.get(1).operation).getSavedIntent();
        GamePreferences.setNotificationEnabled(false);
        new GameNotification().onReceive(app, reminder);
        // With notifications off the receiver posts nothing; with them on, it posts one that opens
        // SplashScreen.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        GamePreferences.setNotificationEnabled(true);
        new GameNotification().onReceive(app, reminder);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(SplashScreen.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
