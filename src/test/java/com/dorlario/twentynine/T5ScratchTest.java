package com.dorlario.twentynine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import utility.Card;
import utility.GamePreferences;
import utility.GameUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class T5ScratchTest {
    @Test
    public void playsMatch() throws Exception {
        android.app.Activity home = StartApp.launch();
        home.findViewById(R.id.btnPlayNow).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(R.id.playroom).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent i = Shadows.shadowOf(home).getNextStartedActivity();
        System.out.println("START " + i + " bal " + GamePreferences.getBalance());
        PlayingActivity a = Robolectric.buildActivity(PlayingActivity.class, i).setup().get();
        int cardsPlayed = 0, bids = 0, dialogs = 0;
        Dialog lastD = ShadowDialog.getLatestDialog();
        int lastCards = 0; String phase = "";
        int[] sizes = new int[4];
        for (int step = 0; step < 1500; step++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            String sz = "";
            for (int s = 0; s < 4; s++) sz += PlayingActivity.players.get(s).getCards().size() + ",";
            if (!sz.equals(phase)) { phase = sz; }
            View bc = a.findViewById(R.id.frmBidContainerMain);
            if (bc.getVisibility() == View.VISIBLE) {
                View pass = a.findViewById(R.id.btnBidpass);
                System.out.println("BID step " + step + " hands " + sz + " bids r" + a.rightBid + " t" + a.topBid + " l" + a.leftBid + " b" + a.bottomBid + " dealer " + f(a,"currentBidderSeat"));
                if (pass.getVisibility() == View.VISIBLE && step % 3 != 0) pass.performClick(); else {
                    for (int k = 0; k < 13; k++) if (a.bidButtons[k].isClickable()) { a.bidButtons[k].performClick(); break; }
                }
                bids++;
            }
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d != lastD || d != null && d.isShowing() && d.getClass() != Dialog.class) {
                View no = d.findViewById(R.id.NO);
                View frm2 = d.findViewById(R.id.frm2);
                View yes = d.findViewById(R.id.YES);
                View cont = d.findViewById(R.id.btnContinue);
                String what = "";
                if (cont != null && cont.getVisibility() == View.VISIBLE) {
                    scorecardsSeen(a);
                    what = "continue"; cont.performClick(); }
                else if (frm2 != null) { what = "frm2"; frm2.performClick(); }
                else if (no != null && no.getVisibility() == View.VISIBLE) { what = "no"; no.performClick(); }
                else if (yes != null) { what = "yes"; yes.performClick(); }
                dialogs++;
                String title = d.findViewById(R.id.DialogtMessage) instanceof TextView ? ((TextView) d.findViewById(R.id.DialogtMessage)).getText().toString() : "";
                System.out.println("DIALOG " + dialogs + " step " + step + " " + d.getClass().getSimpleName() + " " + what + " " + title.replace('\n', ' '));
            }
            for (java.util.Map.Entry<Integer, Card> e : a.thrownCards.entrySet()) {
                if (seenOnTable.contains(e.getValue().toString())) continue;
                seenOnTable.add(e.getValue().toString());
                String led = a.thrownCards.values().iterator().next().getSuit();
                java.util.List<String> prev = prevHands.get(e.getKey());
                boolean had = false; if (prev != null) for (String c : prev) if (c.startsWith(led + "-")) had = true;
                if (had && !e.getValue().getSuit().equals(led)) System.out.println("RENEGE seat " + e.getKey() + " card " + e.getValue() + " led " + led + " hand " + prev);
                checked++;
            }
            if (a.thrownCards.isEmpty()) seenOnTable.clear();
            for (int s = 0; s < 4; s++) { java.util.List<String> l = new java.util.ArrayList<>(); for (Card c : PlayingActivity.players.get(s).getCards()) l.add(c.toString()); prevHands.put(s, l); }
            FrameLayout hand = a.findViewById(R.id.frmUserCards);
            if (a.inputEnabled) for (int k = 0; k < hand.getChildCount(); k++) {
                View v = hand.getChildAt(k);
                if (v instanceof Card && v.isClickable() && v.getVisibility() == View.VISIBLE) {
                    String led = a.thrownCards.isEmpty() ? "-" : a.thrownCards.values().iterator().next().getSuit();
                    String handS = ""; for (Card c : PlayingActivity.players.get(0).getCards()) handS += c + (c.isClickable() ? "*" : "") + " ";
                    long t = SystemClock.uptimeMillis();
                    boolean used = v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
                    if (used) { v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0)); cardsPlayed++;
                        System.out.println("PLAY " + v + " led " + led + " table " + a.thrownCards.keySet() + " hand " + handS);
                        break; }
                }
            }
            if (a.isFinishing()) break;
            if (step == 1499) System.out.println("CHECKED " + checked);
        }
    }
    static Object f(Object o, String n) { try { java.lang.reflect.Field x = PlayingActivity.class.getDeclaredField(n); x.setAccessible(true); return x.get(o);} catch (Exception e) { throw new RuntimeException(e);} }
    int seen = 0, checked = 0;
    java.util.Set<String> seenOnTable = new java.util.HashSet<>();
    java.util.Map<Integer, java.util.List<String>> prevHands = new java.util.HashMap<>();
    void scorecardsSeen(PlayingActivity a) {
        for (; seen < PlayingActivity.scoreCards.size(); seen++) {
            scorecard.ScoreCard c = PlayingActivity.scoreCards.get(seen);
            int sum = 0; String s = "";
            for (int k = 0; k < 4; k++) { sum += c.getTrickPoints(k); s += c.getTrickPoints(k) + "/" + c.getHandPoints(k) + " "; }
            System.out.println("SCORECARD " + seen + " trick/hand " + s + " sum " + sum + " won " + c.getCompleted() + " elim " + a.anyEliminated + " score " + f(a,"userTeamScore") + "/" + f(a,"opponentTeamScore")
                + " bal " + GamePreferences.getBalance() + " pending " + GameUtils.pendingReward + " gameOver " + a.gameOver);
        }
    }
}
