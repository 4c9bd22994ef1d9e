/*
 * Stand-in for firebase-auth's access-token request (firebase-auth is not served): the refresh token
 * to exchange.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

public class b0_2 implements Parcelable {
    public static final Creator<b0_2> CREATOR = new Creator<b0_2>() {
        @Override
        public b0_2 createFromParcel(Parcel in) {
            return new b0_2(in.readString());
        }

        @Override
        public b0_2[] newArray(int size) {
            return new b0_2[size];
        }
    };

    private final String refreshToken;

    public b0_2(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /** The refresh token. */
    public String w() {
        return refreshToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(refreshToken);
    }
}
