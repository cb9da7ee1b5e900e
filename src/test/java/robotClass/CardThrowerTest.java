package robotClass;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dorlario.twentynine.PlayingActivity;
import com.dorlario.twentynine.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import utility.Card;
import utility.GamePreferences;
import utility.PrefKeys;

/**
 * The robot's card, chosen as PlayingActivity chooses it on a robot's turn: a new CardThrower on
 * the table's state (thrownCards in play order, cardViewsBySuit's played marks, the trump suit),
 * with the trump-revealed flag and the bidder's seat. Trump is spades (k) in every case.
 */
@RunWith(RobolectricTestRunner.class)
public class CardThrowerTest {
    private static final int RIGHT = 1, TOP = 2, LEFT = 3;
    /** The seat that bid and chose the trump. */
    private static final int BIDDER = TOP;
    private PlayingActivity table;

    @Before
    public void openTable() {
        StartApp.allowMediaPlayer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingActivity.class)
                .putExtra(PrefKeys.bootValKey, 100L);
        table = Robolectric.buildActivity(PlayingActivity.class, intent).setup().get();
        GamePreferences.setTrumpSuit("k");
    }

    /** The code of the card the robot in seat plays after the cards on the table (in play order). */
    private String choose(int seat, boolean trumpKnown, String[] hand, String... onTable) {
        table.thrownCards.clear();
        for (int i = 0; i < onTable.length; i++) {
            table.thrownCards.put((seat - onTable.length + i + 4) % 4, card(onTable[i]));
        }
        ArrayList<Card> cards = new ArrayList<>();
        for (String code : hand) cards.add(card(code));
        return new CardThrower(table, seat, cards, trumpKnown, BIDDER).chooseCard().getCardsParam();
    }

    private Card card(String code) {
        Card card = new Card(table);
        card.setCardsParam(code);
        return card;
    }

    private static String[] hand(String... codes) {
        return codes;
    }

    @Test
    public void followsTheLedSuitBeatingItWhenItCanElseThrowingItsLowest() {
        assertEquals("l-2", choose(RIGHT, false, hand("l-2", "l-7", "k-1", "f-3"), "l-5"));
        assertEquals("l-7", choose(RIGHT, false, hand("l-4", "l-7", "k-1", "f-3"), "l-1"));
    }

    @Test
    public void trumpsALedSuitItLacksOnlyOnceTrumpIsKnown() {
        assertEquals("f-8", choose(RIGHT, false, hand("k-2", "k-3", "f-7", "f-8"), "l-1"));
        assertEquals("k-3", choose(RIGHT, true, hand("k-2", "k-3", "f-7", "f-8"), "l-1"));
        // Last to play, an opponent winning: a trick with points is trumped, one without is not.
        assertEquals("k-3", choose(LEFT, true, hand("k-2", "k-3", "f-7", "f-8"), "l-3", "l-6", "l-7"));
        assertEquals("f-8", choose(LEFT, true, hand("k-2", "k-3", "f-7", "f-8"), "l-5", "l-6", "l-7"));
    }

    @Test
    public void theBidderFollowingTrumpKeepsItsTrumpKingAndQueen() {
        assertEquals("k-3", choose(BIDDER, false, hand("k-3", "k-5", "k-6", "f-2"), "k-1"));
    }

    @Test
    public void lastToPlayGivesPointsToAWinningPartnerBeatsAnOpponentOrThrowsLow() {
        // Left's partner is right (the jack).
        assertEquals("l-3", choose(LEFT, false, hand("l-3", "l-8", "f-2"), "l-6", "l-1", "l-7"));
        assertEquals("l-1", choose(LEFT, false, hand("l-1", "l-5", "f-2"), "l-2", "l-8", "l-7"));
        assertEquals("l-6", choose(LEFT, false, hand("l-3", "l-6", "f-2"), "l-1", "l-7", "l-8"));
    }

    @Test
    public void leadsACardMadeTopByTheCardsPlayedInEarlierTricks() {
        String[] hand = hand("l-3", "f-7", "f-8", "c-6");
        assertEquals("c-6", choose(RIGHT, false, hand));
        // The table marks each card of a finished trick as played (resolveTrick).
        table.cardViewsBySuit.get("l").get(1).setSelected(true);
        table.cardViewsBySuit.get("l").get(2).setSelected(true);
        assertEquals("l-3", choose(RIGHT, false, hand));
    }
}
