/*
 * Opens Setting from the home screen and checks its three areas. Four toggle rows write the sound,
 * music, notification and vibration flags to GamePreferences. Three buttons start outside intents.
 * The help screen shows seven tabbed pages. stored() returns the four flags in the same order as
 * ROWS and ICONS, so index i in each refers to the same setting.
 */
package com.dorlario.twentynine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class SettingTest {

    /**
     * ROWS are the clickable rows and ICONS the CheckBoxes that show each state, both in stored()
     * order.
     */
    private static final int[] ROWS = {R.id.linSound, R.id.linMusic, R.id.linNotification, R.id.linVibrate};
    private static final int[] ICONS = {R.id.btnSound, R.id.btnMusic, R.id.btnNotification, R.id.btnVibrate};

    private static boolean[] stored() {
        return new boolean[]{GamePreferences.isSoundEnabled(), GamePreferences.isMusicEnabled(),
                GamePreferences.isNotificationEnabled(), GamePreferences.isVibrationEnabled()};
    }

    @Test
    public void fourTogglesAreSavedAndReadBack() throws Exception {
        Setting setting = FromHome.open(R.id.btnSettings, Setting.class);
        boolean[] before = stored();
        // After row i is clicked, flags 0 to i are flipped and the later flags are untouched.
        // After i = 1, for example, sound and music are flipped while notification and vibration
        // still match before. A row that writes the wrong flag, or more than one flag, fails here.
        for (int i = 0; i < ROWS.length; i++) {
            setting.findViewById(ROWS[i]).performClick();
            boolean[] now = stored();
            for (int j = 0; j < ROWS.length; j++) {
                assertEquals("toggle " + i + " pref " + j, j <= i ? !before[j] : before[j], now[j]);
            }
        }
        // A freshly built Setting has only the saved flags to go on, so every checkbox must show
        // the flipped value.
        Setting again = Robolectric.buildActivity(Setting.class, new Intent(FromHome.home, Setting.class)).setup().get();
        for (int i = 0; i < ICONS.length; i++) {
            assertEquals(!before[i], ((CheckBox) again.findViewById(ICONS[i])).isChecked());
        }
        setting.findViewById(R.id.btnClose).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void feedbackRateUsAndPrivacyEachStartTheirIntent() throws Exception {
        Setting setting = FromHome.open(R.id.btnSettings, Setting.class);
        setting.findViewById(R.id.btnFeedBack).performClick();
        // getNextStartedActivity hands back started intents one at a time in order, so each click
        // is matched with its own intent.
        Intent mail = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getData().toString().startsWith("mailto:support@game.example"));
        FromHome.idle(700);

        setting.findViewById(R.id.btnRateUs).performClick();
        Intent rate = shadowOf(setting).getNextStartedActivity();
        // Rate Us opens the market details page for this app's own package name.
        assertEquals("market://details?id=" + setting.getPackageName(), rate.getData().toString());
        FromHome.idle(700);

        setting.findViewById(R.id.btnPrivacyPolicy).performClick();
        Intent privacy = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://www.policy.example/privacypolicy.html", privacy.getData().toString());
        // Opening the privacy policy also finishes the Setting screen.
        assertTrue(setting.isFinishing());
    }

    @Test
    public void helpShowsItsSevenPages() throws Exception {
        Setting setting = FromHome.open(R.id.btnSettings, Setting.class);
        setting.findViewById(R.id.btnHelp).performClick();
        HelpActivity help = FromHome.follow(setting, HelpActivity.class);
        ListView list = help.findViewById(R.id.listView);
        int[] tabs = {R.id.rdb1, R.id.rdb2, R.id.rdb3, R.id.rdb4, R.id.rdb5, R.id.rdb6, R.id.rdb7};
        int[] first = {R.string.AboutGame1, R.string.CardInGame1, R.string.BID1, R.string.Trump1,
                R.string.Play1, R.string.Score1, R.string.Extra1};
        // Expected row count per help page; tabs, first and rows share indexes.
        int[] rows = {3, 2, 3, 2, 5, 3, 5};
        // Walks the tabs from last to first, checking each page's row count and the text of its
        // row 0.
        for (int page = tabs.length - 1; page >= 0; page--) {
            help.findViewById(tabs[page]).performClick();
            assertEquals(rows[page], list.getAdapter().getCount());
            // A null convertView makes the adapter inflate a fresh row for inspection.
            TextView content = list.getAdapter().getView(0, null, list).findViewById(R.id.textViewContent);
            assertEquals(help.getString(first[page]), content.getText().toString());
        }
        // The cards page shows the four suits in its second row, the trump page its picture first.
        help.findViewById(R.id.rdb2).performClick();
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.CardInGame_Card_container).getVisibility());
        help.findViewById(R.id.rdb4).performClick();
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.imgTrump).getVisibility());
        help.findViewById(R.id.btnClose).performClick();
        assertTrue(help.isFinishing());
        // Closing HelpActivity clears its static instance.
        assertEquals(null, HelpActivity.getInstance());
    }
}
