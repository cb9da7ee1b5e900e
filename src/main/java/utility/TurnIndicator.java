/*
 * Shows a turn marker by spinning the given ImageView. At construction the view gets the turn
 * drawable, is hidden and is paired with an endless rotation animator. After that, show and hide
 * switch the visibility and start or cancel the animator together.
 */
package utility;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dorlario.twentynine.R;

public class TurnIndicator {

    private Context context;
    private ObjectAnimator animator;

    private ImageView turnImage;
    private ImageView image;

    public TurnIndicator(Activity activity, ImageView turnImage) {
        this.context = activity.getApplicationContext();
        this.turnImage = turnImage;
        initAnimation();
    }

    private void initAnimation() {
        this.image = new ImageView(context);
        this.image = turnImage;
        image.setImageResource(R.drawable.turn_anim);
        image.setVisibility(View.GONE);
        // Goes from 360 to 0 degrees, turning counterclockwise once every 5 seconds at constant
        // speed, and restarts until hide cancels it.
        animator = ObjectAnimator.ofFloat(image, View.ROTATION, 360, 0);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(5 * 1000);
        animator.setInterpolator(new LinearInterpolator());
    }

    public void hide() {
        image.setVisibility(View.GONE);
        animator.cancel();
    }

    public void show() {
        image.setVisibility(View.VISIBLE);
        animator.start();
    }
}
