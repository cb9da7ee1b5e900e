package com.dorlario.twentynine;

import HandlerUtils.ActivityHandler;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import brivoZa.RoundState;

import utility.AchievementType;
import utility.Callback;
import utility.Card;
import utility.GamePreferences;
import utility.GameUtils;
import utility.PlayerData;
import utility.PrefKeys;
import utility.QuestType;
import utility.SoundManager;
import utility.TurnIndicator;
import utility.UnlockNotifier;

public class PlayingActivity extends BaseActivity implements View.OnClickListener {

    public static long baseBet;
    public static Map<Integer, PlayerData> players = null;
    public static PlayingActivity instance = null;
    public static ArrayList<scorecard.ScoreCard> scoreCards = new ArrayList<>();

    ActivityHandler gameHandler = new ActivityHandler(this, "GameHandler29");
    private ArrayList<String> cardNames = new ArrayList<>(Arrays.asList(Card.suits));
    /**
     * Insertion order here is play order, and updateCardStates relies on that.
     */
    public Map<Integer, Card> thrownCards = new LinkedHashMap<>();
    public ArrayList<RoundState> gameHistory = new ArrayList<>();

    /**
     * Seat indices are used as keys into players and as indexes into the gamePoints array.
     */
    public static int seatBottom = 0;
    public static int seatRight = 1;
    public static int seatTop = 2;
    public static int seatLeft = 3;
    private int baseDimension;
    private double cardAspectRatio;
    private TurnIndicator deck, handA, bottomHand, leftBidHighlight;
    ImageView animatedCardView;
    private ImageView bidImage, bunchImage;
    private boolean greenHighlight = false;
    int bidAmount;
    TextView bidTextTop;
    private ImageView bidIconTop;
    Popups.MagicCoinPopup magicBoxPopup;
    ImageView trumpCardView;
    Popups.HistoryDialog gameListener;
    boolean isLeftBidder = false;
    Card selectedCard;
    ArrayList<String> dealtCards;
    Popups.SettingsMenuDialog dialogPopup;
    FrameLayout[] playerFrames;


    /**
     * Rebuilds the bottom player's hand for the current trick. If the player holds the suit of the
     * first card thrown, only cards of that suit stay playable. Otherwise every card is playable,
     * and trump cards get a green tint when greenHighlight is set.
     */
    public void updateCardStates() {
        for (int j = 0; j < players.get(seatBottom).getCards().size(); j++) {
            resetCard(players.get(seatBottom).getCards().get(j));
            players.get(seatBottom).getCards().get(j).setOnTouchListener(cardTouchListener);
            players.get(seatBottom).getCards().get(j).setClickable(false);
        }

        // Sorting happens after listeners are attached and before highlighting, so tints and tags
        // follow the sorted order.
        Collections.sort(players.get(seatBottom).getCards());

        // Determine follow-suit lead (if any)
        int leadSuit = -1;
        boolean hasLead = false;
        if (thrownCards.size() > 0) {
            // thrownCards is a LinkedHashMap, so its first key is the seat that threw first in
            // this trick, and that card sets the suit to follow.
            int leadCardKey = thrownCards.keySet().iterator().next();
            Card leadCard = thrownCards.get(leadCardKey);
            leadSuit = leadCard.getSuitInt();
            for (Card c : players.get(seatBottom).getCards()) {
                if (c.getSuitInt() == leadSuit) {
                    hasLead = true;
                    break;
                }
            }
        }

        // Highlighting and clickability
        for (Card c : players.get(seatBottom).getCards()) {
            resetCard(c);
            c.clearHighlight();

            // hasLead is false both before anyone throws and when the player has none of the lead
            // suit. In both cases every card is clickable.
            if (!hasLead) {
                // free to play: any card is allowed; trump highlighted green when greenHighlight
                if (thrownCards.size() == 0) {
                    if (greenHighlight) {
                        c.setClickable(true);
                        if (c.getSuit().equals(GamePreferences.getTrumpSuit())) {
                            c.setColorFilter(getResources().getColor(R.color.chipsgreen), PorterDuff.Mode.MULTIPLY);
                            c.setTag("GREEN");
                        }
                    } else c.setClickable(true);
                } else {
                    // a card has been played but the player lacks that suit: allow all cards (trump highlighted green if needed)
                    c.setClickable(true);
                    if (c.getSuit().equals(GamePreferences.getTrumpSuit()) && greenHighlight) {
                        c.setColorFilter(getResources().getColor(R.color.chipsgreen), PorterDuff.Mode.MULTIPLY);
                        c.setTag("GREEN");
                    }
                }
            } else {
                // lead exists and player has that suit: only allow same-suit cards, disable others
                if (c.getSuitInt() == leadSuit) {
                    c.setClickable(true);
                    if (c.getSuit().equals(GamePreferences.getTrumpSuit()) && greenHighlight) {
                        c.setColorFilter(getResources().getColor(R.color.chipsgreen), PorterDuff.Mode.MULTIPLY);
                        c.setTag("GREEN");
                    }
                } else {
                    // A blocked card also loses its touch listener. The first loop in the next
                    // call restores the listener before the suit check runs again.
                    c.setClickable(false);
                    c.setOnTouchListener(null);
                    c.setColorFilter(getResources().getColor(R.color.clickTransparent));
                    c.setTag("BLACK");
                }
            }
        }
    }

    /**
     * Maps the four suit letters to drawables. Any other string falls back to the joker.
     */
    int getSuitDrawable(String name) {
        if (name.contentEquals("k")) return R.drawable.spade;
        if (name.contentEquals("l")) return R.drawable.heart;
        if (name.contentEquals("f")) return R.drawable.club;
        if (name.contentEquals("c")) return R.drawable.diamond;
        return R.drawable.joker;
    }

    public void saveUndoState(int round,
                              Map<Integer, Card> playedCards,
                              boolean roundEnded,
                              int turnIndex,
                              int currentUserIndex,
                              int[] gamePoints,
                              int trumpCardIndex,
                              int currentTrickIndex,
                              ArrayList<String> prevCardNames,
                              Map<Integer, Boolean> playerStates,
                              boolean isHonour, int bidAmount) {
        RoundState state = new RoundState();

        // The snapshot keeps its own map, so later puts and removes on the live trick map leave it
        // unchanged. The Card objects themselves are shared.
        Map<Integer, Card> cloneCards = new LinkedHashMap<>();
        cloneCards.putAll(playedCards);

        // playedCards must hold at least one entry. iterator().next() throws
        // NoSuchElementException on an empty map. The first key, the seat that threw first, is
        // what gets stored here.
        state.setBidAmount(playedCards.keySet().iterator().next());
        state.setActive(isHonour);
        state.setPlayerCards(cloneCards);
        state.setPlayerFlags(playerStates);
        state.setRoundNumber(round);
        state.setRoundOver(roundEnded);
        state.setDealerIndex(turnIndex);
        state.setTurnIndex(currentUserIndex);
        // gamePoints is indexed by the seat constants, so it needs at least four entries.
        state.setCardsPlayed(gamePoints[seatTop]);
        state.setHandSize(gamePoints[seatRight]);
        state.setTrickCount(gamePoints[seatLeft]);
        state.setCurrentTrick(gamePoints[seatBottom]);
        state.setPickedCount(trumpCardIndex);
        state.setLastWinner(currentTrickIndex);
        // A new list is built so later changes to prevCardNames do not alter the saved state.
        state.setPlayerNames(new ArrayList<>(prevCardNames));
        state.setBidValue(bidAmount);

        gameHistory.add(state);
        // The history dialog is refreshed only once it has been created.
        if (gameListener != null)
            gameListener.refreshPages();
        gameHistory.size();

    }

    @Override
    public void onClick(View v) {
        // Taps less than 800 ms after the last accepted tap are ignored. The timestamp only moves
        // forward when a tap is accepted.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) return;
        else lastClickTime = SystemClock.elapsedRealtime();
        playSound(SoundManager.buttonClickSound);
        if (v.getId() == R.id.btn_Menu) {
            // Handlers stay paused while the menu is open. Only the close action resumes them.
            setHandlersPaused(true);
            dialogPopup = new Popups.SettingsMenuDialog(this).setCloseAction(new Callback() {
                @Override
                public void invoke() {
                    super.invoke();
                    PlayingActivity.this.setHandlersPaused(false);
                }
            }).setHelpAction(new Callback() {
                                 @Override
                                 public void invoke() {
                                     super.invoke();
                                     Intent intent = new Intent(PlayingActivity.this, HelpActivity.class);
                                     intent.putExtra("isplaying", true);
                                     PlayingActivity.this.startActivity(intent);
                                     PlayingActivity.this.overridePendingTransition(R.anim.in_updownanim, R.anim.out_updownanim);
                                 }
                             }
            ).setLeaveAction(new Callback() {
                @Override
                public void invoke() {
                    super.invoke();
                    PlayingActivity.this.showExitDialog();
                }
            }).setStoreAction(new Callback() {
                                  @Override
                                  public void invoke() {
                                      super.invoke();
                                      Intent intent = new Intent(PlayingActivity.this, SuperStore.class);
                                      intent.putExtra("IsCoinsStore", true);
                                      intent.putExtra("isplaying", true);
                                      PlayingActivity.this.startActivity(intent);
                                      PlayingActivity.this.overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
                                  }
                              }

            ).setTableChangeAction(new Callback() {
                @Override
                public void invoke() {
                    PlayingActivity.this.setTableBackground();
                }
            });
        } else if (v.getId() == R.id.btnHistory) {
            showHistory();
        } else if (v.getId() == R.id.btncardsHistory) {
            resetRound2();
        } else if (v.getId() == R.id.btnUndo) {
            // Undo needs at least one saved state. With an empty history, a toast is shown
            // instead.
            if (gameHistory.size() > 0) {
                saveAndFinish();
            } else Toast.makeText(
                    PlayingActivity.this,
                    "YOU ARE AT LAST", Toast.LENGTH_SHORT).show();

        } else if (v.getId() == R.id.frmYourScore) {
            // The scorecard opens only after at least one score card exists. Handlers are paused
            // until it closes.
            if (scoreCards.size() > 0) {
                setHandlersPaused(true);
                new ScorecardDialog(this).setOnCloseListener(new Callback() {
                    @Override
                    public void invoke() {
                        super.invoke();
                        PlayingActivity.this.setHandlersPaused(false);
                    }
                });
            } else
                Toast.makeText(this, "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();

        } else if (v.getId() == R.id.frmoppoScore) {
            if (scoreCards.size() > 0) {
                setHandlersPaused(true);
                new ScorecardDialog(this).setOnCloseListener(new Callback() {
                    @Override
                    public void invoke() {
                        super.invoke();
                        PlayingActivity.this.setHandlersPaused(false);
                    }
                });
            } else
                Toast.makeText(this, "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.ivUserBottomPic) {
            Intent intent = new Intent(this, UserProfile.class);
            intent.putExtra("isplaying", true);
            startActivity(intent);
            overridePendingTransition(R.anim.in_updownanim, R.anim.intoright);
        } else if (v.getId() == R.id.iv_magicBox_bg) {
            setHandlersPaused(true);
            // The popup built in onCreate is reused here. A new one is made only if the field is
            // null.
            if (magicBoxPopup == null)
                magicBoxPopup = new Popups.MagicCoinPopup(this);
            magicBoxPopup.setOnCloseListener(new Popups.DismissCallback() {
                @Override
                public void onDismiss() {
                    PlayingActivity.this.setHandlersPaused(false);
                    GamePreferences.setGameMode(Popups.MagicCoinPopup.remainingSeconds);
                }
            }).setOnClaimListener(new Popups.MagicCoinPopup.RewardClaimListener() {
                @Override
                public void onClaim(int coins, boolean claim) {
                    PlayingActivity.this.setHandlersPaused(false);
                    // When claim is false an ad is shown. The coins, progress and counter below
                    // are still applied in both cases.
                    if (!claim)
                        GamePreferences.getGoogleHelper().showAd(new CyreNo.AdCallback() {
                            @Override
                            public void onAdResult(boolean success) {
                                super.onAdResult(success);
                            }
                        });

                    ArrayList<String> rewards = new ArrayList<>();

                    // Titles are added only when incrementProgress returns true, so the notifier
                    // may get an empty list.
                    if (GamePreferences.incrementProgress(AchievementType.a_CollectMagicChest.key, 1))
                        rewards.add(AchievementType.a_CollectMagicChest.getTitle(PlayingActivity.this));

                    if (GamePreferences.incrementProgress(QuestType.q_CollectMagicChest.key, 1))
                        rewards.add(QuestType.q_CollectMagicChest.getTitle(PlayingActivity.this));

                    new UnlockNotifier(PlayingActivity.this, rewards, null);

                    PlayingActivity.this.playSound(SoundManager.coinCollectionSound);
                    PlayingActivity.this.showBetChange(seatBottom, coins, false, true);
                    // This counter cycles through 0 to 3. For example 2 becomes 3, and 3 wraps to
                    // 0.
                    if (GamePreferences.getGamesPlayed() == 3)
                        GamePreferences.setGamesPlayed(0);
                    else
                        GamePreferences.setGamesPlayed(GamePreferences.getGamesPlayed() + 1);

                }
            }).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playing);

        instance = this;
        GameUtils.startTime = 0;
        GamePreferences.setTrumpSuit("");

        // Without the extra, the base bet defaults to 100.
        baseBet = getIntent().getLongExtra(PrefKeys.bootValKey, 100);

        // players and scoreCards are static and outlive this activity. Each new game starts them
        // fresh.
        players = new LinkedHashMap<>();
        // Clearing first empties the old list for anything still holding it, and then a new list
        // replaces it.
        scoreCards.clear();
        scoreCards = new ArrayList<>();
        // The card back is only overridden when the game mode is non-zero.
        if (GamePreferences.getGameMode() != 0)
            GamePreferences.setCardBack(GameUtils.cardBackForMode(GamePreferences.getGameMode()));

        magicBoxPopup = new Popups.MagicCoinPopup(this);

        initGame();

        bottomHand = new TurnIndicator(this, (ImageView) findViewById(R.id.ivRingTurnB));
        leftBidHighlight = new TurnIndicator(this, (ImageView) findViewById(R.id.ivRingTurnL));
        handA = new TurnIndicator(this, (ImageView) findViewById(R.id.ivRingTurnT));
        deck = new TurnIndicator(this, (ImageView) findViewById(R.id.ivRingTurnR));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Handlers are paused whenever the activity leaves the foreground. onResume unpauses them
        // unless it is restoring.
        setHandlersPaused(true);
        GamePreferences.setGameMode(Popups.MagicCoinPopup.remainingSeconds);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While restoring, nothing below runs, so handlers stay paused and coins are not
        // refreshed.
        if (isRestoring()) {
            return;
        }

        resumed = true;

        SoundManager.getInstance(this).pauseBackgroundMusic();

        setHandlersPaused(false);


        // The bottom player's coins are reloaded from the stored balance, since a store or popup
        // may have changed it while paused.
        if (players != null) players.get(seatBottom).setCoins(GamePreferences.getBalance());
        // The delay gives the layout time to settle before cards and icons are repositioned from
        // view locations.
        gameHandler.postDelayedOrQueue(new Runnable() {
            @Override
            public void run() {
                revealUserCards(0);
                positionThrownCards();
                placeDealerIcon();
                if (animatedCardView != null) {
                    int[] deckLoc = new int[2];
                    findViewById(R.id.trump_image).getLocationInWindow(deckLoc);
                    animatedCardView.setScaleX(1);
                    animatedCardView.setScaleY(1);
                    animatedCardView.setX(deckLoc[0]);
                    animatedCardView.setY(deckLoc[1]);
                }
                if (trumpCardView != null) {
                    int[] deckLoc = new int[2];
                    findViewById(R.id.trump_image).getLocationInWindow(deckLoc);
                    // The trump card and the selected card share one offset from trump_image: 14
                    // scaled units left and 18 up.
                    trumpCardView.setX(deckLoc[0] - scale(14));
                    trumpCardView.setY(deckLoc[1] - scale(18));
                }
                if (selectedCard != null) {
                    int[] deckLoc = new int[2];
                    findViewById(R.id.trump_image).getLocationInWindow(deckLoc);
                    selectedCard.setX(deckLoc[0] - scale(14));
                    selectedCard.setY(deckLoc[1] - scale(18));
                }
            }
        }, 700);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GamePreferences.setGameMode(Popups.MagicCoinPopup.remainingSeconds);
    }

    /**
     * A status of 0 shows the bubble. Any other status hides it. The right seat uses right-side
     * animations and every other seat uses left-side ones.
     */
    public void showChatBubble(TextView bubble, int status, int seat) {
        if (status == 0) {
            playSound(SoundManager.bidChatSound);
            bubble.startAnimation(AnimationUtils.loadAnimation(this, seat == seatRight ? R.anim.scale_up_chatr : R.anim.scale_up_chatl));
            bubble.setVisibility(View.VISIBLE);

        } else {
            // The hide animation only plays if the bubble was visible, so hiding twice does not
            // animate twice.
            if (bubble.getVisibility() == View.VISIBLE)
                bubble.startAnimation(AnimationUtils.loadAnimation(this, seat == seatRight ? R.anim.scale_down_chatr : R.anim.scale_down_chatl));
            bubble.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Sets the center icon for the given suit letter. Any unmatched string shows the joker icon.
     */
    void setCenterIcon(String selectedTrumpSuit) {
        int iconsize = scale(59);
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) findViewById(R.id.icnCenter).getLayoutParams();
        // The margin keeps a 16:59 ratio to the icon size. Multiplying before dividing keeps
        // integer precision: a size of 118 gives 32.
        int marginBottom = (int) (iconsize * 16 / 59);
        layoutParam.bottomMargin = marginBottom;

        if (selectedTrumpSuit.contentEquals("k"))
            ((ImageView) findViewById(R.id.icnCenter)).setImageResource(R.drawable.icn_spades);
        else if (selectedTrumpSuit.contentEquals("l"))
            ((ImageView) findViewById(R.id.icnCenter)).setImageResource(R.drawable.icn_hearts);
        else if (selectedTrumpSuit.contentEquals("f"))
            ((ImageView) findViewById(R.id.icnCenter)).setImageResource(R.drawable.icn_club);
        else if (selectedTrumpSuit.contentEquals("c"))
            ((ImageView) findViewById(R.id.icnCenter)).setImageResource(R.drawable.icn_diamond);
        else
            ((ImageView) findViewById(R.id.icnCenter)).setImageResource(R.drawable.icn_joker);
    }

    boolean bottomBidPending, isPlayerTurn, isGameOver;
}
