/*
 * Holds short string values, grouped by comments into profile, settings, daily reward,
 * achievement, quest and other sections. Every field is public, static and not final, so any code
 * can reassign a value for the whole process. Only keyPrefix is computed: "a" plus a random number
 * from 0 to 15, picked when the class is first loaded. Fields with similar names can hold
 * different strings, as shown below.
 */
package utility;

import java.util.Random;

public class PrefKeys
{
    public static String saltKey = "bcvc";
    /**
     * nextInt(16) yields 0 to 15 and runs once per class load, so keyPrefix stays fixed within a
     * process but may differ after a restart; an offset of 7 gives "a7".
     */
    private static final int randomOffset = new Random().nextInt(16);

    //A random prefix key
    public static String keyPrefix   = "a" + randomOffset;
    //default username is guest
    public static String guestName  = "Guest";

    //Profile & Chips, Diamonds info
    public static String avatarFlagKey = "isAvatar";
    public static String avatarKey = "avatar";
    public static String chipsKey = "I_chips";
    public static String diamsKey = "I_diam";
    public static String usernameKey = "I_username";

    public static String scanKey = "scan";
    public static String hclKey = "hcl";
    public static String bhwmKey = "bhwm";
    public static String setLevelKey = "K_setLevel";
    public static String bootValKey = "G_BootVal";


    //Settings key
    public static String musicKey = "music";
    public static String soundKey = "I_sound";
    public static String vibrationKey = "I_vibration";
    public static String notiKey = "noti";
    public static String purchaseKey = "prchs";

    public static String setSpinnerKey = "I_setSpinner";
    public static String setOfferWallCreditsKey = "I_setOfferWallCredits";

    /**
     * The daily reward keys run from dr1 to dr10, with no dr0.
     */
    public static String dailyRewardKey1 = "dr1";
    public static String dailyRewardKey2 = "dr2";
    public static String dailyRewardKey3 = "dr3";
    public static String dailyRewardKey4 = "dr4";
    public static String dailyRewardKey5 = "dr5";
    public static String dailyRewardKey6 = "dr6";
    public static String dailyRewardKey7 = "dr7";
    public static String dailyRewardKey8 = "dr8";
    public static String dailyRewardKey9 = "dr9";

    public static String dailyRewardKey10 = "dr10";

    public static String freeChipsNoCKey = "fc_noc";
    public static String freeDiamsTocKey = "fd_toc";
    public static String freeDiamsNodKey = "fd_nod";
    public static String freeDiamsTodKey = "fd_tod";


    // Achievement Reward
    public static String achievementKey1 = "a1";
    /**
     * These values equal AchievementType keys; achievementKey2 and a_GameWon.key are both "a2".
     * Only the numbers 1 to 5 and 10 to 14 have a field here.
     */
    public static String achievementKey2 = "a2";
    public static String achievementKey3 = "a3";
    public static String achievementKey4 = "a4";
    public static String achievementKey5 = "a5";

    public static String achievementKey10 = "a10";
    public static String achievementKey12 = "a12";
    public static String achievementKey13 = "a13";
    public static String achievementKey14 = "a14";

    public static String achievementKey11 = "a11";

    /**
     * Claimed keys are "ac" plus a number, defined only for 1 to 4, 9 to 11 and 14 to 16.
     */
    public static String claimedAchievementKey1 = "ac1";
    public static String claimedAchievementKey2 = "ac2";
    public static String claimedAchievementKey3 = "ac3";
    public static String claimedAchievementKey4 = "ac4";
    public static String claimedAchievementKey10 = "ac10";

    public static String claimedAchievementKey14 = "ac14";
    public static String claimedAchievementKey15 = "ac15";
    public static String claimedAchievementKey16 = "ac16";

    public static String claimedAchievementKey9 = "ac9";
    public static String claimedAchievementKey11 = "ac11";

    /**
     * State keys are "as" plus a number, defined for 1 to 4 and 9 to 14.
     */
    public static String achStateKey1 = "as1";
    public static String achStateKey2 = "as2";
    public static String achStateKey3 = "as3";
    public static String achStateKey4 = "as4";
    public static String achStateKey9 = "as9";
    public static String achStateKey10 = "as10";

    public static String achStateKey11 = "as11";
    public static String achStateKey12 = "as12";
    public static String achStateKey13 = "as13";
    public static String achStateKey14 = "as14";

    // Quest Rewards
    public static String questCompleteDayKey = "qcdoy";

    /**
     * "q2", "q5", "q6" and "q7" equal the keys of q_CollectJackpot, q_CollectMagicChest,
     * q_WatchAds and q_CompleteAll; no QuestType has the key "q8".
     */
    public static String questKey2 = "q2";
    public static String questKey5 = "q5";
    public static String questKey6 = "q6";
    public static String questKey7 = "q7";
    public static String questKey8 = "q8";

    /**
     * Claim and state keys reuse the quest numbers 2 and 5 to 8 with "qc" and "qs" prefixes.
     */
    public static String questClaimKey2 = "qc2";
    public static String questClaimKey5 = "qc5";
    public static String questClaimKey6 = "qc6";
    public static String questClaimKey7 = "qc7";
    public static String questClaimKey8 = "qc8";

    public static String questStateKey2 = "qs2";
    public static String questStateKey5 = "qs5";
    public static String questStateKey6 = "qs6";
    public static String questStateKey7 = "qs7";
    public static String questStateKey8 = "qs8";

    //Others
    public static String soundOptionKey = "so";
    /**
     * These differ from the similarly named settings fields: soundOptionKey is "so" but soundKey
     * is "I_sound", and vibrationOptionKey is "vibration" but vibrationKey is "I_vibration".
     */
    public static String notificationOptionKey = "no";
    public static String vibrationOptionKey = "vibration";
    public static String setTableColorKey = "setTableColor";
    public static String setGameSpeedKey = "set_GameSpeed";

    //Social share and rate us
    public static String followUsKey = "I_follwus";
    public static String setIsRatedKey = "I_set_IsRated";
    public static String setRateCountKey = "I_set_ratecount";

    public static String sleepKey = "slp";

    public static String playTomKey = "pl_tom";
    public static String playTomTimeKey = "pl_tom_time";

    public static String playNomKey = "pl_nom";

    //Magic Chest Keys----------------------------------------------------------
    public static String magicTimerKey = "MagicTimer";
    /**
     * The value is spelled differently from the field name; code that compares strings sees only
     * the value.
     */
    public static String setMagicIndexKey = "setMegicIndex";
    //--------------------------------------------------------------------------
}
