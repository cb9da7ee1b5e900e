// Stand-in for the Google Mobile Ads SDK's AdView: a banner. loadAd shows a plain "Test ad" strip
// in it and reports onAdLoaded, posted on the main looper after the request; destroy empties it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        destroyed = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            TextView text = new TextView(getContext());
            text.setText("Test ad");
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.parseColor("#FFE082"));
            text.setGravity(Gravity.CENTER);
            int width = adSize == null ? LayoutParams.MATCH_PARENT : adSize.getWidthInPixels(getContext());
            int height = adSize == null ? LayoutParams.WRAP_CONTENT : adSize.getHeightInPixels(getContext());
            removeAllViews();
            addView(text, new LayoutParams(width, height, Gravity.CENTER));
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
