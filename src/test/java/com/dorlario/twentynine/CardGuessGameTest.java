/*
 * Tests for the 7 Up/Down mini game in MiniGame's upDownHelper, reached from the carousel or from
 * a won game's dialog through MiniGameSteps. Each round's card is fixed by moving it to the top of
 * the game's private pile with reflection. An option is then picked and the pile tapped, and the
 * balance change shows what came back. A-6 and 8-K pay twice the bet and 7 pays four times; the
 * ace (14) counts only in A-6.
 */
package com.dorlario.twentynine;

import static com.dorlario.twentynine.FromHome.idle;
import static com.dorlario.twentynine.MiniGameSteps.click;
import static com.dorlario.twentynine.MiniGameSteps.draw;
import static com.dorlario.twentynine.MiniGameSteps.follow;
import static com.dorlario.twentynine.MiniGameSteps.fromHome;
import static com.dorlario.twentynine.MiniGameSteps.fromWinDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import utility.Card;
import utility.GamePreferences;
import utility.GameUtils;

/** 7 Up/Down, as the carousel and a won game's dialog open it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class CardGuessGameTest {
    /**
     * Indexed by the option number that bet takes.
     */
    private static final int[] OPTIONS = {R.id.rdbAtoSix, R.id.rdbSeven, R.id.rdbEighttok};

    @Before
    public void setUp() {
        // The numbers in these tests follow from the state this leaves: a first bet of 100 and a
        // 50000 balance, since a 200 win ends at 50100.
        MiniGameSteps.reset();
    }

    /**
     * Puts the card with this code on top of the shuffled pile (the game keeps it private); the
     * card the shuffle set aside (drawnCards) may be the one.
     */
    private static void onTop(MiniGame game, String code) {
        // getField returns the game's own list, so reordering it changes the next card drawn.
        List<Card> deck = ReflectionHelpers.getField(game.upDownHelper, "deck");
        List<Card> cards = new ArrayList<>(deck);
        // A card in drawnCards is not in deck, so remove does nothing there; add(0) still puts it
        // on top.
        cards.addAll(ReflectionHelpers.<List<Card>>getField(game.upDownHelper, "drawnCards"));
        for (Card card : cards) {
            if (card.getCardsParam().equals(code)) {
                deck.remove(card);
                deck.add(0, card);
                return;
            }
        }
        throw new AssertionError(code + " not in the pile");
    }

    /** Bets on an option (0: A-6, 1: 7, 2: 8-K) against the given card; returns the coins won back. */
    private static long bet(MiniGame game, int option, String card) {
        onTop(game, card);
        long coins = GamePreferences.getBalance();
        game.findViewById(OPTIONS[option]).performClick();
        game.findViewById(R.id.imgBunch).performClick();
        // The stake is taken when the pile is tapped, so it is measured as the drop right then.
        long bet = coins - GamePreferences.getBalance();
        idle(4000);
        // Coins credited once the 4000 ms reveal is over; a loss gives 0, since the stake is not
        // returned.
        return GamePreferences.getBalance() - coins + bet;
    }

    private static String text(MiniGame game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void roundFromCarouselTakesTheBetAndPaysAWin() throws Exception {
        MiniGame game = fromHome(R.id.btnMiniGame, MiniGame.class);
        click(game, R.id.arrowRight);
        idle(1500);
        draw(game);
        click(game, R.id.frm_playNow);
        idle(1000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.linContentupDown).getVisibility());

        // l-9 is in 8-K, so the 100 bet comes back as 200.
        assertEquals(200, bet(game, 2, "l-9"));
        assertEquals(50100, GamePreferences.getBalance());
        assertEquals(GameUtils.formatAmount(50100, false), text(game, R.id.tvCoin));

        // l-3 is not in 8-K: the lost banner is visible at 1.5 s and hidden by 4 s, the balance
        // falls back to 50000, and the diamonds stay at 5.
        onTop(game, "l-3");
        game.findViewById(R.id.rdbEighttok).performClick();
        game.findViewById(R.id.imgBunch).performClick();
        idle(1500);
        assertEquals(View.VISIBLE, game.findViewById(R.id.frmlost).getVisibility());
        idle(2500);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.frmlost).getVisibility());
        assertEquals(50000, GamePreferences.getBalance());
        assertEquals(GameUtils.formatAmount(50000, false), text(game, R.id.tvCoin));
        assertEquals(5, GamePreferences.getDiamonds());
    }

    @Test
    public void betsRunFrom100To10000AndPayTwiceOrFourTimes() throws Exception {
        MiniGame game = fromWinDialog(R.id.img_spin);
        assertEquals(View.VISIBLE, game.findViewById(R.id.linContentupDown).getVisibility());
        // A minus at 100 stays at 100, the lowest bet.
        game.findViewById(R.id.btn_minus).performClick();
        assertEquals(GameUtils.formatAmount(100, true), text(game, R.id.txtbetval));
        // Twenty pluses stop at the 10000 cap; sixteen minuses from there bring the bet to 200.
        for (int i = 0; i < 20; i++) game.findViewById(R.id.btn_plus).performClick();
        assertEquals(GameUtils.formatAmount(10000, true), text(game, R.id.txtbetval));
        for (int i = 0; i < 16; i++) game.findViewById(R.id.btn_minus).performClick();
        assertEquals(GameUtils.formatAmount(200, true), text(game, R.id.txtbetval));
        // The chip labels show what a 200 bet pays: 400 for A-6, 800 for 7 and 400 for 8-K.
        assertEquals(GameUtils.formatAmount(400, true) + " " + GameUtils.formatAmount(800, true) + " "
                        + GameUtils.formatAmount(400, true),
                text(game, R.id.tvChipsText1) + " " + text(game, R.id.tvChipsText2) + " " + text(game, R.id.tvChipsText3));

        // k-14 wins A-6 because the ace is low; k-7 and l-14 lose because a 7 only pays on option
        // 1 and the ace is not in 8-K.
        assertEquals(400, bet(game, 0, "k-14"));
        assertEquals(400, bet(game, 0, "k-6"));
        assertEquals(0, bet(game, 0, "k-7"));
        assertEquals(800, bet(game, 1, "l-7"));
        assertEquals(0, bet(game, 1, "k-8"));
        assertEquals(400, bet(game, 2, "l-8"));
        assertEquals(400, bet(game, 2, "k-13"));
        assertEquals(0, bet(game, 2, "l-14"));
    }

    @Test
    public void tooFewCoinsOpenTheConverterOrTheCoinStore() throws Exception {
        MiniGame game = fromWinDialog(R.id.img_spin);
        // A balance of 50 is below the bet, so the tap takes nothing and opens a dialog instead;
        // with diamonds held, that is the converter.
        GamePreferences.setBalance(50);
        game.findViewById(R.id.rdbSeven).performClick();
        game.findViewById(R.id.imgBunch).performClick();
        idle(1000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(50, GamePreferences.getBalance());

        ShadowDialog.getLatestDialog().dismiss();
        // With no diamonds left, the tap opens SuperStore with its first option, rb_1, already
        // checked.
        GamePreferences.setDiamonds(0);
        game.findViewById(R.id.imgBunch).performClick();
        assertEquals(R.id.rb_1, ((RadioGroup) follow(game, SuperStore.class).findViewById(R.id.rg_selection)).getCheckedRadioButtonId());
    }
}
