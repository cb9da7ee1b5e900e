/*
 * Equality, hashing and text output route through static helpers that accept any `a`, so they
 * depend only on the F0 value and not on the concrete class.
 */
package com.google.android.gms.games;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder of a single visibility status value.
 */
public final class m extends com.google.android.gms.games.internal.h implements a {

    public static final Parcelable.Creator<m> CREATOR =
            new n();

    private final int a;

    public m(int visibilityStatus) {
        this.a = visibilityStatus;
    }

    @Override
    public int F0() {
        return a;
    }

    /**
     * Hashes only F0, which keeps the hash in line with K0, where F0 alone decides equality.
     */
    static int J0(a that) {
        return com.google.android.gms.common.internal.o.c(that.F0());
    }

    @Override
    public boolean equals(Object other) {
        return K0(this, other);
    }

    /**
     * Any object implementing `a` whose F0 matches counts as equal, even one of another class; for
     * example, two objects both reporting 2 are equal.
     */
    static boolean K0(a that, Object other) {
        if (!(other instanceof a)) {
            return false;
        }

        if (other == that) {
            return true;
        }

        a them = (a) other;
        return them.F0() == that.F0();
    }

    @Override
    public int hashCode() {
        return J0(this);
    }

    static String L0(a that) {
        com.google.android.gms.common.internal.o.a helper = com.google.android.gms.common.internal.o.d(that);
        // The text output carries one labelled entry holding the F0 value.
        helper.a("FriendsListVisibilityStatus", that.F0());
        return helper.toString();
    }

    @Override
    public String toString() {
        return L0(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int startPosition = com.google.android.gms.common.internal.safeparcel.c.a(dest);
        // The single int goes out under tag 1.
        com.google.android.gms.common.internal.safeparcel.c.l(dest, 1, F0());
        com.google.android.gms.common.internal.safeparcel.c.b(dest, startPosition);
    }
}
