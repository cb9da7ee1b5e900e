/*
 * Deprecated interface with no members, so it adds no methods.
 */
package com.google.android.gms.games;

@Deprecated
public interface l {
}
