/*
 * Rebuilds an instance of a from a safe parcel. It reads the header to find where the fields end.
 * It then loops over tagged fields and dispatches each by its field id. Unknown ids are skipped.
 * Finally it builds the object from whatever fields were found.
 */
package com.google.android.gms.games.internal.player;

import android.net.Uri;
import android.os.Parcel;

public final class c
        implements android.os.Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel position where this object's fields stop; the loop reads fields until
        // dataPosition reaches it.
        int end = com.google.android.gms.common.internal.safeparcel.b.z(parcel);
        String firstText = null;
        String secondText = null;
        Uri firstUri = null;
        Uri secondUri = null;
        Uri thirdUri = null;
        // A field missing from the parcel keeps its default here, null for the texts and Uris and
        // 0L for the long.
        long longValue = 0L;
        do {
            if (parcel.dataPosition() < end) {
                int header = com.google.android.gms.common.internal.safeparcel.b.s(parcel);
                // m extracts the field id from the header, and the id selects which local receives
                // the value.
                switch (com.google.android.gms.common.internal.safeparcel.b.m(header)) {
                    case 1:
                        firstText = com.google.android.gms.common.internal.safeparcel.b.g(parcel, header);
                        break;

                    case 2:
                        secondText = com.google.android.gms.common.internal.safeparcel.b.g(parcel, header);
                        break;

                    case 3:
                        longValue = com.google.android.gms.common.internal.safeparcel.b.v(parcel, header);
                        break;

                    case 4:
                        firstUri = com.google.android.gms.common.internal.safeparcel.b.f(parcel, header, Uri.CREATOR);
                        break;

                    case 5:
                        secondUri = com.google.android.gms.common.internal.safeparcel.b.f(parcel, header, Uri.CREATOR);
                        break;

                    case 6:
                        thirdUri = com.google.android.gms.common.internal.safeparcel.b.f(parcel, header, Uri.CREATOR);
                        break;
                    default:
                        // An unrecognised id is skipped past, so extra fields written by a newer
                        // writer do not break reading.
                        com.google.android.gms.common.internal.safeparcel.b.y(parcel, header);
                        break;
                }

            } else {
                // Checks the position against end before building. The constructor takes the long
                // from field 3 third, after both strings, so the argument order differs from the
                // id order.
                com.google.android.gms.common.internal.safeparcel.b.l(parcel, end);
                return new a(firstText, secondText, longValue, firstUri, secondUri, thirdUri);
            }
        } while (true);
    }

    @Override
    public final Object[] newArray(int size) {
        // Lets the Parcelable machinery allocate typed arrays of a.
        return new a[size];
    }
}
