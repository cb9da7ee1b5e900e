package com.dorlario.twentynine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class T9ScratchTest {
    void open(int id) throws Exception {
        Activity home = StartApp.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View b = home.findViewById(id);
        System.out.println("BUTTON " + b);
        b.performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        System.out.println("STARTED " + i);
        Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(c, i).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("UP " + a + " finishing " + a.isFinishing());
    }
    @Test public void store() throws Exception { open(R.id.tvCoin); }
    @Test public void diam() throws Exception { open(R.id.tvDiam); }
    @Test public void lux() throws Exception { open(R.id.btnShop); }
    @Test public void settings() throws Exception { open(R.id.btnSettings); }
    @Test public void quests() throws Exception { open(R.id.btnDailyQuests); }
    @Test public void ach() throws Exception { open(R.id.btnAchievement); }
}
