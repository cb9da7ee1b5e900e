/*
 * Robolectric tests for the mini-game screen opened by the home screen's btnMiniGame.
 * MiniGameSteps resets state, opens screens, waits out tap guards and draws frames. page draws
 * first because the carousel updates its page, dots and play text while drawing. It then joins
 * currentGame, the three dots and the play text into one string, such as "1 .o. PLAY For 1". The
 * tests check that the arrows stop at both ends, that a short drag snaps back, that the counters
 * open the store on the matching tab, and how the ad offer pays when leaving the page-2 game.
 */
package com.dorlario.twentynine;

import static com.dorlario.twentynine.FromHome.idle;
import static com.dorlario.twentynine.MiniGameSteps.click;
import static com.dorlario.twentynine.MiniGameSteps.draw;
import static com.dorlario.twentynine.MiniGameSteps.follow;
import static com.dorlario.twentynine.MiniGameSteps.fromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import utility.GamePreferences;
import utility.GameUtils;

/** The mini-game screen as the home screen's btnMiniGame opens it: the carousel and its store links. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class MiniGameTest {
    @Before
    public void setUp() {
        // Turns the music off and clears the store-return flag before each test.
        MiniGameSteps.reset();
    }

    private static String page(MiniGame game) {
        draw(game);
        String dots = "";
        for (int id : new int[]{R.id.dot0, R.id.dot1, R.id.dot2}) {
            // Checked dots read "o" and others "."; "o.." means the first of the three pages.
            dots += ((RadioButton) game.findViewById(id)).isChecked() ? "o" : ".";
        }
        return game.currentGame + " " + dots + " " + ((TextView) game.findViewById(R.id.txtPlay)).getText();
    }

    /**
     * Horizontal centre in window coordinates, used to compare a page's position before and after
     * a drag.
     */
    private static int centre(View page) {
        int[] at = new int[2];
        page.getLocationInWindow(at);
        return at[0] + page.getWidth() / 2;
    }

    private static void arrow(MiniGame game, int id) {
        // click waits 1.1 s for the tap guard. The extra 1.5 s lets the smooth scroll finish
        // before the frame updates the page state.
        click(game, id);
        idle(1500);
        draw(game);
    }

    @Test
    public void carouselShowsThreePagesWithDotsArrowsAndPlayText() throws Exception {
        MiniGame game = fromHome(R.id.btnMiniGame, MiniGame.class);
        assertEquals(View.VISIBLE, game.findViewById(R.id.frmContentminiGame).getVisibility());
        // The carousel opens on page 1, the middle of pages 0 to 2.
        assertEquals("1 .o. PLAY For 1", page(game));
        arrow(game, R.id.arrowRight);
        // Page 2's play text has no "For 1" suffix, and the diamond icon is hidden there.
        assertEquals("2 ..o PLAY", page(game));
        assertEquals(View.GONE, game.findViewById(R.id.imgDiam).getVisibility());
        arrow(game, R.id.arrowRight);
        // A right arrow on the last page leaves it where it is.
        assertEquals("2 ..o PLAY", page(game));
        arrow(game, R.id.arrowLeft);
        arrow(game, R.id.arrowLeft);
        assertEquals("0 o.. PLAY For 1", page(game));
        assertEquals(View.VISIBLE, game.findViewById(R.id.imgDiam).getVisibility());

        // A drag a third of the way to the next page snaps back.
        RecyclerView pages = game.findViewById(R.id.recycler_view);
        View first = pages.getLayoutManager().findViewByPosition(0).findViewById(R.id.itemBtn);
        View second = pages.getLayoutManager().findViewByPosition(1).findViewById(R.id.itemBtn);
        int rest = centre(first);
        // Scrolls a third of the distance between the first two page centres. After settling, page
        // 0 stays current and its centre returns to rest.
        pages.smoothScrollBy((centre(second) - rest) / 3, 0);
        idle(1500);
        assertEquals("0 o.. PLAY For 1", page(game));
        assertEquals(rest, centre(first));
    }

    @Test
    public void countersAndEmptyDiamondsOpenTheStoreOnTheirTab() throws Exception {
        MiniGame game = fromHome(R.id.btnMiniGame, MiniGame.class);
        click(game, R.id.tvCoin);
        // The coin counter opens the store on rb_1 and the diamond counter on rb_2.
        assertEquals(R.id.rb_1, ((RadioGroup) follow(game, SuperStore.class).findViewById(R.id.rg_selection)).getCheckedRadioButtonId());
        click(game, R.id.tvDiam);
        assertEquals(R.id.rb_2, ((RadioGroup) follow(game, SuperStore.class).findViewById(R.id.rg_selection)).getCheckedRadioButtonId());

        // With no diamonds, play-now opens the store on the diamond tab and the game content does
        // not show.
        GamePreferences.setDiamonds(0);
        click(game, R.id.frm_playNow);
        assertEquals(R.id.rb_2, ((RadioGroup) follow(game, SuperStore.class).findViewById(R.id.rg_selection)).getCheckedRadioButtonId());
        assertTrue(game.findViewById(R.id.frmContentScratch).getVisibility() != View.VISIBLE);
    }

    @Test
    public void leavingUpDownOffersAnAdThatPaysAHundredCoins() throws Exception {
        MiniGame game = fromHome(R.id.btnMiniGame, MiniGame.class);
        // One right arrow from page 1 selects page 2, the game this test enters and leaves.
        arrow(game, R.id.arrowRight);
        // The first round declines the offer and the second lets it run, so only the second should
        // pay.
        for (boolean watch : new boolean[]{false, true}) {
            click(game, R.id.frm_playNow);
            idle(1000);
            long coins = GamePreferences.getBalance();
            click(game, R.id.btnClose);
            idle(1000);
            AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(offer.isShowing());
            // The offer's positive button is not clickable when it first shows.
            assertFalse(offer.getButton(DialogInterface.BUTTON_POSITIVE).isClickable());
            // On decline the test waits a second more and taps the negative button. When watching,
            // it only waits 5 s and the offer closes by itself.
            if (!watch) {
                idle(1000);
                offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            idle(5000);
            assertFalse(offer.isShowing());
            // The balance rises by 100 only in the watched round, and the coin counter shows the
            // same amount formatted.
            assertEquals(coins + (watch ? 100 : 0), GamePreferences.getBalance());
            assertEquals(GameUtils.formatAmount(GamePreferences.getBalance(), false), ((TextView) game.findViewById(R.id.tvCoin)).getText().toString());
            draw(game);
        }
    }
}
