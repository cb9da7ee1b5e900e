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
        Dialog last = null;
        for (int step = 0; step < 8000; step++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            View bc = a.findViewById(R.id.frmBidContainerMain);
            if (bc.getVisibility() == View.VISIBLE) {
                View pass = a.findViewById(R.id.btnBidpass);
                if (pass.getVisibility() == View.VISIBLE) pass.performClick(); else a.findViewById(R.id.btnBid16).performClick();
                bids++;
                System.out.println("BID step " + step);
            }
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                View no = d.findViewById(R.id.NO);
                View frm2 = d.findViewById(R.id.frm2);
                View yes = d.findViewById(R.id.YES);
                View cont = d.findViewById(R.id.btnContinue);
                String what = "";
                if (cont != null && cont.getVisibility() == View.VISIBLE) { what = "continue"; cont.performClick(); }
                else if (frm2 != null) { what = "frm2"; frm2.performClick(); }
                else if (no != null && no.getVisibility() == View.VISIBLE) { what = "no"; no.performClick(); }
                else if (yes != null) { what = "yes"; yes.performClick(); }
                dialogs++;
                System.out.println("DIALOG " + dialogs + " step " + step + " " + d.getClass().getSimpleName() + " " + what);
            }
            FrameLayout hand = a.findViewById(R.id.frmUserCards);
            for (int k = 0; k < hand.getChildCount(); k++) {
                View v = hand.getChildAt(k);
                if (v instanceof Card && v.isClickable() && v.getVisibility() == View.VISIBLE) {
                    long t = SystemClock.uptimeMillis();
                    boolean used = v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
                    if (used) { v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0)); cardsPlayed++; break; }
                }
            }
            if (step % 100 == 0) System.out.println("step " + step + " bids " + bids + " played " + cardsPlayed + " scorecards " + PlayingActivity.scoreCards.size() + " bid " + ((TextView) a.findViewById(R.id.tvBidValue)).getText()
                    + " score " + ((TextView) a.findViewById(R.id.tvTopUserPointCard)).getText() + "/" + ((TextView) a.findViewById(R.id.tvTopOpponentPointCard)).getText()
                    + " bal " + GamePreferences.getBalance() + " pending " + GameUtils.pendingReward + " finishing " + a.isFinishing()
                    + " hand " + hand.getChildCount());
            if (a.isFinishing()) break;
        }
    }
}
