/*
 * Runs a betting mini game on views the host activity already holds. startRound sizes and wires
 * those views, resets the bet to the smallest amount and builds a shuffled deck of invisible Card
 * views that are used only for their rank, suit and name. Each tap on the card bunch deducts the
 * bet, flips the next deck card into place and then either pays out through flying coin animations
 * or shows a loss banner; the tap needs a chosen option and enough balance. The deck, the chosen
 * option, the bet index and the coin source are fields shared by onClick, animateChips and
 * resetOptions, and resetOptions makes the options clickable again after each outcome. startRound
 * must run first, because it sets the click listeners, the handler used after a loss and the card
 * name list.
 */
package com.dorlario.twentynine;

import HandlerUtils.ActivityHandler;

import Popups.CoinsConverterDialog;
import Popups.DismissCallback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Path;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import utility.AchievementType;
import utility.Card;
import utility.GamePreferences;
import utility.GameUtils;
import utility.QuestType;
import utility.SoundManager;
import utility.UnlockNotifier;

/**
 * Mini game where the player bets whether the next card is A to 6, a seven or
 * eight to king, with betting, card flip animations and coin rewards.
 */
public class CardGuessGame implements View.OnClickListener {
    /**
     * Host activity. Every view this class touches is looked up in it by id each time it is used,
     * so the layout holding those ids must already be set on it.
     */
    Activity activity;

    /**
     * Created again on each startRound. After a loss, hiding the banner and re-enabling the
     * options are scheduled only through this handler, and only when it is not null.
     */
    public ActivityHandler gameHandler;
    /**
     * Names copied from Card.cardNames in startRound. Each deck gets one Card view per entry.
     */
    private ArrayList<String> cardNames;
    /**
     * Cards still to be dealt. onClick always treats index 0 as the next card and removes it only
     * when its reveal animation ends. When the list is empty, the next bunch tap refills it
     * through prepareDeck.
     */
    private ArrayList<Card> deck = new ArrayList<>();
    /**
     * Holds the one card taken off the top after a shuffle. prepareDeck clears it and then adds a
     * single card, so it never holds more than one.
     */
    private ArrayList<Card> drawnCards = new ArrayList<>();
    /**
     * Bet ladder stepped through by btn_plus and btn_minus via betIndex. Payouts are two or four
     * times the entry at betIndex. For example, index 3 bets 500 and pays 1000, 2000 or 1000 on
     * the three options.
     */
    int[] betAmounts = new int[] { 100, 200, 300, 500, 750, 1000, 1250, 1500, 2000, 2500, 3000, 4000, 5000, 6000, 7000,
            8000, 9000, 10000 };
    int selectedOption = 0; // 0 - none, 6 - A to 6, 7 - seven, 8 - eight to king
    int pendingBetType = 1;// option the won coins fly from: 1 - A to 6, 2 - 7, 3 - 8 and above
    int roundLimit = 10;

    private long lastActionTime = 0;
    /**
     * Index into betAmounts. The plus and minus handlers keep it between 0 and betAmounts.length -
     * 1, and startRound resets it to 0.
     */
    int betIndex = 0;

    /**
     * Only stores the activity. Views are neither sized nor wired, and the deck is empty, until
     * startRound is called.
     */
    public CardGuessGame(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates a card view for every card name, shuffles the deck and moves the
     * top card to the drawn cards.
     */
    private void prepareDeck() {

        // Each call adds one new card view per name to frmParentLayout, after the card views of
        // an earlier deck are removed. cardNames must be set first, which startRound does.
        FrameLayout parent = activity.findViewById(R.id.frmParentLayout);
        // Walks the child indices downward, so removing a view does not shift the indices still to
        // be visited. Only Card children are removed; coins and layout views stay.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i) instanceof Card) {
                parent.removeViewAt(i);
            }
        }
        // createCardView adds each Card view to frmParentLayout and returns it for appending here,
        // so the deck follows cardNames order until the shuffle.
        for (int i = 0; i < cardNames.size(); i++) {
            Card card = createCardView(cardNames.get(i));

            deck.add(card);

        }

        // Shuffling reorders only the list, which sets the deal order. The views keep their
        // positions as children of frmParentLayout.
        Collections.shuffle(deck);

        drawnCards.clear();
        // The shuffled top card goes into drawnCards and, through the loop below, out of the deck.
        // A fresh deck therefore deals one card fewer than cardNames holds.
        drawnCards.add(deck.get(0));

        for (int i = 0; i < deck.size(); i++) {
            // Cards are matched by rank and suit rather than by reference. drawnCards.get(0) is
            // this deck's top card, so the match is the shuffled top card at index 0.
            if (drawnCards.get(0).getRank() == deck.get(i).getRank()
                    && drawnCards.get(0).getSuit().equals(deck.get(i).getSuit())) {
                // remove(Object) takes out the first matching element, and the break ends the loop
                // at once, so exactly one card leaves the deck per call.
                deck.remove(deck.get(i));
                break;
            }
        }

    }

    /**
     * Starts the coin flight and the counter animation together. The counter runs from the current
     * balance to balance plus number, while the stored balance grows only when the first coin
     * lands in animateChips. Example: with a balance of 900 after a 100 bet and number 200, the
     * counter shows 900 rising to 1100, and the balance later becomes 1100.
     */
    private void addCoins(int number) {
        animateChips(R.drawable.icn_coin, number);
        animateCoinCount(GamePreferences.getBalance(), GamePreferences.getBalance() + number);
    }

    /**
     * Builds a Card for the given name, 60 by 89 through scaleByBaseWidth, and adds it to
     * frmParentLayout. Its only use is as a carrier of rank, suit and card name for prepareDeck
     * and onClick.
     */
    private Card createCardView(String cardName) {
        Card card = new Card(activity);
        card.setCardsParam(cardName);
        // Stays invisible for its whole life. The card face the player sees is drawn on separate
        // ImageViews from Card.cardImages.
        card.setVisibility(View.INVISIBLE);
        int cardWidth = scaleByBaseWidth(60);
        int cardHeight = scaleByBaseWidth(89);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(cardWidth,
                cardHeight);
        // Each Card view goes straight into frmParentLayout. This is why prepareDeck first removes
        // the Card children of the previous deck.
        FrameLayout parent = activity.findViewById(R.id.frmParentLayout);
        parent.addView(card, cardParams);
        return card;

    }

    /**
     * Scales value by GameUtils.screenHeight over GameUtils.getBaseHeight(), multiplying before
     * the integer division so small values keep precision. With a screen height of 1440 and a base
     * height of 720, 15 becomes 21600 / 720 = 30. Layout, text and coin sizes in this class go
     * through it; Card views use scaleByBaseWidth instead.
     */
    public static int scaleByWidth(int value) {
        GameUtils.updateScreenMetrics();
        int scaled = GameUtils.screenHeight * value;
        GameUtils.updateScreenMetrics();
        return scaled / GameUtils.getBaseHeight();
    }

    /**
     * Scales value by screenWidth over 719 after refreshing the metrics. For example, a 1438 px
     * wide screen turns 60 into 120 and 89 into 178, which is the Card view size used by
     * createCardView.
     */
    public static int scaleByBaseWidth(int value) {
        GameUtils.updateScreenMetrics();
        return GameUtils.screenWidth * value / 719;
    }

    /**
     * Puts the screen back into the waiting state: touch on for frmParentLayout, all three options
     * clickable with the unselected background, and selectedOption 0, so the next bunch tap asks
     * for an option again. It is called by startRound, by the first landing coin of a win and by
     * the delayed runnable after a loss.
     */
    private void resetOptions() {
        GameUtils.setTouchEnabled(activity.findViewById(R.id.frmParentLayout), true);
        activity.findViewById(R.id.rdbAtoSix).setClickable(true);
        activity.findViewById(R.id.rdbAtoSix)
                .setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down));
        activity.findViewById(R.id.rdbSeven).setClickable(true);
        activity.findViewById(R.id.rdbSeven).setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down));
        activity.findViewById(R.id.rdbEighttok).setClickable(true);
        activity.findViewById(R.id.rdbEighttok)
                .setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down));
        selectedOption = 0;
    }

    /**
     * Gives each view one scaled height and derives its width and margins from fixed ratios, so
     * proportions hold across screens. It then registers this object as the click listener for the
     * bunch, the three options and the plus and minus buttons. startRound calls it on every round,
     * which reapplies the same values.
     */
    private void layoutViews() {
        FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) activity.findViewById(R.id.linContentupDown)
                .getLayoutParams();
        ll.topMargin = scaleByWidth(60);

        int selcttxtheight = scaleByWidth(15);

        LinearLayout.LayoutParams selcttxtparams = (LinearLayout.LayoutParams) activity.findViewById(R.id.txtSelect)
                .getLayoutParams();
        selcttxtparams.height = selcttxtheight;
        // The bottom margin is a third of the text height (5/15). For example, a height of 45
        // gives a margin of 15.
        selcttxtparams.bottomMargin = selcttxtheight * 5 / 15;

        ConstraintLayout[] radioButtons = {
                activity.findViewById(R.id.rdbAtoSix),
                activity.findViewById(R.id.rdbSeven),
                activity.findViewById(R.id.rdbEighttok)
        };

        int radioBtnHeight = scaleByWidth(68);
        // Width keeps the 140:68 button ratio. If scaleByWidth(68) returns 136, the button is 280
        // wide.
        int radioBtnWidth = radioBtnHeight * 140 / 68;

        for (ConstraintLayout radioBtn : radioButtons) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) radioBtn.getLayoutParams();
            params.height = radioBtnHeight;
            params.width = radioBtnWidth;
            // Margins are 3/68 of the button height: 6 px at a height of 136, and 0 once the
            // height drops below 23, because of integer division.
            params.topMargin = radioBtnHeight * 3 / 68;
            params.bottomMargin = radioBtnHeight * 3 / 68;
        }

        TextView[] textViews = {
                activity.findViewById(R.id.txt2x),
                activity.findViewById(R.id.txt4x),
                activity.findViewById(R.id.txt2x1)
        };

        // Payout labels get the largest text, the win labels 15 and the option names 13, all
        // through styleText.
        for (TextView textView : textViews) {
            styleText(textView, 22);
        }
        TextView[] txts = {
                activity.findViewById(R.id.txtato6),
                activity.findViewById(R.id.txtSeven),
                activity.findViewById(R.id.txtEightTok)
        };

        for (TextView textView : txts) {
            styleText(textView, 13);
        }

        TextView[] win_txts = {
                activity.findViewById(R.id.txtwin1),
                activity.findViewById(R.id.txtwin2),
                activity.findViewById(R.id.txtwin3)
        };
        for (TextView textView : win_txts) {
            styleText(textView, 15);
        }

        TextView[] chip_txts = {
                activity.findViewById(R.id.tvChipsText1),
                activity.findViewById(R.id.tvChipsText2),
                activity.findViewById(R.id.tvChipsText3)
        };

        // chiptxtheight is the same on every pass, so all three chip labels get the same box:
        // width 45/18 of the height. For example, 36 high gives 90 wide.
        for (TextView textView : chip_txts) {
            int chiptxtheight = scaleByWidth(18);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
            params.width = chiptxtheight * 45 / 18;
            params.height = chiptxtheight;
            styleText(textView, 13);
        }

        int select_txt_height = scaleByWidth(18);

        LinearLayout.LayoutParams select_txt_params = (LinearLayout.LayoutParams) activity.findViewById(R.id.ivSelcttxt)
                .getLayoutParams();
        select_txt_params.height = select_txt_height;
        // Keeps the 174:18 image ratio. A height of 36 gives a width of 348 and a bottom margin of
        // 30.
        select_txt_params.width = select_txt_height * 174 / 18;
        select_txt_params.bottomMargin = select_txt_height * 15 / 18;

        int linamtheight = scaleByWidth(35);
        FrameLayout.LayoutParams lina_params = (FrameLayout.LayoutParams) activity.findViewById(R.id.linamt)
                .getLayoutParams();
        lina_params.height = linamtheight;
        // linamt keeps a 120:35 ratio. For example, 70 high gives 240 wide.
        lina_params.width = linamtheight * 120 / 35;

        int imgcoinheight = scaleByWidth(20);
        LinearLayout.LayoutParams img_coin_params = (LinearLayout.LayoutParams) activity.findViewById(R.id.img_coin)
                .getLayoutParams();
        img_coin_params.height = imgcoinheight;
        img_coin_params.width = imgcoinheight;
        // The top margin is 1/20 of the icon size: 2 px at 40, and 0 for any size below 20,
        // because of integer division.
        img_coin_params.topMargin = imgcoinheight * 1 / 20;

        int txtbetvalheight = scaleByWidth(25);
        LinearLayout.LayoutParams txtbetval_params = (LinearLayout.LayoutParams) activity.findViewById(R.id.txtbetval)
                .getLayoutParams();
        txtbetval_params.height = txtbetvalheight;
        // txtbetval keeps a 60:25 box, and its text is styled at a scaled 18.
        txtbetval_params.width = txtbetvalheight * 60 / 25;
        styleText((TextView) activity.findViewById(R.id.txtbetval), 18);

        int btnplus_height = scaleByWidth(45);
        FrameLayout.LayoutParams btnplusparams = (FrameLayout.LayoutParams) activity.findViewById(R.id.btn_plus)
                .getLayoutParams();
        btnplusparams.height = btnplus_height;
        btnplusparams.width = btnplus_height;
        // The left margin is three times the plus button's size (135/45 = 3). For example, a 90 px
        // button sits 270 px from the left of its parent, while btn_minus gets no margin.
        btnplusparams.leftMargin = btnplus_height * 135 / 45;

        int btnminus_height = scaleByWidth(45);
        FrameLayout.LayoutParams btnminusparams = (FrameLayout.LayoutParams) activity.findViewById(R.id.btn_minus)
                .getLayoutParams();
        btnminusparams.height = btnminus_height;
        btnminusparams.width = btnminus_height;

        int linCardheight = scaleByWidth(123);

        LinearLayout.LayoutParams LinCardparams = (LinearLayout.LayoutParams) activity.findViewById(R.id.lin_card)
                .getLayoutParams();
        LinCardparams.height = linCardheight;
        // lin_card keeps a 185:123 ratio, with a top margin of 13/123 of its height.
        LinCardparams.width = linCardheight * 185 / 123;
        LinCardparams.topMargin = linCardheight * 13 / 123;

        int imgCardheight = scaleByWidth(112);
        FrameLayout.LayoutParams imgCardparams = (FrameLayout.LayoutParams) activity.findViewById(R.id.imgCard)
                .getLayoutParams();
        imgCardparams.height = imgCardheight;
        imgCardparams.width = imgCardheight * 81 / 112;
        // imgCard gets a right margin and imgBunch an equal left margin of 45/112 of their shared
        // height, so the two are offset in opposite directions by the same amount.
        imgCardparams.rightMargin = imgCardheight * 45 / 112;

        int imgBunchheight = scaleByWidth(112);
        FrameLayout.LayoutParams imgBunchparams = (FrameLayout.LayoutParams) activity.findViewById(R.id.imgBunch)
                .getLayoutParams();
        imgBunchparams.height = imgBunchheight;
        imgBunchparams.width = imgBunchheight * 81 / 112;
        imgBunchparams.leftMargin = imgBunchheight * 45 / 112;

        int imgalertheight = scaleByWidth(64);
        FrameLayout.LayoutParams imgalertparams = (FrameLayout.LayoutParams) activity.findViewById(R.id.imgalert)
                .getLayoutParams();
        imgalertparams.height = imgalertheight;
        // The loss alert keeps a 354:64 ratio. Losing branches in onClick pulse this view while
        // frmlost is shown.
        imgalertparams.width = imgalertheight * 354 / 64;

        // Listeners are set here, not in the constructor, so taps on these views do nothing until
        // startRound has run.
        activity.findViewById(R.id.imgBunch).setOnClickListener(this);
        activity.findViewById(R.id.rdbAtoSix).setOnClickListener(this);
        activity.findViewById(R.id.rdbSeven).setOnClickListener(this);
        activity.findViewById(R.id.rdbEighttok).setOnClickListener(this);
        activity.findViewById(R.id.btn_plus).setOnClickListener(this);
        activity.findViewById(R.id.btn_minus).setOnClickListener(this);

    }

    /**
     * Flies ten images of res from the option button chosen by pendingBetType to the tvCoin
     * counter. Each coin runs its own AnimatorSet, started 50 ms after the one before. no_of_coins
     * is the amount credited to the balance, once, when the first set ends.
     */
    void animateChips(int res, int no_of_coins) {

        // A one-element array, so the anonymous listeners below can share and change the flag.
        // Whichever coin ends first credits the balance and resets the options; the other nine
        // only remove themselves.
        final boolean[] didWin = { false };

        SoundManager.getInstance(activity).playSound(SoundManager.coinCollectionSound);

        View targetView;
        int[] shopViewLocation = new int[2];

        // pendingBetType must be set before this runs. The win handlers in onClick set it to 1, 2
        // or 3 just before calling addCoins.
        if (pendingBetType == 1)
            targetView = activity.findViewById(R.id.rdbAtoSix);
        else if (pendingBetType == 2)
            targetView = activity.findViewById(R.id.rdbSeven);
        else if (pendingBetType == 3)
            targetView = activity.findViewById(R.id.rdbEighttok);
        else
            targetView = null;

        // Window coordinates of the source button and of tvCoin are used directly as the coin's X
        // and Y inside frmParentLayout.
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        activity.findViewById(R.id.tvCoin).getLocationInWindow(shopViewLocation);

        for (int i = 0; i < 10; i++) {

            // Offsets are drawn from -15 to 14 and from -5 to 4 before scaling, which scatters the
            // coins around the start point.
            int rightLeft = new Random().nextInt(30) - 15;
            int upDown = new Random().nextInt(10) - 5;
            ImageView coin = new ImageView(activity);
            int coinSize = scaleByWidth(22);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(coinSize, coinSize);
            coin.setImageResource(res);
            // The start point is the button's horizontal centre and one fifth of the way down from
            // its top, plus the scatter. For example, a button at x 100 with width 280 and zero
            // scatter starts the coin at x 240.
            int dX = (int) (location[0] + targetView.getWidth() / 2.0f + scaleByWidth(rightLeft));
            int dY = (int) (location[1] + targetView.getHeight() / 5.0f + scaleByWidth(upDown));

            coin.setX(dX);
            coin.setY(dY);

            ((FrameLayout) activity.findViewById(R.id.frmParentLayout)).addView(coin, layoutParams);

            AnimatorSet animatorSet = new AnimatorSet();
            // Animating along a Path with ObjectAnimator.ofFloat needs API 21, so older devices
            // take the straight two-axis move in the else branch.
            if (Build.VERSION.SDK_INT >= 21) {
                Path path = new Path();
                // The curve starts 30 scaled units below the start point, bends toward the left
                // edge at half the screen height and ends 8 scaled units inside tvCoin's top-left
                // corner.
                path.moveTo(dX, dY + scaleByWidth(30));
                path.cubicTo(dX, dY + scaleByWidth(30),
                        0, GameUtils.screenHeight / 2,
                        shopViewLocation[0] + scaleByWidth(8),
                        shopViewLocation[1] + scaleByWidth(8));
                path.setFillType(Path.FillType.EVEN_ODD);

                // Given a single end value, the animator starts from the current translationY. The
                // jump, the 1000 ms flight along the path and the fade to transparent run one
                // after another.
                ObjectAnimator animatorJump = ObjectAnimator.ofFloat(coin, View.TRANSLATION_Y, dY + scaleByWidth(30));
                ObjectAnimator animatorPath = ObjectAnimator.ofFloat(coin, View.X, View.Y, path).setDuration(1000);
                ObjectAnimator fade = ObjectAnimator.ofFloat(coin, View.ALPHA, 0.0f);
                animatorSet.playSequentially(animatorJump, animatorPath, fade);
                animatorSet.setInterpolator(
                        new FastOutSlowInInterpolator());
                // Staggers the coins: coin 0 waits 0 ms and coin 9 waits 450 ms.
                animatorSet.setStartDelay(i * 50);
                animatorSet.start();

            } else {

                // The fallback moves straight to tvCoin's corner in 500 ms, with
                // AnticipateInterpolator pulling back first. The second setStartDelay call
                // replaces the 100 ms with the same i * 50 stagger as the path branch.
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(coin, View.X, shopViewLocation[0]);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(coin, View.Y, shopViewLocation[1]);
                animatorSet.setDuration(500);
                animatorSet.setStartDelay(100);
                animatorSet.setInterpolator(
                        new AnticipateInterpolator(1.5f));
                animatorSet.playTogether(animatorX, animatorY);
                animatorSet.setStartDelay(i * 50);
                animatorSet.start();
            }
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // Setting the flag before crediting means the amount is added once. For
                        // example, 200 won on a balance of 900 stores 1100, not 900 plus ten times
                        // 200.
                        if (!didWin[0]) {
                            didWin[0] = true;
                            resetOptions();
                            GamePreferences.setBalance(GamePreferences.getBalance() + no_of_coins);
                        }
                        // Each coin hides itself and leaves frmParentLayout at its own end.
                        // Exceptions here are printed and not rethrown.
                        coin.setVisibility(View.GONE);
                        ((FrameLayout) activity.findViewById(R.id.frmParentLayout)).removeView(coin);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        }
    }

    /**
     * Returns the position of a card name in Card.cardNames, which is then used as the index into
     * Card.cardImages, or -1 if the name is absent. Every Card in the deck is built from a name in
     * that list.
     */
    public int indexOfCard(String cardParam) {
        return Arrays.asList(Card.cardNames).indexOf(cardParam);
    }

    /**
     * Applies the scaled text size, the game font and all caps to a text view.
     */
    public void styleText(TextView currentText, int questionSized) {
        // Sets the size in raw pixels, because scaleByWidth already returns pixels. For example, a
        // scaled 30 means 30 px, not 30 sp.
        currentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(questionSized));
        currentText.setTypeface(GamePreferences.getInstance().fontNormal);
        currentText.setAllCaps(true);
    }

    /**
     * Counts the tvCoin text up over 1000 ms, starting from GamePreferences.getBalance() and
     * ending at to. Both ends are cast to int, so the ValueAnimator evaluates Integers, which the
     * update listener reads back before formatting them as a Long.
     */
    void animateCoinCount(long from, long to) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues((int) GamePreferences.getBalance(), (int) to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ((TextView) activity.findViewById(R.id.tvCoin)).setText(""
                        + GameUtils.formatAmount(
                        Long.valueOf(((Integer) valueAnimator.getAnimatedValue()).intValue()), false));
            }
        });
        valueAnimator.setDuration(1000).start();
    }

    /**
     * Sets up a fresh round: a new empty deck, the smallest bet, options reset and the face-up
     * slot cleared. The bet and payout labels are written for betAmounts[0], a 100 bet shown with
     * payouts 200, 400 and 200. It then sizes and wires the views, creates a new handler and loads
     * the card names before building the deck.
     */
    public void startRound() {
        deck = new ArrayList<>();
        betIndex = 0;
        resetOptions();
        ((ImageView) activity.findViewById(R.id.imgCard)).setImageResource(0);
        ((TextView) activity.findViewById(R.id.tvChipsText1))
                .setText(GameUtils.formatAmount(betAmounts[betIndex] * 2, true));
        ((TextView) activity.findViewById(R.id.tvChipsText2))
                .setText(GameUtils.formatAmount(betAmounts[betIndex] * 4, true));
        ((TextView) activity.findViewById(R.id.tvChipsText3))
                .setText(GameUtils.formatAmount(betAmounts[betIndex] * 2, true));
        ((TextView) activity.findViewById(R.id.txtbetval)).setText(GameUtils.formatAmount(betAmounts[betIndex], true));
        // Listeners come from layoutViews, so onClick can first fire only after this point.
        layoutViews();
        GameUtils.setTouchEnabled(activity.findViewById(R.id.frmParentLayout), true);
        // The handler is replaced on every call. Loss resets are posted through whichever handler
        // is current when the reveal ends.
        gameHandler = new ActivityHandler(activity, "GameHandler");
        cardNames = new ArrayList<>(Arrays.asList(Card.cardNames));

        prepareDeck();
    }

    /**
     * Dispatches by comparing the tapped view with each id lookup. The bunch places a bet, the
     * three options choose a guess, and plus and minus move betIndex. A bet needs a balance of at
     * least the current bet and a chosen option; otherwise onClick shows a toast or, when coins
     * are short, sends the player to diamond conversion or the coin store.
     */
    @Override
    public void onClick(View view) {

        if (view == activity.findViewById(R.id.imgBunch)) {

            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            // The balance is checked before the option, so a short balance goes to the top-up flow
            // even when no option is chosen. For example, a balance of 80 with a 100 bet never
            // reaches the toast.
            if (GamePreferences.getBalance() >= betAmounts[betIndex]) {

                // Rebuilds from a fresh shuffle when the previous deck has run out. This runs
                // before the option check, so a tap with no option chosen can also rebuild the
                // deck.
                if (deck.size() == 0)
                    prepareDeck();

                if (selectedOption == 0) {
                    Toast.makeText(activity, "Select Any Option....", Toast.LENGTH_SHORT).show();
                } else {
                    // The bet leaves the balance before any card is shown. A win later adds back
                    // two or four times the bet, a net gain of one or three bets, and a loss keeps
                    // the deduction. tvCoin is not touched here; it changes during the payout
                    // count or at the loss reset.
                    GamePreferences.setBalance(GamePreferences.getBalance() - betAmounts[betIndex]);

                    // Collects the titles of the achievement and quest whose progress increment
                    // returned true, and passes the list to UnlockNotifier, even when it is empty.
                    ArrayList<String> list = new ArrayList<>();
                    if (GamePreferences.incrementProgress(AchievementType.a_PlayMiniGAme.key, 1)) {
                        list.add(AchievementType.a_PlayMiniGAme.getTitle(activity));

                    }
                    if (GamePreferences.incrementProgress(QuestType.q_PlayMiniGame.key, 1)) {
                        list.add(QuestType.q_PlayMiniGame.getTitle(activity));

                    }
                    new UnlockNotifier(activity, list, null);
                    // Touch and the three options stay off for the whole reveal. resetOptions
                    // turns them back on after the payout or the loss banner.
                    GameUtils.setTouchEnabled(activity.findViewById(R.id.frmParentLayout), false);
                    ImageView imgCard = new ImageView(activity);
                    int[] location = new int[2];
                    activity.findViewById(R.id.rdbAtoSix).setClickable(false);
                    activity.findViewById(R.id.rdbSeven).setClickable(false);
                    activity.findViewById(R.id.rdbEighttok).setClickable(false);
                    activity.findViewById(R.id.imgBunch).getLocationInWindow(location);
                    // The moving card is 112 scaled units high with the 81:112 card ratio, the
                    // same size layoutViews gives imgCard and imgBunch.
                    int fontIconSize = scaleByWidth(112);
                    FrameLayout.LayoutParams coinParam = new FrameLayout.LayoutParams(fontIconSize * 81 / 112,
                            fontIconSize);
                    // Option 6 loses on ranks 7 to 13 and wins on ranks up to 6 or on rank 14. For
                    // example, rank 9 takes this loss branch and rank 14 takes the win branch
                    // below.
                    if (selectedOption == 6) {
                        if (deck.get(0).getRank() > 6 && deck.get(0).getRank() != 14) {

                            ((FrameLayout) activity.findViewById(R.id.lin_card)).addView(imgCard, coinParam);
                            // The blind card is added to lin_card and placed at imgBunch's X and
                            // Y, which are measured within imgBunch's own parent.
                            imgCard.setVisibility(View.VISIBLE);
                            imgCard.setX(activity.findViewById(R.id.imgBunch).getX());
                            imgCard.setY(activity.findViewById(R.id.imgBunch).getY());
                            imgCard.setImageResource(R.drawable.blind_card);
                            // The first half turns the card from -180 to -90 degrees, edge-on,
                            // where the face image is swapped in; the second half turns it to 0.
                            // setDuration(600) on the set applies to both children, so each half
                            // takes 600 ms rather than the 200 set on it.
                            ObjectAnimator animFlip1 = ObjectAnimator
                                    .ofFloat(imgCard, View.ROTATION_Y, -180f, -90f)
                                    .setDuration(200);
                            ObjectAnimator animFlip2 = ObjectAnimator.ofFloat(imgCard, View.ROTATION_Y, 0f)
                                    .setDuration(200);
                            AnimatorSet flipAnimation = new AnimatorSet();
                            flipAnimation.setDuration(600);
                            flipAnimation.play(animFlip1).before(animFlip2);

                            // Swaps the face in while the card is edge-on. deck.get(0) is still
                            // the dealt card here, because it is removed only after the move ends.
                            animFlip1.addListener(new Animator.AnimatorListener() {

                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    imgCard.setImageResource(Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);

                                }

                                public void onAnimationCancel(Animator animation) {

                                }

                                public void onAnimationRepeat(Animator animation) {

                                }
                            });

                            flipAnimation.addListener(new Animator.AnimatorListener() {
                                public void onAnimationStart(Animator animation) {
                                }

                                // Once the flip ends, the face is set again and the card slides
                                // over 500 ms to the X and Y of the fixed imgCard view.
                                public void onAnimationEnd(Animator animation) {
                                    imgCard.setImageResource(Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);
                                    ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(imgCard, View.X,
                                            activity.findViewById(R.id.imgCard).getX());
                                    ObjectAnimator translateAnimation1 = ObjectAnimator.ofFloat(imgCard, View.Y,
                                            activity.findViewById(R.id.imgCard).getY());
                                    AnimatorSet set = new AnimatorSet();
                                    set.setDuration(500);
                                    set.playTogether(translateAnimation, translateAnimation1);

                                    set.addListener(new AnimatorListenerAdapter() {
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        public void onAnimationEnd(Animator animation) {
                                            // Blanks the moving view and shows the face on the
                                            // fixed imgCard instead, where it stays until the next
                                            // reveal. The dealt card leaves the deck only here,
                                            // after every read of deck.get(0) in this chain has
                                            // run.
                                            imgCard.setImageResource(0);
                                            ((ImageView) activity.findViewById(R.id.imgCard))
                                                    .setImageResource(
                                                            Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);
                                            deck.remove(deck.get(0));

                                            // Loss: frmlost appears, and imgalert scales from 1 to
                                            // 1.3 and back on both axes over 1500 ms. The 1800 ms
                                            // delay below lets that pulse finish before the banner
                                            // hides.
                                            activity.findViewById(R.id.frmlost).setVisibility(View.VISIBLE);
                                            ObjectAnimator scaleAnimX = ObjectAnimator
                                                    .ofFloat(activity.findViewById(R.id.imgalert), View.SCALE_X, 1, 1.3f,
                                                            1)
                                                    .setDuration(1500);
                                            scaleAnimX.start();
                                            ObjectAnimator scaleAnimY = ObjectAnimator
                                                    .ofFloat(activity.findViewById(R.id.imgalert), View.SCALE_Y, 1, 1.3f,
                                                            1)
                                                    .setDuration(1500);
                                            scaleAnimY.start();

                                            // The banner only hides and the options only come back
                                            // through gameHandler, which startRound creates.
                                            if (gameHandler != null) {
                                                gameHandler.postDelayedOrQueue(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Hides the banner, clears any view animation on
                                                        // imgalert, shows the balance after the bet on
                                                        // tvCoin and re-enables the options. For example,
                                                        // 1000 before a 100 bet now shows 900.
                                                        activity.findViewById(R.id.frmlost).setVisibility(View.INVISIBLE);
                                                        if (activity.findViewById(R.id.imgalert).getAnimation() != null)
                                                            activity.findViewById(R.id.imgalert).clearAnimation();
                                                        ((TextView) activity.findViewById(R.id.tvCoin))
                                                                .setText(GameUtils.formatAmount(
                                                                        GamePreferences.getBalance(), false) + "");
                                                        resetOptions();
                                                    }
                                                }, 1800);
                                            }

                                        }

                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                    set.start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });

                            // Starting the set plays the flip. Its end listener chains the move,
                            // and the move's end listener settles the outcome.
                            flipAnimation.start();

                        } else {

                            ((FrameLayout) activity.findViewById(R.id.lin_card)).addView(imgCard, coinParam);
                            // The option 6 win starts with the same blind card and flip as the
                            // loss branch; only the end of the move differs.
                            imgCard.setVisibility(View.VISIBLE);
                            imgCard.setX(activity.findViewById(R.id.imgBunch).getX());
                            imgCard.setY(activity.findViewById(R.id.imgBunch).getY());
                            imgCard.setImageResource(R.drawable.blind_card);
                            ObjectAnimator animFlip1 = ObjectAnimator
                                    .ofFloat(imgCard, View.ROTATION_Y, -180f, -90f)
                                    .setDuration(200);
                            ObjectAnimator animFlip2 = ObjectAnimator.ofFloat(imgCard, View.ROTATION_Y, 0f)
                                    .setDuration(200);
                            AnimatorSet flipAnimation = new AnimatorSet();
                            flipAnimation.setDuration(600);
                            flipAnimation.play(animFlip1).before(animFlip2);

                            animFlip1.addListener(new Animator.AnimatorListener() {

                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    imgCard.setImageResource(Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);

                                }

                                public void onAnimationCancel(Animator animation) {

                                }

                                public void onAnimationRepeat(Animator animation) {

                                }
                            });

                            flipAnimation.addListener(new Animator.AnimatorListener() {
                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    imgCard.setImageResource(Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);
                                    ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(imgCard, View.X,
                                            activity.findViewById(R.id.imgCard).getX());
                                    ObjectAnimator translateAnimation1 = ObjectAnimator.ofFloat(imgCard, View.Y,
                                            activity.findViewById(R.id.imgCard).getY());
                                    AnimatorSet set = new AnimatorSet();
                                    set.setDuration(500);
                                    set.playTogether(translateAnimation, translateAnimation1);

                                    set.addListener(new AnimatorListenerAdapter() {
                                        public void onAnimationStart(Animator animation) {
                                            // Win branches also make imgBunch visible as the move
                                            // begins.
                                            activity.findViewById(R.id.imgBunch).setVisibility(View.VISIBLE);
                                        }

                                        public void onAnimationEnd(Animator animation) {
                                            imgCard.setImageResource(0);
                                            ((ImageView) activity.findViewById(R.id.imgCard))
                                                    .setImageResource(
                                                            Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);
                                            // Removes the dealt card once its face is on the fixed
                                            // imgCard, so the next tap deals the following card.
                                            deck.remove(deck.get(0));
                                            pendingBetType = 1;
                                            // The payout reads betIndex when the move ends, not
                                            // when the bet was taken. For example, a 300 bet pays
                                            // 600, a net gain of 300 over the deducted stake, with
                                            // coins starting at the A-to-6 button (pendingBetType
                                            // 1).
                                            addCoins(betAmounts[betIndex] * 2);
                                        }

                                        // AnimatorListenerAdapter already supplies empty pause and
                                        // resume methods; these overrides keep them empty.
                                        @Override
                                        public void onAnimationPause(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationResume(Animator animation) {

                                        }

                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                    set.start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            flipAnimation.start();

                        }

                    } else if (selectedOption == 7) {
                        // Option 7 wins only on rank 7 and pays four times the bet. Every other
                        // rank, including 14, goes to the loss branch.
                        if (deck.get(0).getRank() == 7) {

                            ((FrameLayout) activity.findViewById(R.id.lin_card)).addView(imgCard, coinParam);
                            // Same blind card start at imgBunch's position as the option 6
                            // branches.
                            imgCard.setVisibility(View.VISIBLE);
                            imgCard.setX(activity.findViewById(R.id.imgBunch).getX());
                            imgCard.setY(activity.findViewById(R.id.imgBunch).getY());
                            imgCard.setImageResource(R.drawable.blind_card);
                            ObjectAnimator animFlip1 = ObjectAnimator
                                    .ofFloat(imgCard, View.ROTATION_Y, -180f, -90f)
                                    .setDuration(200);
                            ObjectAnimator animFlip2 = ObjectAnimator.ofFloat(imgCard, View.ROTATION_Y, 0f)
                                    .setDuration(200);
                            AnimatorSet flipAnimation = new AnimatorSet();
                            flipAnimation.setDuration(600);
                            flipAnimation.play(animFlip1).before(animFlip2);

                            animFlip1.addListener(new Animator.AnimatorListener() {

                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    imgCard.setImageResource(Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);

                                }

                                public void onAnimationCancel(Animator animation) {

                                }

                                public void onAnimationRepeat(Animator animation) {

                                }
                            });

                            flipAnimation.addListener(new Animator.AnimatorListener() {
                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    // The face is set again before the slide, then the card moves
                                    // to the fixed imgCard position.
                                    imgCard.setImageResource(Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);
                                    ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(imgCard, View.X,
                                            activity.findViewById(R.id.imgCard).getX());
                                    ObjectAnimator translateAnimation1 = ObjectAnimator.ofFloat(imgCard, View.Y,
                                            activity.findViewById(R.id.imgCard).getY());
                                    AnimatorSet set = new AnimatorSet();
                                    set.setDuration(500);
                                    set.playTogether(translateAnimation, translateAnimation1);

                                    set.addListener(new AnimatorListenerAdapter() {
                                        public void onAnimationStart(Animator animation) {
                                            activity.findViewById(R.id.imgBunch).setVisibility(View.VISIBLE);
                                        }

                                        public void onAnimationEnd(Animator animation) {
                                            imgCard.setImageResource(0);
                                            ((ImageView) activity.findViewById(R.id.imgCard))
                                                    .setImageResource(
                                                            Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);
                                            // The card that won is removed. If that empties the
                                            // deck, the next bunch tap rebuilds it through
                                            // prepareDeck.
                                            deck.remove(deck.get(0));
                                            pendingBetType = 2;
                                            // pendingBetType 2 starts the coins at the seven
                                            // button. For example, a 500 bet pays 2000, a net gain
                                            // of 1500 after the deducted stake.
                                            addCoins(betAmounts[betIndex] * 4);

                                        }

                                        @Override
                                        public void onAnimationPause(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationResume(Animator animation) {

                                        }

                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                    set.start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });

                            flipAnimation.start();

                        } else {

                            ((FrameLayout) activity.findViewById(R.id.lin_card)).addView(imgCard, coinParam);
                            // Loss branch for option 7: the same flip, move, banner and delayed
                            // reset as the option 6 loss.
                            imgCard.setVisibility(View.VISIBLE);
                            imgCard.setX(activity.findViewById(R.id.imgBunch).getX());
                            imgCard.setY(activity.findViewById(R.id.imgBunch).getY());
                            imgCard.setImageResource(R.drawable.blind_card);
                            ObjectAnimator animFlip1 = ObjectAnimator
                                    .ofFloat(imgCard, View.ROTATION_Y, -180f, -90f)
                                    .setDuration(200);
                            ObjectAnimator animFlip2 = ObjectAnimator.ofFloat(imgCard, View.ROTATION_Y, 0f)
                                    .setDuration(200);
                            AnimatorSet flipAnimation = new AnimatorSet();
                            flipAnimation.setDuration(600);
                            flipAnimation.play(animFlip1).before(animFlip2);

                            animFlip1.addListener(new Animator.AnimatorListener() {

                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    imgCard.setImageResource(Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);

                                }

                                public void onAnimationCancel(Animator animation) {

                                }

                                public void onAnimationRepeat(Animator animation) {

                                }
                            });

                            flipAnimation.addListener(new Animator.AnimatorListener() {
                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    imgCard.setImageResource(Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);
                                    ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(imgCard, View.X,
                                            activity.findViewById(R.id.imgCard).getX());
                                    ObjectAnimator translateAnimation1 = ObjectAnimator.ofFloat(imgCard, View.Y,
                                            activity.findViewById(R.id.imgCard).getY());
                                    AnimatorSet set = new AnimatorSet();
                                    set.setDuration(500);
                                    set.playTogether(translateAnimation, translateAnimation1);

                                    set.addListener(new AnimatorListenerAdapter() {
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        public void onAnimationEnd(Animator animation) {
                                            imgCard.setImageResource(0);
                                            ((ImageView) activity.findViewById(R.id.imgCard))
                                                    .setImageResource(
                                                            Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);
                                            // The card that lost leaves the deck here, after the
                                            // fixed imgCard shows its face.
                                            deck.remove(deck.get(0));

                                            activity.findViewById(R.id.frmlost).setVisibility(View.VISIBLE);
                                            ObjectAnimator scaleAnimX = ObjectAnimator
                                                    .ofFloat(activity.findViewById(R.id.imgalert), View.SCALE_X, 1, 1.3f,
                                                            1)
                                                    .setDuration(1500);
                                            scaleAnimX.start();
                                            ObjectAnimator scaleAnimY = ObjectAnimator
                                                    .ofFloat(activity.findViewById(R.id.imgalert), View.SCALE_Y, 1, 1.3f,
                                                            1)
                                                    .setDuration(1500);
                                            scaleAnimY.start();

                                            // The same 1800 ms reset as the other losses, posted
                                            // only when gameHandler exists.
                                            if (gameHandler != null) {
                                                gameHandler.postDelayedOrQueue(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.findViewById(R.id.frmlost).setVisibility(View.INVISIBLE);
                                                        if (activity.findViewById(R.id.imgalert).getAnimation() != null)
                                                            activity.findViewById(R.id.imgalert).clearAnimation();
                                                        ((TextView) activity.findViewById(R.id.tvCoin))
                                                                .setText(GameUtils.formatAmount(
                                                                        GamePreferences.getBalance(), false) + "");
                                                        resetOptions();
                                                    }
                                                }, 1800);
                                            }

                                        }

                                        @Override
                                        public void onAnimationPause(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationResume(Animator animation) {

                                        }

                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                    set.start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });

                            flipAnimation.start();

                        }
                    } else if (selectedOption == 8) {
                        // Option 8 wins on ranks 8 to 13; ranks up to 7 and rank 14 lose. For
                        // example, rank 13 wins and rank 14 loses.
                        if (deck.get(0).getRank() >= 8 && deck.get(0).getRank() < 14) {

                            ((FrameLayout) activity.findViewById(R.id.lin_card)).addView(imgCard, coinParam);
                            // Same blind card start and flip chain as the other win branches.
                            imgCard.setVisibility(View.VISIBLE);
                            imgCard.setX(activity.findViewById(R.id.imgBunch).getX());
                            imgCard.setY(activity.findViewById(R.id.imgBunch).getY());
                            imgCard.setImageResource(R.drawable.blind_card);
                            ObjectAnimator animFlip1 = ObjectAnimator
                                    .ofFloat(imgCard, View.ROTATION_Y, -180f, -90f)
                                    .setDuration(200);
                            ObjectAnimator animFlip2 = ObjectAnimator.ofFloat(imgCard, View.ROTATION_Y, 0f)
                                    .setDuration(200);
                            AnimatorSet flipAnimation = new AnimatorSet();
                            flipAnimation.setDuration(600);
                            flipAnimation.play(animFlip1).before(animFlip2);

                            animFlip1.addListener(new Animator.AnimatorListener() {

                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    imgCard.setImageResource(Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);

                                }

                                public void onAnimationCancel(Animator animation) {

                                }

                                public void onAnimationRepeat(Animator animation) {

                                }
                            });

                            flipAnimation.addListener(new Animator.AnimatorListener() {
                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    imgCard.setImageResource(Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);
                                    ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(imgCard, View.X,
                                            activity.findViewById(R.id.imgCard).getX());
                                    ObjectAnimator translateAnimation1 = ObjectAnimator.ofFloat(imgCard, View.Y,
                                            activity.findViewById(R.id.imgCard).getY());
                                    AnimatorSet set = new AnimatorSet();
                                    set.setDuration(500);
                                    set.playTogether(translateAnimation, translateAnimation1);

                                    set.addListener(new AnimatorListenerAdapter() {
                                        public void onAnimationStart(Animator animation) {
                                            activity.findViewById(R.id.imgBunch).setVisibility(View.VISIBLE);
                                        }

                                        public void onAnimationEnd(Animator animation) {
                                            imgCard.setImageResource(0);
                                            ((ImageView) activity.findViewById(R.id.imgCard))
                                                    .setImageResource(
                                                            Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);
                                            // Removes the winning card before the payout, so the
                                            // deck is already advanced when the options are reset.
                                            deck.remove(deck.get(0));
                                            pendingBetType = 3;
                                            // pendingBetType 3 starts the coins at the
                                            // eight-to-king button. The payout is twice the
                                            // current bet, the same multiple as option 6, so a
                                            // 1000 bet pays 2000.
                                            addCoins(betAmounts[betIndex] * 2);
                                        }

                                        @Override
                                        public void onAnimationPause(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationResume(Animator animation) {

                                        }

                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                    set.start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });

                            flipAnimation.start();

                        } else {

                            ((FrameLayout) activity.findViewById(R.id.lin_card)).addView(imgCard, coinParam);
                            // Loss branch for option 8, matching the other two loss branches step
                            // for step.
                            imgCard.setVisibility(View.VISIBLE);
                            imgCard.setX(activity.findViewById(R.id.imgBunch).getX());
                            imgCard.setY(activity.findViewById(R.id.imgBunch).getY());
                            imgCard.setImageResource(R.drawable.blind_card);
                            ObjectAnimator animFlip1 = ObjectAnimator
                                    .ofFloat(imgCard, View.ROTATION_Y, -180f, -90f)
                                    .setDuration(200);
                            ObjectAnimator animFlip2 = ObjectAnimator.ofFloat(imgCard, View.ROTATION_Y, 0f)
                                    .setDuration(200);
                            AnimatorSet flipAnimation = new AnimatorSet();
                            flipAnimation.setDuration(600);
                            flipAnimation.play(animFlip1).before(animFlip2);

                            animFlip1.addListener(new Animator.AnimatorListener() {

                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    imgCard.setImageResource(Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);

                                }

                                public void onAnimationCancel(Animator animation) {

                                }

                                public void onAnimationRepeat(Animator animation) {

                                }
                            });

                            flipAnimation.addListener(new Animator.AnimatorListener() {
                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    imgCard.setImageResource(Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);
                                    ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(imgCard, View.X,
                                            activity.findViewById(R.id.imgCard).getX());
                                    ObjectAnimator translateAnimation1 = ObjectAnimator.ofFloat(imgCard, View.Y,
                                            activity.findViewById(R.id.imgCard).getY());
                                    AnimatorSet set = new AnimatorSet();
                                    set.setDuration(500);
                                    set.playTogether(translateAnimation, translateAnimation1);

                                    set.addListener(new AnimatorListenerAdapter() {
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        public void onAnimationEnd(Animator animation) {
                                            imgCard.setImageResource(0);
                                            ((ImageView) activity.findViewById(R.id.imgCard))
                                                    .setImageResource(
                                                            Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);
                                            // The card that lost is removed before the banner
                                            // shows.
                                            deck.remove(deck.get(0));

                                            activity.findViewById(R.id.frmlost).setVisibility(View.VISIBLE);
                                            ObjectAnimator scaleAnimX = ObjectAnimator
                                                    .ofFloat(activity.findViewById(R.id.imgalert), View.SCALE_X, 1, 1.3f,
                                                            1)
                                                    .setDuration(1500);
                                            scaleAnimX.start();
                                            ObjectAnimator scaleAnimY = ObjectAnimator
                                                    .ofFloat(activity.findViewById(R.id.imgalert), View.SCALE_Y, 1, 1.3f,
                                                            1)
                                                    .setDuration(1500);
                                            scaleAnimY.start();

                                            // The banner hides and the options return only through
                                            // the posted runnable, 1800 ms after the move ends.
                                            if (gameHandler != null) {
                                                gameHandler.postDelayedOrQueue(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.findViewById(R.id.frmlost).setVisibility(View.INVISIBLE);
                                                        if (activity.findViewById(R.id.imgalert).getAnimation() != null)
                                                            activity.findViewById(R.id.imgalert).clearAnimation();
                                                        ((TextView) activity.findViewById(R.id.tvCoin))
                                                                .setText(GameUtils.formatAmount(
                                                                        GamePreferences.getBalance(), false) + "");
                                                        resetOptions();
                                                    }
                                                }, 1800);
                                            }

                                        }

                                        @Override
                                        public void onAnimationPause(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationResume(Animator animation) {

                                        }

                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                    set.start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });

                            flipAnimation.start();
                        }
                    }
                }
            } else {

                // Coins are short of the bet. GameUtils.getDiamondsNeeded gives a count for the
                // current bet: a positive count goes to CoinsConverterDialog, and zero or less
                // opens the store instead.
                int RequiredCoin = GameUtils.getDiamondsNeeded(betAmounts[betIndex]);

                if (RequiredCoin > 0) {
                    // The close callback does nothing. The dismiss callback rewrites tvCoin and
                    // tvDiam from GamePreferences, so the header shows the balances as they stand
                    // after the dialog.
                    new CoinsConverterDialog(activity).setDiamondCount(RequiredCoin)
                            .setCloseCallback(new DismissCallback() {
                                @Override
                                public void onDismiss() {

                                }
                            })
                            .setDismissCallback(new DismissCallback() {
                                @Override
                                public void onDismiss() {
                                    ((TextView) activity.findViewById(R.id.tvCoin))
                                            .setText(
                                                    GameUtils.formatAmount(GamePreferences.getBalance(), false) + "");
                                    ((TextView) activity.findViewById(R.id.tvDiam))
                                            .setText(
                                                    GameUtils.formatAmount(GamePreferences.getDiamonds(), false) + "");
                                }
                            });

                } else {
                    // Opens SuperStore with IsCoinsStore set to true, using the outfromleft and
                    // intoright transition.
                    Intent intent = new Intent(activity, SuperStore.class);
                    intent.putExtra("IsCoinsStore", true);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
                }
            }

        } else if (view == activity.findViewById(R.id.rdbAtoSix)) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            // Choosing an option gives it bg_item_up_down1 and the other two bg_item_up_down, then
            // stores 6 in selectedOption. The bet is placed only by a later tap on the bunch.
            activity.findViewById(R.id.rdbAtoSix)
                    .setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down1));
            activity.findViewById(R.id.rdbSeven)
                    .setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down));
            activity.findViewById(R.id.rdbEighttok)
                    .setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down));
            selectedOption = 6;
        } else if (view == activity.findViewById(R.id.rdbSeven)) {
            // The same pattern for the seven option, storing 7.
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            activity.findViewById(R.id.rdbAtoSix)
                    .setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down));
            activity.findViewById(R.id.rdbSeven)
                    .setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down1));
            activity.findViewById(R.id.rdbEighttok)
                    .setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down));
            selectedOption = 7;
        } else if (view == activity.findViewById(R.id.rdbEighttok)) {
            // The same pattern for the eight-to-king option, storing 8.
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            activity.findViewById(R.id.rdbAtoSix)
                    .setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down));
            activity.findViewById(R.id.rdbSeven)
                    .setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down));
            activity.findViewById(R.id.rdbEighttok)
                    .setBackground(activity.getResources().getDrawable(R.drawable.bg_item_up_down1));
            selectedOption = 8;
        } else if (view == activity.findViewById(R.id.btn_minus)) {
            // btn_minus stops at index 0, the 100 bet. When it does move, the bet label and the
            // three payout labels are rewritten; for example, index 1 shows 200 with payouts 400,
            // 800 and 400.
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            if (betIndex != 0) {
                betIndex -= 1;
                ((TextView) activity.findViewById(R.id.txtbetval))
                        .setText(GameUtils.formatAmount(betAmounts[betIndex], true));
                ((TextView) activity.findViewById(R.id.tvChipsText1))
                        .setText(GameUtils.formatAmount(betAmounts[betIndex] * 2, true));
                ((TextView) activity.findViewById(R.id.tvChipsText2))
                        .setText(GameUtils.formatAmount(betAmounts[betIndex] * 4, true));
                ((TextView) activity.findViewById(R.id.tvChipsText3))
                        .setText(GameUtils.formatAmount(betAmounts[betIndex] * 2, true));

            }
        } else if (view == activity.findViewById(R.id.btn_plus)) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            // btn_plus stops at the last index, 17, the 10000 bet, whose payouts are 20000, 40000
            // and 20000.
            if (betIndex != betAmounts.length - 1) {
                betIndex += 1;
                ((TextView) activity.findViewById(R.id.txtbetval))
                        .setText(GameUtils.formatAmount(betAmounts[betIndex], true));
                ((TextView) activity.findViewById(R.id.tvChipsText1))
                        .setText(GameUtils.formatAmount(betAmounts[betIndex] * 2, true));
                ((TextView) activity.findViewById(R.id.tvChipsText2))
                        .setText(GameUtils.formatAmount(betAmounts[betIndex] * 4, true));
                ((TextView) activity.findViewById(R.id.tvChipsText3))
                        .setText(GameUtils.formatAmount(betAmounts[betIndex] * 2, true));

            }
        }
    }

}
