// Stand-in for com.google.android.gms.games.leaderboard.ScoreSubmissionData (play-services-games),
// which no registry serves: the result of one submission to the stand-in LeaderboardsClient.
package com.google.android.gms.games.leaderboard;

public final class ScoreSubmissionData {
    private final String leaderboardId;
    private final String playerId;

    public ScoreSubmissionData(String leaderboardId, String playerId) {
        this.leaderboardId = leaderboardId;
        this.playerId = playerId;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public String getPlayerId() {
        return playerId;
    }
}
