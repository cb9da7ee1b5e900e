// Stand-in for the Google Mobile Ads SDK's LoadAdError: why an ad failed to load. The stand-in
// loads always succeed, so nothing makes one.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    private LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
