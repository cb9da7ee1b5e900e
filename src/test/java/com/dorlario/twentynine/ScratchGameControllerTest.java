/*
 * Plays Scratch & Win through MiniGameSteps: the home button opens MiniGame, play-now shows a
 * six-card board whose prizes come from ScratchGameController.prizeEntries, and scratch drags real
 * touch events over one card. The diamond count drops by one per board only once a card on it is
 * scratched. Only the first card scratched pays, after which all cards are revealed. setUp runs
 * the cards' AsyncTask inline, so the scratched area is measured within the touch loop and the
 * payout can be read right after the finger lifts.
 */
package com.dorlario.twentynine;

import static com.dorlario.twentynine.FromHome.idle;
import static com.dorlario.twentynine.MiniGameSteps.click;
import static com.dorlario.twentynine.MiniGameSteps.draw;
import static com.dorlario.twentynine.MiniGameSteps.fromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import utility.GamePreferences;
import utility.ScratchImageView;

/** Scratch & Win as the carousel opens it; cards are scratched with real pixels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchGameControllerTest {
    /**
     * Card view ids in board order; index i matches entry i of prizeEntries.
     */
    private static final int[] CARDS = {R.id.sc1, R.id.sc2, R.id.sc3, R.id.sc4, R.id.sc5, R.id.sc6};

    @Before
    public void setUp() {
        // Puts shared state back to a known start before each test, so the diamond counts asserted
        // below hold.
        MiniGameSteps.reset();
        // The cards measure what was scratched off in an AsyncTask: run it at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Rubs a finger over the whole card, row by row, and returns the coins it paid at once. */
    private static long scratch(MiniGame game, int card) {
        long coins = GamePreferences.getBalance();
        View view = game.findViewById(CARDS[card]);
        // Every event reuses one timestamp as both down time and event time.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Steps of 20 px, with alternate rows reversed: for y = 20, (20/20) % 2 = 1, so x runs
        // from the right edge back to 0. idle(0) after each move runs the work it posts.
        for (int y = 0; y <= view.getHeight(); y += 20) {
            for (int x = 0; x <= view.getWidth(); x += 20) {
                int across = (y / 20) % 2 == 0 ? x : view.getWidth() - x;
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, across, y, 0));
                idle(0);
            }
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, view.getHeight(), 0));
        idle(0);
        // The balance is read right after the lift and before the 2.5 s wait, so only what this
        // card paid is counted.
        long paid = GamePreferences.getBalance() - coins;
        idle(2500);
        return paid;
    }

    private static int prize(int card) {
        return ScratchGameController.prizeEntries.get(card).getKey();
    }

    /** The first card with (or without) a prize. */
    private static int card(boolean withPrize) {
        for (int i = 0; i < 6; i++) {
            if ((prize(i) > 0) == withPrize) return i;
        }
        // Fails the test when no card has (or lacks) a prize.
        throw new AssertionError();
    }

    @Test
    public void boardsChargeADiamondAndPayTheFirstCardScratched() throws Exception {
        MiniGame game = fromHome(R.id.btnMiniGame, MiniGame.class);
        click(game, R.id.frm_playNow);
        idle(1000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.frmContentScratch).getVisibility());
        // Opening the board has not charged yet.
        assertEquals(5, GamePreferences.getDiamonds());
        List<Integer> prizes = new ArrayList<>();
        for (int i = 0; i < 6; i++) prizes.add(prize(i));
        // Exactly one blank card, and six distinct prizes (the blank's 0 included) that are
        // multiples of 500 below 10000.
        assertEquals(1, prizes.stream().filter(p -> p == 0).count());
        assertEquals(6, prizes.stream().distinct().filter(p -> p % 500 == 0 && p < 10000).count());

        int won = card(true);
        // The first card pays its prize. A second card then pays 0 even if it holds one, and the
        // board charges one diamond.
        assertEquals(prize(won), scratch(game, won));
        assertEquals(0, scratch(game, (won + 1) % 6));
        assertEquals(4, GamePreferences.getDiamonds());
        for (int id : CARDS) assertTrue(((ScratchImageView) game.findViewById(id)).isRevealed());
        assertEquals(View.VISIBLE, game.findViewById(R.id.btn_play_scratch).getVisibility());

        // A new board is dealt without a charge; the charge comes with its first scratch.
        click(game, R.id.btn_play_scratch);
        assertEquals(4, GamePreferences.getDiamonds());
        int blank = card(false);
        assertEquals(0, scratch(game, blank));
        assertEquals(3, GamePreferences.getDiamonds());

        // Back to the carousel and in again: card 6 plays like the others.
        click(game, R.id.btnClose);
        idle(1000);
        draw(game);
        click(game, R.id.frm_playNow);
        idle(1000);
        // Card 6 (index 5) pays its own prize when scratched first.
        assertEquals(prize(5), scratch(game, 5));
        assertEquals(2, GamePreferences.getDiamonds());
    }
}
