/*
 * Shows one page per recorded trick from PlayingActivity's gameHistory, with each player's card at
 * its seat and the winner's card tinted yellow. The ViewPager opens at the latest trick. The arrow
 * buttons step one page at a time, and the page listener keeps an "n/total" counter and the arrow
 * visibility in step with the current page. The adapter reads the live history each time and marks
 * every page as changed, so refreshPages rebuilds all pages from the current history. The dialog
 * closes through the full-screen lltap view once setOnCloseCallback installs its listener.
 */
package Popups;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorlario.twentynine.PlayingActivity;
import com.dorlario.twentynine.R;

import java.util.Arrays;
import java.util.LinkedHashMap;

import utility.Callback;
import utility.Card;
import utility.GameUtils;
import utility.GamePreferences;
import utility.SoundManager;

public class HistoryDialog extends Dialog {

    /**
     * Seat indexes into each page's four-card array. The player-card keys and winner seat from the
     * history must lie between 0 and 3.
     */
    public static int POSITION_BOTTOM = 0;
    public static int POSITION_RIGHT = 1;
    public static int POSITION_TOP = 2;
    public static int POSITION_LEFT = 3;
    ViewPager viewPager;
    CardHistoryPageListener pageChangeListener;
    private final Activity activity;

    public HistoryDialog(Activity activity) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_history);
        // Back presses do not close the dialog. Only the lltap tap handler does.
        setCancelable(false);

        getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;
        // Full screen, so that lltap (a tap anywhere off the panel) can close it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.activity = activity;
        // Sizing, the pager and the buttons are set up before show(), so the first frame already
        // has its final layout.
        applyLayoutSizes();
        setupViewPager();
        setupScrollButtons();

        // The window is not focusable while it is shown and the activity's system UI flags are
        // copied to it, so the system bars are not brought back. The flag is cleared right after
        // so the dialog can take input.
        if (!activity.isFinishing() && !isShowing()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Re-apply the activity's system UI flags once the status bar is shown again
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                            }
                        }
                    });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * A key not in Card.cardCodes gives index -1, and the array access then throws.
     */
    private int cardResId(String card) {
        return Card.cardImages[Arrays.asList(Card.cardCodes).indexOf(card)];
    }

    /**
     * Builds the "suit-rank" key given to cardResId. It must match an entry in Card.cardCodes.
     */
    private String cardKey(Card card) {
        return card.getSuit() + "-" + card.getRank();
    }

    private void setupViewPager() {
        viewPager = findViewById(R.id.viewpagerHistory);
        pageChangeListener = new CardHistoryPageListener();
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(new CardHistoryPagerAdapter());
        // Index size - 1 selects the most recent trick.
        viewPager.setCurrentItem(PlayingActivity.getInstance().gameHistory.size() - 1, true);
    }

    /**
     * The panel keeps a 180:91 ratio. At w = 91, it is 180 wide with 50 units of right and bottom
     * margin.
     */
    private void applyLayoutSizes() {
        int vpHeight = 91;
        int vpWidth = 180;
        int w = scale(vpHeight);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.lin_viewpager).getLayoutParams();
        params.height = w;
        params.width = w * vpWidth/ vpHeight;
        params.rightMargin = w * 50 / vpHeight;
        params.bottomMargin = w * 50 / vpHeight;
        int p = scale(1);
        findViewById(R.id.lin_viewpager).setPadding(p,p,p,p);

        w = scale(22);
        LinearLayout.LayoutParams textViewPram = (LinearLayout.LayoutParams) findViewById(R.id.tvTrick).getLayoutParams();
        textViewPram.height = w;
        textViewPram.bottomMargin = w * 2 / 22;

        ((TextView) findViewById(R.id.tvTrick)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(15));
        ((TextView) findViewById(R.id.tvTrick)).setTypeface(GamePreferences.getInstance().fontNormal);

        int llHeight = scale(60);
        LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams) findViewById(R.id.llHistoryScroll).getLayoutParams();
        llparams.height = llHeight;

        w = scale(33);
        params = (FrameLayout.LayoutParams) findViewById(R.id.btnHistoryScrollLeft).getLayoutParams();
        params.height = w;
        params.width = w * 15 / 33;
        params.leftMargin = w * 5 / 33;

        // 66 * 180 / 91 is 11880 / 91, which truncates to 130, so the pager width is scale(130).
        w = scale(66 * vpWidth / vpHeight);
        params = (FrameLayout.LayoutParams) findViewById(R.id.viewpagerHistory).getLayoutParams();
        params.width = w;

        w = scale(33);
        params = (FrameLayout.LayoutParams) findViewById(R.id.btnHistoryScrollRight).getLayoutParams();
        params.height = w;
        params.width = w * 15 / 33;
        params.rightMargin = w * 5 / 33;
    }

    /**
     * Each arrow checks the bounds before moving, so it never steps before the first page or past
     * the last one.
     */
    private void setupScrollButtons() {
        findViewById(R.id.btnHistoryScrollLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                int currentItem = viewPager.getCurrentItem();
                if (currentItem != 0) viewPager.setCurrentItem(currentItem - 1);
            }
        });
        findViewById(R.id.btnHistoryScrollRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                int currentItem = viewPager.getCurrentItem();
                if (currentItem != viewPager.getAdapter().getCount() - 1)
                    viewPager.setCurrentItem(currentItem + 1);
            }
        });

        // Setting even a null listener makes the panel clickable, so taps on it are consumed there
        // instead of reaching views beneath.
        findViewById(R.id.lin_viewpager).setOnClickListener(null);
    }

    /**
     * Any exception from the rebuild is printed and swallowed, so the caller is not interrupted.
     */
    public void refreshPages() {
        try {
            viewPager.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Debounce state for the close tap: repeat taps within 1000 ms are ignored.
     */
    private long lastClickTime = 0;
    private final long clickIntervalMs = 1000;
    /**
     * The callback may be null. It still runs when the activity is finishing, in which case
     * dismiss is skipped.
     */
    public HistoryDialog setOnCloseCallback(final Callback callback) {
        findViewById(R.id.lltap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if (!activity.isFinishing()) {
                    if (isShowing()) dismiss();
                }
                if (callback != null) callback.invoke();

            }
        });
        return this;
    }

    /**
     * Returns i * screenHeight / baseHeight, multiplying before the integer division to keep
     * precision.
     */
    public int scale(int i) {
        GameUtils.updateScreenMetrics();
        int scaled = GameUtils.screenHeight * i;
        GameUtils.updateScreenMetrics();
        return scaled / GameUtils.getBaseHeight();
    }

    /**
     * Runs during drags and settling as well as on arrow presses, so the counter and arrows follow
     * the page being shown.
     */
    private class CardHistoryPageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            ((TextView) findViewById(R.id.tvTrick)).setText((position + 1) + "/" + PlayingActivity.getInstance().gameHistory.size());
            // With a single page, position 0 is both first and last, so both arrows end up hidden.
            if (position == 0) {
                findViewById(R.id.btnHistoryScrollLeft).setVisibility(View.GONE);
            }
            if (position < viewPager.getAdapter().getCount() - 1) {
                findViewById(R.id.btnHistoryScrollRight).setVisibility(View.VISIBLE);
                findViewById(R.id.btnHistoryScrollRight).setBackgroundResource(R.drawable.click_move_right_history);
            }
            if (position == viewPager.getAdapter().getCount() - 1) {
                findViewById(R.id.btnHistoryScrollRight).setVisibility(View.GONE);
            }
            if (position > 0) {
                findViewById(R.id.btnHistoryScrollLeft).setVisibility(View.VISIBLE);
                findViewById(R.id.btnHistoryScrollLeft).setBackgroundResource(R.drawable.click_move_left_history);
            }
        }
    }

    /**
     * The count and contents are read from the live history on each call, with no local copy.
     */
    private class CardHistoryPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            // Removes the page view that instantiateItem added to the container.
            viewGroup.removeView((View) object);
        }

        @Override
        public int getCount() {
            return PlayingActivity.getInstance().gameHistory.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            ViewGroup page = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_cardhistory, viewGroup, false);
            viewGroup.addView(page);
            bindCardPage(position, page);
            return page;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Reports every page as changed, so notifyDataSetChanged recreates all pages from the
         * current history.
         */
        @Override
        public int getItemPosition(Object object) {
            return -2; // POSITION_NONE
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Sizes the page and the four seat cards, then draws each played card and tints the
         * winner's.
         */
        private void bindCardPage(int position, ViewGroup viewGroup) {

            int cardHeight = scale(60);
            // The page frame keeps a 130:60 ratio.
            int cardWidth = cardHeight * 130 / 60;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewGroup.findViewById(R.id.frmHistoryItem).getLayoutParams();
            layoutParams.width = cardWidth;
            layoutParams.height = cardHeight;

            ImageView[] imgCenter = new ImageView[4];
            int resSmall = scale(27);
            // Seat cards keep a 41:27 ratio: at resSmall 27, each card is 41 wide. Side cards are
            // offset by one card width, and top and bottom cards by 13/27 of the card height.
            cardWidth = 41 * resSmall / 27;

            layoutParams = (FrameLayout.LayoutParams) (imgCenter[POSITION_RIGHT] = ((ImageView) viewGroup.findViewById(R.id.HistoryIvUserRightThrownCenterCard))).getLayoutParams();
            layoutParams.width = cardWidth;
            layoutParams.height = resSmall;
            layoutParams.leftMargin = cardWidth;

            layoutParams = (FrameLayout.LayoutParams) (imgCenter[POSITION_LEFT] = ((ImageView) viewGroup.findViewById(R.id.HistoryIvUserLeftThrownCenterCard))).getLayoutParams();
            layoutParams.width = cardWidth;
            layoutParams.height = resSmall;
            layoutParams.rightMargin = cardWidth;

            layoutParams = (FrameLayout.LayoutParams) (imgCenter[POSITION_BOTTOM] = ((ImageView) viewGroup.findViewById(R.id.HistoryIvUserBottomThrownCenterCard))).getLayoutParams();
            layoutParams.width = cardWidth;
            layoutParams.height = resSmall;
            layoutParams.topMargin = resSmall * 13 / 27;

            layoutParams = (FrameLayout.LayoutParams) (imgCenter[POSITION_TOP] = ((ImageView) viewGroup.findViewById(R.id.HistoryIvUserTopThrownCenterCard))).getLayoutParams();
            layoutParams.width = cardWidth;
            layoutParams.height = resSmall;
            layoutParams.bottomMargin = resSmall * 13 / 27;


            // Copies the trick's cards in the source map's iteration order, casting each value to
            // Card.
            LinkedHashMap<Integer, Card> cards = new LinkedHashMap<>();
            for (Integer num : PlayingActivity.getInstance().gameHistory.get(position).getPlayerCards().keySet()) {
                cards.put(num, (Card) PlayingActivity.getInstance().gameHistory.get(position).getPlayerCards().get(num));
            }
            for (Integer num : cards.keySet()) {
                String cardKey = HistoryDialog.this.cardKey(cards.get(num));
                int resId = HistoryDialog.this.cardResId(cardKey);
                // The seat key selects the image view, so a key outside 0 to 3 throws.
                imgCenter[num].setImageResource(resId);
                imgCenter[num].setBackgroundResource(0);
                // Each card is raised above the ones drawn before it, so iteration order decides
                // which card overlaps which.
                imgCenter[num].bringToFront();
            }
            // MULTIPLY with yellow tints the winning seat's card image.
            imgCenter[PlayingActivity.getInstance().gameHistory.get(position).getWinnerSeat()].setColorFilter(activity.getResources().getColor(R.color.Yellow), PorterDuff.Mode.MULTIPLY);
        }
    }
}
