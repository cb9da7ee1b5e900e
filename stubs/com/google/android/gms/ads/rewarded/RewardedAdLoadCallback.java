// Stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback: what RewardedAd.load
// reports. Both methods are empty, for callers to override.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
