/*
 * Runs a six-card scratch mini-game on an Android activity. resetGame, or a play-button click,
 * picks six distinct prizes: one is always 0 and five are drawn from 500 to 9500 in steps of 500.
 * They are mapped in ascending order to picture ids 0 to 5 and shuffled into the static
 * prizeEntries list. setupScratchCards then sizes the views, paints each prize onto its card
 * bitmap through drawPrizeImages and installs the reveal listeners. The first scratch on any card
 * spends one diamond and credits that card's prize; once any card passes 70 percent, all cards
 * clear and either dropCoins starts the coin animations or showLuckyEffect runs. resetGame must
 * run before onClick, which dereferences the cards and prizeEntries that resetGame sets up.
 */
package com.dorlario.twentynine;

import HandlerUtils.ActivityHandler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import utility.AchievementType;
import utility.GameUtils;
import utility.GamePreferences;
import utility.QuestType;
import utility.ScratchImageView;
import utility.SoundManager;
import utility.UnlockNotifier;

	/**
	 * One instance serves one activity. rewardClaimed, claimedIndex and revealedCount are reset
	 * each round by resetGame and by a successful play click, and together they keep the charge
	 * and the reward animation to one run per round.
	 */
	public class ScratchGameController implements View.OnClickListener {
		/**
		 * Static, so every instance shares it; each round resets it to the four-letter string
		 * "null", not to a null reference.
		 */
		public static String activeCardTag = "null";
		/**
		 * Static list of (prize, picture id) pairs in shuffled order; position i is the prize
		 * painted on and credited for card i+1 (sc1 to sc6). It is null until resetGame builds it,
		 * and resetGame sets it to null again before rebuilding.
		 */
		public static List<Map.Entry<Integer, Integer>> prizeEntries;
		Activity activity;
		boolean rewardClaimed;//only claim reward once
		int claimedIndex;//card whose prize was credited
		public ActivityHandler gameHandler;
		/**
		 * Candidate prizes are removed from this pool as they are picked, so the six selected
		 * values are distinct.
		 */
		public ArrayList<Integer> prizePool= new ArrayList<>();
		ArrayList<Integer>selectedPrizes= new ArrayList<>();
		ArrayList<Integer>pictureIds= new ArrayList<>();
		/**
		 * A LinkedHashMap keeps insertion order, and since keys go in sorted, picture ids follow
		 * prize size.
		 */
		Map<Integer, Integer> prizeMap= new LinkedHashMap<>();

		/**
		 * Zero means no card has passed the 70 percent mark yet this round; the first card past it
		 * raises this and runs the reward animation.
		 */
		int revealedCount =0;
		ScratchImageView scratchCard1,scratchCard2,scratchCard3,scratchCard4,scratchCard5,scratchCard6;
		ArrayList<ImageView> coinViews = new ArrayList<>();
		/**
		 * Must not exceed 10, the length of coinOffsetX and coinOffsetY, because both arrays are
		 * indexed by coin number.
		 */
		int coinCount = 10;

		// coin scatter offsets (design units)
		int[] coinOffsetX = {10, 20, 20, -20, -28, 40, -25, 30, 5, -10};
		/**
		 * Pairs with coinOffsetX by index. dropCoins subtracts each pair from the start point, and
		 * animateCoinDrop adds it to the coin's window position.
		 */
		int[] coinOffsetY = {5,-25,-30,20,15,40,-25,30,45, -45};
		/**
		 * Debounce timestamp for onClick; the value 0 lets the first click through.
		 */
		private long lastClickTime = 0L;
		/**
		 * Only stores the activity; every view is looked up through it later, so the activity's
		 * layout must contain the ids used below.
		 */
		public ScratchGameController(Activity activity) {
			this.activity = activity;
			}
		/**
		 * Flies one coin from its window position to the counter along a cubic curve that ends 8
		 * design units right of and below the counter's corner. The second control point sits at
		 * the counter's x and is raised by a third of the horizontal gap; for example, a coin at x
		 * 100 and a counter at x 400 give cy2 = coinY - 100. When the flight ends the coin removes
		 * itself, and coin 0 also rolls the counter text up to the new balance.
		 */
		private void flyCoinToCounter(final ImageView coin, final TextView counter,
				final int index,final int prize) {

			final int[] coinLoc = new int[2];
			final int[] counterLoc = new int[2];

			coin.getLocationInWindow(coinLoc);
			counter.getLocationInWindow(counterLoc);


			Path path = new Path();
			path.moveTo(coinLoc[0], coinLoc[1]);
			path.cubicTo(
					coinLoc[0],//cx1
					coinLoc[1],//cy1
					counterLoc[0],//cx2
					coinLoc[1]-((counterLoc[0]-coinLoc[0])/3), //cy2
					counterLoc[0]+scaleToScreen(8), // End X
					counterLoc[1]+scaleToScreen(8) // End Y
					);


			coin.setVisibility(View.GONE); // show only during animation
			coin.bringToFront();


			ValueAnimator animator;

			// The ObjectAnimator overload that follows a Path needs API 21; on older versions the
			// path is sampled by hand instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				animator = ObjectAnimator.ofFloat(coin, View.X, View.Y, path);
			} else {
				// For older APIs, use manual update with ValueAnimator
				final PathMeasure pm = new PathMeasure(path, false);
				final float pathLength = pm.getLength();
				final float[] pos = {0, 0};

				// fallback to simple translation without rotation
				final PointF[] points = new PointF[400];
				// Samples 400 evenly spaced distances from the start up to just short of the full
				// length; for example, j = 200 gives the midpoint.
				for (int j = 0; j < points.length; j++) {
					pm.getPosTan(pathLength * j / points.length, pos, null);
					points[j] = new PointF(pos[0], pos[1]);
				}

				// The animated int indexes the samples, so the values 0 to 399 stay inside the
				// array.
				animator = ValueAnimator.ofInt(0, points.length - 1);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int index = (int) animation.getAnimatedValue();
						// These small design-unit shifts apply only on the pre-21 path, not to the
						// ObjectAnimator flight.
						coin.setX(points[index].x-scaleToScreen(1));
						coin.setY(points[index].y-scaleToScreen(4));
					}
				});
			}

			// A factor of 0.5 makes the coin start slowly and speed up gently toward the counter.
			animator.setInterpolator(new AccelerateInterpolator(0.5f));

			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);

					// Scales from 1 to 1, so nothing visible changes; the set serves as a 200 ms
					// pause before the coin is removed.
					final AnimatorSet cardPulse = new AnimatorSet();
					cardPulse.setInterpolator(new AnticipateInterpolator(1.5f));
					cardPulse.playTogether(
							ObjectAnimator.ofFloat(coin, View.SCALE_X, 1f, 1f),
							ObjectAnimator.ofFloat(coin, View.SCALE_Y, 1f, 1f)
							);
					cardPulse.setDuration(200);
					cardPulse.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);

							// Remove the coin view
							try {
								coin.setVisibility(View.GONE);
								// The try/catch absorbs failures here, for example a coin that is
								// already detached and whose getParent() returns null.
								ViewGroup par=(ViewGroup) coin.getParent();
								par.removeView(coin);
							} catch (Exception e) {
								e.printStackTrace();
								}
							// Only coin 0 starts the counter roll-up, so it runs once per drop.
							// Coin 0 has the shortest flight (500 ms), so the roll-up begins about
							// 700 ms after the flights start.
							if(index==0) {


								android.animation.ValueAnimator valueAnimator = new android.animation.ValueAnimator();
								// The balance was already credited at the first scratch, so
								// counting from balance minus prize up to balance replays the
								// gain. Example: a balance of 12000 after winning 1500 rolls from
								// 10500 to 12000 over 1.1 s.
								valueAnimator.setObjectValues((int)GamePreferences.getBalance()-(prize), (int)GamePreferences.getBalance() );
								valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
									@Override
									public void onAnimationUpdate(android.animation.ValueAnimator animation1) {
										// The animated value is an Integer; it is turned into a
										// long through its string form for formatAmount.
										counter.setText(GameUtils.formatAmount(Long.parseLong(String.valueOf(animation1.getAnimatedValue()) ), false));
										}
									});
								valueAnimator.setDuration(1_100);
								valueAnimator.start();

								}
							}
						});
					cardPulse.start();

					}

				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					coin.setVisibility(View.VISIBLE); // show coin when drop starts
					}
				});

			animator.setStartDelay(0);
			// Duration grows by 50 ms per coin, from 500 ms for coin 0 to 950 ms for coin 9, so
			// the coins land one after another.
			animator.setDuration( index*50+500);
			animator.start();
			}

		/**
		 * Scatters one coin from its window position by its design offset. When the middle coin
		 * (index coinCount/2, which is 5 for 10 coins) finishes, all coins are scheduled to fly to
		 * the counter 100 ms later. No flight is scheduled when gameHandler is null.
		 */
		private void animateCoinDrop(final View coin, final int index,int prize) {

			final int[] buttonLoc = new int[2];
			coin.getLocationInWindow(buttonLoc);

			int targetX = buttonLoc[0] + scaleToScreen(coinOffsetX[index]);
			int targetY = buttonLoc[1] + scaleToScreen(coinOffsetY[index]);

			ObjectAnimator moveX = ObjectAnimator.ofFloat(coin, View.X, targetX)
			.setDuration( (index*50+100));

			// Each coin starts 10 ms after the previous one and moves 50 ms longer. Coin 5 ends at
			// 50 + 350 = 400 ms and coin 9 at 90 + 550 = 640 ms, so coins 6 to 9 are still
			// scattering when the flights are scheduled.
			moveX.setStartDelay(index*10);

			ObjectAnimator moveY = ObjectAnimator.ofFloat(coin, View.Y, targetY)
			.setDuration( (index*50+100));

			moveY.setStartDelay(index*10);

			AnimatorSet set = new AnimatorSet();
			set.playTogether(moveX, moveY);
			set.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Only one index matches, so flyCoinToCounter is started for the whole set
					// exactly once per drop.
					if (index == coinCount/2) {
						if (gameHandler != null) {
							gameHandler.postDelayedOrQueue(new Runnable() {
								@Override
								public void run(){
									for (int i = 0; i < coinCount; i++) {
										flyCoinToCounter(coinViews.get(i), (TextView) activity.findViewById(R.id.tvCoin), i,prize);
										}
									}
								}, 100);
							}
						}
					}
				@Override
				public void onAnimationCancel(Animator animation) { }
				@Override
				public void onAnimationRepeat(Animator animation) { }
				@Override
				public void onAnimationStart(Animator animation) {
					}
				});

			set.start();
			}


		/**
		 * Multiplying before dividing means the result is truncated only once. Example: if
		 * screenHeight were 1080 and getBaseHeight 360, 22 design units give 23760 / 360 = 66 px.
		 */
		public static int scaleToScreen(int design) {
			utility.GameUtils.updateScreenMetrics();
			// The product is an int, so screenHeight times design must stay below
			// Integer.MAX_VALUE.
			int realNumber = utility.GameUtils.screenHeight * design;
			utility.GameUtils.updateScreenMetrics();
			int divide = realNumber / utility.GameUtils.getBaseHeight();
			return divide;

			}
		/**
		 * Sizes every view of the game from design units, paints the prize bitmaps and installs
		 * the six reveal listeners. It reads prizeEntries, so callers build that list first.
		 */
		private void setupScratchCards(){
			int imgheight=scaleToScreen(33);
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) activity.findViewById(R.id.imgBetter).getLayoutParams();
			// Keeps the banner at a 450:33 aspect; for example, a height of 99 px gives 99*450/33
			// = 1350 px.
			p.width = imgheight*450/33;
			p.height = imgheight;

			int sc1height=scaleToScreen(85);
			// Cards keep a 145:85 aspect; for example, a card 255 px tall is 255*145/85 = 435 px
			// wide.
			int scwidth=sc1height*145/85;
			ConstraintLayout.LayoutParams lpsc1 = (ConstraintLayout.LayoutParams) activity.findViewById(R.id.sc1).getLayoutParams();
			lpsc1.height = sc1height;
			lpsc1.width = scwidth;

			ConstraintLayout.LayoutParams lpSc2 = (ConstraintLayout.LayoutParams) activity.findViewById(R.id.sc2).getLayoutParams();
			lpSc2.height = sc1height;
			lpSc2.width = scwidth;

			ConstraintLayout.LayoutParams lpSc3 = (ConstraintLayout.LayoutParams) activity.findViewById(R.id.sc3).getLayoutParams();
			lpSc3.height = sc1height;
			lpSc3.width = scwidth;

			ConstraintLayout.LayoutParams lpSc4 = (ConstraintLayout.LayoutParams) activity.findViewById(R.id.sc4).getLayoutParams();
			lpSc4.height = sc1height;
			lpSc4.width = scwidth;
			// Only the bottom row, sc4 to sc6, gets this top margin of 8/85 of the card height,
			// which is 24 px for a 255 px card.
			int topmargin=sc1height*8/85;
			lpSc4.topMargin=topmargin;

			ConstraintLayout.LayoutParams lpSc5 = (ConstraintLayout.LayoutParams) activity.findViewById(R.id.sc5).getLayoutParams();
			lpSc5.height = sc1height;
			lpSc5.width = scwidth;
			lpSc5.topMargin=topmargin;

			ConstraintLayout.LayoutParams lpsc6 = (ConstraintLayout.LayoutParams) activity.findViewById(R.id.sc6).getLayoutParams();
			lpsc6.height = sc1height;
			lpsc6.width = scwidth;
			lpsc6.topMargin=topmargin;

			((ScratchImageView) activity.findViewById(R.id.sc1)).resizeOverlay(scwidth,sc1height);
			((ScratchImageView) activity.findViewById(R.id.sc2)).resizeOverlay(scwidth,sc1height);
			((ScratchImageView) activity.findViewById(R.id.sc3)).resizeOverlay(scwidth,sc1height);
			((ScratchImageView) activity.findViewById(R.id.sc4)).resizeOverlay(scwidth,sc1height);
			((ScratchImageView) activity.findViewById(R.id.sc5)).resizeOverlay(scwidth,sc1height);
			((ScratchImageView) activity.findViewById(R.id.sc6)).resizeOverlay(scwidth,sc1height);


			// The overlays above are resized to the same card size. The play button keeps a 130:39
			// aspect, with a bottom margin of 5/39 of its height.
			int sc6height=scaleToScreen(39);
			ConstraintLayout.LayoutParams lpbtnplay = (ConstraintLayout.LayoutParams) activity.findViewById(R.id.btn_play_scratch).getLayoutParams();
			lpbtnplay.height = sc6height;
			lpbtnplay.width = sc6height*130/39;
			lpbtnplay.bottomMargin=sc6height*5/39;
			activity.findViewById(R.id.btn_play_scratch).setPadding(scaleToScreen(2),0,0,0);
			applyTextStyle((TextView) activity.findViewById(R.id.txt_playsc),16);

			// The diamond icon keeps a 22:23 aspect, with a right margin of 10/23 of its height.
			int diamond=scaleToScreen(23);
			LinearLayout.LayoutParams llDiamond = (LinearLayout.LayoutParams) activity.findViewById(R.id.txt_dimondsc).getLayoutParams();
			llDiamond.height = diamond;
			llDiamond.width = diamond*22/23;
			llDiamond.rightMargin=diamond*10/23;

			// onClick checks the view itself, so registering the same method for other views would
			// have no effect.
			activity.findViewById(R.id.btn_play_scratch).setOnClickListener(this::onClick);
			// Card i shows prizeEntries entry i, the same index its listener credits below.
			drawPrizeImages(prizeEntries);
			scratchCard1 = (ScratchImageView) activity.findViewById(R.id.sc1);
			scratchCard1.setTag("sc1");
			// onProgress can fire many times per scratch. The 0.7 threshold and the revealedCount
			// and rewardClaimed flags keep each effect to one run per round. The other five
			// listeners repeat this one with their own card index.
			scratchCard1.setRevealListener(new ScratchImageView.RevealListener() {
				@Override
				public void onProgress(ScratchImageView sv, float percent) {
					// Crossing 70 percent on any one card clears the overlay of all six, so every
					// prize shows at once.
					if (percent >= 0.7) {
						((ScratchImageView) activity.findViewById(R.id.sc1)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc2)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc3)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc4)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc5)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc6)).clearScratch();
						if (revealedCount == 0) { // only trigger once when first card is revealed
							revealedCount++;
							// won is the card scratched first. The claim block below runs after
							// this check in the same call, so when the very first call is already
							// at 70 percent, rewardClaimed is still false and this card's own
							// index is used, which matches what the claim then records.
							int won = rewardClaimed ? claimedIndex : 0;
							// A prize of 0 gets the lucky effect instead of coins.
							if((int)(prizeEntries.get(won).getKey())!=0) {
								dropCoins((prizeEntries.get(won).getKey()),won);
								}else{
									showLuckyEffect();
									}
							// The play and close buttons come back 1700 ms after the reveal; if
							// gameHandler is null, neither is restored.
							if (gameHandler != null) {
								gameHandler.postDelayedOrQueue(new Runnable() {
									@Override
									public void run() {
										activity.findViewById(R.id.btn_play_scratch).setVisibility(View.VISIBLE);
										GameUtils.setTouchEnabled(activity.findViewById(R.id.btnClose), true);
										}
									}, 1700);
								}


							}
						}

					// charge the play and credit the prize on the first scratch
					if(!rewardClaimed) {
						// Set before the writes so that later progress callbacks on any card skip
						// the charge. The diamond is spent here, at the first scratch, not at the
						// play click.
						rewardClaimed = true;
						GamePreferences.setDiamonds(GamePreferences.getDiamonds()-1);
						((TextView) activity.findViewById(R.id.tvDiam)).setText(GameUtils.formatAmount(GamePreferences.getDiamonds(), false));
						GamePreferences.setBalance(GamePreferences.getBalance()+prizeEntries.get(0).getKey());
						claimedIndex = 0;
						}
					}

				@Override
				public void onRevealed(ScratchImageView sv) {
					}
				});


			scratchCard2 = (ScratchImageView) activity.findViewById(R.id.sc2);
			// Same flow as sc1 with index 1; sc1 alone gets its tag in this method, while
			// resetGame and onClick tag all six.
			scratchCard2.setRevealListener(new ScratchImageView.RevealListener() {
				@Override
				public void onProgress(ScratchImageView sv, float percent) {
					if (percent >= 0.7) {
						((ScratchImageView) activity.findViewById(R.id.sc1)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc2)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc3)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc4)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc5)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc6)).clearScratch();
						if (revealedCount == 0) { // only trigger once when first card is revealed
							revealedCount++;
							// The fallback index is 1, used only when this card is the first
							// scratched.
							int won = rewardClaimed ? claimedIndex : 1;
							if((int)(prizeEntries.get(won).getKey())!=0) {
								dropCoins((prizeEntries.get(won).getKey()),won);
								}else{
									showLuckyEffect();
									}
							if (gameHandler != null) {
								gameHandler.postDelayedOrQueue(new Runnable() {
									@Override
									public void run() {
										activity.findViewById(R.id.btn_play_scratch).setVisibility(View.VISIBLE);
										GameUtils.setTouchEnabled(activity.findViewById(R.id.btnClose), true);
										}
									}, 1700);
								}


							}
						}

					if(!rewardClaimed) {
						rewardClaimed = true;
						GamePreferences.setDiamonds(GamePreferences.getDiamonds()-1);
						((TextView) activity.findViewById(R.id.tvDiam)).setText(GameUtils.formatAmount(GamePreferences.getDiamonds(), false));
						GamePreferences.setBalance(GamePreferences.getBalance()+prizeEntries.get(1).getKey());
						claimedIndex = 1;
						}

					}

				@Override
				public void onRevealed(ScratchImageView sv) {
					}
				});

			scratchCard3 = (ScratchImageView) activity.findViewById(R.id.sc3);
			scratchCard3.setRevealListener(new ScratchImageView.RevealListener() {
				@Override
				public void onProgress(ScratchImageView sv, float percent) {
					if (percent >= 0.7) {
						((ScratchImageView) activity.findViewById(R.id.sc1)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc2)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc3)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc4)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc5)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc6)).clearScratch();
						if (revealedCount == 0) { // only trigger once when first card is revealed
							revealedCount++;
							// The fallback index is 2; prizeEntries needs at least three entries
							// for the gets in this listener.
							int won = rewardClaimed ? claimedIndex : 2;
							if((int)(prizeEntries.get(won).getKey())!=0) {
								dropCoins((prizeEntries.get(won).getKey()),won);
								}else{
									showLuckyEffect();
									}
							if (gameHandler != null) {
								gameHandler.postDelayedOrQueue(new Runnable() {
									@Override
									public void run() {
										activity.findViewById(R.id.btn_play_scratch).setVisibility(View.VISIBLE);
										GameUtils.setTouchEnabled(activity.findViewById(R.id.btnClose), true);
										}
									}, 1700);
								}


							}
						}

					if(!rewardClaimed) {
						rewardClaimed = true;
						GamePreferences.setDiamonds(GamePreferences.getDiamonds()-1);
						((TextView) activity.findViewById(R.id.tvDiam)).setText(GameUtils.formatAmount(GamePreferences.getDiamonds(), false));
						GamePreferences.setBalance(GamePreferences.getBalance()+prizeEntries.get(2).getKey());
						claimedIndex = 2;
						}

					}

				@Override
				public void onRevealed(ScratchImageView sv) {
					}
				});

			scratchCard4 = (ScratchImageView) activity.findViewById(R.id.sc4);
			scratchCard4.setRevealListener(new ScratchImageView.RevealListener() {
				@Override
				public void onProgress(ScratchImageView sv, float percent) {
					if (percent >= 0.7) {
						((ScratchImageView) activity.findViewById(R.id.sc1)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc2)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc3)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc4)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc5)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc6)).clearScratch();
						if (revealedCount == 0) { // only trigger once when first card is revealed
							revealedCount++;

							// The fallback index is 3, for the first card of the bottom row.
							int won = rewardClaimed ? claimedIndex : 3;
							if((int)(prizeEntries.get(won).getKey())!=0) {
								dropCoins((prizeEntries.get(won).getKey()),won);
								}else{
									showLuckyEffect();
									}
							if (gameHandler != null) {
								gameHandler.postDelayedOrQueue(new Runnable() {
									@Override
									public void run() {
										activity.findViewById(R.id.btn_play_scratch).setVisibility(View.VISIBLE);
										GameUtils.setTouchEnabled(activity.findViewById(R.id.btnClose), true);
										}
									}, 1700);
								}


							}
						}

					if(!rewardClaimed) {
						rewardClaimed = true;
						GamePreferences.setDiamonds(GamePreferences.getDiamonds()-1);
						((TextView) activity.findViewById(R.id.tvDiam)).setText(GameUtils.formatAmount(GamePreferences.getDiamonds(), false));
						GamePreferences.setBalance(GamePreferences.getBalance()+prizeEntries.get(3).getKey());
						claimedIndex = 3;
						}

					}

				@Override
				public void onRevealed(ScratchImageView sv) {
					}
				});

			scratchCard5 = (ScratchImageView) activity.findViewById(R.id.sc5);
			scratchCard5.setRevealListener(new ScratchImageView.RevealListener() {
				@Override
				public void onProgress(ScratchImageView sv, float percent) {
					if (percent >= 0.7) {
						((ScratchImageView) activity.findViewById(R.id.sc1)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc2)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc3)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc4)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc5)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc6)).clearScratch();
						if (revealedCount == 0) { // only trigger once when first card is revealed
							revealedCount++;

							// The fallback index is 4; otherwise this listener is identical to
							// sc4's.
							int won = rewardClaimed ? claimedIndex : 4;
							if((int)(prizeEntries.get(won).getKey())!=0) {
								dropCoins((prizeEntries.get(won).getKey()),won);
								}else{
									showLuckyEffect();
									}
							if (gameHandler != null) {
								gameHandler.postDelayedOrQueue(new Runnable() {
									@Override
									public void run() {
										activity.findViewById(R.id.btn_play_scratch).setVisibility(View.VISIBLE);
										GameUtils.setTouchEnabled(activity.findViewById(R.id.btnClose), true);
										}
									}, 1700);
								}


							}
						}

					if(!rewardClaimed) {
						rewardClaimed = true;
						GamePreferences.setDiamonds(GamePreferences.getDiamonds()-1);
						((TextView) activity.findViewById(R.id.tvDiam)).setText(GameUtils.formatAmount(GamePreferences.getDiamonds(), false));
						GamePreferences.setBalance(GamePreferences.getBalance()+prizeEntries.get(4).getKey());
						claimedIndex = 4;
						}

					}

				@Override
				public void onRevealed(ScratchImageView sv) {
					}
				});
			scratchCard6 = (ScratchImageView) activity.findViewById(R.id.sc6);
			scratchCard6.setRevealListener(new ScratchImageView.RevealListener() {
				@Override
				public void onProgress(ScratchImageView sv, float percent) {
					if (percent >= 0.7) {
						((ScratchImageView) activity.findViewById(R.id.sc1)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc2)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc3)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc4)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc5)).clearScratch();
						((ScratchImageView) activity.findViewById(R.id.sc6)).clearScratch();
						if (revealedCount == 0) { // only trigger once when first card is revealed
							revealedCount++;

							// The fallback index is 5, the last card, so prizeEntries must hold at
							// least six entries.
							int won = rewardClaimed ? claimedIndex : 5;
							if((int)(prizeEntries.get(won).getKey())!=0) {
								dropCoins((prizeEntries.get(won).getKey()),won);
								}else{
									showLuckyEffect();
									}
							if (gameHandler != null) {
								gameHandler.postDelayedOrQueue(new Runnable() {
									@Override
									public void run() {
										activity.findViewById(R.id.btn_play_scratch).setVisibility(View.VISIBLE);
										GameUtils.setTouchEnabled(activity.findViewById(R.id.btnClose), true);
										}
									}, 1700);
								}


							}
						}

					if(!rewardClaimed) {
						rewardClaimed = true;
						GamePreferences.setDiamonds(GamePreferences.getDiamonds()-1);
						((TextView) activity.findViewById(R.id.tvDiam)).setText(GameUtils.formatAmount(GamePreferences.getDiamonds(), false));
						GamePreferences.setBalance(GamePreferences.getBalance()+prizeEntries.get(5).getKey());
						claimedIndex = 5;
						}

					}

				@Override
				public void onRevealed(ScratchImageView sv) {
					}
				});
			}

		/**
		 * Shows linluck and pulses imgBetter to 1.2x and back over 1.5 s, then hides linluck 1650
		 * ms later, 150 ms after the pulse ends. The rotation is reset to 0 first so that the
		 * pulse starts upright.
		 */
		void showLuckyEffect(){

			activity.findViewById(R.id.linluck).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.imgBetter).setRotation(0);
			ObjectAnimator.ofFloat(activity.findViewById(R.id.imgBetter), View.SCALE_X, 1f, 1.2f,1f)
			.setDuration(1500).start();
			ObjectAnimator.ofFloat(activity.findViewById(R.id.imgBetter), View.SCALE_Y, 1f, 1.2f,1f)
			.setDuration(1500).start();

							// new Handler() binds to the calling thread's Looper, so this must run
							// on a thread that has one, such as the UI thread.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
		activity.findViewById(R.id.linluck).setVisibility(View.INVISIBLE);

		if( activity.findViewById(R.id.imgBetter).getAnimation()!=null) {
			activity.findViewById(R.id.imgBetter).clearAnimation();
		}
									}
								}, 1650);

			}
		/**
		 * Paints each entry's prize amount onto a copy of its card picture and sets the result on
		 * sc1 to sc6 by position. Entries past the sixth are drawn but never shown.
		 */
		public void drawPrizeImages( List<Map.Entry<Integer, Integer>> prizeEntries) {
			Bitmap source=null;
			Typeface tf=GamePreferences.getInstance().fontNormal;
			boolean lucky=false;

			// lucky becomes true if any prize is 0. The lists built by resetGame and onClick
			// always include 0, so they take the first branch below.
			for (int i = 0; i < prizeEntries.size(); i++) {


				if((int)prizeEntries.get(i).getKey()==0 ){

					lucky=true;
					}

				}
			for (int i = 0; i < prizeEntries.size(); i++) {
				int prize=(int)prizeEntries.get(i).getKey();
				if(lucky) {
					// In this branch, picture ids 1 to 5 pick i1 to i5. The zero prize, which gets
					// picture id 0 as the smallest key, picks i6.
					if(prizeEntries.get(i).getValue()==1&&(int)prizeEntries.get(i).getKey()!=0) {
						source = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i1);
						}
					if(prizeEntries.get(i).getValue()==2&&(int)prizeEntries.get(i).getKey()!=0) {
						source = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i2);
						}
					if(prizeEntries.get(i).getValue()==3&&(int)prizeEntries.get(i).getKey()!=0) {
						source = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i3);
						}
					if(prizeEntries.get(i).getValue()==4&&(int)prizeEntries.get(i).getKey()!=0) {
						source = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i4);
						}else if(prizeEntries.get(i).getValue()==5&&((int)prizeEntries.get(i).getKey())!=0) {
						source = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i5);
						}else if ((int)prizeEntries.get(i).getKey()==0) {
						source = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i6);

						}


					}else{
					if(prizeEntries.get(i).getValue()==0&&(int)prizeEntries.get(i).getKey()!=0) {
						source = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i1);
						}
					if(prizeEntries.get(i).getValue()==1&&(int)prizeEntries.get(i).getKey()!=0) {
						source = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i2);
						}
					if(prizeEntries.get(i).getValue()==2&&(int)prizeEntries.get(i).getKey()!=0) {
						source = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i3);
						}

					if(prizeEntries.get(i).getValue()==3&&(int)prizeEntries.get(i).getKey()!=0) {
						source = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i4);
						}
					if(prizeEntries.get(i).getValue()==4&&(int)prizeEntries.get(i).getKey()!=0) {
						source = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i5);
						}
					if(prizeEntries.get(i).getValue()==5&&(int)prizeEntries.get(i).getKey()!=0) {
						source = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i5);
						}else if ((int)prizeEntries.get(i).getKey()==0) {
						source = BitmapFactory.decodeResource(activity.getResources(), R.drawable.i6);

						}

					}

				// Copies into a new bitmap because bitmaps returned by decodeResource are
				// immutable by default and cannot back a Canvas.
				Bitmap b = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
				Canvas c = new Canvas(b);
				c.drawBitmap(source, new Matrix(), null);

				// Paint config
				Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
				paintFill.setStyle(Paint.Style.FILL);
				paintFill.setColor(Color.WHITE);
				// 20 dp converted to pixels; for example, a density of 3 gives 60 px.
				int scaledTextSizeSp =(int)( 20 * activity.getResources().getDisplayMetrics().density);
				paintFill.setTextSize(scaledTextSizeSp);
				paintFill.setTextAlign(Paint.Align.CENTER);
				paintFill.setTypeface(tf);
				paintFill.setAntiAlias(true);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(scaledTextSizeSp);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTypeface(tf);
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(4f);
				paint.setColor(activity.getResources().getColor(R.color.clickTransparent));
				// Text position
				int x = (int) ((b.getWidth() / 2) *1.16f) ;   // slightly right of center
				int yWithoutFraction=b.getHeight()/2 ;
				// For example, a 200 px tall bitmap puts the baseline at 100*1.77 = 177 px.
				float newY = yWithoutFraction*1.77f;  // near the bottom
				// Draw text
				if((int)prizeEntries.get(i).getKey()!=0) {
					// Stroke first, fill second: the fill covers the inner half of the 4 px stroke
					// and leaves an outline.
					c.drawText(GameUtils.formatAmount(prize,true), x, newY, paint);
					c.drawText(GameUtils.formatAmount(prize,true), x, newY, paintFill);

					}
				// Position in the shuffled list decides which card shows the prize, matching the
				// indexes the reveal listeners credit.
				if(i==0) {
					((ImageView)activity.findViewById(R.id.sc1)).setImageBitmap(b);
					}
				if(i==1) {
					((ImageView)activity.findViewById(R.id.sc2)).setImageBitmap(b);
					}
				if(i==2) {
					((ImageView)activity.findViewById(R.id.sc3)).setImageBitmap(b);
					}
				if(i==3) {
					((ImageView)activity.findViewById(R.id.sc4)).setImageBitmap(b);
					}
				if(i==4) {
					((ImageView)activity.findViewById(R.id.sc5)).setImageBitmap(b);
					}
				if(i==5) {
					((ImageView)activity.findViewById(R.id.sc6)).setImageBitmap(b);
					}
				}
			}
		/**
		 * Spawns coinCount coin views over the card at scIndex inside FrmTemp and starts their
		 * scatter. btnClose stays disabled until the delayed runnable in the reveal listener
		 * re-enables it. An scIndex outside 0 to 5 leaves the start point at the window origin (0,
		 * 0).
		 */
		void dropCoins(int prize,int scIndex){

			GameUtils.setTouchEnabled(activity.findViewById(R.id.btnClose), false);
			SoundManager.getInstance(activity).playSound(SoundManager.coinCollectionSound);
			// Drops references from the previous drop; the old coins remove themselves from their
			// parent when their flights end.
			coinViews.clear();

			int[] buttonLoc = new int[2];
			if(scIndex==0) {
				activity.findViewById(R.id.sc1).getLocationInWindow(buttonLoc);
				}else if(scIndex==1) {
				activity.findViewById( R.id.sc2).getLocationInWindow(buttonLoc);
				}else if(scIndex==2) {
				activity.findViewById( R.id.sc3).getLocationInWindow(buttonLoc);
				}else if(scIndex==3) {
				activity.findViewById( R.id.sc4).getLocationInWindow(buttonLoc);
				}else if(scIndex==4) {
				activity.findViewById( R.id.sc5).getLocationInWindow(buttonLoc);
				}else if(scIndex==5) {
				activity.findViewById( R.id.sc6).getLocationInWindow(buttonLoc);
				}
			for (int i = 0; i < coinCount; i++) {

				ImageView coin = new ImageView(activity);
				coin.setLayoutParams(new FrameLayout.LayoutParams(scaleToScreen(22),scaleToScreen(22)));


				// The start point is 1/2.5 of the card width and 1/3 of its height into the card,
				// minus each coin's offset. sc1's size serves every card because setupScratchCards
				// gives all six the same size; for example, a card at x 100 and 435 px wide gives
				// 100 + 174 minus the offset.
				coin.setX((float) (buttonLoc[0] + activity.findViewById(R.id.sc1).getWidth()/2.5-scaleToScreen(coinOffsetX[i])));
				coin.setY(buttonLoc[1] +activity.findViewById( R.id.sc1).getHeight()/3-scaleToScreen(coinOffsetY[i]));

				coin.setImageResource(R.drawable.icn_coin);
				coin.bringToFront();
				((FrameLayout) activity.findViewById( R.id.FrmTemp)).addView(coin);
				coinViews.add(coin);
				}

			// The prize is passed down through animateCoinDrop to flyCoinToCounter for the counter
			// roll-up.
			for (int i = 0; i < coinViews.size(); i++) {
				animateCoinDrop(coinViews.get(i), i,prize);
				}
			}
		/**
		 * The size is given in raw pixels from scaleToScreen, so it follows screen height, and the
		 * system font scale does not apply.
		 */
		public void applyTextStyle(TextView tv, int designpx) {

			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(designpx));
			tv.setTypeface(GamePreferences.getInstance().fontNormal);

			tv.setAllCaps(true);
			}

		/**
		 * Starts a fresh round without charging anything; the diamond is spent at the first
		 * scratch. It also counts one play toward the mini-game achievement and quest.
		 */
		public void resetGame(){

			((ScratchImageView) activity.findViewById(R.id.sc1)).setTag("sc1");
			((ScratchImageView) activity.findViewById(R.id.sc2)).setTag("sc2");
			((ScratchImageView) activity.findViewById(R.id.sc3)).setTag("sc3");
			((ScratchImageView) activity.findViewById(R.id.sc4)).setTag("sc4");
			((ScratchImageView) activity.findViewById(R.id.sc5)).setTag("sc5");
			((ScratchImageView) activity.findViewById(R.id.sc6)).setTag("sc6");
			// The cards are still null before the first setupScratchCards, which runs at the end
			// of this method.
			if (scratchCard1 != null)
				scratchCard1.resetScratch();
			if (scratchCard2 != null)
				scratchCard2.resetScratch();
			if (scratchCard3 != null)
				scratchCard3.resetScratch();
			if (scratchCard4 != null)
				scratchCard4.resetScratch();
			if (scratchCard5 != null)
				scratchCard5.resetScratch();
			if (scratchCard6 != null)
				scratchCard6.resetScratch();
			prizeEntries=null;
			activeCardTag = "null";
			prizePool = new ArrayList<>();
			selectedPrizes = new ArrayList<>();
			pictureIds = new ArrayList<>();
			prizeMap  = new LinkedHashMap<>();
			revealedCount =0;
			coinViews = new ArrayList<>();
			lastClickTime = 0;
			rewardClaimed=false;
			prizeMap.clear();
			prizePool.clear();
			selectedPrizes.clear();
			pictureIds.clear();
			((View) activity.findViewById(R.id.btn_play_scratch)).setVisibility(View.GONE);
			gameHandler = new ActivityHandler(activity, "GameHandler");

			pictureIds.add(0);
			pictureIds.add(1);
			pictureIds.add(2);
			pictureIds.add(3);
			pictureIds.add(4);
			pictureIds.add(5);
			prizePool.add(0);
			// Adds 500 to 9500 in steps of 500, which is 19 values, so together with 0 the pool
			// holds 20.
			for(int i=500;i<10000;i+=500){
				prizePool.add(i);
				}

			// The zero prize goes in first, so every round has one card worth 0.
			selectedPrizes.add(prizePool.get(0));
			prizePool.remove(0);


			// Five draws from the 19 remaining values, each removed as it is taken, keep the six
			// prizes distinct; the map relies on this, since a duplicate key would overwrite an
			// entry.
			for(int i=0;i<5;i++){
				int random=new Random().nextInt(prizePool.size());
				selectedPrizes.add(prizePool.get(random));
				prizePool.remove(random);
				}
			// Sorting gives prize 0 picture id 0 and the highest prize picture id 5.
			Collections.sort(selectedPrizes);
			int picturesIds=0;
			for(int i=0;i<selectedPrizes.size();i++){

				prizeMap.put(selectedPrizes.get(i),pictureIds.get(picturesIds));

				picturesIds++;
				}

			prizeEntries=new LinkedList<>( prizeMap.entrySet());

			// The shuffle alone decides which card holds which prize.
			Collections.shuffle( prizeEntries );
			ArrayList<String> messages = new ArrayList<>();
			AchievementType temp = AchievementType.a_PlayMiniGAme;
			// A title is collected only when incrementProgress returns true for that key.
			if (GamePreferences.incrementProgress(temp.key, 1))
				messages.add(temp.getTitle(activity));
			QuestType q_temp = QuestType.q_PlayMiniGame;
			if (GamePreferences.incrementProgress(q_temp.key, 1))
				messages.add(q_temp.getTitle(activity));
			new UnlockNotifier(activity, messages, null);
			// Must follow the construction of prizeEntries, which drawPrizeImages and the
			// listeners read.
			setupScratchCards();
			((TextView) activity.findViewById(R.id.tvCoin)).setText(GameUtils.formatAmount(GamePreferences.getBalance(), false));
			((TextView) activity.findViewById(R.id.tvDiam)).setText(GameUtils.formatAmount(GamePreferences.getDiamonds(), false));
			}
		/**
		 * Accepts at most one action per second and handles only the play button. With at least
		 * one diamond it rebuilds a round the same way resetGame does; otherwise it opens
		 * SuperStore.
		 */
		@Override
		public void onClick(View v) {
			// For example, a second tap 400 ms after the first is ignored; the stored time is
			// updated only by clicks that pass.
			if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return; // ignore if <1s
			lastClickTime = SystemClock.elapsedRealtime();

			if (v == activity.findViewById(R.id.btn_play_scratch)) {
				// A play needs getDiamonds() to be at least 1; otherwise the store
				// opens.
				if(GamePreferences.getDiamonds()>=1) {
					SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
					coinViews.clear();
					activeCardTag = "null";
					// prizeEntries is null until resetGame has run, so this call needs resetGame
					// first.
					prizeEntries.clear();
					prizeMap.clear();
					prizePool.clear();
					selectedPrizes.clear();
					pictureIds.clear();
					((View) activity.findViewById(R.id.btn_play_scratch)).setVisibility(View.GONE);
					gameHandler = new ActivityHandler(activity, "GameHandler");

					pictureIds.add(0);
					pictureIds.add(1);
					pictureIds.add(2);
					pictureIds.add(3);
					pictureIds.add(4);
					pictureIds.add(5);

					((TextView) activity.findViewById(R.id.tvDiam)).setText(GameUtils.formatAmount(GamePreferences.getDiamonds(), false));
					((TextView) activity.findViewById(R.id.tvCoin)).setText(GameUtils.formatAmount(GamePreferences.getBalance(), false));


					prizePool.add(0);
					for(int i=500;i<10000;i+=500){
						prizePool.add(i);
						}

					((ScratchImageView) activity.findViewById(R.id.sc1)).setTag("sc1");
					((ScratchImageView) activity.findViewById(R.id.sc2)).setTag("sc2");
					((ScratchImageView) activity.findViewById(R.id.sc3)).setTag("sc3");
					((ScratchImageView) activity.findViewById(R.id.sc4)).setTag("sc4");
					((ScratchImageView) activity.findViewById(R.id.sc5)).setTag("sc5");
					((ScratchImageView) activity.findViewById(R.id.sc6)).setTag("sc6");
					// These fields are set by setupScratchCards, so they are non-null only after
					// resetGame has run.
					scratchCard1.resetScratch();
					scratchCard2.resetScratch();
					scratchCard3.resetScratch();
					scratchCard4.resetScratch();
					scratchCard5.resetScratch();
					scratchCard6.resetScratch();

					selectedPrizes.add(prizePool.get(0));
					prizePool.remove(0);


					for(int i=0;i<5;i++){
						int random=new Random().nextInt(prizePool.size());
						selectedPrizes.add(prizePool.get(random));
						prizePool.remove(random);
						}


					Collections.sort(selectedPrizes);
					int picturesIds=0;
					for(int i=0;i<selectedPrizes.size();i++){

						prizeMap.put(selectedPrizes.get(i),pictureIds.get(picturesIds));
						picturesIds++;
						}

					// A new list replaces the one cleared above; the static field is reassigned
					// here.
					prizeEntries=new LinkedList<>( prizeMap.entrySet());

					Collections.shuffle( prizeEntries );
					setupScratchCards();
					// These flags are reset after the listeners are re-registered and before the
					// player can scratch again.
					revealedCount =0;
					rewardClaimed=false;

					ArrayList<String> messages = new ArrayList<>();
					AchievementType temp = AchievementType.a_PlayMiniGAme;
					if (GamePreferences.incrementProgress(temp.key, 1))
						messages.add(temp.getTitle(activity));
					QuestType q_temp = QuestType.q_PlayMiniGame;
					if (GamePreferences.incrementProgress(q_temp.key, 1))
						messages.add(q_temp.getTitle(activity));
					new UnlockNotifier(activity, messages, null);

					}else{
						// This branch is reached when the balance is below one diamond; the extra
						// IsCoinsStore is set to false.
						Intent intent = new Intent(activity, SuperStore.class);
						intent.putExtra("IsCoinsStore", false);
						activity.startActivity(intent);
						// Uses outfromleft as the enter animation and no exit animation.
						activity.overridePendingTransition(R.anim.outfromleft, 0);
						}
				}
			}
		}
