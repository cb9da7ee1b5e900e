/*
 * Defines each achievement as a fixed record of text key, coin reward, diamond reward and target,
 * plus a title read by index from a string array resource. Fields are public and non-final, so
 * other code can change them at run time. toString prints the fields, not the constant name.
 */
package utility;

import android.app.Activity;

import com.dorlario.twentynine.R;

/**
 * The constructor order is (index, key, coinReward, diamondReward, target). Here index equals the ordinal.
 */
public enum AchievementType {
    /**
     * key is not derived from index: this constant has index 0 but key "a1", and the next has
     * index 1 but key "a0".
     */
    a_WelcomeToGame(0, "a1", 100, 1, 1),
    a_NativeDummy(1, "a0", 15000, 5, 100),
    a_GameWon(2, "a2", 15000, 5, 100),
    a_WinThreeGameRow(3, "a3", 5000, 5, 3),
    a_WinFiveGameRow(4, "a4", 5000, 5, 5),
    a_WinTenGameRow(5, "a5", 10000, 5, 10),

    a_CollectJackpot(6, "a6", 40000, 10, 100),
    a_PlayMiniGAme(7, "a7", 20000, 5, 100),
    a_Reach7Level(8, "a8", 2000, 1, 7),
    a_Reach25Level(9, "a9", 5000, 3, 25),
    a_Reach50Level(10,"a10", 10000, 5, 50),

    a_PurchaseLaxury(11,"a11", 5000, 5, 5),
    a_CollectMagicChest(12, "a12", 10000, 5, 100),
    a_InviteFriends(13,"a13", 10000, 5, 100),
    a_WatchAds(14,"a14", 20000, 5, 100),
    a_SpinTheWheel(15,"a15", 25000, 5, 100),
    a_RemoveAds(16,"a16", 5000, 1, 1);

    public String key;
    public int index;
    public int coinReward;
    public int diamondReward;
    public int target;

    AchievementType(int index, String key, int coinReward, int diamondReward, int target) {
        this.key = key;
        this.index = index;
        this.coinReward = coinReward;
        this.diamondReward = diamondReward;
        this.target = target;
    }

    /**
     * Picks the entry at index and prefixes "a-"; a_GameWon, index 2, gets the third entry, so the
     * array needs at least 17 entries.
     */
    public String getTitle(Activity context) {
        return "a-" + context.getResources().getStringArray(R.array.achievement_arry)[index];
    }

    // Override toString method
    @Override
    public String toString() {
        return "GAchievements{" +
                "index=" + index +
                ", key='" + key + '\'' +
                ", coinReward=" + coinReward +
                ", diamondReward=" + diamondReward +
                ", target=" + target +
                '}';
    }
}
