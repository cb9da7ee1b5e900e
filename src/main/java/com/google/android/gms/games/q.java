/*
 * Package-private final subclass of c.b with only a no-argument constructor.
 */
package com.google.android.gms.games;

final class q extends c.b {
    q() {
        super();
    }
}
