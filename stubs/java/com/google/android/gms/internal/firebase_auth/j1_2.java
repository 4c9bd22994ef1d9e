/*
 * Stand-in for firebase-auth's account info result (firebase-auth is not served). The stand-in service answers
 * no call with it, so it carries nothing.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

public class j1_2 implements Parcelable {
    public static final Creator<j1_2> CREATOR = new Creator<j1_2>() {
        @Override
        public j1_2 createFromParcel(Parcel in) {
            return new j1_2();
        }

        @Override
        public j1_2[] newArray(int size) {
            return new j1_2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
