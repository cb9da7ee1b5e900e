package zzscratch;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dorlario.twentynine.PlayingActivity;
import com.dorlario.twentynine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import utility.Card;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class PlayMergeSmokeTest {
    @Test
    public void playsHands() {
        Intent i = new Intent();
        i.putExtra("G_BootVal", 100L);
        ActivityController<PlayingActivity> c = Robolectric.buildActivity(PlayingActivity.class, i).setup();
        PlayingActivity a = c.get();
        utility.GamePreferences.googleHelper = new CyreNo.AdsListener(a);
        int cardsPlayed = 0, bids = 0, dialogs = 0;
        for (int step = 0; step < 6000; step++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            View bc = a.findViewById(R.id.frmBidContainerMain);
            if (bc.getVisibility() == View.VISIBLE) {
                View pass = a.findViewById(R.id.btnBidpass);
                if (pass.getVisibility() == View.VISIBLE) pass.performClick(); else a.findViewById(R.id.btnBid16).performClick();
                bids++;
            }
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                View no = d.findViewById(R.id.NO);
                View frm2 = d.findViewById(R.id.frm2);
                View yes = d.findViewById(R.id.YES);
                View cont = d.findViewById(R.id.btnContinue);
                if (cont != null && cont.getVisibility() == View.VISIBLE) cont.performClick();
                else if (frm2 != null) frm2.performClick();
                else if (no != null && no.getVisibility() == View.VISIBLE) no.performClick();
                else if (yes != null) yes.performClick();
                dialogs++;
                if (dialogs < 40) System.out.println("DIALOG " + dialogs + " step " + step + " " + d.getClass().getSimpleName());
            }
            FrameLayout hand = a.findViewById(R.id.frmUserCards);
            for (int k = 0; k < hand.getChildCount(); k++) {
                View v = hand.getChildAt(k);
                if (v instanceof Card && v.isClickable() && v.getVisibility() == View.VISIBLE && "".equals("" )) {
                    long t = SystemClock.uptimeMillis();
                    boolean used = v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
                    if (used) { v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0)); cardsPlayed++; break; }
                }
            }
            if (step % 200 == 0) System.out.println("step " + step + " bids " + bids + " played " + cardsPlayed + " scorecards " + PlayingActivity.scoreCards.size() + " bidText " + ((android.widget.TextView) a.findViewById(R.id.tvBidValue)).getText()
                    + " score " + ((android.widget.TextView) a.findViewById(R.id.tvTopUserPointCard)).getText() + "/" + ((android.widget.TextView) a.findViewById(R.id.tvTopOpponentPointCard)).getText());
        }
    }
}
