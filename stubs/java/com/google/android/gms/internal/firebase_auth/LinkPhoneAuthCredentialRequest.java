/*
 * Stand-in for firebase-auth's phone link request (firebase-auth is not served): the signed-in
 * user's access token and the phone credential to link to that user.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.PhoneAuthCredential;

public class LinkPhoneAuthCredentialRequest implements Parcelable {
    public static final Creator<LinkPhoneAuthCredentialRequest> CREATOR = new Creator<LinkPhoneAuthCredentialRequest>() {
        @Override
        public LinkPhoneAuthCredentialRequest createFromParcel(Parcel in) {
            return new LinkPhoneAuthCredentialRequest(in.readString(), Codecs.createParcelable(in, PhoneAuthCredential.CREATOR));
        }

        @Override
        public LinkPhoneAuthCredentialRequest[] newArray(int size) {
            return new LinkPhoneAuthCredentialRequest[size];
        }
    };

    private final String userToken;
    private final PhoneAuthCredential credential;

    public LinkPhoneAuthCredentialRequest(String userToken, PhoneAuthCredential credential) {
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
        Codecs.writeParcelable(dest, credential);
    }
}
