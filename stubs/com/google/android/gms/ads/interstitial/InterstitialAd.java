// Stand-in for the Google Mobile Ads SDK's InterstitialAd: a full-screen test ad. load hands one
// to its callback, posted on the main looper after the request. show reports shown, then
// dismissed, each posted on the main looper (never inside show), to the callback set at that
// moment, so a callback set after show still hears them. A second show fails to show.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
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
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
