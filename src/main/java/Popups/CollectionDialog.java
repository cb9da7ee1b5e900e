/*
 * Shows a reward or level-up popup with coin and diamond amounts and claim buttons, sized to the
 * current screen height and revealed by a staged animation. The constructor picks one of two
 * layouts by popupType, fills the amount labels, starts the reveal and shows the dialog at once.
 * Callers then attach claim handlers through the two fluent setters, which return the same dialog
 * for chaining. The plain claim plays an exit animation and dismisses after it ends. The double
 * claim waits for a rewarded ad. A shared claimStarted flag makes the buttons ignore taps once a
 * plain claim has begun.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.twentynine.R;

import utility.GameUtils;
import utility.GamePreferences;
import utility.MyTitleText;
import utility.SoundManager;

/**
 * Popup that cannot be cancelled with back or an outside tap, so it closes only through a claim
 * handler.
 */
public class CollectionDialog extends Dialog {
    private final Activity activity;
    /**
     * Raw amounts, formatted once into the labels by updateAmountLabels.
     */
    long coinAmount;
    long diamAmount;
    boolean pending;
    /**
     * Value 1 selects the small reward layout and any other value the level-up layout. Value 2
     * also shows the 2x button and keeps the diamond row hidden during the reveal.
     */
    int popupType;
    /**
     * Set by the first tap on the plain claim button. From then on, both click handlers return
     * early.
     */
    private boolean claimStarted;

    /**
     * Callback run after a claim, whether or not the dialog could still be dismissed.
     */
    public interface ClaimListener {
        void onClaimed();
    }

    /**
     * Layout sizing runs before show(), so the first frame already has the scaled sizes. The
     * dialog is shown here only if the activity is not finishing.
     */
    public CollectionDialog(Activity activity, long coinAmount, long diamAmount, int popupType) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_collection);
        setCancelable(false);
        // Fade animation for the window itself, separate from the view animations started later.
        getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;

        this.activity = activity;
        this.coinAmount = coinAmount;
        this.diamAmount = diamAmount;
        this.pending = pending;
        this.popupType = popupType;

        // For example, popupType 1 gives the small layout, while 0, 2 or 3 all take the level-up
        // layout.
        if (popupType == 1) {
            layoutSmallPopup();
        } else {
            layoutLevelUpPopup();
        }

        updateAmountLabels();
        // Starts before show(). The animation stays attached to the panel view and runs once the
        // view is drawn.
        playRevealAnimation();

        if (!activity.isFinishing() && !isShowing()) {
            // Show without focus so the system UI visibility of the activity is kept
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            // Copies the activity's system UI flags, such as hidden bars or immersive mode, so
            // opening the dialog does not bring the bars back.
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            View decorView = getWindow().getDecorView();
            // When the fullscreen bit drops (bars brought back), the activity's
            // flags are applied again to restore full screen.
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            });
            // Once the flags are copied, the window becomes focusable again so the dialog can take
            // input normally.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Reverses the reveal. The value frames slide off to the sides, the title image moves up and
     * both buttons move down. The main panel fades from 400 ms to 900 ms, which is the same 900 ms
     * delay setClaimListener waits before dismissing.
     */
    private void playExitAnimation() {
        ((TextView) findViewById(R.id.txtlv)).setText("");
        ((TextView) findViewById(R.id.txtlv2)).setText("");
        ((TextView) findViewById(R.id.txtlv3)).setText("");
        SoundManager.getInstance(activity).playSound(SoundManager.levelUpSound);

        Animation leftSlideOut = AnimationUtils.loadAnimation(activity, R.anim.intoleft);
        findViewById(R.id.frmCoinValue).startAnimation(leftSlideOut);
        // The offset is set on the animation object after it has already been started on the view.
        leftSlideOut.setStartOffset(100);

        Animation rightSlideOut = AnimationUtils.loadAnimation(activity, R.anim.intoright);
        findViewById(R.id.frmDiamValue).startAnimation(rightSlideOut);
        rightSlideOut.setStartOffset(100);

        Animation collectionOut = AnimationUtils.loadAnimation(activity, R.anim.intoup);
        findViewById(R.id.ivCollection).startAnimation(collectionOut);

        Animation claimSlideOut = AnimationUtils.loadAnimation(activity, R.anim.intobottom);
        findViewById(R.id.btnClaim).startAnimation(claimSlideOut);

        Animation claim2xSlideOut = AnimationUtils.loadAnimation(activity, R.anim.intobottom);
        findViewById(R.id.btnCliam2x).startAnimation(claim2xSlideOut);

        Animation fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fadeout);
        fadeOut.setDuration(500);
        fadeOut.setStartOffset(400);
        // The 400 ms offset plus the 500 ms duration means the panel is fully faded at 900 ms.
        findViewById(R.id.linMain).startAnimation(fadeOut);
        fadeOut.start();

        // Runs at 400 ms, as the panel fade begins. The slid-out views stay invisible instead of
        // snapping back when their animations finish.
        new Handler().postDelayed(() -> {
            findViewById(R.id.frmCoinValue).setVisibility(View.INVISIBLE);
            findViewById(R.id.frmDiamValue).setVisibility(View.INVISIBLE);
            findViewById(R.id.ivCollection).setVisibility(View.INVISIBLE);
            findViewById(R.id.btnClaim).setVisibility(View.INVISIBLE);
            findViewById(R.id.btnCliam2x).setVisibility(View.INVISIBLE);
        }, 400);
    }

    /**
     * Chains the entrance in stages. The panel scales up first, and when that ends, the value
     * frames slide in and the title image drops after 150 ms. At 400 ms the buttons rise and the
     * rank text is filled in.
     */
    private void playRevealAnimation() {
        Animation scaleUp = AnimationUtils.loadAnimation(activity, R.anim.scale_up);
        findViewById(R.id.linMain).startAnimation(scaleUp);
        scaleUp.start();

        scaleUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                new Handler().postDelayed(() -> SoundManager.getInstance(activity).playSound(SoundManager.levelUpSound), 100);
                // The panel is made fully opaque as scaling begins.
                findViewById(R.id.linMain).setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.ivBg).setAlpha(1.0f);
                Animation slideOutLeft = AnimationUtils.loadAnimation(activity, R.anim.outleft);
                findViewById(R.id.frmCoinValue).startAnimation(slideOutLeft);
                // The coin frame is always made visible. The diamond frame below is made visible
                // only under a condition.
                findViewById(R.id.frmCoinValue).setVisibility(View.VISIBLE);

                Animation slideOutRight = AnimationUtils.loadAnimation(activity, R.anim.outrigth);
                findViewById(R.id.frmDiamValue).startAnimation(slideOutRight);

                SoundManager.getInstance(activity).playSound(SoundManager.levelUpSound);
                // For example, popupType 1 with diamAmount 5 shows diamonds, while popupType 2, or
                // diamAmount 0, leaves the frame as the layout set it.
                if (popupType != 2 && diamAmount > 0) {
                    findViewById(R.id.frmDiamValue).setVisibility(View.VISIBLE);
                }

                Animation collectionDown = AnimationUtils.loadAnimation(activity, R.anim.outdown);
                collectionDown.setStartOffset(150);
                collectionDown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        SoundManager.getInstance(activity).playSound(SoundManager.levelUpSound);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // Made visible right before its 150 ms-offset drop, so it does not appear early in
                // its final place.
                findViewById(R.id.ivCollection).setVisibility(View.VISIBLE);
                findViewById(R.id.ivCollection).startAnimation(collectionDown);

                // Runs 400 ms after the scale-up ends. It raises the claim button, raises the 2x
                // button only for popupType 2, and writes the rank text. The level from
                // GamePreferences is cast to int, so any fraction is dropped. In the small layout
                // these text views are GONE and do not show.
                new Handler().postDelayed(() -> {
                    Animation claimUp = AnimationUtils.loadAnimation(activity, R.anim.outbottom);
                    claimUp.setStartOffset(150);
                    findViewById(R.id.btnClaim).setVisibility(View.VISIBLE);
                    claimUp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            SoundManager.getInstance(activity).playSound(SoundManager.levelUpSound);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    findViewById(R.id.btnClaim).startAnimation(claimUp);
                    SoundManager.getInstance(activity).playSound(SoundManager.levelUpSound);

                    if (popupType == 2) {
                        Animation claim2xUp = AnimationUtils.loadAnimation(activity, R.anim.outbottom);
                        // A 200 ms offset, against 150 ms for the plain button, so the 2x button
                        // rises just after it.
                        claim2xUp.setStartOffset(200);
                        findViewById(R.id.btnCliam2x).setVisibility(View.VISIBLE);
                        findViewById(R.id.btnCliam2x).startAnimation(claim2xUp);
                    }

                    ((TextView) findViewById(R.id.txtlv)).setText("Your Rank raised To");
                    ((TextView) findViewById(R.id.txtlv2)).setText(" " + (int) GamePreferences.getLevel());
                    ((TextView) findViewById(R.id.txtlv3)).setText(" !!");
                }, 400);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Formats both amounts with GameUtils.formatAmount. The diamond label is filled even when its
     * frame stays hidden.
     */
    private void updateAmountLabels() {
        ((TextView) findViewById(R.id.tvCoinValue)).setText(GameUtils.formatAmount(coinAmount, false));
        ((TextView) findViewById(R.id.tvDiamValue)).setText(GameUtils.formatAmount(diamAmount, false));
    }

    /**
     * Sizes views for popupType 1. Each size is a design-unit value passed through scale, with
     * widths derived from heights to keep the image ratios. For example, if scale(71) returns 106,
     * the title image is 106 px high and 106*221/71 = 329 px wide, since integer division rounds
     * down.
     */
    private void layoutSmallPopup() {
        int ivCollectionWidth = scale(71);
        FrameLayout.LayoutParams ivCollectionParams = (FrameLayout.LayoutParams) findViewById(R.id.ivCollection).getLayoutParams();
        ivCollectionParams.height = ivCollectionWidth;
        ivCollectionParams.width = ivCollectionWidth * 221 / 71;
        ivCollectionParams.bottomMargin = ivCollectionWidth * 90 / 71;

        int linMainWidth = scale(149);
        FrameLayout.LayoutParams linMainParams = (FrameLayout.LayoutParams) findViewById(R.id.linMain).getLayoutParams();
        linMainParams.height = linMainWidth;
        linMainParams.width = linMainWidth * 643 / 149;

        LinearLayout.LayoutParams frmCoinParams = (LinearLayout.LayoutParams) findViewById(R.id.frmCoinValue).getLayoutParams();
        frmCoinParams.topMargin = scale(12);
        frmCoinParams.rightMargin = scale(12);

        // Square coin stack. The level-up layout uses a non-square one instead.
        int ivSrackCoinWidth = scale(90);
        LinearLayout.LayoutParams ivSrackCoinParams = (LinearLayout.LayoutParams) findViewById(R.id.ivSrackCoin).getLayoutParams();
        ivSrackCoinParams.width = ivSrackCoinWidth;
        ivSrackCoinParams.height = ivSrackCoinWidth;

        int ivCoinWidth = scale(25);
        LinearLayout.LayoutParams ivCoinParams = (LinearLayout.LayoutParams) findViewById(R.id.ivCoin).getLayoutParams();
        ivCoinParams.width = ivCoinWidth;
        ivCoinParams.height = ivCoinWidth;
        // Effectively a 1-design-unit top margin, expressed as a fraction of the 25-unit icon.
        ivCoinParams.topMargin = ivCoinWidth * 1 / 25;

        styleText((TextView) findViewById(R.id.tvCoinValue), 20);

        LinearLayout.LayoutParams frmDiamParams = (LinearLayout.LayoutParams) findViewById(R.id.frmDiamValue).getLayoutParams();
        frmDiamParams.topMargin = scale(12);
        frmDiamParams.rightMargin = scale(12);

        int ivStackDiamWidth = scale(90);
        LinearLayout.LayoutParams ivStackDiamParams = (LinearLayout.LayoutParams) findViewById(R.id.ivStackDiam).getLayoutParams();
        ivStackDiamParams.width = ivStackDiamWidth;
        ivStackDiamParams.height = ivStackDiamWidth;

        int ivDiamWidth = scale(25);
        LinearLayout.LayoutParams ivDiamParams = (LinearLayout.LayoutParams) findViewById(R.id.ivDiam).getLayoutParams();
        ivDiamParams.width = ivDiamWidth;
        ivDiamParams.height = ivDiamWidth;
        ivDiamParams.topMargin = ivDiamWidth * 1 / 25;

        styleText((TextView) findViewById(R.id.tvDiamValue), 20);

        FrameLayout.LayoutParams linButtonParams = (FrameLayout.LayoutParams) findViewById(R.id.linButton).getLayoutParams();
        // Places the button row 120 scaled units down, below the panel content.
        linButtonParams.topMargin = scale(120);

        int claimHeight = scale(41);
        LinearLayout.LayoutParams btnClaimParams = (LinearLayout.LayoutParams) findViewById(R.id.btnClaim).getLayoutParams();
        btnClaimParams.height = claimHeight;
        // A ratio of 110:41. For example, a 61 px high button becomes 61*110/41 = 163 px wide.
        btnClaimParams.width = claimHeight * 110 / 41;
        findViewById(R.id.btnClaim).setPadding(0, 0, 0, 0);
        styleText((TextView) findViewById(R.id.btnClaim), 18);

        int claim2xHeight = scale(41);
        LinearLayout.LayoutParams btnCliam2xParams = (LinearLayout.LayoutParams) findViewById(R.id.btnCliam2x).getLayoutParams();
        btnCliam2xParams.height = claim2xHeight;
        btnCliam2xParams.width = claim2xHeight * 110 / 41;
        // Gap between the two buttons, 15 design units relative to the 41-unit height.
        btnCliam2xParams.leftMargin = claim2xHeight * 15 / 41;
        findViewById(R.id.btnCliam2x).setPadding(0, scale(1), scale(5), 0);
        styleText((TextView) findViewById(R.id.btnCliam2x), 18);

        // The rank text is hidden here, so the text written later in the reveal only shows in the
        // level-up layout.
        findViewById(R.id.txtlv).setVisibility(View.GONE);
        findViewById(R.id.txtlv2).setVisibility(View.GONE);
        findViewById(R.id.txtlv3).setVisibility(View.GONE);
    }

    /**
     * Sizes views for the level-up layout. It uses larger title and panel heights, non-square coin
     * art and level-specific images, and styles the three rank text views. The diamond row is
     * removed from the flow and the 2x button keeps its space while hidden until the reveal.
     */
    private void layoutLevelUpPopup() {
        int ivCollectionWidth = scale(127);
        FrameLayout.LayoutParams ivCollectionParams = (FrameLayout.LayoutParams) findViewById(R.id.ivCollection).getLayoutParams();
        ivCollectionParams.height = ivCollectionWidth;
        ivCollectionParams.width = ivCollectionWidth * 274 / 127;
        ivCollectionParams.bottomMargin = ivCollectionWidth * 113 / 127;

        int linMainWidth = scale(160);
        FrameLayout.LayoutParams linMainParams = (FrameLayout.LayoutParams) findViewById(R.id.linMain).getLayoutParams();
        linMainParams.height = linMainWidth;
        linMainParams.width = linMainWidth * 465 / 160;

        LinearLayout.LayoutParams frmCoinParams = (LinearLayout.LayoutParams) findViewById(R.id.frmCoinValue).getLayoutParams();
        frmCoinParams.topMargin = scale(10);

        styleText((TextView) findViewById(R.id.txtlv), 17);
        styleText((TextView) findViewById(R.id.txtlv2), 17);
        styleText((TextView) findViewById(R.id.txtlv3), 17);

        int ivSrackCoinWidth = scale(81);
        LinearLayout.LayoutParams ivSrackCoinParams = (LinearLayout.LayoutParams) findViewById(R.id.ivSrackCoin).getLayoutParams();
        ivSrackCoinParams.height = ivSrackCoinWidth;
        ivSrackCoinParams.width = ivSrackCoinWidth * 90 / 81;

        int ivCoinWidth = scale(25);
        LinearLayout.LayoutParams ivCoinParams = (LinearLayout.LayoutParams) findViewById(R.id.ivCoin).getLayoutParams();
        ivCoinParams.width = ivCoinWidth;
        ivCoinParams.height = ivCoinWidth;
        ivCoinParams.topMargin = ivCoinWidth * 1 / 25;

        styleText((TextView) findViewById(R.id.tvCoinValue), 20);
        ((MyTitleText) findViewById(R.id.tvCoinValue)).setOutlineColor(activity.getResources().getColor(R.color.LevelBlue));

        FrameLayout.LayoutParams linButtonParams = (FrameLayout.LayoutParams) findViewById(R.id.linButton).getLayoutParams();
        linButtonParams.topMargin = scale(120);

        int claimHeight = scale(41);
        LinearLayout.LayoutParams btnClaimParams = (LinearLayout.LayoutParams) findViewById(R.id.btnClaim).getLayoutParams();
        btnClaimParams.height = claimHeight;
        btnClaimParams.width = claimHeight * 110 / 41;
        findViewById(R.id.btnClaim).setPadding(0, 0, 0, 0);
        styleText((TextView) findViewById(R.id.btnClaim), 18);

        int claim2xHeight = scale(41);
        LinearLayout.LayoutParams btnCliam2xParams = (LinearLayout.LayoutParams) findViewById(R.id.btnCliam2x).getLayoutParams();
        btnCliam2xParams.height = claim2xHeight;
        btnCliam2xParams.width = claim2xHeight * 110 / 41;
        btnCliam2xParams.leftMargin = claim2xHeight * 15 / 41;
        findViewById(R.id.btnCliam2x).setPadding(0, scale(1), scale(5), 0);
        styleText((TextView) findViewById(R.id.btnCliam2x), 18);

        // GONE takes the diamond frame out of the row. The reveal may still make it visible for
        // popupTypes other than 2 when diamAmount is positive.
        findViewById(R.id.frmDiamValue).setVisibility(View.GONE);
        // INVISIBLE rather than GONE, so the claim button keeps its place in the row whether or
        // not the 2x button appears.
        findViewById(R.id.btnCliam2x).setVisibility(View.INVISIBLE);

        findViewById(R.id.linMain).setBackgroundResource(R.drawable.iv_bg_levelup);
        ((ImageView) findViewById(R.id.ivCollection)).setImageResource(R.drawable.tv_level);
        ((ImageView) findViewById(R.id.ivSrackCoin)).setImageResource(R.drawable.img_stack_coin_level);
    }

    /**
     * Wires the 2x button to a rewarded ad. The dialog is dismissed only if the activity is alive
     * and the dialog is showing, but the listener runs after the reward either way. If no reward
     * is earned, nothing happens and the dialog stays open.
     */
    public CollectionDialog setDoubleClaimListener(ClaimListener listener) {
        findViewById(R.id.btnCliam2x).setOnClickListener(v -> {
            // Ignores taps once a plain claim has begun.
            if (claimStarted) {
                return;
            }
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            GamePreferences.getGoogleHelper().showRewardedAd(new CyreNo.AdCallback() {
                @Override
                public void onRewardEarned() {
                    super.onRewardEarned();
                    if (!activity.isFinishing() && CollectionDialog.this.isShowing()) {
                        CollectionDialog.this.dismiss();
                    }
                    listener.onClaimed();
                }
            });
        });
        return this;
    }

    /**
     * Wires the plain claim button. The first tap sets claimStarted, plays the exit animation and,
     * after 900 ms, dismisses the dialog if possible and then runs the listener. The listener runs
     * even when the activity is finishing.
     */
    public CollectionDialog setClaimListener(ClaimListener listener) {
        findViewById(R.id.btnClaim).setOnClickListener(v -> {
            if (claimStarted) {
                return;
            }
            // Set before anything else, so a quick second tap on either button returns early.
            claimStarted = true;
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            playExitAnimation();
            // The 900 ms delay matches the end of the fade in playExitAnimation, so the dialog
            // closes once the panel has faded out.
            new Handler().postDelayed(() -> {
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                listener.onClaimed();
            }, 900);
        });
        return this;
    }

    /**
     * Converts a design-unit value to pixels in proportion to the current screen height. The
     * multiplication comes before the division to keep precision. For example, with screenHeight
     * 1080 and a base height of 720, scale(41) = 44280 / 720 = 61.
     */
    public int scale(int value) {
        GameUtils.updateScreenMetrics();
        int scaled = GameUtils.screenHeight * value;
        GameUtils.updateScreenMetrics();
        return scaled / GameUtils.getBaseHeight();
    }

    /**
     * Text size is given in raw pixels from scale, so it follows screen height rather than the
     * system font scale. All text is shown in capitals with the game's normal font.
     */
    public void styleText(TextView textView, int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(size));
        textView.setTypeface(GamePreferences.getInstance().fontNormal);
        textView.setAllCaps(true);
    }
}
