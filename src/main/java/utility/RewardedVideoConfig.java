/*
 * Holds one public, mutable static string naming the rewarded video placement.
 */
package utility;

public class RewardedVideoConfig
{
    public static String rewardedVideoPlacement = "DefaultRewardedVideo";
}
