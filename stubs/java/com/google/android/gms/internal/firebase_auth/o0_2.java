/*
 * Stand-in for firebase-auth's email credential request (firebase-auth is not served): the email
 * credential to link, or to sign in with when it names no user.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.EmailAuthCredential;

public class o0_2 implements Parcelable {
    public static final Creator<o0_2> CREATOR = new Creator<o0_2>() {
        @Override
        public o0_2 createFromParcel(Parcel in) {
            return new o0_2(i0_2.a(in, EmailAuthCredential.CREATOR));
        }

        @Override
        public o0_2[] newArray(int size) {
            return new o0_2[size];
        }
    };

    private final EmailAuthCredential credential;

    public o0_2(EmailAuthCredential credential) {
        this.credential = credential;
    }

    /** The credential. */
    public EmailAuthCredential w() {
        return credential;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        i0_2.c(dest, credential);
    }
}
