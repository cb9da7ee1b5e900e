/*
 * Shows a list of achievements or quests, each with a reward, a progress bar and claim buttons,
 * and lets the player switch between the two lists with a radio group. onCreate reads the starting
 * list from the intent, init sizes the frame widgets from scaled design ratios, and setupViews
 * builds both item lists once and hands them to one adapter whose showAchievements flag chooses
 * which list it serves. Claiming writes balance, diamonds and a collected flag through
 * GamePreferences, rebinds the list and opens a reward dialog; the doubled claim first waits for a
 * rewarded ad. The activity and the adapter each keep their own showAchievements flag, and the
 * radio listener updates both before refreshing.
 */
package com.dorlario.twentynine;

import Popups.CollectionDialog;

import CyreNo.AdCallback;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;

import utility.AchievementType;
import utility.GamePreferences;
import utility.GameUtils;
import utility.QuestType;
import utility.SoundManager;

/**
 * Handles its own close button through onClick. lastClickTime and the helpers scaleByHeight,
 * applyTextStyle, playSoundEffect, isConnected and getAdHelper are used unqualified and not
 * declared in this class, so they are inherited from BaseActivity.
 */
public class QuestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the latest reward dialog so that a new claim can dismiss one still showing before
     * replacing it.
     */
    private CollectionDialog rewardPopup;
    private RecyclerView recyclerView;
    /**
     * True shows achievements and false shows quests. It is set from the intent in onCreate,
     * changed by the radio listener, and read by refreshList to pick the header image. The adapter
     * keeps its own copy, so both must change together.
     */
    boolean showAchievements;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style is applied before super.onCreate and setContentView so the window is built
        // with it. API levels other than KitKat, KitKat Watch and O or later apply no extra style
        // here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quest);
        Intent intent = getIntent();
        // A missing extra defaults to true, so the achievements list opens unless the caller
        // passes false.
        showAchievements = intent.getBooleanExtra("isAchievements", true);
        ((ImageView) findViewById(R.id.lblQuest)).setImageResource(showAchievements ? R.drawable.lbl_achieve : R.drawable.lbl_quest);
        // The button is checked before setupViews attaches the change listener, so this first
        // selection plays no click sound and triggers no refresh.
        if (showAchievements)
            ((RadioGroup) findViewById(R.id.rg_selection)).check(R.id.rb_1);
        else
            ((RadioGroup) findViewById(R.id.rg_selection)).check(R.id.rb_2);
        // init must follow setContentView because it looks up and resizes the inflated views.
        // setupViews then attaches listeners and creates the adapter.
        init();
        setupViews();
    }

    /**
     * Sizes the main frame, the tab bar, its icons and labels, the header image and the close
     * button. Each block takes one scaled base height h and derives widths and margins from fixed
     * design ratios, so the whole layout scales with screen height.
     */
    private void init() {
        ((ConstraintLayout.LayoutParams) findViewById(R.id.frmMain).getLayoutParams()).width = scaleByHeight(362);
        int h = scaleByHeight(35);
        // This params object is changed and then also set on rglin_selection, so that view gets
        // the same height and side margins as rg_selection.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.rg_selection).getLayoutParams();
        params.height = h;
        // Sizes derive from one scaled base and fixed design ratios. If scaleByHeight(35) is 70, each side
        // margin is 70 * 15 / 35 = 30.
        params.rightMargin = params.leftMargin = h * 15 / 35;
        findViewById(R.id.rg_selection).setPadding(scaleByHeight(3), scaleByHeight(3), scaleByHeight(3), scaleByHeight(1));
        findViewById(R.id.rglin_selection).setLayoutParams(params);
        findViewById(R.id.rglin_selection).setPadding(scaleByHeight(3), scaleByHeight(3), scaleByHeight(3), scaleByHeight(1));

        findViewById(R.id.rblin_1).setPadding(0, 0, 0, scaleByHeight(3));
        findViewById(R.id.rblin_2).setPadding(0, 0, 0, scaleByHeight(3));

        h = scaleByHeight(20);
        LinearLayout.LayoutParams paramsRB = (LinearLayout.LayoutParams) findViewById(R.id.iv_achieve).getLayoutParams();
        paramsRB.height = h;
        // The achievement icon is slightly wider than tall. With h = 40 it is 44 wide and has a
        // right margin of 4.
        paramsRB.width = h * 22 / 20;
        paramsRB.rightMargin = h * 2 / 20;

        applyTextStyle((TextView) findViewById(R.id.txtachieve), 15);

        // The quest icon is square, unlike the achievement icon above, and keeps the same right
        // margin ratio.
        h = scaleByHeight(20);
        paramsRB = (LinearLayout.LayoutParams) findViewById(R.id.iv_quest).getLayoutParams();
        paramsRB.width = h;
        paramsRB.height = h;
        paramsRB.rightMargin = h * 2 / 20;
        applyTextStyle((TextView) findViewById(R.id.txtquest), 15);

        (findViewById(R.id.frmMainData)).setPadding(scaleByHeight(5), scaleByHeight(12), scaleByHeight(7), 0);

        // Ratios use base 113. If h is 226, the header is 294 wide, shifted 30 to the left by a
        // negative margin, and placed 32 below the top.
        h = scaleByHeight(113);
        ViewGroup.MarginLayoutParams params1 = (ConstraintLayout.LayoutParams) findViewById(R.id.lblQuest).getLayoutParams();
        params1.height = h;
        params1.width = h * 147 / 113;
        params1.leftMargin = h * (-15) / 113;
        params1.topMargin = h * 16 / 113;

        // If h is 100, the close button is 98 wide, with a left margin of 206 and a top margin of
        // 106.
        h = scaleByHeight(50);
        params1 = (ConstraintLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        params1.height = h;
        params1.width = h * 49 / 50;
        params1.leftMargin = h * 103 / 50;
        params1.topMargin = h * 53 / 50;
    }

    /**
     * The adapter receives the achievements list first and the quests list second, which match
     * buildItems(false) and buildItems(true).
     */
    private void setupViews() {
        findViewById(R.id.btnClose).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.rg_selection)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The click sound plays on every checked change, before the id is matched, even if
                // neither branch acts.
                playSoundEffect(SoundManager.buttonClickSound);
                if (checkedId == R.id.rb_1) {
                    // The null checks cover the gap between attaching this listener and creating
                    // the adapter further down. A change during that gap is ignored and neither
                    // flag moves.
                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        showAchievements = true;
                        ((QuestAdapter) recyclerView.getAdapter()).setShowAchievements(showAchievements);
                        refreshList(true);
                    }
                } else if (checkedId == R.id.rb_2) {
                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        showAchievements = false;
                        ((QuestAdapter) recyclerView.getAdapter()).setShowAchievements(showAchievements);
                        refreshList(true);
                    }
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // runLayoutAnimation reloads this same left-to-right animation when the list is switched.
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.animation_left_to_right);
        recyclerView.setLayoutAnimation(animation);
        recyclerView.setAdapter(new QuestAdapter(buildItems(false), buildItems(true), showAchievements));
    }

    /**
     * Dismisses any reward dialog still showing, then builds a new CollectionDialog for the given
     * amounts. Its claim listener plays the coin sound. For a 2x claim, callers pass amounts that
     * are already doubled.
     */
    public void showRewardPopup(long coins, int diamond, boolean isDoubled) {
        if (rewardPopup != null && rewardPopup.isShowing()) {
            rewardPopup.dismiss();
        }
        rewardPopup = new CollectionDialog(QuestActivity.this, coins, diamond, 1).setClaimListener(new CollectionDialog.ClaimListener() {
            @Override
            public void onClaimed() {
                playSoundEffect(SoundManager.coinCollectionSound);
            }
        });
    }

    /**
     * Serves one of two fixed lists, chosen by its own showAchievements flag. The lists are built
     * once, but progress and claimed state are read from GamePreferences on every bind, so
     * notifyDataSetChanged is enough to show new values.
     */
    class QuestAdapter extends RecyclerView.Adapter<QuestAdapter.QuestViewHolder> {

        ArrayList<QuestItem> achievementItems, questItems;
        boolean showAchievements;

        public QuestAdapter(ArrayList<QuestItem> achievementItems, ArrayList<QuestItem> questItems, boolean showAchievements) {
            this.achievementItems = achievementItems;
            this.questItems = questItems;
            this.showAchievements = showAchievements;
        }

        public void setShowAchievements(boolean showAchievements) {
            this.showAchievements = showAchievements;
        }

        @Override
        public int getItemCount() {
            // getItemCount and getItem must choose the same list, or binding could index past the
            // end of the list being shown.
            if (!showAchievements) {
                return questItems.size();
            }
            return achievementItems.size();
        }

        QuestItem getItem(int pos) {
            if (!showAchievements) {
                return questItems.get(pos);
            }
            return achievementItems.get(pos);
        }

        @NonNull
        @Override
        public QuestAdapter.QuestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new QuestAdapter.QuestViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quest, parent, false));
        }

        /**
         * These are scratch fields that each onBindViewHolder call overwrites; no state carries
         * from one bind to the next.
         */
        int itemSize;
        ViewGroup.LayoutParams itemLayoutParams;

        @Override
        public void onBindViewHolder(@NonNull QuestViewHolder viewHolder, int pos) {
            // Sizes are reapplied on every bind from design ratios. If scaleByHeight(84) is 168, the
            // background width is 168 * 335 / 84 = 670.
            itemSize = scaleByHeight(84);
            itemLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.itemBg.getLayoutParams();
            itemLayoutParams.width = itemSize * 335 / 84;
            itemLayoutParams.height = itemSize;

            itemSize = scaleByHeight(84);
            itemLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.nativeAdContainer.getLayoutParams();
            itemLayoutParams.width = itemSize * 327 / 84;
            itemLayoutParams.height = itemSize;

            itemSize = scaleByHeight(45);
            itemLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.stackIcon.getLayoutParams();
            // The stack icon and the glow icon below are square, so width and height are set from
            // one value.
            itemLayoutParams.width = itemLayoutParams.height = itemSize;

            itemSize = scaleByHeight(83);
            itemLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.glowIcon.getLayoutParams();
            itemLayoutParams.width = itemLayoutParams.height = itemSize;

            itemSize = scaleByHeight(30);
            itemLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.claim2xButton.getLayoutParams();
            // With itemSize 60, each claim button is 172 wide and 60 tall.
            itemLayoutParams.width = itemSize * 86 / 30;
            itemLayoutParams.height = itemSize;
            applyTextStyle(viewHolder.claim2xButton, 13);
            viewHolder.claim2xButton.setPadding(0, scaleByHeight(2), 0, 0);
            itemSize = scaleByHeight(30);
            itemLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.claimButton.getLayoutParams();
            itemLayoutParams.width = itemSize * 86 / 30;
            itemLayoutParams.height = itemSize;
            applyTextStyle(viewHolder.claimButton, 13);
            viewHolder.claimButton.setPadding(0, 0, 0, 0);

            itemSize = scaleByHeight(20);
            itemLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.coinText.getLayoutParams();
            itemLayoutParams.width = itemSize * 66 / 20;
            itemLayoutParams.height = itemSize;
            applyTextStyle(viewHolder.coinText, 13);
            viewHolder.coinText.setPadding(scaleByHeight(15), 0, scaleByHeight(2), scaleByHeight(2));

            itemSize = scaleByHeight(20);
            itemLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.diamText.getLayoutParams();
            itemLayoutParams.width = itemSize * 66 / 20;
            itemLayoutParams.height = itemSize;
            applyTextStyle(viewHolder.diamText, 13);
            viewHolder.diamText.setPadding(scaleByHeight(15), 0, scaleByHeight(2), scaleByHeight(2));

            applyTextStyle(viewHolder.completedText, 15);

            ((ConstraintLayout.LayoutParams) viewHolder.descText.getLayoutParams()).width = scaleByHeight(167);
            // Row index 11 gets a smaller description size than every other row, in either list.
            applyTextStyle(viewHolder.descText, pos == 11 ? 11 : 13);
            itemSize = scaleByHeight(15);
            itemLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.dataText.getLayoutParams();
            itemLayoutParams.width = itemSize * 165 / 15;
            itemLayoutParams.height = itemSize;
            applyTextStyle(viewHolder.dataText, 11);

            itemSize = scaleByHeight(15);
            itemLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.progressBar.getLayoutParams();
            itemLayoutParams.width = itemSize * 140 / 15;
            itemLayoutParams.height = itemSize;

            // Text, rewards, progress and button labels are set before the row 1 check, so row 1
            // gets them as well, even though its frame is then hidden.
            viewHolder.descText.setText(getItem(pos).getTitle());
            viewHolder.dataText.setText(getItem(pos).getProgressText());

            viewHolder.coinText.setText(GameUtils.formatAmount(getItem(pos).getCoinReward()));
            viewHolder.diamText.setText(GameUtils.formatAmount(getItem(pos).getDiamondReward()));

            // getPercent can go above 100. ProgressBar clamps the value to its maximum.
            viewHolder.progressBar.setProgress(getItem(pos).getPercent());
            // The two labels test opposite conditions, but both read claimed once the item is
            // claimed.
            viewHolder.claimButton.setText(getString(getItem(pos).isClaimed() ? R.string.claimed : R.string.claim));
            viewHolder.claim2xButton.setText(getString(!getItem(pos).isClaimed() ? R.string.claim2X : R.string.claimed));

            // The second row is also used as a native ad slot
            if (pos == 1) {
                // Row index 1 never shows its own item. It either hosts the native ad or collapses
                // when ads are removed or there is no connection. The early return leaves
                // the claim buttons of a collapsed row unbound.
                if (GamePreferences.isAdsRemoved() || !isConnected()) {
                    viewHolder.frameItem.setVisibility(View.GONE);
                    viewHolder.nativeAdContainer.setVisibility(View.GONE);
                    return;
                } else {
                    viewHolder.nativeAdContainer.setVisibility(View.VISIBLE);
                    viewHolder.frameItem.setVisibility(View.INVISIBLE);
                    FrameLayout frameLayout = viewHolder.nativeAdContainer;
                    loadNativeAd(frameLayout);
                }

            } else {
                viewHolder.nativeAdContainer.setVisibility(View.GONE);
                viewHolder.itemBg.setVisibility(View.VISIBLE);
                viewHolder.frameItem.setVisibility(View.VISIBLE);
            }

            // Claim buttons appear only for an unclaimed item at 100 percent or more. Every other
            // row shows the status text instead.
            if (!getItem(pos).isClaimed() && getItem(pos).getPercent() >= 100) {
                viewHolder.completedText.setVisibility(View.GONE);
                viewHolder.claimButton.setEnabled(true);
                viewHolder.claimButton.setVisibility(View.VISIBLE);
                viewHolder.claim2xButton.setEnabled(true);
                viewHolder.claim2xButton.setVisibility(View.VISIBLE);

                // Listeners are replaced on every bind. pos is the position at bind time, so a
                // click acts on whatever item sits at that index in the list shown when the click
                // happens.
                viewHolder.claimButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        long currentClickTime = SystemClock.elapsedRealtime();
                        // if already clicked, return
                        if (currentClickTime - lastClickTime < 600) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        playSoundEffect(SoundManager.buttonClickSound);
                        // claim updates balance, diamonds and the collected flag first. The rebind
                        // then swaps the buttons for the status text, and the popup shows the
                        // single rewards.
                        getItem(pos).claim(false);
                        notifyDataSetChanged();
                        showRewardPopup(getItem(pos).getCoinReward(), getItem(pos).getDiamondReward(), false);

                    }
                });

                viewHolder.claim2xButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        long currentClickTime = SystemClock.elapsedRealtime();
                        // if already clicked, return
                        if (currentClickTime - lastClickTime < 600) {
                            return;
                        }

                        lastClickTime = SystemClock.elapsedRealtime();
                        playSoundEffect(SoundManager.buttonClickSound);

                        // The reward is granted only in onRewardEarned, and that work is moved to
                        // the UI thread because it changes views. The isClaimed check there stops
                        // a second grant if the item was claimed in the meantime.
                        getAdHelper().showRewardedAd(new AdCallback() {
                            @Override
                            public void onRewardEarned() {
                                super.onRewardEarned();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getItem(pos).isClaimed()) {
                                            return;
                                        }
                                        getItem(pos).claim(true);
                                        notifyDataSetChanged();

                                        // The popup shows the same doubled amounts that
                                        // claim(true) credits. An item worth 500 coins and 3
                                        // diamonds shows 1000 and 6.
                                        long coinReward = getItem(pos).getCoinReward() * 2;
                                        showRewardPopup(coinReward, getItem(pos).getDiamondReward() * 2, true);
                                    }
                                });
                            }

                        });
                    }
                });
            } else {
                viewHolder.claimButton.setEnabled(false);
                viewHolder.claimButton.setVisibility(View.GONE);
                viewHolder.claim2xButton.setEnabled(false);
                viewHolder.claim2xButton.setVisibility(View.GONE);
                viewHolder.completedText.setVisibility(View.VISIBLE);
                viewHolder.completedText.setText(getResources().getString(R.string.txt_complete));

                // The status text defaults to the complete string and is replaced by the running
                // string below 100 percent, whether the item is claimed or not.
                if (getItem(pos).getPercent() < 100) {
                    viewHolder.completedText.setText(getResources().getString(R.string.txt_running));
                }
            }
        }

        /**
         * Looks up every row view once, when the row is inflated, so that each later bind can
         * reuse them.
         */
        public class QuestViewHolder extends RecyclerView.ViewHolder {
            ConstraintLayout frameItem;
            ImageView itemBg;
            FrameLayout nativeAdContainer;
            ImageView stackIcon;
            ImageView glowIcon;
            TextView claimButton;
            TextView claim2xButton;
            TextView descText;
            TextView dataText;
            ProgressBar progressBar;
            TextView completedText;
            TextView coinText;
            TextView diamText;

            public QuestViewHolder(View view) {
                super(view);
                frameItem = (ConstraintLayout) view.findViewById(R.id.frmItem);
                itemBg = (ImageView) view.findViewById(R.id.iv_item_bg);
                nativeAdContainer = (FrameLayout) view.findViewById(R.id.iv_item_native);
                stackIcon = (ImageView) view.findViewById(R.id.iv_stack);
                glowIcon = (ImageView) view.findViewById(R.id.iv_glow);
                claimButton = (TextView) view.findViewById(R.id.tv_claim);
                claim2xButton = (TextView) view.findViewById(R.id.tv_claim2x);
                descText = (TextView) view.findViewById(R.id.tv_des);
                dataText = (TextView) view.findViewById(R.id.tv_data);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                completedText = (TextView) view.findViewById(R.id.tv_Comleted);
                coinText = (TextView) view.findViewById(R.id.tv_Coin);
                diamText = (TextView) view.findViewById(R.id.tv_Diam);
            }
        }
    }

    /**
     * Pairs each enum constant with the string at the same index of its resource array, in enum
     * order. The array must have at least as many entries as the enum has constants or indexing
     * throws; any extra entries are ignored.
     */
    private ArrayList<QuestItem> buildItems(boolean isQuest) {
        ArrayList<QuestItem> items = new ArrayList<>();

        if (!isQuest) {
            String[] achievements = getResources().getStringArray(R.array.achievement_arry);
            AchievementType[] types = AchievementType.values();

            for (int i = 0; i < types.length; i++) {
                items.add(new QuestItem(types[i].key, achievements[i], types[i].coinReward, types[i].diamondReward, types[i].target));
            }
        } else {

            String[] quests = getResources().getStringArray(R.array.quest_arry);
            QuestType[] types = QuestType.values();
            for (int i = 0; i < types.length; i++) {
                items.add(new QuestItem(types[i].key, quests[i], types[i].coinReward, types[i].diamondReward, types[i].target));
            }
        }
        return items;
    }

    /**
     * Holds only fixed data: the key, title, rewards and target. Progress and claimed state are
     * stored in GamePreferences under the key and read on demand, so a cached item never goes
     * stale.
     */
    class QuestItem {
        private final String key;
        private final String title;
        private final long coinReward;
        private final int diamondReward;
        private final int target;

        public QuestItem(String key, String title, long coinReward, int diamondReward, int target) {
            this.key = key;
            this.title = title;
            this.coinReward = coinReward;
            this.diamondReward = diamondReward;
            this.target = target;
        }

        public boolean isClaimed() {
            return GamePreferences.isCollected(key);
        }

        /**
         * Adds the rewards to the stored totals, doubled when requested, then marks the key
         * collected. It does not check the flag itself. The buttons appear only for unclaimed
         * items, and the doubled path checks isClaimed again before calling.
         */
        public void claim(boolean isDouble) {
            GamePreferences.setBalance(GamePreferences.getBalance() + getCoinReward() * (isDouble ? 2 : 1));
            GamePreferences.setDiamonds(GamePreferences.getDiamonds() + getDiamondReward() * (isDouble ? 2 : 1));
            GamePreferences.setCollected(getKey(), true);
        }

        public String getTitle() {
            return title;
        }

        public long getCoinReward() {
            return coinReward;
        }

        /**
         * For the complete-all quest it returns how many other quests have reached their targets.
         * For any other key it returns the stored count.
         */
        public int getProgress() {
            if (key.equals(QuestType.q_CompleteAll.key)) {
                QuestType[] types = QuestType.values();
                int res = 0;
                // The loop stops one short of the last QuestType, so q_CompleteAll must stay the
                // last enum constant or it would count itself. A quest counts once its
                // integer percentage reaches 100: with target 5, a count of 5 gives 100 and a
                // count of 6 gives 120, and both are counted.
                for (int i = 0; i < types.length - 1; i++) {
                    if (GamePreferences.getProgress(types[i].key) * 100 / types[i].target >= 100)
                        res++;
                }
                return res;
            } else
                return GamePreferences.getProgress(key);
        }

        /**
         * Joins "(", the progress, the localized txt_of string, the target and ")". With progress
         * 3 and target 5, the separator string sits between 3 and 5.
         */
        public String getProgressText() {
            return "(" + getProgress() + getString(R.string.txt_of) + target + ")";
        }

        public int getDiamondReward() {
            return diamondReward;
        }

        public String getKey() {
            return key;
        }

        /**
         * Integer division truncates: progress 2 of target 3 gives 66, and 7 of 5 gives 140. The
         * target must be nonzero.
         */
        public int getPercent() {
            return (getProgress() * 100) / target;
        }
    }

    /**
     * Reloading and scheduling the animation makes the rows slide in again on the next layout. The
     * notifyDataSetChanged that follows in refreshList triggers that layout.
     */
    private void runLayoutAnimation() {

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(QuestActivity.this, R.anim.animation_left_to_right);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Set once a native ad loads. onClick reads it to decide whether to destroy the ad before
     * leaving.
     */
    private boolean nativeAdLoaded = false;

    /**
     * Called while binding row 1, so every rebind of that row requests an ad into its container
     * again.
     */
    void loadNativeAd(ViewGroup nativeAdLayout) {
        GamePreferences.getGoogleHelper().showLandscapeNativeAd(this, nativeAdLayout, new AdCallback() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                super.onNativeAdLoaded(nativeAd);
                Log.d("TAG", "showNativeAd:   --->     onAdLoaded ");
                nativeAdLoaded = true;
            }
        });
    }

    /**
     * With animation on, scrolls back to the top and replays the slide-in before rebinding. The
     * header image is updated even when no adapter exists yet.
     */
    private void refreshList(boolean isRunAnim) {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            if (isRunAnim) {
                recyclerView.smoothScrollToPosition(0);
                runLayoutAnimation();
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        if (showAchievements) {
            ((ImageView) findViewById(R.id.lblQuest)).setImageResource(R.drawable.lbl_achieve);
        } else {
            ((ImageView) findViewById(R.id.lblQuest)).setImageResource(R.drawable.lbl_quest);
        }
    }

    /**
     * Sets the flag that asks HomeScreen to refresh its ads, then finishes.
     * overridePendingTransition applies the exit animation to the finish just requested.
     */
    private void exitToHome() {
        HomeScreen.pendingAdRefresh = true;
        finish();
        overridePendingTransition(R.anim.outfromleft, R.anim.into_left);
    }

    @Override
    public void onClick(View v) {
        // lastClickTime is shared with the claim buttons, so within 600 ms of any of those clicks,
        // a tap here is ignored too.
        long currentClickTime = SystemClock.elapsedRealtime();
        // if already clicked, return
        if (currentClickTime - lastClickTime < 600) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        playSoundEffect(SoundManager.buttonClickSound);

        int id = v.getId();

        if (id == R.id.btnClose) {
            // Destroys the native ad only when one has loaded and the shared helper exists, then
            // leaves either way.
            if (nativeAdLoaded) {
                CyreNo.AdsListener adManager = GamePreferences.googleHelper;
                if (adManager != null) {
                    adManager.destroyNativeAd();
                }
            }
            exitToHome();
        }
    }

}
