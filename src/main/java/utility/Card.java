package utility;

import android.content.Context;
import android.widget.ImageView;

import com.dorlario.twentynine.R;

import java.util.Arrays;

/**
 * A playing card and the view that shows it. Its code is "suit-rank": suits k (spades),
 * l (hearts), f (clubs), c (diamonds). In 29 the ranks are 1 to 8, 1 the strongest
 * (J, 9, A, 10, K, Q, 8, 7); the 52-card mini games use ranks 2 to 14, the ace 14.
 * A new card shows nothing until refreshView (29) or the caller sets an image from cardImages.
 * Cards order by suit (k, l, f, c), then by rank ascending.
 */
public class Card extends ImageView implements Comparable<Card> {

    /** Suit order for sorting. */
    private static final String[] SUIT_ORDER = new String[]{"k", "l", "f", "c"};

    /** 29's 32 cards, dealt by PlayingActivity; index i shows cardImages[i]. */
    public static final String[] cardCodes = new String[]{
            "k-1", "k-2", "k-3", "k-4", "k-5", "k-6", "k-7", "k-8",
            "l-1", "l-2", "l-3", "l-4", "l-5", "l-6", "l-7", "l-8",
            "f-1", "f-2", "f-3", "f-4", "f-5", "f-6", "f-7", "f-8",
            "c-1", "c-2", "c-3", "c-4", "c-5", "c-6", "c-7", "c-8"};

    /**
     * The 52-card deck of the mini games; index i shows cardImages[i]. The first 32 are the cards
     * of cardCodes in the same order (J=11, 9, A=14, 10, K=13, Q=12, 8, 7 of each suit), then the
     * 2 to 6 of each suit.
     */
    public static final String[] cardNames = new String[]{
            "k-11", "k-9", "k-14", "k-10", "k-13", "k-12", "k-8", "k-7",
            "l-11", "l-9", "l-14", "l-10", "l-13", "l-12", "l-8", "l-7",
            "f-11", "f-9", "f-14", "f-10", "f-13", "f-12", "f-8", "f-7",
            "c-11", "c-9", "c-14", "c-10", "c-13", "c-12", "c-8", "c-7",
            "k-2", "k-3", "k-4", "k-5", "k-6",
            "l-2", "l-3", "l-4", "l-5", "l-6",
            "f-2", "f-3", "f-4", "f-5", "f-6",
            "c-2", "c-3", "c-4", "c-5", "c-6"};

    /** Card faces, in cardNames order (and so cardCodes order for the first 32). */
    public static final int[] cardImages = new int[]{
            R.drawable.card_k_11, R.drawable.card_k_9, R.drawable.card_k_14, R.drawable.card_k_10,
            R.drawable.card_k_13, R.drawable.card_k_12, R.drawable.card_k_8, R.drawable.card_k_7,
            R.drawable.card_l_11, R.drawable.card_l_9, R.drawable.card_l_14, R.drawable.card_l_10,
            R.drawable.card_l_13, R.drawable.card_l_12, R.drawable.card_l_8, R.drawable.card_l_7,
            R.drawable.card_f_11, R.drawable.card_f_9, R.drawable.card_f_14, R.drawable.card_f_10,
            R.drawable.card_f_13, R.drawable.card_f_12, R.drawable.card_f_8, R.drawable.card_f_7,
            R.drawable.card_c_11, R.drawable.card_c_9, R.drawable.card_c_14, R.drawable.card_c_10,
            R.drawable.card_c_13, R.drawable.card_c_12, R.drawable.card_c_8, R.drawable.card_c_7,
            R.drawable.card_k_2, R.drawable.card_k_3, R.drawable.card_k_4, R.drawable.card_k_5, R.drawable.card_k_6,
            R.drawable.card_l_2, R.drawable.card_l_3, R.drawable.card_l_4, R.drawable.card_l_5, R.drawable.card_l_6,
            R.drawable.card_f_2, R.drawable.card_f_3, R.drawable.card_f_4, R.drawable.card_f_5, R.drawable.card_f_6,
            R.drawable.card_c_2, R.drawable.card_c_3, R.drawable.card_c_4, R.drawable.card_c_5, R.drawable.card_c_6};

    /** Names of 29's ranks 1 to 8, and the small rank images shown for them. */
    public static final String[] rankNames = new String[]{"J", "9", "A", "10", "K", "Q", "8", "7"};
    public static final int[] rankValues = new int[]{R.drawable.rank_j, R.drawable.rank_9, R.drawable.rank_a,
            R.drawable.rank_10, R.drawable.rank_k, R.drawable.rank_q, R.drawable.rank_8, R.drawable.rank_7};

    private String suit;
    private int rank;

    public Card(Context context) {
        super(context);
    }

    /** Takes a code "suit-rank", e.g. "k-3". */
    public void setCardsParam(String code) {
        String[] parts = code.split("-");
        suit = parts[0];
        rank = Integer.parseInt(parts[1]);
    }

    public String getCardsParam() {
        return suit + "-" + rank;
    }

    public String getSuit() {
        return suit;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /** 0 diamonds (c), 1 clubs (f), 2 hearts (l), 3 spades (k). */
    public int getSuitInt() {
        return "cflk".indexOf(suit);
    }

    /** The name of a 29 rank, e.g. "J" for rank 1. */
    public String getRankName() {
        return rankNames[rank - 1];
    }

    /** Shows the face of a 29 card. */
    public void refreshView() {
        setImageResource(cardImages[Arrays.asList(cardCodes).indexOf(getCardsParam())]);
    }

    /** Removes a highlight tint and its tag. */
    public void clearHighlight() {
        clearColorFilter();
        setTag(null);
    }

    @Override
    public int compareTo(Card other) {
        int bySuit = Arrays.asList(SUIT_ORDER).indexOf(suit) - Arrays.asList(SUIT_ORDER).indexOf(other.suit);
        return bySuit != 0 ? bySuit : Integer.compare(rank, other.rank);
    }

    /** Cards with the same code are equal. */
    @Override
    public boolean equals(Object other) {
        return other instanceof Card && getCardsParam().equals(((Card) other).getCardsParam());
    }

    @Override
    public int hashCode() {
        return getCardsParam().hashCode();
    }

    @Override
    public String toString() {
        return getCardsParam();
    }
}
