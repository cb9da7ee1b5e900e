/*
 * Shows a queue of slide-down banners for achievement and quest unlocks over an activity or a
 * given window. The constructor does all the work: for each message it picks a localized title,
 * inflates a toast layout and posts a ShowNotificationRunnable to the UI thread. That runnable
 * sizes the views from the screen height, attaches the banner to the content view and plays a
 * timed slide animation. Each start is staggered by the message's position, so banners appear one
 * after another. When each animation ends, its listener detaches the banner and invokes the
 * callback once for it.
 */
package utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlario.twentynine.R;

import java.util.ArrayList;

public class UnlockNotifier {

    protected Activity activity;
    protected Window window;
    protected ArrayList<String> messages;


    /**
     * Passes a null window, so the banners use the activity's own content view.
     */
    public UnlockNotifier(Activity activity, ArrayList<String> messages, Callback callback){
        this(activity,null,messages,callback);
    }

    public UnlockNotifier(Activity activity, Window window, ArrayList<String> messages, Callback callback) {
        this.activity = activity;
        this.window = window;
        this.messages = messages;

        showNotifications(callback);
    }


    private void showNotifications(Callback callback) {

        Typeface tf = GamePreferences.getInstance().fontNormal;

        for (int i = 0; i < messages.size(); i++) {

            // Messages have the form type-text, such as "a-First win": the part before the first
            // dash selects the title, and texts[1], up to any next dash, becomes the content line.
            // Other type codes are skipped without a banner.
            String[] texts = messages.get(i).split("-");
            if (texts[0].contentEquals("a"))
                texts[0] = activity.getResources().getString(R.string.achi_unlock);
            else if (texts[0].contentEquals("q"))
                texts[0] = activity.getResources().getString(R.string.quest_unlock);
            else
                continue;

            ViewGroup content;

            if (window != null) {
                content = window.getDecorView().findViewById(android.R.id.content);
            } else {
                content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            }

            ConstraintLayout notification = (ConstraintLayout) LayoutInflater.from(activity).inflate(R.layout.toast_layout, null, false);

            // Inflation happens on the calling thread, while attaching and animating the view
            // happen on the UI thread; runOnUiThread runs the work at once if it is already on
            // that thread.
            activity.runOnUiThread(new ShowNotificationRunnable(this, content, notification, texts, tf, i, callback));

        }


    }

    class ShowNotificationRunnable implements Runnable {

        private final ViewGroup group;
        private final ConstraintLayout layout;
        private final String[] texts;
        private final UnlockNotifier owner;
        private final int index;
        final Typeface typeface;
        final Callback callback;

        ShowNotificationRunnable(UnlockNotifier owner, ViewGroup content, ConstraintLayout notification, String[] texts, Typeface tf, int i, Callback callback) {
            this.owner = owner;
            this.group = content;
            this.layout = notification;
            this.texts = texts;
            this.typeface = tf;
            this.index = i;
            this.callback = callback;
        }

        @Override
        public void run() {
            Log.d("TAG", "run: IN");

            group.addView(layout);

            ConstraintLayout llNotification = layout.findViewById(R.id.llNotification);
            ConstraintLayout.LayoutParams llNotiFicationLayout = (ConstraintLayout.LayoutParams) llNotification.getLayoutParams();
            // Height scales from a 71-unit design and width keeps the 340:71 ratio: a height of
            // 213 gives 340 * 213 / 71 = 1020.
            llNotiFicationLayout.height = scaleSize(71);
            llNotiFicationLayout.width = 340 * llNotiFicationLayout.height / 71;

            TextView tvNotificationTitle = layout.findViewById(R.id.tvNotificationTitle);
            ConstraintLayout.LayoutParams tvNotificationTitleLayout = (ConstraintLayout.LayoutParams) tvNotificationTitle.getLayoutParams();
            tvNotificationTitleLayout.height = scaleSize(25);
            // The title and content boxes keep a 205:25 ratio to their scaled height.
            tvNotificationTitleLayout.width = 205 * tvNotificationTitleLayout.height / 25;
            tvNotificationTitle.setText(texts[0]);
            tvNotificationTitle.setTypeface(typeface);
            tvNotificationTitle.setAllCaps(true);
            tvNotificationTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(18));


            TextView tvNotificationContent = layout.findViewById(R.id.tvNotificationContent);
            ConstraintLayout.LayoutParams tvNotificationContentLayout = (ConstraintLayout.LayoutParams) tvNotificationContent.getLayoutParams();
            tvNotificationContentLayout.height = scaleSize(25);
            tvNotificationContentLayout.width = 205 * tvNotificationContentLayout.height / 25;
            tvNotificationContent.setText(texts[1]);
            tvNotificationContent.setAllCaps(true);
            tvNotificationContent.setTypeface(typeface);
            tvNotificationContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(14));

            // Starts just above the top edge, so the banner stays hidden until it slides in.
            layout.setY(-llNotiFicationLayout.height);


            // Slide in, hold, slide out; each notification waits for the previous ones.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layout, View.TRANSLATION_Y,
                    -llNotiFicationLayout.height, 0, 0, 0, 0, 0, -llNotiFicationLayout.height);

            // The seven keyframes are evenly spaced, so over 4000 ms the banner slides in during
            // the first sixth (about 667 ms), holds until about 3333 ms and slides out in the last
            // sixth.
            objectAnimator.setDuration(4000);

            // Uses the message's position in the list, counting skipped entries: the third message
            // waits 8000 ms, which is when the second banner finishes leaving.
            objectAnimator.setStartDelay(index * 4000);

            Log.d("TAG", "run: " + texts[1]);
            objectAnimator.addListener(new AnimationEndListener(this));
            objectAnimator.start();
        }

        class AnimationEndListener extends AnimatorListenerAdapter {
            final ShowNotificationRunnable runnable;
            AnimationEndListener(ShowNotificationRunnable runnable) {
                this.runnable = runnable;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    // The banner is removed before the callback runs. Any exception here,
                    // including one thrown by the callback, is logged and not rethrown.
                    runnable.layout.setVisibility(View.INVISIBLE);
                    runnable.group.removeView(runnable.layout);
                    runnable.callback.invoke();
                } catch (Exception e) {
                    Log.d("TAG", "run: " + runnable.texts[1]);
                    e.printStackTrace();
                }
            }
        }
    }

    // Scales a design size to the current screen.
    public static int scaleSize(int size) {
        // Multiplies before dividing so integer truncation happens only once. With screenHeight 1080
        // and base 360, 71 becomes 213.
        return GameUtils.screenHeight * size / GameUtils.getBaseHeight();
    }
}
