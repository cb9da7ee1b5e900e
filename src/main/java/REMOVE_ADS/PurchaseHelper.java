package REMOVE_ADS;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The app's wrapper over Play Billing (4.0.0). A screen subclasses it, overrides the callbacks and
 * calls initPurchaseMode/initPurchase, startPurchase and endConnection.
 * <p>
 * onSkuDetailsLoaded always comes once per init: with the details in the order of the requested
 * SKUs, or with an empty list when the store is not reachable or does not know every SKU (the
 * screen then shows its local prices and nothing can be bought). A purchase the store reports as
 * PURCHASED is consumed (packs) or acknowledged (remove-ads and the special offer) and then handed
 * to deliverPurchase, or to onRemoveAdsGranted for the remove-ads SKU. The remove-ads SKU and the
 * special offer reported as already owned call onRemoveAdsGranted. Anything else calls
 * onPurchaseFailed. All callbacks run on the main thread.
 */
public abstract class PurchaseHelper implements PurchasesUpdatedListener {
    private static final String TAG = "__PurchaseHelper__";

    /** Coin packs, in the order of json/coinmarket.json; the last one is the special offer. */
    public String[] inAppSkus = new String[]{"coins_pack_1", "coins_pack_2", "coins_pack_3", "coins_pack_4",
            "remove_ads", "coins_pack_5", "special_offer"};
    /** Diamond packs, in the order of json/diamondmarket.json. */
    public String[] diamondSkus = new String[]{"diamonds_pack_1", "diamonds_pack_2", "diamonds_pack_3",
            "diamonds_pack_4", "diamonds_pack_5", "diamonds_pack_6"};
    /** 2,500,000 coins, 25 diamonds and no ads. */
    public String specialOfferSku = "special_offer";
    /** The coin-store row that only removes the ads. */
    public String removeAdsSku = "remove_ads";

    /** The activity given to init, which the billing flow runs on. */
    protected Activity activity;
    private BillingClient billingClient;
    private final HashMap<String, PurchaseItem> startedItems = new HashMap<>();
    private PurchaseItem lastStartedItem;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The remove-ads purchase is (or was already) made. */
    public void onRemoveAdsGranted() {
    }

    /** The purchase was cancelled or could not be made. */
    public abstract void onPurchaseFailed();

    /** A paid purchase of quantity units of item: credit it. */
    public abstract void deliverPurchase(PurchaseItem item, int quantity);

    /** The store's details for the requested SKUs, in their order; empty if there are none. */
    public abstract void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList);

    /** Connects and loads the details of the coin SKUs (isCoin) or the diamond SKUs. */
    public void initPurchaseMode(Activity activity, boolean isCoin) {
        initPurchase(activity, isCoin ? inAppSkus : diamondSkus);
    }

    /** Connects and loads the details of the given SKUs. */
    public void initPurchase(Activity activity, final String[] skus) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || billingClient == null) {
                    Log.d(TAG, "billing unavailable: " + billingResult.getDebugMessage());
                    detailsLoaded(new ArrayList<SkuDetails>());
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Arrays.asList(skus)).setType(BillingClient.SkuType.INAPP).build();
                billingClient.querySkuDetailsAsync(params, (result, list) -> {
                    ArrayList<SkuDetails> ordered = new ArrayList<>();
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for (String sku : skus) {
                            for (SkuDetails details : list) {
                                if (details.getSku().equals(sku)) ordered.add(details);
                            }
                        }
                    }
                    detailsLoaded(ordered.size() == skus.length ? ordered : new ArrayList<SkuDetails>());
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    /** Opens the Play purchase sheet for an item that has SkuDetails. */
    public void startPurchase(PurchaseItem item) {
        if (billingClient == null || item.getSkuDetails() == null) {
            onMain(this::onPurchaseFailed);
            return;
        }
        startedItems.put(item.getOrderId(), item);
        lastStartedItem = item;
        BillingResult result = billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(item.getSkuDetails()).build());
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            onPurchasesUpdated(result, null);
        }
    }

    public void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED && lastStartedItem != null
                && isNoAdsSku(lastStartedItem.getOrderId())) {
            onMain(this::onRemoveAdsGranted);
        } else {
            Log.d(TAG, "purchase failed: " + code + " " + billingResult.getDebugMessage());
            onMain(this::onPurchaseFailed);
        }
    }

    private boolean isNoAdsSku(String sku) {
        return sku.equals(removeAdsSku) || sku.equals(specialOfferSku);
    }

    private void handlePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED || billingClient == null) {
            return;
        }
        for (final String sku : purchase.getSkus()) {
            final PurchaseItem item = startedItems.get(sku);
            if (item == null) continue;
            if (isNoAdsSku(sku)) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> {
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                    if (sku.equals(removeAdsSku)) {
                        onMain(this::onRemoveAdsGranted);
                    } else {
                        onMain(() -> deliverPurchase(item, purchase.getQuantity()));
                    }
                });
            } else {
                billingClient.consumeAsync(ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), (result, token) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        onMain(() -> deliverPurchase(item, purchase.getQuantity()));
                    }
                });
            }
        }
    }

    private void detailsLoaded(final List<SkuDetails> list) {
        onMain(() -> onSkuDetailsLoaded(list));
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
