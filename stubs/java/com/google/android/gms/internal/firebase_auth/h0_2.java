/*
 * Stand-in for firebase-auth's phone link request (firebase-auth is not served): the signed-in
 * user's access token and the phone credential to link to that user.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.PhoneAuthCredential;

public class h0_2 implements Parcelable {
    public static final Creator<h0_2> CREATOR = new Creator<h0_2>() {
        @Override
        public h0_2 createFromParcel(Parcel in) {
            return new h0_2(in.readString(), i0_2.a(in, PhoneAuthCredential.CREATOR));
        }

        @Override
        public h0_2[] newArray(int size) {
            return new h0_2[size];
        }
    };

    private final String userToken;
    private final PhoneAuthCredential credential;

    public h0_2(String userToken, PhoneAuthCredential credential) {
        this.userToken = userToken;
        this.credential = credential;
    }

    public String getUserToken() {
        return userToken;
    }

    public PhoneAuthCredential getCredential() {
        return credential;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userToken);
        i0_2.c(dest, credential);
    }
}
