/*
 * Parcelable interface requiring three String getters and one int getter.
 */
package com.google.android.gms.games;

import android.os.Parcelable;

public interface k extends Parcelable {
    public String zzq();

    public String zzr();

    public String zzs();

    public int A();
}
