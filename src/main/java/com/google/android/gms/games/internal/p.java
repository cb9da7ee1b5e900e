/*
 * Routes log calls to a shared logger named "Games", wrapping each tag in a fixed prefix before
 * passing it on.
 */
package com.google.android.gms.games.internal;

public final class p {
    private static final com.google.android.gms.common.internal.i a =
            new com.google.android.gms.common.internal.i("Games");

    public static void a(String tag, String message) {
        a.b(d(tag), message);
    }

    public static void b(String tag, String message) {
        a.c(d(tag), message);
    }

    public static void c(String tag, String message, Throwable throwable) {
        a.d(d(tag), message, throwable);
    }

    private static String d(String tag) {
        // For example, d("Auth") returns the prefix followed by "[Auth]".
        return String.format("%s[%s]", new Object[]{
                "PlayGamesServices", tag
        });
    }
}
