/*
 * Stand-in for firebase-auth's reCAPTCHA parameters (firebase-auth is not served). The stand-in service answers
 * no call with it, so it carries nothing.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

public class v0_2 implements Parcelable {
    public static final Creator<v0_2> CREATOR = new Creator<v0_2>() {
        @Override
        public v0_2 createFromParcel(Parcel in) {
            return new v0_2();
        }

        @Override
        public v0_2[] newArray(int size) {
            return new v0_2[size];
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
