package CyreNo;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The events an ad reports to whoever asked for it. AdsListener and IronSourceAds fire them;
 * callers override the ones they wait for. Every method is empty by default.
 */
public class AdCallback {

    /**
     * An interstitial request is over: exactly once per request, with isShown false when no ad
     * showed (none loaded, offline, ads removed, or the ad failed to show).
     */
    public void onInterstitialClosed(boolean isShown) {
    }

    /**
     * The rewarded ad was watched to its reward. The only event a reward may be granted from.
     */
    public void onRewardEarned() {
    }

    /**
     * The rewarded ad closed or failed without a reward, or none was ready.
     */
    public void onRewardFailed() {
    }

    /**
     * A native ad has been rendered into the caller's container.
     */
    public void onNativeAdLoaded(NativeAd nativeAd) {
    }
}
