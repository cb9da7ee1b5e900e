package com.dorlario.twentynine;

import HandlerUtils.ActivityHandler;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import utility.GamePreferences;
import utility.Card;
import utility.PlayerData;
import utility.SoundManager;

public class PlayingActivity extends BaseActivity implements
        View.OnClickListener {

    int bidTimeoutMillis;
    public static Map<Integer, PlayerData> players;
    /**
     * seatBottom has no initialiser, so as a static int it starts at 0. The seat values are
     * public, static and mutable; the checks in chooseTrumpSuit compare against whatever they hold
     * at the time.
     */
    public static int seatBottom, seatRight = 1, seatTop = 2, seatLeft = 3;
    ActivityHandler gameHandler = new ActivityHandler(this, "GameHandler29");
    TextView centerMessage, bidTextBottom, bidTextLeft, bidTextRight,
            partnerLabel;
    private boolean bidPending;
    Card selectedCard;
    private int currentBidderSeat = 2;
    int currentPlayer;
    boolean bottomBidPending;

    int bidderSeat;
    public int cardsPlayedCount = 0;

    /**
     * Shows the trump-suit choice for the given seat. Bottom picks from a dialog; the other seats
     * pick by the rules below. Dealing then resumes with bidPending set, after 1500 ms for bottom
     * or 3000 ms otherwise. seat must match one of the four seat fields, or deck stays null and
     * the counting loop below throws.
     */
    private void chooseTrumpSuit(final int seat) {
        // Clears the bid indicator and hides all four bubbles, using the same value 4 that the
        // delayed runnables below pass to hide them.
        showBidIndicator(-1);
        showChatBubble(bidTextBottom, 4, seatBottom);
        showChatBubble(bidTextLeft, 4, seatLeft);
        showChatBubble(bidTextRight, 4, seatRight);
        showChatBubble(partnerLabel, 4, seatTop);
        ArrayList<Card> deck = null;

        if (seat == seatBottom) {
            // The human player picks the trump suit from a dialog
            final Dialog trumpDialog = new Dialog(this,
                    R.style.Theme_Transparent);
            trumpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            trumpDialog.setContentView(R.layout.set_trump_layout);
            // With cancelling by back press or outside touch turned off, the game moves on only
            // through the option clicks.
            trumpDialog.setCancelable(false);
            trumpDialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

            int scaleLr = scale(256);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) trumpDialog.findViewById(R.id.trump_center_frame).getLayoutParams();
            // Keeps the frame at 450:256 of the scaled height; if scale(256) returns 512, the
            // width is 900. Integer division truncates every derived size in this dialog.
            param.width = scaleLr * 450 / 256;
            param.height = scaleLr;

            scaleLr = scale(17);

            TextView trumpTitle = trumpDialog.findViewById(R.id.trump_title);
            param = (FrameLayout.LayoutParams) trumpTitle.getLayoutParams();
            param.leftMargin = scaleLr * 35 / 17;
            param.topMargin = scaleLr * 12 / 17;

            styleText(trumpTitle, 22);

            scaleLr = scale(165);
            FrameLayout.LayoutParams paramet = (FrameLayout.LayoutParams) trumpDialog.findViewById(R.id.linCenter).getLayoutParams();
            paramet.height = scaleLr;
            paramet.width = scaleLr * 320 / 165;
            paramet.leftMargin = scaleLr * 19 / 165;
            paramet.topMargin = scaleLr * 8 / 165;
            trumpDialog.findViewById(R.id.linCenter).setPadding(scaleWidth(10), scale(5), 0, 0);

            LinearLayout.LayoutParams parameterTrump = (LinearLayout.LayoutParams) trumpDialog.findViewById(R.id.lltrumpSet).getLayoutParams();
            parameterTrump.topMargin = scale(5);
            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) trumpDialog.findViewById(R.id.frm1).getLayoutParams();
            param1.height = scale(69);
            // Width and margin follow from the height, e.g. a height of 69 gives a width of 113
            // and a right margin of 1130 / 69 = 16.
            param1.width = param1.height * 113 / 69;
            param1.rightMargin = param1.width * 10 / 69;
            LinearLayout.LayoutParams param6 = (LinearLayout.LayoutParams) trumpDialog.findViewById(R.id.frm6).getLayoutParams();
            param6.height = scale(69);
            param6.width = param6.height * 113 / 69;

            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) trumpDialog.findViewById(R.id.frm2).getLayoutParams();
            param2.height = scale(69);
            param2.width = param2.height * 67 / 69;
            param2.rightMargin = param2.height * 10 / 69;
            // frm2 to frm5 are all given the param2 object, so they share one size and right
            // margin.
            trumpDialog.findViewById(R.id.frm3).setLayoutParams(param2);
            trumpDialog.findViewById(R.id.frm4).setLayoutParams(param2);
            trumpDialog.findViewById(R.id.frm5).setLayoutParams(param2);
            scaleLr = scale(48);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((ImageView) trumpDialog
                    .findViewById(R.id.trump_spread)).getLayoutParams();
            params.height = scaleLr;
            params.width = scaleLr * 45 / 48;
            params.bottomMargin = scaleLr * 3 / 48;

            scaleLr = scale(48);
            params = (FrameLayout.LayoutParams) ((ImageView) trumpDialog
                    .findViewById(R.id.trump_heart)).getLayoutParams();
            params.height = scaleLr;
            params.width = scaleLr * 45 / 48;
            params.bottomMargin = scaleLr * 3 / 48;

            scaleLr = scale(48);
            params = (FrameLayout.LayoutParams) ((ImageView) trumpDialog
                    .findViewById(R.id.trump_club)).getLayoutParams();
            params.height = scaleLr;
            params.width = scaleLr * 45 / 48;
            params.bottomMargin = scaleLr * 3 / 48;

            scaleLr = scale(48);
            params = (FrameLayout.LayoutParams) ((ImageView) trumpDialog
                    .findViewById(R.id.trump_diamond)).getLayoutParams();
            params.height = scaleLr;
            params.width = scaleLr * 45 / 48;
            params.bottomMargin = scaleLr * 3 / 48;

            trumpDialog.findViewById(R.id.frm2).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            playSound(SoundManager.buttonClickSound);
                            GamePreferences.setTrumpSuit("k");
                            trumpDialog.cancel();
                        }
                    });
            trumpDialog.findViewById(R.id.frm3).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            playSound(SoundManager.buttonClickSound);
                            GamePreferences.setTrumpSuit("l");
                            trumpDialog.cancel();
                        }
                    });
            trumpDialog.findViewById(R.id.frm4).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            playSound(SoundManager.buttonClickSound);
                            GamePreferences.setTrumpSuit("f");
                            trumpDialog.cancel();
                        }
                    });
            trumpDialog.findViewById(R.id.frm5).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            playSound(SoundManager.buttonClickSound);
                            GamePreferences.setTrumpSuit("c");
                            trumpDialog.cancel();
                        }
                    });

            trumpDialog.findViewById(R.id.frm1).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // This option sets no trump suit. It only records the bottom seat as
                            // bidder before closing.
                            bidderSeat = seatBottom;
                            playSound(SoundManager.buttonClickSound);
                            trumpDialog.cancel();
                        }
                    });

            trumpDialog.findViewById(R.id.frm6).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            playSound(SoundManager.buttonClickSound);
                            // This option stores "" as the trump suit.
                            GamePreferences.setTrumpSuit("");
                            trumpDialog.cancel();
                        }
                    });
            // Every option in the dialog ends with cancel(), so this listener is the one place the
            // game continues from the bottom seat's choice. Nothing is posted when gameHandler is
            // null.
            trumpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (gameHandler != null)
                        gameHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                bidPending = true;
                                dealCards();
                            }
                        }, 1500);
                }
            });
            // Showing a dialog for a finishing activity can fail, and a dialog already on screen
            // is not shown twice.
            if (!isFinishing() && !trumpDialog.isShowing()) {
                // The flag is set before show() and cleared only after the dialog's system UI
                // visibility is copied from the activity's decor view. This keeps that order
                // around the copy.
                trumpDialog.getWindow().setFlags(8, 8);
                trumpDialog.show();
                trumpDialog.getWindow().getDecorView()
                        .setSystemUiVisibility(
                                getWindow().getDecorView()
                                        .getSystemUiVisibility());
                trumpDialog.getWindow().clearFlags(8);
                overridePendingTransition(R.anim.outfromleft, 0);
            }
        } else if (seat == seatRight) {
            // For the other seats, deck is the seat's own card list. Sorting further down
            // therefore acts on that list.
            deck = players.get(seatRight).getCards();
            centerMessage.bringToFront();
            centerMessage.setVisibility(View.VISIBLE);
            centerMessage.setText("\t\t"
                    + players.get(seatRight).getName()
                    + " Selecting Trump Suit\t\t");
            showChatBubble(bidTextRight, View.VISIBLE, seatRight);
            bidTextRight.setText(R.string.ThinkingText);

            // Hides the thinking bubble and centre message after bidTimeoutMillis. The suit is
            // chosen at once below, so this delay is only for display.
            if (gameHandler != null)
                gameHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        showChatBubble(bidTextRight, 4, seatRight);
                        centerMessage.setVisibility(4);
                    }
                }, bidTimeoutMillis);
        }
        // The seat fields hold distinct values as initialised, so at most one of these branches
        // runs.
        if (seat == seatTop) {
            deck = players.get(seatTop).getCards();
            centerMessage.bringToFront();
            centerMessage.setVisibility(View.VISIBLE);
            centerMessage.setText("\t\t"
                    + players.get(seatTop).getName() + " Selecting Trump Suit\t\t");
            showChatBubble(partnerLabel, View.VISIBLE, seatTop);
            partnerLabel.setText(R.string.ThinkingText);
            if (gameHandler != null)

                gameHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        showChatBubble(partnerLabel, 4, seatTop);
                        centerMessage.setVisibility(4);
                    }
                }, bidTimeoutMillis);
        }
        if (seat == seatLeft) {
            deck = players.get(seatLeft).getCards();
            centerMessage.bringToFront();
            centerMessage.setVisibility(View.VISIBLE);
            centerMessage.setText("\t\t"
                    + players.get(seatLeft).getName()
                    + " Selecting Trump Suit\t\t");
            showChatBubble(bidTextLeft, View.VISIBLE, seatLeft);
            bidTextLeft.setText(R.string.ThinkingText);
            if (gameHandler != null)
                gameHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        showChatBubble(bidTextLeft, 4, seatLeft);
                        centerMessage.setVisibility(4);
                    }
                }, bidTimeoutMillis);
        }


        // Picks s in stages, stopping once s is set: a suit of three or more cards, then two-card
        // comparisons, then fallbacks for any two-card suit, then counts of rank 1, 2, 3-4 and low
        // cards in turn. Ties lean to "k", then "l", then "f", then "c".
        if (seat != seatBottom) {
            int spadesMainCount = 0, spadesAceCount = 0, spadesKingCount = 0,
                    spadesHukamCount = 0;
            int heartsMainCount = 0, heartsAceCount = 0, heartsKingCount = 0,
                    heartsHukamCount = 0;
            int clubsMainCount = 0, clubsAceCount = 0, clubsKingCount = 0, clubsHukamCount = 0;
            int diamondsMainCount = 0, diamondsAceCount = 0,
                    diamondsKingCount = 0, diamondsHukamCount = 0;

            int spadesLowCount = 0;
            int heartsLowCount = 0;
            int clubsLowCount = 0;
            int diamondsLowCount = 0;

            // Count the cards of each suit by rank group (1, 2, 3 or 4, up to 6)
            for (int i = 0; i < deck.size(); i++) {
                // Every card of a suit raises its Main count. Rank 1, rank 2 and ranks 3-4 go to
                // the Ace, King and Hukam counts, and any other rank up to 6 goes to Low. Ranks
                // above 6 are counted only in Main, e.g. "k" ranks 1, 3 and 7 give Main 3, Ace 1,
                // Hukam 1, Low 0.
                if (deck.get(i).getSuit().contentEquals("k")) {
                    spadesMainCount++;
                    if (deck.get(i).getRank() == 1) {
                        spadesAceCount++;

                    } else if (deck.get(i).getRank() == 2) {
                        spadesKingCount++;

                    } else if (deck.get(i).getRank() == 3 || deck.get(i).getRank() == 4)
                        spadesHukamCount++;

                    else if (deck.get(i).getRank() <= 6) {
                        spadesLowCount++;
                    }

                } else if (deck.get(i).getSuit().contentEquals("l")) {
                    heartsMainCount++;
                    if (deck.get(i).getRank() == 1) {
                        heartsAceCount++;

                    } else if (deck.get(i).getRank() == 2) {
                        heartsKingCount++;

                    } else if (deck.get(i).getRank() == 3 || deck.get(i).getRank() == 4)
                        heartsHukamCount++;

                    else if (deck.get(i).getRank() <= 6) {
                        heartsLowCount++;
                    }
                } else if (deck.get(i).getSuit().contentEquals("f")) {
                    diamondsMainCount++;
                    if (deck.get(i).getRank() == 1) {
                        diamondsAceCount++;

                    } else if (deck.get(i).getRank() == 2) {
                        diamondsKingCount++;
                    } else if (deck.get(i).getRank() == 3 || deck.get(i).getRank() == 4)
                        diamondsHukamCount++;

                    else if (deck.get(i).getRank() <= 6) {
                        diamondsLowCount++;
                    }
                } else if (deck.get(i).getSuit().contentEquals("c")) {
                    clubsMainCount++;
                    if (deck.get(i).getRank() == 1) {
                        clubsAceCount++;

                    } else if (deck.get(i).getRank() == 2) {
                        clubsKingCount++;

                    } else if (deck.get(i).getRank() == 3 || deck.get(i).getRank() == 4)
                        clubsHukamCount++;

                    else if (deck.get(i).getRank() <= 6) {
                        clubsLowCount++;
                    }
                }
            }
            // Find a suit holding both the 5 and the 6
            String s = "";
            String pairSuit = "";
            Boolean suitFound = false;
            // Sorts with Card's natural ordering. The scan below finds a pair only when a rank 5
            // card sits directly before a rank 6 card of the same suit in that order.
            Collections.sort(deck);
            // Stops one short of the end because each step reads the card at i + 1. An empty or
            // one-card deck skips the scan.
            for (int i = 0; i < deck.size() - 1; i++) {
                if (deck.get(i).getRank() == 5 && deck.get(i + 1).getRank() == 6 && deck.get(i).getSuit().equals(deck.get(i + 1).getSuit())) {
                    suitFound = true;
                    pairSuit = deck.get(i).getSuit();
                    break;
                }
            }
            // A suit with three or more cards is taken straight away
            if (spadesMainCount >= 3) {
                // Suits are tested in the order "k", "l", "c", "f", so when several suits hold
                // three or more cards the first in that order wins.
                s = "k";
            } else if (heartsMainCount >= 3) {
                s = "l";
            } else if (clubsMainCount >= 3) {
                s = "c";
            } else if (diamondsMainCount >= 3) {
                s = "f";
            }
            // Otherwise compare suits that hold two cards each
            else {
                // Entered only when "k" has exactly two cards, another suit also has two, and "k"
                // holds a rank 1. If no line below sets s, it stays empty and the fallbacks after
                // this block decide.
                if (spadesMainCount == 2 && (spadesMainCount == heartsMainCount || spadesMainCount == clubsMainCount || spadesMainCount == diamondsMainCount) && spadesAceCount != 0) {
                    if (spadesAceCount + spadesKingCount == 2) {
                        s = "k";
                    } else if (suitFound) {
                        s = pairSuit;
                    } else if (((spadesAceCount == heartsAceCount && spadesKingCount >= heartsKingCount) ||
                            (spadesAceCount == diamondsAceCount && spadesKingCount >= diamondsKingCount) || (spadesAceCount == clubsAceCount && spadesKingCount >= clubsKingCount)) && spadesKingCount != 0) {
                        s = "k";
                    } else if ((spadesAceCount == heartsAceCount && spadesKingCount < heartsKingCount)) {
                        s = "l";
                    } else if ((spadesAceCount == diamondsAceCount && spadesKingCount < diamondsKingCount)) {
                        s = "f";
                    } else if ((spadesAceCount == clubsAceCount && spadesKingCount < clubsKingCount)) {
                        s = "c";
                    }
                } else if (heartsMainCount == 2 && (heartsMainCount == clubsMainCount || heartsMainCount == diamondsMainCount) && heartsAceCount != 0) {
                    if (heartsAceCount + heartsKingCount == 2) {
                        s = "l";
                    } else if (suitFound) {
                        s = pairSuit;
                    }
                    // This check is not chained to the one above. When it matches, it replaces a
                    // choice already made from rank 1 and 2 or from the 5/6 pair.
                    if (((heartsAceCount == diamondsAceCount && heartsKingCount >= diamondsKingCount) ||
                            (heartsAceCount == clubsAceCount && heartsKingCount >= clubsKingCount)) && heartsKingCount != 0) {
                        s = "l";
                    } else if ((heartsAceCount == diamondsAceCount && heartsKingCount < diamondsKingCount)) {
                        s = "f";
                    } else if ((heartsAceCount == clubsAceCount && heartsKingCount < clubsKingCount)) {
                        s = "c";
                    }

                } else if (clubsMainCount == 2 && clubsMainCount == diamondsMainCount && clubsAceCount != 0) {
                    if (clubsAceCount + clubsKingCount == 2) {
                        s = "c";
                    } else if (suitFound) {
                        s = pairSuit;
                    }
                    // As in the "l" branch, this check runs after the lines above and can replace
                    // their choice.
                    if ((clubsAceCount == diamondsAceCount && clubsKingCount >= diamondsKingCount) && clubsKingCount != 0) {
                        s = "c";
                    } else if ((clubsAceCount == diamondsAceCount && clubsKingCount < diamondsKingCount)) {
                        s = "f";
                    }

                } else if (diamondsMainCount == 2 && diamondsAceCount != 0) {
                    // Unlike the branches above, this needs no second two-card suit. It takes "f"
                    // unless a 5/6 pair exists and "f" lacks rank 1 and 2 together.
                    if (diamondsAceCount + diamondsKingCount == 2 || !suitFound) {
                        s = "f";
                    } else {
                        s = pairSuit;
                    }

                }
            }

            // Fallbacks for any suit with exactly two cards, tried in the order "k", "l", "f",
            // "c". The first suit holding two of rank 1 or 2, or any 5/6 pair, sets s.
            if (s.isEmpty() && spadesMainCount == 2) {
                if (spadesAceCount + spadesKingCount >= 2) {
                    s = "k";
                } else if (suitFound) {
                    s = pairSuit;
                }
            }
            if (s.isEmpty() && heartsMainCount == 2) {
                if (heartsAceCount + heartsKingCount >= 2) {
                    s = "l";
                } else if (suitFound) {
                    s = pairSuit;
                }
            }
            if (s.isEmpty() && diamondsMainCount == 2) {
                if (diamondsAceCount + diamondsKingCount >= 2) {
                    s = "f";
                } else if (suitFound) {
                    s = pairSuit;
                }
            }
            if (s.isEmpty() && clubsMainCount == 2) {
                if (clubsAceCount + clubsKingCount >= 2) {
                    s = "c";
                } else if (suitFound) {
                    s = pairSuit;
                }
            }
            if (s.isEmpty()) {
                // Spades holds the most rank 1 cards
                if (spadesAceCount >= heartsAceCount && spadesAceCount >= diamondsAceCount && spadesAceCount >= clubsAceCount
                        && spadesAceCount != 0) {
                    // The comparisons here only weigh suits whose rank 1 count equals that of "k".
                    // When no other suit ties, the chain falls through to the else branches.
                    if (((spadesAceCount == heartsAceCount && spadesKingCount >= heartsKingCount) || (spadesAceCount == diamondsAceCount && spadesKingCount >= diamondsKingCount)
                            || (spadesAceCount == clubsAceCount && spadesKingCount >= clubsKingCount)) && spadesKingCount != 0) {
                        s = "k";
                    } else if (spadesAceCount == heartsAceCount && spadesKingCount < heartsKingCount) {
                        s = "l";
                    } else if (spadesAceCount == diamondsAceCount && spadesKingCount < diamondsKingCount) {
                        s = "f";
                    } else if (spadesAceCount == clubsAceCount && spadesKingCount < clubsKingCount) {
                        s = "c";
                    }

                    // Tie on rank 1 and 2: compare ranks 3 and 4
                    else {
                        if (((spadesAceCount == heartsAceCount && spadesHukamCount >= heartsHukamCount) || (spadesAceCount == diamondsAceCount && spadesHukamCount >= diamondsHukamCount)
                                || (spadesAceCount == clubsAceCount && spadesHukamCount >= clubsHukamCount)) && spadesHukamCount != 0) {
                            s = "k";
                        } else if (spadesAceCount == heartsAceCount && spadesHukamCount < heartsHukamCount) {
                            s = "l";
                        } else if (spadesAceCount == diamondsAceCount && spadesHukamCount < diamondsHukamCount) {
                            s = "f";
                        } else if (spadesAceCount == clubsAceCount && spadesHukamCount < clubsHukamCount) {
                            s = "c";
                        }
                        // Still tied: compare the low cards
                        else {
                            if ((spadesAceCount == heartsAceCount && spadesLowCount >= heartsLowCount) || (spadesAceCount == diamondsAceCount && spadesLowCount >= diamondsLowCount)
                                    || (spadesAceCount == clubsAceCount && spadesLowCount >= clubsLowCount)) {
                                s = "k";
                            } else if (spadesAceCount == heartsAceCount && spadesLowCount < heartsLowCount) {
                                s = "l";
                            } else if (spadesAceCount == diamondsAceCount && spadesLowCount < diamondsLowCount) {
                                s = "f";
                            } else if (spadesAceCount == clubsAceCount && spadesLowCount < clubsLowCount) {
                                s = "c";
                            } else {
                                // Worked case: the hand is only "k" ranks 1 and 8 and "l" ranks 2
                                // and 3. The two-card checks and fallbacks set nothing because no
                                // rank 1 count is equal and neither suit holds both rank 1 and 2.
                                // So the result comes from this final else.
                                s = "k";
                            }
                        }

                    }
                }
                // Hearts holds the most rank 1 cards
                else if (heartsAceCount > spadesAceCount && heartsAceCount >= diamondsAceCount && heartsAceCount >= clubsAceCount
                        && heartsAceCount != 0) {
                    // Reached only when "l" has strictly more rank 1 cards than "k", so a tie with
                    // "k" has already gone to "k".
                    if (((heartsAceCount == diamondsAceCount && heartsKingCount >= diamondsKingCount) || (heartsAceCount == clubsAceCount && heartsKingCount >= clubsKingCount)) && heartsKingCount != 0) {
                        s = "l";
                    } else if (heartsAceCount == diamondsAceCount && heartsKingCount < diamondsKingCount) {
                        s = "f";
                    } else if (heartsAceCount == clubsAceCount && heartsKingCount < clubsKingCount) {
                        s = "c";
                    } else {
                        if (((heartsAceCount == diamondsAceCount && heartsHukamCount >= diamondsHukamCount) || (heartsAceCount == clubsAceCount && heartsHukamCount >= clubsHukamCount)) && heartsHukamCount != 0) {
                            s = "l";
                        } else if (heartsAceCount == diamondsAceCount && heartsHukamCount < diamondsHukamCount) {
                            s = "f";
                        } else if (heartsAceCount == clubsAceCount && heartsHukamCount < clubsHukamCount) {
                            s = "c";
                        } else {
                            if ((heartsAceCount == diamondsAceCount && heartsLowCount >= diamondsLowCount) || (heartsAceCount == clubsAceCount && heartsLowCount >= clubsLowCount)) {
                                s = "l";
                            } else if (heartsAceCount == diamondsAceCount && heartsLowCount < diamondsLowCount) {
                                s = "f";
                            } else if (heartsAceCount == clubsAceCount && heartsLowCount < clubsLowCount) {
                                s = "c";
                            } else {
                                s = "l";
                            }
                        }

                    }

                } else if (diamondsAceCount > spadesAceCount && diamondsAceCount > heartsAceCount && diamondsAceCount >= clubsAceCount && diamondsAceCount != 0) {
                    // "f" must beat both "k" and "l" strictly on rank 1, and only "c" can still
                    // tie with it here.
                    if (diamondsAceCount == clubsAceCount && diamondsKingCount >= clubsKingCount && diamondsKingCount != 0) {
                        s = "f";
                    } else if (diamondsAceCount == clubsAceCount && diamondsKingCount < clubsKingCount) {
                        s = "c";
                    } else {
                        if (diamondsAceCount == clubsAceCount && diamondsHukamCount >= clubsHukamCount && diamondsHukamCount != 0) {
                            s = "f";
                        } else if (diamondsAceCount == clubsAceCount && diamondsHukamCount < clubsHukamCount) {
                            s = "c";
                        } else {
                            if (diamondsAceCount == clubsAceCount && diamondsLowCount >= clubsLowCount) {
                                s = "f";
                            } else if (diamondsAceCount == clubsAceCount && diamondsLowCount < clubsLowCount) {
                                s = "c";
                            } else {
                                s = "f";
                            }

                        }

                    }
                } else if (clubsAceCount > spadesAceCount && clubsAceCount > heartsAceCount && clubsAceCount > diamondsAceCount && clubsAceCount != 0) {
                    // "c" wins on rank 1 only with a strictly higher count than all three other
                    // suits.
                    s = "c";
                }
                // No rank 1 decides: compare the rank 2 cards
                else if (spadesKingCount >= heartsKingCount && spadesKingCount >= diamondsKingCount && spadesKingCount >= clubsKingCount && spadesKingCount != 0) {
                    if ((spadesKingCount == heartsKingCount && spadesHukamCount >= heartsHukamCount || spadesKingCount == diamondsKingCount && spadesHukamCount >= diamondsHukamCount
                            || spadesKingCount == clubsKingCount && spadesHukamCount >= clubsHukamCount) && spadesHukamCount != 0) {
                        s = "k";
                    } else if (spadesKingCount == heartsKingCount && spadesHukamCount < heartsHukamCount) {
                        s = "l";
                    } else if (spadesKingCount == diamondsKingCount && spadesHukamCount < diamondsHukamCount) {
                        s = "f";
                    } else if (spadesKingCount == clubsKingCount && spadesHukamCount < clubsHukamCount) {
                        s = "c";
                    } else if ((spadesKingCount == heartsKingCount && spadesLowCount >= heartsLowCount) || (spadesKingCount == diamondsKingCount && spadesLowCount >= diamondsLowCount)
                            || spadesKingCount == clubsKingCount && spadesLowCount >= clubsLowCount) {
                        // Even after "k" wins on rank 2, a longer suit is preferred when "k" has
                        // no low cards. The first longer suit in the order "l", "f", "c" takes it.
                        if (heartsMainCount > spadesMainCount && spadesLowCount == 0) {
                            s = "l";
                        } else if (diamondsMainCount > spadesMainCount && spadesLowCount == 0) {
                            s = "f";
                        } else if (clubsMainCount > spadesMainCount && spadesLowCount == 0) {
                            s = "c";
                        } else {
                            s = "k";
                        }

                    } else if (spadesKingCount == heartsKingCount && spadesLowCount < heartsLowCount) {
                        s = "l";
                    } else if (spadesKingCount == diamondsKingCount && spadesLowCount < diamondsLowCount) {
                        s = "f";
                    } else if (spadesKingCount == clubsKingCount && spadesLowCount < clubsLowCount) {
                        s = "c";
                    } else {
                        s = "k";
                    }
                } else if (heartsKingCount > spadesKingCount && heartsKingCount >= diamondsKingCount && heartsKingCount >= clubsKingCount && heartsKingCount != 0) {
                    if ((heartsKingCount == diamondsKingCount && heartsHukamCount >= diamondsHukamCount || heartsKingCount == clubsKingCount && heartsHukamCount >= clubsHukamCount) && heartsHukamCount != 0) {
                        s = "l";
                    } else if (heartsKingCount == diamondsKingCount && heartsHukamCount < diamondsHukamCount) {
                        s = "f";
                    } else if (heartsKingCount == clubsKingCount && heartsHukamCount < clubsHukamCount) {
                        s = "c";
                    } else if ((heartsKingCount == diamondsKingCount && heartsLowCount >= diamondsLowCount) || (heartsKingCount == clubsKingCount && heartsLowCount >= clubsLowCount)) {
                        if (diamondsMainCount > heartsMainCount && heartsLowCount == 0) {
                            s = "f";
                        } else if (clubsMainCount > heartsMainCount && heartsLowCount == 0) {
                            s = "c";
                        } else {
                            s = "l";
                        }
                    } else if (heartsKingCount == diamondsKingCount && heartsLowCount < diamondsLowCount) {
                        s = "f";
                    } else if (heartsKingCount == clubsKingCount && heartsLowCount < clubsLowCount) {
                        s = "c";
                    } else {
                        s = "l";
                    }
                } else if (diamondsKingCount > spadesKingCount && diamondsKingCount > heartsKingCount && diamondsKingCount >= clubsKingCount && diamondsKingCount != 0) {
                    if (diamondsKingCount == clubsKingCount && diamondsHukamCount >= clubsHukamCount && diamondsHukamCount != 0) {
                        s = "f";
                    } else if (diamondsKingCount == clubsKingCount && diamondsHukamCount < clubsHukamCount) {
                        s = "c";
                    } else if (diamondsKingCount == clubsKingCount && diamondsLowCount >= clubsLowCount) {
                        if (clubsMainCount > diamondsMainCount && diamondsLowCount == 0) {
                            s = "c";
                        } else {
                            s = "f";
                        }
                    } else if (diamondsKingCount == clubsKingCount && diamondsLowCount < clubsLowCount) {
                        s = "c";
                    } else {
                        s = "f";
                    }
                } else if (clubsKingCount > spadesKingCount && clubsKingCount > diamondsKingCount && clubsKingCount > heartsKingCount && clubsKingCount != 0) {
                    s = "c";
                }
                // No rank 2 decides: compare the rank 3 and 4 cards
                else if (spadesHukamCount >= heartsHukamCount && spadesHukamCount >= diamondsHukamCount && spadesHukamCount >= clubsHukamCount && spadesHukamCount != 0) {
                    if (spadesHukamCount == heartsHukamCount && spadesLowCount >= heartsLowCount || spadesHukamCount == diamondsHukamCount && spadesLowCount >= diamondsLowCount
                            || spadesHukamCount == clubsHukamCount && spadesLowCount >= clubsLowCount) {
                        s = "k";
                    } else if (spadesHukamCount == heartsHukamCount && spadesLowCount < heartsLowCount) {
                        s = "l";
                    } else if (spadesHukamCount == diamondsHukamCount && spadesLowCount < diamondsLowCount) {
                        s = "f";
                    } else if (spadesHukamCount == clubsHukamCount && spadesLowCount < clubsLowCount) {
                        s = "c";
                    } else {
                        s = "k";
                    }
                } else if (heartsHukamCount >= spadesHukamCount && heartsHukamCount >= diamondsHukamCount && heartsHukamCount >= clubsHukamCount && heartsHukamCount != 0) {
                    if (heartsHukamCount == diamondsHukamCount && heartsLowCount >= diamondsLowCount || heartsHukamCount == clubsHukamCount && heartsLowCount >= clubsLowCount) {
                        s = "l";
                    } else if (heartsHukamCount == diamondsHukamCount && heartsLowCount < diamondsLowCount) {
                        s = "f";
                    } else if (heartsHukamCount == clubsHukamCount && heartsLowCount < clubsLowCount) {
                        s = "c";
                    } else {
                        s = "l";
                    }
                } else if (diamondsHukamCount >= spadesHukamCount && diamondsHukamCount > heartsHukamCount && diamondsHukamCount >= clubsHukamCount && diamondsHukamCount != 0) {
                    // A tie with "c" on ranks 3-4 goes to "f" when its low count is at least that
                    // of "c".
                    if (diamondsHukamCount != clubsHukamCount || diamondsLowCount >= clubsLowCount) {
                        s = "f";
                    } else {
                        s = "c";
                    }
                } else if (clubsHukamCount >= spadesHukamCount && clubsHukamCount >= diamondsHukamCount && clubsHukamCount >= heartsHukamCount && clubsHukamCount != 0) {
                    s = "c";
                }
                // Only low cards are left to compare
                else {
                    // Each test passes if the suit has more low cards than any single other suit,
                    // not all of them. For example, "k" with 1 low card wins here over "l" with 2
                    // as long as "f" or "c" has 0.
                    if (spadesLowCount > diamondsLowCount || spadesLowCount > clubsLowCount || spadesLowCount > heartsLowCount) {
                        s = "k";
                    } else if (heartsLowCount > diamondsLowCount || heartsLowCount > clubsLowCount || heartsLowCount > spadesLowCount) {
                        s = "l";
                    } else if (diamondsLowCount > spadesLowCount || diamondsLowCount > clubsLowCount || diamondsLowCount > heartsLowCount) {
                        s = "f";
                    } else if (clubsLowCount <= diamondsLowCount && clubsLowCount <= spadesLowCount && clubsLowCount <= heartsLowCount) {
                        // Reached when all four low counts are equal, e.g. a hand with no card
                        // ranked 6 or below. s then ends empty.
                        s = "";
                    } else {
                        s = "c";
                    }
                }
            }


            // Any s outside the four codes, including an empty string or a pairSuit value from an
            // unexpected card suit, stores "".
            if (s.contentEquals("k")) {
                GamePreferences.setTrumpSuit("k");

            } else if (s.contentEquals("l")) {

                GamePreferences.setTrumpSuit("l");

            } else if (s.contentEquals("f")) {
                GamePreferences.setTrumpSuit("f");

            } else if (s.contentEquals("c")) {

                GamePreferences.setTrumpSuit("c");

            } else {
                GamePreferences.setTrumpSuit("");
            }
            // Dealing starts after 3000 ms no matter what bidTimeoutMillis is. If that timeout is
            // longer, the thinking bubble hides after dealing has begun. Nothing is scheduled when
            // gameHandler is null.
            if (gameHandler != null)
                gameHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        bidPending = true;
                        dealCards();
                    }
                }, 3000);

        }

    }
}
