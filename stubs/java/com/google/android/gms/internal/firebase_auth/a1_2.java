/*
 * Stand-in for firebase-auth's token response (firebase-auth is not served): the access token the
 * auth service issued and the refresh token that gets the next one.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

public class a1_2 implements Parcelable {
    public static final Creator<a1_2> CREATOR = new Creator<a1_2>() {
        @Override
        public a1_2 createFromParcel(Parcel in) {
            return new a1_2(in.readString(), in.readString());
        }

        @Override
        public a1_2[] newArray(int size) {
            return new a1_2[size];
        }
    };

    private final String accessToken;
    private String refreshToken;

    public a1_2(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    /** The access token. */
    public String w() {
        return accessToken;
    }

    /** The refresh token; null when the service left it out. */
    public String D() {
        return refreshToken;
    }

    /** Sets the refresh token. */
    public void y(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
    }
}
