/*
 * Adds post and postDelayed variants that queue the runnable while the handler is paused, because
 * QueuingHandler holds back only messages without a callback; resume replays them with their
 * delays.
 */
package HandlerUtils;

import android.app.Activity;

public class ActivityHandler extends QueuingHandler {
    protected Activity activity;

    public ActivityHandler(Activity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    public void postOrQueue(Runnable r) {
        if (paused) {
            enqueue(r, 0L, null);
        } else {
            super.post(r);
        }
    }

    public void postDelayedOrQueue(Runnable r, long delay) {
        if (paused) {
            enqueue(r, delay, null);
        } else {
            super.postDelayed(r, delay);
        }
    }

}
