package com.dorlario.twentynine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import utility.Card;
import utility.GamePreferences;

/** What happens around the hand at the card table, in a game started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class TableAroundHandTest {
    PlayingActivity game;
    /** The user's answers: the bid button to press ("pass" passes when it may), YES/NO per dialog title. */
    String bid = "pass";
    String doubleAnswer = "NO", redoubleAnswer = "NO", singleAnswer = "NO", declareAnswer = "YES";
    int trumpChoice = R.id.frm2;
    /** Titles and messages of the dialogs seen, in order. */
    final List<String> seen = new ArrayList<>();
    final List<Dialog> answered = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        HomeScreen.returningFromStore = false;
        StartApp.launch();
        Intent intent = new Intent();
        intent.putExtra("G_BootVal", 100L);
        game = Robolectric.buildActivity(PlayingActivity.class, intent).setup().visible().get();
    }

    static Object get(Object o, String name) {
        try {
            Field f = PlayingActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object o, String name, Object value) {
        try {
            Field f = PlayingActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Plays as the user would, a quarter second at a time, until the condition holds; false if it never did. */
    boolean playUntil(int maxSteps, BooleanSupplier until) {
        for (int step = 0; step < maxSteps; step++) {
            idle(250);
            if (until.getAsBoolean()) return true;
            if (game.findViewById(R.id.frmBidContainerMain).getVisibility() == View.VISIBLE) {
                View pass = game.findViewById(R.id.btnBidpass);
                if (bid.equals("pass") && pass.getVisibility() == View.VISIBLE) pass.performClick();
                else game.findViewById(bid.equals("28") ? R.id.btnBid28 : R.id.btnBid16).performClick();
            }
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && answer(d)) continue;
            playCard();
        }
        return false;
    }

    private boolean answer(Dialog d) {
        TextView title = d.findViewById(R.id.DialogTitle);
        if (d.findViewById(R.id.frm2) != null) {
            d.findViewById(trumpChoice).performClick();
            return true;
        }
        if (title == null) {
            View cont = d.findViewById(R.id.btnContinue);
            if (cont != null && cont.getVisibility() == View.VISIBLE) cont.performClick();
            return cont != null;
        }
        String text = title.getText() + " / " + ((TextView) d.findViewById(R.id.DialogtMessage)).getText();
        if (!answered.contains(d)) {
            answered.add(d);
            seen.add(text);
        }
        String t = title.getText().toString();
        String choice = t.equals(game.getString(R.string.title_call_double)) ? doubleAnswer
                : t.equals(game.getString(R.string.title_call_redouble)) ? redoubleAnswer
                : t.equals(game.getString(R.string.title_single_hand)) ? singleAnswer
                : t.equals(game.getString(R.string.title_declare_trump)) ? declareAnswer : "YES";
        View button = d.findViewById(choice.equals("YES") ? R.id.YES : R.id.NO);
        if (button.getVisibility() != View.VISIBLE) button = d.findViewById(R.id.YES);
        button.performClick();
        return true;
    }

    private void playCard() {
        FrameLayout hand = game.findViewById(R.id.frmUserCards);
        for (int k = 0; k < hand.getChildCount(); k++) {
            View v = hand.getChildAt(k);
            if (v instanceof Card && v.isClickable() && v.getVisibility() == View.VISIBLE) {
                long t = SystemClock.uptimeMillis();
                if (v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0))) {
                    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
                    return;
                }
            }
        }
    }

    int score() {
        return (int) get(game, "userTeamScore") + (int) get(game, "opponentTeamScore");
    }

    /** Deals the first hand from this deck instead of a shuffled one (the shuffle leaves it as it is). */
    void stackDeck(String... cards) {
        set(game, "cardSuits", new ArrayList<String>(Arrays.asList(cards)) {
            @Override
            public String set(int index, String card) {
                return get(index);
            }
        });
    }

    static String[] deal(String left1, String bottom1, String right1, String top1, String left2, String bottom2, String right2, String top2) {
        return String.join(",", left1, bottom1, right1, top1, left2, bottom2, right2, top2).split(",");
    }

    /** Left strong in diamonds (c) with no single hand; the user holds spades and hearts only; top holds the diamond K and Q. */
    static final String[] TABLE = deal("c-1,c-2,c-3,f-3", "k-1,k-2,l-3,l-4", "l-1,l-2,l-5,k-4", "k-3,k-7,k-8,l-6",
            "f-6,f-7,f-8,c-8", "k-5,k-6,l-7,l-8", "f-2,f-5,c-4,c-7", "c-5,c-6,f-1,f-4");

    static String hand(int seat) {
        StringBuilder b = new StringBuilder();
        for (Card c : PlayingActivity.players.get(seat).getCards()) b.append(c.getCardsParam()).append(' ');
        return b.toString();
    }

    @Test
    public void explore() {
        stackDeck(TABLE);
        playUntil(400, () -> (boolean) get(game, "handReady") == false && (boolean) get(game, "bidPending"));
        for (int s = 0; s < 4; s++) System.out.println("seat " + s + ": " + hand(s));
        System.out.println("R " + get(game, "rightBidPoints") + " L " + get(game, "leftBidPoints") + " T " + get(game, "topBidPoints") + " bids " + get(game, "bottomBid")+ "," + get(game, "rightBid")+ "," + get(game, "topBid")+ "," + get(game, "leftBid") + " trump " + GamePreferences.getTrumpSuit());
        playUntil(400, () -> PlayingActivity.scoreCards.size() != 0);
        for (int s = 0; s < 4; s++) System.out.println("seat " + s + ": " + hand(s));
        System.out.println("seen " + seen + " score " + get(game, "userTeamScore") + "/" + get(game, "opponentTeamScore") + " currentBid " + get(game, "currentBid"));
    }
}
