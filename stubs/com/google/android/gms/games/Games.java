// Stand-in for com.google.android.gms.games.Games (play-services-games), which no registry serves.
// Only the entry points LeaderboardLogin calls; a sign-in service is not rebuilt here. The clients
// it hands out answer on this device (see LeaderboardsClient).
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    private Games() {
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount signInAccount) {
        return new LeaderboardsClient(signInAccount);
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount signInAccount) {
        return new LeaderboardsClient(signInAccount);
    }
}
