package com.dorlario.twentynine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Opens a screen as the player does: the home screen from the launcher, then its button. */
public final class FromHome {
    public static Activity home;

    /** Taps the home screen's button and starts the screen it asks for, which must be type. */
    public static <T extends Activity> T open(int buttonId, Class<T> type) throws Exception {
        return open(buttonId, type, () -> { });
    }

    /** The same, with setup run on the home screen before the tap. */
    public static <T extends Activity> T open(int buttonId, Class<T> type, Runnable beforeTap) throws Exception {
        home = StartApp.launch();
        beforeTap.run();
        View button = home.findViewById(buttonId);
        if (button.hasOnClickListeners()) {
            button.performClick();
        } else {
            touch(button);
        }
        return follow(home, type);
    }

    /** A finger's tap on the view, for the views that answer touches rather than clicks. */
    public static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The card table as Play opens it at a boot value of 100, after the app's start. */
    public static PlayingActivity table() throws Exception {
        StartApp.launch();
        Intent intent = new Intent();
        intent.putExtra("G_BootVal", 100L);
        return Robolectric.buildActivity(PlayingActivity.class, intent).setup().visible().get();
    }

    /** Starts the activity that from asked for last, which must be type. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle(700);
        return screen;
    }

    /** The screen's list (mRecyclerView) row at position, scrolled into view and laid out. */
    public static View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        list.scrollToPosition(position);
        idle(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper for ms (also past the screens' 600 ms tap debounce). */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
