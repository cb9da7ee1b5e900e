/*
 * Declares an empty, deprecated interface with no methods to implement.
 */
package com.google.android.gms.games.leaderboard;

@Deprecated
public interface a {
}
