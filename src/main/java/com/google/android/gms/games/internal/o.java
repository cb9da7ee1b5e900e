/*
 * Declares a binder callback interface through which results come back as method calls: most
 * methods take a DataHolder, and the rest take an int code, a String, a Bundle, a Status, arrays
 * of these, or mixes of them. Because it extends IInterface, each implementation must also supply
 * asBinder(). Every method declares RemoteException because a call may cross a process boundary.
 * Of these methods, the adapter in n calls W().
 */
package com.google.android.gms.games.internal;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

public interface o extends IInterface {

    void A(String text) throws RemoteException;

    void A1(DataHolder dataHolder) throws RemoteException;

    void B(int code) throws RemoteException;

    void B0(DataHolder dataHolder) throws RemoteException;

    void B3(DataHolder dataHolder) throws RemoteException;

    /**
     * Pairs a DataHolder with a String array; six methods share this shape: C0, I1, N4, Y0, d4 and
     * w3.
     */
    void C0(DataHolder dataHolder, String[] values) throws RemoteException;

    void D0(DataHolder dataHolder) throws RemoteException;

    void D3(DataHolder dataHolder) throws RemoteException;

    void E3(int code, String text) throws RemoteException;

    void E4(DataHolder dataHolder) throws RemoteException;

    void F1(int code) throws RemoteException;

    void F4(DataHolder dataHolder) throws RemoteException;

    void H(int code, String text) throws RemoteException;

    void H1(DataHolder dataHolder) throws RemoteException;

    void H2(DataHolder dataHolder) throws RemoteException;

    void I1(DataHolder dataHolder, String[] values) throws RemoteException;

    void I4(DataHolder dataHolder) throws RemoteException;

    void J4(DataHolder dataHolder) throws RemoteException;

    void K(int code) throws RemoteException;

    void M0(DataHolder dataHolder) throws RemoteException;

    /**
     * The only method that takes an array of DataHolder rather than a single one.
     */
    void M1(DataHolder[] dataHolders) throws RemoteException;

    void M3(DataHolder dataHolder) throws RemoteException;

    void N3(DataHolder dataHolder) throws RemoteException;

    void N4(DataHolder dataHolder, String[] values) throws RemoteException;

    void Q1(DataHolder dataHolder) throws RemoteException;

    void Q2(DataHolder dataHolder) throws RemoteException;

    void Q3(DataHolder dataHolder) throws RemoteException;

    void R1(DataHolder dataHolder) throws RemoteException;

    void R4(DataHolder dataHolder) throws RemoteException;

    /**
     * Takes an int code with a value from the games.video package.
     */
    void S0(int code, com.google.android.gms.games.video.a video) throws RemoteException;

    void S4(DataHolder dataHolder) throws RemoteException;

    void V0(DataHolder dataHolder) throws RemoteException;

    void V2(int code, String text) throws RemoteException;

    /**
     * Delivers a bare Status; x1 further down pairs a Status with a String.
     */
    void V3(Status status) throws RemoteException;

    /**
     * Takes no arguments, so it carries no outcome; n calls it from both its status path and its
     * result path.
     */
    void W() throws RemoteException;

    void W3(DataHolder dataHolder) throws RemoteException;

    void X1(DataHolder dataHolder) throws RemoteException;

    void X2(DataHolder dataHolder) throws RemoteException;

    void Y0(DataHolder dataHolder, String[] values) throws RemoteException;

    void Z(DataHolder dataHolder) throws RemoteException;

    /**
     * One of five methods that take an int code plus a Bundle: Z0, i2, o1, u and y0.
     */
    void Z0(int code, Bundle bundle) throws RemoteException;

    void Z1(DataHolder dataHolder) throws RemoteException;

    void a(String text) throws RemoteException;

    void a3(DataHolder dataHolder) throws RemoteException;

    void c(int code) throws RemoteException;

    /**
     * Takes an int and a boolean; d0 below puts a String between the same two types.
     */
    void c0(int code, boolean flag) throws RemoteException;

    void c1(DataHolder dataHolder) throws RemoteException;

    void c4(DataHolder dataHolder) throws RemoteException;

    void d(String text) throws RemoteException;

    void d0(int code, String text, boolean flag) throws RemoteException;

    void d1(DataHolder dataHolder) throws RemoteException;

    void d2(DataHolder dataHolder) throws RemoteException;

    void d4(DataHolder dataHolder, String[] values) throws RemoteException;

    void f(int code) throws RemoteException;

    void f2(DataHolder dataHolder) throws RemoteException;

    void f4(DataHolder dataHolder) throws RemoteException;

    void g3(DataHolder dataHolder) throws RemoteException;

    void h3(DataHolder dataHolder) throws RemoteException;

    void i2(int code, Bundle bundle) throws RemoteException;

    void k(int code) throws RemoteException;

    void k1(DataHolder dataHolder) throws RemoteException;

    void k3(DataHolder dataHolder) throws RemoteException;

    void l(String text) throws RemoteException;

    /**
     * The only method that takes a value from the multiplayer.realtime package.
     */
    void l0(com.google.android.gms.games.multiplayer.realtime.b realTimeData) throws RemoteException;

    void l1(DataHolder dataHolder) throws RemoteException;

    void l2(DataHolder dataHolder) throws RemoteException;

    void m0(DataHolder dataHolder) throws RemoteException;

    void m2(DataHolder dataHolder) throws RemoteException;

    void m3(DataHolder dataHolder) throws RemoteException;

    void m4(DataHolder dataHolder) throws RemoteException;

    void n(int code) throws RemoteException;

    void n4(DataHolder dataHolder) throws RemoteException;

    void o1(int code, Bundle bundle) throws RemoteException;

    void p(String text) throws RemoteException;

    void p4(DataHolder dataHolder) throws RemoteException;

    void q(int code, String text) throws RemoteException;

    void q0(DataHolder dataHolder) throws RemoteException;

    /**
     * Pairs a DataHolder with one drive.a value; y3 below takes three drive.a values.
     */
    void q1(DataHolder dataHolder, com.google.android.gms.drive.a driveData) throws RemoteException;

    void q2(int code, String text) throws RemoteException;

    void r(int code) throws RemoteException;

    /**
     * The only method with two int parameters, and they are followed by a String.
     */
    void r4(int code, int secondCode, String text) throws RemoteException;

    void u(int code, Bundle bundle) throws RemoteException;

    void u1(DataHolder dataHolder) throws RemoteException;

    void v2(DataHolder dataHolder) throws RemoteException;

    void w(int code) throws RemoteException;

    void w1(DataHolder dataHolder) throws RemoteException;

    void w3(DataHolder dataHolder, String[] values) throws RemoteException;

    void x1(Status status, String text) throws RemoteException;

    void x2(DataHolder dataHolder) throws RemoteException;

    void y0(int code, Bundle bundle) throws RemoteException;

    /**
     * The longest signature, in this order: a DataHolder, a String, then three drive.a values.
     */
    void y3(DataHolder dataHolder, String text, com.google.android.gms.drive.a firstDriveData,
            com.google.android.gms.drive.a secondDriveData,
            com.google.android.gms.drive.a thirdDriveData) throws RemoteException;

    void z(int code) throws RemoteException;

    /**
     * Takes two DataHolder values side by side.
     */
    void z4(DataHolder dataHolder, DataHolder secondDataHolder) throws RemoteException;

    /**
     * The only method whose sole parameter is a boolean.
     */
    void zza(boolean flag) throws RemoteException;

    void zzb(int code) throws RemoteException;

    /**
     * Overloads zzb(int) above; Java picks between the two by argument type, and a null argument
     * resolves here because an int cannot be null.
     */
    void zzb(String text) throws RemoteException;

    void zze(int code) throws RemoteException;

    void zzf(int code) throws RemoteException;
}
