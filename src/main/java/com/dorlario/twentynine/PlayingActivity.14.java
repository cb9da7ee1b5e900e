package com.dorlario.twentynine;

import HandlerUtils.ActivityHandler;

import Popups.AlertPopup;
import Popups.HistoryDialog;
import Popups.MagicCoinPopup;
import Popups.RemainingCardsDialog;
import Popups.SettingsMenuDialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import brivoZa.RoundState;

import robotClass.RobotPlayer;

import utility.Card;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.PlayerData;
import utility.SoundManager;
import utility.TurnIndicator;

public class PlayingActivity extends BaseActivity implements View.OnClickListener {

    public static PlayingActivity instance;
    public static long baseBet;
    public static Map<Integer, PlayerData> players;
    public static int seatBottom;
    public static int seatRight = 1;
    public static int seatTop = 2;
    public static int seatLeft = 3;
    public static ActivityHandler messageHandler;

    private int baseDimension;
    private int cardWidth;
    private int cardHeight;
    private double cardAspectRatio;
    CountDownTimer countDownTimer;
    private TurnIndicator bottomHand;
    private TurnIndicator leftBidHighlight;
    int currentPlayer;
    private TurnIndicator topBidHighlight;
    private TurnIndicator rightBidHighlight;
    TextView centerMessage;
    SettingsMenuDialog dialogPopup;
    TextView bidTextLeft;
    AlertPopup exitPopup;
    TextView bidTextRight;
    RemainingCardsDialog bidPopup;
    TextView partnerLabel;
    HistoryDialog gameListener;
    TextView betText;
    TextView bidText;
    ImageView[] cardImages2;
    private ImageView dealerIcon;
    private ImageView ivLeadIndicator;
    ImageView animatedCardView;
    MagicCoinPopup magicBoxPopup;
    private ImageView bunchImage;
    long lastClickTime = 0;
    long totalBet = 0;
    long elapsedTime = 0;
    ActivityHandler gameHandler = new ActivityHandler(this, "GameHandler29");
    private ArrayList<String> cardSuits = new ArrayList<>(Arrays.asList(Card.suitNames));
    int bidRoundCount = 0;
    int partnerSeat = 3;
    private int currentBidderSeat = 2;
    ArrayList<Card> playedCards = new ArrayList<>();
    public Map<Integer, Card> thrownCards = new LinkedHashMap<>();
    public ArrayList<RoundState> gameHistory = new ArrayList<>();
    public LinkedHashMap<String, ArrayList<RobotPlayer>> cardViewsBySuit = new LinkedHashMap<>();
    boolean allPassed = false;
    int currentBid = 0;
    int bidTurnSeat = 4;
    private boolean greenHighlight = false;
    int dealStage = 0;
    boolean[] hasPassed = {false, false, false, false};
    public int cardsPlayedCount = 0;
    int userTeamPoints;
    int opponentTeamPoints;
    int rightPoints2;
    int opponentTeamTricks;
    int[] seatScores;
    boolean biddingActive;
    boolean hasLeadSuit;
    ArrayList<String> leadSuitList;
    boolean[] declareChoices;
    private int dragX;
    private int dragY;
    boolean gameOver;
    int bidMade;
    private final int cardGap;
    boolean handReady;
    int bidderSeat;
    private int animationDelay;
    boolean isPassEnabled;
    boolean bottomBidPending;
    boolean canRearrange;
    boolean roundFinished;
    boolean trumpRevealed;
    int bidRaise;
    int bidSeat;

    /**
     * Returns how long to wait before the seat's next step: 500 ms normally. When bidding is still
     * on and no card in bidCards matches the first letter of the first lead suit, the delay is
     * 5000, 5500 or 7500 ms. If bidCards is empty, hasLeadSuit keeps its previous value.
     */
    private int getTrumpDelay(int seat, ArrayList<Card> bidCards) {
        for (int i = 0; i < bidCards.size(); i++) {
            // The match is on the first character of leadSuitList.get(0), so leadSuitList must not
            // be empty here whenever bidCards has cards.
            if (bidCards.get(i).getSuit().contains(leadSuitList.get(0).substring(0, 1))) {
                hasLeadSuit = true;
                break;
            } else {
                hasLeadSuit = false;
            }
        }
        if (biddingActive && !hasLeadSuit) {
            // greenHighlight makes the trump prompt and the delayed play fire once. It stays set
            // until finishTrick restarts bidding and clears it.
            if (!greenHighlight && leadSuitList.size() > 0) {
                greenHighlight = true;

                if (seat == seatRight) {
                    showChatBubble(bidTextRight, 0, seatRight);
                    ((TextView) findViewById(R.id.tvMyBidRight)).setText("IT's TIME FOR TRUMP");
                } else if (seat == seatTop) {
                    showChatBubble(partnerLabel, 0, seatTop);
                    ((TextView) findViewById(R.id.tvMyBidTop)).setText("IT's TIME FOR TRUMP");
                } else if (seat == seatLeft) {
                    showChatBubble(bidTextLeft, 0, seatLeft);
                    ((TextView) findViewById(R.id.tvMyBidLeft)).setText("IT's TIME FOR TRUMP");
                }

                // After a second, stop bidding and let the seat play
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Bidding is switched off before playPlayerCard so the play is not treated
                        // as part of the bidding phase. declareChoices is indexed by seat 0..3.
                        biddingActive = false;
                        playPlayerCard(seat);

                        clearSeatFlags();
                        declareChoices[seat] = true;
                    }
                }, 1000);
            }
            int trumpDelay;
            // bidderSeat 4 gives 5000. Any other bidderSeat gives 5500 while no seat has passed
            // and 7500 once any has. For example, bidderSeat 2 with seat 3 passed gives 7500.
            int bidDelay = bidderSeat != 4 ? (!hasPassed[seatBottom] && !hasPassed[seatLeft] && !hasPassed[seatTop] && !hasPassed[seatRight]) ? 5500 : 7500 : 5000;
            trumpDelay = bidDelay;
            return trumpDelay;
        }
        return 500;
    }

    /**
     * With refreshOnly the bots keep their coins and names and only their views and avatar are
     * refreshed. Otherwise every bot gets new coins, a name and an avatar.
     */
    private void initPlayerStates(boolean refreshOnly) {

        players.get(seatBottom).setCoins(GamePreferences.getCoins());
        players.get(seatBottom).setName(GamePreferences.getUserName());
        setPlayerInfo(players.get(seatBottom).getAvatar(), players.get(seatBottom).getNameView());
        players.get(seatBottom).setAvatarIndex(seatBottom);

        int playerCount = players.size();

        if (refreshOnly) {
            // Bots are assumed to sit at keys 1..playerCount-1, with the user at seatBottom 0.
            for (int i = 1; i < playerCount; i++) {
                players.get(i).updateCoinsText();
                players.get(i).updateNameText();
                players.get(i).randomizeAvatar();
            }
        } else {

            for (int i = 1; i < playerCount; i++) {

                // One index picks both name and avatar, so the two always belong together.
                int rand = pickRandomIndex();

                // nextInt(20) is 0..19, so coins are 21 to 40 times baseBet. For example, baseBet
                // 100 gives 2100 to 4000.
                players.get(i).setCoins((40 - new Random().nextInt(20)) * baseBet);
                players.get(i).setName(GameUtils.botNames[rand]);
                players.get(i).setAvatarResId(GameUtils.botAvatars[rand]);
                players.get(i).setAvatarIndex(rand);
            }

        }
    }

    private void bindPlayerViews() {
        players.put(seatBottom, new PlayerData(seatBottom, findViewById(R.id.ivUserBottomPic), findViewById(R.id.tvUserBottomCoinsValue), findViewById(R.id.tvUserBottomName), findViewById(R.id.frmUserBottomContainer)));
        players.put(seatLeft, new PlayerData(seatLeft, findViewById(R.id.ivUserLeftPic), findViewById(R.id.tvUserLeftCoinsValue), findViewById(R.id.tvUserLeftName), findViewById(R.id.frmUserLeftContainer)));
        players.put(seatTop, new PlayerData(seatTop, findViewById(R.id.ivUserTopPic), findViewById(R.id.tvUserTopCoinsValue), findViewById(R.id.tvUserTopName), findViewById(R.id.frmUserTopContainer)));
        players.put(seatRight, new PlayerData(seatRight, findViewById(R.id.ivUserRightPic), findViewById(R.id.tvUserRightCoinsValue), findViewById(R.id.tvUserRightName), findViewById(R.id.frmUserRightContainer)));
    }

    private void onRoundStart() {
        showBidIndicator(-1);
        animationDelay = 600;

        boolean isMagic = allPassed;

        // Both team scores are still within the match limit
        if (dragX < 6 && dragX > -6 && dragY < 6 && dragY > -6) {
            // allPassed means nobody took the bid. The same hand is cleared and dealt again
            // without rotating seats.
            if (isMagic) {
                // Deal again after a short countdown
                resetRound();
                allPassed = false;
                if (gameHandler != null) {
                    // The deal runs at 3.5 s, after the 3 s countdown has hidden the message.
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            dealCards();
                        }
                    }, 3500L);
                }
                if (!gameOver) {
                    centerMessage.bringToFront();
                    centerMessage.setVisibility(View.VISIBLE);
                    centerMessage.setText("");
                    countDownTimer = new CountDownTimer(3000L, 1000L) {
                        public void onFinish() {
                            centerMessage.setVisibility(View.INVISIBLE);
                        }

                        // millisUntilFinished is shown in whole seconds, truncated.
                        public void onTick(long millisUntilFinished) {
                            centerMessage.setText("\t\tNew Round Start In " + ((int) (millisUntilFinished / 1000)) + " Seconds.\t\t");
                        }
                    }.start();
                }

            } else if (gameHandler != null) {
                // Next hand
                gameHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        resetRound();
                        requestGameResult(false);

                    }
                }, 500L);
            }
        } else {
            // Values reaching ±6 end the match: the result is requested with true and gameOver is
            // set.
            resetPointCardLayout();
            gameOver = true;
            if (gameHandler != null) {
                gameHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {

                        requestGameResult(true);
                    }
                }, 500L);
            }
        }

        // Rotate the seats for the next round while the user can still afford it
        if (GamePreferences.getCoins() >= baseBet * 4L && !isMagic) {
            // Seats cycle 0..3. bidRoundCount becomes the seat after currentBidderSeat, and
            // partnerSeat becomes the seat before that, so partnerSeat ends equal to
            // currentBidderSeat. For example, 2 becomes 3, bidRoundCount is 0 and partnerSeat is
            // 3.
            currentBidderSeat = currentBidderSeat == 3 ? 0 : currentBidderSeat + 1;

            bidRoundCount = currentBidderSeat == 3 ? 0 : currentBidderSeat + 1;
            partnerSeat = bidRoundCount == 0 ? 3 : bidRoundCount - 1;
        }
    }


    public void setPlayerInfo(RoundedImageView ivPlayer, TextView tvName) {
        ((MyImageView) ivPlayer).setImage(GamePreferences.getUserImage());
        tvName.setText(GamePreferences.getUserName());
    }

    public void resetCard(Card c29) {
        // Filter and tag are cleared first so highlightTrumpCard applies its highlight to a plain
        // card.
        c29.clearColorFilter();
        c29.setTag(null);
        highlightTrumpCard(c29);
    }

    /**
     * Hides all four indicators and shows only the one for seat. -1 leaves all hidden.
     */
    public void showBidIndicator(int seat) {
        bottomHand.hide();
        leftBidHighlight.hide();
        topBidHighlight.hide();
        rightBidHighlight.hide();

        if (seat == -1) return;
        if (seat == seatBottom) bottomHand.show();
        else if (seat == seatLeft) leftBidHighlight.show();
        else if (seat == seatTop) topBidHighlight.show();
        else if (seat == seatRight) rightBidHighlight.show();
    }

    /**
     * Closes every popup and open screen, hides the bid panel and overlay, then resumes the paused
     * handlers.
     */
    void dismissDialogs() {
        if (exitPopup != null && exitPopup.isShowing()) exitPopup.dismiss();
        if (magicBoxPopup != null && magicBoxPopup.isShowing()) magicBoxPopup.dismiss();
        if (gameListener != null && gameListener.isShowing()) gameListener.dismiss();
        if (bidPopup != null && bidPopup.isShowing()) bidPopup.dismiss();
        if (dialogPopup != null && dialogPopup.isShowing()) dialogPopup.dismiss();
        if (SuperStore.getInstance() != null) SuperStore.getInstance().close();
        if (HelpActivity.getInstance() != null) HelpActivity.getInstance().finish();
        if (UserProfile.getInstance() != null) UserProfile.getInstance().finish();
        if (findViewById(R.id.frmBidContainerMain).getVisibility() == View.VISIBLE) findViewById(R.id.frmBidContainerMain).setVisibility(View.GONE);
        findViewById(R.id.ivBlack).setVisibility(View.GONE);
        setHandlersPaused(false);
    }

    void showCoinPopup(final boolean isMagicBox, View targetView, final long amount) {
        int[] location = new int[2];
        targetView.getLocationInWindow(location);

        final ImageView coinTextView = new ImageView(this);
        final String text = "+" + GameUtils.formatCoins(amount);

        coinTextView.setImageBitmap(createTextBitmap(text));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        ((FrameLayout) findViewById(R.id.frmMain)).addView(coinTextView, params);
        ObjectAnimator popupAnimation;

        // Magic box text starts half the target's width to the left and 15 scaled pixels below the
        // target, and plays no coin sound.
        if (isMagicBox) {
            coinTextView.setX(location[0] - targetView.getWidth() / 2);
            coinTextView.setY(location[1] + scaledSize(15));
            popupAnimation = ObjectAnimator.ofFloat(coinTextView, View.TRANSLATION_Y, new float[]{(float) location[1]});
        } else {
            coinTextView.setX(location[0]);
            coinTextView.setY(location[1]);
            popupAnimation = ObjectAnimator.ofFloat(coinTextView, View.TRANSLATION_Y, new float[]{(float) (location[1] + targetView.getHeight())});
            SoundManager.getInstance(this).playSound(SoundManager.coinCollectionSound);
        }

        // Start animation with 2000 milliseconds duration
        popupAnimation.setDuration(2000).start();

        // The listener is added after start(), which still works because the end callback only
        // fires once the 2 s run has finished on later frames.
        popupAnimation.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                coinTextView.setVisibility(View.GONE);
                ViewGroup parent = (ViewGroup) coinTextView.getParent();

                try {
                    parent.removeView(coinTextView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isMagicBox) {
                    // lastClickTime holds the running jackpot total. The label counts up from it
                    // by amount, and it is then raised by amount. The int casts truncate totals
                    // beyond int range.
                    animateNumberText((int) lastClickTime, (int) ((int) lastClickTime + amount), (TextView) findViewById(R.id.tvJackPotCoinValue));
                    lastClickTime += amount;
                }
            }
        });
    }

    public void sortAndShowHand() {
        // Bot hands are only sorted. Only the user's cards are turned face up and made touchable.
        Collections.sort(players.get(seatRight).getCards());
        Collections.sort(players.get(seatTop).getCards());
        Collections.sort(players.get(seatLeft).getCards());
        // A failure on one card is caught so animateUserCards still runs.
        try {
            for (int i = 0; i < players.get(seatBottom).getCards().size(); i++) {
                players.get(seatBottom).getCards().get(i).setVisibility(View.VISIBLE);
                int rank = suitIndex(players.get(seatBottom).getCards().get(i).getCardsParam());
                players.get(seatBottom).getCards().get(i).setImageResource(Card.cardImages[rank]);
                players.get(seatBottom).getCards().get(i).setOnTouchListener(cardTouchListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        animateUserCards(300);
    }

    /**
     * Removes each run found in inputList from that list, so the caller's list keeps only the
     * cards that fit no run. An empty result means no run was found.
     */
    ArrayList<ArrayList<Card>> groupCards(ArrayList<Card> inputList) {
        ArrayList<ArrayList<Card>> groups = new ArrayList<>();
        ArrayList<Card> run = findRunFromAce(inputList);

        while (run != null) {
            inputList.removeAll(run);
            groups.add(run);
            run = findRunFromAce(inputList);
        }
        return groups;
    }


    public ImageView createDealerIcon() {
        ImageView dealerView = new ImageView(this);
        dealerView.setX(scaledSize(GameUtils.screenWidth / 2));
        dealerView.setY(scaledSize(GameUtils.screenHeight / 2));
        dealerView.setImageResource(R.drawable.icn_dealer);
        dealerView.setVisibility(View.INVISIBLE);

        ((FrameLayout) findViewById(R.id.frmMain)).addView(dealerView);
        return dealerView;
    }

    /**
     * Works on a copy so the hand is not reordered. Returns the position card would take in sorted
     * order. If an equal card is already there, indexOf gives the first match.
     */
    public int getInsertIndex(ArrayList<Card> hand, Card card) {
        ArrayList<Card> tempList = new ArrayList<>();
        tempList.addAll(hand);

        Collections.sort(tempList);
        tempList.add(card);
        Collections.sort(tempList);

        return tempList.indexOf(card);
    }


    void exitGame() {
        // The magic coin timer's remaining seconds are saved before the timer is cancelled.
        GamePreferences.setGameMode(MagicCoinPopup.remainingSeconds);
        if (magicBoxPopup != null) {
            magicBoxPopup.cancelTimer();
        }
        if (messageHandler != null) {
            // Both handlers are emptied and nulled so queued runnables cannot run after finish().
            // onRoundStart checks gameHandler for null for this reason.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if (gameHandler != null) {
            gameHandler.removeCallbacksAndMessages(null);
            gameHandler = null;
        }

        instance = null;
        finish();
        overridePendingTransition(0, R.anim.intoright);
    }

    /**
     * Steps one entry back through gameHistory. gameHistory must not be empty on entry, since the
     * last entry is read before any size check.
     */
    public void finishTrick() {
        Iterator iter;
        Integer entry;
        int i;

        // === Step 1: Handle thrown cards ===
        iter = thrownCards.keySet().iterator();
        // Every card on the table is deselected in cardViewsBySuit and goes back to its owner's
        // hand. The user's card goes back through addCardToHand, and bot cards are hidden.
        while (iter.hasNext()) {
            entry = (Integer) iter.next();
            cardViewsBySuit.get(thrownCards.get(entry).getSuit()).get(thrownCards.get(entry).getRank()).setSelected(false);
            if (entry == seatBottom) {
                addCardToHand(thrownCards.get(seatBottom).getCardsParam());
            } else if (entry == seatRight) {
                players.get(seatRight).getCards().add(thrownCards.get(seatRight));
                thrownCards.get(seatRight).setVisibility(View.GONE);

            } else if (entry == seatLeft) {
                players.get(seatLeft).getCards().add(thrownCards.get(seatLeft));
                thrownCards.get(seatLeft).setVisibility(View.GONE);

            } else if (entry == seatTop) {
                players.get(seatTop).getCards().add(thrownCards.get(seatTop));
                thrownCards.get(seatTop).setVisibility(View.GONE);
            }
        }
        thrownCards.clear();

        // === Step 2: Extract previous state from gameHistory ===
        int lastBidAmount = gameHistory.get(gameHistory.size() - 1).getBidAmount();
        // All values are read from the last entry before it is removed below. lastBidAmount later
        // sets partnerSeat, where 0 gives 3 and 2 gives 1.
        currentBid = gameHistory.get(gameHistory.size() - 1).getBidValue();
        bidText.setText("BID : " + currentBid);

        // === Step 3: Update bidder name based on bidTurnSeat ===
        if (bidTurnSeat == seatBottom) {
            betText.setText(players.get(seatBottom).getName());

        } else if (bidTurnSeat == seatRight) {
            betText.setText(players.get(seatRight).getName());
        } else if (bidTurnSeat == seatLeft) {
            betText.setText(players.get(seatLeft).getName());
        } else if (bidTurnSeat == seatTop) {
            betText.setText(players.get(seatTop).getName());
        }

        // === Step 4: Extract new game state ===
        Map<Integer, Card> playerCards = new LinkedHashMap<>();
        Map<Integer, Boolean> passStatus = new LinkedHashMap<>();

        playerCards.putAll(gameHistory.get(gameHistory.size() - 1).getPlayerCards());    // Retrieve player cards
        passStatus.putAll(gameHistory.get(gameHistory.size() - 1).getPlayerFlags());    // Retrieve pass flags

        // === Step 5: Restore the lead suit list ===
        leadSuitList.clear();

        // The lead suits are only restored when that entry recorded cards on the table.
        if (playerCards.size() > 0) {
            leadSuitList.addAll(gameHistory.get(gameHistory.size() - 1).getPlayerNames());
        }

        gameHistory.remove(gameHistory.size() - 1);      // Remove latest history entry after extraction
        if (gameListener != null) {
            gameListener.refreshPages();
        }
        boolean roundContinuing = false;

        // === Step 6: Load previous round info if history remains ===
        if (gameHistory.size() == 0) {
            // Reset scores
            for (i = 0; i < seatScores.length; i++) {
                // With no history left, everything goes back to zero.
                seatScores[i] = 0;
            }
            userTeamPoints = 0;
            opponentTeamPoints = 0;
            opponentTeamTricks = 0;
            rightPoints2 = 0;
        } else {
            // Load values from history
            seatScores[seatBottom] = gameHistory.get(gameHistory.size() - 1).getCurrentTrick();
            // seatScores and team values come from the entry that is now last, not from the one
            // just removed.
            seatScores[seatRight] = gameHistory.get(gameHistory.size() - 1).getHandSize();
            seatScores[seatTop] = gameHistory.get(gameHistory.size() - 1).getCardsPlayed();
            seatScores[seatLeft] = gameHistory.get(gameHistory.size() - 1).getTrickCount();

            rightPoints2 = gameHistory.get(gameHistory.size() - 1).getPickedCount();
            opponentTeamTricks = gameHistory.get(gameHistory.size() - 1).getLastWinner();
            userTeamPoints = gameHistory.get(gameHistory.size() - 1).getDealerIndex();
            opponentTeamPoints = gameHistory.get(gameHistory.size() - 1).getTurnIndex();

            // Continue round if previous round was active
            if (gameHistory.get(gameHistory.size() - 1).isActive()) {
                roundContinuing = true;
            }
        }

        ((TextView) findViewById(R.id.tvUserTeamPointsValue)).setText(String.valueOf(userTeamPoints));
        ((TextView) findViewById(R.id.tvOpponentsTeamPointsValue)).setText(String.valueOf(opponentTeamPoints));

        // === Step 7: Put the cards thrown before the user's turn back on the table ===
        ArrayList<Integer> removalList = new ArrayList<>();

        // playerCards keeps play order. Cards played before the user's seat go back on the table.
        // The loop stops at seatBottom, so the user's card and any played after it fall through to
        // the hands below.
        for (Integer seat : playerCards.keySet()) {
            if (seat == seatBottom) {
                break;
            } else if (seat == seatRight) {
                thrownCards.put(seatRight, playerCards.get(seatRight));
                removalList.add(seatRight);

                placeThrownCard(seatRight);
            } else if (seat == seatLeft) {
                thrownCards.put(seatLeft, playerCards.get(seatLeft));
                removalList.add(seatLeft);

                placeThrownCard(seatLeft);
            } else if (seat == seatTop) {
                thrownCards.put(seatTop, playerCards.get(seatTop));
                removalList.add(seatTop);

                placeThrownCard(seatTop);
            }
        }

        // Drop the seats whose cards are back on the table
        for (i = 0; i < removalList.size(); i++) {
            playerCards.remove(removalList.get(i));
        }

        // === Step 8: Add remaining cards back to hands ===
        for (Integer seat : playerCards.keySet()) {
            // Each returned card leaves playedCards and is deselected in cardViewsBySuit before
            // rejoining its owner's hand.
            playedCards.remove(playerCards.get(seat));
            cardViewsBySuit.get(playerCards.get(seat).getSuit()).get(playerCards.get(seat).getRank()).setSelected(false);

            if (seat == seatBottom) {
                addCardToHand(playerCards.get(seatBottom).getCardsParam());
                animateUserCards(300);
            } else if (seat == seatRight) {
                players.get(seatRight).getCards().add(playerCards.get(seatRight));
            } else if (seat == seatLeft) {
                players.get(seatLeft).getCards().add(playerCards.get(seatLeft));
            } else if (seat == seatTop) {
                players.get(seatTop).getCards().add(playerCards.get(seatTop));
            }
        }
        // Any card now held by a player is dropped from playedCards, whichever path put it back.
        playedCards.removeAll(players.get(seatBottom).getCards());
        playedCards.removeAll(players.get(seatLeft).getCards());
        playedCards.removeAll(players.get(seatRight).getCards());
        playedCards.removeAll(players.get(seatTop).getCards());

        // === Step 9: Update partner index ===
        partnerSeat = lastBidAmount == 0 ? 3 : lastBidAmount - 1;

        // === Step 10: Nothing is left to undo ===
        if (gameHistory.size() == 0) {
            // 8 is View.GONE, so the undo control is hidden once no entries remain.
            setUndoVisible(8);
        }

        // === Step 11: Determine if bidding should restart ===
        boolean restartBidding = false;

        // Only considered when the trump prompt had fired and the restored entry was not active.
        // The counter counts seats whose flag is false, and four such seats restart bidding.
        if (greenHighlight && !roundContinuing) {
            int passedPlayers = 0;

            for (Integer seat : passStatus.keySet()) {
                if (!passStatus.get(seat)) {
                    passedPlayers += 1;
                }
            }
            if (passedPlayers == 4) {
                restartBidding = true;      // All players passed
            } else {
                boolean reachedUser = false;
                // Otherwise bidding restarts if any seat from the user onward, in stored order,
                // has its flag true.
                for (Integer seat : passStatus.keySet()) {
                    if (seat == seatBottom) {
                        reachedUser = true;
                    }
                    if (reachedUser) {
                        if (passStatus.get(seat)) {
                            restartBidding = true;
                        }
                    }
                }
            }
        }

        // === Step 12: Restart the bidding phase ===
        if (restartBidding) {
            greenHighlight = false;
            biddingActive = true;
            dealStage = 0;

            updateBidText();
            clearSeatFlags();
            showBlindCard();
        }

        // Reset and then raised, so the count always ends at 1 here.
        cardsPlayedCount = 0;

        // === Step 13: Hand the turn back to the user ===
        cardsPlayedCount += 1;

        // The turn goes back to the user. Message 3 carries the seat under key "si".
        bidRoundCount = seatBottom;
        JSONObject data = new JSONObject();

        try {
            data.put("si", bidRoundCount);

            Message msg = new Message();
            msg.obj = data;
            msg.what = 3;
            messageHandler.sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any list already stored for suit. finishTrick looks entries up by getRank(), so
     * each string's position in cards must match that rank.
     */
    void loadRobotHand(String[] cards, String suit) {
        ArrayList<RobotPlayer> tempList = new ArrayList<>();
        for (int i = 0; i < cards.length; i++) {
            tempList.add(new RobotPlayer(cards[i]));
        }
        cardViewsBySuit.put(suit, tempList);
    }

}
