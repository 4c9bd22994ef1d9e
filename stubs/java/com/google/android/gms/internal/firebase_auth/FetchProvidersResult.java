/*
 * Stand-in for firebase-auth's fetch-providers result (firebase-auth is not served). The stand-in service answers
 * no call with it, so it carries nothing.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

public class FetchProvidersResult implements Parcelable {
    public static final Creator<FetchProvidersResult> CREATOR = new Creator<FetchProvidersResult>() {
        @Override
        public FetchProvidersResult createFromParcel(Parcel in) {
            return new FetchProvidersResult();
        }

        @Override
        public FetchProvidersResult[] newArray(int size) {
            return new FetchProvidersResult[size];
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
