/*
 * Tests for ActivityHandler's pause and resume. While the handler is paused, work from
 * postOrQueue, postDelayedOrQueue and sendMessage is held rather than run, and resume releases it
 * in the order it was given. The Robolectric main looper is advanced by hand with idle and
 * idleFor.
 */
package HandlerUtils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QueuingHandlerTest {
    @Test
    public void runnablesPostedWhilePausedRunAfterResumeInOrder() {
        ActivityHandler handler = new ActivityHandler(new Activity(), "test");
        List<Integer> ran = new ArrayList<>();
        handler.pause();
        handler.postOrQueue(() -> ran.add(1));
        handler.postDelayedOrQueue(() -> ran.add(2), 500);
        // Two seconds is well past the 500 ms delay, so an empty list shows that the delayed
        // runnable was held too.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(List.of(), ran);

        handler.resume();
        // Only the immediate runnable runs; the 500 ms delay is counted from resume, not from when
        // it was posted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), ran);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(List.of(1, 2), ran);
    }

    /** The table pauses its message handler too: a message sent meanwhile waits, in its place. */
    @Test
    public void messagesSentWhilePausedArriveAfterResumeInOrder() {
        List<Integer> seen = new ArrayList<>();
        ActivityHandler handler = new ActivityHandler(new Activity(), "test") {
            @Override
            public void handleMessage(Message msg) {
                // Records the message code, so it can be compared in one list with the -1 from the
                // runnable.
                seen.add(msg.what);
            }
        };
        handler.pause();
        Message message = new Message();
        message.what = 3;
        handler.sendMessage(message);
        handler.postOrQueue(() -> seen.add(-1));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), seen);

        handler.resume();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The message sent before the runnable comes out first, so messages and runnables wait in
        // a single shared order.
        assertEquals(List.of(3, -1), seen);
    }
}
