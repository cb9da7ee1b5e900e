// Stand-in for the Google Mobile Ads SDK's AdLoader: loads a native ad. loadAd hands a test
// NativeAd (headline, call to action, icon) to the forNativeAd listener, posted on the main
// looper after the request.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final Context context;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Context context, NativeAd.OnNativeAdLoadedListener nativeAdListener, AdListener adListener) {
        this.context = context;
        this.nativeAdListener = nativeAdListener;
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (nativeAdListener != null) nativeAdListener.onNativeAdLoaded(new NativeAd(context));
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public static class Builder {
        private final Context context;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(context, nativeAdListener, adListener);
        }
    }
}
