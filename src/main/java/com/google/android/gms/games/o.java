/*
 * Parcelable.Creator that rebuilds a GameEntity from a Parcel by reading tagged values in a loop
 * until the read position reaches an end bound. Each tag from 1 to 25 fills one local, and the
 * locals pass to the GameEntity constructor in tag order. Tags with no matching case leave every
 * local untouched, and any tag that never appears keeps its default of null, false or 0.
 */
package com.google.android.gms.games;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The class is declared with the raw Creator type, so newArray returns Object[] while
 * createFromParcel can still narrow its return to GameEntity.
 */
public class o implements Parcelable.Creator {
    /** Creates a {@link GameEntity} instance from the given {@link Parcel}. */
    public GameEntity a(Parcel in) {
        // The loop below runs while dataPosition is below parentStart, so this value serves as the
        // end position of the data to read.
        int parentStart = com.google.android.gms.common.internal.safeparcel.b.z(in);
        // Locals are named per tag, but some names do not describe their types, so match them to
        // constructor arguments by tag number and position.
        String applicationId = null;
        String displayName = null;
        String primaryImageUri = null;
        String iconImageUrl = null;
        String featuredImageUrl = null;
        String playEnabledGame = null;
        // Tags 7, 8 and 9 are the only ones read with Uri.CREATOR, and they fill these three Uri
        // locals.
        Uri installed = null;
        Uri playEnabled = null;
        Uri instanceInstalled = null;
        // Boolean locals default to false, so a boolean tag that is absent from the parcel ends up
        // false.
        boolean instancePackageName = false;
        boolean gameplayAclStatus = false;
        String availability = null;
        // Tags 13, 14 and 15 fill these three int locals, each left at 0 when its tag is missing.
        int instancePriority = 0;
        int realTimeEnabled = 0;
        int turnBasedEnabled = 0;
        boolean lowercaseName = false;
        boolean developerName = false;
        String muted = null;
        String description = null;
        String themeColor = null;
        boolean primaryCategory = false;
        boolean secondaryCategory = false;
        boolean snapshotsEnabled = false;
        String bundleId = null;
        boolean identify = false;
        // Each pass handles one tagged entry, so entries can arrive in any order and a repeated
        // tag overwrites the value read earlier.
        while (in.dataPosition() < parentStart) {
            // param carries the entry's header, and b.m(param) below picks the case, so the same
            // param must be passed on to the read call for that case.
            int param = com.google.android.gms.common.internal.safeparcel.b.s(in);
            // Cases cover tags 1 to 25; for example, a parcel holding only tags 1 and 13 yields an
            // entity with applicationId and instancePriority set and all other values null, false
            // or 0.
            switch (com.google.android.gms.common.internal.safeparcel.b.m(param)) {
                case 1:
                    applicationId = com.google.android.gms.common.internal.safeparcel.b.g(in, param);
                    break;
                case 2:
                    displayName = com.google.android.gms.common.internal.safeparcel.b.g(in, param);
                    break;
                case 3:
                    primaryImageUri = com.google.android.gms.common.internal.safeparcel.b.g(in, param);
                    break;
                case 4:
                    iconImageUrl = com.google.android.gms.common.internal.safeparcel.b.g(in, param);
                    break;
                case 5:
                    featuredImageUrl = com.google.android.gms.common.internal.safeparcel.b.g(in, param);
                    break;
                case 6:
                    playEnabledGame = com.google.android.gms.common.internal.safeparcel.b.g(in, param);
                    break;
                case 7:
                    installed = com.google.android.gms.common.internal.safeparcel.b.f(in, param, Uri.CREATOR);
                    break;
                case 8:
                    playEnabled = com.google.android.gms.common.internal.safeparcel.b.f(in, param, Uri.CREATOR);
                    break;
                case 9:
                    instanceInstalled = com.google.android.gms.common.internal.safeparcel.b.f(in, param, Uri.CREATOR);
                    break;
                case 10:
                    instancePackageName = com.google.android.gms.common.internal.safeparcel.b.n(in, param);
                    break;
                case 11:
                    gameplayAclStatus = com.google.android.gms.common.internal.safeparcel.b.n(in, param);
                    break;
                case 12:
                    availability = com.google.android.gms.common.internal.safeparcel.b.g(in, param);
                    break;
                case 13:
                    instancePriority = com.google.android.gms.common.internal.safeparcel.b.u(in, param);
                    break;
                case 14:
                    realTimeEnabled = com.google.android.gms.common.internal.safeparcel.b.u(in, param);
                    break;
                case 15:
                    turnBasedEnabled = com.google.android.gms.common.internal.safeparcel.b.u(in, param);
                    break;
                case 16:
                    lowercaseName = com.google.android.gms.common.internal.safeparcel.b.n(in, param);
                    break;
                case 17:
                    developerName = com.google.android.gms.common.internal.safeparcel.b.n(in, param);
                    break;
                case 18:
                    muted = com.google.android.gms.common.internal.safeparcel.b.g(in, param);
                    break;
                case 19:
                    description = com.google.android.gms.common.internal.safeparcel.b.g(in, param);
                    break;
                case 20:
                    themeColor = com.google.android.gms.common.internal.safeparcel.b.g(in, param);
                    break;
                case 21:
                    primaryCategory = com.google.android.gms.common.internal.safeparcel.b.n(in, param);
                    break;
                case 22:
                    secondaryCategory = com.google.android.gms.common.internal.safeparcel.b.n(in, param);
                    break;
                case 23:
                    snapshotsEnabled = com.google.android.gms.common.internal.safeparcel.b.n(in, param);
                    break;
                case 24:
                    bundleId = com.google.android.gms.common.internal.safeparcel.b.g(in, param);
                    break;
                case 25:
                    identify = com.google.android.gms.common.internal.safeparcel.b.n(in, param);
                    break;
                // Tags outside 1 to 25 go here with the parcel and header, and no local changes.
                default:
                    com.google.android.gms.common.internal.safeparcel.b.y(in, param);
            }
        }
        // Runs once after the loop, with the same parentStart bound the loop used.
        com.google.android.gms.common.internal.safeparcel.b.l(in, parentStart);
        // Argument order must stay identical to tag order 1 to 25, because the constructor maps
        // parameters by position.
        return new GameEntity(
                applicationId,
                displayName,
                primaryImageUri,
                iconImageUrl,
                featuredImageUrl,
                playEnabledGame,
                installed,
                playEnabled,
                instanceInstalled,
                instancePackageName,
                gameplayAclStatus,
                availability,
                instancePriority,
                realTimeEnabled,
                turnBasedEnabled,
                lowercaseName,
                developerName,
                muted,
                description,
                themeColor,
                primaryCategory,
                secondaryCategory,
                snapshotsEnabled,
                bundleId,
                identify);
    }

    @Override
    public GameEntity createFromParcel(Parcel in) {
        return a(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new GameEntity[size];
    }
}
