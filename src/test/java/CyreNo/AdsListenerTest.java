/*
 * Tests for the ad helper that launch leaves in GamePreferences.googleHelper. Each end-of-ad
 * callback is written as text into events, and the list is compared once FromHome.idle has let
 * posted work run. The last test builds IronSourceAds directly and pulls the listener it
 * registered out of the SDK by reflection, so it can replay SDK events in a chosen order.
 */
package CyreNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorlario.twentynine.FromHome;
import com.dorlario.twentynine.StartApp;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import utility.GamePreferences;
import utility.GameUtils;

/** The ad helper HomeScreen creates (GamePreferences.googleHelper), on the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class AdsListenerTest {
    /**
     * JUnit makes a new instance for each test, so the list starts empty; the interstitial test
     * clears it between its two shows.
     */
    private final List<String> events = new ArrayList<>();

    /** Records every end-of-ad event the helper reports. */
    private final AdCallback recorder = new AdCallback() {
        @Override
        public void onInterstitialClosed(boolean isShown) {
            events.add("closed " + isShown);
        }

        @Override
        public void onRewardEarned() {
            events.add("reward");
        }

        @Override
        public void onRewardFailed() {
            events.add("no reward");
        }
    };

    /**
     * Both flags are static state in GamePreferences and GameUtils, so they are reset here to keep
     * one test's value from carrying into the next.
     */
    @Before
    public void setUp() {
        GamePreferences.setAdsRemoved(false);
        GameUtils.adShowing = false;
    }

    @Test
    public void rewardedAdGrantsItsRewardOnce() throws Exception {
        StartApp.launch();
        AdsListener ads = GamePreferences.googleHelper;
        // The rewarded ad must already be loaded when launch returns, or the test below has
        // nothing to show.
        assertTrue(ads.isRewardedReady());

        ads.showRewardedAd(recorder);
        FromHome.idle(1000);
        assertEquals(List.of("reward"), events);
        // Exactly one "reward" is expected, and adShowing must be back to false once the ad has
        // ended.
        assertFalse(GameUtils.adShowing);
    }

    @Test
    public void interstitialCallsBackExactlyOnceWithOrWithoutAnAd() throws Exception {
        StartApp.launch();
        AdsListener ads = GamePreferences.googleHelper;

        ads.showInterstitial(recorder);
        FromHome.idle(1000);
        assertEquals(List.of("closed true"), events);

        events.clear();
        // With the loaded ads dropped, the second show has nothing to display, yet it must still
        // report a close, with isShown false.
        ads.clearAds();
        ads.showInterstitial(recorder);
        FromHome.idle(1000);
        assertEquals(List.of("closed false"), events);
    }

    @Test
    public void withAdsRemovedNoAdShowsAndTheCallbacksStillCome() throws Exception {
        StartApp.launch();
        AdsListener ads = GamePreferences.googleHelper;
        // Set after the helper exists, so the flag has to be read when an ad is asked for; both
        // callers still get an answer and see no ad.
        GamePreferences.setAdsRemoved(true);

        ads.showInterstitial(recorder);
        ads.showRewardedAd(recorder);
        FromHome.idle(1000);
        assertEquals(List.of("closed false", "no reward"), events);
    }

    @Test
    public void ironSourceRewardThatComesAfterTheCloseIsStillGranted() throws Exception {
        new IronSourceAds(StartApp.launch()).showRewardedVideo("DefaultRewardedVideo", recorder);
        // showRewardedVideo has to have put its listener in this static field of IronSource for
        // the replay to reach the helper.
        Field field = IronSource.class.getDeclaredField("rewardedVideoListener");
        field.setAccessible(true);
        RewardedVideoListener sdk = (RewardedVideoListener) field.get(null);
        // The SDK may report the reward after the close.
        sdk.onRewardedVideoAdClosed();
        sdk.onRewardedVideoAdRewarded(new Placement());
        // The close reports "no reward" first, and the late reward is still passed on afterwards,
        // so a caller can get both callbacks in that order.
        assertEquals(List.of("no reward", "reward"), events);
    }
}
