/*
 * Stand-in for Firebase Auth's PhoneAuthCredential (firebase-auth is not served): a verified phone
 * number.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only a phone number here; Firebase's PhoneAuthCredential also holds a verification session and
 * the SMS code getSmsCode returns.
 */
public class PhoneAuthCredential extends AuthCredential implements Parcelable {
    public static final Creator<PhoneAuthCredential> CREATOR = new Creator<PhoneAuthCredential>() {
        @Override
        public PhoneAuthCredential createFromParcel(Parcel in) {
            return new PhoneAuthCredential(in.readString());
        }

        @Override
        public PhoneAuthCredential[] newArray(int size) {
            return new PhoneAuthCredential[size];
        }
    };

    private final String phoneNumber;

    public PhoneAuthCredential(String phoneNumber) {
        super("phone");
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
    }
}
