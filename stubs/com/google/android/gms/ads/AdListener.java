// Stand-in for the Google Mobile Ads SDK's AdListener: what a banner or native ad loader reports
// about its load. Every method is empty, for callers to override.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
