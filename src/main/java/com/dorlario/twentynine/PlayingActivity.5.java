package com.dorlario.twentynine;

import HandlerUtils.ActivityHandler;

import Popups.AlertPopup;
import Popups.CoinsConverterDialog;
import Popups.DismissCallback;
import Popups.HistoryDialog;
import Popups.MagicCoinPopup;
import Popups.RemainingCardsDialog;
import Popups.SettingsMenuDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import utility.AchievementType;
import utility.Callback;
import utility.Card;
import utility.GamePreferences;
import utility.GameUtils;
import utility.PlayerData;
import utility.SoundManager;

/**
 * Main gameplay screen for the 29 card game.
 */
public class PlayingActivity extends BaseActivity implements View.OnClickListener {

    // ---- Seat position constants ----
    public static int seatBottom = 0;
    public static int seatRight = 1;
    public static int seatTop = 2;
    public static int seatLeft = 3;

    // ---- Core game state ----
    public static Map<Integer, PlayerData> players; // seat -> player data
    public static long baseBet;
    long jackpot = 0;
    ActivityHandler gameHandler = new ActivityHandler(this, "GameHandler29");
    public static ActivityHandler messageHandler;
    Animation fadeAnimation;
    Animation cardAnimation;
    int bidRoundCount = 0; // index of the seat that won the current trick (leads next)
    private ImageView ivLeadIndicator;
    int partnerSeat = 3; // seat that plays last in the current trick
    private double screenRatio;

    // Table elements
    TextView centerMessage, bidText, partnerLabel;
    public LinkedHashMap<String, ArrayList<robotClass.RobotPlayer>> cardViewsBySuit = new LinkedHashMap<>();
    Card selectedCard;
    ArrayList<Card> playedCards = new ArrayList<>();
    /**
     * Insertion order is play order; resolveTrick treats the first card it iterates as the lead
     * card.
     */
    public Map<Integer, Card> thrownCards = new LinkedHashMap<>();
    public ArrayList<brivoZa.RoundState> gameHistory = new ArrayList<>();
    int currentBid = 0; // highest bid
    public boolean anyEliminated = false;
    private boolean greenHighlight = false;
    boolean isLeftBidder = false;
    boolean biddingActive;
    private int dragX;
    private int dragY;
    /**
     * Indexed by the seat constants, so it needs at least four entries.
     */
    int[] seatScores;
    int userTeamPoints;
    int opponentTeamPoints;
    /**
     * Counts user-team tricks; it is only incremented while anyEliminated is set, and the
     * early-end check reads it.
     */
    int rightPoints2;
    int opponentTeamTricks;
    int lastTrickBonus; // 1 when the trick just won was the last one of the round
    ArrayList<String> leadSuitList;
    boolean declareChoices[]; // per-seat local declaration flags
    boolean gameOver;
    /**
     * Time of the last accepted tap in the trump dialog; both buttons share it for debouncing.
     */
    private long delayMillis;
    ArrayList<String> messageList;
    RemainingCardsDialog remainingCardsDialog;
    AlertPopup exitPopup;
    MagicCoinPopup magicCoinPopup;
    HistoryDialog historyDialog;
    SettingsMenuDialog dialogPopup;
    int cardSpacing;
    private ImageView bidImage, bunchImage, dealerIcon;
    TextView bidTextLeft, bidTextRight, bidTextBottom;

    // Checks whether the cards hold the rank combination selected by type
    private boolean hasRankCombination(int type, ArrayList<Card> cards) {
        // Type 0 needs a rank 1 and a rank 2, type 1 any rank 1, type 2 a rank 1 and a rank 3.
        // Other types and an empty list return false.
        if (type == 0) {
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).getRank() == 1) {
                    for (int j = 0; j < cards.size(); j++) {
                        if (cards.get(j).getRank() == 2) {
                            return true;
                        }
                    }
                }
            }
        } else if (type == 1) {
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).getRank() == 1) {
                    return true;
                }
            }
        } else if (type == 2) {
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).getRank() == 1) {
                    for (int j = 0; j < cards.size(); j++) {
                        if (cards.get(j).getRank() == 3) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // Finds the winner of the trick, updates scores and schedules the next trick or the round end
    final void resolveTrick() {
        // thrownCards must hold at least one card; the first seat iterated always replaces the
        // initial bestSeat of 0.
        Set<Integer> seats = thrownCards.keySet();
        boolean trumpOpened = greenHighlight;
        Card best = null;
        int bestSeat;
        if (!trumpOpened) {
            bestSeat = 0;
            for (Integer seat : seats) {
                // Marks each thrown card used in its suit's list, indexed by rank, so every thrown
                // suit must be a key and every rank a valid index.
                cardViewsBySuit.get(thrownCards.get(seat).getSuit()).get(thrownCards.get(seat).getRank()).setUsed(true);
                // The first card becomes best. A later card replaces it only if it has the same
                // suit and a lower rank number, so off-suit cards never win. Example: lead rank 3
                // of suit A; rank 1 of A takes over, rank 1 of B does not.
                if (best != null && !(thrownCards.get(seat).getRank() < best.getRank()
                        && thrownCards.get(seat).getSuit().contentEquals(best.getSuit()))) {
                    continue;
                }
                best = thrownCards.get(seat);
                bestSeat = seat;
            }
        } else {
            bestSeat = 0;
            for (Integer seat : seats) {
                cardViewsBySuit.get(thrownCards.get(seat).getSuit()).get(thrownCards.get(seat).getRank()).setUsed(true);
                // && binds before ||, giving three ways to take over. A trump card beats any
                // non-trump best. Once best is trump, only a lower-ranked trump replaces it.
                if (best != null && !(thrownCards.get(seat).getRank() < best.getRank()
                        && thrownCards.get(seat).getSuit().contentEquals(best.getSuit())
                        || thrownCards.get(seat).getRank() < best.getRank()
                        && thrownCards.get(seat).getSuit().contentEquals(GamePreferences.getTrumpSuit())
                        || thrownCards.get(seat).getSuit().contentEquals(GamePreferences.getTrumpSuit())
                        && !best.getSuit().contentEquals(GamePreferences.getTrumpSuit()))) {
                    continue;
                }
                best = thrownCards.get(seat);
                bestSeat = seat;
            }
        }
        final int winner = bestSeat;
        thrownCards.get(winner).setColorFilter(getResources().getColor(R.color.Yellow), PorterDuff.Mode.MULTIPLY);
        ActivityHandler handler = gameHandler;
        if (handler != null) {
            // This 1500 ms collect runs before the 2000 ms task that hides and clears thrownCards,
            // so the winner's cards are still in the map when collected.
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    PlayingActivity.this.showBidIndicator(-1);
                    PlayingActivity.this.collectThrownCards(winner);
                }
            }, 1500L);
        }
        // All four hands empty means no trick follows, so this winner gets one extra point on both
        // seat and team score.
        if (players.get(seatBottom).getCards().size() == 0 && players.get(seatLeft).getCards().size() == 0
                && players.get(seatRight).getCards().size() == 0 && players.get(seatTop).getCards().size() == 0) {
            lastTrickBonus = 1;
        } else {
            lastTrickBonus = 0;
        }
        if (winner == seatBottom) {
            seatScores[seatBottom] = seatScores[seatBottom] + countPoints() + lastTrickBonus;
        } else if (winner == seatLeft) {
            seatScores[seatLeft] = seatScores[seatLeft] + countPoints() + lastTrickBonus;
        } else if (winner == seatRight) {
            seatScores[seatRight] = seatScores[seatRight] + countPoints() + lastTrickBonus;
        } else if (winner == seatTop) {
            seatScores[seatTop] = seatScores[seatTop] + countPoints() + lastTrickBonus;
        }
        // Bottom and top score for the user team, left and right for the opponents. Team trick
        // counts are only kept when anyEliminated is set.
        if (anyEliminated) {
            if (winner != seatBottom && winner != seatTop) {
                if (winner == seatLeft || winner == seatRight) {
                    opponentTeamPoints = opponentTeamPoints + countPoints() + lastTrickBonus;
                    ((TextView) findViewById(R.id.tvOpponentsTeamPointsValue)).setText(String.valueOf(opponentTeamPoints));
                    opponentTeamTricks++;
                }
            } else {
                userTeamPoints = userTeamPoints + countPoints() + lastTrickBonus;
                ((TextView) findViewById(R.id.tvUserTeamPointsValue)).setText(String.valueOf(userTeamPoints));
                rightPoints2++;
            }
        } else if (winner != seatBottom && winner != seatTop) {
            if (winner == seatLeft || winner == seatRight) {
                opponentTeamPoints = opponentTeamPoints + countPoints() + lastTrickBonus;
                ((TextView) findViewById(R.id.tvOpponentsTeamPointsValue)).setText(String.valueOf(opponentTeamPoints));
            }
        } else {
            userTeamPoints = userTeamPoints + countPoints() + lastTrickBonus;
            ((TextView) findViewById(R.id.tvUserTeamPointsValue)).setText(String.valueOf(userTeamPoints));
        }
        Map<Integer, Card> cards = thrownCards;
        // Called before leadSuitList is cleared and before the delayed task empties thrownCards,
        // so it receives this trick's data.
        recordTrick(winner, cards, biddingActive, userTeamPoints, opponentTeamPoints, seatScores, rightPoints2,
                opponentTeamTricks, leadSuitList, filterPassedSeats(cards, declareChoices), greenHighlight, currentBid);
        if (leadSuitList.size() > 0) {
            leadSuitList.clear();
        }
        ActivityHandler handler2 = gameHandler;
        if (handler2 != null) {
            handler2.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    for (Integer seat : PlayingActivity.this.thrownCards.keySet()) {
                        PlayingActivity.this.thrownCards.get(seat).setVisibility(View.GONE);
                    }
                    PlayingActivity.this.thrownCards.clear();
                    nextTrick: {
                        // Play continues unless all 52 cards are played or every hand is empty.
                        // While anyEliminated is set, empty hands alone do not end the round.
                        if (PlayingActivity.this.playedCards.size() != 52
                                && (PlayingActivity.players.get(PlayingActivity.seatBottom).getCards().size() != 0
                                || PlayingActivity.players.get(PlayingActivity.seatTop).getCards().size() != 0
                                || PlayingActivity.this.anyEliminated
                                || PlayingActivity.players.get(PlayingActivity.seatLeft).getCards().size() != 0
                                || PlayingActivity.players.get(PlayingActivity.seatRight).getCards().size() != 0)) {
                            if (PlayingActivity.this.anyEliminated) {
                                // With anyEliminated, the round may end right after a team's first
                                // trick if canEndEarly allows. The break skips to the what 9
                                // message.
                                if (PlayingActivity.this.rightPoints2 == 1 && PlayingActivity.this.canEndEarly(PlayingActivity.seatLeft)) {
                                    break nextTrick;
                                }
                                if (PlayingActivity.this.opponentTeamTricks == 1 && PlayingActivity.this.canEndEarly(PlayingActivity.seatBottom)) {
                                    break nextTrick;
                                }
                            }
                            PlayingActivity.this.bidRoundCount = winner;
                            // The last player is the seat before the leader, wrapping 0 to 3.
                            // Example: winner 2 gives last seat 1, so play runs 2, 3, 0, 1.
                            if (PlayingActivity.this.bidRoundCount == 0) {
                                PlayingActivity.this.partnerSeat = 3;
                            } else {
                                PlayingActivity.this.partnerSeat = PlayingActivity.this.bidRoundCount - 1;
                            }
                            if (PlayingActivity.this.gameHandler != null) {
                                PlayingActivity.this.gameHandler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        PlayingActivity.this.gameHandler.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                // next trick, led by the winner
                                                JSONObject object = new JSONObject();
                                                try {
                                                    object.put("si", winner);
                                                    Message message = new Message();
                                                    message.obj = object;
                                                    // what 3 with "si" set to the winner asks
                                                    // messageHandler to start the next trick from that
                                                    // seat.
                                                    message.what = 3;
                                                    PlayingActivity.messageHandler.sendMessage(message);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 0L);
                                    }
                                }, 100L);
                            }
                            // Returning here keeps the round-end message below from also being
                            // sent.
                            return;
                        }
                    }
                    // what 9 ends the round; it is reached when play is over or an early end was
                    // allowed.
                    Message message = new Message();
                    message.what = 9;
                    PlayingActivity.messageHandler.sendMessage(message);
                }
            }, 2000L);
        }
    }

    // True when none of the cards has rank 1, 2, 3 or 4
    private boolean hasNoPointCards(ArrayList<Card> cards) {
        int rankOneCount = 0;
        int rankTwoCount = 0;
        int rankThreeOrFourCount = 0;
        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            if (card.getRank() == 1) {
                rankOneCount++;
            }
            if (card.getRank() == 2) {
                rankTwoCount++;
            }
            if (card.getRank() == 3 || card.getRank() == 4) {
                rankThreeOrFourCount++;
            }
        }
        // An empty list returns true.
        return rankOneCount == 0 && rankTwoCount == 0 && rankThreeOrFourCount == 0;
    }

    private void showHistory() {
        // The dialog is only built when at least one round is recorded; otherwise a toast is
        // shown.
        if (gameHistory.size() > 0) {
            historyDialog = new HistoryDialog(this).setCallback(new Callback() {
                @Override
                public void invoke() {
                    super.invoke();
                }
            });
        } else {
            Toast.makeText(this, "No History Found", Toast.LENGTH_SHORT).show();
        }
    }

    // Horizontal window positions for the given number of cards, relative to the middle card slot
    private float[] getCardPositions(int count) {
        float[] positions = new float[count];
        int[] location = new int[2];
        // Positions are anchored on ivMyCard7's window x, which reads 0 before layout.
        // computeCardOffsets must return at least count entries.
        findViewById(R.id.ivMyCard7).getLocationInWindow(location);
        ArrayList<Float> offsets = computeCardOffsets(count);
        for (int i = 0; i < count; i++) {
            // Each offset is truncated toward zero before being added.
            positions[i] = location[0] + offsets.get(i).intValue();
        }
        return positions;
    }

    // True when all four cards of rank 1 are present
    private boolean hasAllRankOneCards(ArrayList<Card> cards) {
        int rankOneCount = 0;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getRank() == 1) {
                rankOneCount++;
            }
        }
        // Needs exactly four; a list with more rank 1 cards returns false.
        return rankOneCount == 4;
    }

    private void handleLowCoins(final long requiredCoins) {
        int convertible = GameUtils.getConvertibleAmount(requiredCoins);
        // With nothing convertible the player cannot cover requiredCoins, so the game is left.
        if (convertible > 0) {
            new CoinsConverterDialog(this).setAmount(convertible).setDismissCallback(new DismissCallback() {
                @Override
                public void onDismiss() {
                    // players is static and is checked before the bottom seat's coins are
                    // refreshed from preferences.
                    Map<Integer, PlayerData> seatPlayers = PlayingActivity.players;
                    if (seatPlayers != null) {
                        seatPlayers.get(PlayingActivity.seatBottom).setCoins(GamePreferences.getCurrentCoins());
                    }
                    // Checked again after conversion; if still short, the store opens flagged as
                    // reached from play.
                    if (GamePreferences.getCurrentCoins() < requiredCoins) {
                        Intent intent = new Intent(PlayingActivity.this, SuperStore.class);
                        intent.putExtra("IsCoinsStore", true);
                        intent.putExtra("isplaying", true);
                        PlayingActivity.this.startActivity(intent);
                        PlayingActivity.this.overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
                    }
                }
            });
        } else {
            // Flags are set and the selection saved before exitGame so the home screen sees them.
            HomeScreen.pendingRewardCheck = true;
            HomeScreen.refreshOnResume = true;
            GamePreferences.saveSelection(SettingsMenuDialog.selection);
            exitGame();
        }
    }

    private void showDeclareTrumpDialog() {
        final Dialog confirmDialog = new Dialog(this, R.style.Theme_Transparent);

        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(R.layout.singlehandplaying);
        confirmDialog.setCancelable(false);
        confirmDialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;


        int iScaleWidth = scaledSize(228);
        ViewGroup.LayoutParams LParams = confirmDialog.findViewById(R.id.frm_main).getLayoutParams();
        // The frame keeps a 400:228 ratio to the scaled height; scaledSize(228) = 456 gives width
        // 800. Multiplying before dividing keeps integer precision.
        LParams.width = (iScaleWidth * 400) / 228;
        LParams.height = iScaleWidth;

        TextView textHeader = confirmDialog.findViewById(R.id.DialogTitle);
        iScaleWidth = scaledSize(17);
        ((FrameLayout.LayoutParams) textHeader.getLayoutParams()).topMargin = (iScaleWidth * 11) / 17;
        ((FrameLayout.LayoutParams) textHeader.getLayoutParams()).leftMargin = (iScaleWidth * 35) / 17;

        setTitleTextSize(textHeader, 19);
        textHeader.setText(R.string.title_declare_trump);
        iScaleWidth = scaledSize(105);
        LParams = confirmDialog.findViewById(R.id.DialogContent).getLayoutParams();
        LParams.width = (iScaleWidth * 240) / 105;
        LParams.height = iScaleWidth;

        ((FrameLayout.LayoutParams) confirmDialog.findViewById(R.id.DialogContent).getLayoutParams()).bottomMargin = (iScaleWidth * 13) / 105;
        ((FrameLayout.LayoutParams) confirmDialog.findViewById(R.id.DialogContent).getLayoutParams()).leftMargin = (iScaleWidth * 15) / 105;
        confirmDialog.findViewById(R.id.DialogContent).setPadding(scaledSize(3), scaledSize(3), scaledSize(3), scaledSize(3));


        TextView textViewLoading = (TextView) confirmDialog.findViewById(R.id.DialogtMessage);
        setBodyTextSize(textViewLoading, 17);
        textViewLoading.setText(R.string.TRUMPOOPENDIALOText);
        ((FrameLayout.LayoutParams) confirmDialog.findViewById(R.id.linbtn).getLayoutParams()).bottomMargin = scaledSize(30);
        iScaleWidth = scaledSize(33);
        LParams = confirmDialog.findViewById(R.id.YES).getLayoutParams();
        ((LinearLayout.LayoutParams) LParams).width = (iScaleWidth * 86) / 33;
        ((LinearLayout.LayoutParams) LParams).height = iScaleWidth;
        LParams = confirmDialog.findViewById(R.id.NO).getLayoutParams();
        ((LinearLayout.LayoutParams) LParams).width = (iScaleWidth * 86) / 33;
        ((LinearLayout.LayoutParams) LParams).height = iScaleWidth;
        ((LinearLayout.LayoutParams) LParams).leftMargin = (iScaleWidth * 35) / 33;
        ((LinearLayout.LayoutParams) LParams).rightMargin = (iScaleWidth * 10) / 33;

        TextView createBid = confirmDialog.findViewById(R.id.NO);
        createBid.setText("NO");
        setBodyTextSize(createBid, 15);
        createBid.setPadding(0, 0, 0, scaledSize(1));
        TextView confirmBid = confirmDialog.findViewById(R.id.YES);
        confirmBid.setText("YES");
        setBodyTextSize(confirmBid, 15);
        confirmBid.setPadding(0, 0, 0, scaledSize(1));
        confirmBid.setVisibility(View.VISIBLE);
        createBid.setVisibility(View.VISIBLE);


        confirmBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 1000 ms of the last accepted tap on either button are ignored.
                if (SystemClock.elapsedRealtime() - PlayingActivity.this.delayMillis < 1000) {
                    return;
                }
                PlayingActivity.this.delayMillis = SystemClock.elapsedRealtime();
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                PlayingActivity.this.clearSeatFlags();
                // greenHighlight true makes resolveTrick apply the trump rules. The bottom seat's
                // card is played 500 ms later, after the dialog is cancelled.
                greenHighlight = true;
                declareChoices[seatBottom] = true;
                if (gameHandler != null) {
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            playPlayerCard(seatBottom);
                        }
                    }, 500);
                }
                confirmDialog.cancel();
            }
        });
        createBid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - PlayingActivity.this.delayMillis < 1000) {
                    return;
                }
                PlayingActivity.this.delayMillis = SystemClock.elapsedRealtime();
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                PlayingActivity.this.clearSeatFlags();
                // NO leaves trump closed and schedules no card play from here.
                greenHighlight = false;
                confirmDialog.cancel();
            }
        });

        if (!isFinishing() && !confirmDialog.isShowing()) {
            // 8 is WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE. The dialog is shown unfocused so
            // the activity's system UI visibility can be copied to its decor before focus is
            // restored.
            confirmDialog.getWindow().setFlags(8, 8);
            confirmDialog.show();
            confirmDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            confirmDialog.getWindow().clearFlags(8);
            overridePendingTransition(R.anim.outfromleft, 0);
        }
    }


    private void showExitDialog() {
        // Handlers stay paused while the popup is open; only Keep Playing resumes them, and Exit
        // leaves without resuming.
        setHandlersPaused(true);

        exitPopup = new AlertPopup(PlayingActivity.this)
                .showNativeAd()
                .showTitle(R.string.title_exit)
                .setMessage(getResources().getString(R.string.txt_leave_desc))
                .setLeftButton("Exit", new Callback() {
                    @Override
                    public void invoke() {
                        super.invoke();
                        HomeScreen.pendingRewardCheck = true;
                        // Leaving mid-game sets the three win-streak progress counters to 0.
                        GamePreferences.updateProgress(AchievementType.a_WinThreeGameRow.key, 0);
                        GamePreferences.updateProgress(AchievementType.a_WinFiveGameRow.key, 0);
                        GamePreferences.updateProgress(AchievementType.a_WinTenGameRow.key, 0);
                        PlayingActivity.this.exitGame();
                    }
                })
                .setRightButton("Keep Playing", new Callback() {
                    @Override
                    public void invoke() {
                        super.invoke();
                        PlayingActivity.this.setHandlersPaused(false);
                    }
                })
                .styleButtons();

    }

    private void restartGame() {
        resetGame();
    }

    private void resetPointCardLayout() {
        int iHeight = scaledSize(48);
        // Width is 36/48 of the height; scaledSize(48) = 96 gives 72.
        int iWidth = scaledSize(48) * 36 / 48;

        this.findViewById(R.id.OpponentPointCardCover).setRotation(0);
        this.findViewById(R.id.UserPointCardCover).setRotation(0);

        // Show the point cards again
        findViewById(R.id.UserPointCardCover).setVisibility(View.VISIBLE);
        findViewById(R.id.UserPointCard).setVisibility(View.VISIBLE);
        findViewById(R.id.OpponentPointCardCover).setVisibility(View.VISIBLE);
        findViewById(R.id.OpponentPointCard).setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams LParams = (FrameLayout.LayoutParams) findViewById(R.id.UserPointCard).getLayoutParams();
        LParams.setMargins(0, 0, 0, 0);
        LParams.width = iWidth;
        LParams.height = iHeight;
        findViewById(R.id.UserPointCard).setLayoutParams(LParams);

        FrameLayout.LayoutParams LParams1 = (FrameLayout.LayoutParams) findViewById(R.id.UserPointCardCover).getLayoutParams();
        LParams1.setMargins(0, 0, 0, 0);
        LParams1.width = iWidth;
        LParams1.height = iHeight;
        findViewById(R.id.UserPointCardCover).setLayoutParams(LParams1);


        FrameLayout.LayoutParams LParams4 = (FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCard).getLayoutParams();
        LParams4.setMargins(0, 0, 0, 0);
        LParams4.width = iWidth;
        LParams4.height = iHeight;
        findViewById(R.id.OpponentPointCard).setLayoutParams(LParams4);

        FrameLayout.LayoutParams LParams5 = (FrameLayout.LayoutParams) findViewById(R.id.OpponentPointCardCover).getLayoutParams();
        LParams5.setMargins(0, 0, 0, 0);
        LParams5.width = iWidth;
        LParams5.height = iHeight;
        findViewById(R.id.OpponentPointCardCover).setLayoutParams(LParams5);


        // The game-over flag is reset together with the point card layout.
        gameOver = false;

        ((TextView) findViewById(R.id.tvTopUserPointCard)).setText(String.valueOf("Your : " + dragX));
        ((TextView) findViewById(R.id.tvTopOpponentPointCard)).setText(String.valueOf("Oppo. : " + dragY));
    }
}
