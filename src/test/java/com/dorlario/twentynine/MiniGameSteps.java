package com.dorlario.twentynine;

import static com.dorlario.twentynine.FromHome.idle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

import utility.GamePreferences;
import utility.GameUtils;

/** Steps the mini-game and spinner tests share: reaching the screens as the app does. */
final class MiniGameSteps {
    private MiniGameSteps() {
    }

    /**
     * Clears the static that the store's return leaves set, and turns the looping background music
     * off: Robolectric's looping MediaPlayer doubles its pending events on every loop, which would
     * flood the looper in the long runs here.
     */
    static void reset() {
        HomeScreen.returningFromStore = false;
        GamePreferences.setMusicEnabled(false);
    }

    /** Draws the screen, as a frame does; the carousel updates its page, dots and play text then. */
    static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Lets a screen just started run in (1.5 s in all) and draws it. */
    private static <T extends Activity> T settle(T activity) {
        idle(800);
        draw(activity);
        return activity;
    }

    /** Follows the activity the given screen started last, as Android would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return settle(FromHome.follow(from, type));
    }

    /** Home screen's button (btnMiniGame or btnSpin) and the screen it opens. */
    static <T extends Activity> T fromHome(int button, Class<T> type) throws Exception {
        return settle(FromHome.open(button, type));
    }

    /** A won game's dialog on the home screen, and the mini game its button opens. */
    static MiniGame fromWinDialog(int button) throws Exception {
        HomeScreen.pendingRewardCheck = true;
        GameUtils.pendingReward = 500;
        Activity home = StartApp.launch();
        FromHome.touch(ShadowDialog.getLatestDialog().findViewById(button));
        return follow(home, MiniGame.class);
    }

    /** A click after the screens' 600 ms / 1 s tap guards have passed. */
    static void click(Activity activity, int id) {
        idle(1100);
        activity.findViewById(id).performClick();
    }
}
