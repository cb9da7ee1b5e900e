package REMOVE_ADS;

import com.android.billingclient.api.SkuDetails;

/**
 * One row of the store: a product id, the amount it credits, the price label, the row image and,
 * when the Play store answered, its SkuDetails (null otherwise: such an item cannot be bought).
 * The getters keep the names the callers use: getOrderId is the product id, getPriceMicros the
 * amount credited (coins or diamonds), getCurrencyCode the price label and getQuantity the image.
 */
public class PurchaseItem {
    private final String sku;
    private final long amount;
    private final String priceText;
    private final int imageRes;
    private final SkuDetails skuDetails;

    public PurchaseItem(String sku, long amount, String priceText, int imageRes, SkuDetails skuDetails) {
        this.sku = sku;
        this.amount = amount;
        this.priceText = priceText;
        this.imageRes = imageRes;
        this.skuDetails = skuDetails;
    }

    /** The product id (SKU). */
    public String getOrderId() {
        return sku;
    }

    /** The amount of coins or diamonds one unit credits. */
    public long getPriceMicros() {
        return amount;
    }

    /** The price label shown on the row. */
    public String getCurrencyCode() {
        return priceText;
    }

    /** The drawable of the row. */
    public int getQuantity() {
        return imageRes;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }
}
