package utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardTest {

    private static Card card(String code) {
        Card card = new Card(RuntimeEnvironment.getApplication());
        card.setCardsParam(code);
        return card;
    }

    /** A sorted hand groups its suits (k, l, f, c) and puts the strongest of each (rank 1) first. */
    @Test
    public void handsSortBySuitThenStrongestFirst() {
        List<Card> hand = new ArrayList<>();
        for (String code : new String[]{"c-2", "f-8", "k-4", "l-1", "k-1", "c-1", "f-3", "l-7"}) {
            hand.add(card(code));
        }
        Collections.sort(hand);
        assertEquals("[k-1, k-4, l-1, l-7, f-3, f-8, c-1, c-2]", hand.toString());
    }

    /**
     * A 29 code shows the face of its card (rank 1 the jack, 2 the nine, 3 the ace, ...), and each
     * name of the 52-card deck shows its own face.
     */
    @Test
    public void codesShowTheirOwnFaces() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int[] faceOf29Rank = {11, 9, 14, 10, 13, 12, 8, 7};
        for (String code : Card.cardCodes) {
            Card card = card(code);
            card.refreshView();
            int shown = shadowOf(card.getDrawable()).getCreatedFromResId();
            assertEquals(code, "card_" + card.getSuit() + "_" + faceOf29Rank[card.getRank() - 1],
                    res.getResourceEntryName(shown));
        }
        assertEquals(52, new HashSet<>(Arrays.asList(Card.cardNames)).size());
        for (int i = 0; i < Card.cardNames.length; i++) {
            assertEquals("card_" + Card.cardNames[i].replace('-', '_'), res.getResourceEntryName(Card.cardImages[i]));
        }
    }
}
