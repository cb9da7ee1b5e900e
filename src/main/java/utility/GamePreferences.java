/*
 * Application object that, on startup, opens the default shared preferences, loads two fonts from
 * assets and creates the app-open ad manager, then serves the game as a static store of settings,
 * currencies, timers and progress. Nearly every setter writes through the one shared editor and
 * commits at once, and each getter supplies its own default for a key never written. Achievement
 * and quest progress is an int under the item's own key, with a done flag and a collected flag
 * under keys derived by toStatusKey and toCompletedKey. The static prefs and editor exist only
 * after onCreate or initialize; a static accessor called earlier throws NullPointerException.
 */
package utility;

import CyreNo.AdsListener;
import CyreNo.AppOpenManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.dorlario.twentynine.HomeScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class GamePreferences extends MultiDexApplication {

    public Typeface fontNormal;
    public Typeface fontTitle;
    /**
     * Shared by all static accessors; set in onCreate, or by initialize when onCreate has not run
     * yet.
     */
    static SharedPreferences prefs;
    /**
     * A single editor buffers puts until commit, so every setter commits right after its own puts;
     * a put left uncommitted would be written by the next setter's commit.
     */
    static SharedPreferences.Editor editor;
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static GamePreferences instance;

    /**
     * Starting amount that getBalance and getHighCoins return while their keys have never been
     * written.
     */
    public static long defaultBalance = 50000;

    public static GamePreferences getInstance() {
        return instance;
    }

    public static AdsListener googleHelper;

    public static AdsListener getGoogleHelper() {
        return googleHelper;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so getInstance and initialize can reach the application context from static
        // code.
        instance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();
        editor.apply();
        // Created once per process and shared through the application object's public fields.
        fontNormal = Typeface.createFromAsset(getApplicationContext().getAssets(), "Font/font_normal.otf");
        fontTitle = Typeface.createFromAsset(getApplicationContext().getAssets(), "Font/font_title.otf");
        // Built here with the application, so it exists before any activity is created.
        GameUtils.appOpenManager = new AppOpenManager(this);
    }

    /**
     * Sets the static prefs and editor if onCreate has not, for code such as a receiver that may
     * run before them.
     */
    public static void initialize() {
        // Does nothing when prefs is already set, and also when onCreate has not yet set instance,
        // in which case prefs stays null.
        if (prefs == null && instance != null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(instance.getApplicationContext());
            editor = prefs.edit();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files at the earliest hook, before onCreate runs, so classes
        // in them can be loaded during startup.
        MultiDex.install(this);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // False when there is no active network; a network still connecting counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Looks up the target for a progress key: keys starting with "q" are matched against
     * QuestType, every other key against AchievementType, and a key no entry matches gives 0.
     */
    private static int findPoints(String key) {
        if (key.startsWith("q")) {
            for (int i = 0; i < QuestType.values().length; i++) {
                if (QuestType.values()[i].key.equals(key)) {
                    return QuestType.values()[i].target;
                }
            }
        } else {
            for (int i = 0; i < AchievementType.values().length; i++) {
                if (AchievementType.values()[i].key.equals(key)) {
                    return AchievementType.values()[i].target;
                }
            }
        }

        return 0;
    }

    /**
     * Stores the list as tag_size plus one entry per index, tag_0 to tag_(n-1); for tag "deck" and
     * three items that is deck_size=3, deck_0, deck_1, deck_2. Saving a shorter list leaves the
     * old higher entries stored, but loads read only up to the new size. Returns the commit
     * result.
     */
    public static boolean saveStringList(ArrayList<String> list, String tag) {
        editor.putInt(tag + "_size", list.size());
        for (int i = 0; i < list.size(); i++)
            editor.putString(tag + "_" + i, list.get(i));
        return editor.commit();
    }

    /**
     * Reads the layout written by saveCards and builds a fresh Card per entry from its stored
     * parameter string; an absent size gives an empty list.
     */
    public static ArrayList<Card> loadCards(String tag, Context context) {
        int size = prefs.getInt(tag + "_size", 0);
        ArrayList<String> list = new ArrayList<>();

        ArrayList<Card> cards = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            list.add(prefs.getString(tag + "_" + i, ""));
            Card card = new Card(context);
            card.setCardsParam(list.get(i));
            cards.add(card);
        }
        return cards;
    }

    /**
     * Reads the layout written by saveStringList; an index with no stored entry is added as null
     * rather than skipped, so the list length always equals the stored size.
     */
    public static ArrayList<String> loadStringList(String tag) {
        int size = prefs.getInt(tag + "_size", 0);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < size; i++)
            list.add(prefs.getString(tag + "_" + i, null));
        return list;
    }

    /**
     * Same key layout as saveStringList, with each card turned into its parameter string by
     * getCardsParam so loadCards can rebuild it.
     */
    public static void saveCards(ArrayList<Card> list, String tag) {
        editor.putInt(tag + "_size", list.size());
        for (int i = 0; i < list.size(); i++)
            editor.putString(tag + "_" + i, list.get(i).getCardsParam());

        editor.commit();
    }

    public static String getTrumpSuit() {
        return prefs.getString("trump", "");
    }


    public static void setTrumpSuit(String s) {
        editor.putString("trump", s);
        editor.commit();
    }

    public static boolean isFlagSet(String key) {
        return prefs.getBoolean(key, false);
    }


    public static void putFlag(String tag, boolean value) {
        editor.putBoolean(tag, value);
        editor.commit();
    }

    /**
     * Day of month, month and year on which the daily bonus was last shown. They read as 0 while
     * unset, so the first day counts as a later date and its bonus shows.
     */
    public static void setDailyBonusDay(int day) {
        editor.putInt(PrefKeys.dailyRewardKey1, day);
        editor.commit();
    }

    public static int getDailyBonusDay() {
        return prefs.getInt(PrefKeys.dailyRewardKey1, 0);
    }

    public static void setRateCounter(int state) {
        editor.putInt(PrefKeys.setRateCountKey, state);
        editor.commit();
    }

    /**
     * The first read writes 0, so afterwards the key exists and later reads return the stored
     * count.
     */
    public static int getRateCounter() {
        if (prefs.contains(PrefKeys.setRateCountKey))
            return prefs.getInt(PrefKeys.setRateCountKey, 0);
        setRateCounter(0);
        return 0;
    }

    public static int getMagicSlotIndex() {
        // Also used by getMagicSlotEndTime as an index into GameUtils.slotDurations.
        return prefs.getInt(PrefKeys.playNomKey, 0);
    }

    public static void setMagicSlotIndex(int position) {
        editor.putInt(PrefKeys.playNomKey, position);
        editor.commit();
    }

    public static String getAvatarName() {
        return prefs.getString(PrefKeys.scanKey, "");
    }

    public static void setAvatarName(String name) {
        editor.putString(PrefKeys.scanKey, name);
        editor.commit();
    }

    /**
     * Records a new progress value and reports whether it just reached the target. For the three
     * win-in-a-row achievements, once marked done, the call returns false and writes nothing, so
     * their count stays where it was.
     */
    public static boolean updateProgress(String key, int newValue) {
        if ((key.equals(AchievementType.a_WinThreeGameRow.key) ||
                key.equals(AchievementType.a_WinFiveGameRow.key) ||
                key.equals(AchievementType.a_WinTenGameRow.key))
                && isProgressDone(key))
            return false;

        // A value above the target is not stored, so the saved count never passes the target.
        int target = findPoints(key);
        if (newValue <= target) {
            editor.putInt(key, newValue).commit();
        }

        // True only on the call whose value equals the target, and only if the item is neither
        // collected nor already done; it then sets the done flag so a repeat call returns false.
        // With target 10 and 9 stored, incrementProgress(key, 1) stores 10 and returns true; the
        // next +1 gives 11, stores nothing and returns false.
        boolean canTrack = (newValue == target) && !isCollected(key) && !isProgressDone(key);
        if (canTrack) setProgressState(key, true);
        return canTrack;
    }

    /**
     * Adds a key to the comma-separated luxury list, for example "x,y," after two keys, and counts
     * it toward the purchase achievement. Returns true only when this key is the fifth and the
     * achievement is not yet collected, after marking it done.
     */
    public static boolean unlockLuxury(String key) {
        // A key already in the list changes nothing, so repeats neither add progress nor grow the
        // list.
        if (Arrays.asList(prefs.getString("Luxury5Collection", "").split(",")).contains(key))
            return false;

        int lCount = getLuxuryCount();
        AchievementType a_PurchaseLaxury = AchievementType.a_PurchaseLaxury;
        // Progress goes up by one for each new key, whether or not the key is appended below.
        incrementProgress(a_PurchaseLaxury.key, 1);

        String updatedKey = prefs.getString("Luxury5Collection", "").concat(key + ",");
        // Appends only while the list would hold at most five keys; with five stored, a sixth key
        // is counted by the progress call above but not added.
        if (lCount + 1 <= 5) {
            editor.putString("Luxury5Collection", updatedKey);
            editor.commit();
        }

        // lCount is the count before this key, so the fifth new key gives 4 + 1 == 5.
        boolean newUnlocked = (lCount + 1) == 5;
        if (newUnlocked)
            newUnlocked = !isCollected(a_PurchaseLaxury.key);

        if (newUnlocked)
            setProgressState(a_PurchaseLaxury.key, true);

        return newUnlocked;
    }


    public static int getLuxuryCount() {
        if (prefs.getString("Luxury5Collection", "").isEmpty())
            return 0;

        // Each key is stored with a trailing comma; split drops the trailing empty piece, so
        // "x,y," counts 2.
        return prefs.getString("Luxury5Collection", "").split(",").length;
    }

    /**
     * Clears the count and both the done and collected flags so the item can be reached and marked
     * again; each put commits on its own.
     */
    public static void resetProgress(String key) {
        editor.putInt(key, 0).commit();
        editor.putBoolean(toStatusKey(key), false).commit();
        editor.putBoolean(toCompletedKey(key), false).commit();
    }

    /**
     * Done means the target was reached; updateProgress sets this flag.
     */
    public static boolean isProgressDone(String key) {
        return isFlagOn(toStatusKey(key));
    }

    /**
     * Collected is a separate flag written only through setCollected; while it is set,
     * updateProgress does not report the target as newly reached.
     */
    public static boolean isCollected(String key) {
        return isFlagOn(toCompletedKey(key));
    }

    public static void setCollected(String key, boolean value) {
        saveBoolean(toCompletedKey(key), value);
    }

    public static void setProgressState(String key, boolean value) {
        saveBoolean(toStatusKey(key), value);
    }

    /**
     * Builds the done-flag key by removing every lowercase a (or q) and parsing the rest as an
     * int: "a12" becomes "as12", "q03" becomes "qs3". What remains must be digits, or parseInt
     * throws NumberFormatException. Keys starting with neither letter come back unchanged.
     */
    public static String toStatusKey(String key) {
        if (key.startsWith("a"))
            return "as" + Integer.parseInt(key.replaceAll("a", ""));
        if (key.startsWith("q"))
            return "qs" + Integer.parseInt(key.replaceAll("q", ""));
        return key;
    }

    /**
     * Same parsing as toStatusKey with the prefixes "ac" and "qc", so "a12" becomes "ac12".
     */
    public static String toCompletedKey(String key) {
        if (key.startsWith("a"))
            return "ac" + Integer.parseInt(key.replaceAll("a", ""));
        if (key.startsWith("q"))
            return "qc" + Integer.parseInt(key.replaceAll("q", ""));
        return key;
    }


    public static boolean isFlagOn(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public static boolean incrementProgress(String key, int val) {
        // Adds val to the current count, including the default of 1 for the level keys, and passes
        // the sum through updateProgress's target checks.
        return updateProgress(key, getProgress(key) + val);
    }

    /**
     * The three reach-level achievements read as 1 while unset; every other key reads as 0.
     */
    public static int getProgress(String key) {
        int x = 0;
        if (key.equals(AchievementType.a_Reach7Level.key) ||
                key.equals(AchievementType.a_Reach25Level.key) ||
                key.equals(AchievementType.a_Reach50Level.key))
            x = 1;
        return prefs.getInt(key, x);
    }

    public static int getItemQuantity(String key) {
        return prefs.getInt(key, 0);
    }


    public static void setHintLevel(int level) {
        editor.putInt(PrefKeys.magicTimerKey, level);
        editor.commit();
    }

    public static void setGameDataRecorded(boolean recorded) {
        editor.putBoolean("gdr", recorded);
        editor.commit();
    }

    public static boolean isGameDataRecorded() {
        return prefs.getBoolean("gdr", false);
    }

    public static void setMinigamesSaved(boolean flag) {
        editor.putBoolean("getISminigamesSaved", flag);
        editor.commit();
    }

    public static boolean isMinigamesSaved() {
        return prefs.getBoolean("getISminigamesSaved", false);
    }

    public static void setMagicClaimCycle(int count) {
        editor.putInt(PrefKeys.setMagicIndexKey, count);
        editor.commit();
    }

    public static int getMagicClaimCycle() {
        return prefs.getInt(PrefKeys.setMagicIndexKey, 0);
    }

    public static void setGamesWon(int count) {
        editor.putInt("gw29c", count);
        editor.commit();
    }

    public static int getGamesWon() {
        return prefs.getInt("gw29c", 0);
    }

    public static void setFreeCoinClaimStep(int count) {
        editor.putInt(PrefKeys.freeChipsNoCKey, count);
        editor.commit();
    }

    public static int getFreeCoinClaimStep() {
        return prefs.getInt(PrefKeys.freeChipsNoCKey, 0);
    }

    public static void setHandsLost(int count) {
        editor.putInt(PrefKeys.freeDiamsNodKey, count);
        editor.commit();
    }

    public static int getHandsLost() {
        return prefs.getInt(PrefKeys.freeDiamsNodKey, 0);
    }

    public static void setGamesPlayed(int count) {
        editor.putInt("gp29c", count);
        editor.commit();
    }

    public static int getGamesPlayed() {
        return prefs.getInt("gp29c", 0);
    }

    /**
     * Negative balances are stored as 0. A balance above the recorded high first updates the high
     * and notifies the home screen, then the balance itself is written: with the high at 50000,
     * setBalance(60000) writes 60000 to both.
     */
    public static void setBalance(long balance) {
        if (balance < 0)
            balance = 0;

        // The high reads as defaultBalance until first recorded, so at first only a balance above
        // defaultBalance counts as a new high.
        if (balance > getHighCoins()) {
            updateCoinsAndNotify(balance);
        }

        editor.putLong(PrefKeys.chipsKey, balance);
        editor.commit();
    }

    public static long getBalance() {
        return prefs.getLong(PrefKeys.chipsKey, defaultBalance);
    }

    public static void setTableColor(int difficulty) {
        editor.putInt(PrefKeys.setTableColorKey, difficulty);
        editor.commit();
    }

    public static int getTableColor() {
        return prefs.getInt(PrefKeys.setTableColorKey, GameUtils.defaultTableColor);
    }

    /**
     * Free spins of the wheel. Negative counts are ignored and the stored value is left as it was.
     * With nothing stored the count is 1.
     */
    public static void setFreeSpins(int count) {
        if (count < 0)
            return;
        editor.putInt(PrefKeys.setSpinnerKey, count);
        editor.commit();
    }


    public static int getFreeSpins() {
        return prefs.getInt(PrefKeys.setSpinnerKey, 1);
    }

    public static void setHiLowStreak(int position) {
        editor.putInt("savepos", position);
        editor.commit();
    }

    public static int getHiLowStreak() {
        // Reads as 10 while unset.
        return prefs.getInt("savepos", 10);
    }

    public static void setGameSaved(boolean saved) {
        editor.putBoolean("save_Gamesaved", saved);
        editor.commit();
    }

    public static boolean isGameSaved() {
        return prefs.getBoolean("save_Gamesaved", false);
    }


    /**
     * Days in a row on which the daily bonus was collected.
     */
    public static void setDailyStreak(int points) {
        editor.putInt(PrefKeys.dailyRewardKey2, points);
        editor.commit();
    }

    public static int getDailyStreak() {
        return prefs.getInt(PrefKeys.dailyRewardKey2, 0);
    }

    public static void setDailyBonusYear(int count) {
        editor.putInt(PrefKeys.dailyRewardKey4, count);
        editor.commit();
    }

    public static int getDailyBonusYear() {
        return prefs.getInt(PrefKeys.dailyRewardKey4, 0);
    }

    public static void setBiggestWin(long amount) {
        editor.putLong(PrefKeys.bhwmKey, amount);
        editor.commit();
    }

    public static long getBiggestWin() {
        return prefs.getLong(PrefKeys.bhwmKey, 0);
    }

    public static void setDiamonds(long diamonds) {
        // Negative amounts are stored as 0, the same floor setBalance uses.
        if (diamonds < 0)
            diamonds = 0;
        editor.putLong(PrefKeys.diamsKey, diamonds);
        editor.commit();
    }

    /**
     * Returns 5 while the diamonds are unset.
     */
    public static long getDiamonds() {
        return prefs.getLong(PrefKeys.diamsKey, 5);
    }

    public static void setOfferwallCredits(long credits) {
        editor.putLong(PrefKeys.setOfferWallCreditsKey, credits);
        editor.commit();
    }

    public static long getOfferwallCredits() {
        return prefs.getLong(PrefKeys.setOfferWallCreditsKey, 0);
    }


    public static void setLastDayOfYear(int day) {
        editor.putInt(PrefKeys.dailyRewardKey5, day);
        editor.commit();
    }


    public static int getLastDayOfYear() {
        // The default is today's day of the year, computed on each call, so an unset value always
        // reads as the current day.
        return prefs.getInt(PrefKeys.dailyRewardKey5, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }

    public static void setDailyBonusMonth(int count) {
        editor.putInt(PrefKeys.dailyRewardKey3, count);
        editor.commit();
    }

    public static int getDailyBonusMonth() {
        return prefs.getInt(PrefKeys.dailyRewardKey3, 0);
    }

    public static void setMagicSecondsLeft(int value) {
        editor.putInt(PrefKeys.playTomTimeKey, value);
        editor.commit();
    }

    public static int getMagicSecondsLeft() {
        return prefs.getInt(PrefKeys.playTomTimeKey, 0);
    }

    /**
     * The sound, chat, auto-play and music flags all read as true while unset. The daily-bonus
     * flags read as false while unset.
     */
    public static void setStreakFlag(boolean state) {
        editor.putBoolean(PrefKeys.dailyRewardKey8, state);
        editor.commit();
    }

    public static boolean isStreakFlagSet() {
        return prefs.getBoolean(PrefKeys.dailyRewardKey8, false);
    }


    public static void setMusicEnabled(boolean state) {
        editor.putBoolean(PrefKeys.musicKey, state);
        editor.commit();
    }

    public static boolean isMusicEnabled() {
        return prefs.getBoolean(PrefKeys.musicKey, true);
    }

    public static void setVibrationEnabled(boolean state) {
        editor.putBoolean(PrefKeys.vibrationKey, state);
        editor.commit();
    }

    public static boolean isVibrationEnabled() {
        return prefs.getBoolean(PrefKeys.vibrationKey, true);
    }

    public static void setSoundEnabled(boolean state) {
        editor.putBoolean(PrefKeys.soundKey, state);
        editor.commit();
    }

    public static boolean isSoundEnabled() {
        return prefs.getBoolean(PrefKeys.soundKey, true);
    }

    public static void setFreeDiamondsTime(String time) {
        editor.putString(PrefKeys.freeDiamsTodKey, time);
        editor.commit();
    }

    public static String getFreeDiamondsTime() {
        return prefs.getString(PrefKeys.freeDiamsTodKey, "");
    }

    public static void setMagicSlotEndTime(String time) {
        editor.putString(PrefKeys.playTomKey, time);
        editor.commit();
    }

    /**
     * The magic-box slot's end time. The default, that slot's wait from now, depends on
     * getMagicSlotIndex, which must be a valid index into GameUtils.slotDurations.
     */
    public static String getMagicSlotEndTime() {
        // Java evaluates the default argument before the lookup, so the slot index is read and the
        // end-time string built on every call, even when a value is stored.
        return prefs.getString(PrefKeys.playTomKey, GameUtils.getEndTimeString(GameUtils.slotDurations[getMagicSlotIndex()]));
    }

    public static void setNotificationEnabled(boolean state) {
        editor.putBoolean(PrefKeys.notiKey, state);
        editor.commit();
    }

    public static boolean isNotificationEnabled() {
        return prefs.getBoolean(PrefKeys.notiKey, true);
    }

    public static void setYearWrapFlag(boolean state) {
        editor.putBoolean(PrefKeys.dailyRewardKey9, state);
        editor.commit();
    }

    public static void setNewDayBonus(boolean state) {
        editor.putBoolean(PrefKeys.dailyRewardKey7, state);
        editor.commit();
    }

    public static boolean hasNewDayBonus() {
        return prefs.getBoolean(PrefKeys.dailyRewardKey7, false);
    }

    public static void setDailyBonusPending(boolean state) {
        editor.putBoolean(PrefKeys.dailyRewardKey6, state);
        editor.commit();
    }

    public static boolean isDailyBonusPending() {
        return prefs.getBoolean(PrefKeys.dailyRewardKey6, false);
    }

    /**
     * Nothing sets this lock, so the daily bonus is never held back.
     */
    public static boolean isDailyRewardLocked() {
        return prefs.getBoolean(PrefKeys.dailyRewardKey10, false);
    }

    public static void setAdsRemoved(boolean state) {
        editor.putBoolean(PrefKeys.purchaseKey, state);
        editor.commit();
    }

    public static boolean isAdsRemoved() {
        return prefs.getBoolean(PrefKeys.purchaseKey, false);
    }

    public static void setRated(boolean state) {
        editor.putBoolean(PrefKeys.setIsRatedKey, state);
        editor.commit();
    }

    public static boolean isRated() {
        return prefs.getBoolean(PrefKeys.setIsRatedKey, false);
    }

    public static void setLuckyBonusPending(boolean state) {
        editor.putBoolean(PrefKeys.sleepKey, state);
        editor.commit();
    }

    public static boolean isLuckyBonusPending() {
        return prefs.getBoolean(PrefKeys.sleepKey, false);
    }

    public static void setFollowed(boolean state) {
        editor.putBoolean(PrefKeys.followUsKey, state);
        editor.commit();
    }

    public static boolean isFollowed() {
        return prefs.getBoolean(PrefKeys.followUsKey, false);
    }

    public static void setFreeCoinsTime(String time) {
        editor.putString(PrefKeys.freeDiamsTocKey, time);
        editor.commit();
    }


    /**
     * The level as a float: the integer part is the level and the fraction the progress to the
     * next one.
     */
    public static float getLevel() {
        return prefs.getFloat(PrefKeys.setLevelKey, 1);
    }


    /**
     * Compares integer parts only, so 4.2 over 3.9 counts as higher (4 > 3) but 3.95 over 3.1 does
     * not. A level-up also sets the pending offer popup and the lucky-bonus flag. The level reads
     * as 1 while unset.
     */
    public static boolean setLevel(float score) {
        float oldScore = getLevel();
        if ((int) score > (int) oldScore)
        {
            HomeScreen.pendingLuckyBonus = true;
            setLuckyBonusPending(true);
        }

        // The score is stored even when lower than before, so the level can go down; only the
        // flags and the return value depend on the comparison.
        editor.putFloat(PrefKeys.setLevelKey, score);
        editor.commit();
        return ((int) score > (int) oldScore);
    }

    /**
     * Writes the new high first, so it is saved even when no home screen handler is registered;
     * with one registered, a message with what = 4 is sent to it.
     */
    public static void updateCoinsAndNotify(long balance) {
        editor.putLong(PrefKeys.hclKey, balance).commit();
        Log.d("INFO. ", "Handler in DASHBOARD 11");

        if (HomeScreen.messageHandler != null) {
            Log.d("INFO. ", "Handler in DASHBOARD 12");
            Message message = new Message();
            message.what = 4;
            HomeScreen.messageHandler.sendMessage(message);
        }
    }



    /**
     * The highest balance ever held, which the leaderboard and the profile show.
     */
    public static long getHighCoins() {
        return prefs.getLong(PrefKeys.hclKey, defaultBalance);
    }

    public static int getGamesSinceAd() {
        // Reads as 1 while unset.
        return prefs.getInt("StartPlayingCnt", 1);
    }

    public static void setGamesSinceAd(int cntValue) {
        editor.putInt("StartPlayingCnt", cntValue);
        editor.commit();
    }

    public static void setGameSpeed(float scaleValue) {
        editor.putFloat(PrefKeys.setGameSpeedKey, scaleValue);
        editor.commit();
    }

    public static float getGameSpeed() {
        return prefs.getFloat(PrefKeys.setGameSpeedKey, GameUtils.defaultGameSpeed);
    }

    public static int getProfileVersion() {
        return prefs.getInt("pid", 0);
    }

    public static void setProfileVersion(int version) {
        editor.putInt("pid", version).commit();
    }

    /**
     * The profile image as base64.
     */
    public static String getProfileImage() {
        return prefs.getString(PrefKeys.avatarKey, PrefKeys.keyPrefix);
    }

    /**
     * True when the profile image is one of the built-in avatars, false for a gallery photo.
     */
    public static boolean isBuiltInAvatar() {
        return prefs.getBoolean(PrefKeys.avatarFlagKey, true);
    }

    /**
     * Both values go in one commit, so the flag and the image are written together.
     */
    public static void setProfileImage(String image, boolean isBuiltInAvatar) {
        editor.putBoolean(PrefKeys.avatarFlagKey, isBuiltInAvatar);
        editor.putString(PrefKeys.avatarKey, image);
        editor.commit();
    }

    /**
     * Writes a count under any caller-chosen key; getItemQuantity reads it back with a default of
     * 0.
     */
    public static void setItemQuantity(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
        editor.apply();
    }

    public static String getFreeCoinsTime() {
        return prefs.getString(PrefKeys.freeDiamsTocKey, "");
    }

    public static void setUserName(String userName) {
        // Names longer than 15 characters keep only their first 15; a 20-character name is cut to
        // 15. A null name throws NullPointerException here.
        if (userName.length() > 15) {
            userName = userName.substring(0, 15);
        }
        editor.putString(PrefKeys.usernameKey, userName);
        editor.commit();
    }

    public static String getUserName() {
        // Reads as PrefKeys.guestName until a name is saved.
        return prefs.getString(PrefKeys.usernameKey, PrefKeys.guestName);
    }
}
