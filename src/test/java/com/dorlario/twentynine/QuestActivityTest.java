/*
 * Drives the quest screen under Robolectric through FromHome, which opens QuestActivity from a
 * home-screen button and reaches its list rows, and checks GamePreferences before and after each
 * click. The first test seeds achievement progress, checks that the native ad row survives a tab
 * round trip, reads one row's progress, claims a reward once, and closes the screen. The second
 * test plays two daily quests inside the open call, claims a doubled reward, and then switches
 * back to achievements. HomeScreen.pendingAdRefresh is a static flag shared across tests, so it is
 * cleared before each one.
 */
package com.dorlario.twentynine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import Popups.CollectionDialog;
import utility.AchievementType;
import utility.GamePreferences;
import utility.QuestType;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class QuestActivityTest {

    @Before
    public void reset() {
        // Closing the quest screen sets this static flag. Clearing it here means the first test's
        // last assertion can pass only if this run's close set it.
        HomeScreen.pendingAdRefresh = false;
    }

    /**
     * Reads a TextView's text by id under any view, whether a list row or a dialog's decor view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void achievementsShowProgressAndTheNativeAdRowAndClaimOnce() throws Exception {
        GamePreferences.setAdsRemoved(false);
        GamePreferences.updateProgress(AchievementType.a_WelcomeToGame.key, 1);
        // Progress is seeded before the screen opens, so the rows are built with it. Two of five
        // wins later reads "(2 of 5)" on row 4, with a bar at 2/5 = 40.
        GamePreferences.updateProgress(AchievementType.a_WinFiveGameRow.key, 2);
        QuestActivity quests = FromHome.open(R.id.btnAchievement, QuestActivity.class);
        RecyclerView list = quests.findViewById(R.id.mRecyclerView);
        assertEquals(AchievementType.values().length, list.getAdapter().getItemCount());
        // Row 1 holds one native ad, also after switching tabs there and back.
        assertEquals(View.VISIBLE, FromHome.row(quests, 1).findViewById(R.id.iv_item_native).getVisibility());
        // Clicks the second tab and then the first, waiting 1.5 s after each so the list is
        // rebound before row 1 is read again.
        for (int tab : new int[]{R.id.rb_2, R.id.rb_1}) {
            quests.findViewById(tab).performClick();
            FromHome.idle(1500);
        }
        View ad = FromHome.row(quests, 1).findViewById(R.id.iv_item_native);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The ad slot must hold exactly one child, so the round trip did not stack a second ad
        // view into it.
        assertEquals(1, ((android.view.ViewGroup) ad).getChildCount());
        assertEquals(quests.getResources().getStringArray(R.array.achievement_arry)[4], text(FromHome.row(quests, 4), R.id.tv_des));
        assertEquals("(2 of 5)", text(FromHome.row(quests, 4), R.id.tv_data));
        assertEquals(40, ((ProgressBar) FromHome.row(quests, 4).findViewById(R.id.progressBar)).getProgress());
        assertEquals("Running", text(FromHome.row(quests, 4), R.id.tv_Comleted));

        long coins = GamePreferences.getBalance();
        long diamonds = GamePreferences.getDiamonds();
        // Row 0 is the welcome achievement, seeded at progress 1, so its claim button is showing.
        View welcome = FromHome.row(quests, 0);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.tv_claim).getVisibility());
        welcome.findViewById(R.id.tv_claim).performClick();
        // A single claim pays 100 coins and 1 diamond at once and opens a CollectionDialog showing
        // the coin amount.
        assertEquals(coins + 100, GamePreferences.getBalance());
        assertEquals(diamonds + 1, GamePreferences.getDiamonds());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof CollectionDialog && popup.isShowing());
        assertEquals("100", text(popup.getWindow().getDecorView(), R.id.tvCoinValue));
        // After 700 ms the row has been rebound. The claim button is gone, the label reads
        // "Completed", and the collected flag is saved, so the reward cannot be claimed again.
        FromHome.idle(700);
        welcome = FromHome.row(quests, 0);
        assertEquals(View.GONE, welcome.findViewById(R.id.tv_claim).getVisibility());
        assertEquals("Completed", text(welcome, R.id.tv_Comleted));
        assertTrue(GamePreferences.isCollected(AchievementType.a_WelcomeToGame.key));

        quests.findViewById(R.id.btnClose).performClick();
        assertTrue(quests.isFinishing());
        assertTrue(HomeScreen.pendingAdRefresh);
    }

    @Test
    public void questClaimedTwiceOverAfterARewardedAd() throws Exception {
        GamePreferences.setAdsRemoved(false);
        // The home screen starts the day's quests afresh; they are then played.
        QuestActivity quests = FromHome.open(R.id.btnDailyQuests, QuestActivity.class, () -> {
            for (QuestType quest : new QuestType[]{QuestType.q_WinGame, QuestType.q_SpinTheWheel}) {
                GamePreferences.updateProgress(quest.key, quest.target);
            }
        });
        RecyclerView list = quests.findViewById(R.id.mRecyclerView);
        assertEquals(QuestType.values().length, list.getAdapter().getItemCount());
        // "Complete all" counts the other quests that are done.
        assertEquals("(2 of 6)", text(FromHome.row(quests, QuestType.q_CompleteAll.index), R.id.tv_data));

        long coins = GamePreferences.getBalance();
        long diamonds = GamePreferences.getDiamonds();
        // Claim 2x waits 1 s for the rewarded ad, then pays 1000 coins and 2 diamonds. The popup
        // shows the amount with a grouping comma.
        FromHome.row(quests, 0).findViewById(R.id.tv_claim2x).performClick();
        FromHome.idle(1000);
        assertEquals(coins + 1000, GamePreferences.getBalance());
        assertEquals(diamonds + 2, GamePreferences.getDiamonds());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof CollectionDialog && popup.isShowing());
        assertEquals("1,000", text(popup.getWindow().getDecorView(), R.id.tvCoinValue));
        // Once the doubled reward has been taken, row 0 no longer offers it.
        assertEquals(View.GONE, FromHome.row(quests, 0).findViewById(R.id.tv_claim2x).getVisibility());

        // Switching to the first tab replaces the quest rows with one row per achievement in the
        // same RecyclerView.
        quests.findViewById(R.id.rb_1).performClick();
        FromHome.idle(700);
        assertEquals(AchievementType.values().length, list.getAdapter().getItemCount());
    }
}
