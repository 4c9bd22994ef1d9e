/*
 * Stand-in for firebase-auth's re-authentication request (firebase-auth is not served): the
 * provider request to sign in with again.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

public class ReauthenticateWithCredentialRequest implements Parcelable {
    public static final Creator<ReauthenticateWithCredentialRequest> CREATOR = new Creator<ReauthenticateWithCredentialRequest>() {
        @Override
        public ReauthenticateWithCredentialRequest createFromParcel(Parcel in) {
            return new ReauthenticateWithCredentialRequest(Codecs.createParcelable(in, VerifyAssertionRequest.CREATOR));
        }

        @Override
        public ReauthenticateWithCredentialRequest[] newArray(int size) {
            return new ReauthenticateWithCredentialRequest[size];
        }
    };

    private final VerifyAssertionRequest request;

    public ReauthenticateWithCredentialRequest(VerifyAssertionRequest request) {
        this.request = request;
    }

    /** The provider request. */
    public VerifyAssertionRequest getRequest() {
        return request;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Codecs.writeParcelable(dest, request);
    }
}
