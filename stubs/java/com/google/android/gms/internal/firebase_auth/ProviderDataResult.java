/*
 * Stand-in for firebase-auth's provider data result (firebase-auth is not served). The stand-in service answers
 * no call with it, so it carries nothing.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

public class ProviderDataResult implements Parcelable {
    public static final Creator<ProviderDataResult> CREATOR = new Creator<ProviderDataResult>() {
        @Override
        public ProviderDataResult createFromParcel(Parcel in) {
            return new ProviderDataResult();
        }

        @Override
        public ProviderDataResult[] newArray(int size) {
            return new ProviderDataResult[size];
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
