/*
 * Drives the reward wheel that the home screen's btnSpin opens. spin() presses whichever spin
 * button is showing and waits 9 s for the wheel to stop. It reports the wheel image's final
 * rotation and the changes to coins, diamonds and free spins, for example "60: 2000 coins 0
 * diamonds 0 spins". The first test uses up the free spins, spins once more through the ad, and
 * checks the labels and the spin achievement and quest. The second test spins until all twelve 30°
 * slots have come up and checks each one's reward.
 */
package com.dorlario.twentynine;

import static com.dorlario.twentynine.FromHome.idle;
import static com.dorlario.twentynine.MiniGameSteps.click;
import static com.dorlario.twentynine.MiniGameSteps.fromHome;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import utility.AchievementType;
import utility.GamePreferences;
import utility.GameUtils;
import utility.QuestType;

/** The wheel, as the home screen's btnSpin opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class SpinnerActivityTest {
    @Before
    public void setUp() {
        MiniGameSteps.reset();
    }

    private static boolean shown(SpinnerActivity wheel, int id) {
        return wheel.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Spins with the button on show and returns the slot's angle and what it paid. */
    private static String spin(SpinnerActivity wheel) {
        boolean free = shown(wheel, R.id.btnSpinFree);
        long coins = GamePreferences.getBalance();
        long diamonds = GamePreferences.getDiamonds();
        // A free spin costs one, so subtracting it first leaves the "spins" figure counting only
        // what the slot granted. For example, with 3 free spins, landing on the spin slot gives 3
        // - 1 = 2 expected and 3 after, so "1 spins".
        int spins = GamePreferences.getFreeSpins() - (free ? 1 : 0);
        click(wheel, free ? R.id.btnSpinFree : R.id.btnSpinAd);
        idle(9000);
        String paid = (GamePreferences.getBalance() - coins) + " coins " + (GamePreferences.getDiamonds() - diamonds)
                + " diamonds " + (GamePreferences.getFreeSpins() - spins) + " spins";
        // The int rotation is the slot's angle, a multiple of 30.
        return (int) wheel.findViewById(R.id.imgSpin).getRotation() + ": " + paid;
    }

    private static String text(SpinnerActivity wheel, int id) {
        return ((TextView) wheel.findViewById(id)).getText().toString();
    }

    @Test
    public void freeSpinThenAdSpinCreditTheBalanceAndCountTheSpins() throws Exception {
        SpinnerActivity wheel = fromHome(R.id.btnSpin, SpinnerActivity.class);
        assertEquals(true, shown(wheel, R.id.btnSpinFree));
        assertEquals(false, shown(wheel, R.id.btnSpinAd));
        // Counts every spin made in this test for the progress checks at the end.
        int spins = 1;
        spin(wheel);
        // After one free spin the count is 0, unless the slot gave a spin back and the free button
        // still shows.
        assertEquals(0 + (shown(wheel, R.id.btnSpinFree) ? 1 : 0), GamePreferences.getFreeSpins());
        while (shown(wheel, R.id.btnSpinFree)) {
            spin(wheel);
            spins++;
        }
        assertEquals(true, shown(wheel, R.id.btnSpinAd));
        String paid = spin(wheel);
        spins++;
        // Every slot pays something, so an ad spin that changed nothing fails.
        assertEquals(false, paid.endsWith(": 0 coins 0 diamonds 0 spins"));

        assertEquals(GameUtils.formatAmount(GamePreferences.getBalance(), true), text(wheel, R.id.tv_coinsValues));
        assertEquals(GameUtils.formatAmount(GamePreferences.getDiamonds(), true), text(wheel, R.id.tv_diamsValues));
        assertEquals(GameUtils.formatAmount(GamePreferences.getFreeSpins(), true), text(wheel, R.id.tv_freeSpinValue));
        assertEquals(spins, GamePreferences.getProgress(AchievementType.a_SpinTheWheel.key));
        // The achievement counts every spin; the quest's progress stops at its target.
        assertEquals(Math.min(spins, QuestType.q_SpinTheWheel.target), GamePreferences.getProgress(QuestType.q_SpinTheWheel.key));
    }

    @Test
    public void eachOfTheTwelveSlotsPaysItsReward() throws Exception {
        Map<Integer, String> slots = new HashMap<>();
        String[] rewards = {"500 coins 0 diamonds 0 spins", "100 coins 0 diamonds 0 spins", "2000 coins 0 diamonds 0 spins",
                "300 coins 0 diamonds 0 spins", "0 coins 2 diamonds 0 spins", "50 coins 0 diamonds 0 spins",
                "1000 coins 0 diamonds 0 spins", "200 coins 0 diamonds 0 spins", "800 coins 0 diamonds 0 spins",
                "0 coins 3 diamonds 0 spins", "0 coins 0 diamonds 1 spins", "1500 coins 0 diamonds 0 spins"};
        // Slot i sits at i × 30 degrees.
        for (int i = 0; i < 12; i++) slots.put(i * 30, i * 30 + ": " + rewards[i]);

        SpinnerActivity wheel = fromHome(R.id.btnSpin, SpinnerActivity.class);
        // Up to 200 spins, stopping early once every slot has been seen.
        for (int n = 0; n < 200 && !slots.isEmpty(); n++) {
            String seen = spin(wheel);
            int angle = Integer.parseInt(seen.substring(0, seen.indexOf(':')));
            // The angle picks the reward: 270 / 30 = 9, which is 3 diamonds.
            assertEquals(angle + ": " + rewards[angle / 30], seen);
            slots.remove(angle);
        }
        // An empty map means all twelve slots came up.
        assertEquals("{}", slots.toString());
    }
}
