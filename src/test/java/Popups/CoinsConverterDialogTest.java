/*
 * Tests for the coin-to-diamond converter dialog, opened over the shop, and for
 * GameUtils.getDiamondsNeeded. Balance and diamonds are set straight into GamePreferences, and the
 * dialog is checked through its value text and its buttons.
 */
package Popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorlario.twentynine.FromHome;
import com.dorlario.twentynine.LuxuryShop;
import com.dorlario.twentynine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import utility.GamePreferences;
import utility.GameUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class CoinsConverterDialogTest {

    private static String diamonds(CoinsConverterDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_diam_value)).getText().toString();
    }

    private static void tapConvert(CoinsConverterDialog dialog) {
        // Lets 900 ms of the main looper pass before the convert tap, as each convert in these
        // tests does.
        FromHome.idle(900);
        dialog.findViewById(R.id.btn_Convert).performClick();
    }

    @Test
    public void convertsThreeThousandCoinsADiamondWithinTheDiamondsHeld() throws Exception {
        LuxuryShop activity = FromHome.open(R.id.btnShop, LuxuryShop.class);
        GamePreferences.setBalance(1000);
        GamePreferences.setDiamonds(3);
        CoinsConverterDialog dialog = new CoinsConverterDialog(activity);
        // The dialog starts at 1 diamond, and a minus at 1 leaves it there.
        assertEquals("1", diamonds(dialog));
        dialog.findViewById(R.id.iv_minus).performClick();
        assertEquals("1", diamonds(dialog));
        // Five pluses from 1 stop at 3, the diamonds held; the coin text shows 3 x 3000 = 9000 as
        // "9K".
        for (int i = 0; i < 5; i++) dialog.findViewById(R.id.iv_plus).performClick();
        assertEquals("3", diamonds(dialog));
        assertTrue(((TextView) dialog.findViewById(R.id.tv_coin_value)).getText().toString().contains("9K"));
        dialog.findViewById(R.id.iv_minus).performClick();
        // Back at 2 diamonds, the convert adds 2 x 3000 = 6000 to 1000, making 7000, leaves 3 - 2
        // = 1 diamond and closes the dialog.
        tapConvert(dialog);
        assertEquals(1000 + 6000, GamePreferences.getBalance());
        assertEquals(1, GamePreferences.getDiamonds());
        assertTrue(!dialog.isShowing());

        // With no diamonds held nothing is converted.
        GamePreferences.setDiamonds(0);
        // With 0 diamonds the convert changes nothing, and the dialog stays open.
        dialog = new CoinsConverterDialog(activity);
        tapConvert(dialog);
        assertEquals(7000, GamePreferences.getBalance());
        assertEquals(0, GamePreferences.getDiamonds());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void diamondsNeededRoundUpAndNeedThemHeld() {
        GamePreferences.setBalance(1000);
        GamePreferences.setDiamonds(2);
        // Balance 1000: 4000 is short 3000, which is 1 diamond; 4001 is short 3001, rounded up to
        // 2; 7001 needs 3, more than the 2 held, so 0; 900 is already covered, so 0.
        assertEquals(1, GameUtils.getDiamondsNeeded(4000));
        assertEquals(2, GameUtils.getDiamondsNeeded(4001));
        assertEquals(0, GameUtils.getDiamondsNeeded(7001));
        assertEquals(0, GameUtils.getDiamondsNeeded(900));
    }
}
