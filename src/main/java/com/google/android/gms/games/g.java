/*
 * Interface whose two methods each return a Play services Task: `a` takes a String id and a long,
 * `c` takes only the id and yields an Intent.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public interface g {

    public abstract Task<com.google.android.gms.games.leaderboard.b> a(
            String leaderboardId,
            long leaderboardSource
    );

    public abstract Task<Intent> c(String leaderboardId);

}
