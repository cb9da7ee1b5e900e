/*
 * Moves the flying icon to the precomputed point whose index the int ValueAnimator currently
 * reports, which gives path motion on API levels below 21.
 */
package com.dorlario.twentynine;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.widget.ImageView;

class CoinPathUpdater implements ValueAnimator.AnimatorUpdateListener {
    final CoinFlyAnimator owner;
    final ImageView view;
    final PointF[] points;

    CoinPathUpdater(CoinFlyAnimator owner, ImageView view, PointF[] points) {
        this.owner = owner;
        this.view = view;
        this.points = points;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        // The value is an Integer because the animator was made with ValueAnimator.ofInt.
        int i = (Integer) animation.getAnimatedValue();
        this.view.setX(points[i].x);
        this.view.setY(points[i].y);
    }
}
