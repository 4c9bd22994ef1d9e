/*
 * Stand-in for firebase-auth's re-authentication request (firebase-auth is not served): the
 * provider request to sign in with again.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

public class k0_2 implements Parcelable {
    public static final Creator<k0_2> CREATOR = new Creator<k0_2>() {
        @Override
        public k0_2 createFromParcel(Parcel in) {
            return new k0_2(i0_2.a(in, m1_2.CREATOR));
        }

        @Override
        public k0_2[] newArray(int size) {
            return new k0_2[size];
        }
    };

    private final m1_2 request;

    public k0_2(m1_2 request) {
        this.request = request;
    }

    /** The provider request. */
    public m1_2 w() {
        return request;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        i0_2.c(dest, request);
    }
}
