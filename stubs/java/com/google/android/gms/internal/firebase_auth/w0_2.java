/*
 * Stand-in for firebase-auth's fetch-providers result (firebase-auth is not served). The stand-in service answers
 * no call with it, so it carries nothing.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

public class w0_2 implements Parcelable {
    public static final Creator<w0_2> CREATOR = new Creator<w0_2>() {
        @Override
        public w0_2 createFromParcel(Parcel in) {
            return new w0_2();
        }

        @Override
        public w0_2[] newArray(int size) {
            return new w0_2[size];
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
