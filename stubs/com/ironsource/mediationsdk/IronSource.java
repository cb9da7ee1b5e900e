// Stand-in for the ironSource mediation SDK's IronSource (7.x legacy API): interstitial, rewarded
// video and offerwall. Every report is posted on the main looper, never inside the call. init
// makes the offerwall available; a loaded interstitial is ready; a shown interstitial reports
// opened, show succeeded, closed; a shown rewarded video reports opened, started, ended,
// rewarded, closed; a shown offerwall reports opened, then (with client-side callbacks on) the
// credits it earned (10 a visit) to the OfferwallListener, then closed. There is no advertiser id.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    public enum AD_UNIT {INTERSTITIAL, REWARDED_VIDEO, OFFERWALL}

    private static final int OFFERWALL_CREDITS = 10;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static OfferwallListener offerwallListener;
    private static boolean initialized;
    private static boolean interstitialReady;
    private static int totalCredits;

    private IronSource() {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        initialized = true;
        main.post(() -> {
            if (offerwallListener != null) offerwallListener.onOfferwallAvailable(true);
            if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
        });
    }

    public static void setUserId(String userId) {
    }

    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void onResume(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static void loadInterstitial() {
        main.post(() -> {
            interstitialReady = initialized;
            if (interstitialListener == null) return;
            if (interstitialReady) interstitialListener.onInterstitialAdReady();
            else interstitialListener.onInterstitialAdLoadFailed(new IronSourceError("Not initialized"));
        });
    }

    public static void showInterstitial() {
        main.post(() -> {
            if (interstitialListener == null) return;
            if (!interstitialReady) {
                interstitialListener.onInterstitialAdShowFailed(new IronSourceError("No interstitial loaded"));
                return;
            }
            interstitialReady = false;
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        });
    }

    public static void showRewardedVideo(String placementName) {
        main.post(() -> {
            if (rewardedVideoListener == null) return;
            if (!initialized) {
                rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError("Not initialized"));
                return;
            }
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAdStarted();
            rewardedVideoListener.onRewardedVideoAdEnded();
            rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
            rewardedVideoListener.onRewardedVideoAdClosed();
        });
    }

    public static boolean isOfferwallAvailable() {
        return initialized;
    }

    public static void showOfferwall() {
        main.post(() -> {
            if (offerwallListener == null) return;
            if (!initialized) {
                offerwallListener.onOfferwallShowFailed(new IronSourceError("Not initialized"));
                return;
            }
            offerwallListener.onOfferwallOpened();
            if (SupersonicConfig.getConfigObj().getClientSideCallbacks()) {
                totalCredits += OFFERWALL_CREDITS;
                offerwallListener.onOfferwallAdCredited(OFFERWALL_CREDITS, totalCredits, false);
            }
            offerwallListener.onOfferwallClosed();
        });
    }

    /**
     * The credits are reported as they are earned, so no balance is left to report here.
     */
    public static void getOfferwallCredits() {
    }
}
