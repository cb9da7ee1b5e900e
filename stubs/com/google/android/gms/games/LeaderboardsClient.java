// Stand-in for com.google.android.gms.games.LeaderboardsClient (play-services-games), which no
// registry serves. No Play Games service is reached: a submitted score is answered at once, and
// the leaderboard intent names the Play Games action with the leaderboard id (no activity here
// answers it).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    private static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
    private static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    private final String playerId;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.playerId = account == null ? null : account.getId();
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
        return Tasks.forResult(new ScoreSubmissionData(leaderboardId, playerId));
    }
}
