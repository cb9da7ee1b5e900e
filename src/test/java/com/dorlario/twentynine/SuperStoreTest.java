/*
 * Opens SuperStore from the home screen's coin or diamond label and checks its two tabbed lists,
 * the free-reward dialogs and purchase delivery. openStore writes an empty string to the saved
 * free-coin and free-diamond times after opening, then waits 1.5 s. The purchase tests read the
 * store's two PurchaseHelper fields by reflection and call deliverPurchase and onRemoveAdsGranted
 * directly, so GamePreferences changes without a billing round trip. The last test matches the
 * market JSON rows against the SKU arrays and calls the private parseChips.
 * HomeScreen.returningFromStore is static and is cleared before each test.
 */
package com.dorlario.twentynine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import Popups.AlertPopup;
import Popups.FreeCoinDialog;
import Popups.FreeDiamondsDialog;
import REMOVE_ADS.PurchaseHelper;
import REMOVE_ADS.PurchaseItem;
import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class SuperStoreTest {

    @Before
    public void reset() {
        // Static flag shared across tests; clearing it keeps each test independent of the ones
        // before.
        HomeScreen.returningFromStore = false;
    }

    private static SuperStore openStore(int homeButton) throws Exception {
        SuperStore store = FromHome.open(homeButton, SuperStore.class);
        // The times are written after the store is open and before the idle, so the waiting work
        // sees them.
        GamePreferences.setFreeCoinsTime("");
        GamePreferences.setFreeDiamondsTime("");
        FromHome.idle(1500);
        return store;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void coinAndDiamondTabsListTheStoreRowsWithTheirJsonPrices() throws Exception {
        SuperStore store = openStore(R.id.tvCoin);
        RecyclerView list = store.findViewById(R.id.mRecyclerView);
        // Seven rows: the free row at 0, then one per coin JSON row, so list row n shows JSON row
        // n − 1 (Remove Ads is JSON row 4 and list row 5).
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Free Coins", text(FromHome.row(store, 0), R.id.tv_chip_value));
        assertEquals("10K Coins", text(FromHome.row(store, 1), R.id.tv_chip_value));
        // Prices come straight from the JSON rows.
        assertEquals("$0.99", text(FromHome.row(store, 1), R.id.tv_price));
        assertEquals("Remove Ads", text(FromHome.row(store, 5), R.id.tv_chip_value));
        assertEquals("$19.99", text(FromHome.row(store, 6), R.id.tv_price));

        store.findViewById(R.id.rb_2).performClick();
        FromHome.idle(700);
        assertEquals("1.5K DIAms", text(FromHome.row(store, 6), R.id.tv_chip_value));
        assertEquals("$79.99", text(FromHome.row(store, 6), R.id.tv_price));

        // The store answered unpaid: a paid row and the special offer cannot be bought.
        FromHome.row(store, 2).performClick();
        assertEquals(store.getString(R.string.SomethingWrong), ShadowToast.getTextOfLatestToast());
        FromHome.idle(700);
        // Clearing the toasts ensures the next assertion reads the special offer's own toast, not
        // the row's.
        ShadowToast.reset();
        store.findViewById(R.id.btnSpecialOffer).performClick();
        assertEquals(store.getString(R.string.SomethingWrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeRowOpensFreeCoinsOrFreeDiamondsAndCloseLeaves() throws Exception {
        SuperStore store = openStore(R.id.tvDiam);
        // On the diamond tab, row 0 opens FreeDiamondsDialog; on the coin tab, row 0 opens
        // FreeCoinDialog.
        FromHome.row(store, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FreeDiamondsDialog && dialog.isShowing());
        dialog.findViewById(R.id.btnClose).performClick();
        FromHome.idle(700);

        store.findViewById(R.id.rb_1).performClick();
        FromHome.idle(700);
        FromHome.row(store, 0).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FreeCoinDialog && dialog.isShowing());
        dialog.findViewById(R.id.btnClose).performClick();
        FromHome.idle(700);

        store.findViewById(R.id.btnClose).performClick();
        assertTrue(store.isFinishing());
        // Closing the store clears its static instance.
        assertEquals(null, SuperStore.getInstance());
    }

    @Test
    public void deliveredPurchasesCreditCoinsDiamondsAndTheNoAdsFlagWithAnAlert() throws Exception {
        SuperStore store = openStore(R.id.tvCoin);
        GamePreferences.setAdsRemoved(false);
        long coins = GamePreferences.getBalance();
        long diamonds = GamePreferences.getDiamonds();
        PurchaseHelper coinHelper = ReflectionHelpers.getField(store, "coinBillingHelper");
        PurchaseHelper diamondHelper = ReflectionHelpers.getField(store, "diamondBillingHelper");

        // Quantity 2 of a 50000 pack credits 100000 coins and shows an AlertPopup, without
        // touching the no-ads flag.
        coinHelper.deliverPurchase(new PurchaseItem("coins_pack_2", 50000, "$2.99", 0, null), 2);
        assertEquals(coins + 100000, GamePreferences.getBalance());
        assertFalse(GamePreferences.isAdsRemoved());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertPopup && ShadowDialog.getLatestDialog().isShowing());

        // The special offer adds 2500000 coins, 25 diamonds and the no-ads flag, for a coin total
        // of 100000 + 2500000 = 2600000.
        coinHelper.deliverPurchase(new PurchaseItem("special_offer", 2500000, "$9.99", 0, null), 1);
        assertEquals(coins + 2600000, GamePreferences.getBalance());
        assertEquals(diamonds + 25, GamePreferences.getDiamonds());
        assertTrue(GamePreferences.isAdsRemoved());

        diamondHelper.deliverPurchase(new PurchaseItem("diamonds_pack_3", 120, "$9.99", 0, null), 1);
        // 25 diamonds from the offer plus this 120-diamond pack make 145.
        assertEquals(diamonds + 145, GamePreferences.getDiamonds());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The remove-ads row is granted apart from the coins.
        GamePreferences.setAdsRemoved(false);
        // Granting remove-ads sets only the flag; the balance stays at the earlier total.
        coinHelper.onRemoveAdsGranted();
        assertTrue(GamePreferences.isAdsRemoved());
        assertEquals(coins + 2600000, GamePreferences.getBalance());
    }

    @Test
    public void marketJsonRowsPairWithTheSkusAndParse() throws Exception {
        SuperStore store = openStore(R.id.tvCoin);
        PurchaseHelper coinHelper = ReflectionHelpers.getField(store, "coinBillingHelper");
        PurchaseHelper diamondHelper = ReflectionHelpers.getField(store, "diamondBillingHelper");
        JSONArray coinRows = new JSONArray(store.readMarketJson(true));
        JSONArray diamondRows = new JSONArray(store.readMarketJson(false));
        // Every coin SKU but the special offer has its row; every diamond SKU has one.
        assertEquals(coinHelper.inAppSkus.length - 1, coinRows.length());
        assertEquals(diamondHelper.diamondSkus.length, diamondRows.length());
        assertEquals(coinHelper.removeAdsSku, coinHelper.inAppSkus[4]);
        assertEquals("Remove Ads", coinRows.getJSONObject(4).getString("chips"));
        assertEquals(coinHelper.specialOfferSku, coinHelper.inAppSkus[coinHelper.inAppSkus.length - 1]);
        for (JSONArray rows : new JSONArray[]{coinRows, diamondRows}) {
            for (int i = 0; i < rows.length(); i++) {
                // getIdentifier returns 0 for an unknown name, so each image must name an existing
                // drawable.
                String image = rows.getJSONObject(i).getString("coinstackimage");
                assertTrue(image, store.getResources().getIdentifier(image, "drawable", store.getPackageName()) != 0);
            }
        }
        // Chips: "1,50,000" is 150000, the labels credit nothing.
        long chips = ReflectionHelpers.callInstanceMethod(store, "parseChips",
                ReflectionHelpers.ClassParameter.from(String.class, "1,50,000"));
        // Commas are dropped whatever their grouping: "1,50,000" becomes 150000.
        assertEquals(150000L, chips);
        long label = ReflectionHelpers.callInstanceMethod(store, "parseChips",
                ReflectionHelpers.ClassParameter.from(String.class, "watch"));
        // A label with no digits parses to 0, so it credits nothing.
        assertEquals(0L, label);
        // Neither parse showed a toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
