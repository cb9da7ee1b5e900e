/*
 * Parcelable value holding two longs and two `i` objects in final fields set once by the
 * constructor and read through four getters. equals, hashCode and writeToParcel all work over the
 * same four fields, so two instances that compare equal also hash alike and write the same tagged
 * values.
 */
package com.google.android.gms.games;

import android.os.Parcel;
import android.os.Parcelable;

public final class j extends com.google.android.gms.games.internal.h {
    /**
     * Android looks up this static CREATOR field to rebuild instances of this class from a Parcel.
     */
    public static final Parcelable.Creator<j> CREATOR = new t();

    private final long b;

    private final i c_3;

    private final i d;

    /**
     * Holds currentXpTotal and is returned by K0; the constructor rejects -1 for it.
     */
    private final long a;

    public j(
            long currentXpTotal,
            long lastLevelUpTimestamp,
            i currentLevel,
            i nextLevel
    ) {
        // The first value must not be -1 and both level objects must be present.
        com.google.android.gms.common.internal.q.m(currentXpTotal != -1);
        com.google.android.gms.common.internal.q.j(currentLevel);
        com.google.android.gms.common.internal.q.j(nextLevel);
        this.a = currentXpTotal;
        this.b = lastLevelUpTimestamp;
        this.c_3 = currentLevel;
        this.d = nextLevel;
    }

    public final i J0() {
        return c_3;
    }

    public final long K0() {
        return a;
    }

    public final long L0() {
        return b;
    }

    public final i M0() {
        return d;
    }

    @Override
    public final boolean equals(Object other) {
        // The instanceof test comes first, so equals(null) returns false before the identity check
        // is reached.
        if (!(other instanceof j)) {
            return false;
        }

        if (other == this) {
            return true;
        }

        j that = (j) other;
        // All four fields take part, so instances differing only in nextLevel are not equal.
        return com.google.android.gms.common.internal.o.b(this.a, that.a)
                && com.google.android.gms.common.internal.o.b(this.b, that.b)
                && com.google.android.gms.common.internal.o.b(this.c_3, that.c_3)
                && com.google.android.gms.common.internal.o.b(this.d, that.d);
    }

    @Override
    public final int hashCode() {
        return com.google.android.gms.common.internal.o.c(this.a, this.b, this.c_3, this.d);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // writePos holds the value c.a returns at the start and is handed back to c.b only after
        // all four fields are written.
        int writePos = com.google.android.gms.common.internal.safeparcel.c.a(parcel);
        // Tags go K0 (a) as 1, L0 (b) as 2, J0 (c_3) as 3, M0 (d) as 4, which differs from the
        // field declaration order.
        com.google.android.gms.common.internal.safeparcel.c.o(parcel, 1, K0());
        com.google.android.gms.common.internal.safeparcel.c.o(parcel, 2, L0());
        com.google.android.gms.common.internal.safeparcel.c.q(parcel, 3, J0(), flags, false);
        com.google.android.gms.common.internal.safeparcel.c.q(parcel, 4, M0(), flags, false);
        com.google.android.gms.common.internal.safeparcel.c.b(parcel, writePos);
    }
}
