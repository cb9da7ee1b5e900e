/*
 * Plays a hand at the card table as the user would, in a PlayingActivity that FromHome.table()
 * opens, and checks what the table does around it. playUntil waits a quarter second at a time
 * through idle and acts at each step. It presses a bid button while the bid panel shows, answers
 * the latest showing dialog through answer(), and otherwise touches the first card that takes a
 * touch. The answer fields set at the top of each test steer every choice, and seen keeps each
 * titled dialog in the order it appeared, for the tests to assert on. stackDeck fixes the deal
 * before play starts, and the tests read private scores, bids and trick counts through
 * ReflectionHelpers.
 */
package com.dorlario.twentynine;

import static com.dorlario.twentynine.FromHome.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import utility.Card;
import utility.GamePreferences;

/** What happens around the hand at the card table, in a game started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class TableAroundHandTest {
    /**
     * Built anew by startGame before each test; every helper and assertion reads this activity.
     */
    PlayingActivity game;
    /** The user's answers: the bid button to press ("pass" passes when it may), YES/NO per dialog title. */
    String bid = "pass";
    /**
     * answer() picks one of these by the dialog's title, and any title it does not match gets YES.
     */
    String doubleAnswer = "NO", redoubleAnswer = "NO", singleAnswer = "NO", declareAnswer = "YES";
    /**
     * The view clicked in a dialog that holds R.id.frm2, which answer() takes to be the trump
     * chooser.
     */
    int trumpChoice = R.id.frm2;
    /** Titles and messages of the dialogs seen, in order. */
    final List<String> seen = new ArrayList<>();
    /**
     * Dialogs already recorded, so a dialog that stays open over several steps adds its text to
     * seen only once.
     */
    final List<Dialog> answered = new ArrayList<>();

    /**
     * HomeScreen.returningFromStore is static, so it is cleared before the table is built and its
     * value does not depend on an earlier test.
     */
    @Before
    public void startGame() throws Exception {
        HomeScreen.returningFromStore = false;
        game = FromHome.table();
    }

    /** Plays as the user would, a quarter second at a time, until the condition holds; false if it never did. */
    boolean playUntil(int maxSteps, BooleanSupplier until) {
        // The condition is checked right after each wait and before any move, so the loop stops as
        // soon as the wanted state is reached. The bid panel is handled first, then a showing
        // dialog. A card is played only when no dialog took the step.
        for (int step = 0; step < maxSteps; step++) {
            idle(250);
            if (until.getAsBoolean()) return true;
            if (game.findViewById(R.id.frmBidContainerMain).getVisibility() == View.VISIBLE) {
                View pass = game.findViewById(R.id.btnBidpass);
                // With bid "pass" and the pass button hidden, bid.equals("28") is false, so 16 is
                // bid instead; with bid "28" the 28 button is pressed even while pass shows.
                if (bid.equals("pass") && pass.getVisibility() == View.VISIBLE) pass.performClick();
                else game.findViewById(bid.equals("28") ? R.id.btnBid28 : R.id.btnBid16).performClick();
            }
            // The latest dialog may be one that has already closed, so isShowing keeps it from
            // being answered again.
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && answer(d)) continue;
            playCard();
        }
        return false;
    }

    /**
     * Returns true when the step is used up. A dialog without a title but with a continue view
     * returns true even when that view is hidden, so no card is played under it. A dialog with
     * neither a title nor a continue view returns false, and playUntil goes on to play a card.
     */
    private boolean answer(Dialog d) {
        TextView title = d.findViewById(R.id.DialogTitle);
        if (d.findViewById(R.id.frm2) != null) {
            d.findViewById(trumpChoice).performClick();
            return true;
        }
        if (title == null) {
            View cont = d.findViewById(R.id.btnContinue);
            if (cont != null && cont.getVisibility() == View.VISIBLE) cont.performClick();
            return cont != null;
        }
        // Recorded as "TITLE / MESSAGE", the form the tests compare with, e.g. "DOUBLE / WOULD YOU
        // LIKE TO CALL DOUBLE?".
        String text = title.getText() + " / " + ((TextView) d.findViewById(R.id.DialogtMessage)).getText();
        if (!answered.contains(d)) {
            answered.add(d);
            seen.add(text);
        }
        String t = title.getText().toString();
        // The title is compared with the string resources, so the match holds for whatever text
        // the resources give.
        String choice = t.equals(game.getString(R.string.title_call_double)) ? doubleAnswer
                : t.equals(game.getString(R.string.title_call_redouble)) ? redoubleAnswer
                : t.equals(game.getString(R.string.title_single_hand)) ? singleAnswer
                : t.equals(game.getString(R.string.title_declare_trump)) ? declareAnswer : "YES";
        View button = d.findViewById(choice.equals("YES") ? R.id.YES : R.id.NO);
        // When the chosen button is hidden, YES is pressed instead, so a dialog that shows no NO
        // still gets an answer.
        if (button.getVisibility() != View.VISIBLE) button = d.findViewById(R.id.YES);
        button.performClick();
        return true;
    }

    /**
     * Tries the hand's children in layout order and stops at the first visible, clickable Card
     * whose ACTION_DOWN is consumed. ACTION_UP is sent only after that, at the same time and point
     * (1, 1). When no card takes the touch, nothing is played this step.
     */
    private void playCard() {
        FrameLayout hand = game.findViewById(R.id.frmUserCards);
        for (int k = 0; k < hand.getChildCount(); k++) {
            View v = hand.getChildAt(k);
            if (v instanceof Card && v.isClickable() && v.getVisibility() == View.VISIBLE) {
                long t = SystemClock.uptimeMillis();
                if (v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0))) {
                    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
                    return;
                }
            }
        }
    }

    /**
     * Adds both teams' scores; the tests compare its absolute value with the stake, e.g. 2 after a
     * double and 4 after a redouble.
     */
    int score() {
        return (int) getField(game, "userTeamScore") + (int) getField(game, "opponentTeamScore");
    }

    /** Deals the first hand from this deck instead of a shuffled one (the shuffle leaves it as it is). */
    void stackDeck(String... cards) {
        // set(index, card) returns the stored element and never replaces it. A shuffle that
        // reorders only through set, as Collections.shuffle does on an ArrayList, therefore leaves
        // the deck in the given order.
        setField(game, "cardSuits", new ArrayList<String>(Arrays.asList(cards)) {
            @Override
            public String set(int index, String card) {
                return get(index);
            }
        });
    }

    /**
     * Joins the eight groups and splits them again, giving one flat array in argument order; eight
     * groups of four make 32 cards.
     */
    static String[] deal(String left1, String bottom1, String right1, String top1, String left2, String bottom2, String right2, String top2) {
        return String.join(",", left1, bottom1, right1, top1, left2, bottom2, right2, top2).split(",");
    }

    /** Left strong in diamonds (c) with no single hand; the user holds spades and hearts only; top holds the diamond K and Q. */
    static final String[] TABLE = deal("c-1,c-2,c-3,f-3", "k-1,k-2,l-3,l-4", "l-1,l-2,l-5,k-4", "k-3,k-7,k-8,l-6",
            "f-6,f-7,f-8,c-8", "k-5,k-6,l-7,l-8", "f-2,f-5,c-4,c-7", "c-5,c-6,f-1,f-4");

    /**
     * Each card code is followed by a space, so a result ends with one, e.g. "k-1 k-2 ".
     */
    static String hand(int seat) {
        StringBuilder b = new StringBuilder();
        for (Card c : PlayingActivity.players.get(seat).getCards()) b.append(c.getCardsParam()).append(' ');
        return b.toString();
    }

    /** Left holds every jack and nine: a hand strong enough for single hand. */
    static final String[] STRONG_LEFT = deal("k-1,k-2,l-1,l-2", "k-3,k-4,l-5,l-6", "l-3,l-4,f-5,f-6", "f-3,f-4,c-5,c-8",
            "f-1,f-2,c-1,c-2", "k-5,k-6,k-7,k-8", "l-7,l-8,c-3,c-7", "f-7,f-8,c-4,c-6");
    /** The user holds every jack and nine. */
    static final String[] STRONG_USER = deal("k-3,k-4,l-5,l-6", "k-1,k-2,l-1,l-2", "l-3,l-4,f-5,f-6", "f-3,f-4,c-5,c-8",
            "k-5,k-6,k-7,k-8", "f-1,f-2,c-1,c-2", "l-7,l-8,c-3,c-7", "f-7,f-8,c-4,c-6");

    /**
     * The hand counts as over once PlayingActivity.scoreCards holds any entry.
     */
    boolean handOver() {
        return PlayingActivity.scoreCards.size() > 0;
    }

    /**
     * 1 while the private inputEnabled is true, which the undo test takes as the user's turn.
     */
    int userTurns() {
        return (boolean) getField(game, "inputEnabled") ? 1 : 0;
    }

    @Test
    public void doubleIsOfferedToTheSideThatLostTheBidAndDoublesTheStake() {
        stackDeck(TABLE);   // left bids and wins
        doubleAnswer = "YES";
        // The first titled dialog must be the double offer, so nothing else was asked before it.
        assertTrue(playUntil(2000, () -> !seen.isEmpty()));
        assertEquals("DOUBLE / WOULD YOU LIKE TO CALL DOUBLE?", seen.get(0));
        // The rule: a robot that valued its hand at 23 or more answers with a redouble, and the
        // stake is four; otherwise it is two.
        boolean redouble = (int) getField(game, "leftBidPoints") >= 23 || (int) getField(game, "rightBidPoints") >= 23;
        assertTrue(playUntil(2000, this::handOver));
        // The redouble notice must appear exactly when the 23-point rule above says so.
        assertEquals(redouble, seen.stream().anyMatch(d -> d.startsWith("RE-DOUBLE / OPPONENT CALLED RE-DOUBLE")));
        assertEquals(redouble ? 4 : 2, Math.abs(score()));
    }

    @Test
    public void redoubleIsOfferedWhenTheRobotsDoubleTheUsersBid() {
        // bid "28" makes the user outbid left, and the robots' double makes the redouble offer the
        // first titled dialog.
        stackDeck(TABLE);   // left values its hand at 20 or more; the user bids 28 over it
        bid = "28";
        redoubleAnswer = "YES";
        assertTrue(playUntil(2000, this::handOver));
        assertEquals("RE-DOUBLE / OPPONENT CALLED DOUBLE,\nWOULD YOU LIKE TO CALL RE-DOUBLE?", seen.get(0));
        assertEquals(4, Math.abs(score()));
    }

    @Test
    public void userPlaysSingleHandWithTricksOfThreeAndLosesAtTheFirstTrickLost() {
        stackDeck(TABLE);
        singleAnswer = "YES";
        assertTrue(playUntil(2000, this::handOver));
        // By playing single hand the user eliminates top. Each trick then holds three cards, and
        // none of them comes from top.
        assertTrue(game.isEliminated[PlayingActivity.seatTop]);
        for (brivoZa.RoundState trick : game.gameHistory) {
            assertEquals(3, trick.getPlayerCards().size());
            assertTrue(!trick.getPlayerCards().containsKey(PlayingActivity.seatTop));
        }
        // The user holds no jack of hearts or diamonds, so a trick is lost and the hand ends there.
        int lost = (int) getField(game, "opponentTeamTricks");
        // The hand stops at the first trick lost, so it has one lost trick and every trick before
        // it was won. That makes the history userTeamTricks + 1 long, and the user team ends at
        // -3.
        assertEquals(1, lost);
        assertEquals((int) getField(game, "userTeamTricks") + 1, game.gameHistory.size());
        assertEquals(-3, (int) getField(game, "userTeamScore"));
    }

    @Test
    public void robotWithAStrongHandDeclaresSingleHandAndTheUserIsNotAsked() {
        stackDeck(STRONG_LEFT);
        singleAnswer = "YES";
        assertTrue(playUntil(2000, this::handOver));
        // Left's single hand eliminates right, its partner, and top still plays; the user is never
        // asked, so no seen entry starts with "SINGLE HAND".
        assertTrue(game.isEliminated[PlayingActivity.seatRight]);
        assertTrue(!game.isEliminated[PlayingActivity.seatTop]);
        for (String dialog : seen) assertTrue(dialog, !dialog.startsWith("SINGLE HAND"));
        for (brivoZa.RoundState trick : game.gameHistory) assertEquals(3, trick.getPlayerCards().size());
        // Left holds every jack and nine: it takes all eight tricks, for three game points.
        assertEquals(8, game.gameHistory.size());
        assertEquals(3, (int) getField(game, "opponentTeamScore"));
    }

    @Test
    public void seventhCardGoesFaceDownAsTheHiddenTrump() {
        // The user bids 28 and chooses with frm1. The wait ends when the hidden card's code is
        // l-7, the seventh card (index 6) of that sorted hand.
        stackDeck(TABLE);   // the user's sorted hand: k-1 k-2 k-5 k-6 l-3 l-4 l-7 l-8
        bid = "28";
        trumpChoice = R.id.frm1;
        assertTrue(playUntil(2000, () -> "l-7".equals(getField(game, "blindCardCode"))));
        // Gives the hidden card time to leave the hand before the seven cards left are read.
        idle(3000);
        assertEquals("k-1 k-2 k-5 k-6 l-3 l-4 l-8 ", hand(PlayingActivity.seatBottom));
        Card hidden = (Card) getField(game, "selectedCard");
        // The hidden card shows the blind_card drawable, and no trump suit is in GamePreferences
        // yet.
        assertEquals(R.drawable.blind_card, shadowOf(hidden.getDrawable()).getCreatedFromResId());
        assertEquals("", GamePreferences.getTrumpSuit());
    }

    @Test
    public void declaredTrumpIsRevealedWinsFromThenAndTheRoyalPairMovesTheBid() {
        stackDeck(TABLE);   // left chooses diamonds; top holds their K and Q; the user has no diamond or club
        // The third titled dialog is the declare-trump offer that comes when the user cannot
        // follow suit; declareAnswer stays YES.
        assertTrue(playUntil(2000, () -> seen.size() > 2));
        assertEquals("DECLARE TRUMP / You have no card of the lead suit. Would you like to see the trump?", seen.get(2));
        // Left's bid is read before the reveal so the raise can be worked out from it.
        int bid = (int) getField(game, "leftBid");
        assertTrue(playUntil(200, () -> seen.size() > 3));
        assertTrue((boolean) getField(game, "trumpOpen"));
        assertEquals("c", GamePreferences.getTrumpSuit());
        // The royal pair raises the bid by 4 and caps it at 28, e.g. 20 becomes 24 and 26 becomes
        // 28.
        int moved = Math.min(bid + 4, 28);
        assertTrue(seen.get(3), seen.get(3).endsWith("OPPONENT BID INCREASE TO " + moved));
        assertEquals(moved, (int) getField(game, "currentBid"));
        assertTrue(playUntil(2000, this::handOver));
        // Every trick from the reveal on that holds a diamond goes to the highest diamond.
        for (brivoZa.RoundState trick : game.gameHistory) {
            // Only tricks that report isActive are checked.
            if (!trick.isActive()) continue;
            Card best = null;
            for (Card c : trick.getPlayerCards().values())
                if (c.getSuit().equals("c") && (best == null || c.getRank() < best.getRank())) best = c;
            if (best != null) assertEquals(best, trick.getPlayerCards().get(trick.getWinnerSeat()));
        }
    }

    @Test
    public void undoTakesBackTheLastTrickAfterTheAd() {
        stackDeck(TABLE);
        // Waits until at least one trick is done, it is the user's turn and the undo button shows,
        // so the undo has a trick to take back.
        assertTrue(playUntil(2000, () -> game.gameHistory.size() > 0 && userTurns() == 1
                && game.findViewById(R.id.btnUndo).getVisibility() == View.VISIBLE));
        int tricks = game.gameHistory.size();
        int cards = cardsInPlay();
        idle(1000);
        game.findViewById(R.id.btnUndo).performClick();
        idle(500);
        assertEquals(tricks - 1, game.gameHistory.size());
        // Undo returns the four cards of the last trick, so thrown cards plus all hands rise by
        // exactly 4 and the history loses one trick.
        assertEquals(cards + 4, cardsInPlay());
    }

    /**
     * Reads the private paused flag of the given handler.
     */
    static boolean paused(Object handler) {
        return getField(handler, "paused");
    }

    /**
     * Counts thrown cards plus every seat's hand.
     */
    int cardsInPlay() {
        int n = game.thrownCards.size();
        for (int s = 0; s < 4; s++) n += PlayingActivity.players.get(s).getCards().size();
        return n;
    }

    @Test
    public void trickHistoryShowsEachTrickAndFollowsThePlay() {
        stackDeck(TABLE);
        // After one trick the history pager has exactly one page.
        assertTrue(playUntil(2000, () -> game.gameHistory.size() == 1));
        idle(1000);
        game.findViewById(R.id.btnHistory).performClick();
        Dialog history = ShadowDialog.getLatestDialog();
        assertTrue(history instanceof Popups.HistoryDialog && history.isShowing());
        androidx.viewpager.widget.ViewPager pager = history.findViewById(R.id.viewpagerHistory);
        assertEquals(1, pager.getAdapter().getCount());
        // Only cards are played here; bidding is over by the first trick, and the history dialog
        // stays open over the table.
        for (int step = 0; step < 200 && game.gameHistory.size() < 2; step++) {
            idle(250);
            playCard();
        }
        // The pager was told of the new trick, so it can turn to it.
        pager.setCurrentItem(1, false);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void remainingCardsShowEachSuitInItsRow() {
        stackDeck(TABLE);
        assertTrue(playUntil(2000, () -> game.gameHistory.size() == 1));
        idle(1000);
        game.findViewById(R.id.btncardsHistory).performClick();
        Dialog remaining = ShadowDialog.getLatestDialog();
        assertTrue(remaining instanceof Popups.RemainingCardsDialog && remaining.isShowing());
        idle(100);
        PlayingHandTest.onScreen(remaining.findViewById(R.id.cardMain));
        // rows and suits line up by index: spades k, hearts l, club f, diamond c.
        int[] rows = {R.id.llspades, R.id.llhearts, R.id.llclub, R.id.lldiamond};
        String suits = "klfc";
        for (int r = 0; r < 4; r++) {
            List<Integer> expected = new ArrayList<>();
            for (Card c : game.getAllCards())
                if (c.getSuit().equals(suits.substring(r, r + 1))) expected.add(Card.rankValues[c.getRank() - 1]);
            FrameLayout row = remaining.findViewById(rows[r]);
            List<Integer> shown = new ArrayList<>();
            for (int i = 0; i < row.getChildCount(); i++)
                shown.add(shadowOf(((android.widget.ImageView) row.getChildAt(i)).getDrawable()).getCreatedFromResId());
            assertEquals("row " + r, expected, shown);
        }
        remaining.findViewById(R.id.btnClose).performClick();
        assertTrue(!remaining.isShowing());
    }

    @Test
    public void exitPopupKeepsPlayingOrLeavesToTheHomeScreen() {
        // Lets the table settle before the menu is opened.
        idle(3000);
        game.findViewById(R.id.btn_Menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.btnLeave).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof Popups.AlertPopup && exit.isShowing());
        exit.findViewById(R.id.btnRight).performClick();     // Keep Playing
        assertTrue(!exit.isShowing());
        // Keep Playing closes the popup and leaves the game handler running.
        assertTrue(!paused(getField(game, "gameHandler")));
        idle(1000);
        game.findViewById(R.id.btn_Menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLeave).performClick();
        // Cleared first so the check after Exit shows that leaving set it.
        HomeScreen.pendingRewardCheck = false;
        ShadowDialog.getLatestDialog().findViewById(R.id.btnleft).performClick();   // Exit
        assertTrue(game.isFinishing());
        assertTrue(HomeScreen.pendingRewardCheck);
    }

    @Test
    public void menuSetsSoundVibrationSpeedAndTableAndOpensHelpAndStore() {
        idle(3000);
        boolean sound = GamePreferences.isSoundEnabled(), vibration = GamePreferences.isVibrationEnabled();
        float speed = GamePreferences.getGameSpeed();
        game.findViewById(R.id.btn_Menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof Popups.SettingsMenuDialog && menu.isShowing());
        idle(100);
        // Checks that the leave icon is drawn whole on screen.
        PlayingHandTest.onScreen(menu.findViewById(R.id.ivLeave));   // the icon the code pulls up, whole
        // The game handler is paused while the menu is open.
        assertTrue(paused(getField(game, "gameHandler")));
        int[] toggles = {R.id.btnSound, R.id.btnVibrate, R.id.btnSpeed, R.id.rbTableRed};
        for (int id : toggles) {
            // Each press comes 1.1 s after the one before.
            idle(1100);
            menu.findViewById(id).performClick();
        }
        assertEquals(!sound, GamePreferences.isSoundEnabled());
        assertEquals(!vibration, GamePreferences.isVibrationEnabled());
        // One press each flips sound and vibration, changes the speed and picks the red table, and
        // the table image then comes from table_red.
        assertTrue(speed != GamePreferences.getGameSpeed());
        assertEquals(utility.GameUtils.tableRed, GamePreferences.getTableColor());
        idle(100);
        android.graphics.Bitmap table = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView)
                game.findViewById(R.id.frmPlayingTable)).getDrawable()).getBitmap();
        assertEquals(R.drawable.table_red, shadowOf(table).getCreatedFromResId());
        idle(1100);
        menu.findViewById(R.id.btnHelp).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        idle(1100);
        game.findViewById(R.id.btn_Menu).performClick();
        idle(1100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnStore).performClick();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(SuperStore.class.getName(), store.getComponent().getClassName());
        // The store is told it was opened during play through the "isplaying" extra.
        assertTrue(store.getBooleanExtra("isplaying", false));
    }

    @Test
    public void magicChestIsClaimedFreeOnceItsTimerHasRunOut() {
        idle(3000);
        game.findViewById(R.id.iv_magicBox_bg).performClick();
        Dialog chest = ShadowDialog.getLatestDialog();
        assertTrue(chest instanceof Popups.MagicCoinPopup && chest.isShowing());
        int slot = GamePreferences.getMagicSlotIndex();
        // Waits the current slot's duration plus 2 s; the table waits while the chest is open, so
        // the timer has run out.
        idle((utility.GameUtils.slotDurations[slot] + 2) * 1000L);   // the table waits while the chest is open
        long balance = GamePreferences.getBalance();
        int[] claims = {R.id.btnCliam_1, R.id.btnCliam_2, R.id.btnCliam_3, R.id.btnCliam_4};
        chest.findViewById(claims[slot]).performClick();
        idle(5000);
        assertTrue(!chest.isShowing());
        // Claiming the slot moves the index on by one and pays that slot's reward into the
        // balance.
        assertEquals(slot + 1, GamePreferences.getMagicSlotIndex());
        assertEquals(balance + utility.GameUtils.slotRewards[slot], GamePreferences.getBalance());
    }

    @Test
    public void aWonHandCountsTheGameTheStreakAndTheBiggestWin() {
        stackDeck(STRONG_USER);   // the user holds every jack and nine and plays single hand
        singleAnswer = "YES";
        int played = GamePreferences.getGamesPlayed(), won = GamePreferences.getGamesWon();
        // Progress starts at 2, so this win makes three in a row.
        GamePreferences.updateProgress(utility.AchievementType.a_WinThreeGameRow.key, 2);
        // A low biggest win, so the assertion below expects it to be replaced by half of totalBet.
        GamePreferences.setBiggestWin(100);
        List<View> banners = new ArrayList<>();
        ((android.view.ViewGroup) game.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                banners.add(child);
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        assertTrue(playUntil(2000, this::handOver));
        assertEquals(3, (int) getField(game, "userTeamScore"));
        assertEquals(played + 1, GamePreferences.getGamesPlayed());
        assertEquals(won + 1, GamePreferences.getGamesWon());
        assertEquals(3, GamePreferences.getProgress(utility.AchievementType.a_WinThreeGameRow.key));
        assertEquals((long) getField(game, "totalBet") / 2, GamePreferences.getBiggestWin());
        // Three wins in a row: the achievement is announced.
        List<String> unlocked = new ArrayList<>();
        for (View banner : banners)
            if (banner.findViewById(R.id.tvNotificationContent) != null)
                unlocked.add(((TextView) banner.findViewById(R.id.tvNotificationContent)).getText().toString());
        // Compares with the part of the achievement title after its first "-".
        assertTrue(unlocked.toString(), unlocked.contains(utility.AchievementType.a_WinThreeGameRow.getTitle(game).split("-")[1]));
    }

    @Test
    public void bubblesDealerIconTurnRingsAndCoinsShowWhereTheTableShowsThem() {
        FrameLayout coins = game.findViewById(R.id.frmuserFrameLayout);
        List<View> shown = new ArrayList<>();
        coins.setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                shown.add(child);
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // After 2.1 s each of the four seats' entry fees has added one view to the user's frame.
        idle(2100);   // each seat's entry fee flies from its avatar
        assertEquals(4, shown.size());
        // The first dealer is top, so left opens the bidding in its bubble; then the turn ring moves to the user.
        assertTrue(playUntil(400, () -> game.findViewById(R.id.frmBidContainerMain).getVisibility() == View.VISIBLE));
        TextView leftBubble = game.findViewById(R.id.tvMyBidLeft);
        assertTrue(leftBubble.getText().toString(), leftBubble.getText().toString().startsWith("I Bid"));
        assertEquals(View.VISIBLE, game.findViewById(R.id.ivRingTurnB).getVisibility());
        for (int ring : new int[]{R.id.ivRingTurnL, R.id.ivRingTurnT, R.id.ivRingTurnR})
            assertEquals(View.GONE, game.findViewById(ring).getVisibility());
        View dealer = (View) getField(game, "dealerIcon");
        int[] anchor = new int[2];
        game.findViewById(R.id.tvUserTopDealericon).getLocationInWindow(anchor);
        assertEquals(View.VISIBLE, dealer.getVisibility());
        // The dealer icon sits within 1 px of top's dealer anchor, in both x and y.
        assertEquals(anchor[0], dealer.getX(), 1);
        assertEquals(anchor[1], dealer.getY(), 1);
    }
}
