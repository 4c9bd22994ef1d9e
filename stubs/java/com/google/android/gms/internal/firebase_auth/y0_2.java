/*
 * Stand-in for firebase-auth's account info (firebase-auth is not served): the account a sign-in or
 * link answer is about.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

public class y0_2 implements Parcelable {
    public static final Creator<y0_2> CREATOR = new Creator<y0_2>() {
        @Override
        public y0_2 createFromParcel(Parcel in) {
            return new y0_2(in.readString());
        }

        @Override
        public y0_2[] newArray(int size) {
            return new y0_2[size];
        }
    };

    private final String uid;

    public y0_2(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
    }
}
