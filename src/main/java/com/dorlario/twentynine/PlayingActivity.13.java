package com.dorlario.twentynine;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.grantland.widget.AutofitTextView;

public class PlayingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds exactly 14 entries. applyLayoutSizes gives indexes 0 to 12 one size and treats the
     * last index as the wide button.
     */
    public Button bidButtons[] = new Button[14];

    private ImageView bunchImage;
    private ImageView bidImage;
    private int cardWidth, cardHeight, baseDimension;
    private double cardAspectRatio;
    boolean isBidEnabled;
    TextView bidTextLeft, bidTextRight, bidTextBottom, partnerLabel;

    // ===================== LAYOUT SIZING =====================
    private void applyLayoutSizes() {
        // This is 0.71 at float precision, widened to double. Cards come out about 71% as wide as
        // they are tall.
        cardAspectRatio = 0.7099999785423279;
        // 95 is the reference card height that every card margin below is divided by. The ratios
        // such as 20/95 assume it.
        baseDimension = 95;
        // cardHeight feeds cardWidth and every card margin below, so it has to be computed first.
        cardHeight = getScaledSize(baseDimension);
        // baseDimension multiplies in and divides back out, so this is cardHeight ×
        // cardAspectRatio, truncated. For example, cardHeight 190 gives 190 × 67.45 / 95 = 134.9,
        // which becomes 134.
        cardWidth = (int) (cardHeight * (baseDimension * cardAspectRatio) / baseDimension);

        // Center trump card
        FrameLayout.LayoutParams trumpLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.ivCenterTrumpCard).getLayoutParams();
        trumpLp.height = cardHeight;
        trumpLp.width = cardWidth;

        FrameLayout.LayoutParams bottomLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.ivUserBottomThrownCenterCard).getLayoutParams();
        bottomLp.height = cardHeight;
        bottomLp.width = cardWidth;
        // All card margins follow scaled × offset / 95. For example, cardHeight 190 gives 190 × 20
        // / 95 = 40.
        bottomLp.topMargin = cardHeight * 20 / baseDimension;

        FrameLayout.LayoutParams rightLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.ivUserRightThrownCenterCard).getLayoutParams();
        rightLp.height = cardHeight;
        rightLp.width = cardWidth;
        rightLp.bottomMargin = cardHeight * 15 / baseDimension; // sets margin from bottom (Y-axis)
        rightLp.leftMargin = cardHeight * 50 / baseDimension;   // sets margin from left (X-axis)

        FrameLayout.LayoutParams topLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.ivUserTopThrownCenterCard).getLayoutParams();
        topLp.height = cardHeight;
        topLp.width = cardWidth;
        topLp.bottomMargin = cardHeight * 55 / baseDimension;

        FrameLayout.LayoutParams leftLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.ivUserLeftThrownCenterCard).getLayoutParams();
        leftLp.height = cardHeight;
        leftLp.width = cardWidth;
        // Java int division truncates toward zero, so negative offsets round toward zero. For
        // example, cardHeight 191 gives -9550 / 95 = -100, not -101.
        leftLp.leftMargin = cardHeight * -50 / baseDimension;
        leftLp.bottomMargin = cardHeight * 15 / baseDimension;


        FrameLayout.LayoutParams rightThrow = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.ivRightUserThrowCard).getLayoutParams();
        rightThrow.height = cardHeight;
        rightThrow.width = cardWidth;
        // The right and left throw cards mirror each other at 270/95 of the card height. Change
        // both together.
        rightThrow.leftMargin = cardHeight * 270 / baseDimension;

        FrameLayout.LayoutParams leftThrow = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.ivLeftUserThrowCard).getLayoutParams();
        leftThrow.height = cardHeight;
        leftThrow.width = cardWidth;
        leftThrow.rightMargin = cardHeight * 270 / baseDimension ;

        FrameLayout.LayoutParams topThrow = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.ivTopUserThrowCard).getLayoutParams();
        topThrow.height = cardHeight;
        topThrow.width = cardWidth;
        topThrow.bottomMargin = cardHeight * 140 / baseDimension;
        topThrow.topMargin = cardHeight * 10 / baseDimension;

        FrameLayout.LayoutParams bottomThrow = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.ivBottomUserThrowCard).getLayoutParams();
        bottomThrow.height = cardHeight;
        bottomThrow.width = cardWidth;

        FrameLayout.LayoutParams mycard7LP = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.ivMyCard7).getLayoutParams();
        mycard7LP.height = cardHeight;
        mycard7LP.width = cardWidth;
        mycard7LP.bottomMargin = cardHeight * -5 / baseDimension;

        // ----- Bunch Image -----
        int baseHeight1 = 110;
        int bunchHeight = getScaledSize(baseHeight1);
        int bunchWidth = bunchHeight * 69 / baseHeight1;

        // bunchImage must already be assigned, or getLayoutParams is called on null.
        FrameLayout.LayoutParams bunchLp = (FrameLayout.LayoutParams) bunchImage.getLayoutParams();
        bunchLp.height = bunchHeight;
        bunchLp.width = bunchWidth;
        // This is scaled from cardWidth, not from bunchHeight or cardHeight, so it also shifts if
        // cardAspectRatio changes. For example, cardWidth 134 gives 134 × 27 / 95 = 38.
        bunchLp.bottomMargin = cardWidth * 27 / baseDimension;

        // ----- Bid Image -----
        FrameLayout.LayoutParams bidLp = (FrameLayout.LayoutParams) bidImage.getLayoutParams();
        bidLp.height = cardHeight;
        bidLp.width = cardWidth;
        // Like the bunch margin, this is tied to cardWidth rather than the bid image's own height.
        bidLp.bottomMargin = cardWidth * 34 / baseDimension;

        int origWidth = 583, origHeight = 297;

        // New height
        int newTableHeight = getScaledSize(origHeight);
        // Calculate new width based on aspect ratio
        int newTableWidth = newTableHeight * origWidth / origHeight;



        // Main table (scalable)
        FrameLayout.LayoutParams frmPlayinTableLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.frmPlayingTable).getLayoutParams();
        frmPlayinTableLp.height = newTableHeight;
        frmPlayinTableLp.width = newTableWidth;
        frmPlayinTableLp.topMargin = newTableHeight * 15 / origHeight;

        // Original sizes for other elements
        int origCenterRingWidth = 125, origCenterRingHeight = 91;
        int newCenterRingHeight = getScaledSize(origCenterRingHeight);
        int newCenterRingWidth = newCenterRingHeight * origCenterRingWidth / origCenterRingHeight;

        // Center ring image
        FrameLayout.LayoutParams icncRingLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.icnCenterRing).getLayoutParams();
        icncRingLp.height = newCenterRingHeight;
        icncRingLp.width = newCenterRingWidth;
        icncRingLp.bottomMargin = newCenterRingHeight * 15 / origCenterRingHeight; // margin relative to original

        // Original sizes for center
        int origCenterWidth = 80, origCenterHeight = 59;
        int newCenterHeight = getScaledSize(origCenterHeight);
        int newCenterWidth = newCenterHeight * origCenterWidth / origCenterHeight;

        // Center image
        FrameLayout.LayoutParams icncLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.icnCenter).getLayoutParams();
        icncLp.height = newCenterHeight;
        icncLp.width = newCenterWidth;
        icncLp.bottomMargin = newCenterHeight * 18 / origCenterHeight; // margin relative to original

        //-------Top User-------//
        // Original sizes for User Top
        int origUserTopWidth = 67, origUserTopHeight = 85;
        int newUserTopHeight = getScaledSize(origUserTopHeight);
        int newUserTopWidth = newUserTopHeight * origUserTopWidth / origUserTopHeight;

        // User Top image
        FrameLayout.LayoutParams frmUserTopContainerLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.frmUserTopContainer).getLayoutParams();
        frmUserTopContainerLp.height = newUserTopHeight;
        frmUserTopContainerLp.width = newUserTopWidth;
        frmUserTopContainerLp.bottomMargin = newUserTopHeight * 135 / origUserTopHeight; // margin relative to original


        // Original sizes for User Top pic
        int origUserTopPicWidth = 55, origUserTopPicHeight = 55;
        int newUserTopPicHeight = getScaledSize(origUserTopPicHeight);
        int newUserTopPicWidth = newUserTopPicHeight * origUserTopPicWidth / origUserTopPicHeight;

        // User Top pic image
        FrameLayout.LayoutParams ivUserTopPicLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.ivUserTopPic).getLayoutParams();
        ivUserTopPicLp.width = newUserTopPicWidth;
        ivUserTopPicLp.height = newUserTopPicHeight;
        ivUserTopPicLp.bottomMargin = newUserTopPicHeight * 12 / origUserTopPicHeight; // apply scaled margin

        int origHeightT = 25, origWidthT = 59;

        // New height
        int newHeightT = getScaledSize(origHeightT);
        // Calculate new width based on aspect ratio
        int newWidthT = newHeightT * origWidthT / origHeightT;

        // Apply to view
        FrameLayout.LayoutParams linNameTLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.linNameT).getLayoutParams();
        linNameTLp.height = newHeightT;
        linNameTLp.width = newWidthT;
        linNameTLp.bottomMargin = newHeightT * 8 / origHeightT;

        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvUserTopName), 9);

        int origWidthCoinT = 11, origHeightCoinT = 11;

// Calculate scaled sizes
        int newHeightCoinT = getScaledSize(origHeightCoinT);
        int newWidthCoinT = newHeightCoinT * origWidthCoinT / origHeightCoinT;

// Apply layout params
        LinearLayout.LayoutParams ivUserCoinTLp = (LinearLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.iv_userTop_coin).getLayoutParams();
        ivUserCoinTLp.width = newWidthCoinT;
        ivUserCoinTLp.height = newHeightCoinT;
        // 2/11 of the coin width. 22 gives 4, and anything under 6 gives 0.
        ivUserCoinTLp.rightMargin = newWidthCoinT * 2 / origWidthCoinT;
        // 1/11 of the coin size truncates to 0 whenever the scaled coin is under 11. For example,
        // a scaled size of 22 gives a top margin of 2, while 10 gives 0.
        ivUserCoinTLp.topMargin = newHeightCoinT * 1 / origHeightCoinT;

        // Only the top padding is scaled; the other sides are forced to 0.
        findViewById(com.dorlario.twentynine.R.id.tvUserTopCoinsValue).setPadding(0, getScaledSize(1), 0, 0);
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvUserTopCoinsValue), 10);

        int origWidthTUp = 35, origHeightTUp = 35;

// Calculate scaled sizes
        int newHeightTUp = getScaledSize(origHeightTUp);
        int newWidthTUp = newHeightTUp * origWidthTUp / origHeightTUp;

// Apply layout params
        FrameLayout.LayoutParams tvUserPointsTUpLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.tv_TU_Points).getLayoutParams();
        tvUserPointsTUpLp.width = newWidthTUp;
        tvUserPointsTUpLp.height = newHeightTUp;
        // Set right margin relative to original value
        tvUserPointsTUpLp.rightMargin = newWidthTUp * (-25) / origWidthTUp;

        // Only the bottom padding is scaled, which lifts the points text inside its square.
        findViewById(com.dorlario.twentynine.R.id.tv_TU_Points).setPadding(0, 0, 0, getScaledSize(10));
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tv_TU_Points), 11);

        int originalWidth = 17, originalHeight = 19;

// Calculate scaled sizes
        int newHeightT1 = getScaledSize(originalHeight);
        int newWidthT1 = newHeightT1 * originalWidth / originalHeight;

// Apply layout params
        FrameLayout.LayoutParams tvUserTopDealerLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.tvUserTopDealericon).getLayoutParams();
        tvUserTopDealerLp.width = newWidthT1;
        tvUserTopDealerLp.height = newHeightT1;

// Set margins relative to original values
        tvUserTopDealerLp.leftMargin = newHeightT1 * (-20) / originalHeight;
        tvUserTopDealerLp.bottomMargin = newHeightT1 * 5 / originalHeight;

        int originalWidthT1 = 80, originalHeightT1 = 17;

// Calculate scaled sizes
        int newHeightT2 = getScaledSize(originalHeightT1);
        int newWidthT2 = newHeightT2 * originalWidthT1 / originalHeightT1;

// Apply layout params
        FrameLayout.LayoutParams txtEliminateTopLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.txt_eliminateT).getLayoutParams();
        txtEliminateTopLp.width = newWidthT2;
        txtEliminateTopLp.height = newHeightT2;

// Set top margin relative to original value
        txtEliminateTopLp.topMargin = newHeightT2 * 5 / originalHeightT1;

        //-------left User-------//

// Original sizes for User Left
        int origUserTopWidthL = 67, origUserTopHeightL = 85;

// Calculate scaled sizes
        int newUserTopHeightL = getScaledSize(origUserTopHeightL);
        int newUserTopWidthL = newUserTopHeightL * origUserTopWidthL / origUserTopHeightL;

// Apply layout params (FrameLayout for left side)
        FrameLayout.LayoutParams frmUserLeftContainerLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.frmUserLeftContainer).getLayoutParams();
        frmUserLeftContainerLp.height = newUserTopHeightL;
        frmUserLeftContainerLp.width = newUserTopWidthL;

// Set margins relative to original values
        frmUserLeftContainerLp.rightMargin = newUserTopHeightL * 270 / origUserTopHeightL;
        frmUserLeftContainerLp.topMargin = newUserTopHeightL * 5 / origUserTopHeightL;


// Original sizes for User Left pic
        int origUserTopPicWidthL = 55, origUserTopPicHeightL = 55;

// Calculate scaled sizes
        int newUserTopPicHeightL = getScaledSize(origUserTopPicHeightL);
        int newUserTopPicWidthL = newUserTopPicHeightL * origUserTopPicWidthL / origUserTopPicHeightL;

// Apply layout params (FrameLayout for User Left pic)
        FrameLayout.LayoutParams ivUserLeftPicLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.ivUserLeftPic).getLayoutParams();
        ivUserLeftPicLp.width = newUserTopPicWidthL;
        ivUserLeftPicLp.height = newUserTopPicHeightL;
        ivUserLeftPicLp.bottomMargin = newUserTopPicHeightL * 12 / origUserTopPicHeightL; // Apply scaled margin


        int origHeightL = 25, origWidthL = 59;

// Calculate scaled sizes
        int newHeightL = getScaledSize(origHeightL);
        int newWidthL = newHeightL * origWidthL / origHeightL;

// Apply layout params (FrameLayout for left name)
        FrameLayout.LayoutParams linNameLLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.linNameL).getLayoutParams();
        linNameLLp.height = newHeightL;
        linNameLLp.width = newWidthL;
        linNameLLp.bottomMargin = newHeightL * 8 / origHeightL; // Apply scaled margin

        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvUserLeftName), 9);

// Original sizes for User Left coin
        int origWidthCoinL = 11, origHeightCoinL = 11;

// Calculate scaled sizes
        int newHeightCoinL = getScaledSize(origHeightCoinL);
        int newWidthCoinL = newHeightCoinL * origWidthCoinL / origHeightCoinL;

// Apply layout params
        LinearLayout.LayoutParams ivUserCoinLLp = (LinearLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.iv_userLeft_coin).getLayoutParams();
        ivUserCoinLLp.width = newWidthCoinL;
        ivUserCoinLLp.height = newHeightCoinL;
        ivUserCoinLLp.rightMargin = newWidthCoinL * 2 / origWidthCoinL;  // Apply scaled margin right
        ivUserCoinLLp.topMargin = newHeightCoinL * 1 / origHeightCoinL;  // Apply scaled margin top

        findViewById(com.dorlario.twentynine.R.id.tvUserLeftCoinsValue).setPadding(0, getScaledSize(1), 0, 0);
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvUserLeftCoinsValue), 10);

// Original sizes for tv_LU_Points
        int origWidthLUp = 35, origHeightLUp = 35;

// Calculate scaled sizes
        int newHeightLUp = getScaledSize(origHeightLUp);
        int newWidthLUp = newHeightLUp * origWidthLUp / origHeightLUp;

// Apply layout params (FrameLayout for points text)
        FrameLayout.LayoutParams tvUserPointsLUpLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.tv_LU_Points).getLayoutParams();
        tvUserPointsLUpLp.width = newWidthLUp;
        tvUserPointsLUpLp.height = newHeightLUp;

// Apply scaled margins by dividing by original size
        tvUserPointsLUpLp.rightMargin = newWidthLUp * (-25) / origWidthLUp;
        tvUserPointsLUpLp.topMargin = newHeightLUp * (-5) / origHeightLUp;

        findViewById(com.dorlario.twentynine.R.id.tv_LU_Points).setPadding(0, 0, 0, getScaledSize(10));
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tv_LU_Points), 11);

// Original sizes for dealer icon
        int originalWidthD = 17, originalHeightD = 19;

// Calculate scaled sizes
        int newHeightD = getScaledSize(originalHeightD);
        int newWidthD = newHeightD * originalWidthD / originalHeightD;

// Apply layout params (FrameLayout)
        FrameLayout.LayoutParams tvUserLeftDealerLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.tvUserLeftDealericon).getLayoutParams();
        tvUserLeftDealerLp.width = newWidthD;
        tvUserLeftDealerLp.height = newHeightD;

        // The left and bottom dealer icons offset with rightMargin, while top and right use
        // leftMargin, each at -20/19 of height.
        tvUserLeftDealerLp.rightMargin = newHeightD * (-20) / originalHeightD;
        tvUserLeftDealerLp.bottomMargin = newHeightD * 5 / originalHeightD;

// Original sizes for txt_eliminate
        int originalWidthE = 80, originalHeightE = 17;

// Calculate scaled sizes
        int newHeightE = getScaledSize(originalHeightE);
        int newWidthE = newHeightE * originalWidthE / originalHeightE;

// Apply layout params (FrameLayout)
        FrameLayout.LayoutParams txtEliminateLeftLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.txt_eliminateL).getLayoutParams();
        txtEliminateLeftLp.width = newWidthE;
        txtEliminateLeftLp.height = newHeightE;

// Apply top margin scaled proportionally
        txtEliminateLeftLp.topMargin = newHeightE * 5 / originalHeightE;

//-------right User-------//

// Original sizes for frmUserRightContainer
        int origWidthR = 67, origHeightR = 85;

// Calculate scaled sizes
        int newHeightR = getScaledSize(origHeightR);
        int newWidthR = newHeightR * origWidthR / origHeightR;

// Apply layout params (FrameLayout)
        FrameLayout.LayoutParams frmUserRightContainerLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.frmUserRightContainer).getLayoutParams();
        frmUserRightContainerLp.width = newWidthR;
        frmUserRightContainerLp.height = newHeightR;

// Apply margins scaled proportionally
        frmUserRightContainerLp.leftMargin = newHeightR * 270 / origHeightR;
        frmUserRightContainerLp.topMargin = newHeightR * 5 / origHeightR;

// Original sizes for ivUserRightPic
        int origWidthUR = 55, origHeightUR = 55;

// Calculate scaled sizes
        int newHeightUR = getScaledSize(origHeightUR);
        int newWidthUR = newHeightUR * origWidthUR / origHeightUR;

        FrameLayout.LayoutParams ivUserRightPicLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.ivUserRightPic).getLayoutParams();
        ivUserRightPicLp.width = newWidthUR;
        ivUserRightPicLp.height = newHeightUR;

        ivUserRightPicLp.bottomMargin = newHeightUR * 12 / origHeightUR;


// --- linNameR ---
        int origHeightLR = 25, origWidthLR = 59;
        int newHeightLR = getScaledSize(origHeightLR);
        int newWidthLR = newHeightLR * origWidthLR / origHeightLR;

        FrameLayout.LayoutParams linNameRLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.linNameR).getLayoutParams();
        linNameRLp.height = newHeightLR;
        linNameRLp.width = newWidthLR;
        linNameRLp.bottomMargin = newHeightLR * 8 / origHeightLR;

        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvUserRightName), 9);

// --- iv_userRight_coin ---
        int origWidthCoinR = 11, origHeightCoinR = 11;
        int newHeightCoinR = getScaledSize(origHeightCoinR);
        int newWidthCoinR = newHeightCoinR * origWidthCoinR / origHeightCoinR;

        LinearLayout.LayoutParams ivUserCoinRLp = (LinearLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.iv_userRight_coin).getLayoutParams();
        ivUserCoinRLp.width = newWidthCoinR;
        ivUserCoinRLp.height = newHeightCoinR;
        ivUserCoinRLp.rightMargin = newWidthCoinR * 2 / origWidthCoinR;
        ivUserCoinRLp.topMargin = newHeightCoinR * 1 / origHeightCoinR;

// --- tvUserRightCoinsValue ---
        findViewById(com.dorlario.twentynine.R.id.tvUserRightCoinsValue).setPadding(0, getScaledSize(1), 0, 0);
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvUserRightCoinsValue), 10);

// --- tv_RU_Points ---
        int origWidthRUp = 35, origHeightRUp = 35;
        int newHeightRUp = getScaledSize(origHeightRUp);
        int newWidthRUp = newHeightRUp * origWidthRUp / origHeightRUp;

        FrameLayout.LayoutParams tvUserPointsRUpLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.tv_RU_Points).getLayoutParams();
        tvUserPointsRUpLp.width = newWidthRUp;
        tvUserPointsRUpLp.height = newHeightRUp;
        // The right player's badge overhangs with leftMargin, while the other badges use
        // rightMargin.
        tvUserPointsRUpLp.leftMargin = newWidthRUp * (-25) / origWidthRUp;
        tvUserPointsRUpLp.topMargin = newHeightRUp * (-5) / origHeightRUp;

        findViewById(com.dorlario.twentynine.R.id.tv_RU_Points).setPadding(0, 0, 0, getScaledSize(10));
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tv_RU_Points), 11);

// --- tvUserRightDealericon ---
        int originalWidthDR = 17, originalHeightDR = 19;
        int newHeightDR = getScaledSize(originalHeightDR);
        int newWidthDR = newHeightDR * originalWidthDR / originalHeightDR;

        FrameLayout.LayoutParams tvUserRightDealerLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.tvUserRightDealericon).getLayoutParams();
        tvUserRightDealerLp.width = newWidthDR;
        tvUserRightDealerLp.height = newHeightDR;
        tvUserRightDealerLp.leftMargin = newHeightDR * (-20) / originalHeightDR;
        tvUserRightDealerLp.bottomMargin = newHeightDR * 5 / originalHeightDR;

// --- txt_eliminateR ---
        int originalWidthER = 80, originalHeightER = 17;
        int newHeightER = getScaledSize(originalHeightER);
        int newWidthER = newHeightER * originalWidthER / originalHeightER;

        FrameLayout.LayoutParams txtEliminateRightLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.txt_eliminateR).getLayoutParams();
        txtEliminateRightLp.width = newWidthER;
        txtEliminateRightLp.height = newHeightER;
        txtEliminateRightLp.topMargin = newHeightER * 5 / originalHeightER;

//-------Bottom User-------//
// --- frmUserBottomContainer ---
        int origWidthB = 67, origHeightB = 85;
        int newHeightB = getScaledSize(origHeightB);
        int newWidthB = newHeightB * origWidthB / origHeightB;

        FrameLayout.LayoutParams frmUserBottomContainerLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.frmUserBottomContainer).getLayoutParams();
        frmUserBottomContainerLp.width = newWidthB;
        frmUserBottomContainerLp.height = newHeightB;
        frmUserBottomContainerLp.leftMargin = newHeightB * 10 / origHeightB;
        frmUserBottomContainerLp.bottomMargin = newHeightB * 5 / origHeightB;

// --- ivUserBottomPic ---
        int origWidthUB = 55, origHeightUB = 55;
        int newHeightUB = getScaledSize(origHeightUB);
        int newWidthUB = newHeightUB * origWidthUB / origHeightUB;

        FrameLayout.LayoutParams ivUserBottomPicLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.ivUserBottomPic).getLayoutParams();
        ivUserBottomPicLp.width = newWidthUB;
        ivUserBottomPicLp.height = newHeightUB;
        ivUserBottomPicLp.bottomMargin = newHeightUB * 12 / origHeightUB;

        int origHeightBN = 25, origWidthBN = 59;
        int newHeightBN = getScaledSize(origHeightBN);
        int newWidthBN = newHeightBN * origWidthBN / origHeightBN;

        FrameLayout.LayoutParams linNameBLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.linNameB).getLayoutParams();
        linNameBLp.height = newHeightBN;
        linNameBLp.width = newWidthBN;
        linNameBLp.bottomMargin = newHeightBN * 8 / origHeightBN;

        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvUserBottomName), 9);

// --- iv_userBottom_coin ---
        int origWidthCoinB = 11, origHeightCoinB = 11;
        int newHeightCoinB = getScaledSize(origHeightCoinB);
        int newWidthCoinB = newHeightCoinB * origWidthCoinB / origHeightCoinB;

        LinearLayout.LayoutParams ivUserCoinBLp = (LinearLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.iv_userBottom_coin).getLayoutParams();
        ivUserCoinBLp.width = newWidthCoinB;
        ivUserCoinBLp.height = newHeightCoinB;
        ivUserCoinBLp.rightMargin = newWidthCoinB * 2 / origWidthCoinB;
        ivUserCoinBLp.topMargin = newHeightCoinB * 1 / origHeightCoinB;

// --- tvUserBottomCoinsValue ---
        findViewById(com.dorlario.twentynine.R.id.tvUserBottomCoinsValue).setPadding(0, getScaledSize(1), 0, 0);
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvUserBottomCoinsValue), 10);

// --- tv_BU_Points ---
        int origWidthBUp = 35, origHeightBUp = 35;
        int newHeightBUp = getScaledSize(origHeightBUp);
        int newWidthBUp = newHeightBUp * origWidthBUp / origHeightBUp;

        FrameLayout.LayoutParams tvUserPointsBUpLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.tv_BU_Points).getLayoutParams();
        tvUserPointsBUpLp.width = newWidthBUp;
        tvUserPointsBUpLp.height = newHeightBUp;
        tvUserPointsBUpLp.rightMargin = newWidthBUp * (-25) / origWidthBUp;
        tvUserPointsBUpLp.topMargin = newHeightBUp * (-5) / origHeightBUp;

        findViewById(com.dorlario.twentynine.R.id.tv_BU_Points).setPadding(0, 0, 0, getScaledSize(10));
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tv_BU_Points), 11);

// --- tvUserBottomDealericon ---
        int originalWidthDB = 17, originalHeightDB = 19;
        int newHeightDB = getScaledSize(originalHeightDB);
        int newWidthDB = newHeightDB * originalWidthDB / originalHeightDB;

        FrameLayout.LayoutParams tvUserBottomDealerLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.tvUserBottomDealericon).getLayoutParams();
        tvUserBottomDealerLp.width = newWidthDB;
        tvUserBottomDealerLp.height = newHeightDB;
        tvUserBottomDealerLp.rightMargin = newHeightDB * (-20) / originalHeightDB;
        tvUserBottomDealerLp.bottomMargin = newHeightDB * 5 / originalHeightDB;

// --- frmJackPotCoinValue ---
        int origWidthJackPot = 105, origHeightJackPot = 47;
        int newHeightJackPot = getScaledSize(origHeightJackPot);
        int newWidthJackPot = newHeightJackPot * origWidthJackPot / origHeightJackPot;

        FrameLayout.LayoutParams frmJackPotCoinValueLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.frmJackPotCoinValue).getLayoutParams();
        frmJackPotCoinValueLp.height = newHeightJackPot;
        frmJackPotCoinValueLp.width = newWidthJackPot;
        frmJackPotCoinValueLp.topMargin = newHeightJackPot * 2 / origHeightJackPot;
        frmJackPotCoinValueLp.rightMargin = newHeightJackPot * 15 / origHeightJackPot;

// --- tvJackPotCoinValue ---
        int origWidthJ = 45, origHeightJ = 20;
        int newHeightJ = getScaledSize(origHeightJ);
        int newWidthJ = newHeightJ * origWidthJ / origHeightJ;

        FrameLayout.LayoutParams tvJackPotLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.tvJackPotCoinValue).getLayoutParams();
        tvJackPotLp.height = newHeightJ;
        tvJackPotLp.width = newWidthJ;
        tvJackPotLp.topMargin = newHeightJ * 9 / origHeightJ;
        tvJackPotLp.leftMargin = newHeightJ * 10 / origHeightJ;

        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvJackPotCoinValue), 12);

// --- frmBet ---
        int origHeightBet = 41, origWidthBet = 157;
        int newHeightBet = getScaledSize(origHeightBet);
        int newWidthBet = newHeightBet * origWidthBet / origHeightBet;

        FrameLayout.LayoutParams frmBetLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.frmBet).getLayoutParams();
        frmBetLp.height = newHeightBet;
        frmBetLp.width = newWidthBet;
        frmBetLp.rightMargin = newHeightBet * 140 / origHeightBet;
        frmBetLp.bottomMargin = newHeightBet * 151 / origHeightBet;
        // The bottom padding stays 0. Only left, top and right are scaled.
        findViewById(com.dorlario.twentynine.R.id.frmBet).setPadding(getScaledSize(10), getScaledSize(6), getScaledSize(10), 0);
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvBetText), 12);
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvBet), 12);
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvTotalBetValText), 12);
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvTotalBetVal), 12);


// --- llUserTeamScore ---
        int origHeightTS = 41, origWidthTS = 157;
        int newHeightTS = getScaledSize(origHeightTS);
        int newWidthTS = newHeightTS * origWidthTS / origHeightTS;

        FrameLayout.LayoutParams llUserTeamScoreLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.llUserTeamScore).getLayoutParams();
        llUserTeamScoreLp.height = newHeightTS;
        llUserTeamScoreLp.width = newWidthTS;
        // This mirrors frmBet's size and 151/41 bottom margin, with leftMargin in place of
        // rightMargin. Keep both in step.
        llUserTeamScoreLp.leftMargin = newHeightTS * 140 / origHeightTS;
        llUserTeamScoreLp.bottomMargin = newHeightTS * 151 / origHeightTS;
        findViewById(com.dorlario.twentynine.R.id.llUserTeamScore).setPadding(getScaledSize(10), getScaledSize(6), getScaledSize(10), 0);
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvUserTeamPointsText), 12);
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvUserTeamPointsValue), 12);
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvOpponentsTeamPointsText), 12);
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvOpponentsTeamPointsValue), 12);

// --- tvBidValue ---
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvBidValue), 12);

// --- tvHighestBidCenterValue ---
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvHighestBidCenterValue), 12);

        ((AutofitTextView) findViewById(com.dorlario.twentynine.R.id.tvHighestBidCenterValue)).getAutofitHelper().p(0, getScaledSize(12));
        ((AutofitTextView) findViewById(com.dorlario.twentynine.R.id.tvHighestBidCenterValue)).getAutofitHelper().q(0, getScaledSize(8));

// --- frmYourScore ---
        int origHeightYS = 92, origWidthYS = 82;
        int newHeightYS = getScaledSize(origHeightYS);
        int newWidthYS = newHeightYS * origWidthYS / origHeightYS;

        FrameLayout.LayoutParams frmYourScoreLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.frmYourScore).getLayoutParams();
        frmYourScoreLp.height = newHeightYS;
        frmYourScoreLp.width = newWidthYS;
        frmYourScoreLp.topMargin = newHeightYS * 50 / origHeightYS;
        frmYourScoreLp.leftMargin = newHeightYS * 10 / origHeightYS;
        findViewById(com.dorlario.twentynine.R.id.frmYourScore).setPadding(0, getScaledSize(3), 0, 0);
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvTopUserPointCard), 12);

// --- frmpointcardUserlayout ---
        int origHeightPCU = 60;
        // Only the height is set here; the width stays as given in the layout XML.
        int newHeightPCU = getScaledSize(origHeightPCU);

        LinearLayout.LayoutParams pointcardUserLayoutLp = (LinearLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.frmpointcardUserlayout).getLayoutParams();
        pointcardUserLayoutLp.height = newHeightPCU;
        // The literal 60 must match origHeightPCU. For example, 120 gives a top margin of 6 and a
        // bottom margin of 12.
        pointcardUserLayoutLp.topMargin = newHeightPCU * 3 / 60;
        pointcardUserLayoutLp.bottomMargin = newHeightPCU * 6 / 60;

// --- UserPointCard ---
        int origHeightUPC = 40;
        int newHeightUPC = getScaledSize(origHeightUPC);
        // The point card is 3:4. For example, a height of 80 gives a width of 60.
        int newWidthUPC = newHeightUPC * 30 / origHeightUPC;

        FrameLayout.LayoutParams userPointCardLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.UserPointCard).getLayoutParams();
        userPointCardLp.height = newHeightUPC;
        userPointCardLp.width = newWidthUPC;

// --- UserPointCardCover ---
        int newHeightUPCC = getScaledSize(40);
        int newWidthUPCC = newHeightUPCC * 30 / 40;

        FrameLayout.LayoutParams userPointCardCoverLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.UserPointCardCover).getLayoutParams();
        userPointCardCoverLp.height = newHeightUPCC;
        userPointCardCoverLp.width = newWidthUPCC;

// --- txtInfo ---
        int origHeightInfo = 50;
        int newHeightInfo = getScaledSize(origHeightInfo);
        // The width is 11/50 of the height. For example, 100 gives 22.
        int newWidthInfo = newHeightInfo * 11 / origHeightInfo;

        FrameLayout.LayoutParams txtInfoLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.txtInfo).getLayoutParams();
        txtInfoLp.height = newHeightInfo;
        txtInfoLp.width = newWidthInfo;
        txtInfoLp.rightMargin = newHeightInfo * (-5) / origHeightInfo;

        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.txtInfo), 9);
        // The right and bottom padding are scaled; left and top are forced to 0.
        findViewById(com.dorlario.twentynine.R.id.txtInfo).setPadding(0, 0, getScaledSize(2), getScaledSize(3));

// --- frmoppoScore ---
        int origHeightOS = 92, origWidthOS = 82;
        int newHeightOS = getScaledSize(origHeightOS);
        int newWidthOS = newHeightOS * origWidthOS / origHeightOS;

        FrameLayout.LayoutParams frmoppoScoreLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.frmoppoScore).getLayoutParams();
        frmoppoScoreLp.height = newHeightOS;
        frmoppoScoreLp.width = newWidthOS;
        frmoppoScoreLp.topMargin = newHeightOS * 50 / origHeightOS;
        frmoppoScoreLp.rightMargin = newHeightOS * 10 / origHeightOS;
        findViewById(com.dorlario.twentynine.R.id.frmoppoScore).setPadding(0, getScaledSize(3), 0, 0);
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvTopOpponentPointCard), 12);

// --- frmpointcardOpponentlayout ---
        int origHeightPCO = 60;
        int newHeightPCO = getScaledSize(origHeightPCO);

        LinearLayout.LayoutParams pointcardOpponentLayoutLp = (LinearLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.frmpointcardOpponentlayout).getLayoutParams();
        pointcardOpponentLayoutLp.height = newHeightPCO;
        // The literal 60 must match origHeightPCO.
        pointcardOpponentLayoutLp.topMargin = newHeightPCO * 3 / 60;
        pointcardOpponentLayoutLp.bottomMargin = newHeightPCO * 6 / 60;

// --- OpponentPointCard ---
        int origHeightOPC = 40;
        int newHeightOPC = getScaledSize(origHeightOPC);
        int newWidthOPC = newHeightOPC * 30 / origHeightOPC;

        FrameLayout.LayoutParams opponentPointCardLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.OpponentPointCard).getLayoutParams();
        opponentPointCardLp.height = newHeightOPC;
        opponentPointCardLp.width = newWidthOPC;

// --- OpponentPointCardCover ---
        int newHeightOPCC = getScaledSize(40);
        int newWidthOPCC = newHeightOPCC * 30 / 40;

        FrameLayout.LayoutParams opponentPointCardCoverLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.OpponentPointCardCover).getLayoutParams();
        opponentPointCardCoverLp.height = newHeightOPCC;
        opponentPointCardCoverLp.width = newWidthOPCC;

// --- txtInfo1 ---
        int origHeightInfo1 = 50;
        int newHeightInfo1 = getScaledSize(origHeightInfo1);
        int newWidthInfo1 = newHeightInfo1 * 11 / origHeightInfo1;

        FrameLayout.LayoutParams txtInfo1Lp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.txtInfo1).getLayoutParams();
        txtInfo1Lp.height = newHeightInfo1;
        txtInfo1Lp.width = newWidthInfo1;
        txtInfo1Lp.leftMargin = newHeightInfo1 * (-6) / origHeightInfo1;

        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.txtInfo1), 9);

// Padding (left, top, right, bottom)
        findViewById(com.dorlario.twentynine.R.id.txtInfo1).setPadding(getScaledSize(2), 0, 0, getScaledSize(3));


// --- btn_Menu ---
        int origHeightMenu = 44;
        int newHeightMenu = getScaledSize(origHeightMenu);
        int newWidthMenu = newHeightMenu * 41 / origHeightMenu;

        LinearLayout.LayoutParams btnMenuLp = (LinearLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.btn_Menu).getLayoutParams();
        btnMenuLp.height = newHeightMenu;
        btnMenuLp.width = newWidthMenu;
        btnMenuLp.leftMargin = newHeightMenu * 5 / origHeightMenu;

// --- iv_magicBox_bg ---
        int origHeightMagic = 49;
        int newHeightMagic = getScaledSize(origHeightMagic);
        int newWidthMagic = newHeightMagic * 64 / origHeightMagic;

        LinearLayout.LayoutParams ivMagicBoxLp = (LinearLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.iv_magicBox_bg).getLayoutParams();
        ivMagicBoxLp.height = newHeightMagic;
        ivMagicBoxLp.width = newWidthMagic;

// --- btnUndo ---
        int origSizeUndo = 47;
        int newSizeUndo = getScaledSize(origSizeUndo);
        // The bottom margin is 61/47 of the button's own scaled size. For example, 94 gives 122.
        int newBottomMarginUndo = newSizeUndo * 61 / origSizeUndo;

        FrameLayout.LayoutParams btnUndoLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.btnUndo).getLayoutParams();
        btnUndoLp.width = newSizeUndo;
        btnUndoLp.height = newSizeUndo;
        btnUndoLp.bottomMargin = newBottomMarginUndo;

// --- btnUndoBase ---
        int origHeightUndoBase = 23;
        int newHeightUndoBase = getScaledSize(origHeightUndoBase);
        int newWidthUndoBase = newHeightUndoBase * 43 / origHeightUndoBase;
        // The bottom margin is 47/23 of the base's height. For example, 46 gives 94.
        int newBottomMarginUndoBase = newHeightUndoBase * 47 / origHeightUndoBase;

        FrameLayout.LayoutParams btnUndoBaseLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.btnUndoBase).getLayoutParams();
        btnUndoBaseLp.height = newHeightUndoBase;
        btnUndoBaseLp.width = newWidthUndoBase;
        btnUndoBaseLp.bottomMargin = newBottomMarginUndoBase;

// --- btncardsHistory ---
        int origSizeCards = 47;
        // Only the size is set, so any XML margins remain.
        int newSizeCards = getScaledSize(origSizeCards);

        FrameLayout.LayoutParams btncardsHistoryLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.btncardsHistory).getLayoutParams();
        btncardsHistoryLp.width = newSizeCards;
        btncardsHistoryLp.height = newSizeCards;

// --- btnHistory ---
        int origSizeHistory = 47;
        int newSizeHistory = getScaledSize(origSizeHistory);
        int newRightMargin = newSizeHistory * 50 / origSizeHistory;

        FrameLayout.LayoutParams btnHistoryLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.btnHistory).getLayoutParams();
        btnHistoryLp.width = newSizeHistory;
        btnHistoryLp.height = newSizeHistory;
        btnHistoryLp.rightMargin = newRightMargin;


        // 1. Left bid text
        int bidTextLeftBaseHeight = 37;
        int bidTextLeftHeight = getScaledSize(bidTextLeftBaseHeight);
        int bidTextLeftWidth = bidTextLeftHeight * 85 / bidTextLeftBaseHeight;
        FrameLayout.LayoutParams lpLeft = (FrameLayout.LayoutParams) bidTextLeft.getLayoutParams();

        lpLeft.height = bidTextLeftHeight;
        lpLeft.width = bidTextLeftWidth;
        // The right margin is 200/37 of the height. The right bid text mirrors it with leftMargin
        // at the same ratio.
        lpLeft.rightMargin = bidTextLeftHeight * 200 / bidTextLeftBaseHeight;
        lpLeft.topMargin = bidTextLeftHeight * 5 / bidTextLeftBaseHeight;


        // 2. Right bid text (same size as left, mirrored margin)
        int bidTextRightBaseHeight = 37;
        int bidTextRightHeight = getScaledSize(bidTextRightBaseHeight);
        int bidTextRightWidth = bidTextRightHeight * 85 / bidTextRightBaseHeight;
        FrameLayout.LayoutParams lpRight = (FrameLayout.LayoutParams) bidTextRight.getLayoutParams();
        lpRight.height = bidTextRightHeight;
        lpRight.width = bidTextRightWidth;
        lpRight.leftMargin = bidTextRightHeight * 200 / bidTextRightBaseHeight;
        lpRight.topMargin = bidTextRightHeight * 5 / bidTextRightBaseHeight;

        int ph= 44;
        int pb= getScaledSize(ph);
        // The partner label is 70:44. For example, 88 tall gives 140 wide.
        int lw= pb * 70/ph;
        FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) partnerLabel.getLayoutParams();
        lp3.height = pb;
        lp3.width = lw;
        lp3.bottomMargin = pb * 80/ph;
        lp3.leftMargin = pb * 10/ph;


        int bidTextBottomBaseHeight = 37;
        int bidTextbottomHeight = getScaledSize(bidTextBottomBaseHeight);
        int bidTextbottomWidth = bidTextbottomHeight * 85 / bidTextBottomBaseHeight;
        FrameLayout.LayoutParams lp4 = (FrameLayout.LayoutParams) bidTextBottom.getLayoutParams();
        lp4.height = bidTextbottomHeight;
        lp4.width = bidTextbottomWidth;
        lp4.leftMargin = bidTextbottomHeight * 70 / bidTextBottomBaseHeight;
        lp4.bottomMargin = bidTextbottomHeight * 30 / bidTextBottomBaseHeight;

        // Container
        int baseW = 450, baseH = 256;
        int newH = getScaledSize(baseH);
        // The container is 450:256. For example, 512 tall gives 900 wide.
        int newW = newH * baseW / baseH; // Maintain aspect ratio
        FrameLayout.LayoutParams lp5 = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.frmBidContainer)
                .getLayoutParams();
        lp5.height = newH;
        lp5.width = newW;

        // Title
        int baseTopM = 20;
        // The title margins scale from a base of 20 rather than the title's size. For example,
        // newTopM 40 gives a top margin of 24 and a left margin of 70. The title's own width and
        // height stay as in the XML.
        int newTopM = getScaledSize(baseTopM);
        FrameLayout.LayoutParams lp6 = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.imgBidBoxTitle)
                .getLayoutParams();
        lp6.topMargin = newTopM * 12/baseTopM;
        lp6.leftMargin = newTopM * 35/baseTopM;
        setScaledTitleTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.imgBidBoxTitle), 22);

        // Bid Row
        int bidBaseHeight = 165;
        int bidRowHeight = getScaledSize(bidBaseHeight);
        // The literal 165 must equal bidBaseHeight, or the row stops being 310:165.
        int bidRowWidth = bidRowHeight * 310 / 165;

        FrameLayout.LayoutParams bidRowLp= (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.llBidRow)
                .getLayoutParams();
        bidRowLp.height = bidRowHeight;
        bidRowLp.width = bidRowWidth;
        bidRowLp.leftMargin = bidRowHeight * 15 / bidBaseHeight;
        bidRowLp.topMargin = bidRowHeight * 8 / bidBaseHeight;
        findViewById(com.dorlario.twentynine.R.id.llBidRow).setPadding(getScaledSize(7), getScaledSize(7), getScaledSize(7), getScaledSize(7));

        // Bid Buttons (all but the last)
        int btnBase = 41;
        int btnHeight = getScaledSize(btnBase);
        // The literal 41 must equal btnBase. For example, btnHeight 82 gives a width of 100 and a
        // margin of 18.
        int btnWidth = btnHeight * 50 / 41;
        int btnMargin = btnHeight * 9/ btnBase;

        // The loop stops one short of the end. bidButtons[13] is sized separately below, so all 14
        // entries must be non-null and children of a LinearLayout before this runs.
        for (int i = 0; i < bidButtons.length - 1; i++) {
            LinearLayout.LayoutParams btnLp = (LinearLayout.LayoutParams) bidButtons[i].getLayoutParams();
            btnLp.width = btnWidth;
            btnLp.height = btnHeight;
            btnLp.rightMargin = btnMargin;
            setScaledTextSize(bidButtons[i], 20);
        }

        // Last Button (wider, no right margin)
        LinearLayout.LayoutParams lastBtnLp = (LinearLayout.LayoutParams) bidButtons[bidButtons.length - 1].getLayoutParams();
        // The last button is 108/41 of the row height. For example, btnHeight 82 gives 216 wide,
        // against 100 for the others. No rightMargin is written, so it keeps whatever its XML
        // gives.
        lastBtnLp.width = btnHeight * 108/ 41;
        lastBtnLp.height = btnHeight;
        setScaledTextSize(bidButtons[bidButtons.length - 1], 20);


        // === Round Timer ===
        int baseTimerTextDp = 25;
        int timerTextPx = getScaledSize(baseTimerTextDp);
        FrameLayout.LayoutParams timerLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.tvRoundTimer).getLayoutParams();
        // The view height is the scaled 25, while the text size is set separately below. The top
        // margin is 65/25 of that height; for example, 50 gives 130.
        timerLp.topMargin = timerTextPx * 65/ baseTimerTextDp;
        timerLp.height = timerTextPx;
        setScaledTextSize((TextView) findViewById(com.dorlario.twentynine.R.id.tvRoundTimer), 14);


        // === Trump Image ===
        int trumpBase = 35; // use height as base
        int trumpH = getScaledSize(trumpBase);
        // The trump icon is 30:35. Both margins scale off its height; for example, 70 gives a
        // bottom margin of 160 and a left margin of 380.
        int trumpW = trumpH * 30 / 35;
        int bottomM = trumpH * 80 / 35;
        int leftM = trumpH * 190 / 35;

        FrameLayout.LayoutParams trumpImageLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.trump_image).getLayoutParams();
        trumpImageLp.height = trumpH;
        trumpImageLp.width = trumpW;
        trumpImageLp.bottomMargin = bottomM;
        trumpImageLp.leftMargin = leftM;

        // Center trump (Trump_middle)
        int trumpCardBaseDp = 55; // height base (original)
        int trumpCardH = getScaledSize(trumpCardBaseDp);
        // Trump_middle is wider than it is tall (60:55), unlike the cards above.
        int trumpCardW = trumpCardH * 60 / 55;
        int trumpCardBottom = trumpCardH * 20 / 55; // bottom margin scaled

        FrameLayout.LayoutParams trumpCardLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.Trump_middle).getLayoutParams();
        trumpCardLp.height = trumpCardH;
        trumpCardLp.width = trumpCardW;
        trumpCardLp.bottomMargin = trumpCardBottom;

        // === Glow Effects ===
        // ivGlowL - height & width 140 -> scaled; the other glows share its params
        int glowBaseDp = 140;
        int glowSize = getScaledSize(glowBaseDp);
        // For example, a glow size of 280 gives 280 × 9 / 140 = 18.
        int glowBottomMargin = glowSize * 9 / 140;

        FrameLayout.LayoutParams glowLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.ivGlowL).getLayoutParams();
        glowLp.height = glowSize;
        glowLp.width = glowSize;
        glowLp.bottomMargin = glowBottomMargin;
        // ivGlowR, ivGlowB and ivGlowT are handed the same params object as ivGlowL, so their XML
        // size, margins and gravity are replaced by ivGlowL's. Any later edit to glowLp moves all
        // four glows at once.
        findViewById(com.dorlario.twentynine.R.id.ivGlowR).setLayoutParams(glowLp);
        findViewById(com.dorlario.twentynine.R.id.ivGlowB).setLayoutParams(glowLp);
        findViewById(com.dorlario.twentynine.R.id.ivGlowT).setLayoutParams(glowLp);

        // === Ring Sides ===
        // ivRingL - height & width 81 -> scaled; the other rings share its params
        int ringBaseDp = 81;
        int ringSize = getScaledSize(ringBaseDp);
        // For example, a ring size of 162 gives a bottom margin of 20.
        int ringBottomMargin = ringSize * 10 / 81;

        FrameLayout.LayoutParams ringLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.ivRingL).getLayoutParams();
        ringLp.height = ringSize;
        ringLp.width = ringSize;
        ringLp.bottomMargin = ringBottomMargin;
        // The four side rings share ringLp in the same way. An edit meant for one side changes
        // every ring.
        findViewById(com.dorlario.twentynine.R.id.ivRingR).setLayoutParams(ringLp);
        findViewById(com.dorlario.twentynine.R.id.ivRingB).setLayoutParams(ringLp);
        findViewById(com.dorlario.twentynine.R.id.ivRingT).setLayoutParams(ringLp);

        // === Dynamic Turn Rings ===
        // ivRingTurnL - height & width 92 -> scaled; the other turn rings share its params
        int turnRingBaseDp = 92;
        int turnRingSize = getScaledSize(turnRingBaseDp);
        int turnRingBottomMargin = turnRingSize * 10 / 92;

        FrameLayout.LayoutParams turnRingLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.ivRingTurnL).getLayoutParams();
        turnRingLp.height = turnRingSize;
        turnRingLp.width = turnRingSize;
        turnRingLp.bottomMargin = turnRingBottomMargin;
        // The four turn rings share turnRingLp. Resizing one turn ring later resizes all of them.
        findViewById(com.dorlario.twentynine.R.id.ivRingTurnR).setLayoutParams(turnRingLp);
        findViewById(com.dorlario.twentynine.R.id.ivRingTurnT).setLayoutParams(turnRingLp);
        findViewById(com.dorlario.twentynine.R.id.ivRingTurnB).setLayoutParams(turnRingLp);

        // === Player Winner Text ===
        // txtwinnerL - height 40, width 80 -> scaled (maintain 2:1 ratio)
        int winnerBaseHeight = 40;
        int winnerHeight = getScaledSize(winnerBaseHeight);
        // Width is twice the height. For example, 80 gives 160.
        int winnerWidth = winnerHeight * 80 / 40;

        FrameLayout.LayoutParams txtWinnerLeftLp = (FrameLayout.LayoutParams) findViewById(com.dorlario.twentynine.R.id.txtwinnerL).getLayoutParams();
        txtWinnerLeftLp.height = winnerHeight;
        txtWinnerLeftLp.width = winnerWidth;

        // The other winner texts share the left one's params
        findViewById(com.dorlario.twentynine.R.id.txtwinnerR).setLayoutParams(txtWinnerLeftLp);
        findViewById(com.dorlario.twentynine.R.id.txtwinnerT).setLayoutParams(txtWinnerLeftLp);
        findViewById(com.dorlario.twentynine.R.id.txtwinnerB).setLayoutParams(txtWinnerLeftLp);


    }

}
