package utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorlario.twentynine.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import CyreNo.AppOpenManager;

/**
 * Static helpers and shared values of the whole app: screen metrics, number and time formats,
 * the coin-to-diamond rule, table and speed settings, robot names and avatars and the magic-box slots.
 */
public class GameUtils {

    /**
     * Every size in the code is a design size for a 640 x 360 landscape screen (the largest
     * heights the screens ask for are 360 and a little over). Sizes are scaled to the real screen
     * by height (BaseActivity.scaleByHeight) or by width (BaseActivity.scaleByWidth).
     */
    private static final int BASE_WIDTH = 640;
    private static final int BASE_HEIGHT = 360;

    /** The real screen in pixels, landscape: width is the longer side. */
    public static int screenWidth;
    public static int screenHeight;

    static {
        updateScreenMetrics();
    }

    /** Coins one diamond is worth in CoinsConverterDialog. */
    public static final long COINS_PER_DIAMOND = 3000L;

    /** Intent extra (int) naming the mini game MiniGame opens; -1 opens the carousel. */
    public static final String MINI_GAME_EXTRA = "MiniGameIndex";

    /** Held from the start of the app (GamePreferences.onCreate). */
    public static AppOpenManager appOpenManager;

    /** True while a full-screen ad is on screen. */
    public static boolean adShowing;

    /**
     * Cleared when a "watch an ad" countdown dialog opens; a countdown that finds it set starts no
     * ad.
     */
    public static boolean adDialogInterrupted;

    /**
     * Net coins the player won (positive) or lost (negative) in the table session that just
     * ended. PlayingActivity clears it when a session starts and adds each game's result; the home
     * screen shows it once and clears it.
     */
    public static long pendingReward;

    /** Table colours (GamePreferences.getTableColor). */
    public static final int tableGreen = 0;
    public static final int tableBlue = 1;
    public static final int tableRed = 2;
    public static final int tablePurple = 3;
    public static final int defaultTableColor = tableGreen;

    /** Game speeds (GamePreferences.getGameSpeed): factors on the table's animation delays. */
    public static final float speedSlow = 1.5f;
    public static final float speedMedium = 1.0f;
    public static final float speedFast = 0.5f;
    public static final float defaultGameSpeed = speedMedium;

    /** Robot players: a name and the avatar at the same index. */
    public static final String[] botNames = new String[]{"Rahul", "Amit", "Vikram", "Priya", "Neha", "Pooja"};
    public static final int[] botAvatars = new int[]{R.drawable.a_man_1, R.drawable.a_man_2, R.drawable.a_man_3,
            R.drawable.a_female_1, R.drawable.a_female_2, R.drawable.a_female_3};

    /** The four magic-box slots, claimed in order: wait in seconds, its label, coins won. */
    public static final int[] slotDurations = new int[]{300, 600, 900, 1200};
    public static final String[] slotTimerLabels = new String[]{"05 : 00", "10 : 00", "15 : 00", "20 : 00"};
    public static final int[] slotRewards = new int[]{500, 1000, 2000, 5000};

    /** Glyph images for amounts (HiLowGame): one image per character, in digitChars order. */
    public static final char[] digitChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            '+', '-', ',', '.', 'K', 'M', 'B', 'T'};
    public static final int[] positiveDigitImages = new int[]{R.drawable.digit_0, R.drawable.digit_1,
            R.drawable.digit_2, R.drawable.digit_3, R.drawable.digit_4, R.drawable.digit_5, R.drawable.digit_6,
            R.drawable.digit_7, R.drawable.digit_8, R.drawable.digit_9, R.drawable.digit_plus,
            R.drawable.digit_minus, R.drawable.digit_comma, R.drawable.digit_dot, R.drawable.digit_k,
            R.drawable.digit_m, R.drawable.digit_b, R.drawable.digit_t};
    public static final int[] negativeDigitImages = new int[]{R.drawable.digit_red_0, R.drawable.digit_red_1,
            R.drawable.digit_red_2, R.drawable.digit_red_3, R.drawable.digit_red_4, R.drawable.digit_red_5,
            R.drawable.digit_red_6, R.drawable.digit_red_7, R.drawable.digit_red_8, R.drawable.digit_red_9,
            R.drawable.digit_red_plus, R.drawable.digit_red_minus, R.drawable.digit_red_comma,
            R.drawable.digit_red_dot, R.drawable.digit_red_k, R.drawable.digit_red_m, R.drawable.digit_red_b,
            R.drawable.digit_red_t};

    private static final String[] AMOUNT_UNITS = new String[]{"K", "M", "B", "T"};

    /** The object that holds the running home screen. */
    public static class Notifier {
        public Activity homeScreen;
    }

    private static final Notifier notifier = new Notifier();

    public static Notifier getNotifier() {
        return notifier;
    }

    /**
     * Reads the real size of the display (the screens run full screen). Each screen is landscape,
     * so the longer side is taken as the width.
     */
    public static void updateScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        GamePreferences app = GamePreferences.getInstance();
        if (app != null) {
            ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = Resources.getSystem().getDisplayMetrics();
        }
        screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getBaseWidth() {
        return BASE_WIDTH;
    }

    public static int getBaseHeight() {
        return BASE_HEIGHT;
    }

    /**
     * shortForm true gives at most two decimals and a unit from 1000 up: 1500 is "1.5K",
     * 10000000 is "10M", 999 is "999". False gives every digit grouped: 1234567 is "1,234,567".
     */
    public static String formatAmount(long value, boolean shortForm) {
        if (!shortForm || Math.abs(value) < 1000) {
            return NumberFormat.getIntegerInstance(Locale.US).format(value);
        }
        double scaled = value;
        int unit = -1;
        while (Math.abs(scaled) >= 1000 && unit < AMOUNT_UNITS.length - 1) {
            scaled /= 1000;
            unit++;
        }
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        // Rounded down, so 999999 shows "999.99K" and never "1000K".
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(scaled) + AMOUNT_UNITS[unit];
    }

    public static String formatAmount(long value) {
        return formatAmount(value, true);
    }

    /**
     * Milliseconds left until an end time made by getEndTimeString; 0 for "" (no timer), a time
     * passed, or text that is not such a time.
     */
    public static long getRemainingMillis(String endTime) {
        try {
            return Math.max(0, Long.parseLong(endTime) - System.currentTimeMillis());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The time seconds from now, as stored by the timers (epoch milliseconds as text). */
    public static String getEndTimeString(int seconds) {
        return String.valueOf(System.currentTimeMillis() + seconds * 1000L);
    }

    /**
     * Diamonds to convert so that the balance reaches coinsNeeded, at COINS_PER_DIAMOND coins
     * each, rounded up. 0 when the balance already covers it or the diamonds held do not.
     */
    public static int getDiamondsNeeded(long coinsNeeded) {
        long shortfall = coinsNeeded - GamePreferences.getBalance();
        if (shortfall <= 0) return 0;
        long diamonds = (shortfall + COINS_PER_DIAMOND - 1) / COINS_PER_DIAMOND;
        return diamonds <= GamePreferences.getDiamonds() ? (int) diamonds : 0;
    }

    /** A view and, for a group, every view inside it take touches (true) or not (false). */
    public static void setTouchEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTouchEnabled(group.getChildAt(i), enabled);
            }
        }
    }
}
