/*
 * Checks that BaseActivity.scaleByWidth and scaleByHeight map the 640 x 360 design screen onto the
 * launched screen's real pixel size, taking the longer side as the width.
 */
package com.dorlario.twentynine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Design sizes (a 640 x 360 landscape screen) scaled to the real screen in pixels. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private static void assertDesignScreenFillsTheRealOne(Activity screen) {
        DisplayMetrics real = new DisplayMetrics();
        // Real metrics, the same source GameUtils.updateScreenMetrics reads, so the sides compared
        // are the ones the scaling was based on.
        screen.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        int longSide = Math.max(real.widthPixels, real.heightPixels);
        int shortSide = Math.min(real.widthPixels, real.heightPixels);
        assertEquals(longSide, BaseActivity.scaleByWidth(640));
        assertEquals(shortSide, BaseActivity.scaleByHeight(360));
        // 180 is half the design height, so the scaling must give exactly half the real short
        // side.
        assertEquals(shortSide / 2, BaseActivity.scaleByHeight(180));
    }

    @Test
    @Config(qualifiers = "w800dp-h400dp-land-xhdpi")
    public void designSizesScaleToTheScreen() throws Exception {
        assertDesignScreenFillsTheRealOne(StartApp.launch());
    }
}
