/*
 * Runs a prize wheel screen. onCreate scales the views, shows the balance, free-spin and diamond
 * counters, and plays the entrance animations. The free button spends one stored free spin, while
 * the ad button starts a spin only once a rewarded ad reports its reward. startSpin picks one of
 * twelve slots at random and turns both wheel images ten full turns plus that slot's angle. When
 * the spin ends it applies the slot's reward, launches flying coin or diamond icons and advances
 * spin progress.
 */
package com.dorlario.twentynine;

import CyreNo.AdCallback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Random;

import utility.AchievementType;
import utility.GameUtils;
import utility.GamePreferences;
import utility.QuestType;
import utility.SoundManager;
import utility.UnlockNotifier;

public class SpinnerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The visible wheel; wheelAlphaImage is kept at the same rotation and fades in and out over
     * each spin.
     */
    private ImageView wheelImage;
    private ImageView wheelAlphaImage;
    private AnimationDrawable ringAnimation;
    /**
     * A new set is made for every spin, so a later spin never replays an earlier spin's animators.
     * Its listener is removed when each spin ends, so a later spin never replays an earlier reward.
     */
    private AnimatorSet spinAnimator = new AnimatorSet();
    /**
     * Length of one spin in milliseconds, shared by all three spin animators.
     */
    private final long spinDuration = 6000;

    private void closeScreen() {
        playExitAnimation();
    }

    /**
     * Called with false when a spin starts, and with true by the last flying icon's end listener
     * or one second after a free-spin prize.
     */
    final void setButtonsEnabled(boolean z) {
        findViewById(R.id.btnClose).setEnabled(z);
        findViewById(R.id.btnSpinFree).setEnabled(z);
        findViewById(R.id.btnSpinAd).setEnabled(z);
    }

    private void bindButtons() {
        findViewById(R.id.btnClose).setOnClickListener(SpinnerActivity.this);
        findViewById(R.id.btnSpinFree).setOnClickListener(SpinnerActivity.this);
        findViewById(R.id.btnSpinAd).setOnClickListener(SpinnerActivity.this);
    }

    /**
     * Re-reads the three stored amounts; runOnUiThread lets animation listeners call this, and on
     * the UI thread it runs at once.
     */
    final void refreshCounters() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) SpinnerActivity.this.findViewById(R.id.tv_coinsValues)).setText(GameUtils.formatAmount(GamePreferences.getBalance(), true));
                ((TextView) SpinnerActivity.this.findViewById(R.id.tv_freeSpinValue)).setText(GameUtils.formatAmount(GamePreferences.getFreeSpins(), true));
                ((TextView) SpinnerActivity.this.findViewById(R.id.tv_diamsValues)).setText(GameUtils.formatAmount(GamePreferences.getDiamonds(), true));
            }
        });
    }

    private void layoutViews() {
        // Exactly one of the two spin buttons is visible: the free one while any free spins are
        // stored, otherwise the ad one; applyReward repeats this choice after each prize.
        if (GamePreferences.getFreeSpins() > 0) {
            findViewById(R.id.btnSpinFree).setVisibility(View.VISIBLE);
            findViewById(R.id.btnSpinAd).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnSpinFree).setVisibility(View.GONE);
            findViewById(R.id.btnSpinAd).setVisibility(View.VISIBLE);
        }

        // Widths come from heights to keep each image's aspect ratio. For example, if scaleByHeight(116)
        // is 232, the base is 500*232/116 = 1000 wide.
        ConstraintLayout.LayoutParams layoutParams3 = (ConstraintLayout.LayoutParams) findViewById(R.id.imgBase).getLayoutParams();
        layoutParams3.height = scaleByHeight(116);
        layoutParams3.width = (500 * scaleByHeight(116)) / 116;

        FrameLayout.LayoutParams layoutParams6 = (FrameLayout.LayoutParams) findViewById(R.id.imgRing).getLayoutParams();
        layoutParams6.height = scaleByHeight(316);
        layoutParams6.width = (320 * scaleByHeight(316)) / 316;


        FrameLayout.LayoutParams layoutParams9 = (FrameLayout.LayoutParams) findViewById(R.id.btnCenter).getLayoutParams();
        layoutParams9.width = scaleByHeight(70);
        layoutParams9.height = scaleByHeight(70);
        // This is 2 units scaled by the same factor as the 70-unit button, e.g. 4 when scaleByHeight(70)
        // is 140.
        layoutParams9.bottomMargin = (2 * scaleByHeight(70)) / 70;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.imgSpin).getLayoutParams();
        layoutParams.width = (scaleByHeight(241));
        layoutParams.height = (scaleByHeight(241));
        layoutParams.bottomMargin = (2 * scaleByHeight(241)) / 241;
        FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) findViewById(R.id.imgSpinAlpha).getLayoutParams();
        layoutParams4.width = scaleByHeight(241);
        layoutParams4.height = scaleByHeight(241);
        layoutParams4.bottomMargin = (2 * scaleByHeight(241)) / 241;

        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) findViewById(R.id.btnSpinFree).getLayoutParams();
        layoutParams2.height = scaleByHeight(53);
        layoutParams2.width = (81 * scaleByHeight(53)) / 53;
        ConstraintLayout.LayoutParams layoutParams21 = (ConstraintLayout.LayoutParams) findViewById(R.id.btnSpinAd).getLayoutParams();
        layoutParams21.height = scaleByHeight(53);
        layoutParams21.width = (81 * scaleByHeight(53)) / 53;

        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        layoutParams1.height = scaleByHeight(45);
        layoutParams1.width = (35 * scaleByHeight(45)) / 45;

        ConstraintLayout.LayoutParams layoutParams5 = (ConstraintLayout.LayoutParams) findViewById(R.id.tv_coinsValues).getLayoutParams();
        layoutParams5.height = (scaleByHeight(32));
        layoutParams5.width = ((scaleByHeight(32) * 104) / 32);
        applyTextStyle(((TextView) findViewById(R.id.tv_coinsValues)), 16);
        findViewById(R.id.tv_coinsValues).setPadding(scaleByHeight(25), 0, scaleByHeight(5), scaleByHeight(5));
        ConstraintLayout.LayoutParams layoutParams7 = (ConstraintLayout.LayoutParams) findViewById(R.id.tv_diamsValues).getLayoutParams();
        layoutParams7.height = (scaleByHeight(32));
        layoutParams7.width = ((scaleByHeight(32) * 104) / 32);
        applyTextStyle(((TextView) findViewById(R.id.tv_diamsValues)), 16);
        findViewById(R.id.tv_diamsValues).setPadding(scaleByHeight(25), 0, scaleByHeight(5), scaleByHeight(5));
        ConstraintLayout.LayoutParams layoutParams8 = (ConstraintLayout.LayoutParams) findViewById(R.id.tv_freeSpinValue).getLayoutParams();
        layoutParams8.height = (scaleByHeight(32));
        layoutParams8.width = ((scaleByHeight(32) * 104) / 32);
        applyTextStyle(((TextView) findViewById(R.id.tv_freeSpinValue)), 16);
        findViewById(R.id.tv_freeSpinValue).setPadding(scaleByHeight(30), 0, scaleByHeight(5), scaleByHeight(5));
    }

    /**
     * Shows a "+n" or "-n" label that rises toward the free-spin counter, then updates that
     * counter's text. The sign is chosen separately and the magnitude is formatted from the
     * absolute value, so -1 becomes "-1".
     */
    private void showRewardPopup(final long j) {
        int[] iArr = {0, 0};
        TextView textView = (TextView) findViewById(R.id.tv_freeSpinValue);
        textView.getLocationInWindow(iArr);
        final ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(createTextBitmap((j < 0 ? "-" : "+") + GameUtils.formatAmount(j < 0 ? -j : j, true)));

        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((ConstraintLayout) SpinnerActivity.this.findViewById(R.id.frmMain)).addView(imageView, imgParams);
        // The label starts at the counter's horizontal middle, 40 scaled units below the counter's
        // top, and translationY then moves it toward the counter's window y over 1200 ms.
        imageView.setX(iArr[0] + textView.getWidth() / 2);
        imageView.setY(iArr[1] + scaleByHeight(40));

        ObjectAnimator translationY = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, iArr[1]);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, View.ALPHA, 1f, 1f);
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(translationY, alpha);
        set.setDuration(1200);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The label is hidden at once but detached from its parent only one second later,
                // through the handler.
                imageView.setVisibility(View.GONE);
                final ViewGroup vg = (ViewGroup) imageView.getParent();
                ((TextView) findViewById(R.id.tv_freeSpinValue)).setText(GameUtils.formatAmount(GamePreferences.getFreeSpins(), true));
                try {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            vg.removeView(imageView);
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        set.start();
    }

    /**
     * Clickability is switched off first so that no spin or second close can start during the
     * exit. The screen finishes only when the wheel frame's rotate-out animation ends, and it uses
     * a fade-out transition.
     */
    private void playExitAnimation() {
        findViewById(R.id.btnSpinFree).setClickable(false);
        findViewById(R.id.btnSpinAd).setClickable(false);
        findViewById(R.id.btnClose).setClickable(false);
        ObjectAnimator.ofFloat(findViewById(R.id.btnClose), View.ALPHA, 1f, 0f).setDuration(300).start();
        ObjectAnimator.ofFloat(findViewById(R.id.frmGlow), View.ALPHA, 1f, 0f).setDuration(200).start();

        Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_s_bounce_out);
        loadAnimation.setInterpolator(new AnticipateInterpolator(1.0F));
        // One Animation instance drives all three counters, so they move in step.
        findViewById(R.id.tv_freeSpinValue).startAnimation(loadAnimation);
        findViewById(R.id.tv_coinsValues).startAnimation(loadAnimation);
        findViewById(R.id.tv_diamsValues).startAnimation(loadAnimation);

        loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_s_up_down);
        loadAnimation.setInterpolator(new AnticipateInterpolator(2.0F));
        findViewById(R.id.frm_spin_base).startAnimation(loadAnimation);
        Animation loadAnimation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_s_rotate_rl);
        loadAnimation2.setInterpolator(new AccelerateInterpolator(1.0F));
        findViewById(R.id.frm_spin_main).startAnimation(loadAnimation2);
        loadAnimation2.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                finish();
                overridePendingTransition(0, R.anim.fadeout);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Maps the landed amount to a prize: 0 shows a toast only, -1 adds one free spin, 1 to 3 adds
     * diamonds, and anything larger adds coins; for example, 3 goes to diamonds and 50 to the
     * balance.
     */
    private void applyReward(long j) {
        if (j == 0) {
            showToast("Better luck next time");
        } else if (j == -1) {
            GamePreferences.setFreeSpins(GamePreferences.getFreeSpins() + 1);
            showRewardPopup(1L);
            showToast("FREE SPIN");

            // No flying icons run for this prize, so the buttons are enabled here after one second
            // instead.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setButtonsEnabled(true);
                }
            }, 1000);
        } else if (j <= 3) {
            GamePreferences.setDiamonds(GamePreferences.getDiamonds() + j);
            flyRewardCoins(false);
        } else {
            GamePreferences.setBalance(GamePreferences.getBalance() + j);
            flyRewardCoins(true);
        }

        if (GamePreferences.getFreeSpins() > 0) {
            findViewById(R.id.btnSpinFree).setVisibility(View.VISIBLE);
            findViewById(R.id.btnSpinAd).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnSpinFree).setVisibility(View.GONE);
            findViewById(R.id.btnSpinAd).setVisibility(View.VISIBLE);
        }
    }

    private void startRingAnimation() {
        ImageView imageView = findViewById(R.id.imgRing);
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(R.drawable.anim_outerring);
        ringAnimation = (AnimationDrawable) imageView.getBackground();
        ringAnimation.setVisible(true, false);
        ringAnimation.start();
    }

    /**
     * rewardAmounts and wheelAngles are parallel: slot i pays rewardAmounts[i] and sits at
     * wheelAngles[i] degrees, so the free spin (-1) is at 300 degrees and 2000 coins is at 60.
     */
    private final long[] rewardAmounts = new long[]{500, 100, 2000, 300, 2, 50, 1000, 200, 800, 3, -1, 1500};

    private final int[] wheelAngles = new int[]{0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};

    private void startSpin() {
        Random random = new Random();

        int index = random.nextInt(rewardAmounts.length);
        final long amount = rewardAmounts[index];

        // Ten full turns plus the slot angle; index 2 gives 3600 + 60 = 3660 degrees.
        long degrees = 3600L + wheelAngles[index];


        // Rotation starts from the current angle, which onCreate or the previous spin's end set
        // below 360, so every spin turns forward about ten times.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(wheelImage, View.ROTATION, wheelImage.getRotation(), degrees);
        ObjectAnimator subRot = ObjectAnimator.ofFloat(wheelAlphaImage, View.ROTATION, wheelAlphaImage.getRotation(), degrees);
        // The keyframes fade the overlay image in, hold it fully opaque, then fade it out by the
        // end of the spin.
        ObjectAnimator subAlpha = ObjectAnimator.ofFloat(wheelAlphaImage, View.ALPHA, 0.0f, 0.5f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.8f, 0.5f, 0.0f);

        spinAnimator = new AnimatorSet();
        spinAnimator.playTogether(rotation, subRot, subAlpha);
        spinAnimator.setDuration(spinDuration);
        // A tension of 0.25 makes the wheel back up slightly at the start and pass the target a
        // little before settling.
        spinAnimator.setInterpolator(new AnticipateOvershootInterpolator(0.25F));


        spinAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // 3660 and 60 degrees look the same, so resetting to the slot angle keeps the
                // picture still. It also lets the next spin start from a small value; from 3660, a
                // new target such as 3630 would turn backward.
                wheelImage.setRotation(wheelAngles[index]);
                wheelAlphaImage.setRotation(wheelAngles[index]);
                // The prize is stored and shown first; spin progress is counted afterwards.
                applyReward(amount);
                showTipDialog();
                spinAnimator.removeAllListeners();
                animator.cancel();
            }


            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                // The spin sound plays 400 ms after the start, while the buttons are disabled
                // right away.
                Handler handler = new Handler(getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playSoundEffect(SoundManager.spinnerSound);
                    }
                }, 400);
                setButtonsEnabled(false);


            }
        });
        spinAnimator.start();
    }

    /**
     * The close button and glow frame are made transparent at once and fade in after one second.
     * Meanwhile the counters bounce in and the wheel and base frames rotate and slide in.
     */
    private void playEntranceAnimation() {
        findViewById(R.id.btnClose).setAlpha(0.0F);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(findViewById(R.id.btnClose), View.ALPHA, 0.0F, 1.0F);
        alphaAnim.setStartDelay(1000);
        alphaAnim.setDuration(500).start();
        findViewById(R.id.frmGlow).setAlpha(0.0F);
        ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(findViewById(R.id.frmGlow), View.ALPHA, 0.0F, 1.0F);
        alphaAnim2.setStartDelay(1000);
        alphaAnim2.setDuration(600).start();

        Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_s_bounce_in);
        loadAnimation.setInterpolator(new BounceInterpolator());
        findViewById(R.id.tv_freeSpinValue).startAnimation(loadAnimation);
        findViewById(R.id.tv_coinsValues).startAnimation(loadAnimation);
        findViewById(R.id.tv_diamsValues).startAnimation(loadAnimation);


        loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_s_rotate_lr);
        loadAnimation.setInterpolator(new DecelerateInterpolator(1.0F));
        findViewById(R.id.frm_spin_main).startAnimation(loadAnimation);
        loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_s_down_up);
        loadAnimation.setInterpolator(new OvershootInterpolator(2.0F));
        findViewById(R.id.frm_spin_base).startAnimation(loadAnimation);
    }

    /**
     * Each spin adds 1 to both the spin achievement and the spin quest progress. Any whose
     * incrementProgress call returns true has its title passed to UnlockNotifier.
     */
    private void showTipDialog() {
        ArrayList<String> unlockedList = new ArrayList<>();

        AchievementType achievement = AchievementType.a_SpinTheWheel;
        if (GamePreferences.incrementProgress(achievement.key, 1)) {
            unlockedList.add(achievement.getTitle(this));
        }

        QuestType quest = QuestType.q_SpinTheWheel;
        if (GamePreferences.incrementProgress(quest.key, 1)) {
            unlockedList.add(quest.getTitle(this));
        }

        UnlockNotifier unlockNotifier = new UnlockNotifier(this, unlockedList, null);

    }

    @Override
    public void onClick(View view) {

        // Clicks within 600 ms of the last accepted one are ignored, and only accepted clicks
        // update lastClickTime.
        if (SystemClock.elapsedRealtime() - lastClickTime < 600) return;

        lastClickTime = SystemClock.elapsedRealtime();
        playSoundEffect(SoundManager.buttonClickSound);


        if (view.getId() == R.id.btnClose) {
            closeScreen();
        } else if (view.getId() == R.id.btnSpinFree) {
            if (GamePreferences.getFreeSpins() <= 0) {
                showToast("Not Free Spin Available");
            } else {
                // The free spin is taken, and its "-1" label shown, before the spin begins.
                GamePreferences.setFreeSpins(GamePreferences.getFreeSpins() - 1);
                showRewardPopup(-1L);
                startSpin();
            }
        } else if (view.getId() == R.id.btnSpinAd) {
            // Nothing spins unless the ad callback reports a reward. startSpin is posted to the UI
            // thread because it creates and starts animators on the wheel views.
            getAdHelper().showRewardedAd(new AdCallback() {
                @Override
                public void onRewardEarned() {
                    super.onRewardEarned();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startSpin();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The theme is applied before super.onCreate and setContentView, so the window is built
        // with it. API 19 and 20 get the platform translucent fullscreen theme; other levels below
        // 26 keep the declared one.
        if (Build.VERSION.SDK_INT >= 26) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(bundle);

        // When isRestoring() reports true, none of the views below are set up.
        if (isRestoring()) return;
        setContentView(R.layout.activity_spinner_screen);

        wheelImage = findViewById(R.id.imgSpin);
        wheelAlphaImage = findViewById(R.id.imgSpinAlpha);


        Random random = new Random();
        // The wheel opens at a random slot angle, with the overlay image matched to it.
        int i = random.nextInt(rewardAmounts.length);
        wheelImage.setRotation(wheelAngles[i]);
        wheelAlphaImage.setRotation(wheelImage.getRotation());

        layoutViews();
        refreshCounters();
        bindButtons();
        startRingAnimation();
        playEntranceAnimation();


    }

    /**
     * Launches ten flying icons toward the coin or diamond counter, posted 50 ms apart (0 to 450
     * ms). All ten share the same Path and location array. Each gets its index and a total of 10,
     * so only the icon with index 9 refreshes the counters and re-enables the buttons.
     */
    void flyRewardCoins(boolean isCoin) {

        getSoundManager().playSound(SoundManager.coinCollectionSound);

        Path path = new Path();
        int[] location = {0, 0};


        if (isCoin) {
            // The window coordinates are read once here and used as the flight target for every
            // icon.
            findViewById(R.id.tv_coinsValues).getLocationInWindow(location);
        } else {
            findViewById(R.id.tv_diamsValues).getLocationInWindow(location);
        }

        for (int i = 0; i < 10; i++) {
            Handler handler = new Handler();
            handler.postDelayed(new CoinFlyAnimator(
                    SpinnerActivity.this, isCoin, path, location, i, 10), i * 50);
        }
    }
}
