package com.dorlario.twentynine;

import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import utility.Card;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class T6ScratchTest {
    static Object get(Object o, String n) throws Exception { java.lang.reflect.Field f = PlayingActivity.class.getDeclaredField(n); f.setAccessible(true); return f.get(o); }
    @Test
    public void explore() throws Exception {
        long t0 = System.currentTimeMillis();
        StartApp.launch();
        Intent i = new Intent();
        i.putExtra("G_BootVal", 100L);
        PlayingActivity a = Robolectric.buildActivity(PlayingActivity.class, i).setup().visible().get();
        Dialog last = null;
        for (int step = 0; step < 3000; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            View bc = a.findViewById(R.id.frmBidContainerMain);
            if (bc.getVisibility() == View.VISIBLE) {
                View pass = a.findViewById(R.id.btnBidpass);
                if (pass.getVisibility() == View.VISIBLE) pass.performClick(); else a.findViewById(R.id.btnBid16).performClick();
                System.out.println("BID step " + step);
            }
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                TextView title = d.findViewById(R.id.DialogTitle);
                TextView msg = d.findViewById(R.id.DialogtMessage);
                System.out.println("DIALOG step " + step + " " + d.getClass().getSimpleName() + " " + (title != null ? title.getText() : "") + " / " + (msg != null ? msg.getText() : ""));
                View no = d.findViewById(R.id.NO);
                View frm2 = d.findViewById(R.id.frm2);
                View yes = d.findViewById(R.id.YES);
                View cont = d.findViewById(R.id.btnContinue);
                if (cont != null && cont.getVisibility() == View.VISIBLE) cont.performClick();
                else if (frm2 != null) frm2.performClick();
                else if (yes != null && yes.getVisibility() == View.VISIBLE) yes.performClick();
                else if (no != null) no.performClick();
            }
            FrameLayout hand = a.findViewById(R.id.frmUserCards);
            for (int k = 0; k < hand.getChildCount(); k++) {
                View v = hand.getChildAt(k);
                if (v instanceof Card && v.isClickable() && v.getVisibility() == View.VISIBLE) {
                    long t = SystemClock.uptimeMillis();
                    boolean used = v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
                    if (used) { v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0)); break; }
                }
            }
            if (step % 100 == 0) System.out.println("step " + step + " scorecards " + PlayingActivity.scoreCards.size() + " bid " + ((TextView) a.findViewById(R.id.tvBidValue)).getText()
                    + " score " + ((TextView) a.findViewById(R.id.tvTopUserPointCard)).getText() + "/" + ((TextView) a.findViewById(R.id.tvTopOpponentPointCard)).getText()
                    + " elim " + a.anyEliminated + " green " + get(a,"greenHighlight") + " hist " + a.gameHistory.size() + " real ms " + (System.currentTimeMillis() - t0));
        }
    }
}
