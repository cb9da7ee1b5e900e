/*
 * Shows a full-screen popup after a game that reports the coins won or lost, offers three image
 * buttons, and lists luxury items that can be bought or sold. The constructor builds the popup,
 * sizes every view from design units through scaleSize, and shows it unless the activity is
 * finishing. The sign of coinAmount picks the title, the button images, where each button leads
 * and which items are listed. Buying or selling updates GamePreferences and then calls refresh,
 * which rebuilds the shared items list that CollectionAdapter reads and updates the ad slot and
 * arrows. One lastClickTime debounces every button, and setOnCloseListener attaches the close
 * button's handler to the returned instance.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlario.twentynine.LuxuryShop;
import com.dorlario.twentynine.MiniGame;
import com.dorlario.twentynine.R;
import com.dorlario.twentynine.SpinnerActivity;
import com.dorlario.twentynine.SuperStore;
import com.google.android.gms.ads.nativead.NativeAd;

import java.text.DecimalFormat;
import java.util.ArrayList;

import CyreNo.AdCallback;
import utility.AchievementType;
import utility.Callback;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;
import utility.UnlockNotifier;

public class WinLoseDialog {
    /**
     * Application context taken from the activity, used for resources, toasts and the list's
     * layout objects; the activity itself starts screens, popups and transition animations.
     */
    private Context context;
    private Activity activity;
    private Dialog dialog;
    /**
     * Net coins from the last game. Positive selects the three mini games and lists every luxury
     * item; zero or negative selects the store, free-coin and spinner routes and lists only owned
     * items.
     */
    private long coinAmount;
    SoundManager soundPlayer;
    RecyclerView recyclerView;
    RecyclerView.SmoothScroller scroller;
    /**
     * Set to true each time loadItems adds a row, real or placeholder, and never cleared there;
     * the adapter gives rows a live buy or sell button only while it is true.
     */
    boolean hasOwnedItems = false;
    LinearLayoutManager layoutManager;
    /**
     * Rows shown by the adapter. loadItems swaps in a new list, and getItemCount and
     * onBindViewHolder read this field on every call, so the adapter sees the new list after
     * notifyDataSetChanged.
     */
    ArrayList<ShopItem> items = new ArrayList<>();
    CollectionAdapter adapter = new CollectionAdapter();
    /**
     * Time of the last accepted tap. The three image buttons, the close button and every row
     * button share it, so an accepted tap on any one of them blocks all of them for 1000 ms.
     */
    private long lastClickTime = 0;
    /**
     * Snapped row position that the arrow buttons step from; it starts at 1 and is overwritten on
     * every draw by the decoration that setupView adds when the list has more than 3 rows.
     */
    int currentPosition = 1;
    /**
     * Set by the caller: true makes the rows buy, false makes them sell, in the button label, the
     * confirmation text and the action run.
     */
    boolean isBuying;
    /**
     * Handles the three image buttons without click listeners. A press tints the image, a cancel
     * clears the tint, and a release clears it, debounces and then routes by which view was
     * touched. Every event returns true except a debounced release, so the view keeps receiving
     * the gesture.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    try {
                        ((ImageView) v).setColorFilter(context.getResources().getColor(R.color.clickTransparent), PorterDuff.Mode.SRC_ATOP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    try {
                        ((ImageView) v).clearColorFilter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    try {
                        ((ImageView) v).clearColorFilter();
                        // A release within 1000 ms of the last accepted tap returns false and does
                        // nothing more. With taps at 5000 ms and 5600 ms, only the first one
                        // routes.
                        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000)
                            return false;
                        lastClickTime = SystemClock.elapsedRealtime();
                        SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                        // Views are matched by identity against the dialog's own lookups. Each
                        // branch dismisses the dialog before anything else, so the popup is closed
                        // before the next screen or dialog opens.
                        if (v == dialog.findViewById(R.id.img_buycoin)) {
                            dialog.dismiss();
                            // After a win the route depends on the diamond balance: with diamonds,
                            // mini game 0 starts; without any, the store opens with IsCoinsStore
                            // false.
                            if (coinAmount > 0) {

                                // A stored reward time of 0 or less opens SuperStore with "IsCoinsStore"
                                // set to false instead of the mini game.
                                if (GamePreferences.getDiamonds() > 0) {

                                    startGameActivity(MiniGame.class, 0);
                                    return true;

                                } else {

                                    Intent intent = new Intent(activity, SuperStore.class);
                                    intent.putExtra("IsCoinsStore", false);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.outfromleft, R.anim.intoup);
                                    return true;

                                }

                            }else {
                                // On the loss or zero-coin path, SuperStore opens with "IsCoinsStore" set
                                // to true.
                                Intent intent = new Intent(context, SuperStore.class);
                                intent.putExtra("IsCoinsStore", true);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.outfromleft, R.anim.intoup);
                                return true;
                            }


                        } else if (v == dialog.findViewById(R.id.img_freecoin)) {
                            dialog.dismiss();
                            // Same routing as the buy-coin button, but with mini game 1.
                            if (coinAmount > 0) {

                                if (GamePreferences.getDiamonds() > 0) {

                                    startGameActivity(MiniGame.class, 1);

                                    return true;
                                } else {

                                    Intent intent = new Intent(activity, SuperStore.class);
                                    intent.putExtra("IsCoinsStore", false);
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(R.anim.outfromleft, R.anim.intoup);
                                    return true;

                                }

                            } else {
                                // FreeCoinDialog opens only when getFreeCoinsTime() is empty and the
                                // network is available. In every other case a toast is shown
                                // instead.
                                if (GamePreferences.getFreeCoinsTime().isEmpty()) {
                                    if (GamePreferences.isNetworkAvailable(context)) {
                                        new FreeCoinDialog(activity);
                                    } else {
                                        Toast.makeText(context, activity.getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(context, activity.getResources().getString(R.string.txt_Coinsunlockedshortly), Toast.LENGTH_SHORT).show();
                                }

                            }

                        } else if (v == dialog.findViewById(R.id.img_spin)) {
                            dialog.dismiss();
                            // This button never checks diamonds. After a win it goes straight to
                            // mini game 2; otherwise it opens the spinner screen and falls through
                            // to the final return true.
                            if (coinAmount > 0) {
                                startGameActivity(MiniGame.class, 2);
                                return true;
                            } else {
                                Intent intent = new Intent(context, SpinnerActivity.class);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Sends UnlockNotifier a list holding at most one achievement title. The title is added only
     * when unlockLuxury returns true for this key; otherwise the list is sent empty.
     */
    private void showPurchaseResult(String key) {
        ArrayList<String> unlockedAchievements = new ArrayList<>(1);
        if (GamePreferences.unlockLuxury(key)) {
            unlockedAchievements.add(AchievementType.a_PurchaseLaxury.getTitle(activity));
        }
        new UnlockNotifier(activity, unlockedAchievements, null);
    }

    /**
     * Read by the dismiss listener to decide whether a native ad has to be destroyed.
     */
    private boolean adLoaded = false;

    /**
     * Builds the popup straight away and shows it if possible. The sign of amount sets the title,
     * images and routes, and isBuy sets whether the rows buy or sell.
     */
    public WinLoseDialog(final Activity activity, long amount, boolean isBuy) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.coinAmount = amount;
        this.isBuying = isBuy;

        setupView(amount);
    }

    /**
     * Rebuilds the rows, then adjusts the extras. Fewer than 3 rows shows the top text and the ad
     * slot and requests an ad, and 3 or fewer hides both arrows. After a loss, loadItems gives
     * either zero rows or at least three, so there the ad shows only for an empty list; three
     * placeholder rows hide the arrows but request no ad.
     */
    private void refresh() {


        loadItems();
        if (items.size() < 3) {
            dialog.findViewById(R.id.txtTop).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.nativAd).setVisibility(View.VISIBLE);
            loadNativeAd();
        }
        if (items.size() <= 3) {
            dialog.findViewById(R.id.btnPreviousitem).setVisibility(View.GONE);
            dialog.findViewById(R.id.btnNextitem).setVisibility(View.GONE);
        }

        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Reuses the single scroller, whose SNAP_TO_START places the target row at the list's leading
     * edge instead of just bringing it into view.
     */
    private void scrollToPosition(int layoutPosition) {
        Log.d("TAG", "onDraw:1 POSITION" + layoutPosition);
        scroller.setTargetPosition(layoutPosition);
        layoutManager.startSmoothScroll(scroller);
    }

    /**
     * Opens a two-button confirmation in which only the left button acts, calling purchaseItem or
     * sellItem according to isBuying. The right button closes with no callback, and nothing
     * changes until the left button is pressed.
     */
    private void confirmTransaction(final ShopItem item, final int itemPosition, boolean owned) {
        String message = activity.getString(isBuying ? R.string.oc_SureToPurchase : R.string.oc_SureToSell) + " " + item.getName() + " ? ";

        new AlertPopup(activity)
                .addSellText(isBuying)
                .showTitle(isBuying ? R.string.txt_Buy : R.string.title_sell)
                .setMessage(message)
                .setRightButton(isBuying ? activity.getString(R.string._TextCANCEL) : activity.getString(R.string.txt_KEEP), null)
                .setLeftButton(isBuying ? activity.getString(R.string.txt_Buy) : activity.getString(R.string.txt_Sell), new Callback() {
                    @Override
                    public void invoke() {
                        super.invoke();
                        if (isBuying)
                            purchaseItem(item);
                        else
                            sellItem(item);
                    }
                });
    }

    private void purchaseItem(final ShopItem item) {

        // A price equal to the balance is allowed: with a balance of 500 and a price of 500 the
        // purchase goes through and leaves 0.
        if (item.getAmount() > GamePreferences.getBalance()) {
            showNotEnoughCoins(item.getAmount());

        } else {
            // The quantity is raised and the achievement is checked before the balance is lowered.
            // refresh runs last so the rows show the new quantity.
            GamePreferences.setItemQuantity(item.getKey(), (GamePreferences.getItemQuantity(item.getKey()) + 1));
            showPurchaseResult(item.getKey());
            new AlertPopup(activity)
                    .showTitle(R.string.title_congrats)
                    .setMessage(activity.getResources().getString(R.string.txt_JustPurchase) + item.getName())
                    .setRightButton(activity.getString(R.string._TextOK), null);

            GamePreferences.setBalance(GamePreferences.getBalance() - item.getAmount());
            refresh();
        }
    }

    /**
     * getDiamondsNeeded decides the route. A positive diamond count opens the coin converter;
     * otherwise the store opens with "IsCoinsStore" set to true.
     */
    private void showNotEnoughCoins(long amount) {
        // The item's full price, not the gap to the current balance, is what goes to
        // getDiamondsNeeded.
        int diamonds = GameUtils.getDiamondsNeeded(amount);
        if (diamonds > 0) {
            // The dismiss callback only writes a log line, so nothing is refreshed here after the
            // converter closes.
            new CoinsConverterDialog(activity)
                    .setDiamondCount(diamonds)
                    .setDismissCallback(new DismissCallback() {
                        @Override
                        public void onDismiss() {
                            Log.d("__TASK__", "setDismissListener: ");
                        }
                    });
        } else {
            activity.startActivity(new Intent(activity, SuperStore.class).putExtra("IsCoinsStore", true));
            activity.overridePendingTransition(R.anim.outfromleft, 0);
        }
    }

    private void sellItem(final ShopItem item) {
        // The refund is 90 % of the price, truncated toward zero: a price of 1000 gives 900, and a
        // price of 15 gives 13.5, which becomes 13.
        long balanceChange = (long) (item.getAmount() * 0.9f);
        GamePreferences.setBalance(GamePreferences.getBalance() + balanceChange);
        // The balance is credited before the quantity drops, and refresh then rebuilds the rows.
        // After a loss, an item sold down to zero therefore leaves the owned-only list.
        GamePreferences.setItemQuantity(item.getKey(), (GamePreferences.getItemQuantity(item.getKey()) - 1));
        new AlertPopup(activity)
                .showTitle(R.string.title_congrats)
                .setMessage(activity.getResources().getString(R.string.txt_congrats) + GameUtils.formatAmount(balanceChange, false) + activity.getResources().getString(R.string.txt_coinsAdded))
                .setRightButton(activity.getString(R.string._TextOK), null);
        refresh();
    }

    /**
     * Scales a design size by screenHeight / getBaseHeight in integer math, multiplying first to
     * keep precision. screenHeight is read before updateScreenMetrics runs and the base height
     * after it. With screenHeight 1080 and a base height of 360, scaleSize(30) = 32400 / 360 = 90.
     */
    public static int scaleSize(int i) {
        int g = GameUtils.screenHeight * i;
        GameUtils.updateScreenMetrics();
        return g / GameUtils.getBaseHeight();
    }

    /*
     * to set whole screen in full screen
     * */
    private void setFullScreen() {
        // On API 19 and later, sets the flag value 5894 on the activity's decor view and sets it
        // again whenever the fullscreen bit is found cleared, so bars that reappear are hidden
        // again. On API 28 and later it also keeps the dialog window out of the display cutout,
        // now and on each visibility change. dialog must already exist, which setupView ensures by
        // calling this right after creating it.
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = activity.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(5894);
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                                dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());
                            }
                        }
                    });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

    /**
     * Builds a new list. After a win there is one row per luxury item, owned or not. Otherwise
     * only items with a quantity above 0 are listed, padded with placeholders to 3 rows; the
     * padding is skipped when nothing is owned, the network is up and ads are not removed. For
     * example, 1 owned item gives that row plus 2 placeholders.
     */
    private void loadItems() {
        items.clear();
        items = new ArrayList<>();
        if (coinAmount > 0) {
            for (int i = 0; i < LuxuryShop.itemPrices.length; i++) {
                // The LuxuryShop arrays are read in parallel up to itemPrices.length, so the key,
                // label and icon arrays must be at least that long. The status text joins quantity
                // and label with no space between them.
                items.add(new ShopItem(LuxuryShop.itemKeys[i], LuxuryShop.itemLabels[i], LuxuryShop.itemPrices[i], LuxuryShop.itemIcons[i], "YOU OWN " + GamePreferences.getItemQuantity(LuxuryShop.itemKeys[i]) + LuxuryShop.itemLabels[i]));
                hasOwnedItems = true;
            }

        } else {
            for (int i = 0; i < LuxuryShop.itemPrices.length; i++) {
                if (GamePreferences.getItemQuantity(LuxuryShop.itemKeys[i]) > 0) {
                    items.add(new ShopItem(LuxuryShop.itemKeys[i], LuxuryShop.itemLabels[i], LuxuryShop.itemPrices[i], LuxuryShop.itemIcons[i], "YOU OWN " + GamePreferences.getItemQuantity(LuxuryShop.itemKeys[i]) + LuxuryShop.itemLabels[i]));
                    hasOwnedItems = true;
                }
            }
            if (items.size() < 3) {
                // The list is left empty, with no placeholders, only when it has no owned items,
                // the network is available and ads are not removed.
                if (items.size() == 0 && (GamePreferences.isNetworkAvailable(activity) && !GamePreferences.isAdsRemoved())) {
                    // leave the list empty
                } else {
                    for (int j = items.size(); j < 3; j++) {
                        // Placeholders carry price 0, which the adapter uses to draw a disabled
                        // row showing NO ITEM.
                        items.add(new ShopItem("", "", 0, R.drawable.img_no_item, "NO ITEM"));
                        hasOwnedItems = true;
                    }
                }
            }
        }
    }

    private void setupView(long amount) {

        // Steps run in order: create the dialog, size every view, fill texts and images by the
        // sign of amount, load rows, wire buttons and the list, refresh, then show.
        soundPlayer = SoundManager.getInstance(context);
        LinearLayout.LayoutParams linParam;
/*
 * dialog initialization
 * */
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_youwinscreen);
        // Not cancelable, so the back key and outside taps do not close the popup; closing is left
        // to the close button and the image buttons.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        setFullScreen();
/*
 * main background
 * */
        int mainHeight = scaleSize(350);
        // Width keeps the 608:350 design ratio: a scaled height of 700 gives a width of 1216.
        int mainWidth = 608 * mainHeight / 350;

        FrameLayout.LayoutParams fLayParms = (FrameLayout.LayoutParams) dialog.findViewById(R.id.MainBackground).getLayoutParams();
        fLayParms.width = mainWidth;
        fLayParms.height = mainHeight;
/*
 * Title
 * */
        int titleTextSize = scaleSize(30);
        FrameLayout.LayoutParams fLayParms2 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.tvTitle).getLayoutParams();
        // Margins are design offsets scaled by the same factor as the title size, for example 50 *
        // 90 / 30 = 150 when the title scales to 90.
        fLayParms2.leftMargin = 50 * titleTextSize / 30;
        fLayParms2.topMargin = 17 * titleTextSize / 30;
        ((TextView) dialog.findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(30));
        ((TextView) dialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().fontTitle);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setAllCaps(true);
/*
 * Three Buttons
 * */
        int btnHolderSize = scaleSize(245);
        FrameLayout.LayoutParams fLayParms3 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.linContent).getLayoutParams();
        // The button row keeps its 450:245 design proportions, and its margins are scaled by the
        // same factor.
        fLayParms3.leftMargin = 25 * btnHolderSize / 245;
        fLayParms3.bottomMargin = 38 * btnHolderSize / 245;
        fLayParms3.width = 450 * btnHolderSize / 245;
        fLayParms3.height = btnHolderSize;

        linParam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.linText).getLayoutParams();
        linParam.topMargin = scaleSize(4);

        fLayParms3 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.txtTop).getLayoutParams();
        fLayParms3.topMargin = scaleSize(3);

        styleText(13, (TextView) dialog.findViewById(R.id.txttop));
        styleText(13, (TextView) dialog.findViewById(R.id.txttop1));
        styleText(13, (TextView) dialog.findViewById(R.id.txtTop));

        int coinSize = scaleSize(12);
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.img_coin).getLayoutParams();
        lParams.rightMargin = 2 * coinSize / 12;
        lParams.height = coinSize;
        lParams.width = coinSize;


        int eachButtonHeight = scaleSize(65);
        // Each image button keeps 135:65 proportions. The first two get a 10-unit gap on their
        // right, and the last button gets none.
        int eachButtonWidth = 135 * eachButtonHeight / 65;


        LinearLayout.LayoutParams lParam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.img_buycoin).getLayoutParams();
        lParam.width = eachButtonWidth;
        lParam.rightMargin = 10 * eachButtonHeight / 65;
        lParam.height = eachButtonHeight;

        lParam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.img_freecoin).getLayoutParams();
        lParam.width = eachButtonWidth;
        lParam.rightMargin = 10 * eachButtonHeight / 65;
        lParam.height = eachButtonHeight;

        lParam = (LinearLayout.LayoutParams) dialog.findViewById(R.id.img_spin).getLayoutParams();
        lParam.width = eachButtonWidth;
        lParam.height = eachButtonHeight;

        int lSize = scaleSize(141);
        FrameLayout.LayoutParams fParams2 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmCollection).getLayoutParams();
        // The list frame keeps 380:141 proportions.
        fParams2.width = 380 * lSize / 141;
        fParams2.height = lSize;

        lSize = scaleSize(44);
        fParams2 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnPreviousitem).getLayoutParams();
        // Each arrow is 20:44 with a 7-unit outer margin; the close button below uses 35:44.
        fParams2.width = 20 * lSize / 44;
        fParams2.leftMargin = 7 * lSize / 44;
        fParams2.height = lSize;

        lSize = scaleSize(44);
        fParams2 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnNextitem).getLayoutParams();
        fParams2.width = 20 * lSize / 44;
        fParams2.rightMargin = 7 * lSize / 44;
        fParams2.height = lSize;

        lSize = scaleSize(44);
        fParams2 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnClose).getLayoutParams();
        fParams2.width = 35 * lSize / 44;
        fParams2.height = lSize;
        fParams2.topMargin = 35 * lSize / 44;
        fParams2.rightMargin = 2 * lSize / 44;

        lSize = scaleSize(100);
        fParams2 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.nativAd).getLayoutParams();
        fParams2.height = lSize;
        // The native ad slot keeps 250:100 proportions, with a top margin of 5 units.
        fParams2.width = 250 * lSize / 100;
        fParams2.topMargin = 5 * lSize / 100;

        // A loss shows the absolute value with a leading minus, so -2500 shows as a minus sign
        // followed by the formatted 2500. Zero hides the amount line and the coin icon.
        if (amount > 0) {
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(R.string.title_congrats);
            ((TextView) dialog.findViewById(R.id.txttop)).setText("YOU WON ");
            ((TextView) dialog.findViewById(R.id.txttop1)).setText(GameUtils.formatAmount(amount, false) + " COINS IN YOUR LAST GAME");
        } else if (amount < 0) {
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(R.string.title_oops);
            ((TextView) dialog.findViewById(R.id.txttop)).setText("YOU LOSS  ");
            ((TextView) dialog.findViewById(R.id.txttop1)).setText("-" + GameUtils.formatAmount(Math.abs(amount), false) + "  COINS IN YOUR LAST GAME");

        } else if (amount == 0) {
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(R.string.title_out_of_coins);
            dialog.findViewById(R.id.txttop1).setVisibility(View.GONE);
            dialog.findViewById(R.id.img_coin).setVisibility(View.GONE);
        }

        // The images must match the touch listener, which also branches on coinAmount > 0: a win
        // shows the three mini games, and any other result shows the buy, free-coin and spin
        // images.
        if (amount > 0) {
            ((ImageView) dialog.findViewById(R.id.img_buycoin)).setImageResource(R.drawable.gif_hilo);
            ((ImageView) dialog.findViewById(R.id.img_freecoin)).setImageResource(R.drawable.gif_scratch);
            ((ImageView) dialog.findViewById(R.id.img_spin)).setImageResource(R.drawable.gif_up_down);
        } else {
            ((ImageView) dialog.findViewById(R.id.img_buycoin)).setImageResource(R.drawable.gif_buy_coin);
            ((ImageView) dialog.findViewById(R.id.img_freecoin)).setImageResource(R.drawable.gif_free_coin);
            ((ImageView) dialog.findViewById(R.id.img_spin)).setImageResource(R.drawable.gif_spin);
        }

        // Rows are loaded here because the decoration check below depends on their count; refresh
        // loads them again afterwards.
        loadItems();
        dialog.findViewById(R.id.img_buycoin).setOnTouchListener(touchListener);
        dialog.findViewById(R.id.img_freecoin).setOnTouchListener(touchListener);
        dialog.findViewById(R.id.img_spin).setOnTouchListener(touchListener);


        // Shared smooth scroller that aligns its target row with the start edge; each arrow press
        // reuses it.
        scroller = new LinearSmoothScroller(context) {
            @Override
            protected int getHorizontalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView = dialog.findViewById(R.id.listItem);
        // The snap helper settles flings on a row and also supplies the snapped view that the
        // decoration reads.
        final LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The decoration is registered only when the list starts with more than 3 rows. On every
        // draw it stores in currentPosition the layout position of the view that snapHelper.findSnapView
        // returns, and the arrow buttons step from that value.
        if (items.size() > 3) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                    super.onDraw(c, parent, state);

                    View childAt = snapHelper.findSnapView(layoutManager);
                    int layoutPosition = layoutManager.getPosition(childAt);
                    Log.d("TAG", "onDraw: POSITION" + layoutPosition);
                    currentPosition = layoutPosition;
                }
            });
        }

        dialog.findViewById(R.id.btnPreviousitem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow steps 4 rows back from the snapped row, clamped at 0: from row 5
                // it goes to 1, and from row 2 to 0.
                if ((currentPosition - 4) < 0) {
                    scrollToPosition(0);
                } else {
                    scrollToPosition(currentPosition - 4);
                }
            }
        });

        dialog.findViewById(R.id.btnNextitem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forward arrow steps 4 rows ahead, so from row 5 it targets row 9.
                scrollToPosition(currentPosition + 4);
            }
        });
        // refresh runs after the adapter is attached, so its notifyDataSetChanged reaches the
        // list; it also sets ad and arrow visibility from the row count.
        refresh();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The native ad is released only if one finished loading and the helper still
                // exists.
                if (adLoaded && GamePreferences.googleHelper != null) {
                    GamePreferences.googleHelper.destroyNativeAd();
                }
            }
        });

/*
 * showing dialog
 * */
        if (!activity.isFinishing() && !dialog.isShowing()) {
            // Skipped entirely if the activity is finishing. The window is shown non-focusable so
            // it takes no focus before the activity's system UI flags are copied onto it, and then
            // it is made focusable again; this keeps the activity's fullscreen state while the
            // popup is up.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            activity.overridePendingTransition(R.anim.outdown, 0);
        }
    }

    /**
     * Starts the given screen with gameId under MINI_GAME_EXTRA. The touch listener passes 0 for
     * the buy-coin button, 1 for free coin and 2 for spin.
     */
    void startGameActivity(Class<?> gameActivity, int gameId) {
        Intent intent = new Intent(activity, gameActivity);
        intent.putExtra(GameUtils.MINI_GAME_EXTRA, gameId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
    }

    /**
     * Attaches the close button's handler and returns this for chaining. A tap within 1000 ms of
     * any accepted tap is ignored. Otherwise the dialog is dismissed if it is showing and the
     * activity is alive, and cb runs when not null even if no dismiss happened.
     */
    public WinLoseDialog setOnCloseListener(final Callback cb) {
        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (!activity.isFinishing() && dialog.isShowing())
                    dialog.dismiss();
                if (cb != null)
                    cb.invoke();
            }
        });
        return this;
    }

    /**
     * size is a design size. The text size is set in pixels from scaleSize, so it follows the
     * screen scale and not the system font scale.
     */
    public void styleText(int size, TextView view) {
        size = scaleSize(size);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        view.setTypeface(GamePreferences.getInstance().fontNormal);
        view.setAllCaps(true);

    }

    /**
     * Asks the shared helper to fill the nativAd container. refresh calls this each time the list
     * has fewer than 3 rows, including after a purchase or sale.
     */
    void loadNativeAd() {
        GamePreferences.getGoogleHelper().showSmallNativeAd(activity, (ViewGroup) dialog.findViewById(R.id.nativAd), new AdCallback() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                super.onNativeAdLoaded(nativeAd);
                Log.d("TAG", "showNativeAd:   --->     onAdLoaded ");
                // Set from the load callback, so a dismiss before loading skips destroyNativeAd.
                adLoaded = true;


            }

        });
    }

    /**
     * One list row. A placeholder has an empty key and name, price 0 and the text NO ITEM.
     */
    private class ShopItem {
        String key;
        String name;
        long amount;
        int iconRes;
        String statusText;

        public ShopItem(String key, String name, long amount, int iconRes, String statusText) {

            this.key = key;
            this.name = name;
            this.amount = amount;
            this.iconRes = iconRes;
            this.statusText = statusText;
        }

        public long getAmount() {
            return amount;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getStatusText() {
            return statusText;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * Binds rows from the outer items field and resizes each row's views on every bind, because
     * sizes come from scaleSize and not from the layout.
     */
    public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ItemViewHolder> {
        FrameLayout.LayoutParams fParams;
        LinearLayout.LayoutParams lParams;
        ConstraintLayout.LayoutParams lParams1;
        int scale;

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final CollectionAdapter.ItemViewHolder holder, final int position) {

            final ShopItem item = items.get(position);
            holder.iconView.setImageResource(items.get(position).getIconRes());
            // Java's DecimalFormat uses only the last grouping interval, so this pattern groups by
            // threes: 1234567 shows as 1,234,567.
            holder.amountText.setText(new DecimalFormat("#,##,##,###").format(items.get(position).getAmount()));
            // %02d pads to at least two digits: 5 shows as 05 and 123 as 123.
            holder.quantityText.setText(String.format("%02d", GamePreferences.getItemQuantity(items.get(position).getKey())));
            holder.nameText.setText(items.get(position).getName());
            holder.buyButton.setText(isBuying ? "buy" : "sell");

            // The row frame keeps 105:140 proportions with 10-unit side margins.
            scale = scaleSize(140);
            fParams = (FrameLayout.LayoutParams) holder.frameLayout.getLayoutParams();
            fParams.width = 105 * scale / 140;
            fParams.rightMargin = fParams.leftMargin = 10 * scale / 140;
            fParams.height = scale;

            scale = scaleSize(108);
            lParams = (LinearLayout.LayoutParams) holder.containerLayout.getLayoutParams();
            lParams.width = 92 * scale / 108;
            fParams.bottomMargin = 5 * scale / 108;
            lParams.height = scale;

            scale = scaleSize(12);
            lParams1 = (ConstraintLayout.LayoutParams) holder.coinIcon.getLayoutParams();
            lParams1.width = lParams1.height = scale;

            lParams1 = (ConstraintLayout.LayoutParams) holder.amountText.getLayoutParams();
            lParams1.width = scaleSize(55);

            styleText(10, holder.amountText);

            scale = scaleSize(40);
            lParams1 = (ConstraintLayout.LayoutParams) holder.iconView.getLayoutParams();
            lParams1.width = 60 * scale / 40;
            lParams1.height = scale;

            scale = scaleSize(18);
            lParams1 = (ConstraintLayout.LayoutParams) holder.quantityText.getLayoutParams();
            lParams1.width = lParams1.height = scale;
            // The height stays at the square size set just above, and the width then widens to
            // 22:18.
            lParams1.width = 22 * scale / 18;

            styleText(13, holder.quantityText);

            scale = scaleSize(20);
            lParams1 = (ConstraintLayout.LayoutParams) holder.nameText.getLayoutParams();
            lParams1.width = lParams1.height = scale;
            lParams1.width = 54 * scale / 20;

            styleText(10, holder.nameText);

            scale = scaleSize(22);
            lParams = (LinearLayout.LayoutParams) holder.buyButton.getLayoutParams();
            lParams.width = 58 * scale / 22;
            lParams.height = scale;
            holder.buyButton.setPadding(0, 0, 0, scaleSize(1));
            styleText(12, holder.buyButton);

            // A live row gets a debounced click that opens the confirmation; item and position are
            // captured when the row is bound.
            if (hasOwnedItems) {
                holder.buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000)
                            return;
                        lastClickTime = SystemClock.elapsedRealtime();
                        soundPlayer.playSound(SoundManager.buttonClickSound);
                        confirmTransaction(item, position, GamePreferences.getItemQuantity(items.get(position).getKey()) > 0);
                    }
                });

                // A placeholder row (price 0) is disabled after its listener is set. The order
                // matters because setOnClickListener makes the view clickable again, so
                // setClickable(false) has to come after it.
                if (item.getAmount() == 0) {
                    holder.amountText.setText("");
                    holder.buyButton.setClickable(false);
                    holder.buyButton.setBackgroundResource(R.drawable.btn_buy_disable);
                    holder.buyButton.setText("");
                    holder.coinIcon.setVisibility(View.GONE);
                    holder.nameText.setText(items.get(position).getStatusText());
                }
            } else {
                // With no owned rows, each bound row is drawn disabled, and the top text is shown
                // with extra side padding.
                dialog.findViewById(R.id.txtTop).setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams lParamss2 = (FrameLayout.LayoutParams) dialog.findViewById(R.id.txtTop).getLayoutParams();
                lParamss2.topMargin = scaleSize(5);
                styleText(13, (TextView) dialog.findViewById(R.id.txtTop));
                ((TextView) dialog.findViewById(R.id.txtTop)).setPadding(scaleSize(5), 0, scaleSize(5), 0);
                holder.amountText.setText("");
                holder.buyButton.setClickable(false);
                holder.buyButton.setBackgroundResource(R.drawable.btn_buy_disable);
                holder.buyButton.setText("");
                holder.coinIcon.setVisibility(View.GONE);
                holder.nameText.setText(items.get(position).getStatusText());
            }

        }

        @Override
        public CollectionAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView adds the view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection_winlose, parent, false);
            return new ItemViewHolder(itemView);
        }


        /**
         * Looks up each row's views once per holder, so binding needs no further lookups.
         * frameLayout holds frmMain and containerLayout holds frmSellBuy, whose params
         * onBindViewHolder resizes.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView amountText;
            ImageView iconView, coinIcon;
            LinearLayout frameLayout;

            ConstraintLayout containerLayout;
            TextView quantityText;

            TextView nameText;
            TextView buyButton;

            public ItemViewHolder(View itemView) {
                super(itemView);
                amountText = itemView.findViewById(R.id.tvamt);
                iconView = itemView.findViewById(R.id.imgItem);
                containerLayout = itemView.findViewById(R.id.frmSellBuy);
                frameLayout = itemView.findViewById(R.id.frmMain);
                quantityText = itemView.findViewById(R.id.tvQty);
                nameText = itemView.findViewById(R.id.tvName);
                buyButton = itemView.findViewById(R.id.btnBuy);
                coinIcon = itemView.findViewById(R.id.imgCoin);
            }


        }
    }
}
