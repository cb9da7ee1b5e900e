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

/**
 * Application subclass that owns the shared preferences file. Every static helper uses the static
 * prefs and editor, so none may run before onCreate has set them. All helpers share one editor,
 * and most setters call commit, which writes synchronously on the calling thread.
 */
public class GamePreferences extends MultiDexApplication {

    public Typeface fontNormal;
    public Typeface fontTitle;
    static SharedPreferences prefs;
    static SharedPreferences.Editor editor;
    private static GamePreferences instance;

    /**
     * Starting amount that getBalance and getCoins return while their keys have never been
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
        instance = this;
        // Preferences and editor are set before the fonts and the AppOpenManager are created, so
        // anything those constructors trigger can already use the helpers.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();
        editor.apply();
        fontNormal = Typeface.createFromAsset(getApplicationContext().getAssets(), "Font/font_normal.otf");
        fontTitle = Typeface.createFromAsset(getApplicationContext().getAssets(), "Font/font_title.otf");
        GameUtils.appOpenManager = new AppOpenManager(this);
    }

    /**
     * MultiDex.install runs right after the base context is attached and before onCreate, so
     * classes in secondary dex files resolve before any app code uses them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * With no active network the lookup yields null, so the result is false. A network that is
     * still connecting counts as available.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Keys starting with "q" are looked up among QuestType and all others among AchievementType.
     * An unknown key gives a target of 0.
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
     * Layout: tag_size holds the count and tag_0 to tag_(n-1) hold the items. Saving a shorter
     * list leaves older entries past the new size in place, but readers stop at tag_size. Returns
     * the commit result.
     */
    public static boolean saveStringList(ArrayList<String> list, String tag) {
        editor.putInt(tag + "_size", list.size());
        for (int i = 0; i < list.size(); i++)
            editor.putString(tag + "_" + i, list.get(i));
        return editor.commit();
    }

    /**
     * Reads the layout written by saveCards. A missing item becomes "" before it reaches
     * setCardsParam, and with no stored size the result is an empty list.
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

    public static ArrayList<String> loadStringList(String tag) {
        int size = prefs.getInt(tag + "_size", 0);
        ArrayList<String> list = new ArrayList<>();
        // Missing items come back as null elements, so the list always has tag_size entries.
        for (int i = 0; i < size; i++)
            list.add(prefs.getString(tag + "_" + i, null));
        return list;
    }

    /**
     * Each card is stored as its getCardsParam string, the form that loadCards passes back to
     * setCardsParam.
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

    public static void setRoundNumber(int roundNumber) {
        editor.putInt(PrefKeys.dailyRewardKey1, roundNumber);
        editor.commit();
    }

    public static int getRoundNumber() {
        return prefs.getInt(PrefKeys.dailyRewardKey1, 0);
    }

    public static void setTutorialStep(int state) {
        editor.putInt(PrefKeys.setRateCountKey, state);
        editor.commit();
    }

    /**
     * Writes 0 the first time it finds no value, so the key exists afterwards.
     */
    public static int getTutorialStep() {
        if (prefs.contains(PrefKeys.setRateCountKey))
            return prefs.getInt(PrefKeys.setRateCountKey, 0);
        setTutorialStep(0);
        return 0;
    }

    public static int getSeatIndex() {
        return prefs.getInt(PrefKeys.playNomKey, 0);
    }

    public static void setSeatIndex(int position) {
        editor.putInt(PrefKeys.playNomKey, position);
        editor.commit();
    }

    public static String getLastState() {
        return prefs.getString(PrefKeys.scanKey, "");
    }

    public static void setLastState(String state) {
        editor.putString(PrefKeys.scanKey, state);
        editor.commit();
    }

    /**
     * Progress is stored only while it stays at or under the target, so the stored count never
     * passes it. Returns true once: only when the new value equals the target and neither the
     * status flag nor the completed flag is set; the status flag is then set. Example: with target
     * 10 and 9 stored, adding 1 stores 10 and returns true. A later +1 gives 11, which is not
     * stored and returns false. A step from 9 straight to 12 is neither stored nor reported.
     */
    public static boolean updateProgress(String key, int newValue) {
        // The three win-in-a-row achievements stop taking updates once their status flag is set.
        if ((key.equals(AchievementType.a_WinThreeGameRow.key) ||
                key.equals(AchievementType.a_WinFiveGameRow.key) ||
                key.equals(AchievementType.a_WinTenGameRow.key))
                && isProgressDone(key))
            return false;

        int target = findPoints(key);
        if (newValue <= target) {
            editor.putInt(key, newValue).commit();
        }

        boolean canTrack = (newValue == target) && !isAchievementDone(key) && !isProgressDone(key);
        if (canTrack) setProgressState(key, true);
        return canTrack;
    }

    /**
     * Luxury5Collection is a comma-terminated key list such as "k1,k2,". A key already in it
     * returns false without touching progress.
     */
    public static boolean unlockLuxury(String key) {
        if (Arrays.asList(prefs.getString("Luxury5Collection", "").split(",")).contains(key))
            return false;

        int lCount = getLuxuryCount();
        AchievementType a_PurchaseLaxury = AchievementType.a_PurchaseLaxury;
        // Purchase progress is counted before the five-item cap is checked, so it rises even when
        // the key is not stored.
        incrementProgress(a_PurchaseLaxury.key, 1);

        String updatedKey = prefs.getString("Luxury5Collection", "").concat(key + ",");
        if (lCount + 1 <= 5) {
            editor.putString("Luxury5Collection", updatedKey);
            editor.commit();
        }

        // True only when this key is the fifth one and the achievement is not yet completed.
        // Example: "k1,k2,k3,k4," has a count of 4, so adding "k5" gives 4 + 1 == 5.
        boolean newUnlocked = (lCount + 1) == 5;
        if (newUnlocked)
            newUnlocked = !isAchievementDone(a_PurchaseLaxury.key);

        if (newUnlocked)
            setProgressState(a_PurchaseLaxury.key, true);

        return newUnlocked;
    }


    /**
     * An empty string would split into one empty element, hence the explicit 0. split drops the
     * trailing empty piece, so "k1,k2," counts as 2.
     */
    public static int getLuxuryCount() {
        if (prefs.getString("Luxury5Collection", "").isEmpty())
            return 0;

        return prefs.getString("Luxury5Collection", "").split(",").length;
    }

    /**
     * Clears the count and both flags for one key.
     */
    public static void resetProgress(String key) {
        editor.putInt(key, 0).commit();
        editor.putBoolean(toStatusKey(key), false).commit();
        editor.putBoolean(toCompletedKey(key), false).commit();
    }

    public static boolean isProgressDone(String key) {
        return isFlagOn(toStatusKey(key));
    }

    public static boolean isAchievementDone(String key) {
        return isFlagOn(toCompletedKey(key));
    }

    public static void setAchievementState(String key, boolean value) {
        saveBoolean(toCompletedKey(key), value);
    }

    public static void setProgressState(String key, boolean value) {
        saveBoolean(toStatusKey(key), value);
    }

    /**
     * Maps "a12" to "as12" and "q3" to "qs3". Every letter a or q in the key is removed, and the
     * rest must parse as an int or NumberFormatException is thrown. Leading zeros are lost, so
     * "a05" becomes "as5". Other keys come back unchanged.
     */
    public static String toStatusKey(String key) {
        if (key.startsWith("a"))
            return "as" + Integer.parseInt(key.replaceAll("a", ""));
        if (key.startsWith("q"))
            return "qs" + Integer.parseInt(key.replaceAll("q", ""));
        return key;
    }

    /**
     * Same mapping as toStatusKey but with the "ac" and "qc" prefixes, so "a12" becomes "ac12".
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

    /**
     * Goes through updateProgress, so the target cap and the one-time true result apply here too.
     */
    public static boolean incrementProgress(String key, int val) {
        return updateProgress(key, getRequiredCount(key) + val);
    }

    /**
     * The three reach-level achievements count from 1 when nothing is stored. Every other key
     * counts from 0.
     */
    public static int getRequiredCount(String key) {
        int x = 0;
        if (key.equals(AchievementType.a_Reach7Level.key) ||
                key.equals(AchievementType.a_Reach25Level.key) ||
                key.equals(AchievementType.a_Reach50Level.key))
            x = 1;
        return prefs.getInt(key, x);
    }

    public static int getCountForKey(String key) {
        return prefs.getInt(key, 0);
    }


    public static void setLevel(int level) {
        editor.putInt(PrefKeys.saltKey, level);
        editor.commit();
    }

    public static int getLevel() {
        return prefs.getInt(PrefKeys.saltKey, 0);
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

    public static void setGamesPlayed(int count) {
        editor.putInt(PrefKeys.setMagicIndexKey, count);
        editor.commit();
    }

    public static int getGamesPlayed() {
        return prefs.getInt(PrefKeys.setMagicIndexKey, 0);
    }

    public static void setGamesWon(int count) {
        editor.putInt("gw29c", count);
        editor.commit();
    }

    public static int getGamesWon() {
        return prefs.getInt("gw29c", 0);
    }

    public static void setHandsWon(int count) {
        editor.putInt(PrefKeys.freeChipsNoCKey, count);
        editor.commit();
    }

    public static int getHandsWon() {
        return prefs.getInt(PrefKeys.freeChipsNoCKey, 0);
    }

    public static void setHandsLost(int count) {
        editor.putInt(PrefKeys.freeDiamsNodKey, count);
        editor.commit();
    }

    public static int getHandsLost() {
        return prefs.getInt(PrefKeys.freeDiamsNodKey, 0);
    }

    public static void setGamePoints(int count) {
        editor.putInt("gp29c", count);
        editor.commit();
    }

    public static int getGamePoints() {
        return prefs.getInt("gp29c", 0);
    }

    /**
     * Negative values are stored as 0. This method only raises the hclKey value, never lowers it,
     * so through this path it keeps the highest balance set. Raising it also notifies the home
     * screen. The balance key is written either way.
     */
    public static void setBalance(long balance) {
        if (balance < 0)
            balance = 0;

        if (balance > getCoins()) {
            updateCoinsAndNotify(balance);
        }

        editor.putLong(PrefKeys.chipsKey, balance);
        editor.commit();
    }

    public static long getBalance() {
        return prefs.getLong(PrefKeys.chipsKey, defaultBalance);
    }

    public static void setDifficulty(int difficulty) {
        editor.putInt(PrefKeys.setTableColorKey, difficulty);
        editor.commit();
    }

    public static int getDifficulty() {
        return prefs.getInt(PrefKeys.setTableColorKey, GameUtils.defaultDifficulty);
    }

    /**
     * Negative counts are ignored and the stored value is left as it was. With nothing stored the
     * count is 1.
     */
    public static void setPlayerCount(int count) {
        if (count < 0)
            return;
        editor.putInt(PrefKeys.setSpinnerKey, count);
        editor.commit();
    }


    public static int getPlayerCount() {
        return prefs.getInt(PrefKeys.setSpinnerKey, 1);
    }

    public static void setSavePosition(int position) {
        editor.putInt("savepos", position);
        editor.commit();
    }

    /**
     * Returns 10 until a position is saved.
     */
    public static int getSavePosition() {
        return prefs.getInt("savepos", 10);
    }

    public static void setGameSaved(boolean saved) {
        editor.putBoolean("save_Gamesaved", saved);
        editor.commit();
    }

    public static boolean isGameSaved() {
        return prefs.getBoolean("save_Gamesaved", false);
    }


    public static void setWinStreak(int points) {
        editor.putInt(PrefKeys.dailyRewardKey2, points);
        editor.commit();
    }

    public static int getWinStreak() {
        return prefs.getInt(PrefKeys.dailyRewardKey2, 0);
    }

    public static void setCardsDealt(int count) {
        editor.putInt(PrefKeys.dailyRewardKey4, count);
        editor.commit();
    }

    public static int getCardsDealt() {
        return prefs.getInt(PrefKeys.dailyRewardKey4, 0);
    }

    public static void setLastRewardTime(long timerValue) {
        editor.putLong(PrefKeys.bhwmKey, timerValue);
        editor.commit();
    }

    public static long getLastRewardTime() {
        return prefs.getLong(PrefKeys.bhwmKey, 0);
    }

    public static void setLastPlayTime(long timerValue) {
        if (timerValue < 0)
            timerValue = 0;
        editor.putLong(PrefKeys.diamsKey, timerValue);
        editor.commit();
    }

    /**
     * Reads the key written by setLastPlayTime and returns 5 while it is unset.
     */
    public static long getLastRewardTimeMillis() {
        return prefs.getLong(PrefKeys.diamsKey, 5);
    }

    public static void setTimerMillis(long timerValue) {
        editor.putLong(PrefKeys.setOfferWallCreditsKey, timerValue);
        editor.commit();
    }

    public static long getTimerMillis() {
        return prefs.getLong(PrefKeys.setOfferWallCreditsKey, 0);
    }


    public static void setLastLoginDay(int day) {
        editor.putInt(PrefKeys.dailyRewardKey5, day);
        editor.commit();
    }


    /**
     * With nothing stored, the default is today's day of the year, so a first read matches the
     * current day.
     */
    public static int getLastLoginDay() {
        return prefs.getInt(PrefKeys.dailyRewardKey5, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
    }

    public static void setBadgeCount(int count) {
        editor.putInt(PrefKeys.dailyRewardKey3, count);
        editor.commit();
    }

    public static int getBadgeCount() {
        return prefs.getInt(PrefKeys.dailyRewardKey3, 0);
    }

    public static void setGameMode(int value) {
        editor.putInt(PrefKeys.playTomTimeKey, value);
        editor.commit();
    }

    public static int getGameMode() {
        return prefs.getInt(PrefKeys.playTomTimeKey, 0);
    }

    /**
     * The notification, sound, chat, auto-play, music, ads and reward flags all read as true while
     * unset.
     */
    public static void setNotificationsOn(boolean state) {
        editor.putBoolean(PrefKeys.dailyRewardKey8, state);
        editor.commit();
    }

    public static boolean isNotificationsOn() {
        return prefs.getBoolean(PrefKeys.dailyRewardKey8, true);
    }


    public static void setSoundEnabled(boolean state) {
        editor.putBoolean(PrefKeys.musicKey, state);
        editor.commit();
    }

    public static boolean isSoundEnabled() {
        return prefs.getBoolean(PrefKeys.musicKey, true);
    }

    public static void setChatEnabled(boolean state) {
        editor.putBoolean(PrefKeys.vibrationKey, state);
        editor.commit();
    }

    public static boolean isChatEnabled() {
        return prefs.getBoolean(PrefKeys.vibrationKey, true);
    }

    public static void setAutoPlay(boolean state) {
        editor.putBoolean(PrefKeys.soundKey, state);
        editor.commit();
    }

    public static boolean isAutoPlay() {
        return prefs.getBoolean(PrefKeys.soundKey, true);
    }

    public static void setAvatarUrl(String url) {
        editor.putString(PrefKeys.freeDiamsTodKey, url);
        editor.commit();
    }

    public static String getAvatarUrl() {
        return prefs.getString(PrefKeys.freeDiamsTodKey, "");
    }

    public static void setCardBack(String url) {
        editor.putString(PrefKeys.playTomKey, url);
        editor.commit();
    }

    /**
     * The default card back depends on getSeatIndex, which must be a valid index into
     * GameUtils.cardBackNames.
     */
    public static String getCardBack() {
        return prefs.getString(PrefKeys.playTomKey, GameUtils.resolveCardBack(GameUtils.cardBackNames[getSeatIndex()]));
    }

    public static void setMusicEnabled(boolean state) {
        editor.putBoolean(PrefKeys.notiKey, state);
        editor.commit();
    }

    public static boolean isMusicEnabled() {
        return prefs.getBoolean(PrefKeys.notiKey, true);
    }

    public static void setAdsEnabled(boolean state) {
        editor.putBoolean(PrefKeys.dailyRewardKey9, state);
        editor.commit();
    }

    public static boolean isAdsEnabled() {
        return prefs.getBoolean(PrefKeys.dailyRewardKey9, true);
    }


    public static void setRewardEnabled(boolean state) {
        editor.putBoolean(PrefKeys.dailyRewardKey7, state);
        editor.commit();
    }

    public static boolean isRewardEnabled() {
        return prefs.getBoolean(PrefKeys.dailyRewardKey7, true);
    }

    public static void setTutorialShown(boolean state) {
        editor.putBoolean(PrefKeys.purchaseKey, state);
        editor.commit();
    }

    public static boolean isTutorialShown() {
        return prefs.getBoolean(PrefKeys.purchaseKey, false);
    }

    public static void setNoticeShown(boolean state) {
        editor.putBoolean(PrefKeys.setIsRatedKey, true);
        editor.commit();
    }

    public static boolean isNoticeShown() {
        return prefs.getBoolean(PrefKeys.setIsRatedKey, false);
    }

    public static void setPromoActive(boolean state) {
        editor.putBoolean(PrefKeys.sleepKey, state);
        editor.commit();
    }

    public static boolean isPromoActive() {
        return prefs.getBoolean(PrefKeys.sleepKey, false);
    }

    public static void setRated(boolean state) {
        editor.putBoolean(PrefKeys.followUsKey, state);
        editor.commit();
    }

    public static boolean isRated() {
        return prefs.getBoolean(PrefKeys.followUsKey, false);
    }

    public static void setPlayerName(String name) {
        editor.putString(PrefKeys.freeDiamsTocKey, name);
        editor.commit();
    }


    public static float getHighScore() {
        return prefs.getFloat(PrefKeys.setLevelKey, 1);
    }


    /**
     * Compares integer parts only, so 4.2 over 3.9 counts as higher (4 > 3) but 3.95 over 3.1 does
     * not. A higher score also sets the pending offer popup and the promo flag. The high score
     * reads as 1 while unset.
     */
    public static boolean saveHighScore(float score) {
        float oldScore = getHighScore();
        if ((int) score > (int) oldScore)
        {
            HomeScreen.pendingOfferPopup = true;
            setPromoActive(true);
        }

        editor.putFloat(PrefKeys.setLevelKey, score);
        editor.commit();
        return ((int) score > (int) oldScore);
    }

    /**
     * Stores the value under hclKey. Message 4 is sent only when the home screen has registered
     * its handler; otherwise only the store happens.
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



    public static long getCoins() {
        return prefs.getLong(PrefKeys.hclKey, defaultBalance);
    }

    public static int getStartPlayingCount() {
        return prefs.getInt("StartPlayingCnt", 1);
    }

    public static void setStartPlayingCount(int cntValue) {
        editor.putInt("StartPlayingCnt", cntValue);
        editor.commit();
    }

    public static void setCardScale(float scaleValue) {
        editor.putFloat(PrefKeys.setGameSpeedKey, scaleValue);
        editor.commit();
    }

    public static float getCardScale() {
        return prefs.getFloat(PrefKeys.setGameSpeedKey, GameUtils.defaultCardScale);
    }

    public static int getPlayerId() {
        return prefs.getInt("pid", 0);
    }

    public static void setPlayerId(int id) {
        editor.putInt("pid", id).commit();
    }

    public static String getSessionId() {
        return prefs.getString(PrefKeys.avatarKey, PrefKeys.keyPrefix);
    }

    public static boolean isSessionActive() {
        return prefs.getBoolean(PrefKeys.avatarFlagKey, true);
    }

    /**
     * Both values are written in a single commit.
     */
    public static void saveSession(String sessionIdValue, boolean isActive) {
        editor.putBoolean(PrefKeys.avatarFlagKey, isActive);
        editor.putString(PrefKeys.avatarKey, sessionIdValue);
        editor.commit();
    }

    public static void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
        editor.apply();
    }

    public static String getPlayerName() {
        return prefs.getString(PrefKeys.freeDiamsTocKey, "");
    }

    /**
     * Names longer than 15 characters keep their first 15, so an 18-character name loses its last
     * 3.
     */
    public static void setUserName(String userName) {
        if (userName.length() > 15) {
            userName = userName.substring(0, 15);
        }
        editor.putString(PrefKeys.usernameKey, userName);
        editor.commit();
    }

    public static String getUserName() {
        return prefs.getString(PrefKeys.usernameKey, PrefKeys.guestName);
    }
}
