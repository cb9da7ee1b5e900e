/*
 * Adapts a result callback so that both a(Status) and b(Object) end in one call to W() on the
 * wrapped object, dropping the value passed in.
 */
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.Status;

final class n
        implements com.google.android.gms.common.api.internal.e {

    private final com.google.android.gms.common.internal.c.e a;

    n(com.google.android.gms.common.internal.c.e callbacks) {
        a = callbacks;
    }

    @Override
    public final void a(Status status) {
        a.W();
    }

    @Override
    public final void b(Object result) {
        // The cast throws ClassCastException if the result is not a Status.
        Status status = (Status) result;
        a.W();
    }
}
