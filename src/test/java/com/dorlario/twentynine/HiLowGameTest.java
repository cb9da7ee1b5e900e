/*
 * Robolectric tests of the Hi-Lo mini game, reached through the home screen's mini-game carousel
 * or through a won game's dialog. Most tests first write a round into GamePreferences with
 * saveRound, so the game resumes with a known open card and pile. They then tap Hi or Lo through
 * play, which measures the coins paid by the balance change at the tap. guess reads the same saved
 * lists to choose a winning or losing button, so it relies on the game keeping those preferences
 * current after each reveal.
 */
package com.dorlario.twentynine;

import static com.dorlario.twentynine.FromHome.idle;
import static com.dorlario.twentynine.MiniGameSteps.click;
import static com.dorlario.twentynine.MiniGameSteps.draw;
import static com.dorlario.twentynine.MiniGameSteps.fromHome;
import static com.dorlario.twentynine.MiniGameSteps.fromWinDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utility.GamePreferences;
import utility.GameUtils;

/** Hi-Lo, as the carousel and a won game's dialog open it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class HiLowGameTest {
    @Before
    public void setUp() {
        MiniGameSteps.reset();
    }

    private static int rank(String code) {
        // Codes are suit, dash, rank, so "k-13" has rank 13 and an ace is 14.
        return Integer.parseInt(code.split("-")[1]);
    }

    /** The button that wins (or loses) against the saved round's next card of another rank. */
    private static int guess(boolean win) {
        // Open card and pile are read afresh on each call. For open k-13 and pile l-13, k-14, the
        // tie is passed and 14 > 13, so winning means btnHi.
        int open = rank(GamePreferences.loadStringList("Usercards").get(0));
        for (String code : GamePreferences.loadStringList("distributeCards")) {
            if (rank(code) != open) {
                return (rank(code) > open) == win ? R.id.btnHi : R.id.btnLo;
            }
        }
        // Reached only when the pile is empty or every card left ties with the open one.
        throw new AssertionError("no card left");
    }

    /** Taps a guess and returns the coins it paid at once; the reveal is then let run. */
    private static long play(MiniGame game, int button) {
        // The balance is read straight after the tap, before the 3000 ms idle, so paid is what the
        // tap credits at once; a loss gives 0.
        long coins = GamePreferences.getBalance();
        game.findViewById(button).performClick();
        long paid = GamePreferences.getBalance() - coins;
        idle(3000);
        return paid;
    }

    private static String text(MiniGame game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** A saved round: the open card, the draw pile and the ladder step. */
    private static void saveRound(String open, List<String> pile, int step) {
        // Usercards holds just the open card and distributeCards the pile in draw order; the two
        // flags mark a saved game so the screen offers a resume.
        GamePreferences.saveStringList(new ArrayList<>(Arrays.asList(open)), "Usercards");
        GamePreferences.saveStringList(new ArrayList<>(pile), "distributeCards");
        GamePreferences.setHiLowStreak(step);
        GamePreferences.setMinigamesSaved(true);
        GamePreferences.setGameSaved(true);
    }

    @Test
    public void roundFromCarouselPaysAWinEndsOnALossAndResumes() throws Exception {
        MiniGame game = fromHome(R.id.btnMiniGame, MiniGame.class);
        click(game, R.id.arrowLeft);
        idle(1500);
        draw(game);
        click(game, R.id.frm_playNow);
        idle(1000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.frmContentHilow).getVisibility());
        assertEquals(4, GamePreferences.getDiamonds());

        // The first rung pays 100, and the amount then shown is the next rung's 500.
        assertEquals(100, play(game, guess(true)));
        assertEquals("500", text(game, R.id.txt_amt));

        click(game, R.id.btnClose);
        idle(1000);
        draw(game);
        // Closing mid-round keeps it saved, so the carousel offers RESUME and the round comes back
        // on the same 500 rung.
        assertEquals("RESUME", text(game, R.id.txtPlay));
        click(game, R.id.frm_playNow);
        idle(1000);
        assertEquals("500", text(game, R.id.txt_amt));

        // A loss pays nothing, shows the over panel and clears the saved round.
        assertEquals(0, play(game, guess(false)));
        assertEquals(View.VISIBLE, game.findViewById(R.id.frm_stover).getVisibility());
        assertEquals(4, GamePreferences.getDiamonds());
        assertFalse(GamePreferences.isMinigamesSaved());

        click(game, R.id.btn_over);
        idle(1000);
        draw(game);
        assertEquals("PLAY For 1", text(game, R.id.txtPlay));
    }

    @Test
    public void higherAndLowerCompareRanksAceHighSkippingTies() throws Exception {
        saveRound("k-13", Arrays.asList("l-13", "k-14", "k-2", "k-5", "k-9"), 0);
        MiniGame game = fromWinDialog(R.id.img_buycoin);
        assertEquals(View.VISIBLE, game.findViewById(R.id.frmContentHilow).getVisibility());
        assertEquals(5, GamePreferences.getDiamonds());

        // l-13 ties with k-13 and is passed, so Hi meets k-14 and pays 100. From the ace, Lo meets
        // k-2 and pays 500. From 2, Lo meets k-5, which is higher, and loses.
        assertEquals(100, play(game, R.id.btnHi));
        assertEquals(500, play(game, R.id.btnLo));
        assertEquals(0, play(game, R.id.btnLo));
        assertEquals(View.VISIBLE, game.findViewById(R.id.frm_stover).getVisibility());
    }

    @Test
    public void resumedRoundDropsOnlyTheOpenCardFromItsPile() throws Exception {
        saveRound("k-13", Arrays.asList("k-14", "l-2", "k-13", "k-5"), 0);
        MiniGame game = fromWinDialog(R.id.img_buycoin);
        // The pile's first card, k-14, stays in play, so Hi against 13 wins. Only the later k-13
        // copy goes, leaving l-2 for the paying Lo.
        assertEquals(100, play(game, R.id.btnHi));
        assertEquals(500, play(game, R.id.btnLo));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void overPanelStaysAboveTheLosingCardTurnedAfterIt() throws Exception {
        // Hi from 13 meets l-2 and loses, and k-14 is the card turned after the loss.
        saveRound("k-13", Arrays.asList("l-2", "k-14"), 0);
        MiniGame game = fromWinDialog(R.id.img_buycoin);
        assertEquals(0, play(game, R.id.btnHi));
        View exit = game.findViewById(R.id.btn_over);
        int[] at = new int[2];
        // EXIT's top-left in the window; the pixel is sampled a quarter of its width in and 4 px
        // down on the drawn screen.
        exit.getLocationInWindow(at);
        // A corner of EXIT that the turned card (over imgDeckCard) covers.
        assertEquals(0xFFB03A2E, draw(game).getPixel(at[0] + exit.getWidth() / 4, at[1] + 4));
        // PLAY AGAIN fits beside its diamond.
        TextView again = game.findViewById(R.id.btn_start);
        // Right edge of "PLAY AGAIN" when centred in the width left of the right padding, with no
        // left padding counted; it must not pass the diamond's left edge.
        float end = (again.getWidth() - again.getPaddingRight() + again.getPaint().measureText("PLAY AGAIN")) / 2;
        assertTrue(end <= game.findViewById(R.id.imgDiam1).getLeft());
    }

    @Test
    public void ladderPaysEachStepAndHoldsAtTheTop() throws Exception {
        // Suits in turn, ranks 2..A within each: no two neighbours tie.
        List<String> pile = new ArrayList<>();
        // 39 cards, each suit running 2 to 14, so a suit's ace is followed by the next suit's 2.
        for (String suit : new String[]{"k", "l", "f"}) {
            for (int r = 2; r <= 14; r++) {
                pile.add(suit + "-" + r);
            }
        }
        saveRound("c-2", pile, 0);
        MiniGame game = fromWinDialog(R.id.img_buycoin);

        List<Long> paid = new ArrayList<>();
        // 22 wins are more than the ladder's rungs, so the last plays show it holding at the top.
        for (int i = 0; i < 22; i++) {
            paid.add(play(game, guess(true)));
        }
        // From 500, each rung adds 500 up to 9000. The twentieth pays 10000, and later wins pay
        // 10000 again.
        assertEquals(Arrays.asList(100L, 500L, 1000L, 1500L, 2000L, 2500L, 3000L, 3500L, 4000L, 4500L, 5000L,
                5500L, 6000L, 6500L, 7000L, 7500L, 8000L, 8500L, 9000L, 10000L, 10000L, 10000L), paid);
        // txt_amt shows the top prize and tvCoin the running balance, each in its own format.
        assertEquals(GameUtils.formatAmount(10000, true), text(game, R.id.txt_amt));
        assertEquals(GameUtils.formatAmount(GamePreferences.getBalance(), false), text(game, R.id.tvCoin));
    }
}
