/*
 * Loads, caches and shows Google Mobile Ads for one activity, and starts IronSourceAds. The
 * constructor initializes MobileAds and then calls loadAds, which requests the banner, rewarded,
 * interstitial, rewarded-interstitial and native ads. Each full-screen format is held in one field
 * plus a loading flag, so at most one request per format is in flight. The show methods hand the
 * cached ad to the SDK and start the next load from its full-screen callbacks. Native ads are
 * cached one at a time with an expiry and rendered into layouts sized by scale. Results reach
 * callers through AdCallback, and GameUtils.adShowing is true while a full-screen ad is on screen.
 */
package CyreNo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlario.twentynine.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.Date;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * The app's ad helper (GamePreferences.googleHelper, created by HomeScreen): Google Mobile Ads for
 * the banner, native, interstitial and rewarded ads, and IronSourceAds for the offerwall.
 */
public class AdsListener {
    private final String tag = "__GoogleAds__";
    private final Activity activity;
    /**
     * Package-private; each loadBanner call replaces it, and updateBanner sets it to null once ads
     * are removed.
     */
    AdView bannerAd;
    private RewardedAd rewardedAd;
    private InterstitialAd interstitialAd;
    private RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * The single cached native ad; loadNativeAd destroys the previous one before it stores a new
     * one, and destroyNativeAd clears it.
     */
    private NativeAd nativeAd = null;
    /**
     * Epoch milliseconds when nativeAd was stored. The initial 0 makes isNativeAdExpired true from
     * the start, because the difference from now is far above any interval.
     */
    private long lastNativeAdTime = 0;
    /**
     * Hours a cached native ad stays fresh; 1 gives 1 * 60 * 60 * 1000 = 3,600,000 ms in
     * isNativeAdExpired.
     */
    long refreshIntervalHours = 1;
    /**
     * Set true by the show methods when they must wait for a load, and reset only by
     * destroyNativeAd; loadNativeAd renders only while it is true.
     */
    boolean pendingNativeRender = false;
    /**
     * The three flags are true while a request of that format is in flight; both the success and
     * the failure callback reset them, so a failed load does not block later ones.
     */
    private boolean rewardLoading;
    private boolean interstitialLoading;
    private boolean rewardedInterstitialLoading;


    public AdsListener(Activity activity) {
        this.activity = activity;
        // The completion listener is empty, so the loads below are sent without waiting for
        // initialization to finish.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // The IronSourceAds instance is not kept in a field.
        new IronSourceAds(activity);
        loadAds();
    }

    /**
     * Returns currentSize * screenWidth / base width, truncated by integer division; for example,
     * a base width of 640 and a screen width of 1280 make scale(80) equal 160.
     */
    public static int scale(int currentSize) {
        GameUtils.updateScreenMetrics();
        // Multiplying before dividing keeps the precision: dividing first would truncate
        // currentSize / baseWidth to 0 for every currentSize below the base width.
        int mul = (GameUtils.screenWidth * currentSize);
        return mul / GameUtils.getBaseWidth();
    }

    /**
     * Binds the ad's assets to the inflated view. Headline and store text are set only when both
     * the view and the asset exist, while icon, rating and call-to-action are hidden (GONE) when
     * the ad lacks them. Registration, the switch from the loading state to the ad frame, and the
     * callback follow.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, AdCallback adCallback) {
        // Set other ad assets.
        adView.setIconView(adView.findViewById(R.id.icon));
        adView.setHeadlineView(adView.findViewById(R.id.primary));
        adView.setStarRatingView(adView.findViewById(R.id.rating_bar));
        adView.setCallToActionView(adView.findViewById(R.id.cta));
        // The headline and store can come in different combinations depending on the ad. We make
        // sure that each asset is present.
        if (adView.getHeadlineView() != null && nativeAd.getHeadline() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        if (adView.getStoreView() != null && nativeAd.getStore() != null) {
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (adView.getIconView() != null) {
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                adView.getIconView().setVisibility(View.VISIBLE);
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            }
        }
        if (adView.getStarRatingView() != null) {
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                adView.getStarRatingView().setVisibility(View.VISIBLE);
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            }
        }
        if (adView.getCallToActionView() != null) {
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.GONE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
        }
        // Called after the asset views are registered and filled, so the SDK tracks this view with
        // its final content.
        adView.setNativeAd(nativeAd);
        // These three ids are used without null checks, so both native layouts must contain
        // progressBar, tv_loading and ad_frame.
        adView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        adView.findViewById(R.id.tv_loading).setVisibility(View.GONE);
        adView.findViewById(R.id.ad_frame).setVisibility(View.VISIBLE);
        if (adCallback != null) adCallback.onNativeAdLoaded(nativeAd);

    }

    /**
     * Compares the elapsed time since lastNativeAdTime with the interval. An ad stored 59 minutes
     * ago gives 3,540,000 < 3,600,000, so it is still fresh; at exactly 60 minutes the >= makes it
     * expired.
     */
    private boolean isNativeAdExpired() {
        long now = new java.util.Date().getTime();
        long diff = now - lastNativeAdTime;
        // refreshIntervalHours is a long, so the product is computed in long arithmetic and cannot
        // overflow int.
        long expiryMillis = refreshIntervalHours * 60 * 60 * 1000;
        return diff >= expiryMillis;
    }

    /**
     * Each call replaces bannerAd with a new AdView. A request is sent only when ads are not
     * removed and the network is available; otherwise the view is created but never loaded.
     */
    private void loadBanner() {
        // The previous AdView is not destroyed here; updateBanner destroys it before it calls this
        // method.
        bannerAd = new AdView(activity);
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId(activity.getResources().getString(R.string.Google_Banner_ID));
        AdRequest adRequest = new AdRequest.Builder().build();
        // With ads removed or no network the view still exists, so updateBanner can attach an
        // empty banner only if its own checks pass.
        if (!GamePreferences.isAdsRemoved() && GamePreferences.isNetworkAvailable(activity)) {
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    Log.d("Banner", "onAdLoaded: ");
                }
            });
            bannerAd.loadAd(adRequest);
        }

    }

    /**
     * Only one native ad is cached. While a fresh one is held, no new request is made.
     */
    private void loadNativeAd(NativeAdView adView, AdCallback adCallback) {
        // An expired ad stays cached, and is still replaced, until a new one arrives. There is no
        // in-flight flag for native ads, so each call made while nothing fresh is cached sends its
        // own request.
        if (nativeAd != null && !isNativeAdExpired()) return;
        if (GamePreferences.isAdsRemoved()) return;
        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getResources().getString(R.string.google_nativeAd_id));

        builder.forNativeAd(nativeAd1 -> {
            Log.d(tag, "onNativeAdLoaded: ");
            // If the activity is going away, the new ad is destroyed and not cached, which leaves
            // any older cached ad in place.
            if (activity.isDestroyed() || activity.isFinishing() ||
                    activity.isChangingConfigurations()) {
                nativeAd1.destroy();
                return;
            }

            // Destroying the old ad before the assignment keeps at most one native ad alive.
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }

            nativeAd = nativeAd1;
            // Restarts the expiry window measured by isNativeAdExpired.
            lastNativeAdTime = new java.util.Date().getTime();
            // Renders only when a show call passed a view and asked for it. Loads started from
            // loadAds or destroyNativeAd pass null and only cache the ad.
            if (adView != null && pendingNativeRender) {
                populateNativeAdView(nativeAd, adView, adCallback);
            }

        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failure only logs: nativeAd and any view a show call passed are left as they
                // are, and no retry is scheduled here.
                Log.d(tag, "(native)onAdFailedToLoad: " + String.format("domain: %s, code: %d, message: %s", loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage()));
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Sizes the landscape native layout in pixels through scale, keeping fixed aspect ratios
     * between the parts.
     */
    void sizeLandscapeLayout(NativeAdView adView) {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
        adView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        int cta_H = scale(80);

        adView.findViewById(R.id.native_ad_view).getLayoutParams().height = cta_H;
        // Keeps a 327:80 shape: if scale(80) gives 160, the width is 160 * 327 / 80 = 654.
        adView.findViewById(R.id.native_ad_view).getLayoutParams().width = (cta_H) * 327 / 80;

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) adView.findViewById(R.id.progressBar).getLayoutParams();
        // The progress bar is kept square.
        layoutParams.height = layoutParams.width = scale(30);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) adView.findViewById(R.id.content).getLayoutParams();
        params.width = scale(165);
        params.setMargins(scale(5), scale(3), scale(5), scale(3));

        ConstraintLayout.LayoutParams params_notificationView = (ConstraintLayout.LayoutParams) adView.findViewById(R.id.ad_notification_view).getLayoutParams();
        params_notificationView.width = scale(23);
        // A 23:18 badge: scale(23) = 46 gives a height of 46 * 18 / 23 = 36.
        params_notificationView.height = params_notificationView.width * 18 / 23;

        int margin = scale(4);
        ConstraintLayout.LayoutParams icon_params = (ConstraintLayout.LayoutParams) adView.findViewById(R.id.icon).getLayoutParams();
        icon_params.setMargins(margin, margin, margin, margin);


        ConstraintLayout.LayoutParams cta_Params = (ConstraintLayout.LayoutParams) adView.findViewById(R.id.cta).getLayoutParams();
        cta_Params.height = scale(45);
        // The CTA is twice as wide as it is high, and its right margin is a ninth of the height: a
        // height of 90 gives a width of 180 and a margin of 10.
        cta_Params.width = cta_Params.height * 90 / 45;
        cta_Params.rightMargin = cta_Params.height * 5 / 45;

        ((TextView) adView.findViewById(R.id.primary)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) adView.findViewById(R.id.ad_notification_view)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(12));
        ((TextView) adView.findViewById(R.id.cta)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(16));
        ((TextView) adView.findViewById(R.id.tv_loading)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(16));

    }

    /**
     * Unlike the landscape version, this leaves the root view's own layout parameters alone and
     * only resizes its children.
     */
    void sizePortraitLayout(NativeAdView adView) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) adView.findViewById(R.id.progressBar).getLayoutParams();
        layoutParams.height = layoutParams.width = scale(40);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) adView.findViewById(R.id.content).getLayoutParams();
        int contentMargin = scale(5);
        params.setMargins(contentMargin, contentMargin, contentMargin, contentMargin);

        ConstraintLayout.LayoutParams rowTwoParams = (ConstraintLayout.LayoutParams) adView.findViewById(R.id.row_two).getLayoutParams();
        int rowTwoMargin = scale(3);
        rowTwoParams.setMargins(rowTwoMargin, rowTwoMargin, rowTwoMargin, rowTwoMargin);

        ConstraintLayout.LayoutParams params_notificationView = (ConstraintLayout.LayoutParams) adView.findViewById(R.id.ad_notification_view).getLayoutParams();
        int height = scale(15);
        params_notificationView.height = height;
        // A 4:3 badge: a height of 30 gives a width of 30 * 20 / 15 = 40.
        params_notificationView.width = height * 20 / 15;

        ConstraintLayout.LayoutParams cta_Params = (ConstraintLayout.LayoutParams) adView.findViewById(R.id.cta).getLayoutParams();
        // Only the CTA height is set; its width comes from the layout.
        cta_Params.height = scale(25);


        int cta_H = scale(100);

        adView.findViewById(R.id.native_ad_view).getLayoutParams().height = cta_H;
        // A 5:2 shape: scale(100) = 200 gives a width of 500.
        adView.findViewById(R.id.native_ad_view).getLayoutParams().width = (cta_H) * 250 / 100;

        int margin = scale(4);
        ConstraintLayout.LayoutParams icon_params = (ConstraintLayout.LayoutParams) adView.findViewById(R.id.icon).getLayoutParams();
        // The icon gets no right margin in portrait, unlike landscape.
        icon_params.setMargins(margin, margin, 0, margin);

        ((TextView) adView.findViewById(R.id.primary)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(13));
        ((TextView) adView.findViewById(R.id.ad_notification_view)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(10));
        ((TextView) adView.findViewById(R.id.cta)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(16));
        ((TextView) adView.findViewById(R.id.tv_loading)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(16));

    }

    public void showSmallNativeAd(Activity activity, ViewGroup container, AdCallback adCallback) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflating with a null parent drops the root's XML layout parameters; container.addView
        // then supplies the container's default ones.
        NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.nativead_small, null);
        sizePortraitLayout(adView);

        // Clearing the container first means repeated calls replace the previous ad view instead
        // of stacking them.
        container.removeAllViews();
        container.addView(adView);

        // A fresh cached ad renders at once. Otherwise the view keeps its loading state until the
        // load's lambda renders into it; if ads are removed, loadNativeAd returns without a
        // request and the view stays that way.
        if (nativeAd != null && !isNativeAdExpired()) {
            populateNativeAdView(nativeAd, adView, adCallback);
        } else {
            pendingNativeRender = true;
            loadNativeAd(adView, adCallback);
        }
    }

    /**
     * Same flow as showSmallNativeAd, with the landscape layout and sizing.
     */
    public void showLandscapeNativeAd(Activity activity, ViewGroup container, AdCallback adCallback) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.nativead_landscape, null);
        sizeLandscapeLayout(adView);
        container.removeAllViews();
        container.addView(adView);

        if (nativeAd != null && !isNativeAdExpired()) {
            populateNativeAdView(nativeAd, adView, adCallback);
        } else {
            pendingNativeRender = true;
            loadNativeAd(adView, adCallback);
        }
    }

    /**
     * On a miss this starts a load of the interstitial only.
     * It still returns false, because the loads finish asynchronously.
     */
    protected boolean isInterstitialReady() {
        if (interstitialAd == null)
            loadInterstitial();
        return interstitialAd != null;
    }

    /**
     * Same pattern as isInterstitialReady for the rewarded ad; a miss starts loadRewarded and
     * returns false.
     */
    public boolean isRewardedReady() {
        if (rewardedAd == null)
            loadRewarded();
        return rewardedAd != null;
    }

    /**
     * Same pattern for the rewarded interstitial.
     */
    protected boolean isRewardedInterstitialReady() {
        if (rewardedInterstitialAd == null)
            loadRewardedInterstitial();
        return rewardedInterstitialAd != null;
    }

    /**
     * Each loader has its own guards, so repeated calls request only the formats not already
     * cached or loading. The banner is the exception: it is recreated on every call.
     */
    public void loadAds() {
        loadBanner();
        loadRewarded();
        loadInterstitial();
        loadRewardedInterstitial();
        loadNativeAd(null, null);
    }

    /**
     * The guards run in order: network, ad already cached, request already in flight, ads
     * removed. The loading flag stops duplicate concurrent requests, and both callbacks clear it.
     */
    protected void loadInterstitial() {
        // Network is checked first, so when offline nothing is requested and the flag stays false,
        // and a later call can retry.
        if (!GamePreferences.isNetworkAvailable(activity)) return;
        if (interstitialAd != null) return;
        if (interstitialLoading) return;
        if (GamePreferences.isAdsRemoved()) return;
        // Set before the asynchronous load, so a second call made before a callback arrives
        // returns at the previous guard.
        interstitialLoading = true;
        InterstitialAd.load(
                activity,
                activity.getResources().getString(R.string.Google_InterstitialAd_ID),
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(tag, "onAdFailedToLoad(Interstitial): " + loadAdError.getMessage());
                        // On failure the field stays null, so the next isInterstitialReady call
                        // retries the load.
                        interstitialAd = null;
                        interstitialLoading = false;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        Log.d(tag, "onAdLoaded(Interstitial): ");
                        interstitialAd = ad;
                        interstitialLoading = false;
                    }
                }
        );
    }

    /**
     * Same guards and flag pattern as loadInterstitial, for the rewarded ad.
     */
    protected void loadRewarded() {
        if (!GamePreferences.isNetworkAvailable(activity)) return;
        if (rewardedAd != null) return;
        if (rewardLoading) return;
        if (GamePreferences.isAdsRemoved()) return;
        rewardLoading = true;
        RewardedAd.load(
                activity,
                activity.getResources().getString(R.string.Google_RewardedAd_Id),
                new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(tag, "onAdFailedToLoad(Reward): " + loadAdError.getMessage());
                        rewardedAd = null;
                        rewardLoading = false;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        Log.d(tag, "onAdLoaded(Reward): ");
                        rewardedAd = ad;
                        rewardLoading = false;
                    }
                }
        );
    }

    /**
     * Same guards and flag pattern, for the rewarded interstitial.
     */
    protected void loadRewardedInterstitial() {
        if (!GamePreferences.isNetworkAvailable(activity)) return;
        if (rewardedInterstitialAd != null) return;
        if (rewardedInterstitialLoading) return;
        if (GamePreferences.isAdsRemoved()) return;
        rewardedInterstitialLoading = true;
        RewardedInterstitialAd.load(
                activity,
                activity.getResources().getString(R.string.Google_RewardedInt_Id),
                new AdRequest.Builder().build(),
                new RewardedInterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        Log.d(tag, "onAdLoaded(RewardInterstitial): ");
                        rewardedInterstitialAd = ad;
                        rewardedInterstitialLoading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(tag, "onAdFailedToLoad(RewardInterstitial): " + loadAdError.getMessage());
                        rewardedInterstitialAd = null;
                        rewardedInterstitialLoading = false;
                    }
                }
        );
    }

    /**
     * Drops the three full-screen references without destroying them. The loading flags are
     * untouched, so a request still in flight can fill a field again after this; banner and native
     * ads are not affected.
     */
    public void clearAds() {
        rewardedAd = null;
        interstitialAd = null;
        rewardedInterstitialAd = null;
    }

    /**
     * isReady is unboxed, so it must not be null. There are three outcomes: attach and show the
     * banner, destroy it and hide it as GONE once ads are removed, or destroy it, start a new
     * load, and keep its space as INVISIBLE so the layout does not shift.
     */
    public void updateBanner(Boolean isReady, Activity activity) {
        // Because && short-circuits, isReady is unboxed only when ads are not removed and the
        // network is up.
        if (!GamePreferences.isAdsRemoved() && GamePreferences.isNetworkAvailable(activity) && isReady && bannerAd != null) {
            activity.findViewById(R.id.frm_AdView).setVisibility(View.VISIBLE);
            // A View can have only one parent, and addView would throw IllegalStateException if
            // the banner were still attached elsewhere.
            if (bannerAd.getParent() != null) {
                ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
            }
            ((FrameLayout) activity.findViewById(R.id.frm_AdView)).addView(bannerAd);
        } else if (bannerAd != null) {
            // Ads removed: the banner is destroyed for good and the frame is hidden with GONE,
            // freeing its space.
            if (GamePreferences.isAdsRemoved()) {
                if (bannerAd != null) {
                    bannerAd.destroy();
                    if (bannerAd.getParent() != null) {
                        ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
                    }
                    bannerAd = null;
                }
                activity.findViewById(R.id.frm_AdView).setVisibility(View.GONE);

            } else {
                if (bannerAd != null) {
                    bannerAd.destroy();
                    if (bannerAd.getParent() != null) {
                        ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
                    }
                    bannerAd = null;
                    // The new banner is not attached here; a later updateBanner call with isReady
                    // true attaches it. If bannerAd was already null, neither branch runs.
                    loadBanner();
                }
                // INVISIBLE keeps the frame's space while the new banner loads.
                activity.findViewById(R.id.frm_AdView).setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Ends in exactly one onInterstitialClosed: false, posted on the main looper, when ads are
     * removed, there is no network or no ad is loaded.
     */
    public void showInterstitial(AdCallback callback) {
        Log.d(tag, "ShowIntertitialAd: ");
        // isInterstitialReady is evaluated last, so its load is started only when ads are on and
        // the network is up.
        if (GamePreferences.isAdsRemoved() || !GamePreferences.isNetworkAvailable(activity) || !isInterstitialReady()) {
            // Posting makes the false result arrive after this method returns, never inside the
            // caller's own call.
            if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onInterstitialClosed(false));
            return;
        }
        // The content callback is set on every show, so it captures this call's AdCallback.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Log.d(tag, "onAdDismissedFullScreenContent(Intertitial): ");
                if (callback != null) {
                    callback.onInterstitialClosed(true);
                }
                // The shown ad cannot be shown again; clearing it lets loadInterstitial pass its
                // guards and fetch the next one.
                interstitialAd = null;
                loadInterstitial();
                GameUtils.adShowing = false;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                Log.d(tag, "onAdFailedToShowFullScreenContent(Intertitial): ");
                if (callback != null) {
                    callback.onInterstitialClosed(false);
                }
                interstitialAd = null;
                loadInterstitial();
                // Both the dismissal path and the failure path reset adShowing, so it does not
                // stay true after the ad ends.
                GameUtils.adShowing = false;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                Log.d(tag, "onAdShowedFullScreenContent(Intertitial): ");
                // Music is paused here; nothing in this class resumes it.
                SoundManager.getInstance(activity).pauseBackgroundMusic();
                GameUtils.adShowing = true;
            }

        });
        // Each show path ends with exactly one onInterstitialClosed: true after dismissal, false
        // after a failure to show.
        interstitialAd.show(activity);
    }

    /**
     * The reward is held in a one-element array so the anonymous listeners can write to it.
     * Success is decided only on dismissal: onRewardEarned fires only if onUserEarnedReward stored
     * an item before the ad closed. With ads removed, no network or no ad loaded, it posts
     * onRewardFailed on the main looper.
     */
    public void showRewardedAd(AdCallback callback) {
        // isRewardedReady runs last, so a miss starts loadRewarded only when ads are on and the
        // network is up.
        if (GamePreferences.isAdsRemoved() || !GamePreferences.isNetworkAvailable(activity) || !isRewardedReady()) {
            if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onRewardFailed);
            return;
        }
        // A new holder per call, so a reward from an earlier show cannot leak into this one.
        RewardItem[] mRewardItem = {null};
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d(tag, "onAdFailedToShowFullScreenContent(Reward): " + adError.getMessage());
                rewardedAd = null;
                // A failed show reports onRewardFailed immediately; no dismissal follows it.
                mRewardItem[0] = null;
                loadRewarded();
                if (callback != null) callback.onRewardFailed();
                GameUtils.adShowing = false;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(tag, "onAdDismissedFullScreenContent(Reward): ");
                // Usually a no-op, because onAdShowedFullScreenContent already started the next
                // load and the loading flag or the filled field stops a second request.
                loadRewarded();
                GameUtils.adShowing = false;
                if (callback != null) {
                    // Earned only if onUserEarnedReward stored an item before the ad closed;
                    // closing early leaves the holder null.
                    if (mRewardItem[0] == null) {
                        callback.onRewardFailed();
                    } else {
                        callback.onRewardEarned();
                    }
                }
                // Cleared after reporting, so the holder ends empty.
                mRewardItem[0] = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(tag, "onAdShowedFullScreenContent(Reward): ");
                // The field is cleared as soon as the ad appears, so loadRewarded can preload the
                // next ad while this one is on screen.
                rewardedAd = null;
                mRewardItem[0] = null;
                loadRewarded();
                SoundManager.getInstance(activity).pauseBackgroundMusic();
                GameUtils.adShowing = true;
            }
        });
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Log.d(tag, "onUserEarnedReward(Reward): ");
                Log.d(tag, "The user earned the reward.");
                // Only stored here; the reward is reported at dismissal.
                mRewardItem[0] = rewardItem;
                Log.d(tag, "onUserEarnedReward: " +
                        "Amount  --->   " + mRewardItem[0].getAmount() +
                        "   |   Type  --->   " + mRewardItem[0].getType());
            }
        });

    }

    /**
     * Uses the same holder pattern as showRewardedAd: dismissal reports earned only if a reward item
     * was stored before then.
     */
    protected void showRewardedInterstitial(AdCallback callback) {
        // Uses rewardedInterstitialAd without a null, ads-removed or network check, so it must be
        // non-null when called; isRewardedInterstitialReady is the check for that.
        RewardItem[] rewardItemHolder = {null};
        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Log.d(tag, "onAdDismissedFullScreenContent(RewardIntertitial): ");
                // Dismissal neither clears the field nor reloads, because
                // onAdShowedFullScreenContent already did both.
                GameUtils.adShowing = false;
                if (callback != null) {
                    if (rewardItemHolder[0] != null) {
                        callback.onRewardEarned();
                    } else {
                        callback.onRewardFailed();
                    }
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                Log.d(tag, "onAdFailedToShowFullScreenContent(RewardIntertitial): " + adError.getMessage());
                rewardedInterstitialAd = null;
                loadRewardedInterstitial();
                GameUtils.adShowing = false;
                // A failure to show reports onRewardFailed here, after the reference is cleared
                // and a new load is started.
                if (callback != null) callback.onRewardFailed();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                Log.d(tag, "onAdShowedFullScreenContent(RewardIntertitial): ");
                // Cleared on show, as for the rewarded ad, so the next one can load during
                // playback.
                rewardedInterstitialAd = null;
                loadRewardedInterstitial();
                SoundManager.getInstance(activity).pauseBackgroundMusic();
                GameUtils.adShowing = true;
            }

        });
        rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // Read only in onAdDismissedFullScreenContent.
                rewardItemHolder[0] = rewardItem;
            }
        });
    }

    /**
     * Destroys the cached native ad, resets pendingNativeRender so the next load only caches, and
     * starts that load. With nativeAd null, the freshness guard in loadNativeAd no longer returns
     * early.
     */
    public void destroyNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        pendingNativeRender = false;
        nativeAd = null;
        loadNativeAd(null, null);
    }
}
