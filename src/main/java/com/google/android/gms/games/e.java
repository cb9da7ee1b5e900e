/*
 * Deprecated interface with no members, so implementing it adds no methods.
 */
package com.google.android.gms.games;

@Deprecated
public interface e {
}
