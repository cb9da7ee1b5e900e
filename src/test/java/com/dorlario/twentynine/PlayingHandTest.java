/*
 * Robolectric tests for the 29 card table. Some play a whole hand or match through play, which
 * every 250 ms answers the bid panel, dialogs and the user's turn as a user would. Others stop at
 * the user's first bid with quietTable, then set PlayingActivity's fields directly and call its
 * private methods through call. This tests trick resolution, scoring, bidding and redeals in
 * isolation. What play sees is kept in fields and checked afterwards against the ScoreCard entries
 * in PlayingActivity.scoreCards: hand sizes at each bid, cards the user played, doubles and single
 * hands.
 */
package com.dorlario.twentynine;

import static com.dorlario.twentynine.FromHome.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import scorecard.ScoreCard;
import utility.Card;
import utility.GamePreferences;
import utility.GameUtils;

/** A hand of 29 at the card table, from the deal to the score, and the match it belongs to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land")
public class PlayingHandTest {
    /**
     * The table under test; each test sets it before calling play, trick, hand or call.
     */
    PlayingActivity game;
    /**
     * add returns false for a dialog already answered, so play answers each dialog only once.
     */
    final Set<Dialog> answered = new HashSet<>();
    /** Hand sizes seen whenever the user was asked to bid; cards the user played; doubles and single hands seen. */
    final List<String> sizesAtBid = new ArrayList<>();
    /**
     * Cards the user played through touchACard; a full hand needs 8.
     */
    int userPlays;
    /** The user bids the lowest open bid up to this one, and passes above it when allowed. */
    int userTopBid = 18;
    /**
     * doubled and singleHand pick the hand's game-point unit: 2 when doubled, 3 for a single hand,
     * 1 otherwise.
     */
    boolean doubled, singleHand;

    @Before
    public void reset() {
        // Clears the home screen's pending-reward state so an earlier test's reward is neither
        // shown nor settled here.
        HomeScreen.returningFromStore = false;
        HomeScreen.pendingRewardCheck = false;
        GameUtils.pendingReward = 0;
        StartApp.allowMediaPlayer();
    }

    @Test
    public void aHandIsDealtBidPlayedAndScored() throws Exception {
        game = FromHome.table();
        // Dealer seat before the first hand, used later to check that the deal rotates.
        int dealer = (int) getField(game, "dealerSeat");
        // Up to 400 steps of 250 ms play the hand until a score card with its continue button
        // shows.
        assertTrue(play(() -> scoreCardShowing() != null, 400));

        assertFalse(sizesAtBid.isEmpty());
        // Every bid was asked while each seat held four cards, so bidding happens on the first
        // half of the deal.
        for (String sizes : sizesAtBid) assertEquals("4,4,4,4", sizes);
        ScoreCard card = PlayingActivity.scoreCards.get(0);
        // The bidder is the seat with positive hand points on the first score card; a bid lies in
        // 16..28.
        int bidder = bidder(card), bid = card.getHandPoints(bidder);
        assertTrue(bid >= 16 && bid <= 28);
        // Seats 0 and 2 are the user's team, seats 1 and 3 the opponents.
        int ours = card.getTrickPoints(0) + card.getTrickPoints(2), theirs = card.getTrickPoints(1) + card.getTrickPoints(3);
        int unit = doubled ? 2 : singleHand ? 3 : 1;
        // The two labels' changes add up to the unit, in either sign.
        int change = parseInt(text(R.id.tvTopUserPointCard)) + parseInt(text(R.id.tvTopOpponentPointCard));
        assertEquals(unit, Math.abs(change));
        if (!singleHand) {
            assertEquals(8, userPlays);
            // In a full hand all 29 points go to one team or the other.
            assertEquals(29, ours + theirs);
            // The bidding team makes the bid with points at or above it. The card counts as
            // completed when the user's team bid and made it, or the opponents bid and failed. The
            // bidding team's label gains the unit when it made the bid and loses it otherwise.
            boolean weBid = bidder % 2 == 0, made = (weBid ? ours : theirs) >= bid;
            assertEquals(weBid == made, card.getCompleted());
            assertEquals(made ? unit : -unit, parseInt(text(weBid ? R.id.tvTopUserPointCard : R.id.tvTopOpponentPointCard)));
        }

        // Continue: the next dealer deals four cards to each seat again.
        scoreCardShowing().findViewById(R.id.btnContinue).performClick();
        sizesAtBid.clear();
        // After continue, play runs until the next bid prompt. The dealer has moved one seat on,
        // modulo 4, so seat 3 would pass to seat 0.
        assertTrue(play(() -> !sizesAtBid.isEmpty(), 200));
        assertEquals("4,4,4,4", sizesAtBid.get(0));
        assertEquals((dealer + 1) % 4, (int) getField(game, "dealerSeat"));
    }

    @Test
    public void aMatchFromHomeScreensPlayEndsWithTheScoreCardAndSettlesCoins() throws Exception {
        Activity home = StartApp.launch();
        // Reaches the table as the user does, through play now and the play room. The activity is
        // built from the intent the home screen started, so it gets that intent's extras.
        home.findViewById(R.id.btnPlayNow).performClick();
        idle(1000);
        home.findViewById(R.id.playroom).performClick();
        idle(1000);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayingActivity.class.getName(), intent.getComponent().getClassName());
        long start = GamePreferences.getBalance();
        game = Robolectric.buildActivity(PlayingActivity.class, intent).setup().visible().get();

        // Near the end of a match; each hand that doesn't end it puts the scores back there.
        Dialog scoreCard = null;
        // At most 30 hands; the loop ends as soon as the match is over.
        for (int hand = 0; hand < 30 && !game.gameOver; hand++) {
            if (scoreCard != null) scoreCard.findViewById(R.id.btnContinue).performClick();
            // Scores are put back to 5 and -5 before every hand so that one more result can end
            // the match.
            setField(game, "userTeamScore", 5);
            setField(game, "opponentTeamScore", -5);
            assertTrue(play(() -> scoreCardShowing() != null, 400));
            scoreCard = scoreCardShowing();
        }
        assertTrue(game.gameOver);
        assertEquals(View.VISIBLE, scoreCard.findViewById(R.id.btnExit).getVisibility());
        // The user's team won if its score reached 6 or the opponents' fell to -6.
        boolean won = (int) getField(game, "userTeamScore") >= 6 || (int) getField(game, "opponentTeamScore") <= -6;
        assertEquals(game.getString(won ? R.string.pp_match_won : R.string.pp_match_lost),
                ((TextView) scoreCard.findViewById(R.id.tvScoreResult)).getText().toString());

        // Fees, winnings and the jackpot each moved the balance once: by the net of the score cards.
        long net = 0;
        for (ScoreCard card : PlayingActivity.scoreCards) {
            // A completed card adds bonus 0 minus bonus 1; any other card subtracts bonus 0. The
            // sum is checked against both the balance and the pending reward.
            net += card.getCompleted() ? card.getBonusPoints(0) - card.getBonusPoints(1) : -card.getBonusPoints(0);
        }
        assertEquals(start + net, GamePreferences.getBalance());
        assertEquals(net, GameUtils.pendingReward);

        scoreCard.findViewById(R.id.btnExit).performClick();
        idle(1000);
        assertTrue(game.isFinishing());
        ((HomeScreen) home).onResume();
        idle(1000);
        assertEquals(0, GameUtils.pendingReward);
        if (net != 0) assertEquals(home.getString(net > 0 ? R.string.title_congrats : R.string.title_oops),
                text(ShadowDialog.getLatestDialog(), R.id.tvTitle));
    }

    @Test
    public void theTrickGoesToTheLedSuitsBestOrToTrumpOnceRevealedWithItsPoints() throws Exception {
        // The table stands at the user's first bid, and the trump is fixed to "l" for the tricks
        // below.
        quietTable();
        GamePreferences.setTrumpSuit("l");
        // Trump hidden: the 9 of the led suit beats its K; the J of another suit and of trump don't count.
        trick(false, 1, "k-5", "k-2", "f-1", "l-1");
        assertEquals(8, game.seatScores[2]);
        assertEquals(8, game.userTeamPoints);
        // Trump revealed: the 10 of trump beats the 8 of trump and the led J; A, 10 and J count 1, 1 and 3.
        trick(true, 2, "k-3", "l-7", "l-4", "k-1");
        assertEquals(5, game.seatScores[0]);
        // The last trick: nothing left in any hand, one point more.
        for (int seat = 0; seat < 4; seat++) PlayingActivity.players.get(seat).getCards().clear();
        trick(true, 1, "c-6", "c-8", "c-7", "c-5");
        assertEquals(6, game.seatScores[0]);
        assertEquals(14, game.userTeamPoints);
        assertEquals(0, game.opponentTeamPoints);
    }

    @Test
    public void aBidIsMadeAtItsValueAndLostBelowItByOneGamePoint() throws Exception {
        quietTable();
        long balance = GamePreferences.getBalance(), reward = GameUtils.pendingReward;
        // With totalBet 320, each hand the user's team wins adds 160 to the balance and to the
        // pending reward; lost hands leave both alone.
        game.totalBet = 320;
        hand(0, 18, 18, 0);
        assertEquals("Your : 1", text(R.id.tvTopUserPointCard));
        assertTrue(game.bidMade);
        assertEquals(balance + 160, GamePreferences.getBalance());
        assertEquals(reward + 160, GameUtils.pendingReward);
        // 17 against a bid of 18 loses by one game point, taking the user's label from 1 back to
        // 0.
        hand(0, 18, 17, 0);
        assertEquals("Your : 0", text(R.id.tvTopUserPointCard));
        assertFalse(game.bidMade);
        // bidMade follows the user's team: the opponents making 20 of 20 sets it false, and their
        // 19 of 20 sets it true. The balance ends 320 above the start, 160 from each hand the
        // user's team won.
        hand(3, 20, 9, 20);
        assertEquals("Oppo. : 1", text(R.id.tvTopOpponentPointCard));
        assertFalse(game.bidMade);
        hand(3, 20, 10, 19);
        assertEquals("Oppo. : 0", text(R.id.tvTopOpponentPointCard));
        assertTrue(game.bidMade);
        assertEquals(balance + 320, GamePreferences.getBalance());
    }

    @Test
    public void aUserWhoPassedIsNotAskedAgainAndTheSeatStandingLowestAnswers() throws Exception {
        quietTable();
        // Bidding state is set by hand: left has passed, right stands at 19 and top at 16, and
        // every seat has bid before.
        game.bidContainer.setVisibility(View.GONE);
        game.rightBid = 19;
        game.topBid = 16;
        game.leftBid = game.bottomBid = -1;
        game.leftPassed = true;
        game.bottomHasBid = game.rightHasBid = game.topHasBid = game.leftHasBid = true;
        game.rightFirstTurn = game.topFirstTurn = game.leftFirstTurn = false;
        game.rightBidPoints = 19;
        game.topBidPoints = 17;
        // promptBidder for the bottom seat keeps the panel hidden, since the user is not asked
        // again.
        call("promptBidder", PlayingActivity.seatBottom, 1);
        assertEquals(View.GONE, game.bidContainer.getVisibility());
        idle(2000);
        // Top can't go over 19 and passes: right has the bid.
        assertEquals(PlayingActivity.seatRight, game.bidWinnerSeat);
        // After 2 s top, whose bid points reach only 17, passes, and right wins at 19.
        assertEquals(19, game.currentBid);
    }

    @Test
    public void aHandWithNoPointCardOrAllFourJacksIsDealtAgain() throws Exception {
        quietTable();
        // Both checks are called on four-card hands through reflection; changing one card flips
        // each result.
        assertTrue((boolean) call("hasNoPointCards", cards("k-5", "l-6", "f-7", "c-8")));
        assertFalse((boolean) call("hasNoPointCards", cards("k-5", "l-6", "f-7", "c-4")));
        assertTrue((boolean) call("hasAllRankOneCards", cards("k-1", "l-1", "f-1", "c-1")));
        assertFalse((boolean) call("hasAllRankOneCards", cards("k-1", "l-1", "f-1", "c-2")));

        // Four rigged hands are put straight into the players' card lists, and the same instances
        // are kept in rigged.
        String[][] hands = {{"k-2", "k-5", "k-6", "k-7"}, {"l-2", "l-5", "l-6", "l-7"}, {"f-2", "f-5", "f-6", "f-7"}, {"c-5", "c-6", "c-7", "c-8"}};
        List<Card> rigged = new ArrayList<>();
        for (int seat = 0; seat < 4; seat++) {
            List<Card> hand = PlayingActivity.players.get(seat).getCards();
            hand.clear();
            hand.addAll(cards(hands[seat]));
            rigged.addAll(hand);
        }
        // Prompting the right seat with these hands ends the bidding with all passed and announces
        // a new round.
        call("promptBidder", PlayingActivity.seatRight, 0);
        assertTrue(game.allPassed);
        assertTrue(game.centerMessage.getText().toString().contains("have point Less Card So,new Round Start"));
        // Waits up to 80 × 250 ms = 20 s for a fresh deal: four cards a seat and none of the
        // rigged instances.
        for (int i = 0; i < 80 && !(sizes().equals("4,4,4,4") && !containsAny(rigged)); i++) idle(250);
        assertEquals("4,4,4,4", sizes());
        assertFalse(containsAny(rigged));
    }

    @Test
    public void theMatchEndsWhenATeamReachesSixWithTheScoreCard() throws Exception {
        quietTable();
        // From 4, one won hand gives 5 and the match goes on; a second gives 6 and ends it.
        setField(game, "userTeamScore", 4);
        hand(0, 16, 16, 0);
        idle(5000);
        assertFalse(game.gameOver);
        assertEquals(game.getString(R.string.pp_hand_won), text(scoreCardShowing(), R.id.tvScoreResult));
        scoreCardShowing().dismiss();

        long balance = GamePreferences.getBalance();
        // With jackpotCoins 80 and totalBet 320, the match-winning hand raises the balance by 200
        // and shows the jackpot winner line.
        setField(game, "jackpotCoins", 80L);
        game.totalBet = 320;
        hand(0, 16, 16, 0);
        idle(5000);
        assertTrue(game.gameOver);
        assertEquals(game.getString(R.string.pp_match_won), text(scoreCardShowing(), R.id.tvScoreResult));
        assertEquals(View.VISIBLE, scoreCardShowing().findViewById(R.id.tvJackpotWinner).getVisibility());
        assertEquals(balance + 200, GamePreferences.getBalance());
    }

    @Test
    public void theBidPanelShowsEveryBidButtonWholeBelowItsTitle() throws Exception {
        quietTable();
        Rect title = onScreen(game.findViewById(R.id.imgBidBoxTitle));
        // Buttons 0 to 13 must each show whole on screen, through onScreen, and clear of the
        // panel's title.
        for (int b = 0; b < 14; b++) {
            // PASS is hidden only while the user opens the bidding.
            if (b == 13 && game.bidButtons[b].getVisibility() == View.GONE) continue;
            assertFalse(Rect.intersects(title, onScreen(game.bidButtons[b])));
        }
    }

    @Test
    public void theHistoryButtonCoversNeitherTheOpponentsScoreNorTheRightPlayer() throws Exception {
        game = FromHome.table();
        View history = game.findViewById(R.id.btnHistory);
        // Plays until the history button shows, then checks its rectangle against both neighbours.
        assertTrue(play(() -> history.getVisibility() == View.VISIBLE, 400));
        Rect button = onScreen(history);
        assertFalse(Rect.intersects(button, onScreen(game.findViewById(R.id.frmoppoScore))));
        assertFalse(Rect.intersects(button, onScreen(game.findViewById(R.id.frmUserRightContainer))));
    }

    /** The view's rectangle in its window, which it must lie in whole and show in. */
    static Rect onScreen(View view) {
        Rect r = new Rect();
        // The visible rectangle has to match the view's own size, so a clipped view fails. It must
        // also lie inside the root view's bounds.
        assertTrue(view.isShown() && view.getGlobalVisibleRect(r));
        assertEquals(view.getWidth() + "x" + view.getHeight(), r.width() + "x" + r.height());
        View window = view.getRootView();
        assertTrue(r.toString(), new Rect(0, 0, window.getWidth(), window.getHeight()).contains(r));
        return r;
    }

    /** Waits, as the user would, until the first hand's bidding asks the user; the table then stands still. */
    void quietTable() throws Exception {
        game = FromHome.table();
        // Up to 200 × 250 ms = 50 s for the bid panel to show.
        for (int i = 0; i < 200 && game.bidContainer.getVisibility() != View.VISIBLE; i++) idle(250);
        assertEquals(View.VISIBLE, game.bidContainer.getVisibility());
    }

    /** Puts the cards on the table in the order played, from the leader on, and settles the trick. */
    void trick(boolean trumpRevealed, int leader, String... codes) {
        // trumpOpen is private and set by reflection. Each card goes to seat (leader + i) % 4, so
        // leader 2 fills seats 2, 3, 0, 1.
        setField(game, "trumpOpen", trumpRevealed);
        game.thrownCards.clear();
        for (int i = 0; i < codes.length; i++) game.thrownCards.put((leader + i) % 4, cards(codes[i]).get(0));
        game.resolveTrick();
    }

    /** Scores a hand that bidder won in the bidding at bid, after ours and theirs points. */
    void hand(int bidder, int bid, int ours, int theirs) {
        // All four bids are cleared first. Seat 0's bid goes in bottomBid and any other bidder's
        // in leftBid.
        game.bottomBid = game.rightBid = game.topBid = game.leftBid = -1;
        if (bidder == 0) game.bottomBid = bid; else game.leftBid = bid;
        game.currentBid = bid;
        game.bidWinnerSeat = bidder;
        game.userTeamPoints = ours;
        game.opponentTeamPoints = theirs;
        call("scoreRound");
    }

    /**
     * Builds new Card objects each time, so containsAny's reference check matches only these
     * instances.
     */
    List<Card> cards(String... codes) {
        List<Card> cards = new ArrayList<>();
        for (String code : codes) {
            Card card = new Card(game);
            card.setCardsParam(code);
            cards.add(card);
        }
        return cards;
    }

    boolean containsAny(List<Card> cards) {
        for (int seat = 0; seat < 4; seat++)
            for (Card c : PlayingActivity.players.get(seat).getCards())
                for (Card r : cards) if (c == r) return true;
        return false;
    }

    static int parseInt(String label) {
        // Reads the number after the first colon: "Your : 1" gives 1, "Oppo. : 0" gives 0.
        return Integer.parseInt(label.substring(label.indexOf(':') + 1).trim());
    }

    /** Plays as the user would, a quarter second at a time, until done holds; false if it never did. */
    boolean play(BooleanSupplier done, int steps) {
        for (int i = 0; i < steps; i++) {
            idle(250);
            if (done.getAsBoolean()) return true;
            // At a bid prompt the hand sizes are recorded and one button is tapped through
            // onScreen, which also checks it shows whole.
            if (game.bidContainer.getVisibility() == View.VISIBLE) {
                sizesAtBid.add(sizes());
                View pass = game.findViewById(R.id.btnBidpass);
                View lowest = null;
                // Scanning from 12 down to 0 leaves lowest on the lowest clickable bid button.
                for (int b = 12; b >= 0; b--) if (game.bidButtons[b].isClickable()) lowest = game.bidButtons[b];
                boolean low = lowest != null && Integer.parseInt(((TextView) lowest).getText().toString()) <= userTopBid;
                // Bids the lowest open bid when it is at most userTopBid. Otherwise it passes,
                // unless the pass button is hidden, in which case it must bid.
                View tap = low || pass.getVisibility() != View.VISIBLE ? lowest : pass;
                onScreen(tap);
                tap.performClick();
            }
            Dialog d = ShadowDialog.getLatestDialog();
            // Score cards are left for the test. Any other new dialog is answered once: the trump
            // chooser with frm2, which must make "k" the trump, else NO when it shows, else YES.
            if (d != null && d.isShowing() && !(d instanceof ScorecardDialog) && answered.add(d)) {
                View trump = d.findViewById(R.id.frm2), no = d.findViewById(R.id.NO), yes = d.findViewById(R.id.YES);
                View message = d.findViewById(R.id.DialogtMessage);
                doubled |= message instanceof TextView && ((TextView) message).getText().toString().contains("CALLED DOUBLE");
                if (trump != null) {
                    trump.performClick();
                    assertEquals("k", GamePreferences.getTrumpSuit());
                }
                else if (no != null && no.getVisibility() == View.VISIBLE) no.performClick();
                else if (yes != null) yes.performClick();
            }
            // Once any seat is eliminated, the hand counts as a single hand.
            singleHand |= game.anyEliminated;
            if (game.inputEnabled) touchACard();
        }
        return false;
    }

    /** Touches the first card the hand lets the user play, and counts whether the user could follow the led suit. */
    void touchACard() {
        List<Card> hand = PlayingActivity.players.get(PlayingActivity.seatBottom).getCards();
        // The led suit is taken from the first card thrownCards yields; it is null when no card
        // has been played.
        String led = game.thrownCards.isEmpty() ? null : game.thrownCards.values().iterator().next().getSuit();
        // Iterates a copy because touching a card removes it from the hand. When the user holds
        // the led suit, the card the table lets them play must be of that suit.
        for (Card card : new ArrayList<>(hand)) {
            if (!card.isClickable()) continue;
            boolean couldFollow = false;
            for (Card c : hand) couldFollow |= c.getSuit().equals(led);
            if (couldFollow) assertEquals(led, card.getSuit());
            FromHome.touch(card);
            assertFalse(hand.contains(card));
            userPlays++;
            return;
        }
    }

    ScorecardDialog scoreCardShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns the score card only while its continue button shows; otherwise null.
        return d instanceof ScorecardDialog && d.isShowing()
                && d.findViewById(R.id.btnContinue).getVisibility() == View.VISIBLE ? (ScorecardDialog) d : null;
    }

    static int bidder(ScoreCard card) {
        // Returns the first seat with positive hand points, and fails the test if there is none.
        for (int seat = 0; seat < 4; seat++) if (card.getHandPoints(seat) > 0) return seat;
        throw new AssertionError("no bidder on the score card");
    }

    String sizes() {
        StringBuilder s = new StringBuilder();
        // Formats the four seats' card counts from seat 0, as "4,4,4,4".
        for (int seat = 0; seat < 4; seat++) s.append(seat == 0 ? "" : ",").append(PlayingActivity.players.get(seat).getCards().size());
        return s.toString();
    }

    String text(int id) {
        return text(game.getWindow().getDecorView(), id);
    }

    static String text(Object parent, int id) {
        // Accepts a Dialog or any View as the parent of the text view.
        View view = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Invokes the first declared method with this name and argument count. Types are not matched,
     * so overloads with the same count would collide. Reflection errors become assertion failures.
     */
    Object call(String name, Object... args) {
        for (Method m : PlayingActivity.class.getDeclaredMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
            try {
                m.setAccessible(true);
                return m.invoke(game, args);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no method " + name);
    }
}
