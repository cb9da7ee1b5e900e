/*
 * Hosts a mini-game hub: a horizontal carousel of three game cards, a play button, coin and
 * diamond counters, and the panels of three games that slide in over the carousel. An item
 * decoration reads the snapped carousel position on each redraw and stores it in currentGame,
 * which checks the matching page dot and sets the play text. Play compares the diamond count with
 * the game's cost and either opens a store screen or swaps the carousel for the chosen game's
 * panel with paired slide animations. Close runs the reverse swap, scrolls back to that game's
 * card and calls onResume to refresh the counters, or finishes when no game panel is open. A
 * shared returningFromStore flag, set when the up-down game opens, can make onResume offer a
 * rewarded-ad dialog that adds 100 to the balance when its countdown ends.
 */
package com.dorlario.twentynine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;

import utility.GameUtils;
import utility.GamePreferences;
import utility.SoundManager;

public class MiniGame extends BaseActivity implements View.OnClickListener {

    /**
     * The three game helpers are created in onCreate, each with this activity. Here they are
     * driven through initGame and saveState, resetGame, and startRound as their panels open or
     * close.
     */
    CardGuessGame upDownHelper;
    HiLowGame hiLoHelper;
    ScratchGameController scratchHelper;
    RecyclerView recyclerView;
    /**
     * Index of the selected game, also used as the carousel position and the page-dot index. The
     * three ids below must stay 0, 1 and 2, in the order of the card drawables in layoutViews. It
     * starts at 1, is overwritten from the launch intent in onCreate, and is reset by the item
     * decoration on each redraw.
     */
    int currentGame = 1;
    int hiLoGameId = 0;
    int scratchGameId = 1;
    int upDownGameId = 2;

    /**
     * Fills four title TextViews for a game id and writes an empty string into each slot the game
     * does not use, so no text from the previous game remains. Any id that matches none of the
     * three, such as the -1 passed when returning to the carousel, shows the mini-games title in
     * slot two only.
     */
    private void setTitles(int gameID) {

        if (gameID == hiLoGameId) {
            ((TextView) findViewById(R.id.iv_title2)).setText(R.string.Title_hilo);

            ((TextView) findViewById(R.id.iv_title1)).setText("");
            ((TextView) findViewById(R.id.iv_title4)).setText("");
            ((TextView) findViewById(R.id.iv_title3)).setText("");

        } else if (gameID == scratchGameId) {
            ((TextView) findViewById(R.id.iv_title2)).setText(R.string.Title_scratch);
            ((TextView) findViewById(R.id.iv_title3)).setText(R.string.Title_andS);
            ((TextView) findViewById(R.id.iv_title4)).setText(R.string.Title_win);

            ((TextView) findViewById(R.id.iv_title1)).setText("");
        } else if (gameID == upDownGameId) {
            ((TextView) findViewById(R.id.iv_title1)).setText(R.string.Title_7);
            ((TextView) findViewById(R.id.iv_title2)).setText(R.string.Title_up);
            ((TextView) findViewById(R.id.iv_title3)).setText(R.string.Title_slash);
            ((TextView) findViewById(R.id.iv_title4)).setText(R.string.Title_down);

        } else {
            ((TextView) findViewById(R.id.iv_title2)).setText(R.string.Title_MInigames);

            ((TextView) findViewById(R.id.iv_title1)).setText("");
            ((TextView) findViewById(R.id.iv_title4)).setText("");
            ((TextView) findViewById(R.id.iv_title3)).setText("");

        }

    }

    /**
     * Sizes views in code. Each block takes a scaled height from scaleByHeight and derives width
     * and margins from fixed ratios, using integer division. Example: if scaleByHeight(39) gave
     * 78, the play frame would be 78 by 260 (78*130/39) with a bottom margin of 10 (78*5/39). It
     * also builds the carousel and assigns recyclerView, which the arrow handlers read, so it must
     * run after setContentView.
     */
    private void layoutViews() {


        int h = scaleByHeight(39);
        int w = h * 130 / 39;
        int bm = h * 5 / 39;

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) findViewById(R.id.frm_playNow).getLayoutParams();
        lp.height = h;
        lp.width = w;
        lp.bottomMargin = bm;

        applyTextStyle((TextView) findViewById(R.id.txtPlay), 17);
        h = scaleByHeight(26);
        w = h * 25 / 26;
        // The diamond icon's right margin is 11/26 of its height and its bottom margin 1/26; any
        // height under 26 makes that bottom margin round down to 0.
        int im = h * 11 / 26;
        bm = h * 1 / 26;
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) findViewById(R.id.imgDiam).getLayoutParams();
        ll.height = h;
        ll.width = w;
        ll.rightMargin = im;
        ll.bottomMargin = bm;

        h = scaleByHeight(37);
        w = h * 120 / 37;
        bm = h * 5 / 37;
        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) findViewById(R.id.tvCoin).getLayoutParams();
        fl.height = h;
        fl.width = w;
        // The same derived value sets both the top and left margins of the coin counter.
        fl.topMargin = fl.leftMargin = bm;
        findViewById(R.id.tvCoin).setPadding(scaleByHeight(28), 0, scaleByHeight(30), scaleByHeight(3));
        applyTextStyle((TextView) findViewById(R.id.tvCoin), 16);

        h = scaleByHeight(34);
        w = h * 120 / 34;
        im = h * 5 / 34;
        // The diamond counter uses a left margin of 5/34 and a top margin of 41/34 of its height.
        // Example: a height of 68 gives width 240, left margin 10 and top margin 82.
        bm = h * 41 / 34;
        fl = (FrameLayout.LayoutParams) findViewById(R.id.tvDiam).getLayoutParams();
        fl.height = h;
        fl.width = w;
        fl.leftMargin = im;
        fl.topMargin = bm;
        findViewById(R.id.tvDiam).setPadding(scaleByHeight(28), 0, scaleByHeight(30), 0);
        applyTextStyle((TextView) findViewById(R.id.tvDiam), 16);

        h = scaleByHeight(46);
        w = h * 45 / 46;
        fl = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        fl.height = h;
        fl.width = w;

        h = scaleByHeight(40);
        // The title row's top margin is a quarter of scaleByHeight(40).
        bm = (h * 10) / 40;
        fl = (FrameLayout.LayoutParams) findViewById(R.id.linTitle).getLayoutParams();
        fl.topMargin = bm;


        // Unlike the other sizes here, the title size 35 is passed to the style helpers unscaled.
        // Slots two and four use applyTitleStyle; slots one and three use applyTextStyle.
        h = 35;
        applyTextStyle((TextView) findViewById(R.id.iv_title1), h);
        applyTitleStyle((TextView) findViewById(R.id.iv_title2), h);
        applyTextStyle((TextView) findViewById(R.id.iv_title3), h);
        applyTitleStyle((TextView) findViewById(R.id.iv_title4), h);

        h = scaleByHeight(33);
        w = h * 23 / 33;
        lp = (ConstraintLayout.LayoutParams) findViewById(R.id.arrowLeft).getLayoutParams();
        lp.height = h;
        lp.width = w;

        h = scaleByHeight(33);
        w = h * 23 / 33;
        lp = (ConstraintLayout.LayoutParams) findViewById(R.id.arrowRight).getLayoutParams();
        lp.height = h;
        lp.width = w;


        // The ad frame always takes this device's banner height in pixels, whether or not ads are
        // removed.
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) findViewById(R.id.frm_AdView).getLayoutParams();
        flp.height = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        // The adView slot is given banner height only while isAdsRemoved() is false; otherwise
        // it keeps its layout height.
        if (!GamePreferences.isAdsRemoved()) {
            LinearLayout.LayoutParams ll1 = (LinearLayout.LayoutParams) findViewById(R.id.adView).getLayoutParams();
            ll1.height = AdSize.BANNER.getHeightInPixels(getApplicationContext());
        }


        // The dots are made non-clickable, so only the carousel changes which dot is checked. Each
        // dot's tag holds its index.
        RadioButton[] dots = new RadioButton[3];
        // Card images in page order. Positions 0, 1 and 2 must match hiLoGameId, scratchGameId and
        // upDownGameId, because the snapped position becomes currentGame directly.
        int[] arr = new int[]{R.drawable.btn_hi_low, R.drawable.btn_scratch_win, R.drawable.btn_up_down};

        dots[0] = (RadioButton) findViewById(R.id.dot0);
        dots[1] = (RadioButton) findViewById(R.id.dot1);
        dots[2] = (RadioButton) findViewById(R.id.dot2);
        // Dots are sized by width, not by height like the other views here.
        int DOTS = scaleByWidth(20);
        for (int i = 0; i < 3; i++) {

            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) dots[i].getLayoutParams();

            llp.height = DOTS;
            llp.width = DOTS;
            llp.rightMargin = scaleByWidth(7);
            dots[i].setTag(i);
            dots[i].setClickable(false);
        }

        ArrayList<Integer> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            items.add(arr[i]);
        }
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // LinearSnapHelper settles scrolling with one card at the center, and the decoration below
        // reads that card back as the current page. The custom layout manager scales cards by
        // their distance from the center.
        final RecyclerView.LayoutManager layoutManager = new CenterZoomLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        final MiniGameAdapter adapter = new MiniGameAdapter(items);
        final LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnFlingListener(snapHelper);
        recyclerView.setAdapter(adapter);

        // keeps the page dots and the play button in step with the snapped page
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // onDraw runs on every redraw, including each frame of a scroll. So currentGame,
                // the checked dot, the diamond icon and the play text follow the card nearest the
                // center even mid-scroll, not only once scrolling stops. The position indexes dots
                // directly, which relies on the adapter holding exactly three items.
                View centerView = snapHelper.findSnapView(layoutManager);
                int pos = layoutManager.getPosition(centerView);
                dots[pos].setChecked(true);
                currentGame = pos;
                showGame(pos);

            }
        });
        // Posted so it runs after the first layout. The carousel always scrolls to the middle
        // card, even when onCreate opened a game panel from the intent's id.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollToPage(1);
            }
        });
    }


    /**
     * Adapter over drawable resource ids; each item is one image, and item positions are the game
     * ids.
     */
    public class MiniGameAdapter extends RecyclerView.Adapter<MiniGameAdapter.ItemViewHolder> {

        ArrayList<Integer> items;

        MiniGameAdapter(ArrayList<Integer> items) {
            this.items = items;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_minigame,
                    parent, false));
        }


        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Each card is 319/149 as wide as it is tall. The first and last cards get an outer
            // margin of half the width left beside one card, so they too can snap to the screen's
            // center; inner sides get scaleByHeight(20). Example: a screenWidth of 1080 and a card
            // width of 640 give an outer margin of 220. A card wider than screenWidth gives a
            // negative margin.
            int h = scaleByHeight(149);
            int w = h * 319 / 149;
            LinearLayout.LayoutParams frp = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
            frp.height = h;
            frp.width = w;
            // screenWidth is read right after this refresh, on every bind.
            GameUtils.updateScreenMetrics();
            int remaining = (GameUtils.screenWidth - w) / 2;
            if (position == 0) {
                frp.leftMargin = remaining;
                frp.rightMargin = scaleByHeight(20);
            } else if (position == items.size() - 1) {
                frp.rightMargin = remaining;
                frp.leftMargin = scaleByHeight(20);
            } else {
                frp.rightMargin = scaleByHeight(20);
                frp.leftMargin = scaleByHeight(20);
            }

            holder.image.setImageResource(items.get(position));
        }

        @Override
        public int getItemCount() {

            return items.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            ItemViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.itemBtn);
            }
        }


    }

    /**
     * Layout manager that shrinks each child the farther its center is from the middle of the
     * list. It reapplies the scale after every layout pass and every scroll step on its own axis.
     */
    protected class CenterZoomLayoutManager extends LinearLayoutManager {
        /**
         * falloffRatio is the fraction of the half-size over which shrinking happens, and
         * shrinkAmount is the most a child shrinks; together they keep scales between 1.0 and
         * 0.85.
         */
        private final float falloffRatio = 0.9f;
        private final float shrinkAmount = 0.15f;

        public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }


        /**
         * The scale falls linearly from 1.0 at mid to 0.85 at distance d0, and stays 0.85 beyond
         * that. Example: if getWidth() is 1000, then mid is 500 and d0 is 450. A child with cMid 725 is
         * 225 away, giving 1 - 0.15 * 225 / 450 = 0.925.
         */
        private void scaleHorizontalChildren() {
            float mid = getWidth() / 2.0f;
            float d0 = mid * falloffRatio;
            final float s0 = 1.0f;
            final float s1 = 1.0f - shrinkAmount;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                float cMid = (getDecoratedRight(child) + getDecoratedLeft(child)) / 2.0f;
                float distance = Math.min(d0, Math.abs(mid - cMid));

                float scale = s0 + (s1 - s0) * (distance - 0) / (d0 - 0);

                child.setScaleX(scale);
                child.setScaleY(scale);
            }
        }

        /**
         * Chooses the axis from the current orientation; the carousel here is built horizontal.
         */
        private void scaleChildren() {
            int orientation = getOrientation();
            if (orientation == RecyclerView.VERTICAL) {
                scaleVerticalChildren();
            } else if (orientation == RecyclerView.HORIZONTAL) {
                scaleHorizontalChildren();
            }

        }

        /**
         * Same falloff as the horizontal case, measured along the other axis from half of getHeight().
         */
        private void scaleVerticalChildren() {
            float mid = getHeight() / 2.0f;
            float d0 = mid * falloffRatio;
            final float s0 = 1.0f;
            final float s1 = 1.0f - shrinkAmount;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                float cMid = (getDecoratedBottom(child) + getDecoratedTop(child)) / 2.0f;
                float distance = Math.min(d0, Math.abs(mid - cMid));
                float scale = s0 + (s1 - s0) * (distance - 0) / (d0 - 0);

                child.setScaleX(scale);
                child.setScaleY(scale);
            }
        }

        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            // Scaling here covers the first layout and any later re-layout, so cards are sized
            // before any scroll happens.
            super.onLayoutCompleted(state);
            scaleChildren();
        }

        @Override
        public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Scrolls through the base class, then rescales using the new child positions. On a
            // vertical layout it consumes nothing and returns 0, so no horizontal scroll takes
            // place.
            if (getOrientation() == RecyclerView.HORIZONTAL) {
                int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
                scaleHorizontalChildren();
                return scrolled;
            }
            return 0;
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Vertical twin of the horizontal scroll hook, rescaling along the vertical axis.
            if (getOrientation() == RecyclerView.VERTICAL) {
                int scrolled = super.scrollVerticallyBy(dy, recycler, state);
                scaleVerticalChildren();
                return scrolled;
            }
            return 0;
        }

    }

    /**
     * Banner visibility goes through the shared googleHelper with this activity;
     * onWindowFocusChanged calls this and hideBanner as a pair.
     */
    private void showBanner() {
        GamePreferences.googleHelper.updateBanner(true, this);
    }

    /**
     * Finishes first, then replaces the transition with no enter animation and a fade-out exit.
     */
    private void closeScreen() {
        finish();
        this.overridePendingTransition(0, R.anim.fadeout);
    }

    /**
     * Offers a rewarded ad only when the helper reports one ready, the network is available, ads
     * are not removed and the activity is not finishing. The positive button cannot be clicked: a
     * four-second countdown labels it and then starts the ad. The only user choice is the negative
     * button, and the dialog cannot be cancelled any other way.
     */
    private void showWatchAdDialog() {
        if (GamePreferences.getGoogleHelper().isRewardedReady() && GamePreferences.isNetworkAvailable(this)) {


            if (!GamePreferences.isAdsRemoved()) {
                final AlertDialog diagBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog))
                        .setTitle(getResources().getString(R.string.hsWatchAD))
                        .setCancelable(false)
                        .setMessage(getResources().getString(R.string.hsWatchadtoget))
                        .setIcon(R.drawable.icn_ad_intertitial)
                        .setPositiveButton(getResources().getString(R.string.hs_TextYES), null)
                        .setNegativeButton(getResources().getString(R.string.hs_NoThanks), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Taps within 700 ms of the last recorded click are ignored.
                                // lastClickTime is the same field that onClick checks with its 600
                                // ms window.
                                if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                                    return;
                                }
                                lastClickTime = SystemClock.elapsedRealtime();
                                playSoundEffect(SoundManager.buttonClickSound);
                                dialog.dismiss();
                            }
                        }).create();

                diagBuilder.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        final DialogInterface dialog = dialogInterface;
                        // When the dialog shows, both buttons are greyed and the positive one is
                        // made unclickable.
                        final Button allocation = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                        allocation.setClickable(false);
                        allocation.setTextColor(Color.parseColor("#A3A3A3"));
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#A3A3A3"));
                        // Cleared on every show, so the check in onFinish only sees an
                        // interruption flagged after this point.
                        GameUtils.adDialogInterrupted = false;

                        // Runs for 4000 ms with 1000 ms ticks. Each tick shows the whole seconds
                        // left as two digits after a space: about 2900 ms left gives 2, so the
                        // text ends in " 02".
                        new CountDownTimer(1000 * 4, 1000) {

                            public void onTick(long millisUntilFinished) {
                                String secondsLeft = " %02d";
                                int seconds = (int) (millisUntilFinished / 1000 % 60);
                                allocation.setText(getResources().getString(R.string.hs_AdStart) + String.format(secondsLeft, seconds));

                            }

                            public void onFinish() {
                                // If the dialog was already dismissed through the negative button,
                                // the countdown ends without an ad.
                                if (((AlertDialog) dialog).isShowing()) {
                                    dialog.dismiss();

                                    // The ad is skipped when the dialog was flagged as interrupted
                                    // or an ad is already showing.
                                    if (!GameUtils.adDialogInterrupted && !GameUtils.adShowing) {
                                        GamePreferences.getGoogleHelper().showRewardedAd(new CyreNo.AdCallback() {


                                            @Override
                                            public void onRewardEarned() {
                                                super.onRewardEarned();
                                                // The reward work runs through runOnUiThread because
                                                // it touches views. It adds 100 to the stored
                                                // balance and shows the new total in tvCoin.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        playSoundEffect(SoundManager.coinCollectionSound);
                                                        GamePreferences.setBalance(GamePreferences.getBalance() + 100);
                                                        ((TextView) findViewById(R.id.tvCoin)).setText(GameUtils.formatAmount(GamePreferences.getBalance(), false));
                                                    }
                                                });
                                            }
                                        });


                                    }
                                }
                            }
                        }.start();
                    }
                });

                // The window is marked not focusable before show, and the activity's system UI
                // visibility is copied onto the dialog's decor view. This way, showing the dialog
                // does not undo the immersive flags set in onWindowFocusChanged. Clearing the flag
                // afterwards lets the dialog take focus again.
                if (!this.isFinishing() && !diagBuilder.isShowing()) {
                    diagBuilder.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                    diagBuilder.show();

                    diagBuilder.getWindow().getDecorView()
                            .setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                    diagBuilder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    overridePendingTransition(R.anim.in_updownanim, 0);
                }
            }
        }
    }


    /**
     * Counterpart of showBanner, called whenever the window loses focus.
     */
    private void hideBanner() {
        GamePreferences.googleHelper.updateBanner(false, this);
    }

    /**
     * Hides the diamond icon beside the play text for the up-down card (position 2) and shows it
     * for the others, then sets the play text. updatePlayButton may hide the icon again when a
     * hi-lo game is saved.
     */
    private void showGame(int position) {
        if (position == 2) {
            findViewById(R.id.imgDiam).setVisibility(View.GONE);
        } else {
            findViewById(R.id.imgDiam).setVisibility(View.VISIBLE);
        }
        updatePlayButton(position);
    }

    /**
     * The counters, close, play and btn_over go through onClick and its debounce. The arrows have
     * their own listeners with no debounce and move one card from currentGame.
     */
    private void setClickListeners() {
        findViewById(R.id.tvCoin).setOnClickListener(this);
        findViewById(R.id.tvDiam).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.frm_playNow).setOnClickListener(this);
        findViewById(R.id.btn_over).setOnClickListener(this);

        findViewById(R.id.arrowLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSoundEffect(SoundManager.buttonClickSound);
                if (recyclerView.getAdapter() == null) return;
                // Stops at the first card; the carousel does not wrap around.
                if (currentGame - 1 < 0) return;
                recyclerView.smoothScrollToPosition(currentGame - 1);
            }
        });
        findViewById(R.id.arrowRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSoundEffect(SoundManager.buttonClickSound);
                if (recyclerView.getAdapter() == null) return;
                // Stops at the last card: with three items and currentGame 2, 2 + 1 equals the
                // item count.
                if (recyclerView.getAdapter().getItemCount() == currentGame + 1) return;
                recyclerView.smoothScrollToPosition(currentGame + 1);
            }
        });
    }

    /**
     * Reads balance and diamonds from the stored preferences each time, so after onResume it
     * reflects changes made in the store or by the ad reward.
     */
    private void updateCoinsDisplay() {
        ((TextView) findViewById(R.id.tvCoin)).setText(GameUtils.formatAmount(GamePreferences.getBalance(), false));
        ((TextView) findViewById(R.id.tvDiam)).setText(GameUtils.formatAmount(GamePreferences.getDiamonds(), false));
    }


    /**
     * Only starts a smooth scroll; currentGame and the dots change as the decoration sees each new
     * center card.
     */
    private void scrollToPage(int pos) {
        ((RecyclerView) findViewById(R.id.recycler_view)).smoothScrollToPosition(pos);

    }


    /**
     * The parameter shadows the field currentGame. With a saved mini-game state, the hi-lo card
     * reads RESUME and the diamond icon is hidden. The up-down card reads PLAY, and hi-lo without
     * a save or scratch reads "PLAY For 1". It never makes the icon visible again; showGame does
     * that before calling here.
     */
    void updatePlayButton(int currentGame) {

        if (GamePreferences.isMinigamesSaved() && currentGame == hiLoGameId) {
            ((TextView) findViewById(R.id.txtPlay)).setText("RESUME");
            findViewById(R.id.imgDiam).setVisibility(View.GONE);
        } else if (currentGame == upDownGameId) {

            ((TextView) findViewById(R.id.txtPlay)).setText("PLAY");
        } else {
            ((TextView) findViewById(R.id.txtPlay)).setText("PLAY For 1");
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks within 600 ms of the last one are dropped. Close checks the scratch, up-down and
        // hi-lo panels in that order and reverses whichever is visible; if none is visible, it
        // finishes the activity.
        if (SystemClock.elapsedRealtime() - lastClickTime < 600) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        playSoundEffect(SoundManager.buttonClickSound);
        if (v.getId() == R.id.btnClose) {


            if (findViewById(R.id.frmContentScratch).getVisibility() == View.VISIBLE) {
                Animation hideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.intoright);
                findViewById(R.id.frmContentScratch).startAnimation(hideAnim);
                hideAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        findViewById(R.id.frmContentScratch).setVisibility(View.GONE);

                    }
                });
                // The game panel is marked GONE only when its slide-out ends, while the carousel
                // turns visible as its slide-in starts and the titles revert to the mini-games
                // heading.
                setTitles(-1);
                Animation showAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.outfromleft);
                findViewById(R.id.frmContentminiGame).startAnimation(showAnim);
                showAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                        findViewById(R.id.frmContentminiGame).setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Returns the carousel to the scratch card, position 1.
                        scrollToPage(1);
                    }
                });

                // Called directly while the slide-out is still running, to refresh the counters
                // and play text. If returningFromStore is set, it also offers the ad.
                onResume();
            } else if (findViewById(R.id.linContentupDown).getVisibility() == View.VISIBLE) {
                // The flag is set here, and onResume runs only after the panel is GONE. Together
                // these let onResume pass its visibility check and offer the ad once the up-down
                // game is closed.
                HomeScreen.returningFromStore = true;
                Animation hideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.intoright);
                findViewById(R.id.linContentupDown).startAnimation(hideAnim);
                hideAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        findViewById(R.id.linContentupDown).setVisibility(View.GONE);
                        onResume();


                    }
                });
                setTitles(-1);
                Animation showAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.outfromleft);
                findViewById(R.id.frmContentminiGame).startAnimation(showAnim);
                showAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                        findViewById(R.id.frmContentminiGame).setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Centers the up-down card, position 2.
                        scrollToPage(2);
                    }
                });
            } else if (findViewById(R.id.frmContentHilow).getVisibility() == View.VISIBLE) {

                Animation hideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.intoright);
                findViewById(R.id.frmContentHilow).startAnimation(hideAnim);
                hideAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        findViewById(R.id.frmContentHilow).setVisibility(View.GONE);
                        // For hi-lo, the scroll to position 0 waits until its panel has been
                        // hidden.
                        scrollToPage(0);
                    }
                });
                // State is saved before the onResume below re-reads isMinigamesSaved() to set the
                // play text.
                hiLoHelper.saveState();
                setTitles(-1);
                Animation showAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.outfromleft);
                findViewById(R.id.frmContentminiGame).startAnimation(showAnim);
                showAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                        findViewById(R.id.frmContentminiGame).setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });
                onResume();
            } else {
                // No game panel is open, so the activity itself closes.
                closeScreen();
            }

        } else if (v.getId() == R.id.tvDiam) {
            // The diamond counter opens the store with IsCoinsStore false; the coin counter below
            // opens it with true.
            Intent in = new Intent(this, SuperStore.class);
            in.putExtra("IsCoinsStore", false);
            startActivity(in);
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
        } else if (v.getId() == R.id.tvCoin) {
            Intent in = new Intent(this, SuperStore.class);
            in.putExtra("IsCoinsStore", true);
            startActivity(in);
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);

        } else if (v.getId() == R.id.frm_playNow) {

            if (currentGame == hiLoGameId) {
                // Hi-lo opens only when getDiamonds(), the value shown in tvDiam, is
                // at least 1, or when a saved game exists. Otherwise the store is opened instead.
                if (GamePreferences.getDiamonds() < 1 && !GamePreferences.isMinigamesSaved()) {
                    Intent in = new Intent(getApplicationContext(), SuperStore.class);
                    in.putExtra("IsCoinsStore", false);
                    startActivity(in);
                    overridePendingTransition(R.anim.outfromleft, 0);
                } else {

                    // The carousel slides out and is marked GONE when its animation ends. The
                    // hi-lo panel turns visible as its slide-in starts, and initGame runs straight
                    // away, before either animation finishes.
                    Animation hideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.intoright);
                    findViewById(R.id.frmContentminiGame).startAnimation(hideAnim);
                    hideAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            findViewById(R.id.frmContentminiGame).setVisibility(View.GONE);
                        }
                    });
                    setTitles(hiLoGameId);
                    Animation showAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.outfromleft);
                    findViewById(R.id.frmContentHilow).startAnimation(showAnim);
                    showAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            findViewById(R.id.frmContentHilow).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }
                    });
                    hiLoHelper.initGame();
                }
            } else if (currentGame == scratchGameId) {

                // Scratch needs getDiamonds() of at least 1 and has no saved-game
                // exception. Below that, the store opens.
                if (GamePreferences.getDiamonds() >= 1) {
                    // Same swap as hi-lo but into the scratch panel, ending with resetGame.
                    Animation hideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.intoright);
                    findViewById(R.id.frmContentminiGame).startAnimation(hideAnim);
                    hideAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            findViewById(R.id.frmContentminiGame).setVisibility(View.GONE);
                        }
                    });
                    setTitles(scratchGameId);
                    Animation showAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.outfromleft);
                    findViewById(R.id.frmContentScratch).startAnimation(showAnim);
                    showAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            findViewById(R.id.frmContentScratch).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }
                    });
                    scratchHelper.resetGame();
                } else {
                    Intent in = new Intent(getApplicationContext(), SuperStore.class);
                    in.putExtra("IsCoinsStore", false);
                    startActivity(in);
                    overridePendingTransition(R.anim.outfromleft, 0);
                }
            } else if (currentGame == upDownGameId) {
                // Up-down opens with no diamond check. Its panel is made visible at once rather
                // than in onAnimationStart, and startRound begins play.
                Animation hideAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.intoright);
                findViewById(R.id.frmContentminiGame).startAnimation(hideAnim);
                hideAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        findViewById(R.id.frmContentminiGame).setVisibility(View.GONE);

                    }
                });

                setTitles(upDownGameId);
                Animation showAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.outfromleft);
                findViewById(R.id.linContentupDown).startAnimation(showAnim);
                findViewById(R.id.linContentupDown).setVisibility(View.VISIBLE);
                showAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                    }
                });
                upDownHelper.startRound();
            }
        } else if (v == findViewById(R.id.btn_over)) {
            // This branch matches the view object rather than its id. The hi and lo buttons and
            // close are made clickable again, and frm_stover is hidden before the hi-lo panel
            // slides out. Unlike the close path, it neither calls saveState nor scrolls the
            // carousel.
            findViewById(R.id.btnLo).setClickable(true);
            findViewById(R.id.btnHi).setClickable(true);
            findViewById(R.id.btnClose).setClickable(true);
            findViewById(R.id.frm_stover).setVisibility(View.GONE);
            Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.intoright);
            findViewById(R.id.frmContentHilow).startAnimation(hideAnim);
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.frmContentHilow).setVisibility(View.GONE);
                }
            });
            setTitles(-1);
            Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.outfromleft);
            findViewById(R.id.frmContentminiGame).startAnimation(showAnim);
            showAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    findViewById(R.id.frmContentminiGame).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            // Refreshes the counters and the play text after the round has ended.
            onResume();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme styles are applied before super.onCreate and setContentView so the window is built
        // with them. API 26 and up get Transparent11, API 19 and 20 get a translucent fullscreen
        // theme, and other levels keep their theme unchanged.
        if (Build.VERSION.SDK_INT >= 26) {
            getTheme().applyStyle(R.style.Transparent11, true);

        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == 20)
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_game);
        // The helpers are built before the intent's game id is read, because a panel may be opened
        // right away below.
        hiLoHelper = new HiLowGame(this);
        scratchHelper = new ScratchGameController(this);
        upDownHelper = new CardGuessGame(this);


        // When the extra is absent, the default of 1 opens the scratch panel. Ids 0, 1 and 2 skip
        // the carousel and open that game's panel at once. -1 stays on the carousel and becomes 1,
        // and any other value is kept as it is.
        currentGame = getIntent().getIntExtra(GameUtils.MINI_GAME_EXTRA, 1);
        layoutViews();
        setClickListeners();
        if (currentGame == hiLoGameId) {
            findViewById(R.id.frmContentminiGame).setVisibility(View.GONE);
            findViewById(R.id.frmContentHilow).setVisibility(View.VISIBLE);
            setTitles(hiLoGameId);

            hiLoHelper.initGame();

        } else if (currentGame == scratchGameId) {
            findViewById(R.id.frmContentminiGame).setVisibility(View.GONE);
            findViewById(R.id.frmContentScratch).setVisibility(View.VISIBLE);
            setTitles(scratchGameId);
            scratchHelper.resetGame();
        } else if (currentGame == upDownGameId) {
            // The flag is set here so that closing up-down later leads onResume to offer the ad.
            // The onResume that follows creation sees the panel visible and leaves the flag set.
            HomeScreen.returningFromStore = true;
            findViewById(R.id.frmContentminiGame).setVisibility(View.GONE);
            findViewById(R.id.linContentupDown).setVisibility(View.VISIBLE);

            setTitles(upDownGameId);
            upDownHelper.startRound();
        } else if (currentGame == -1) currentGame = 1;
    }

    @Override
    protected void onResume() {
        // Runs on return from the store, and onClick also calls it directly after a game panel
        // closes.
        super.onResume();
        updateCoinsDisplay();
        updatePlayButton(currentGame);

        // The ad offer runs only when returningFromStore is set and the up-down panel is not
        // visible. The flag is cleared only on that path, so it survives while the up-down panel
        // is open. When isAdsRemoved() is true the flag is still cleared, but no dialog is
        // offered.
        if (HomeScreen.returningFromStore){
            if(findViewById(R.id.linContentupDown).getVisibility()!=View.VISIBLE) {
                HomeScreen.returningFromStore = false;
                if(GamePreferences.isAdsRemoved()){
                    return;
                }
                showWatchAdDialog();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On API 19 and up, each time focus returns, immersive sticky mode hides the status and
        // navigation bars again. On API 28 and up, the layout is also kept out of any display
        // cutout.
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                getWindow().setAttributes(params);

            }
        }

        // The banner follows window focus: shown while focused, hidden otherwise.
        if (hasFocus) {
            showBanner();
        } else {
            hideBanner();
        }
    }
}
