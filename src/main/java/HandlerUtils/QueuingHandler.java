/*
 * A Handler that holds back work while paused and replays it on resume. enqueue appends to three
 * parallel lists: a message copy or null, a runnable, and a delay. These lists are kept the same
 * length, so index 0 of each describes the same entry. Only messages without a callback are
 * intercepted in sendMessageAtTime, so runnables posted with post() still run while paused and
 * must be queued through enqueue by subclasses.
 */
package HandlerUtils;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Vector;

public abstract class QueuingHandler extends Handler {
    protected String tag;
    private final Vector<Message> messageQueue = new Vector<>();
    private final ArrayList<Runnable> runnableQueue = new ArrayList<>();
    private final ArrayList<Long> delayQueue = new ArrayList<>();
    boolean paused;
    QueuingHandler(String tag) {
        this.tag = tag;
    }

    void enqueue(Runnable r, long delay, Message msg) {
        if (msg == null) {
            messageQueue.add(null);
        } else {
            Message copy = new Message();
            copy.copyFrom(msg);
            messageQueue.add(copy);
        }

        runnableQueue.add(r);
        delayQueue.add(delay);
    }


    public final void pause() {
        paused = true;
    }

    // Messages sent while paused (sendMessage and its variants) wait for resume like runnables.
    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // Handler.post wraps a runnable in a message with a callback, so this test lets posted
        // runnables through.
        if (paused && msg.getCallback() == null) {
            enqueue(null, 0L, msg);
            return true;
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    // Replays everything queued while paused, in order.
    public final void resume() {
        paused = false;
        while (messageQueue.size() > 0) {
            Runnable r = runnableQueue.get(0);
            runnableQueue.remove(0);

            long delay = delayQueue.get(0);
            delayQueue.remove(0);

            Message msg = messageQueue.elementAt(0);
            messageQueue.removeElementAt(0);

            // Runnables get their stored delay counted from now; messages are sent at once, and
            // their original time is dropped.
            if (msg == null) {
                postDelayed(r, delay);
            } else {
                sendMessage(msg);
            }
        }
    }
}
