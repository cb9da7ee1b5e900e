package com.dorlario.twentynine;

import HandlerUtils.ActivityHandler;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import brivoZa.RoundState;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;
import utility.Card;
import utility.PlayerData;
import utility.TurnIndicator;

public class PlayingActivity extends BaseActivity implements View.OnClickListener {
    public static long baseBet;
    public static int seatBottom;
    private int cardWidth;
    private int cardHeight;

    private TurnIndicator turnIndicator;

    Animation fadeAnimation, dealAnimation, cardAnimation;
    TextView bidText, betText, bidTextBottom, bidTextRight, bidTextLeft, partnerLabel;
    ImageView bidIconTop,  bottomPlayerBadge,  ivLeadIndicator, centerTrumpImage, partnerTrickSlot;

    TextView centerMessage;
    float flipAngle = 40;

    long totalBet = 0, bet = 0, jackpot = 0;

    ActivityHandler gameHandler = new ActivityHandler(this, "GameHandler29");

    /**
     * Keyed by seat id, which is seatBottom or one of seatRight, seatTop and seatLeft.
     */
    public static Map<Integer, PlayerData> players;
    /**
     * LinkedHashMap keeps cards in the order they were thrown.
     */
    public Map<Integer, Card> thrownCards = new LinkedHashMap<>();
    public ArrayList<RoundState> gameHistory = new ArrayList<>();

    boolean doubled = false;
    boolean hasDoubled = false;
    boolean hasRedoubled = false;
    boolean dealing = false;

    public Button[] bidButtons = new Button[14];
    ImageView bidImage, bidderIcon;
    FrameLayout bidContainer;
    float cardScale = 1.1f;


    private ImageView bunchImage,backgroundView,bidIconBottom,bidIconRight;

    ImageView cardImages[], cardImages2[];
    FrameLayout[] cardFrames;

    boolean isGameOver, isControlsEnabled;
    /**
     * Seats 1 to 3 index the per-seat arrays built in initViews. seatBottom is not initialized
     * here, so it is 0 until assigned.
     */
    public static int seatRight = 1, seatTop = 2, seatLeft = 3;

    private void showBetChange(final int userId, final long change, final boolean betIncrement, final boolean isSplit) {
        // Nothing is shown for an unknown seat or before players is set.
        if (players == null || !players.containsKey(userId)) return;
        int x = 0, y = 0;
        int centerX = 0, icoLeft, width;
        int[] location = new int[2];

        if (userId == seatBottom) {
            findViewById(R.id.ivUserBottomPic).getLocationInWindow(location);
            icoLeft = location[0];
            width = findViewById(R.id.ivUserBottomPic).getWidth();
            centerX = icoLeft + width / 2;

        } else if (userId == seatLeft) {
            findViewById(R.id.ivUserLeftPic).getLocationInWindow(location);
            icoLeft = location[0];
            width = findViewById(R.id.ivUserLeftPic).getWidth();
            centerX = icoLeft + width / 2;

        } else if (userId == seatTop) {
            findViewById(R.id.ivUserTopPic).getLocationInWindow(location);
            icoLeft = location[0];
            width = findViewById(R.id.ivUserTopPic).getWidth();
            centerX = icoLeft + width / 2;
        } else if (userId == seatRight) {
            findViewById(R.id.ivUserRightPic).getLocationInWindow(location);
            icoLeft = location[0];
            width = findViewById(R.id.ivUserRightPic).getWidth();
            centerX = icoLeft + width / 2;

        }

        x = location[0];
        y = location[1];

        // centerX stays 0 when no seat matched or the picture has no width and sits at the
        // window's left edge. In that case the raw left coordinate is used.
        if (centerX > 0) x = centerX;


        final ImageView amountImage = new ImageView(PlayingActivity.this);

        String amountTextString = change < 0 ? "-" + GameUtils.formatAmount(-change) : "+" + GameUtils.formatAmount(change);

        Bitmap amountBit = createAmountBitmap(amountTextString);
        amountImage.setImageBitmap(amountBit);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.frmuserFrameLayout)).addView(amountImage, params);

        // INVISIBLE rather than GONE, so the view is still measured and has a width by the time
        // the posted animation positions it.
        amountImage.setVisibility(View.INVISIBLE);


        final int finalX = x;
        final int finalY = y;
        amountImage.post(new BetChangeAnimation(PlayingActivity.this, amountImage, finalX, isSplit, finalY, userId, change, betIncrement));
    }

    private void showSplitAmounts(final int userId) {
        int xBottom = 0, xTop = 0, y1 = 0, y2 = 0;
        int centerTopX = 0, centerBottomX = 0, userLeft, width;
        int[] locationTop = new int[2];
        int[] locationBottom = new int[2];

        // Only the bottom and left seats are handled. The bottom pairs with the top and the left
        // pairs with the right. For any other id both locations stay at 0,0.
        if (userId == seatBottom) {
            findViewById(R.id.ivUserBottomPic).getLocationInWindow(locationBottom);
            userLeft = locationBottom[0];
            width = findViewById(R.id.ivUserBottomPic).getWidth();
            centerBottomX = userLeft + width / 2;

            findViewById(R.id.ivUserTopPic).getLocationInWindow(locationTop);
            userLeft = locationTop[0];
            width = findViewById(R.id.ivUserTopPic).getWidth();
            centerTopX = userLeft + width / 2;

        } else if (userId == seatLeft) {
            findViewById(R.id.ivUserLeftPic).getLocationInWindow(locationBottom);
            userLeft = locationBottom[0];
            width = findViewById(R.id.ivUserLeftPic).getWidth();
            centerBottomX = userLeft + width / 2;

            findViewById(R.id.ivUserRightPic).getLocationInWindow(locationTop);
            userLeft = locationTop[0];
            width = findViewById(R.id.ivUserRightPic).getWidth();
            centerTopX = userLeft + width / 2;

        }

        xBottom = locationBottom[0];
        xTop = locationTop[0];
        y1 = locationBottom[1];
        y2 = locationTop[1];

        if (centerBottomX > 0) xBottom = centerBottomX;
        if (centerTopX > 0) xTop = centerTopX;

        final ImageView amountImageBottom = new ImageView(PlayingActivity.this);
        final ImageView amountImageTop = new ImageView(PlayingActivity.this);

        // Integer division truncates, so an odd total loses one unit. For example, 7 splits into 3
        // and 3.
        long split = totalBet / 2;

        String amountTextString = split < 0 ? "-" + GameUtils.formatAmount(-split) : "+" + GameUtils.formatAmount(split);

        Bitmap amountBit = createAmountBitmap(amountTextString);
        amountImageBottom.setImageBitmap(amountBit);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.frmuserFrameLayout)).addView(amountImageBottom, params);
        amountImageBottom.setVisibility(View.INVISIBLE);

        final int finalX = xBottom;
        final int finalY = y1;
        final long finalSplit = split;
        amountImageBottom.post(new Runnable() {
            @Override
            public void run() {
                amountImageBottom.setVisibility(View.VISIBLE);
                // Centers the label on the picture using its measured width, which is known only
                // after layout. This is why the code runs inside post().
                amountImageBottom.setX(finalX - amountImageBottom.getWidth() / 2);
                amountImageBottom.setY(finalY);
                ObjectAnimator posAni = ObjectAnimator.ofFloat(amountImageBottom, View.TRANSLATION_Y, finalY + scale(40));
                // Alpha runs from 1 to 1, so the label stays fully opaque for the whole movement.
                ObjectAnimator alphaAni = ObjectAnimator.ofFloat(amountImageBottom, View.ALPHA, 1, 1);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(posAni, alphaAni);
                set.setInterpolator(new LinearInterpolator());
                set.setDuration(2000);
                set.start();

                // The bottom team's coins are not added symmetrically. The top gets the split,
                // while the bottom is reset to the stored balance. For the left team, both the
                // left and right seats get the split.
                if (userId == seatBottom) {
                    players.get(seatTop).addCoins(finalSplit);
                    players.get(seatBottom).setCoins(GamePreferences.getBalance());
                } else {
                    players.get(seatLeft).addCoins(finalSplit);
                    players.get(seatRight).addCoins(finalSplit);
                }

                // Removal is delayed 2000 ms to match the animation duration. If gameHandler is
                // null, the label is never removed.
                if (gameHandler != null)
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            amountImageBottom.setVisibility(View.GONE);

                            ViewGroup viewGroup = (ViewGroup) amountImageBottom.getParent();
                            // If the view has already been detached, getParent() is null and
                            // removeView throws. That exception is caught and logged here.
                            try {
                                viewGroup.removeView(amountImageBottom);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }, 2000);


            }
        });


        String amountTextString2 = split < 0 ? "-" + GameUtils.formatAmount(-split) : "+" + GameUtils.formatAmount(split);

        Bitmap amountBit2 = createAmountBitmap(amountTextString2);
        amountImageTop.setImageBitmap(amountBit2);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.frmuserFrameLayout)).addView(amountImageTop, params2);
        amountImageTop.setVisibility(View.INVISIBLE);

        final int finalX2 = xTop;
        final int finalY2 = y2;
        amountImageBottom.post(new Runnable() {
            @Override
            public void run() {
                amountImageTop.setVisibility(View.VISIBLE);
                amountImageTop.setX(finalX2 - amountImageTop.getWidth() / 2);
                amountImageTop.setY(finalY2);
                ObjectAnimator posAni = ObjectAnimator.ofFloat(amountImageTop, View.TRANSLATION_Y, finalY2 + scale(40));
                ObjectAnimator alphaAni = ObjectAnimator.ofFloat(amountImageTop, View.ALPHA, 1, 1);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(posAni, alphaAni);
                set.setInterpolator(new LinearInterpolator());
                set.setDuration(2000);
                set.start();

                if (gameHandler != null)
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            amountImageTop.setVisibility(View.GONE);

                            ViewGroup viewGroup = (ViewGroup) amountImageTop.getParent();
                            try {
                                viewGroup.removeView(amountImageTop);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }, 2000);


            }
        });


    }

    /***
     * setting Table background in playing activity
     */
    private void setTableBackground() {
        // Green is the default when the stored difficulty matches none of the four table modes.
        int tablebg = R.drawable.table_green;

        if (GamePreferences.getDifficulty() == GameUtils.tableGreenMode) tablebg = R.drawable.table_green;
        else if (GamePreferences.getDifficulty() == GameUtils.tablePurpleMode) tablebg = R.drawable.table_purple;
        else if (GamePreferences.getDifficulty() == GameUtils.tableRedMode) tablebg = R.drawable.table_red;
        else if (GamePreferences.getDifficulty() == GameUtils.tableBlueMode) tablebg = R.drawable.table_blue;


        int screenHeight, screenWidth;

        // Screen size is cached in GameUtils the first time and reused afterwards, so later calls
        // skip the display query.
        if (GameUtils.screenWidth <= 0 || GameUtils.screenHeight <= 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
            GameUtils.screenHeight = screenHeight;
            GameUtils.screenWidth = screenWidth;
        } else {
            screenHeight = GameUtils.screenHeight;
            screenWidth = GameUtils.screenWidth;
        }

        final int tableId = tablebg;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the resource's dimensions, without allocating pixels, so the sample size can
        // be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), tableId, options);
        int width = options.outWidth;
        int height = options.outHeight;

        // Integer division gives how many half-screens fit into the image, and the smaller factor
        // is kept. For example, a 2400x1600 image on a 1080x720 screen gives 2400/540 = 4 and
        // 1600/360 = 4, so the image decodes at a quarter size. An image smaller than half the
        // screen gives 0, which the decoder treats as 1.
        int wf = width / (screenWidth / 2);
        int hf = height / (screenHeight / 2);
        int f = Math.min(wf, hf);
        options.inSampleSize = f;
        options.inPurgeable = true;
        options.inJustDecodeBounds = false;
        final Bitmap bg = BitmapFactory.decodeResource(getResources(), tableId, options);


        findViewById(R.id.frmPlayingTable).post(new Runnable() {
            @Override
            public void run() {
                // The decode can return null, so the view falls back to loading the resource
                // directly at full size.
                if (bg != null) {
                    ((ImageView) findViewById(R.id.frmPlayingTable)).setImageBitmap(bg);
                } else
                    ((ImageView) findViewById(R.id.frmPlayingTable)).setImageResource(tableId);

            }
        });

    }

    /***
     * settles the lost bet and updates the bet labels
     */
    private void settleBet() {
        long loss = 0;

        // The loss is three base bets when redoubled or dealing, and one base bet when only
        // doubled. With no flag set it stays 0, yet the sound still plays and every seat still
        // shows a "+" amount.
        if (hasRedoubled || dealing)
            loss = baseBet * 3;
        else if (hasDoubled || doubled)
            loss = baseBet;


        playSound(SoundManager.coinCollectionSound);
        // Only the bottom seat passes betIncrement as true.
        showBetChange(seatBottom, -loss, true, false);
        showBetChange(seatLeft, -loss, false, false);
        showBetChange(seatTop, -loss, false, false);
        showBetChange(seatRight, -loss, false, false);
        // The loss is taken from playerCoins once, although all four seats display it.
        GameUtils.playerCoins-=loss;
        if (hasRedoubled || dealing) {
            // For example, baseBet 100 and jackpot 50 give a total of 1550 and a bet of 400. In
            // the doubled case below they give 750 and 200. With no flag set, neither label
            // changes.
            totalBet = baseBet * 16 - jackpot;
            bet = baseBet * 4;
            ((TextView) findViewById(R.id.tvBet)).setText(String.valueOf(GameUtils.formatAmount(bet)));
            ((TextView) findViewById(R.id.tvTotalBetVal)).setText(GameUtils.formatAmount(totalBet));
        } else if (hasDoubled || doubled) {
            totalBet = baseBet * 8 - jackpot;
            bet = baseBet * 2;
            ((TextView) findViewById(R.id.tvBet)).setText(String.valueOf(GameUtils.formatAmount(bet)));
            ((TextView) findViewById(R.id.tvTotalBetVal)).setText(GameUtils.formatAmount(totalBet));
        }
    }

    /***
     * places the thrown card at the table center
     */
    private void placeThrownCard(final int userId) {
        // Returns when this seat has no thrown card recorded.
        if (thrownCards.get(userId) == null) return;

        ImageView location = null;
        int rotation = 0;

        // Only the left, top and right seats have a center slot here. Any other id leaves location
        // null.
        if (userId == seatLeft) {
            location = (ImageView) findViewById(R.id.ivUserLeftThrownCenterCard);
            rotation = -90;
        } else if (userId == seatTop) {
            location = (ImageView) findViewById(R.id.ivUserTopThrownCenterCard);
            rotation = 360;
        } else if (userId == seatRight) {
            location = (ImageView) findViewById(R.id.ivUserRightThrownCenterCard);
            rotation = 90;
        }

        final Card image = thrownCards.get(userId);
        final ImageView finalLocation = location;
        final int finalRotation = rotation;


        // A Card that already has a parent is reused in place, since adding a parented view again
        // throws.
        if (image.getParent() == null) {
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(image);
        }
        // Brings the card to the front so the newest card draws above those already in the center.
        image.bringToFront();
        image.setScaleX(cardScale);
        image.setScaleY(cardScale);
        image.setX(finalLocation.getX());
        image.setY(finalLocation.getY());
        image.setRotation(finalRotation);
        // Uses the same flipAngle tilt as the pile and the deal card, so all table cards share one
        // perspective.
        image.setRotationX(flipAngle);
        image.refresh();

        // Layout params are reset to the stored card size on every placement.
        image.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));

        image.setVisibility(View.VISIBLE);
        image.setAlpha(1f);
    }



    /***
     * this will initialize the views and assign clicklistners etc.
     */
    private void initViews() {

        setTableBackground();

        fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.intoup);
        dealAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.outdown);
        cardAnimation = AnimationUtils.loadAnimation(this, R.anim.cardhalfflip_);


        bidImage = ((ImageView) findViewById(R.id.ivCardForDeal));
        // Applies the same tilt given to thrown cards in placeThrownCard.
        bidImage.setRotationX(flipAngle);

        bidderIcon = (ImageView) findViewById(R.id.trump_image);
        betText = (TextView) findViewById(R.id.tvHighestBidCenterValue);
        bidText = (TextView) findViewById(R.id.tvBidValue);

        // Index 0 is null so that the array indices line up with seatRight 1, seatTop 2 and
        // seatLeft 3. The same layout applies to cardImages2 and cardFrames.
        cardImages = new ImageView[]{
                null,
                (ImageView) findViewById(R.id.txt_eliminateR),
                (ImageView) findViewById(R.id.txt_eliminateT),
                (ImageView) findViewById(R.id.txt_eliminateL)
        };

        cardImages2 = new ImageView[]{
                null,
                (ImageView) findViewById(R.id.disableCellR),
                (ImageView) findViewById(R.id.disableCellT),
                (ImageView) findViewById(R.id.disableCellL)
        };

        cardFrames = new FrameLayout[]{
                null,
                (FrameLayout) findViewById(R.id.frmUserRightContainer),
                (FrameLayout) findViewById(R.id.frmUserTopContainer),
                (FrameLayout) findViewById(R.id.frmUserLeftContainer)
        };
        // Index i holds the button for a bid of 16 + i, and index 13 is pass.
        bidButtons[0] = (Button) findViewById(R.id.btnBid16);
        bidButtons[1] = (Button) findViewById(R.id.btnBid17);
        bidButtons[2] = (Button) findViewById(R.id.btnBid18);
        bidButtons[3] = (Button) findViewById(R.id.btnBid19);
        bidButtons[4] = (Button) findViewById(R.id.btnBid20);
        bidButtons[5] = (Button) findViewById(R.id.btnBid21);
        bidButtons[6] = (Button) findViewById(R.id.btnBid22);
        bidButtons[7] = (Button) findViewById(R.id.btnBid23);
        bidButtons[8] = (Button) findViewById(R.id.btnBid24);
        bidButtons[9] = (Button) findViewById(R.id.btnBid25);
        bidButtons[10] = (Button) findViewById(R.id.btnBid26);
        bidButtons[11] = (Button) findViewById(R.id.btnBid27);
        bidButtons[12] = (Button) findViewById(R.id.btnBid28);
        bidButtons[13] = (Button) findViewById(R.id.btnBidpass);

        // Every button must be found in the layout, or setting its listener fails.
        for (Button btnBid : bidButtons) {
            btnBid.setOnClickListener(bidClickListener);
            applyTextSize(btnBid, 18);
        }

        bidContainer = (FrameLayout) findViewById(R.id.frmBidContainerMain);


        bidTextBottom = (TextView) findViewById(R.id.tvMyBidBottom);
        bidTextBottom.setPadding(scale(8), 0, 0, scale(3));
        applyTextSize(bidTextBottom, 12);


        bidTextLeft = (TextView) findViewById(R.id.tvMyBidLeft);
        bidTextLeft.setPadding(scale(8), 0, 0, scale(3));
        applyTextSize(bidTextLeft, 12);


        bidTextRight = (TextView) findViewById(R.id.tvMyBidRight);
        bidTextRight.setPadding(0, 0, scale(8), scale(3));
        applyTextSize(bidTextRight, 12);


        partnerLabel = (TextView) findViewById(R.id.tvMyBidTop);
        partnerLabel.setPadding(0, scale(12), 0, 0);
        applyTextSize(partnerLabel, 12);



        // These views are made INVISIBLE rather than GONE, so they stay laid out. placeThrownCard
        // reads the center slots' getX and getY as target positions.
        bidIconTop = (ImageView) findViewById(R.id.ivUserBottomThrownCenterCard);
        bidIconTop.setVisibility(View.INVISIBLE);
        bidIconRight = (ImageView) findViewById(R.id.ivUserRightThrownCenterCard);
        bidIconRight.setVisibility(View.INVISIBLE);
        bidIconBottom = (ImageView) findViewById(R.id.ivUserTopThrownCenterCard);
        bidIconBottom.setVisibility(View.INVISIBLE);
        backgroundView = (ImageView) findViewById(R.id.ivUserLeftThrownCenterCard);
        backgroundView.setVisibility(View.INVISIBLE);
        bottomPlayerBadge = (ImageView) findViewById(R.id.ivBottomUserThrowCard);
        bottomPlayerBadge.setVisibility(View.INVISIBLE);
        ivLeadIndicator = (ImageView) findViewById(R.id.ivRightUserThrowCard);
        ivLeadIndicator.setVisibility(View.INVISIBLE);
        centerTrumpImage = (ImageView) findViewById(R.id.ivLeftUserThrowCard);
        centerTrumpImage.setVisibility(View.INVISIBLE);
        partnerTrickSlot = (ImageView) findViewById(R.id.ivTopUserThrowCard);
        partnerTrickSlot.setVisibility(View.INVISIBLE);


        // The message view starts hidden and takes no layout space until shown.
        centerMessage = (TextView) findViewById(R.id.tvRoundTimer);
        applyTextSize(centerMessage, 18);
        centerMessage.setVisibility(View.GONE);

        bunchImage = (ImageView) findViewById(R.id.ivPile);
        bunchImage.setRotationX(flipAngle);

        findViewById(R.id.btn_Menu).setOnClickListener(this);

        findViewById(R.id.btnHistory).setOnClickListener(this);
        findViewById(R.id.btncardsHistory).setOnClickListener(this);
        findViewById(R.id.ivUserBottomPic).setOnClickListener(this);

        findViewById(R.id.iv_magicBox_bg).setOnClickListener(this);
        findViewById(R.id.btnUndo).setOnClickListener(this);
        findViewById(R.id.frmYourScore).setOnClickListener(this);
        findViewById(R.id.frmoppoScore).setOnClickListener(this);

    }

}
