/*
 * Declares a Parcelable type that exposes three Uri values, two String values and one long.
 */
package com.google.android.gms.games.internal.player;

import android.net.Uri;
import android.os.Parcelable;

public interface b
        extends Parcelable {

    public abstract Uri M();

    public abstract String P();

    public abstract long a0();

    public abstract Uri c0();

    public abstract Uri m0();

    public abstract String q0();

}
