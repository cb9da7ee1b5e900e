/*
 * Robolectric tests for the luxury shop, opened from the home screen's shop button in an 800x400
 * dp landscape setup. Each test taps the shop's views and checks the balance, diamonds, item
 * counts and achievement progress stored in GamePreferences. pick selects a card in the grid and
 * tap presses a button on the detail card. Both wait 700 ms so the card flip ends before the next
 * check. The tests cover buying and selling back, what happens when coins run short, the
 * collection achievement and the instruction screen.
 */
package com.dorlario.twentynine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import Popups.CoinsConverterDialog;
import utility.AchievementType;
import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LuxuryShopTest {

    @Before
    public void reset() {
        // Clears the static store-return flag so a value left by an earlier test can't change how
        // the screens open.
        HomeScreen.returningFromStore = false;
    }

    /** Taps the grid card of item index and waits for the detail card's flip. */
    private static void pick(LuxuryShop shop, int index) {
        // FromHome.row gives the grid entry for the item index; its frmSellBuy frame is what
        // starts the flip to the detail card.
        FromHome.row(shop, index).findViewById(R.id.frmSellBuy).performClick();
        FromHome.idle(700);
    }

    private static void tap(LuxuryShop shop, int id) {
        shop.findViewById(id).performClick();
        FromHome.idle(700);
    }

    @Test
    public void buysForCoinsAndSellsBackForNinetyPercent() throws Exception {
        LuxuryShop shop = FromHome.open(R.id.btnShop, LuxuryShop.class);
        // The balance is set after the shop opens, so the purchase is checked against it. Item 0
        // then costs 200,000: 300,000 drops to 100,000.
        GamePreferences.setBalance(300000);
        pick(shop, 0);
        // The sell button stays hidden while none of the item is owned, and shows once one is.
        assertEquals(View.GONE, shop.findViewById(R.id.btnSell).getVisibility());
        tap(shop, R.id.btnBuy);
        assertEquals(1, GamePreferences.getItemQuantity("itemGoggle"));
        assertEquals(100000, GamePreferences.getBalance());
        assertEquals("100,000", ((TextView) shop.findViewById(R.id.tvCoin)).getText().toString());
        // A line count of one checks that the grouped amount fits on the counter without wrapping.
        assertEquals(1, ((TextView) shop.findViewById(R.id.tvCoin)).getLineCount());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.btnSell).getVisibility());

        tap(shop, R.id.btnSell);
        assertEquals(0, GamePreferences.getItemQuantity("itemGoggle"));
        // Selling back pays 180,000, which is ninety percent of the 200,000 price, and the count
        // returns to zero.
        assertEquals(100000 + 180000, GamePreferences.getBalance());
        assertEquals(View.GONE, shop.findViewById(R.id.btnSell).getVisibility());
    }

    @Test
    public void shortOfCoinsOpensTheConverterOrElseTheCoinStore() throws Exception {
        LuxuryShop shop = FromHome.open(R.id.btnShop, LuxuryShop.class);
        // 200,000 against the 5,000,000 yacht leaves 4,800,000 short. With no diamonds, buying
        // opens the coin store with IsCoinsStore set.
        GamePreferences.setBalance(200000);
        GamePreferences.setDiamonds(0);
        pick(shop, 1); // the yacht, 5,000,000
        tap(shop, R.id.btnBuy);
        Intent store = shadowOf(shop).getNextStartedActivity();
        assertEquals(SuperStore.class.getName(), store.getComponent().getClassName());
        assertTrue(store.getBooleanExtra("IsCoinsStore", false));

        // With 2000 diamonds the converter dialog opens instead. It asks 4,800,000 / 3000 = 1600
        // diamonds, so 400 remain after converting.
        GamePreferences.setDiamonds(2000);
        tap(shop, R.id.btnBuy);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CoinsConverterDialog && dialog.isShowing());
        // 4,800,000 coins short at 3000 a diamond.
        assertEquals("1600", ((TextView) dialog.findViewById(R.id.tv_diam_value)).getText().toString());
        dialog.findViewById(R.id.btn_Convert).performClick();
        FromHome.idle(100);
        assertEquals(200000 + 4800000, GamePreferences.getBalance());
        assertEquals(400, GamePreferences.getDiamonds());
        // The counter shows the balance after conversion: 200,000 + 4,800,000 = 5,000,000.
        assertEquals("5,000,000", ((TextView) shop.findViewById(R.id.tvCoin)).getText().toString());
    }

    @Test
    public void theFifthDifferentItemUnlocksTheCollectionAchievement() throws Exception {
        LuxuryShop shop = FromHome.open(R.id.btnShop, LuxuryShop.class);
        GamePreferences.setBalance(10000000);
        View content = shop.findViewById(android.R.id.content);
        // Index 0 is bought twice. The repeat adds no new item, so the sixth purchase (index 8) is
        // the fifth different one.
        int[] items = {0, 2, 4, 6, 0, 8};
        for (int i = 0; i < items.length; i++) {
            pick(shop, items[i]);
            shop.findViewById(R.id.btnBuy).performClick();
            // The unlock banner comes with the fifth different item only.
            assertEquals(i == items.length - 1, content.findViewById(R.id.llNotification) != null);
            FromHome.idle(700);
        }
        assertEquals(5, GamePreferences.getProgress(AchievementType.a_PurchaseLaxury.key));
    }

    @Test
    public void instructionsListTheShopRules() throws Exception {
        LuxuryShop shop = FromHome.open(R.id.btnShop, LuxuryShop.class);
        Rect seen = new Rect();
        // A visible rectangle as tall as the button shows it isn't clipped at the top or bottom of
        // the screen.
        assertTrue(shop.findViewById(R.id.btnInstruction).getGlobalVisibleRect(seen));
        assertEquals(shop.findViewById(R.id.btnInstruction).getHeight(), seen.height());
        tap(shop, R.id.btnInstruction);
        InstructionShop rules = FromHome.follow(shop, InstructionShop.class);
        ListView list = rules.findViewById(R.id.listView);
        // The rules list has four rows: the first is titled "Dear Player," and the fourth holds
        // point4.
        assertEquals(4, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Dear Player,", ((TextView) first.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals(rules.getString(R.string.point4),
                ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.textViewContent)).getText().toString());
        // OK finishes the instruction screen, then the shop's close button finishes the shop
        // itself.
        rules.findViewById(R.id.btnOK).performClick();
        assertTrue(rules.isFinishing());
        tap(shop, R.id.btnClose);
        assertTrue(shop.isFinishing());
    }
}
