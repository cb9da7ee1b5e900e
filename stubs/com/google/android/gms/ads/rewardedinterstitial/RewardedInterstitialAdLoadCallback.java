// Stand-in for the Google Mobile Ads SDK's RewardedInterstitialAdLoadCallback: what RewardedInterstitialAd.load
// reports. Both methods are empty, for callers to override.
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedInterstitialAdLoadCallback {
    public void onAdLoaded(RewardedInterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
