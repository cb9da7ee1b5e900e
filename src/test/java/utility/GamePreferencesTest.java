/*
 * Checks that lowering the stored balance leaves the record alone, while raising it past the
 * record lifts both.
 */
package utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The coin pair: the spendable balance and the highest balance ever held (the record). */
@RunWith(RobolectricTestRunner.class)
public class GamePreferencesTest {

    @Test
    public void aSpendLowersTheBalanceOnlyAndAGainPastTheRecordRaisesBoth() {
        // Every check is relative to this starting value, which the test expects to equal the
        // record.
        long start = GamePreferences.getBalance();
        assertEquals(start, GamePreferences.getHighCoins());

        GamePreferences.setBalance(start - 20000);
        assertEquals(start - 20000, GamePreferences.getBalance());
        assertEquals(start, GamePreferences.getHighCoins());

        // start + 10000 passes the record, which is still start, so the record follows the
        // balance.
        GamePreferences.setBalance(start + 10000);
        assertEquals(start + 10000, GamePreferences.getBalance());
        assertEquals(start + 10000, GamePreferences.getHighCoins());
    }
}
