/*
 * Checks GameUtils.formatAmount in its short form (a K, M or B unit, cut to two decimals, sign
 * kept) and its full comma-grouped form, and the trip from a timer length to an end-time string to
 * the milliseconds left.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameUtilsTest {

    @Test
    public void amountsShortenWithAUnitRoundedDownOrShowEveryDigit() {
        assertEquals("999", GameUtils.formatAmount(999, true));
        assertEquals("1.5K", GameUtils.formatAmount(1500, true));
        // 999999 is 999.999K; cutting rather than rounding gives 999.99K, not 1000K or 1M.
        assertEquals("999.99K", GameUtils.formatAmount(999999, true));
        assertEquals("10M", GameUtils.formatAmount(10_000_000, true));
        assertEquals("-2.5B", GameUtils.formatAmount(-2_500_000_000L, true));
        assertEquals("1,234,567", GameUtils.formatAmount(1234567, false));
    }

    /** The timers store an end time (it must outlast the app, so it is wall-clock time). */
    @Test
    public void anEndTimeGivesTheTimeLeftAndZeroOnceReachedOrWithNoTimer() {
        long left = GameUtils.getRemainingMillis(GameUtils.getEndTimeString(30 * 60));
        // The one-second window allows for clock time passing between making the end time and
        // reading it back.
        assertTrue(left + " ms", left > 30 * 60 * 1000L - 1000 && left <= 30 * 60 * 1000L);
        assertEquals(0, GameUtils.getRemainingMillis(GameUtils.getEndTimeString(0)));
        assertEquals(0, GameUtils.getRemainingMillis(""));
    }
}
