package zzt4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorlario.twentynine.HomeScreen;
import com.dorlario.twentynine.R;
import com.dorlario.twentynine.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import Popups.DailyBonusPopup;
import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class T4ScratchTest {
    static void idle(int s) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s)); }
    static void p(String s) { System.out.println("T4 " + s); }

    @Test
    public void dailySingleChainThenFreeCoins() throws Exception {
        Activity home = StartApp.launch();
        GamePreferences.setBalance(1000);
        DailyBonusPopup.dialog.findViewById(R.id.btnCollectBonus).performClick();
        idle(5);
        Dialog d = ShadowDialog.getLatestDialog();
        p("after single collect: latest " + d.getClass().getName() + " showing " + d.isShowing() + " bal " + GamePreferences.getBalance());
        d.findViewById(R.id.btnClose).performClick();
        idle(3);
        d = ShadowDialog.getLatestDialog();
        p("after close: latest " + d.getClass().getName() + " showing " + d.isShowing());
        int hw = GamePreferences.getHandsWon();
        androidx.recyclerview.widget.RecyclerView rv = d.findViewById(R.id.mRecyclerView);
        rv.measure(0,0); rv.layout(0,0,2000,2000);
        p("rows " + rv.getChildCount());
        rv.getChildAt(hw).findViewById(R.id.tv_price).performClick();
        idle(5);
        p("free coins: handsWon " + hw + "->" + GamePreferences.getHandsWon() + " latest " + ShadowDialog.getLatestDialog().getClass().getName());
    }

    @Test
    public void luckyBonus2x() throws Exception {
        HomeScreen home = (HomeScreen) StartApp.launch();
        GamePreferences.setLuckyBonusPending(true);
        home.showLuckyBonus();
        idle(5);
        Dialog d = ShadowDialog.getLatestDialog();
        p("lucky: " + d.getClass().getName() + " 2x visible " + d.findViewById(R.id.btnCliam2x).getVisibility());
        long bal = GamePreferences.getBalance();
        d.findViewById(R.id.btnCliam2x).performClick();
        idle(5);
        p("lucky 2x: showing " + d.isShowing() + " pending " + GamePreferences.isLuckyBonusPending() + " bal " + bal + "->" + GamePreferences.getBalance());
    }

    @Test
    public void spinByAd() throws Exception {
        Activity home = StartApp.launch();
        home.findViewById(R.id.btnSpin).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity spin = Robolectric.buildActivity(com.dorlario.twentynine.SpinnerActivity.class, next).setup().visible().get();
        idle(1);
        long bal = GamePreferences.getBalance();
        spin.findViewById(R.id.btnSpinAd).performClick();
        idle(1);
        p("spin after 1s: btnSpinAd enabled " + spin.findViewById(R.id.btnSpinAd).isEnabled());
        idle(20);
        p("spin: bal " + bal + "->" + GamePreferences.getBalance() + " diam " + GamePreferences.getDiamonds());
    }

    @Test
    public void miniGameAd() throws Exception {
        Activity home = StartApp.launch();
        HomeScreen.returningFromStore = true;
        long bal = GamePreferences.getBalance();
        Activity mini = Robolectric.buildActivity(com.dorlario.twentynine.MiniGame.class).setup().visible().get();
        p("mini dialog " + ShadowDialog.getLatestDialog() + " showing " + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        idle(6);
        p("mini: bal " + bal + "->" + GamePreferences.getBalance());
    }

    @Test
    public void fourthPlay() throws Exception {
        Activity home = StartApp.launch();
        ShadowDialog.getLatestDialog().dismiss();
        idle(2);
        GamePreferences.setGamesSinceAd(4);
        home.findViewById(R.id.btnPlayNow).performClick();
        idle(3);
        home.findViewById(R.id.playroom).performClick();
        idle(5);
        Intent next = shadowOf(home).getNextStartedActivity();
        p("4th play: next " + next + " gamesSinceAd " + GamePreferences.getGamesSinceAd());
    }

    static Activity play() throws Exception {
        Activity home = StartApp.launch();
        Intent i = new Intent(home, com.dorlario.twentynine.PlayingActivity.class);
        i.putExtra(utility.PrefKeys.bootValKey, 100L);
        Activity pa = Robolectric.buildActivity(com.dorlario.twentynine.PlayingActivity.class, i).setup().visible().get();
        idle(3);
        return pa;
    }

    @Test
    public void magicChest() throws Exception {
        Activity pa = play();
        pa.findViewById(R.id.iv_magicBox_bg).performClick();
        idle(2);
        Dialog d = ShadowDialog.getLatestDialog();
        int seat = GamePreferences.getSeatIndex();
        p("magic: " + d.getClass().getName() + " seat " + seat + " showing " + d.isShowing());
        int[] ids = {R.id.btnCliam_1, R.id.btnCliam_2, R.id.btnCliam_3, R.id.btnCliam_4};
        d.findViewById(ids[seat]).performClick();
        idle(3);
        p("magic: seat " + seat + "->" + GamePreferences.getSeatIndex());
    }

    @Test
    public void undoAndNextHand() throws Exception {
        com.dorlario.twentynine.PlayingActivity pa = (com.dorlario.twentynine.PlayingActivity) play();
        final java.util.List<Integer> msgs = new java.util.ArrayList<>();
        java.lang.reflect.Method m = pa.getClass().getDeclaredMethod("requestGameResult", boolean.class);
        m.setAccessible(true);
        m.invoke(pa, false);
        idle(2);
        Dialog d = ShadowDialog.getLatestDialog();
        p("scorecard: " + d.getClass().getName());
        GamePreferences.setBalance(1000000);
        android.os.Handler old = com.dorlario.twentynine.PlayingActivity.messageHandler;
        com.dorlario.twentynine.PlayingActivity.messageHandler = new HandlerUtils.ActivityHandler(pa, "x") {
            @Override public void handleMessage(android.os.Message msg) { msgs.add(msg.what); }
        };
        d.findViewById(R.id.btnContinue).performClick();
        idle(3);
        p("next hand msgs " + msgs);
        pa.cardsPlayedCount = 1;
        java.lang.reflect.Method u = pa.getClass().getDeclaredMethod("saveAndFinish");
        u.setAccessible(true);
        u.invoke(pa);
        try { idle(3); p("undo: finishTrick not reached?"); } catch (Throwable t) { p("undo reached: " + t); for (StackTraceElement e : t.getStackTrace()) if (e.toString().contains("PlayingActivity")) { p("  at " + e); break; } }
    }
}
