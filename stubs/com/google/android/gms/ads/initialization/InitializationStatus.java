// Stand-in for the Google Mobile Ads SDK's InitializationStatus: handed to the completion
// listener of MobileAds.initialize. The app reads nothing from it.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
