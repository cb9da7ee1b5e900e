/*
 * Animates one coin or diamond icon from a random spot near the screen centre to a counter's
 * window position, then fades and removes it. run() adds a new ImageView to the activity and
 * rebuilds the supplied Path as a curve that ends at location. It then plays a three-step
 * AnimatorSet: a vertical slide, the flight along the path, and a fade to zero alpha. On API 21
 * and later the view's X and Y follow the Path directly; older versions sample 400 points with
 * PathMeasure, and CoinPathUpdater steps through them. CoinFlyEndListener removes the view when
 * the set ends, and only the runnable whose index is total - 1 refreshes the counters and
 * re-enables the buttons.
 */
package com.dorlario.twentynine;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.Random;

import utility.GameUtils;

class CoinFlyAnimator implements Runnable {

    final SpinnerActivity activity;
    final boolean isCoin;
    final Path path;
    final int[] location;
    final int index;
    final int total;

    CoinFlyAnimator(SpinnerActivity activity, boolean isCoin, Path path, int[] location, int index, int total) {
        this.activity = activity;
        this.isCoin = isCoin;
        this.path = path;
        this.location = location;
        this.index = index;
        this.total = total;
    }

    @Override
    public void run() {

        // Each offset lies in -60..59, so on a 1080-pixel-wide screen left falls between 480 and
        // 599, scattering the icons of one burst.
        int leftRandomRange = (new Random().nextInt(120) - 60);
        int topRandomRange = (new Random().nextInt(120) - 60);

        GameUtils.updateScreenMetrics();
        int left = GameUtils.screenWidth / 2 + leftRandomRange;
        GameUtils.updateScreenMetrics();
        int top = GameUtils.screenHeight / 2 + topRandomRange - 50;
        final ImageView view = new ImageView(activity.getApplicationContext());
        view.setImageResource(isCoin ? R.drawable.icn_coin : R.drawable.icn_diam);
        activity.addContentView(view, isCoin ? new FrameLayout.LayoutParams(BaseActivity.scaleByHeight(31), BaseActivity.scaleByHeight(31)) : new FrameLayout.LayoutParams(BaseActivity.scaleByHeight(27), BaseActivity.scaleByHeight(27)));
        view.setX(left);
        view.setY(top);
        // The Path is reset before use because the caller hands the same instance to every
        // runnable of a burst.
        path.reset();

        path.moveTo(left, top + 100);
        GameUtils.updateScreenMetrics();
        // The curve ends at the counter's window position; diamonds aim 3 scaled units lower than
        // coins.
        path.cubicTo(left, top + 100, 0, GameUtils.screenHeight / 2, location[0], isCoin ? location[1] : location[1] + BaseActivity.scaleByHeight(3));

        path.setFillType(Path.FillType.EVEN_ODD);

        final ObjectAnimator translationY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, (float) (top + 100));
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0F);
        ValueAnimator animator;
        if (Build.VERSION.SDK_INT >= 21) {
            animator = ObjectAnimator.ofFloat(view, View.X, View.Y, path);
        } else {
            PathMeasure pathMeasure = new PathMeasure(path, false);
            float pathLength = pathMeasure.getLength();
            float pos[] = {0, 0};
            int animatorSteps = 400;
            final PointF[] pointFS = new PointF[animatorSteps];
            for (int i = 0; i < animatorSteps; i++) {
                pathMeasure.getPosTan(i * pathLength / animatorSteps, pos, null);
                PointF pointF = new PointF(pos[0], pos[1]);
                pointFS[i] = pointF;
            }
            // Animating indices 0..399 matches the length of pointFS, so CoinPathUpdater never
            // reads past its end.
            animator = ValueAnimator.ofInt(0, animatorSteps - 1);
            animator.addUpdateListener(new CoinPathUpdater(this, view, pointFS));
        }
        // Only the path flight gets this 1000 ms; the slide and the fade keep their default
        // duration.
        long duration = 1000;
        animator.setDuration(duration);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(translationY, animator, alpha);
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.start();
        animatorSet.addListener(new CoinFlyEndListener(this, view));
    }
}
