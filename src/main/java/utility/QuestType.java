/*
 * Defines each quest with the same record layout as the achievements: text key, coin and diamond
 * rewards and a target, plus a title read by index from the quest string array. Fields are public
 * and non-final.
 */
package utility;

import android.app.Activity;

import com.dorlario.twentynine.R;

/**
 * The constructor order is (index, key, coinReward, diamondReward, target). index equals the ordinal.
 */
public enum QuestType {
    q_WinGame(0, "q1", 500, 1, 5),
    q_NativeDummy(1, "q0", 100, 10, 10),
    q_CollectJackpot(2, "q2", 1500, 2, 5),
    q_PlayMiniGame(3, "q3", 500, 1, 5),
    q_SpinTheWheel(4, "q4", 1000, 1, 5),
    q_CollectMagicChest(5, "q5",500, 1, 5),
    q_WatchAds(6,"q6", 500, 1, 5),
    q_CompleteAll(7, "q7",2000, 1, 6);

    public int index;
    public String key;
    public int coinReward;
    public int diamondReward;
    public int target;

    QuestType(int index, String key, int coinReward, int diamondReward, int target) {
        this.index = index;
        this.key = key;
        this.coinReward = coinReward;
        this.diamondReward = diamondReward;
        this.target = target;
    }

    /**
     * Picks the quest array entry at index and prefixes "q-"; q_SpinTheWheel, index 4, gets the
     * fifth entry, so the array needs at least eight entries.
     */
    public String getTitle(Activity context) {
        return "q-" + context.getResources().getStringArray(R.array.quest_arry)[index];
    }

    // Override toString method
    @Override
    public String toString() {
        return "GQuests{" +
                "index=" + index +
                ", key='" + key + '\'' +
                ", coinReward=" + coinReward +
                ", diamondReward=" + diamondReward +
                ", target=" + target +
                '}';
    }
}
