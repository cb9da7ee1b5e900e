package CyreNo;

import android.app.Activity;
import android.util.Log;

import com.dorlario.twentynine.R;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

/**
 * Wraps the ironSource SDK for interstitial, rewarded video and offerwall ads. Creating an
 * instance initializes the SDK and starts loading an interstitial. GameUtils.adShowing is set
 * while an ad is on screen.
 */
public class IronSourceAds {
    Activity activity;
    final public String AD_LOG_TAG = "__MyIronSonic__";
    boolean adShowing = false;

    public IronSourceAds(Activity activity) {
        this.activity = activity;


        initSdk();

    }

    /**
     * Offerwall credits are added to the stored credits. The other callbacks only log.
     */
    private final OfferwallListener offerwallListener = new OfferwallListener() {
        /**
         Invoked when 'getOfferwallCredits' fails to retrieve the user's credit balance.
         @param ironSourceError - the reason of the failure.
         */
        @Override
        public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {
            Log.d(AD_LOG_TAG, "onGetOfferwallCreditsFailed: " + ironSourceError.getErrorMessage());

        }

        /**
         Invoked when the user is credited for an Offerwall offer; the credits are added to the stored value.
         @param credits - the credits the user has earned.
         @param totalCredits - the total credits earned by the user.
         @param totalCreditsFlag - whether totalCredits is given instead of credits.
         * @return boolean - always true.
         */
        @Override
        public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
            if (totalCreditsFlag) {
                Log.d(AD_LOG_TAG, "onOfferwallAdCredited: totalCredits is given instead of credits");
            } else {
                Log.d(AD_LOG_TAG, "onOfferwallAdCredited: totalCredits is given");
            }
            // credits is added whatever the flag says, so 500 credits on a stored 60000 give
            // 60500. totalCredits is only logged.
            GamePreferences.setOfferwallCredits(GamePreferences.getOfferwallCredits()+credits);


            Log.d(AD_LOG_TAG, "onOfferwallAdCredited: \n" +
                    "credits = " + credits + "\n" +
                    "totalCredits = " + totalCredits + "\n" +
                    "totalCreditsFlag = " + totalCreditsFlag);
            // Returning true tells the SDK the credits were handled.
            return true;
        }

        /**
         Invoked when the Offerwall availability status changes.
         @param available - whether the Offerwall is available.
         */
        @Override
        public void onOfferwallAvailable(boolean available) {
            Log.d(AD_LOG_TAG, "onOfferwallAvailable: isAvailable = " + available);

        }

        /**
         Invoked when the Offerwall is opened.
         */
        @Override
        public void onOfferwallOpened() {
            Log.d(AD_LOG_TAG, "onOfferwallOpened: ");


        }

        /**
         Invoked when the Offerwall fails to show.
         @param ironSourceError - the reason of the failure.
         */
        @Override
        public void onOfferwallShowFailed(com.ironsource.mediationsdk.logger.IronSourceError ironSourceError) {
            Log.d(AD_LOG_TAG, "onOfferwallShowFailed: " + ironSourceError.getErrorMessage());

        }

        // Invoked when the Offerwall is closed.
        @Override
        public void onOfferwallClosed() {
            Log.d(AD_LOG_TAG, "onOfferwallClosed: ");


        }
    };

    // IRONSOURCE INTERSTITIAL IMPLEMENTATION
    public void loadInterstitial() {
        IronSource.loadInterstitial();
    }

    /**
     * "Interstitial" shows a full-screen ad.
     *
     * @param adCallback notified when the ad is closed or fails to show; may be null
     */
    protected void showInterstitial(AdCallback adCallback) {
        // The SDK keeps one interstitial listener, so each call replaces the previous one and only
        // the newest adCallback is notified.
        IronSource.setInterstitialListener(new InterstitialListener() {

            @Override
            public void onInterstitialAdReady() {
                Log.d(AD_LOG_TAG, "onInterstitialAdReady(IronSource): ");

            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

                Log.d(AD_LOG_TAG, "onInterstitialAdLoadFailed(IronSource): " + ironSourceError.getErrorMessage());
                GameUtils.adShowing = false;
            }

            @Override
            public void onInterstitialAdOpened() {
                Log.d(AD_LOG_TAG, "onInterstitialAdOpened(IronSource): ");
                SoundManager.getInstance(activity).pauseBackgroundMusic();
                GameUtils.adShowing = true;
            }

            @Override
            public void onInterstitialAdClosed() {
                Log.d(AD_LOG_TAG, "onInterstitialAdClosed(IronSource): ");
                GameUtils.adShowing = false;
                if (adCallback != null) {
                    adCallback.onInterstitialClosed(true);
                }
                // Loading again after every close or failed show keeps an interstitial ready for
                // the next call.
                loadInterstitial();

            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                Log.d(AD_LOG_TAG, "onInterstitialAdShowSucceeded(IronSource): ");
                GameUtils.adShowing = true;
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

                Log.d(AD_LOG_TAG, "onInterstitialAdShowFailed(IronSource): " + ironSourceError.getErrorMessage());
                GameUtils.adShowing = false;
                if (adCallback != null) {
                    // False tells the caller the ad did not show.
                    adCallback.onInterstitialClosed(false);
                }

                loadInterstitial();

            }

            @Override
            public void onInterstitialAdClicked() {
                Log.d(AD_LOG_TAG, "onInterstitialAdClicked(IronSource): ");

            }


        });

        IronSource.showInterstitial();
    }


    /*
       Showing a Rewarded Video for the given placement.
       The callback is told on close whether a reward was granted, and of a reward that comes later.
   */
    protected void showRewardedVideo(String placementName, AdCallback adCallback) {
        // A one-slot array lets the listener record the reward. It is created on every call, so a
        // reward from an earlier video never carries over.
        Placement[] rewardedPlacement = new Placement[1];
        boolean[] closed = new boolean[1];

        IronSource.setRewardedVideoListener(new RewardedVideoListener() {

            // Invoked when the RewardedVideo ad view has opened.
            @Override
            public void onRewardedVideoAdOpened() {
                Log.d(AD_LOG_TAG, "onRewardedVideoAdOpened: ");
                SoundManager.getInstance(activity).pauseBackgroundMusic();
                GameUtils.adShowing = true;
            }

            /*
             * Invoked when the RewardedVideo ad view is closed.
             */
            @Override
            public void onRewardedVideoAdClosed() {
                Log.d(AD_LOG_TAG, "onRewardedVideoAdClosed: ");

                // After a rewarded video closes, an interstitial is reloaded, not another rewarded
                // video.
                loadInterstitial();
                closed[0] = true;

                if (adCallback != null) {

                    // A reward that arrives after this close is passed on when it arrives.
                    if (rewardedPlacement[0] != null) {
                        adCallback.onRewardEarned();
                    } else {
                        adCallback.onRewardFailed();
                    }

                }

                GameUtils.adShowing = false;

            }

            /*
             * Invoked when there is a change in the ad availability status.
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                Log.d(AD_LOG_TAG, "onRewardedVideoAvailabilityChanged: ");

            }

            /*
             * Invoked when the video ad starts playing.
             *
             * */
            @Override
            public void onRewardedVideoAdStarted() {
                Log.d(AD_LOG_TAG, "onRewardedVideoAdStarted: ");
                GameUtils.adShowing = true;
            }

            /*
             * Invoked when the video ad finishes playing.
             *
             * */
            @Override
            public void onRewardedVideoAdEnded() {
                Log.d(AD_LOG_TAG, "onRewardedVideoAdEnded: ");
                GameUtils.adShowing = true;
            }


            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                Log.d(AD_LOG_TAG, "onRewardedVideoAdRewarded: ");
                rewardedPlacement[0] = placement;
                if (closed[0] && adCallback != null) adCallback.onRewardEarned();
            }

            /*
             * Invoked when the user clicks on the RewardedVideo ad
             * */
            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                Log.d(AD_LOG_TAG, "onRewardedVideoAdClicked: ");

            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                Log.d(AD_LOG_TAG, "onRewardedVideoAdShowFailed: " + ironSourceError.getErrorMessage());
                GameUtils.adShowing = false;
                if (adCallback != null) {
                    adCallback.onRewardFailed();
                }
                loadInterstitial();

            }
        });

        IronSource.showRewardedVideo(placementName);
    }

    public void initSdk() {

        // With client-side callbacks on, offerwall credits arrive through onOfferwallAdCredited.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);

        String userId = activity.getResources().getString(R.string.app_name);
        String uniqueId = IronSource.getAdvertiserId(activity);

        // The advertiser id is used as user id when available, else the app name.
        if (uniqueId != null && !uniqueId.contentEquals("")) {
            userId = uniqueId;
        }


        // The user id is set before init so the SDK starts with it.
        IronSource.setUserId(userId);

        IronSource.init(activity, activity.getString(R.string.id_Ironsource_App_key), IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.OFFERWALL);
        IronSource.setOfferwallListener(offerwallListener);

        // This runs after the offerwall listener is set, because the balance is reported through
        // that listener.
        IronSource.getOfferwallCredits();

        loadInterstitial();
    }

}
