// Stand-in for com.google.android.gms.games.LeaderboardsClient (play-services-games), which no
// registry serves. No Play Games service is reached: each player's best submitted score is kept in
// memory per leaderboard, and the leaderboard intent names the Play Games action with the
// leaderboard id (no activity here answers it).
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
    private static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    /** leaderboard id -> (player id -> best score). */
    private static final Map<String, Map<String, Long>> scores = new HashMap<>();

    private final String playerId;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.playerId = account == null ? null : account.getId();
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
        synchronized (scores) {
            Map<String, Long> board = scores.get(leaderboardId);
            if (board == null) {
                board = new HashMap<>();
                scores.put(leaderboardId, board);
            }
            Long best = board.get(playerId);
            if (best == null || score > best) {
                board.put(playerId, score);
            }
            return Tasks.forResult(new ScoreSubmissionData(leaderboardId, playerId));
        }
    }

    /** The best score kept for a player on a leaderboard, or null when none was submitted. */
    public static Long getBestScore(String leaderboardId, String playerId) {
        synchronized (scores) {
            Map<String, Long> board = scores.get(leaderboardId);
            return board == null ? null : board.get(playerId);
        }
    }
}
