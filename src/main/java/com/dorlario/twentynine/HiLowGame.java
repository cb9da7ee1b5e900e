/*
 * Runs a higher-or-lower card minigame on a host Activity, keeping a draw pile, a single open card
 * and a win streak that indexes a fixed payout ladder. initGame must run first: it sizes the
 * views, registers this object as the click listener and creates the handler, then either restores
 * the saved pile, open card and streak or takes one entry from getDiamonds and deals a shuffled
 * deck. Each Hi or Lo click discards cards that tie the open card's rank and compares the next
 * one. A correct guess credits the stake to the balance, advances the streak, saves state and
 * plays a flip-and-slide animation that ends in showWinFloat, which unlocks the buttons again. A
 * wrong guess resets the streak, flips the losing card face up and then shows the frm_stover
 * overlay, from which btn_start pays one entry to deal again or opens the store.
 */
package com.dorlario.twentynine;

import HandlerUtils.ActivityHandler;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import utility.AchievementType;
import utility.Card;
import utility.GamePreferences;
import utility.GameUtils;
import utility.QuestType;
import utility.SoundManager;
import utility.UnlockNotifier;

/**
 * Implements View.OnClickListener so that one instance handles every view registered with it, and
 * onClick tells those views apart by reference.
 */
public class HiLowGame implements View.OnClickListener {

    /**
     * Card names to build a deck from. initGame fills it from Card.cardNames, and dealCards makes
     * one Card view per entry, so a name repeated here yields a repeated card.
     */
    private ArrayList<String> cardNames;
    /**
     * Draw pile whose index 0 is always the next card compared in onClick. A winning card is
     * removed from the front, tying cards are discarded before the compare, and a losing card
     * stays in place so the reveal can read it.
     */
    private ArrayList<Card> deck = new ArrayList<Card>();
    /**
     * Holds the open card at index 0. Every path that writes it clears it first, so during play it
     * has one entry, and onClick compares the pile's front against that entry.
     */
    private ArrayList<Card> userCards = new ArrayList<Card>();

    /**
     * Card to reuse as the open card on the next deal. restoreState loads it from saved data,
     * dealCards consumes and clears it, and saveState writes whatever remains.
     */
    private ArrayList<Card> lastCards = new ArrayList<Card>();

    /**
     * Created in initGame. Every delayed step checks it for null and is skipped if it is absent,
     * including the step that unlocks the guess buttons after a win.
     */
    public ActivityHandler gameHandler;
    Activity activity;

    /**
     * Stake ladder indexed by streak. A correct guess pays payouts[streak] and moves to the next
     * entry, stopping at index 19, so after nineteen straight wins each further win pays 10000.
     */
    private int[] payouts = {100, 500, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000, 5500, 6000, 6500, 7000, 7500, 8000, 8500, 9000, 10000};
    /**
     * Index into payouts for the next win, from 0 to payouts.length - 1. saveState persists it,
     * and a wrong guess or initGame resets it to 0.
     */
    int streak = 0;
    /**
     * View made to reveal a losing card. It stays on screen behind the overlay until btn_start
     * removes it from frmContentHilow; initGame blanks it and drops the reference.
     */
    ImageView hiddenCardView = null;

    // Floats the won amount up from the bet amount view
    private void showWinFloat(long amount) {
        // The float starts at txt_amt's window position, shifted right by scaleToWidth(10), and
        // those window coordinates are then used as X and Y inside frmParentLayout.
        int[] coinPos = new int[2];
        activity.findViewById(R.id.txt_amt).getLocationInWindow(coinPos);
        int startX = coinPos[0] + scaleToWidth(10);
        int startY = coinPos[1];

        ImageView floatView = new ImageView(activity);
        // The amount is drawn with an explicit sign. buildTextBitmap switches to the negative
        // digit set when the text starts with '-', so a negative amount would show in the negative
        // digits.
        floatView.setImageBitmap(buildTextBitmap((amount < 0 ? "-" : "+") + GameUtils.formatAmount(amount < 0 ? -amount : amount, false)));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        ((FrameLayout) activity.findViewById(R.id.frmParentLayout)).addView(floatView, params);
        floatView.setX(startX);
        floatView.setY(startY);
        floatView.bringToFront();

        // Movement animations
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(floatView, View.TRANSLATION_Y,
                startY - scaleToScreen(50));

        // Alpha animation (stays fully visible)
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(floatView, View.ALPHA,
                1f, 1f);

        // Set durations
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveUp, fadeOut);
        // The listener ties the float to the bet and balance counters: both count-ups start with
        // the float, and the buttons come back 500 ms after it ends.
        animatorSet.setDuration(500);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                // The coin sound and both count-ups start together, so the win reads as one event
                // on screen.
                SoundManager.getInstance(activity).playSound(SoundManager.coinCollectionSound);
                // amount is what was just paid; streak already points at the next stake, which
                // stays at the last index, 19, once the top is reached. The bet label counts from the
                // paid amount to the next stake over 1 s, for example from 100 to 500 after the
                // first win, and stays at 10000 at the top.
                if (streak - 1 != 19) {
                    ValueAnimator va1 = new ValueAnimator();
                    va1.setObjectValues((int) amount, payouts[streak]);
                    va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // The animated value comes back boxed as an Integer, so it is unboxed
                            // to int before being widened to long for formatAmount.
                            long value = (long) (int) animation.getAnimatedValue();
                            ((TextView) activity.findViewById(R.id.txt_amt)).setText("" + GameUtils.formatAmount(value, true));
                        }
                    });
                    va1.setDuration(1000);
                    va1.start();
                    // The balance was credited before this animation started, so the coin label
                    // counts from the old total up to the current one; for example, a balance of
                    // 1100 after a 100 win counts from 1000 to 1100.
                    animateCoins(GamePreferences.getBalance() - amount, GamePreferences.getBalance());
                } else {
                    ((TextView) activity.findViewById(R.id.txt_amt)).setText("" + GameUtils.formatAmount(payouts[streak - 1], true));
                }

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // The float is hidden at once, while its removal from the parent waits for the
                // queued step below.
                floatView.setVisibility(View.GONE);
                ViewGroup parent = (ViewGroup) floatView.getParent();
                // Without a handler the float is never removed and the guess buttons stay
                // unclickable, because this queued step is the only place on the win path that
                // unlocks them.
                if(gameHandler != null)
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            // Removal failures are printed and swallowed, so the buttons below are
                            // still unlocked.
                            try {
                                floatView.setVisibility(View.GONE);
                                try {
                                    ((ViewGroup) floatView.getParent()).removeView(floatView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Unlocking here ends the lock that onClick set before the compare, so
                            // a new guess cannot start while the previous win is still animating.
                            activity.findViewById(R.id.btnHi).setClickable(true);
                            activity.findViewById(R.id.btnLo).setClickable(true);
                            activity.findViewById(R.id.btnClose).setClickable(true);

                        }
                    }, 500);

            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });

        animatorSet.start();
    }


    /**
     * Builds a fresh shuffled deck and picks the open card, taking it from lastCards when one is
     * pending. This method only appends, so callers empty deck and userCards first, as btn_start
     * and initGame do.
     */
    private void dealCards() {
        // Each createCard call adds a Card view to frmParentLayout, so the previous deal's Card
        // views are removed first to keep them from piling up.
        removeCardViews();
        for (int i = 0; i < cardNames.size(); i++) {
            deck.add(createCard(cardNames.get(i)));
        }
        // Shuffles with the default random source. Afterwards index 0 becomes the open card unless
        // lastCards overrides it.
        Collections.shuffle(deck);
        userCards.add(deck.get(0));
        // A pending lastCards entry replaces the shuffled pick: userCards is reset to it,
        // deck.remove takes it out of the pile by equals, and lastCards is emptied so it is used
        // only once.
        if (lastCards.size() > 0) {
            ((ImageView) activity.findViewById(R.id.imgOpenDeck)).setImageResource(Card.cardImages[indexOfCard(lastCards.get(0).getCardsParam())]);

            userCards.clear();
            userCards.add(lastCards.get(0));
            deck.remove(lastCards.get(0));
            lastCards.clear();
        } else {
            // Otherwise the shuffled top card leaves the pile and becomes the open card.
            deck.remove(deck.get(0));
            ((ImageView) activity.findViewById(R.id.imgOpenDeck)).setImageResource(Card.cardImages[indexOfCard(userCards.get(0).getCardsParam())]);
        }

        // Removes the first pile card that matches the open card by rank and suit, a test that
        // still finds the card when the lastCards object is a different instance from the deck's
        // copy. After the else branch above it finds nothing unless a name repeats in cardNames.
        for (int i = 0; i < deck.size(); i++) {
            if (userCards.get(0).getRank() == deck.get(i).getRank() && userCards.get(0).getSuit().equals(deck.get(i).getSuit())) {
                deck.remove(deck.get(i));
                // Stops after one removal, so only a single matching copy is dropped.
                break;
            }

        }
    }

    /**
     * Reloads the saved pile, open card, pending lastCards entry and streak, then redraws the open
     * card and the stake label. The lists are appended to, so deck and userCards must start empty,
     * as they do after initGame.
     */
    private void restoreState() {
        deck.addAll(GamePreferences.loadCards("distributeCards", activity));
        userCards.addAll(GamePreferences.loadCards("Usercards", activity));
        lastCards.addAll(GamePreferences.loadCards("lastcard", activity));
        streak = GamePreferences.getHiLowStreak();
        // Copies the flag that saveState wrote through setGameSaved back into setMinigamesSaved,
        // the reverse of the last step of saveState.
        GamePreferences.setMinigamesSaved(GamePreferences.isGameSaved());
        // The stored pile may still hold the open card, so copies whose toString matches it are
        // dropped to keep the open card from being drawn again.
        if (userCards.size() > 0) {
            for (int i = 0; i < deck.size(); i++) {
                if (deck.get(i).toString().equals(userCards.get(0).toString())) {
                    deck.remove(deck.get(i));
                }
            }
            ((ImageView) activity.findViewById(R.id.imgOpenDeck)).setImageResource(Card.cardImages[indexOfCard(userCards.get(0).getCardsParam())]);
        }
        ((TextView) activity.findViewById(R.id.txt_amt)).setText("" + GameUtils.formatAmount(payouts[streak], true));

    }

    /**
     * Walks frmParentLayout from the last child down so that removeViewAt does not shift the
     * indexes still to be visited. Only Card views are removed, so other children such as a win
     * float stay.
     */
    private void removeCardViews() {
        ViewGroup parent = (ViewGroup) activity.findViewById(R.id.frmParentLayout);
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i) instanceof Card) {
                parent.removeViewAt(i);
            }
        }
    }

    /**
     * Sizes the bet panel, guess buttons, card slots and buttons from their design sizes through
     * scaleToScreen, keeping each aspect ratio by deriving the width from the scaled height. It
     * also registers the overlay listener and sets the stake label to payouts[0], which
     * restoreState overwrites when initGame resumes a round.
     */
    @SuppressLint("WrongViewCast")
    private void resizeViews() {
        // Setting a click listener makes frm_stover clickable, so while it is visible it takes
        // touches meant for the views beneath it; onClick has no branch for it, so those clicks do
        // nothing.
        activity.findViewById(R.id.frm_stover).setOnClickListener(this);
        int ulSize = scaleToScreen(35);
        ViewGroup.MarginLayoutParams ulParams = (ConstraintLayout.LayoutParams) ((activity.findViewById(R.id.linBet)).getLayoutParams());
        ulParams.height = ulSize;
        // Width follows height at the 113:35 design ratio; for example, a scaled height of 70
        // gives 70 * 113 / 35 = 226.
        ulParams.width = ulSize * 113 / 35;


        int viewSize = scaleToScreen(23);
        ViewGroup.MarginLayoutParams txtParams = (LinearLayout.LayoutParams) (activity.findViewById(R.id.icn_coin)).getLayoutParams();
        txtParams.height = viewSize;
        txtParams.width = viewSize;
        // Integer division makes the top margin viewSize / 23, which is 0 for any viewSize below
        // 23.
        txtParams.topMargin = viewSize * 1 / 23;


        viewSize = scaleToScreen(25);
        txtParams = (LinearLayout.LayoutParams) (activity.findViewById(R.id.txt_amt)).getLayoutParams();
        txtParams.height = viewSize;
        // Width is 65/25 of the height, so a 50 px height gives a 130 px width.
        txtParams.width = viewSize * 65 / 25;
        // Text size is set in px from scaleToScreen(18), so it scales with screen height rather
        // than with density.
        styleText(((TextView) activity.findViewById(R.id.txt_amt)), 18);

        ((TextView) activity.findViewById(R.id.txt_amt)).setText(GameUtils.formatAmount(payouts[0], true));


        viewSize = scaleToScreen(73);
        txtParams = (ConstraintLayout.LayoutParams) (activity.findViewById(R.id.btnHi)).getLayoutParams();
        txtParams.height = viewSize;
        // The guess buttons keep a 93:73 ratio; a 146 px height gives a 186 px width.
        txtParams.width = viewSize * 93 / 73;


        viewSize = scaleToScreen(73);
        txtParams = (ConstraintLayout.LayoutParams) (activity.findViewById(R.id.btnLo)).getLayoutParams();
        txtParams.height = viewSize;
        txtParams.width = viewSize * 93 / 73;


        viewSize = scaleToScreen(73);
        txtParams = (ConstraintLayout.LayoutParams) (activity.findViewById(R.id.btnLo)).getLayoutParams();
        txtParams.height = viewSize;
        txtParams.width = viewSize * 93 / 73;


        int midSize = scaleToScreen(180);
        ViewGroup.MarginLayoutParams midParams = (ConstraintLayout.LayoutParams) (activity.findViewById(R.id.imgOpenBase)).getLayoutParams();
        midParams.height = midSize;
        // The bases are scaled from 180 and the cards inside them from 176, at nearly the same
        // aspect ratio, so each card is slightly smaller than its base.
        midParams.width = midSize * 133 / 180;


        ViewGroup.MarginLayoutParams cardParams;
        // Card
        int cardSize = scaleToScreen(176);
        cardParams = (ConstraintLayout.LayoutParams) (
                activity.findViewById(R.id.imgOpenDeck)).getLayoutParams();
        cardParams.height = cardSize;
        cardParams.width = cardSize * 130 / 176;
        // The right margin is cardSize / 88 after integer division, which is 0 for any card height
        // below 88.
        cardParams.rightMargin = cardSize * 2 / 176;

        int midSize1 = scaleToScreen(180);
        ViewGroup.MarginLayoutParams midParams1 = (ConstraintLayout.LayoutParams) (activity.findViewById(R.id.imgDeckBase)).getLayoutParams();
        midParams1.height = midSize1;
        midParams1.width = midSize1 * 133 / 180;


        ViewGroup.MarginLayoutParams cardParams1;
        // Card
        int cardSize1 = scaleToScreen(176);
        cardParams1 = (ConstraintLayout.LayoutParams) (
                activity.findViewById(R.id.imgDeckCard)).getLayoutParams();
        cardParams1.height = cardSize1;
        cardParams1.width = cardSize1 * 130 / 176;

        int startButtonSize = scaleToScreen(53);
        // btnStart's params are cast to FrameLayout params, so its parent must be a FrameLayout.
        // Its bottom margin is 30/53 of its height.
        FrameLayout.LayoutParams startParams = (FrameLayout.LayoutParams) (activity.findViewById(R.id.btnStart)).getLayoutParams();
        startParams.height = startButtonSize;
        startParams.width = startButtonSize * 147 / 53;
        startParams.bottomMargin = startButtonSize * 30 / 53;


        int starSize = scaleToScreen(23);
        // imgDiam1 is 26/23 as wide as it is tall and has a right margin of 12/23 of its height.
        FrameLayout.LayoutParams starParams = (FrameLayout.LayoutParams) (activity.findViewById(R.id.imgDiam1)).getLayoutParams();
        starParams.height = starSize;
        starParams.width = (starSize * 26 / 23);
        starParams.rightMargin = starSize * 12 / 23;

        int closeParam = scaleToScreen(53);
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) (activity.findViewById(R.id.btn_over)).getLayoutParams();
        closeParams.height = closeParam;
        closeParams.width = closeParam * 147 / 53;
        closeParams.topMargin = closeParam * 30 / 53;


        // btn_start and btn_over get px text sizes through styleText, and scaled padding on the
        // right and bottom respectively.
        styleText(((TextView) activity.findViewById(R.id.btn_start)), 19);
        ((TextView) activity.findViewById(R.id.btn_start)).setPadding(0, 0, scaleToScreen(27), 0);

        styleText(((TextView) activity.findViewById(R.id.btn_over)), 21);
        ((TextView) activity.findViewById(R.id.btn_over)).setPadding(0, 0, 0, scaleToScreen(5));
    }

    /**
     * Makes a Card view for one name, sized 60:78 from scaleToScreen(78), so a 156 px height gives
     * a 120 px width. The view is added to frmParentLayout before it is returned, so the deck
     * holds live views, which removeCardViews clears on the next deal.
     */
    private Card createCard(String cardName) {
        Card card = new Card(activity);
        card.setCardsParam(cardName);
        int cardWidth = scaleToScreen(78);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                cardWidth * 60 / 78,
                scaleToScreen(78)
        );

        ((FrameLayout) activity.findViewById(R.id.frmParentLayout)).addView(card, layoutParams);
        return card;
    }

    /**
     * Fits a digit image into a 38 by 32 box by its longer side, then halves the box and scales it
     * to the screen. For a 76 by 40 source, r is 2, the height becomes 20 and the width stays 38,
     * so the result is scaleToScreen(19) by scaleToScreen(10). A square source skips both branches
     * and comes out at 38 by 32 before halving.
     */
    private Bitmap scaleDigitBitmap(Bitmap bitmap) {
        int height = 32;
        int width = 38;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w > h) {
            float r = (float) w / (float) width;
            height = (int) ((float) h / r);
        } else if (h > w) {
            float r = (float) h / (float) height;
            width = (int) ((float) w / r);
        }
        return Bitmap.createScaledBitmap(
                bitmap,
                scaleToScreen((int) ((float) width * 0.5f)),
                scaleToScreen((int) ((float) height * 0.5f)),
                true);
    }

    /**
     * Converts a design size to pixels as screenHeight * height / getBaseHeight(), multiplying
     * first so that integer division truncates only once. If screenHeight is twice the base
     * height, scaleToScreen(35) returns 70.
     */
    public static int scaleToScreen(int height) {
        GameUtils.updateScreenMetrics();
        int i = GameUtils.screenHeight * height;
        GameUtils.updateScreenMetrics();
        return i / GameUtils.getBaseHeight();
    }

    /**
     * Width counterpart of scaleToScreen with a fixed divisor of 719; a screenWidth of 1438 turns
     * 10 into 20.
     */
    public static int scaleToWidth(int width) {
        GameUtils.updateScreenMetrics();
        return GameUtils.screenWidth * width / 719;
    }

    /**
     * Matches by toString rather than by object identity, the same test restoreState uses, so two
     * distinct Card objects count as equal when their texts match.
     */
    boolean containsCard(ArrayList<Card> cards, Card card) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).toString().equals(card.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the position of a card name in Card.cardNames, which callers use as an index into
     * Card.cardImages, so both arrays must list the cards in the same order. An unknown name gives
     * -1, and the image lookup then throws.
     */
    public int indexOfCard(String param) {
        return Arrays.asList(Card.cardNames).indexOf(param);
    }

    /**
     * Renders text as a row of digit images and returns null for empty text. Every character must
     * appear in GameUtils.digitChars; otherwise index stays -1 and the drawable lookup throws.
     */
    public Bitmap buildTextBitmap(String text) {
        Bitmap bitmap = null;
        ArrayList<Bitmap> digits = new ArrayList<Bitmap>();
        int[] digitDrawables = GameUtils.positiveDigitImages;
        if (!text.equals("")) {
            char[] chars = text.toCharArray();
            // A leading minus selects the negative digit set for every glyph, the minus included.
            if (chars[0] == '-') {
                digitDrawables = GameUtils.negativeDigitImages;
            }


            int i;
            for (char ch : chars) {
                int index = -1;
                for (int j = 0; j < GameUtils.digitChars.length; j++) {
                    if (ch == GameUtils.digitChars[j]) {
                        index = j;
                        break;
                    }
                }
                digits.add(scaleDigitBitmap(BitmapFactory.decodeResource(activity.getResources(), digitDrawables[index])));
            }

            // Each glyph adds its width plus a 9 px gap, so three glyphs 20 wide give a width of
            // 87, drawn at x = 0, 29 and 58.
            int width = 0;
            int height = 0;
            for (i = 0; i < digits.size(); i++) {
                width += digits.get(i).getWidth() + 9;
                // Height is overwritten on each pass, so it is the last glyph's height plus 10;
                // three glyphs 12 high give 22.
                height = digits.get(i).getHeight() + 10;
            }

            // A failure while creating or drawing the bitmap is printed, and the method returns
            // whatever bitmap was made, or null.
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                int dw = 0;
                for (i = 0; i < digits.size(); i++) {
                    canvas.drawBitmap(digits.get(i), dw, 0, null);
                    dw += digits.get(i).getWidth() + 9;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }


    /**
     * Dispatches by view reference: Hi and Lo guesses, and btn_start for a new round. Both guesses
     * first lock btnHi, btnLo and btnClose. A win unlocks them at the end of showWinFloat, while a
     * loss or an empty pile leaves them locked until btn_start deals again.
     */
    @Override
    public void onClick(View v) {
        if (v == activity.findViewById(R.id.btnHi)) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            activity.findViewById(R.id.btnHi).setClickable(false);
            activity.findViewById(R.id.btnLo).setClickable(false);
            activity.findViewById(R.id.btnClose).setClickable(false);


            // An empty pile ends the round by showing the frm_stover overlay, with no payout and
            // no change to the streak.
            if (deck.size() == 0) {
                activity.findViewById(R.id.frm_stover).setVisibility(View.VISIBLE);


            } else {
                if (deck.size() != 0) {
                    Log.d("TAG", "onClick: +cards" + deck);

                    // Cards that tie the open card's rank are discarded, not scored. With an open
                    // 7 and a pile of 7, 7, 9, both sevens are removed and the 9 is compared; the
                    // loop stops if the pile runs out.
                    while (deck.get(0).getRank() == userCards.get(0).getRank()) {
                        deck.remove(deck.get(0));
                        if (deck.size() == 0) {
                            break;
                        }
                    }


                    // Ties may have drained the pile, which ends the round the same way an empty
                    // pile does.
                    if (deck.size() == 0) {
                        activity.findViewById(R.id.frm_stover).setVisibility(View.VISIBLE);
                    } else {


                        // A strictly higher rank wins. Ties were removed above, so every other
                        // card falls to the loss branch.
                        if (deck.get(0).getRank() > userCards.get(0).getRank()) {

                            // The win is credited at the current index before streak advances, and
                            // paid keeps that amount for the float. Example: a first win at streak
                            // 0 pays 100, leaves streak at 1, and the float later shows 100.
                            final int paid = payouts[streak];
                            GamePreferences.setBalance(GamePreferences.getBalance() + paid);

                            // The streak stops at the last index, so once reached the top stake
                            // keeps paying.
                            if (streak != payouts.length - 1) {
                                streak++;

                            }

                            // The drawn card becomes the open card and leaves the pile before
                            // saveState, so the saved state already reflects the win while the
                            // animation runs.
                            userCards.clear();
                            userCards.add(deck.get(0));

                            // card keeps a reference to the drawn card for the flip listeners,
                            // which run after it has left the pile.
                            Card card = deck.get(0);
                            deck.remove(card);

                            saveState();


                            // centerView is a temporary copy placed over imgDeckCard in
                            // frmContentHilow; it flips from the back to the drawn card's face and
                            // then slides onto imgOpenDeck.
                            ImageView centerView = new ImageView(activity);
                            int[] coinPos = new int[2];
                            activity.findViewById(R.id.imgDeckCard).getLocationInWindow(coinPos);
                            int height = scaleToScreen(176);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    height * 130 / 176,
                                    height

                            );
                            ((ConstraintLayout) activity.findViewById(R.id.frmContentHilow)).addView(centerView, params);
                            centerView.setVisibility(View.VISIBLE);
                            centerView.setX(activity.findViewById(R.id.imgDeckCard).getX());
                            centerView.setY(activity.findViewById(R.id.imgDeckCard).getY());
                            centerView.setScaleType(ImageView.ScaleType.FIT_XY);
                            centerView.setImageResource(R.drawable.blind_card);
                            // The flip turns from -180 to -90 degrees, where the view is edge-on,
                            // swaps the face, then turns on to 0. The set's setDuration(500)
                            // replaces each child's 200, so each half takes 500 ms.
                            ObjectAnimator firstAnim = ObjectAnimator.ofFloat(centerView, ImageView.ROTATION_Y, -180f, -90f).setDuration(200);
                            ObjectAnimator secondAnim = ObjectAnimator.ofFloat(centerView, ImageView.ROTATION_Y, 0f).setDuration(200);
                            AnimatorSet animSet = new AnimatorSet();
                            animSet.setDuration(500);
                            animSet.play(firstAnim).before(secondAnim);
                            firstAnim.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(@NonNull Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(@NonNull Animator animation) {
                                    // Swapping the image at -90 degrees, while the view is
                                    // edge-on, hides the change from back to face.
                                    centerView.setImageResource(Card.cardImages[indexOfCard(card.getCardsParam())]);
                                }

                                @Override
                                public void onAnimationCancel(@NonNull Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(@NonNull Animator animation) {

                                }
                            });
                            animSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(@NonNull Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(@NonNull Animator animation) {
                                    // The face is set again before the slide, with the same
                                    // resource as at the flip's midpoint.
                                    centerView.setImageResource(Card.cardImages[indexOfCard(card.getCardsParam())]);
                                    ObjectAnimator rightToLeftAnim = ObjectAnimator.ofFloat(centerView, ImageView.X,
                                            activity.findViewById(R.id.imgOpenDeck).getX());
                                    ObjectAnimator topToBotAnim = ObjectAnimator.ofFloat(centerView, ImageView.Y,
                                            activity.findViewById(R.id.imgOpenDeck).getY());
                                    AnimatorSet animatorSet = new AnimatorSet();
                                    animatorSet.setDuration(500);
                                    animatorSet.playTogether(rightToLeftAnim, topToBotAnim);
                                    animatorSet.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(@NonNull Animator animation) {
                                            // As the copy moves away, imgDeckCard shows a card
                                            // back again, so the pile still looks stocked under
                                            // the moving card.
                                            activity.findViewById(R.id.imgDeckCard).setVisibility(View.VISIBLE);
                                            ((ImageView) activity.findViewById(R.id.imgDeckCard)).setImageResource(R.drawable.blind_card);


                                        }

                                        @Override
                                        public void onAnimationEnd(@NonNull Animator animation) {
                                            // The moving copy is blanked and the fixed open-card
                                            // view takes the new face from userCards. The blank
                                            // view is then removed from frmContentHilow.
                                            centerView.setImageResource(0);
                                            ((ViewGroup) activity.findViewById(R.id.frmContentHilow)).removeView(centerView);
                                            ((ImageView) activity.findViewById(R.id.imgOpenDeck)).setImageResource(Card.cardImages[indexOfCard(userCards.get(0).getCardsParam())]);
                                            // showWinFloat reads streak again for the next stake,
                                            // so streak must not change between the win and this
                                            // callback. The guess buttons stay disabled for that span.
                                            showWinFloat(paid);
                                        }

                                        @Override
                                        public void onAnimationCancel(@NonNull Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(@NonNull Animator animation) {

                                        }
                                    });

                                    animatorSet.start();
                                }

                                @Override
                                public void onAnimationCancel(@NonNull Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(@NonNull Animator animation) {

                                }
                            });
                            animSet.start();


                        } else {

                            // A wrong guess clears the saved-minigame flag and resets the streak
                            // to 0 without calling saveState. No payout is made, and the losing
                            // card stays at deck index 0.
                            GamePreferences.setMinigamesSaved(false);
                            streak = 0;
                            activity.findViewById(R.id.btnHi).setClickable(false);
                            activity.findViewById(R.id.btnLo).setClickable(false);
                            activity.findViewById(R.id.btnClose).setClickable(false);

                            // Unlike the win's centerView, this view is kept in a field because it
                            // must stay on screen with the losing card's face until btn_start
                            // removes it.
                            hiddenCardView = new ImageView(activity);
                            int[] coinPos = new int[2];
                            activity.findViewById(R.id.imgDeckCard).getLocationInWindow(coinPos);
                            int height = scaleToScreen(176);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    height * 130 / 176,
                                    height

                            );
                            ((ConstraintLayout) activity.findViewById(R.id.frmContentHilow)).addView(hiddenCardView, params);
                            hiddenCardView.setVisibility(View.VISIBLE);
                            hiddenCardView.setX(activity.findViewById(R.id.imgDeckCard).getX());
                            hiddenCardView.setY(activity.findViewById(R.id.imgDeckCard).getY());
                            hiddenCardView.setScaleType(ImageView.ScaleType.FIT_XY);
                            hiddenCardView.setImageResource(R.drawable.blind_card);
                            ObjectAnimator firstAnim = ObjectAnimator.ofFloat(hiddenCardView, ImageView.ROTATION_Y, -180f, -90f).setDuration(200);
                            ObjectAnimator secondAnim = ObjectAnimator.ofFloat(hiddenCardView, ImageView.ROTATION_Y, 0f).setDuration(200);
                            AnimatorSet animSet = new AnimatorSet();
                            animSet.setDuration(500);
                            animSet.play(firstAnim).before(secondAnim);
                            firstAnim.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(@NonNull Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(@NonNull Animator animation) {
                                    // Reads deck.get(0) at the flip's midpoint; the pile cannot
                                    // change in between because the guess buttons are locked.
                                    hiddenCardView.setImageResource(Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);
                                }

                                @Override
                                public void onAnimationCancel(@NonNull Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(@NonNull Animator animation) {

                                }
                            });
                            animSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(@NonNull Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(@NonNull Animator animation) {
                                    // After the flip there is a 350 ms wait before frm_stover
                                    // appears over the revealed card.
                                    if(gameHandler != null)
                                        gameHandler.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.findViewById(R.id.frm_stover).setVisibility(View.VISIBLE);
                                            }
                                        }, 350);
                                }

                                @Override
                                public void onAnimationCancel(@NonNull Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(@NonNull Animator animation) {

                                }
                            });
                            animSet.start();


                        }

                    }


                }else {
                    activity.findViewById(R.id.frm_stover).setVisibility(View.VISIBLE);
                }


            }


        } else if (v == activity.findViewById(R.id.btnLo)) {
            // Mirrors the Hi branch with the comparison reversed: the same locking, tie
            // discarding, payout, save and animations, with a win on a strictly lower rank.
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            activity.findViewById(R.id.btnHi).setClickable(false);
            activity.findViewById(R.id.btnLo).setClickable(false);
            activity.findViewById(R.id.btnClose).setClickable(false);

            if (deck.size() == 0) {
                activity.findViewById(R.id.frm_stover).setVisibility(View.VISIBLE);

            } else {
                if (deck.size() != 0) {
                    Log.d("TAG", "onClick: +cards" + deck);

                    // Same tie rule as the Hi branch: equal ranks are removed before the compare.
                    while (deck.get(0).getRank() == userCards.get(0).getRank()) {
                        deck.remove(deck.get(0));
                        if (deck.size() == 0) {
                            break;
                        }
                    }

                    if (deck.size() == 0) {
                        activity.findViewById(R.id.frm_stover).setVisibility(View.VISIBLE);
                    } else {
                        // A strictly lower rank wins; with ties gone, only a higher card loses
                        // here.
                        if (deck.get(0).getRank() < userCards.get(0).getRank()) {
                            // Credited at the current index before the streak moves on, as in the
                            // Hi branch.
                            final int paid = payouts[streak];
                            GamePreferences.setBalance(GamePreferences.getBalance() + paid);

                            if (streak != payouts.length - 1) {
                                streak++;

                            }


                            userCards.clear();
                            userCards.add(deck.get(0));

                            Card card = deck.get(0);
                            deck.remove(card);

                            saveState();


                            ImageView centerView = new ImageView(activity);
                            int[] coinPos = new int[2];
                            activity.findViewById(R.id.imgDeckCard).getLocationInWindow(coinPos);
                            int height = scaleToScreen(176);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    height * 130 / 176,
                                    height

                            );
                            ((ConstraintLayout) activity.findViewById(R.id.frmContentHilow)).addView(centerView, params);
                            centerView.setVisibility(View.VISIBLE);
                            centerView.setX(activity.findViewById(R.id.imgDeckCard).getX());
                            centerView.setY(activity.findViewById(R.id.imgDeckCard).getY());
                            centerView.setScaleType(ImageView.ScaleType.FIT_XY);
                            centerView.setImageResource(R.drawable.blind_card);
                            ObjectAnimator firstAnim = ObjectAnimator.ofFloat(centerView, ImageView.ROTATION_Y, -180f, -90f).setDuration(200);
                            ObjectAnimator secondAnim = ObjectAnimator.ofFloat(centerView, ImageView.ROTATION_Y, 0f).setDuration(200);
                            AnimatorSet animSet = new AnimatorSet();
                            animSet.setDuration(500);
                            animSet.play(firstAnim).before(secondAnim);
                            firstAnim.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(@NonNull Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(@NonNull Animator animation) {
                                    centerView.setImageResource(Card.cardImages[indexOfCard(card.getCardsParam())]);
                                }

                                @Override
                                public void onAnimationCancel(@NonNull Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(@NonNull Animator animation) {

                                }
                            });
                            animSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(@NonNull Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(@NonNull Animator animation) {
                                    centerView.setImageResource(Card.cardImages[indexOfCard(card.getCardsParam())]);
                                    ObjectAnimator rightToLeftAnim = ObjectAnimator.ofFloat(centerView, ImageView.X,
                                            activity.findViewById(R.id.imgOpenDeck).getX());
                                    ObjectAnimator topToBotAnim = ObjectAnimator.ofFloat(centerView, ImageView.Y,
                                            activity.findViewById(R.id.imgOpenDeck).getY());
                                    AnimatorSet animatorSet = new AnimatorSet();
                                    animatorSet.setDuration(500);
                                    animatorSet.playTogether(rightToLeftAnim, topToBotAnim);
                                    animatorSet.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(@NonNull Animator animation) {
                                            activity.findViewById(R.id.imgDeckCard).setVisibility(View.VISIBLE);
                                            ((ImageView) activity.findViewById(R.id.imgDeckCard)).setImageResource(R.drawable.blind_card);


                                        }

                                        @Override
                                        public void onAnimationEnd(@NonNull Animator animation) {
                                            centerView.setImageResource(0);
                                            ((ViewGroup) activity.findViewById(R.id.frmContentHilow)).removeView(centerView);
                                            ((ImageView) activity.findViewById(R.id.imgOpenDeck)).setImageResource(Card.cardImages[indexOfCard(userCards.get(0).getCardsParam())]);
                                            // The float receives paid rather than payouts[streak],
                                            // because streak already points at the next stake.
                                            showWinFloat(paid);
                                        }

                                        @Override
                                        public void onAnimationCancel(@NonNull Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(@NonNull Animator animation) {

                                        }
                                    });

                                    animatorSet.start();
                                }

                                @Override
                                public void onAnimationCancel(@NonNull Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(@NonNull Animator animation) {

                                }
                            });
                            animSet.start();

                        } else {

                            // Same loss handling as the Hi branch; the buttons were already locked
                            // at the top of this branch, so they are not locked again.
                            GamePreferences.setMinigamesSaved(false);

                            streak = 0;

                            hiddenCardView = new ImageView(activity);
                            int[] coinPos = new int[2];
                            activity.findViewById(R.id.imgDeckCard).getLocationInWindow(coinPos);
                            int height = scaleToScreen(176);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    height * 130 / 176,
                                    height

                            );
                            ((ConstraintLayout) activity.findViewById(R.id.frmContentHilow)).addView(hiddenCardView, params);
                            hiddenCardView.setVisibility(View.VISIBLE);
                            hiddenCardView.setX(activity.findViewById(R.id.imgDeckCard).getX());
                            hiddenCardView.setY(activity.findViewById(R.id.imgDeckCard).getY());
                            hiddenCardView.setScaleType(ImageView.ScaleType.FIT_XY);
                            hiddenCardView.setImageResource(R.drawable.blind_card);
                            ObjectAnimator firstAnim = ObjectAnimator.ofFloat(hiddenCardView, ImageView.ROTATION_Y, -180f, -90f).setDuration(200);
                            ObjectAnimator secondAnim = ObjectAnimator.ofFloat(hiddenCardView, ImageView.ROTATION_Y, 0f).setDuration(200);
                            AnimatorSet animSet = new AnimatorSet();
                            animSet.setDuration(500);
                            animSet.play(firstAnim).before(secondAnim);
                            firstAnim.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(@NonNull Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(@NonNull Animator animation) {
                                    // deck.get(0) is still the losing card, because the loss path
                                    // never removes it.
                                    hiddenCardView.setImageResource(Card.cardImages[indexOfCard(deck.get(0).getCardsParam())]);
                                }

                                @Override
                                public void onAnimationCancel(@NonNull Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(@NonNull Animator animation) {

                                }
                            });
                            animSet.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(@NonNull Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(@NonNull Animator animation) {
                                    if(gameHandler != null)
                                        gameHandler.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.findViewById(R.id.frm_stover).setVisibility(View.VISIBLE);
                                            }
                                        }, 350);

                                }

                                @Override
                                public void onAnimationCancel(@NonNull Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(@NonNull Animator animation) {

                                }
                            });
                            animSet.start();
                        }

                    }


                }else {
                    activity.findViewById(R.id.frm_stover).setVisibility(View.VISIBLE);
                }

            }
        }
        else if (v == activity.findViewById(R.id.btn_start)) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            // The last loss's reveal view is removed so that it does not cover the new open card.
            if (hiddenCardView != null) {
                hiddenCardView.setVisibility(View.GONE);
                ((ViewGroup) activity.findViewById(R.id.frmContentHilow)).removeView(hiddenCardView);
            }

            // The getDiamonds value acts as the entry count. At least 1 is needed;
            // that value minus one is passed to setDiamonds, and tvDiam is refreshed from
            // getDiamonds. Below 1, the store opens instead.
            if (GamePreferences.getDiamonds() >= 1) {
                GamePreferences.setDiamonds(GamePreferences.getDiamonds() - 1);

                // Achievement and quest progress each go up by 1, and the titles of any that
                // incrementProgress reports as unlocked are passed to UnlockNotifier together.
                ArrayList<String> unlockedList = new ArrayList<>();
                // Update Play Mini Game achievement
                AchievementType ach = AchievementType.a_PlayMiniGAme;
                boolean tryUnlockAch = GamePreferences.incrementProgress(ach.key, 1);
                if (tryUnlockAch)
                    unlockedList.add(ach.getTitle(activity));

                // Update Play Mini Game quest
                QuestType qs = QuestType.q_PlayMiniGame;
                boolean tryUnlockQs = GamePreferences.incrementProgress(qs.key, 1);
                if (tryUnlockQs)
                    unlockedList.add(qs.getTitle(activity));

                new UnlockNotifier(activity, unlockedList, null);

                ((TextView) activity.findViewById(R.id.tvDiam)).setText(GameUtils.formatAmount(GamePreferences.getDiamonds(), false));

                ((TextView) activity.findViewById(R.id.tvCoin)).setText(GameUtils.formatAmount(GamePreferences.getBalance(), false));

                ((TextView) activity.findViewById(R.id.txt_amt)).setText(GameUtils.formatAmount(payouts[streak], true));

                // The buttons are unlocked before the deal. The stake label above shows
                // payouts[streak]: streak is 0 after a loss, but a round that ended on an empty
                // pile keeps its streak.
                activity.findViewById(R.id.btnLo).setClickable(true);
                activity.findViewById(R.id.btnHi).setClickable(true);
                activity.findViewById(R.id.btnClose).setClickable(true);

                // dealCards appends, so both lists are emptied first. lastCards is left as it is
                // and, if it is not empty, supplies the open card.
                deck.clear();
                userCards.clear();
                // The flag is set before dealing so that saveState below persists it through
                // setGameSaved.
                GamePreferences.setMinigamesSaved(true);
                dealCards();

                ((ImageView) activity.findViewById(R.id.imgDeckCard)).setImageResource(R.drawable.blind_card);
                // INVISIBLE keeps the overlay's layout space but stops it from taking touches, so
                // the guess buttons can be reached again.
                activity.findViewById(R.id.frm_stover).setVisibility(View.INVISIBLE);
                // Saved after the deal so that a restart restores this new pile rather than the
                // finished one.
                saveState();
            } else {
                // With no entries left, the store activity opens with IsCoinsStore set to false
                // and the outfromleft enter animation, and the round is not restarted.
                Intent intent = new Intent(activity, SuperStore.class);
                intent.putExtra("IsCoinsStore", false);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.outfromleft, 0);
            }
        }
    }

    /**
     * Writes the pile, open card, pending lastCards and streak under the same keys restoreState
     * loads, then copies the minigame-saved flag into setGameSaved. It runs after each win and
     * each new deal, and any exception is printed and swallowed, so a failed save does not
     * interrupt play.
     */
    public void saveState() {
        try {
            GamePreferences.saveCards(deck, "distributeCards");
            GamePreferences.saveCards(userCards, "Usercards");
            GamePreferences.saveCards(lastCards, "lastcard");
            GamePreferences.setHiLowStreak(streak);
            GamePreferences.setGameSaved(GamePreferences.isMinigamesSaved());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the host activity only. initGame must be called before any click, because it fills
     * cardNames, creates the handler and registers the listeners.
     */
    public HiLowGame(Activity _cntx) {
        this.activity = _cntx;
    }

    /**
     * Sets a px text size from scaleToScreen(fontSize), the shared normal font and all caps;
     * fontSize 18 on a screen twice the base height gives 36 px.
     */
    public void styleText(TextView view, int fontSize) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(fontSize));
        view.setTypeface(GamePreferences.getInstance().fontNormal);
        view.setAllCaps(true);
    }

    /**
     * Counts the tvCoin label from first to last over 1 s. Both ends are narrowed to int for the
     * animator and widened back to long for formatAmount.
     */
    void animateCoins(long first, long last) {
        ValueAnimator va = new ValueAnimator();
        va.setObjectValues((int) first, (int) last);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long value = (long) (int) animation.getAnimatedValue();
                ((TextView) activity.findViewById(R.id.tvCoin)).setText("" + GameUtils.formatAmount(value, false));
            }
        });
        va.setDuration(1000);
        va.start();
    }

    /**
     * Resets per-game fields and wires the screen, then restores a saved round or starts a new
     * one. resizeViews runs before restoreState, so the restored stake label replaces the
     * payouts[0] text it sets.
     */
    public void initGame() {
        streak = 0;
        if (hiddenCardView != null) {
            // The previous reveal view is blanked and the reference dropped; removing it from its
            // parent happens only in btn_start.
            hiddenCardView.setImageResource(0);
        }
        hiddenCardView = null;
        cardNames = new ArrayList<>();

        deck = new ArrayList<>();
        userCards = new ArrayList<>();

        resizeViews();
        // From here on the handler exists, so delayed steps scheduled later are not skipped.
        gameHandler = new ActivityHandler(activity, "GameHandler");

        // Registers both guess buttons, btn_start and the overlay; frm_stover was already
        // registered in resizeViews.
        activity.findViewById(R.id.btnHi).setOnClickListener(this);
        activity.findViewById(R.id.btnLo).setOnClickListener(this);
        activity.findViewById(R.id.btn_start).setOnClickListener(this);
        activity.findViewById(R.id.frm_stover).setOnClickListener(this);

        cardNames = new ArrayList<>(Arrays.asList(Card.cardNames));

        // A saved round resumes without taking an entry. Otherwise a new deal takes one from
        // getDiamonds, as btn_start does, and counts toward the same achievement and quest.
        if (GamePreferences.isMinigamesSaved()) {
            restoreState();
        } else {

            GamePreferences.setDiamonds(GamePreferences.getDiamonds() - 1);

            // The flag is set before dealing so that the saveState at the end persists it.
            GamePreferences.setMinigamesSaved(true);

            dealCards();

            ArrayList<String> unlockedList = new ArrayList<>();
            // Update Play Mini Game achievement
            AchievementType ach = AchievementType.a_PlayMiniGAme;
            boolean tryUnlockAch = GamePreferences.incrementProgress(ach.key, 1);
            if (tryUnlockAch)
                unlockedList.add(ach.getTitle(activity));

            // Update Play Mini Game quest
            QuestType qs = QuestType.q_PlayMiniGame;
            boolean tryUnlockQs = GamePreferences.incrementProgress(qs.key, 1);
            if (tryUnlockQs)
                unlockedList.add(qs.getTitle(activity));

            new UnlockNotifier(activity, unlockedList, null);
            // Persists the fresh pile so that reopening the screen resumes this round.
            saveState();
        }

        ((TextView) activity.findViewById(R.id.tvDiam)).setText(GameUtils.formatAmount(GamePreferences.getDiamonds(), false));
    }

}
