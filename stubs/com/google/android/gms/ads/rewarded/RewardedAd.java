// Stand-in for the Google Mobile Ads SDK's RewardedAd: a rewarded test ad. load hands one to its
// callback, posted on the main looper after the request. show reports shown, then the reward
// (1 "coins") to its listener, then dismissed, each posted on the main looper (never inside
// show), to the callback set at that moment, so a callback set after show still hears them. A
// second show fails to show.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardedAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (shown) {
            main.post(() -> {
                if (callback != null)
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
            });
            return;
        }
        shown = true;
        main.post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
        });
        main.post(() -> {
            if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem(1, "coins"));
        });
        main.post(() -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
