/*
 * Stand-in for firebase-auth's account info result (firebase-auth is not served). The stand-in service answers
 * no call with it, so it carries nothing.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfoResult implements Parcelable {
    public static final Creator<AccountInfoResult> CREATOR = new Creator<AccountInfoResult>() {
        @Override
        public AccountInfoResult createFromParcel(Parcel in) {
            return new AccountInfoResult();
        }

        @Override
        public AccountInfoResult[] newArray(int size) {
            return new AccountInfoResult[size];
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
