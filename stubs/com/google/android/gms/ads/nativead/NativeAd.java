// Stand-in for the Google Mobile Ads SDK's NativeAd: a test native ad with a headline, a call to
// action, an icon (a plain coloured square), a store and a star rating, for the app's native ad
// layouts to bind. AdLoader hands it to OnNativeAdLoadedListener.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class NativeAd {
    private Image icon;
    private boolean destroyed;

    public NativeAd(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#43A047"));
        int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
        drawable.setSize(size, size);
        icon = new Image(drawable);
    }

    public String getHeadline() {
        return destroyed ? null : "Test ad";
    }

    public String getCallToAction() {
        return destroyed ? null : "Install";
    }

    public String getStore() {
        return destroyed ? null : "Test store";
    }

    public Double getStarRating() {
        return destroyed ? null : 4.5;
    }

    public Image getIcon() {
        return destroyed ? null : icon;
    }

    public void destroy() {
        destroyed = true;
        icon = null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {
        private final Drawable drawable;

        private Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
