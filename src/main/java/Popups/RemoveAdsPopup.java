/*
 * Shows an offer dialog whose one button starts a purchase through a REMOVE_ADS.PurchaseHelper
 * created when the popup opens. The constructor sizes views, wires the button, starts loading
 * product details, then shows itself. Details arriving later fill purchaseItem and the price
 * label. The helper's result callbacks mark ads as removed, credit coins and diamonds, and show an
 * AlertPopup with the outcome, replacing any earlier result popup. restoreHomeFlag starts true and
 * is cleared when a purchase starts or markPurchased is called. The close button copies it into
 * HomeScreen.returningFromStore.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.SkuDetails;
import com.dorlario.twentynine.HomeScreen;
import com.dorlario.twentynine.R;

import java.util.ArrayList;
import java.util.List;

import utility.AchievementType;
import utility.Callback;
import utility.GameUtils;
import utility.GamePreferences;
import utility.SoundManager;
import utility.UnlockNotifier;

public class RemoveAdsPopup extends Dialog {
    protected String logTag = "__Popup_RemoveAds__";
    /**
     * Stays null until onSkuDetailsLoaded runs. Until then a tap on the offer button shows
     * SomethingWrong.
     */
    private REMOVE_ADS.PurchaseItem purchaseItem;
    private REMOVE_ADS.PurchaseHelper purchaseCallback;
    /**
     * Holds at most one result dialog; each new result dismisses the previous one if it is still
     * showing.
     */
    private AlertPopup resultPopup;
    Activity activity;
    private long lastClickTime = 0;
    private boolean restoreHomeFlag;

    public RemoveAdsPopup(final Activity activity) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_special_offer);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;
        this.activity = activity;
        restoreHomeFlag = true;
        applyLayout();
        // The button is wired before the helper exists; its click handler checks for a null helper
        // anyway.
        setupPurchaseButton();
        setupPurchaseData();
        // Uses the same non-focusable show sequence as AlertPopup, so the dialog keeps the
        // activity's system UI flags.
        if (!activity.isFinishing() && !isShowing()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity
                    .getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                // Re-apply the activity's system UI flags once the fullscreen flag is cleared.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(activity.getWindow()
                            .getDecorView().getSystemUiVisibility());
                }
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    private String getResString(int strId) {
        return activity.getResources().getString(strId);
    }

    /**
     * Checks run in order: the one-second tap lock, the click sound, network availability, then
     * the helper, the item and its details. The first failing check shows a toast and stops.
     */
    private void setupPurchaseButton() {
        findViewById(R.id.btnSpecialOffer).setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            // launch billing flow
            if (!GamePreferences.isNetworkAvailable(activity)) {
                Toast.makeText(activity, getResString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
                return;
            }
            if (purchaseCallback == null || purchaseItem == null || purchaseItem.getSkuDetails() == null) {
                Toast.makeText(activity, getResString(R.string.SomethingWrong), Toast.LENGTH_SHORT).show();
                return;
            }
            // Cleared before the purchase starts, so closing afterwards does not set
            // HomeScreen.returningFromStore to true.
            restoreHomeFlag = false;
            purchaseCallback.startPurchase(purchaseItem);
        });
    }

    private void applyLayout() {
        int y = scaleWidth(259);
        ConstraintLayout.LayoutParams LPM = (ConstraintLayout.LayoutParams) findViewById(R.id.ivSpecialOffer).getLayoutParams();
        LPM.height = y;
        LPM.width = 500 * y / 259;

        int btnClose = scaleWidth(50);
        LPM = (ConstraintLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        LPM.height = btnClose;
        LPM.width = 49 * btnClose / 50;

        int btnSpecialOffer = scaleWidth(39);
        LPM = (ConstraintLayout.LayoutParams) findViewById(R.id.btnSpecialOffer).getLayoutParams();
        LPM.height = btnSpecialOffer;
        LPM.width = 100 * btnSpecialOffer / 39;
        // The top margin is 285/39 of the button height; at the base scale it is 285 against a
        // height of 39.
        LPM.topMargin = 285 * btnSpecialOffer / 39;
        ((TextView) findViewById(R.id.btnSpecialOffer)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(20));
        ((TextView) findViewById(R.id.btnSpecialOffer)).setPadding(0, 0, 0, 0);
        ((TextView) findViewById(R.id.btnSpecialOffer)).setTypeface(GamePreferences.getInstance().fontNormal);

        ((TextView) findViewById(R.id.tvDiamAmt)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(13));
        ((TextView) findViewById(R.id.tvDiamAmt)).setTypeface(GamePreferences.getInstance().fontNormal);

        ((TextView) findViewById(R.id.tvCoinAmt)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(12));
        ((TextView) findViewById(R.id.tvCoinAmt)).setTypeface(GamePreferences.getInstance().fontNormal);

        ((TextView) findViewById(R.id.tvNoAds)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(13));
        ((TextView) findViewById(R.id.tvNoAds)).setTypeface(GamePreferences.getInstance().fontNormal);

        ((TextView) findViewById(R.id.tvNoAds1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(13));
        ((TextView) findViewById(R.id.tvNoAds1)).setTypeface(GamePreferences.getInstance().fontNormal);

    }

    private void setupPurchaseData() {
        Log.d(logTag, "setPurchaseData: ------->   ");
        purchaseCallback = null;
        purchaseCallback = new REMOVE_ADS.PurchaseHelper() {
            @Override
            public void onRemoveAdsGranted() {
                Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(RemoveAds): ");
                HomeScreen.returningFromStore = false;
                GamePreferences.setAdsRemoved(true);

                if (resultPopup != null && resultPopup.isShowing())
                    resultPopup.dismiss();

                resultPopup = new AlertPopup(activity).showTitle(R.string.title_enjoy)
                        .setMessageRes(R.string.Removedsuccessfully).setRightButtonRes(R.string.ok, new Callback() {
                            @Override
                            public void invoke() {
                                super.invoke();
                                if (!activity.isFinishing() && RemoveAdsPopup.this.isShowing())
                                    RemoveAdsPopup.this.dismiss();
                            }
                        });
            }

            @Override
            public void onPurchaseFailed() {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(RemoveAds): ");
                if (resultPopup != null && resultPopup.isShowing())
                    resultPopup.dismiss();

                resultPopup = new AlertPopup(activity).showTitle(R.string.title_purchase).setMessageRes(R.string.UnableToPurchase).setRightButtonRes(R.string.ok, null);
            }


            @Override
            public void deliverPurchase(REMOVE_ADS.PurchaseItem purchaseItem, int quantity) {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(RemoveAds): ");
                GamePreferences.setAdsRemoved(true);
                GamePreferences.setBalance(GamePreferences.getBalance() + purchaseItem.getPriceMicros() * quantity);

                //Gems Added
                GamePreferences.setDiamonds(GamePreferences.getDiamonds() + 25 * quantity);
                ArrayList<String> s = new ArrayList<>();
                if (GamePreferences.incrementProgress(AchievementType.a_RemoveAds.key, 1)) {
                    s.add(AchievementType.a_RemoveAds.getTitle(activity));
                }
                new UnlockNotifier(activity, s, null);

                if (resultPopup != null && resultPopup.isShowing())
                    resultPopup.dismiss();

                resultPopup = new AlertPopup(activity).showTitle(R.string.title_congrats)
                        .setMessage(getResString(R.string.Congratulations_msg) + " " + GameUtils.formatAmount(purchaseItem.getPriceMicros() * quantity)
                                + " Coins And " + 25 * quantity + " Diamonds " + getResString(R.string.SpecialOfferText)).setRightButtonRes(R.string.ok, null);
            }

            @Override
            public void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList) {
                // Late responses after the dialog has closed, and an answer with no details, are
                // dropped: the button then has no price and a tap says SomethingWrong.
                if (!RemoveAdsPopup.this.isShowing() || skuDetailsList == null || skuDetailsList.isEmpty())
                    return;
                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(Popup_Purchase_share): -------->  ");
                // Only the last entry of the list is used.
                SkuDetails skuDetails = skuDetailsList.get(skuDetailsList.size() - 1);
                // The price-micros slot is given a fixed 2500000, which deliverPurchase later pays
                // out as coins; the store's price string goes only to the label.
                purchaseItem = new REMOVE_ADS.PurchaseItem(skuDetails.getSku(), 2500000L, skuDetails.getPrice(), 0, skuDetails);
                ((TextView) findViewById(R.id.btnSpecialOffer)).setText(String.valueOf(skuDetails.getPrice()));
            }
        };
        // Requests details for the single specialOfferSku, which onSkuDetailsLoaded answers.
        purchaseCallback.initPurchase(activity, new String[]{purchaseCallback.specialOfferSku});
    }

    /**
     * Keeps the close button from setting HomeScreen.returningFromStore to true.
     */
    public RemoveAdsPopup markPurchased() {
        restoreHomeFlag = false;
        return this;
    }

    public int scaleWidth(int value) {
        return ((GameUtils.screenWidth * value) / GameUtils.getBaseWidth());
    }

    /**
     * The close button does nothing until this is called, and listener must not be null. The flag
     * is copied before dismissing and the caller is notified after. The helper's connection is
     * then ended and the field cleared, so a later purchase tap shows SomethingWrong.
     */
    public RemoveAdsPopup setCloseListener(final DismissCallback listener) {
        findViewById(R.id.btnClose).setOnClickListener(v -> {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            HomeScreen.returningFromStore = restoreHomeFlag;
            if (!activity.isFinishing() && isShowing()) {
                dismiss();
            }
            listener.onDismiss();
            if (purchaseCallback != null) {
                purchaseCallback.endConnection();
                purchaseCallback = null;
            }
        });
        return this;
    }

}
