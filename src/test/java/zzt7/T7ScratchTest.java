package zzt7;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dorlario.twentynine.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class T7ScratchTest {
    @Test
    public void explore() throws Exception {
        Activity home = StartApp.launch();
        for (Dialog d : ShadowDialog.getShownDialogs()) System.out.println("DIALOG " + d + " showing=" + d.isShowing());
        Intent i;
        while ((i = shadowOf(home).getNextStartedActivity()) != null) System.out.println("STARTED " + i);
        System.out.println("forResult " + shadowOf(home).getNextStartedActivityForResult());
    }
}
