package HandlerUtils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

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
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(List.of(), ran);

        handler.resume();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), ran);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(List.of(1, 2), ran);
    }
}
