/*
 * Runs the store screen, where the player buys coins or diamonds on two tabs, claims a timed free
 * reward, or buys a special offer. Two PurchaseHelper objects, one per tab, report their SKU
 * details to loadItems, which pairs them with a bundled json price list and builds the row list
 * for that tab. ItemAdapter shows a progress bar in every row until both lists exist, then shows
 * prices, labels and the free-reward countdown. Taps start a purchase on the helper for the
 * current tab, and deliverPurchase credits GamePreferences and shows an AlertPopup. The static
 * instance, the isCoinStore flag and the shared lastClickTime debounce tie the activity, the
 * adapter and the billing callbacks together, and closeStore ends both billing connections.
 */
package com.dorlario.twentynine;

import Popups.AlertPopup;
import Popups.DismissCallback;
import Popups.FreeCoinDialog;
import Popups.FreeDiamondsDialog;

import REMOVE_ADS.PurchaseHelper;
import REMOVE_ADS.PurchaseItem;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.ironsource.mediationsdk.IronSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utility.AchievementType;
import utility.Callback;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;
import utility.UnlockNotifier;

// Store screen for buying coins and diamonds

public class SuperStore extends BaseActivity implements View.OnClickListener {
    // Special offer item
    private PurchaseItem specialOfferItem = null;
    // Coin billing helper
    private PurchaseHelper coinBillingHelper;
    // Diamond billing helper
    private PurchaseHelper diamondBillingHelper;
    // RecyclerView for coins/diamonds list
    private RecyclerView recyclerView;
    // Index for remove-ads coin slot
    public int removeAdsIndex = 5;
    // Alert popup
    AlertPopup alertPopup;
    // Index for free coin slot
    public int freeItemIndex = 0;
    // Current store instance
    public static SuperStore instance;
    // Invoked when the store is closed
    protected static Callback adController;
    // Coin items list
    private ArrayList<PurchaseItem> coinItems;
    // Diamond items list
    private ArrayList<PurchaseItem> diamondItems;
    // The tab shown: coins (true) or diamonds
    boolean isCoinStore = true;

    /**
     * Turns the json "chips" text into the amount stored on a PurchaseItem. "Remove Ads" and
     * "Watch", in any letter case, give 0. Any other text has its commas stripped before
     * Long.parseLong, so "1,000,000" becomes 1000000. Text that is still not a number after
     * stripping throws NumberFormatException out of this method.
     */
    private long parseChips(String chips){
        if(chips.equalsIgnoreCase("Remove Ads") ||
                        chips.equalsIgnoreCase("Watch")){
            return 0;
        }else{
            return Long.parseLong(chips.replace(",", ""));
        }
    }

    /**
     * Returns null before onCreate runs and after closeStore or onDestroy.
     */
    public static SuperStore getInstance() {
        return instance;
    }


    /**
     * Wires the list and the controls. The adapter is given the coin and diamond list fields as
     * they stand now, which are null because loadItems posts its work with a delay. Binding reads
     * the activity's own fields, so lists built later appear once refreshAdapter calls
     * notifyDataSetChanged.
     */
    private void setupViews() {
        recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        LayoutAnimationController itemAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.animation_left_to_right);
        recyclerView.setLayoutAnimation(itemAnimation);
        recyclerView.setAdapter(new ItemAdapter(coinItems, diamondItems, isCoinStore));

        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnSpecialOffer).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.rg_selection)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // On a tab change the adapter's isCoinMode and the activity's isCoinStore are set
                // together. getItem picks the list by the first, while labels, timers and purchase
                // routing read the second. refreshAdapter(true) then scrolls to the top and
                // redraws. Any id other than rb_1 or rb_2 only plays the click sound.
                playSoundEffect(SoundManager.buttonClickSound);
                if (i == R.id.rb_1) {
                    if (recyclerView != null) {
                        if (recyclerView.getAdapter() != null) {
                            ((ItemAdapter) recyclerView.getAdapter()).setCoinMode(true);
                            isCoinStore = true;
                            refreshAdapter(true);
                        }
                    }
                } else if (i == R.id.rb_2) {
                    if (recyclerView != null) {
                        if (recyclerView.getAdapter() != null) {
                            ((ItemAdapter) recyclerView.getAdapter()).setCoinMode(false);
                            isCoinStore = false;
                            refreshAdapter(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds one tab's rows from the bundled json and from the SKU details that a PurchaseHelper
     * delivered. The work is posted to the main looper with a 1000 ms delay and is dropped if the
     * activity is finishing by then. Each call fills only one list, coins or diamonds. Rows are
     * filled only once both lists exist, so until the second call has run every row shows its
     * progress bar.
     */
    private void loadItems(final List<SkuDetails> skuDetails, final Boolean isCoin) {
        final Handler handler1 = new Handler(getMainLooper());
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing())
                    return;
                if (isCoin) {
                    try {
                        String json = readMarketJson(true);

                        JSONArray jsonArray = new JSONArray(json);
                        // Without SKU details the prices come from the local json
                        boolean isLocalMode = skuDetails == null || skuDetails.size() <= 0;
                        // Row 0 is the free claim row in both tabs. It has an empty SKU, no
                        // SkuDetails and the claim text in the price slot, and freeItemIndex 0
                        // points to it.
                        coinItems = new ArrayList<>();
                        coinItems.add(new PurchaseItem("", 0, getString(R.string.claim), R.drawable.img_ad_st, null));

                        // The loop stops one short of inAppSkus, leaving the last SKU for the
                        // special offer. json entry i and skuDetails entry i are paired with
                        // inAppSkus[i] by position. With six SKUs, rows 1 to 5 come from indexes 0
                        // to 4, so the list holds six rows, the count getItemCount reports, and
                        // removeAdsIndex 5 lands on the row for inAppSkus[4].
                        for (int i = 0; i < coinBillingHelper.inAppSkus.length - 1; i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // In local mode the price text comes from the json "price" field and
                            // the SkuDetails stays null. A tap on such a row then shows the
                            // SomethingWrong toast instead of starting a purchase.
                            coinItems.add(new PurchaseItem(
                                    coinBillingHelper.inAppSkus[i],
                                    parseChips(object.getString("chips")),
                                    isLocalMode ? object.getString("price") : skuDetails.get(i).getPrice(),
                                    getResources().getIdentifier(object.getString("coinstackimage"), "drawable", getPackageName()),
                                    isLocalMode ? null : skuDetails.get(i)
                            ));
                        }

                        // The special offer is built only from live store data, and only when the
                        // last returned detail's SKU equals specialOfferSku. Its second argument
                        // is fixed at 2500000, while every other row takes the parseChips value
                        // from the json.
                        if (!isLocalMode && skuDetails.get(skuDetails.size() - 1).getSku().equals(coinBillingHelper.specialOfferSku)) {
                            specialOfferItem = new PurchaseItem(coinBillingHelper.inAppSkus[coinBillingHelper.inAppSkus.length - 1], 2500000, skuDetails.get(skuDetails.size() - 1).getPrice(), 0, skuDetails.get(skuDetails.size() - 1));
                            ((TextView) findViewById(R.id.btnSpecialOffer)).setText(specialOfferItem.getCurrencyCode());
                        }
                        refreshAdapter(false);

                    } catch (JSONException e) {
                        // If parsing fails after the list is created, the field keeps the rows
                        // added so far. If it fails at the JSONArray constructor, the field keeps
                        // its previous value. In both cases the exception message is shown in a
                        // toast.
                        e.printStackTrace();
                        showToast(e.getMessage());
                    }

                } else {
                    try {
                        String json = readMarketJson(false);
                        JSONArray jsonArray = new JSONArray(json);


                        boolean isLocalMode = skuDetails == null || skuDetails.size() <= 0;
                        diamondItems = new ArrayList<>();
                        diamondItems.add(new PurchaseItem("", 0, getString(R.string.claim), R.drawable.img_ad_st, null));
                        // Diamonds use every entry of diamondSkus, with no slot held back for an
                        // offer. The list therefore has diamondSkus.length + 1 rows, counting the
                        // claim row.
                        for (int i = 0; i < diamondBillingHelper.diamondSkus.length; i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            diamondItems.add(new PurchaseItem(
                                    diamondBillingHelper.diamondSkus[i],
                                    parseChips(object.getString("chips")),
                                    isLocalMode ? object.getString("price") : skuDetails.get(i).getPrice(),
                                    getResources().getIdentifier(object.getString("coinstackimage"), "drawable", getPackageName()),
                                    isLocalMode ? null : skuDetails.get(i)
                            ));
                        }
                        refreshAdapter(false);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(e.getMessage());
                    }

                }
            }
        }, 1000);
    }


    /**
     * Sizes each fixed view through scaleByHeight from a base value. Widths and margins are
     * derived from the scaled height by each image's ratio, so a view keeps its proportions as the
     * scale changes. For the special offer image, if scaleByHeight(131) gave 262, the width would
     * be 262 * 330 / 131 = 660.
     */
    private void applyLayoutSizes() {
        int _width;
        ConstraintLayout.LayoutParams params;

        _width = 362;
        params = (ConstraintLayout.LayoutParams) findViewById(R.id.frmMain).getLayoutParams();
        params.width = scaleByHeight(_width);

        // Tab selector size
        int _hAddCoin = 35;
        FrameLayout.LayoutParams lly;
        lly = (FrameLayout.LayoutParams) findViewById(R.id.rg_selection).getLayoutParams();
        lly.height = scaleByHeight(_hAddCoin);
        // Both side margins are 15/35 of the scaled tab height, so a scaled height of 70 gives
        // margins of 30.
        lly.rightMargin = lly.leftMargin = scaleByHeight(_hAddCoin) * 15 / 35;
        findViewById(R.id.rg_selection).setPadding(scaleByHeight(3), scaleByHeight(3), scaleByHeight(3), scaleByHeight(1));

        // The same LayoutParams object is handed to rglin_selection, so it takes the height and
        // margins just set for rg_selection.
        findViewById(R.id.rglin_selection).setLayoutParams(lly);
        findViewById(R.id.rglin_selection).setPadding(scaleByHeight(3), scaleByHeight(3), scaleByHeight(3), scaleByHeight(1));

        findViewById(R.id.rblin_1).setPadding(0, 0, 0, scaleByHeight(3));
        findViewById(R.id.rblin_2).setPadding(0, 0, 0, scaleByHeight(3));

        // Size of coin
        int _wCoin = 22;
        LinearLayout.LayoutParams llp;
        llp = (LinearLayout.LayoutParams) findViewById(R.id.iv_coin).getLayoutParams();
        llp.width = scaleByHeight(_wCoin);
        llp.height = scaleByHeight(_wCoin);
        llp.topMargin = scaleByHeight(_wCoin) * 1 / 22;
        applyTextStyle(((TextView) findViewById(R.id.txtcoin)), 20);

        // Size of diamond
        int _wDiamond = 20;
        llp = (LinearLayout.LayoutParams) findViewById(R.id.iv_diam).getLayoutParams();
        llp.width = scaleByHeight(_wDiamond);
        llp.height = scaleByHeight(_wDiamond);
        llp.topMargin = scaleByHeight(_wDiamond) * 1 / 20;
        applyTextStyle(((TextView) findViewById(R.id.txtdiam)), 20);

        findViewById(R.id.frmMainData).setPadding(scaleByHeight(5), scaleByHeight(12), scaleByHeight(7), 0);


        // Special offer image
        int _height;

        _height = 131;
        params = (ConstraintLayout.LayoutParams) findViewById(R.id.ivSpecialOffer).getLayoutParams();
        params.height = scaleByHeight(_height);
        params.width = scaleByHeight(_height) * 330 / 131;


        int _wof = 17;
        applyTextStyle(((TextView) findViewById(R.id.tvDiamAmt)), _wof);
        applyTextStyle(((TextView) findViewById(R.id.tvCoinAmt)), _wof);
        applyTextStyle(((TextView) findViewById(R.id.tvNoAds)), _wof);

        // Special offer button
        int _height1 = 39;
        params = (ConstraintLayout.LayoutParams) findViewById(R.id.btnSpecialOffer).getLayoutParams();
        params.height = scaleByHeight(_height1);
        params.width = scaleByHeight(_height1) * 101 / 39;
        findViewById(R.id.btnSpecialOffer).setPadding(0, 0, 0, scaleByHeight(2));
        applyTextStyle(((TextView) findViewById(R.id.btnSpecialOffer)), 20);



        int _UserHeight = 128;
        params = (ConstraintLayout.LayoutParams) findViewById(R.id.lblStore).getLayoutParams();
        params.height = scaleByHeight(_UserHeight);
        params.width = scaleByHeight(_UserHeight) * 147 / 128;
        // The negative left margin, -15/128 of the scaled height, pulls the label image left past
        // its constraint.
        params.leftMargin = scaleByHeight(_UserHeight) * -15 / 128;
        params.topMargin = scaleByHeight(_UserHeight) * 16 / 128;

        // Close button
        int _heightCross = 50;
        params = (ConstraintLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        params.height = scaleByHeight(_heightCross);
        params.width = scaleByHeight(_heightCross) * 49 / 50;

        // The close button's offsets are also ratios of its scaled height. The left margin is
        // 102/50 of it, about twice the height.
        params.leftMargin = scaleByHeight(_heightCross) * 102 / 50;
        params.topMargin = scaleByHeight(_heightCross) * 55 / 50;

    }


    /**
     * Creates the two billing helpers, each an anonymous PurchaseHelper whose onSkuDetailsLoaded
     * feeds loadItems for its own tab. Each callback dismisses an AlertPopup that is still showing
     * before assigning a new one, so an older popup is not left open behind the field's newest
     * one.
     */
    private void initBillingHelpers() {
        // Initialize coin purchase helper
        (coinBillingHelper = new PurchaseHelper() {
            @Override
            public void onRemoveAdsGranted() {
                // Marks ads as removed and counts one step of the remove-ads achievement. The
                // achievement title is passed to UnlockNotifier only when incrementProgress
                // returns true, but UnlockNotifier is created even with an empty list.
                Log.d("__PurchaseHelper__", "onPurchasesAlreadyOwned(SuperMarket): ");
                GamePreferences.setAdsRemoved(true);
                ArrayList<String> unlockedTitles = new ArrayList<>();
                if (GamePreferences.incrementProgress(AchievementType.a_RemoveAds.key, 1))
                  unlockedTitles.add(AchievementType.a_RemoveAds.getTitle(SuperStore.this));

                new UnlockNotifier(SuperStore.this, unlockedTitles, null);
                if (alertPopup != null && alertPopup.isShowing()) alertPopup.dismiss();
                alertPopup = new AlertPopup(SuperStore.this).showTitle(R.string.title_enjoy).setMessageRes(R.string.Removedsuccessfully).setRightButtonRes(R.string.ok, null);
            }

            @Override
            public void onPurchaseFailed() {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(SuperMarket): ");
                if (alertPopup != null && alertPopup.isShowing()) alertPopup.dismiss();
                alertPopup = new AlertPopup(SuperStore.this).showTitle(R.string.Title_Alert).setMessageRes(R.string.UnableToPurchase).setRightButtonRes(R.string.ok, null);
            }
            @Override
            public void deliverPurchase(PurchaseItem item, int purchaseAmount) {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(SuperMarket): ");
                // A coin delivery counts as the special sale when the item's getOrderId equals
                // specialOfferSku. The coins credited are getPriceMicros times purchaseAmount, so
                // a value of 500000 bought twice adds 1,000,000 to the balance.
                boolean isSpecialSale = item.getOrderId().equals(coinBillingHelper.specialOfferSku);
                GamePreferences.setBalance(GamePreferences.getBalance() + (item.getPriceMicros() * purchaseAmount));
                if (isSpecialSale) {
                    GamePreferences.setAdsRemoved(true);
                    // The special sale also adds 25 per unit through setDiamonds, on top of
                    // getDiamonds(). For example, purchaseAmount 2 adds 50, matching
                    // the diamond figure in the message below.
                    GamePreferences.setDiamonds(GamePreferences.getDiamonds() + purchaseAmount * 25);
                }
                refreshUi();
                if (alertPopup != null && alertPopup.isShowing()) alertPopup.dismiss();
                if (isSpecialSale) {
                    // The achievement step and UnlockNotifier run only for the special sale here.
                    // Ordinary coin packs get only the coins-added message.
                    ArrayList<String> unlockedTitles = new ArrayList<>();
                    if (GamePreferences.incrementProgress(AchievementType.a_RemoveAds.key, 1))
                        unlockedTitles.add(AchievementType.a_RemoveAds.getTitle(activity));
                    new UnlockNotifier(activity, unlockedTitles, null);

                    alertPopup = new AlertPopup(SuperStore.this).showTitle(R.string.title_congrats).setMessage(getString(R.string.Congratulations_msg) + " " + GameUtils.formatAmount(item.getPriceMicros() * purchaseAmount) + " Coins And " + purchaseAmount * 25 + " Diamonds " + getString(R.string.SpecialOfferText)).setLeftButton("ok", null);
                } else {
                    alertPopup = new AlertPopup(SuperStore.this).showTitle(R.string.title_congrats).setMessage(getString(R.string.Congratulations_msg) + " " + GameUtils.formatAmount(item.getPriceMicros() * purchaseAmount) + " " + getString(R.string.CoinsAddedto)).setLeftButton("ok", null);
                }
            }
            @Override
            public void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList) {
                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(SuperMarket): ");
                // loadItems treats a null or empty list as local mode and takes the prices from
                // the json instead.
                loadItems(skuDetailsList, true);
            }
        }).initPurchaseMode(this, true);

        // Initialize diamond purchase helper
        (diamondBillingHelper = new PurchaseHelper() {
            @Override
            public void onPurchaseFailed() {
                Log.d("__PurchaseHelper__", "onPurchasesCanceled(SuperMarket): ");
                if (alertPopup != null && alertPopup.isShowing()) alertPopup.dismiss();
                alertPopup = new AlertPopup(SuperStore.this).showTitle(R.string.Title_Alert).setMessageRes(R.string.UnableToPurchase).setRightButtonRes(R.string.ok, null);
            }
            @Override
            public void deliverPurchase(PurchaseItem item, int purchaseAmount) {
                Log.d("__PurchaseHelper__", "onPurchasesUpdated(SuperMarket): ");
                // The diamond helper does not override onRemoveAdsGranted. Its deliveries add
                // getPriceMicros times purchaseAmount to the diamond count rather than to the coin
                // balance.
                GamePreferences.setDiamonds(GamePreferences.getDiamonds() + (item.getPriceMicros() * purchaseAmount));
                refreshUi();
                if (alertPopup != null && alertPopup.isShowing()) alertPopup.dismiss();
                alertPopup = new AlertPopup(SuperStore.this).showTitle(R.string.title_congrats).setMessage(getString(R.string.Congratulations_msg) + " " + GameUtils.formatAmount(item.getPriceMicros() * purchaseAmount) + " " + getString(R.string.DiamsAddedto)).setLeftButton("ok", null);
            }
            @Override
            public void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList) {
                Log.d("__PurchaseHelper__", "onSkuDetailsResponse(SuperMarket): ");
                loadItems(skuDetailsList, false);
            }
        }).initPurchaseMode(this, false);
    }

    private void refreshUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    /**
     * Reads json/coinmarket.json or json/diamondmarket.json from assets into one buffer sized by
     * available(), then decodes it as UTF-8. An IOException is printed and null is returned.
     */
    public String readMarketJson(boolean isCoins) {
        String json;
        try {
            InputStream is = getAssets().open("json/" + (isCoins ? "coinmarket.json" : "diamondmarket.json"));
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void onClick(View v) {
        // Ignore repeated clicks within 600 ms
        if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
            return;
        }
        // The same lastClickTime is checked by list row clicks, so a tap on a row and a tap on a
        // button within 600 ms count as one click.
        lastClickTime = SystemClock.elapsedRealtime();
        playSoundEffect(SoundManager.buttonClickSound);
        if (v.getId() == R.id.btnClose) {
            closeStore();
        }

        if(v.getId() == R.id.btnSpecialOffer){
            if (!isConnected()) {
                showToast(R.string._TextCrosscheckConnectivity);
                return;
            }
            // The special offer exists only after live SKU details named it in loadItems. Before
            // that, or in local mode, the tap shows SomethingWrong.
            if (specialOfferItem != null && specialOfferItem.getSkuDetails() != null) {
                coinBillingHelper.startPurchase(specialOfferItem);
            } else showToast(R.string.SomethingWrong);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {

        // The style is applied before super.onCreate and setContentView so that the inflated
        // layout uses it. Oreo and later get Transparent11 and KitKat gets the platform
        // translucent fullscreen theme. Other versions apply no style here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_super_store);
        instance = this;
        // isPlaying comes from the "isplaying" extra and decides in onResume whether background
        // music is paused. "IsCoinsStore" picks the starting tab and defaults to coins.
        isPlaying = getIntent().getBooleanExtra("isplaying", false);
        isCoinStore = getIntent().getBooleanExtra("IsCoinsStore", true);

        // This check runs before setupViews installs the change listener, so the start-up
        // selection plays no sound and triggers no refresh.
        if (isCoinStore) {
            ((RadioGroup) findViewById(R.id.rg_selection)).check(R.id.rb_1);
            ((ImageView) findViewById(R.id.lblStore)).setImageResource(R.drawable.lbl_coin);
        } else {
            ((RadioGroup) findViewById(R.id.rg_selection)).check(R.id.rb_2);
            ((ImageView) findViewById(R.id.lblStore)).setImageResource(R.drawable.lbl_diam);
        }
        // The helpers exist before setupViews installs the adapter. getItemCount reports 0
        // whenever either helper is null.
        initBillingHelpers();

        applyLayoutSizes();
        setupViews();
        refreshUi();

        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                }
            }
        }, 5000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When isRestoring() is true, neither IronSource nor the music pause runs.
        if (isRestoring()) return;
        // Passes this activity's resume to the IronSource SDK's lifecycle hook.
        IronSource.onResume(this);
        // Music is paused only when the store was opened with "isplaying" set to true.
        if (isPlaying) {
            SoundManager.getInstance((SuperStore.this)).pauseBackgroundMusic();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only while it still points here. This way, destroying an
        // older store does not wipe out a newer one that set instance in its own onCreate.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Runs the adController callback once and clears it, so a second close does not run it again.
     * It then clears instance and finishes with the slide transition, which has to follow finish
     * to apply to this exit. Last, it ends both billing connections and nulls the helpers, after
     * which getItemCount reports 0.
     */
    public void closeStore() {
        if (adController != null) adController.invoke();
        adController = null;
        instance = null;
        finish();
        overridePendingTransition(R.anim.outfromleft, R.anim.into_left);
        if (coinBillingHelper != null) {
            coinBillingHelper.endConnection();
            coinBillingHelper = null;
        }

        if (diamondBillingHelper != null) {
            diamondBillingHelper.endConnection();
            diamondBillingHelper = null;
        }
    }


    /**
     * Does nothing until the RecyclerView and its adapter exist. After notifying, it resets the
     * header image to the coin or diamond label according to isCoinStore.
     */
    public void refreshAdapter(boolean isTabChanged) {
        if (recyclerView != null) {
            if (recyclerView.getAdapter() != null) {
                if (isTabChanged) {
                    // The scroll to the top is made only on a tab switch, so a data refresh leaves
                    // the current list position as it is.
                    recyclerView.smoothScrollToPosition(0);
                }
                recyclerView.getAdapter().notifyDataSetChanged();
                if (isCoinStore) {
                    ((ImageView) findViewById(R.id.lblStore)).setImageResource(R.drawable.lbl_coin);
                } else {
                    ((ImageView) findViewById(R.id.lblStore)).setImageResource(R.drawable.lbl_diam);
                }
            }
        }
    }


    /**
     * Binds the rows for whichever tab is active. Rows are read from the activity's coinItems and
     * diamondItems through getItem, picked by isCoinMode. Text, timers and purchase routing follow
     * the activity's isCoinStore, and the row count is inAppSkus.length for both tabs.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
        private final ArrayList<PurchaseItem> diamondList;
        private final ArrayList<PurchaseItem> coinList;
        Boolean isCoinMode;
        int iconSize;
        ConstraintLayout.LayoutParams layoutParams;

        public ItemAdapter(ArrayList<PurchaseItem> coinItems, ArrayList<PurchaseItem> diamondItems, Boolean isCoins) {
            this.coinList = coinItems;
            this.diamondList = diamondItems;
            this.isCoinMode = isCoins;
        }

        /**
         * Counts down to the next free claim for the active tab, starting from the remaining time
         * that GameUtils.getRemainingMillis gives for the stored time. Any timer still held by a
         * recycled holder is cancelled first, so two timers never write to the same TextView.
         */
        private void startTimer(final ItemViewHolder holder) {
            final TextView timerText = holder.timerText;
            timerText.setText("");

            long remainingMillis = GameUtils.getRemainingMillis(
                    isCoinStore
                            ? GamePreferences.getFreeCoinsTime()
                            : GamePreferences.getFreeDiamondsTime()
            );
            if (holder.timer != null) {
                holder.timer.cancel();
            }

            // Ticks every second. onFinish shows the claim text and stores an empty time for the
            // tab, which is what handleFreeUnlock checks with isEmpty before it opens the free
            // dialog.
            holder.timer = new CountDownTimer(remainingMillis, 1000) {
                public void onFinish() {
                    timerText.setText(getResources().getString(R.string.claim));
                    if (isCoinStore) {
                        GamePreferences.setFreeCoinsTime("");
                    } else {
                        GamePreferences.setFreeDiamondsTime("");
                    }
                }

                public void onTick(long millisUntilFinished) {
                    // Only minutes and seconds are shown, each taken mod 60, so hours are dropped.
                    // For example, 3,725,000 ms gives 62 % 60 = 2 minutes and 3725 % 60 = 5
                    // seconds, shown as "02 : 05".
                    int minutes = (int) (millisUntilFinished / 60000L % 60);
                    int seconds = (int) (millisUntilFinished / 1000L % 60);
                    timerText.setText(String.format("%02d : %02d", minutes, seconds));
                }
            }.start();
        }

        /**
         * Index 0 is the claim row in both lists. An index past the list's size throws
         * IndexOutOfBoundsException from ArrayList.get.
         */
        private PurchaseItem getItem(int index) {
            return isCoinMode ? coinItems.get(index) : diamondItems.get(index);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coinmarket, parent, false);
            return new ItemViewHolder(view);
        }

        public void setCoinMode(boolean b) {
            this.isCoinMode = b;
        }

        @Override
        public int getItemCount() {
            // Reports 0 once the activity is finishing or closeStore has nulled a helper, so no
            // row binds after the store closes. Otherwise, for coins, the count equals the claim
            // row plus the SKUs before the offer.
            if (isFinishing() || coinBillingHelper == null || diamondBillingHelper == null) {
                return 0;
            }
            return coinBillingHelper.inAppSkus.length;
        }


        /**
         * Needs a connection. A non-empty stored time for the tab means a claim is still cooling
         * down, so only a toast is shown. Otherwise the free coin or diamond dialog opens, and its
         * dismiss refreshes the list, which rebinds the claim row and restarts its timer.
         */
        void handleFreeUnlock(boolean isCoin) {
            if (!isConnected()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_LONG).show();
                return;
            }
            if (isCoin) {
                if (!GamePreferences.getFreeCoinsTime().isEmpty()) {
                    Toast.makeText(SuperStore.this, getResources().getString(R.string.txt_Coinsunlockedshortly), Toast.LENGTH_SHORT).show();
                } else {
                    new FreeCoinDialog(SuperStore.this).setDismissCallback(new DismissCallback() {
                        @Override
                        public void onDismiss() {
                            refreshAdapter(false);
                        }
                    });
                }
            } else {
                if (!GamePreferences.getFreeDiamondsTime().isEmpty()) {
                    Toast.makeText(SuperStore.this, getResources().getString(R.string.txt_Diamunlockedshortly), Toast.LENGTH_SHORT).show();
                } else {
                    new FreeDiamondsDialog(SuperStore.this).setOnDismissCallback(new DismissCallback() {
                        @Override
                        public void onDismiss() {

                        }
                    }).setDismissCallback(new DismissCallback() {
                        @Override
                        public void onDismiss() {
                            refreshAdapter(false);
                        }
                    });
                }
            }
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Sizes every part of the row on each bind, then fills it. The background is 64 scaled
            // high and 335/64 times that wide.
            iconSize = scaleByHeight(64);

            // BG size
            layoutParams = (ConstraintLayout.LayoutParams) holder.bgImage.getLayoutParams();
            layoutParams.height = iconSize;
            layoutParams.width = iconSize * 335 / 64;

            // Size of stack
            iconSize = 60;
            // Remove ads coin
            if (position == removeAdsIndex || position == freeItemIndex) {
                iconSize = 50;
            }
            layoutParams = (ConstraintLayout.LayoutParams) holder.stackImage.getLayoutParams();
            layoutParams.width = scaleByHeight(iconSize);
            layoutParams.height = scaleByHeight(iconSize);

            // Size of ProgressBar
            iconSize = 30;
            layoutParams = (ConstraintLayout.LayoutParams) holder.progressBar.getLayoutParams();
            layoutParams.width = scaleByHeight(iconSize);
            layoutParams.height = scaleByHeight(iconSize);

            // Size of Chip count
            applyTextStyle(holder.chipValue, 15);

            // Button size
            iconSize = scaleByHeight(33);
            layoutParams = (ConstraintLayout.LayoutParams) holder.priceText.getLayoutParams();
            layoutParams.height = iconSize;
            layoutParams.width = iconSize * 86 / 33;
            holder.priceText.setPadding(0, 0, 0, scaleByHeight(2));

            // Font size
            applyTextStyle(holder.priceText, 16);

            // Button timer size
            iconSize = scaleByHeight(33);
            layoutParams = (ConstraintLayout.LayoutParams) holder.timerText.getLayoutParams();
            layoutParams.height = iconSize;
            layoutParams.width = iconSize * 86 / 33;
            holder.timerText.setPadding(0, 0, 0, scaleByHeight(2));

            // Font size
            applyTextStyle(holder.timerText, 16);

            holder.chipValue.setSelected(true);
            holder.chipValue.setFocusable(true);


            // While either list is still null, the row shows only its progress bar and no click
            // listener is set on this bind.
            if (diamondItems != null && coinItems != null) {
                holder.progressBar.setVisibility(View.GONE);
                holder.priceText.setText(String.valueOf(getItem(position).getCurrencyCode()));
                holder.stackImage.setImageResource(getItem(position).getQuantity());

                // In the coin tab row 5 reads RemoveAds. Row 0 reads free chips or free diamonds
                // by tab. Other rows show formatAmount of getPriceMicros followed by " Coins" or "
                // DIAms".
                if (isCoinStore && position == removeAdsIndex) {
                    holder.chipValue.setText(getString(R.string.RemoveAds));
                } else if (position == freeItemIndex) {
                    holder.chipValue.setText(isCoinStore ? getString(R.string.free_chips) : getString(R.string.free_dims));
                } else {
                    if (isCoinStore) {
                        holder.chipValue.setText(GameUtils.formatAmount((getItem(position).getPriceMicros())) + " Coins");
                    } else {
                        holder.chipValue.setText(GameUtils.formatAmount((getItem(position).getPriceMicros())) + " DIAms");
                    }
                }

                //for set timmer
                if (position == freeItemIndex) {
                    holder.timerText.setVisibility(View.VISIBLE);
                    holder.priceText.setVisibility(View.GONE);
                    startTimer(holder);
                } else {
                    holder.priceText.setVisibility(View.VISIBLE);
                    holder.timerText.setVisibility(View.GONE);
                }

                // Row clicks share the activity's lastClickTime debounce and need a connection.
                // The free row goes to handleFreeUnlock. Any other row starts a purchase on the
                // helper for the current tab, but only when its SkuDetails is set, so rows built
                // from json prices show only the SomethingWrong toast.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
                            return;
                        } else {
                            lastClickTime = SystemClock.elapsedRealtime();
                            playSoundEffect(SoundManager.buttonClickSound);

                            if (!isConnected()) {
                                Toast.makeText(SuperStore.this, getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
                                return;
                            }


                            if (position == freeItemIndex) {
                                handleFreeUnlock(isCoinStore);
                            } else if (isConnected()) {
                                if (getItem(position).getSkuDetails() != null) {
                                    if (isCoinStore) {
                                        coinBillingHelper.startPurchase(getItem(position));
                                    } else {
                                        diamondBillingHelper.startPurchase(getItem(position));
                                    }
                                } else showToast(R.string.SomethingWrong);
                            } else showToast(R.string._TextCrosscheckConnectivity);
                        }
                    }
                });
            } else {
                holder.progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Holds each row's views and the CountDownTimer started for it. The timer is kept here so
         * that startTimer can cancel it when the holder is bound again.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView bgImage;
            ImageView stackImage;
            ProgressBar progressBar;
            CountDownTimer timer;
            TextView chipValue;
            TextView timerText;
            TextView priceText;

            public ItemViewHolder(View view) {
                super(view);
                bgImage = view.findViewById(R.id.iv_item_bg);
                stackImage = view.findViewById(R.id.iv_stack);
                chipValue = view.findViewById(R.id.tv_chip_value);
                priceText = view.findViewById(R.id.tv_price);
                progressBar = view.findViewById(R.id.progressBar);
                timerText = view.findViewById(R.id.tv_Timmer);
            }
        }
    }

}
