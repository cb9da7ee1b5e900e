// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: what a full-screen ad
// (interstitial, rewarded, rewarded interstitial) reports while it shows. Every method is empty,
// for callers to override.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
