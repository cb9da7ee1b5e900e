// Stand-in for the Google Mobile Ads SDK's AdRequest: the request a load is made with. It carries
// nothing; the stand-in ads are test ads.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
