/*
 * Runs the luxury shop screen, where the player browses ten fixed items, buys them with coins and
 * sells them back. onCreate builds the shop items from the static parallel arrays, scales the
 * layout, and shows the first item in the detail card. Tapping a grid cell makes the adapter call
 * showItem, which flips the card and updates selectedIndex. The Buy and Sell handlers in onClick
 * act on selectedIndex, change the balance and item quantity through GamePreferences, then call
 * refreshShop and showItem to redraw the labels and the grid.
 */
package com.dorlario.twentynine;

import Popups.CoinsConverterDialog;
import Popups.DismissCallback;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import utility.AchievementType;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;
import utility.UnlockNotifier;

public class LuxuryShop extends BaseActivity implements View.OnClickListener {
    /**
     * These four arrays run in parallel: index i of itemKeys, itemLabels, itemPrices and itemIcons
     * together describe one item. onCreate loops over itemPrices.length, so the other three arrays
     * must be at least that long.
     */
    public static String[] itemKeys = new String[]{"itemGoggle", "itemyacht", "itemRolex", "itemMansion", "itemPendent", "itemJet",
            "itemBike", "itemisland", "itemLimo", "itemShuttle"};
    public static String[] itemLabels = new String[]{" GOGGLE", " YACHT", " WATCH", " MANSION", " PENDANT", " JET", " BIKE", " ISLAND",
            " CAR", " SHUTTLE"};
    public static long[] itemPrices = new long[]{200000L, 5000000L, 300000L, 15000000L, 400000L, 30000000L, 500000L, 50000000L, 3000000L,
            100000000L};
    public static int[] itemIcons = new int[]{R.drawable.icn_goggles, R.drawable.icn_yacht, R.drawable.icn_rolex, R.drawable.icn_mansion,
            R.drawable.icn_pendant, R.drawable.icn_privatejet, R.drawable.icn_bike, R.drawable.icn_island, R.drawable.icn_limo,
            R.drawable.icn_shuttle};
    private RecyclerView recyclerView;
    /**
     * Index of the item in the detail card, used for both shopItems and the static arrays. Their
     * positions line up because onCreate fills shopItems in array order.
     */
    int selectedIndex = 0;
    /**
     * Filled once in onCreate. The adapter holds this same list, not a copy.
     */
    ArrayList<ShopItem> shopItems = new ArrayList<>();

    private void initLayout() {
        // Each size comes from one scaled base, and the other dimensions keep the design ratio
        // through integer division, which truncates. For example, if scaleByHeight(37) returns 74, the
        // coin label becomes 240 wide with a bottom margin of 6.
        int titleSize = scaleByHeight(40);
        ((LinearLayout.LayoutParams) findViewById(R.id.iv_title).getLayoutParams()).topMargin = (titleSize * 10) / 40;
        applyTextStyle((TextView) findViewById(R.id.iv_title), 36);
        int coinSize = scaleByHeight(37);
        LinearLayout.LayoutParams coinParams = (LinearLayout.LayoutParams) findViewById(R.id.tvCoin).getLayoutParams();
        coinParams.height = coinSize;
        coinParams.width = (coinSize * 120) / 37;
        coinParams.bottomMargin = (coinSize * 3) / 37;
        // Padding scales with the screen as well, so the text sits clear of the coin graphic at
        // every size.
        findViewById(R.id.tvCoin).setPadding(scaleByHeight(35), 0, scaleByHeight(25), scaleByHeight(3));
        applyTextStyle((TextView) findViewById(R.id.tvCoin), 15);
        int diamSize = scaleByHeight(34);
        LinearLayout.LayoutParams diamParams = (LinearLayout.LayoutParams) findViewById(R.id.tvDiam).getLayoutParams();
        diamParams.height = diamSize;
        diamParams.width = (diamSize * 120) / 34;
        findViewById(R.id.tvDiam).setPadding(scaleByHeight(35), 0, scaleByHeight(25), 0);
        applyTextStyle((TextView) findViewById(R.id.tvDiam), 15);
        int closeSize = scaleByHeight(35);
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        closeParams.height = closeSize;
        closeParams.width = closeSize;
        closeParams.setMargins(scaleByHeight(10), scaleByHeight(10), scaleByHeight(10), scaleByHeight(10));
        int dataHeight = scaleByHeight(290);
        ((LinearLayout.LayoutParams) findViewById(R.id.linData).getLayoutParams()).height = dataHeight;
        int sellBuySize = scaleByHeight(184);
        LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) findViewById(R.id.frmSellBuy).getLayoutParams();
        frameParams.width = (sellBuySize * 158) / 184;
        frameParams.bottomMargin = (sellBuySize * 5) / 184;
        frameParams.height = sellBuySize;
        int iconSize = scaleByHeight(20);
        ConstraintLayout.LayoutParams iconParams = (ConstraintLayout.LayoutParams) findViewById(R.id.icnCoin).getLayoutParams();
        iconParams.height = iconSize;
        iconParams.width = iconSize;
        ((ConstraintLayout.LayoutParams) findViewById(R.id.tvamt).getLayoutParams()).width = scaleByWidth(90);
        applyTextStyle((TextView) findViewById(R.id.tvamt), 16);
        // With imageSize 140, the item image is 190 wide, keeping the 95:70 design ratio.
        int imageSize = scaleByHeight(70);
        ConstraintLayout.LayoutParams itemParams = (ConstraintLayout.LayoutParams) findViewById(R.id.imgItem).getLayoutParams();
        itemParams.width = (imageSize * 95) / 70;
        itemParams.height = imageSize;
        int qtySize = scaleByHeight(30);
        ConstraintLayout.LayoutParams qtyParams = (ConstraintLayout.LayoutParams) findViewById(R.id.tvQty).getLayoutParams();
        qtyParams.height = qtySize;
        qtyParams.width = (qtySize * 35) / 30;
        applyTextStyle((TextView) findViewById(R.id.tvQty), 20);
        int nameSize = scaleByHeight(30);
        ConstraintLayout.LayoutParams nameParams = (ConstraintLayout.LayoutParams) findViewById(R.id.tvName).getLayoutParams();
        nameParams.height = nameSize;
        nameParams.width = (nameSize * 90) / 30;
        applyTextStyle((TextView) findViewById(R.id.tvName), 16);
        // If scaleByHeight(28) returns 56, the Buy button is 150 wide with a right margin of 10.
        // The Sell button below gets the same width but no margin.
        int buySize = scaleByHeight(28);
        LinearLayout.LayoutParams buyParams = (LinearLayout.LayoutParams) findViewById(R.id.btnBuy).getLayoutParams();
        buyParams.height = buySize;
        buyParams.width = (buySize * 75) / 28;
        buyParams.rightMargin = (buySize * 5) / 28;
        // Padding is cleared so the scaled text fits the small button height.
        findViewById(R.id.btnBuy).setPadding(0, 0, 0, 0);
        applyTextStyle((TextView) findViewById(R.id.btnBuy), 14);
        int sellSize = scaleByHeight(28);
        LinearLayout.LayoutParams sellParams = (LinearLayout.LayoutParams) findViewById(R.id.btnSell).getLayoutParams();
        sellParams.height = sellSize;
        sellParams.width = (sellSize * 75) / 28;
        findViewById(R.id.btnSell).setPadding(0, 0, 0, 0);
        applyTextStyle((TextView) findViewById(R.id.btnSell), 14);
        int instructionSize = scaleByHeight(30);
        LinearLayout.LayoutParams instructionParams = (LinearLayout.LayoutParams) findViewById(R.id.btnInstruction).getLayoutParams();
        instructionParams.height = instructionSize;
        instructionParams.width = (instructionSize * 140) / 30;
        instructionParams.topMargin = (instructionSize * 5) / 30;
        ((LinearLayout.LayoutParams) findViewById(R.id.imgSep).getLayoutParams()).width = scaleByHeight(3);
        ((LinearLayout.LayoutParams) findViewById(R.id.imgSep).getLayoutParams()).rightMargin = scaleByWidth(3);
    }

    /**
     * Passes the achievement title to UnlockNotifier only when unlockLuxury returns true for this
     * key. In every other case the notifier gets an empty list.
     */
    private void showPurchaseAlert(String item) {
        ArrayList<String> arrayList = new ArrayList<>(1);
        if (GamePreferences.unlockLuxury(item)) {
            arrayList.add(AchievementType.a_PurchaseLaxury.getTitle(this));
        }
        new UnlockNotifier(this, arrayList, null);
    }

    /**
     * The exit animation is overridden right after finish so the screen slides out with intoright
     * instead of the default transition.
     */
    private void closeShop() {
        finish();
        overridePendingTransition(0, R.anim.intoright);
    }

    /**
     * Redraws the balance labels, then rebinds every grid cell so each one shows its new quantity
     * after a buy or sell. The null checks skip the rebind if the recycler or its adapter has not
     * been set up yet.
     */
    private void refreshShop() {
        updateBalances();
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            this.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Walks the view tree depth first and sets the same enabled state on the view and on every
     * descendant. showItem uses it to block taps on the whole screen during the card flip.
     */
    public static void setTreeEnabled(View view, boolean z) {
        view.setEnabled(z);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setTreeEnabled(viewGroup.getChildAt(i), z);
            }
        }
    }

    /**
     * Must run after shopItems is filled. The adapter reads that list, and showItem reads index 0
     * from it.
     */
    private void setupRecycler() {
        this.recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        // Uses two spans with orientation 0, which is horizontal. The items therefore form two
        // rows that scroll sideways.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2, 0, false));
        // Items sit edge to edge without extra spacing.
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                super.getItemOffsets(rect, view, recyclerView, state);
                rect.left = 0;
                rect.right = 0;
                rect.top = 0;
                rect.bottom = 0;
            }
        });
        this.recyclerView.setAdapter(new ShopAdapter(this.shopItems));
        this.recyclerView.setScrollBarSize(scaleByHeight(5));
        // Fills the detail card with the first item without the flip animation, so the screen
        // opens with a selection.
        showItem(this.shopItems, 0, false);
    }

    /**
     * All four buttons go through onClick, so the shared double-tap guard covers each of them.
     */
    private void setupClickListeners() {
        findViewById(R.id.btnClose).setOnClickListener(this::onClick);
        findViewById(R.id.btnInstruction).setOnClickListener(this::onClick);
        findViewById(R.id.btnSell).setOnClickListener(this::onClick);
        findViewById(R.id.btnBuy).setOnClickListener(this::onClick);
    }

    /**
     * Reads the stored coin and diamond counts each time it runs, so it can be called after any
     * change, including from the converter dialog's dismiss callback.
     */
    private void updateBalances() {
        ((TextView) findViewById(R.id.tvCoin)).setText(GameUtils.formatAmount(GamePreferences.getBalance(), false));
        ((TextView) findViewById(R.id.tvDiam)).setText(GameUtils.formatAmount(GamePreferences.getDiamonds(), false));
    }

    /**
     * Shows the item at oPosition in the detail card and makes it the selected item. When z is
     * false, it updates the views and selectedIndex at once. When z is true, it does the same work
     * inside a flip animation, so selectedIndex changes only at the midpoint of the flip. The Sell
     * button shows only when the stored quantity is above zero.
     */
    private void showItem(final ArrayList<ShopItem> arrayList, final int oPosition, boolean z) {
        if (z) {
            // Flip the detail card; its content is swapped halfway through the rotation.
            setTreeEnabled(findViewById(R.id.frmMain), false);
            findViewById(R.id.frmSellBuy).setRotationY(0.0f);
            // The first half turns the card from -180 to -90 degrees. At -90 the card is edge-on,
            // so swapping its content there cannot be seen.
            final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(findViewById(R.id.frmSellBuy), View.ROTATION_Y, -180.0f, -90.0f);
            ObjectAnimator finishAnimator = ObjectAnimator.ofFloat(findViewById(R.id.frmSellBuy), View.ROTATION_Y, 0.0f);
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300L);
            // finishAnimator has only an end value, so it starts from the current rotation of -90
            // and turns to 0. The set's 300 ms duration applies to each half, so a full flip takes
            // about 600 ms.
            animatorSet.play(objectAnimator).before(finishAnimator);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // This runs when the card is edge-on. The work matches the non-animated path
                    // below, so keep the two in step when changing either one.
                    selectedIndex = oPosition;
                    ((TextView) findViewById(R.id.tvamt)).setText(new DecimalFormat("#,##,##,###").format(arrayList.get(oPosition).getPrice()));
                    ((ImageView) findViewById(R.id.imgItem)).setImageResource(arrayList.get(oPosition).getImageRes());
                    ((TextView) findViewById(R.id.tvQty)).setText(String.format("%02d", Integer.valueOf(GamePreferences.getItemQuantity(arrayList.get(oPosition).getKey()))));
                    ((TextView) findViewById(R.id.tvName)).setText(arrayList.get(oPosition).getLabel());
                    if (GamePreferences.getItemQuantity(itemKeys[oPosition]) > 0) {
                        findViewById(R.id.btnSell).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.btnSell).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }
            });
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    // Clears any Y rotation on the card's children so only the card itself turns.
                    findViewById(R.id.icnCoin).setRotationY(0.0f);
                    findViewById(R.id.tvamt).setRotationY(0.0f);
                    findViewById(R.id.imgItem).setRotationY(0.0f);
                    findViewById(R.id.tvName).setRotationY(0.0f);
                    findViewById(R.id.tvQty).setRotationY(0.0f);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Runs when the whole set ends, after both halves, and re-enables the screen
                    // that was blocked when the flip began.
                    setTreeEnabled(findViewById(R.id.frmMain), true);
                }
            });
            animatorSet.start();
            return;
        }
        // Without the flip, the selection and labels change at once. A quantity of 3 shows as "03"
        // because of the %02d pattern.
        selectedIndex = oPosition;
        ((TextView) findViewById(R.id.tvamt)).setText(new DecimalFormat("#,##,##,###").format(arrayList.get(oPosition).getPrice()));
        ((ImageView) findViewById(R.id.imgItem)).setImageResource(arrayList.get(oPosition).getImageRes());
        ((TextView) findViewById(R.id.tvQty)).setText(String.format("%02d", Integer.valueOf(GamePreferences.getItemQuantity(arrayList.get(oPosition).getKey()))));
        ((TextView) findViewById(R.id.tvName)).setText(arrayList.get(oPosition).getLabel());
        if (GamePreferences.getItemQuantity(itemKeys[oPosition]) > 0) {
            findViewById(R.id.btnSell).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnSell).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Drops any tap that comes within 600 ms of the last accepted tap. lastClickTime is
        // inherited, and only accepted taps update it.
        if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        playSoundEffect(SoundManager.buttonClickSound);
        if (view.getId() == R.id.btnClose) {
            closeShop();
        } else if (view.getId() == R.id.btnInstruction) {
            startActivity(new Intent(this, InstructionShop.class));
            overridePendingTransition(R.anim.in_updownanim, 0);
        } else if (view.getId() == R.id.btnSell) {
            // Items sell back at 90% of their price.
            long refund = (long) ((itemPrices[this.selectedIndex] * 0.9f));
            // The refund is computed in float, and the cast to long drops any fraction. The coins
            // are added before the quantity drops by one.
            GamePreferences.setBalance(GamePreferences.getBalance() + refund);
            GamePreferences.setItemQuantity(itemKeys[this.selectedIndex], GamePreferences.getItemQuantity(itemKeys[this.selectedIndex]) - 1);
            // Redraws the balances and the grid first, then refreshes the detail card. This hides
            // the Sell button if the quantity has reached zero.
            refreshShop();
            showItem(this.shopItems, this.selectedIndex, false);
            Toast.makeText(this, "Congratulations! " + GameUtils.formatAmount(refund, true) + " Coins added in your account", 0).show();
        } else if (view.getId() == R.id.btnBuy) {
            // A purchase needs a balance at least equal to the price. For example, the 200000
            // goggle can be bought with exactly 200000 coins, and the balance then falls to 0.
            if (itemPrices[this.selectedIndex] <= GamePreferences.getBalance()) {
                GamePreferences.setItemQuantity(itemKeys[this.selectedIndex], GamePreferences.getItemQuantity(itemKeys[this.selectedIndex]) + 1);
                Toast.makeText(this, "Congratulations! You have just purchased a " + itemLabels[this.selectedIndex], 0).show();
                GamePreferences.setBalance(GamePreferences.getBalance() - itemPrices[this.selectedIndex]);
                // Runs after the quantity and balance are saved, so any achievement check sees the
                // completed purchase.
                showPurchaseAlert(itemKeys[this.selectedIndex]);
                refreshShop();
                showItem(this.shopItems, this.selectedIndex, false);
                return;
            }
            // When coins fall short, a positive diamond count from getDiamondsNeeded leads to the
            // converter dialog. Zero or less sends the player to the coin store instead.
            int diamonds = GameUtils.getDiamondsNeeded(itemPrices[this.selectedIndex]);
            if (diamonds > 0) {
                CoinsConverterDialog dialog = new CoinsConverterDialog(this);
                CoinsConverterDialog diamondCount = dialog.setDiamondCount(diamonds);
                diamondCount.setCloseCallback(new DismissCallback() {
                    @Override
                    public void onDismiss() {
                    }
                }).setDismissCallback(new DismissCallback() {
                    @Override
                    public void onDismiss() {
                        // Refreshes the balance labels after the dialog closes, because a
                        // conversion may have changed both coins and diamonds.
                        LuxuryShop.this.updateBalances();
                    }
                });
                return;
            }
            // The IsCoinsStore extra is set to true before SuperStore starts.
            Intent intent = new Intent(this, SuperStore.class);
            intent.putExtra("IsCoinsStore", true);
            startActivity(intent);
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The theme style is applied before super.onCreate and setContentView, so the window and
        // inflated views use it. On Android O and later, it uses the app's Transparent11 style. On
        // the two KitKat levels, it uses the platform translucent fullscreen theme. Other versions
        // keep the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_luxury_shop);
        // One ShopItem is built per index, in array order. This keeps shopItems positions equal to
        // the indexes into the static arrays that onClick uses.
        for (int i = 0; i < itemPrices.length; i++) {
            this.shopItems.add(new ShopItem(itemKeys[i], itemLabels[i], itemPrices[i], itemIcons[i]));
        }
        // Layout scaling runs before setupRecycler, because setupRecycler fills the detail views
        // through showItem.
        initLayout();
        setupRecycler();
        setupClickListeners();
        updateBalances();
    }

    /**
     * Adapter over the shared shopItems list, with each grid cell inflated from item_gift.
     * cardParams, childParams and itemSize are scratch fields, reused and overwritten within each
     * bind.
     */
    class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ItemHolder> {
        FrameLayout.LayoutParams cardParams;
        ConstraintLayout.LayoutParams childParams;
        ArrayList<ShopItem> items;
        int itemSize;
        long lastBindTime = 0;

        public ShopAdapter(ArrayList<ShopItem> arrayList) {
            this.items = arrayList;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        /**
         * Each bind fills the cell's labels and also rescales its views. For example, if
         * scaleByHeight(123) returns 246, the card is 210 wide with margins of 10 on each side.
         * Each tap on a cell flips the detail card to the position this bind received.
         */
        @Override
        public void onBindViewHolder(final ItemHolder itemHolder, final int i) {
            itemHolder.iconView.setImageResource(this.items.get(i).getImageRes());
            itemHolder.amountText.setText(new DecimalFormat("#,##,##,###").format(this.items.get(i).getPrice()));
            itemHolder.qtyText.setText(String.format("%02d", Integer.valueOf(GamePreferences.getItemQuantity(this.items.get(i).getKey()))));
            itemHolder.nameText.setText(this.items.get(i).getLabel());
            this.itemSize = scaleByHeight(123);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) itemHolder.cardLayout.getLayoutParams();
            this.cardParams = layoutParams;
            layoutParams.width = (this.itemSize * 105) / 123;
            this.cardParams.leftMargin = (this.itemSize * 5) / 123;
            this.cardParams.rightMargin = (this.itemSize * 5) / 123;
            this.cardParams.height = this.itemSize;
            this.itemSize = scaleByHeight(14);
            this.childParams = (ConstraintLayout.LayoutParams) itemHolder.coinIcon.getLayoutParams();
            ConstraintLayout.LayoutParams coinIconParams = this.childParams;
            coinIconParams.width = this.itemSize;
            coinIconParams.height = this.itemSize;
            this.childParams = (ConstraintLayout.LayoutParams) itemHolder.amountText.getLayoutParams();
            this.childParams.width = scaleByWidth(67);
            applyTextStyle(itemHolder.amountText, 12);
            this.itemSize = scaleByHeight(50);
            this.childParams = (ConstraintLayout.LayoutParams) itemHolder.iconView.getLayoutParams();
            ConstraintLayout.LayoutParams iconParams = this.childParams;
            iconParams.width = (this.itemSize * 70) / 50;
            iconParams.height = this.itemSize;
            this.itemSize = scaleByHeight(20);
            this.childParams = (ConstraintLayout.LayoutParams) itemHolder.qtyText.getLayoutParams();
            ConstraintLayout.LayoutParams qtyParams = this.childParams;
            qtyParams.width = (this.itemSize * 25) / 20;
            qtyParams.height = this.itemSize;
            applyTextStyle(itemHolder.qtyText, 15);
            this.itemSize = scaleByHeight(20);
            this.childParams = (ConstraintLayout.LayoutParams) itemHolder.nameText.getLayoutParams();
            ConstraintLayout.LayoutParams nameParams = this.childParams;
            nameParams.width = (this.itemSize * 60) / 20;
            nameParams.height = this.itemSize;
            applyTextStyle(itemHolder.nameText, 11);
            itemHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playSoundEffect(SoundManager.buttonClickSound);
                    // Uses the flip animation, so the screen stays disabled until the new item is
                    // in place.
                    showItem(items, i, true);
                }
            });
        }

        /**
         * Each call inflates a new cell, attached to its parent only when the RecyclerView adds
         * it.
         */
        @Override
        public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gift, viewGroup, false));
        }

        /**
         * Holds the views of one cell. item_gift uses the same ids as the detail card, such as
         * tvamt and frmSellBuy, but each lookup here stays inside the cell's own view.
         */
        public class ItemHolder extends RecyclerView.ViewHolder {
            TextView amountText;
            ImageView iconView;
            ConstraintLayout cardLayout;
            ImageView coinIcon;
            TextView qtyText;
            TextView nameText;

            public ItemHolder(View view) {
                super(view);
                this.amountText = (TextView) view.findViewById(R.id.tvamt);
                this.iconView = (ImageView) view.findViewById(R.id.imgItem);
                this.cardLayout = (ConstraintLayout) view.findViewById(R.id.frmSellBuy);
                this.coinIcon = (ImageView) view.findViewById(R.id.icnCoin);
                this.qtyText = (TextView) view.findViewById(R.id.tvQty);
                this.nameText = (TextView) view.findViewById(R.id.tvName);
            }
        }
    }

    /**
     * Plain holder for one item's key, label, price and icon resource. The key is what
     * GamePreferences uses to store the item's quantity.
     */
    private class ShopItem {
        String key;
        String label;
        long price;
        int imageRes;

        public ShopItem(String key, String label, long price, int imageRes) {
            this.key = key;
            this.label = label;
            this.price = price;
            this.imageRes = imageRes;
        }

        public long getPrice() {
            return this.price;
        }

        public int getImageRes() {
            return this.imageRes;
        }

        public String getKey() {
            return this.key;
        }

        public String getLabel() {
            return this.label;
        }
    }

}
