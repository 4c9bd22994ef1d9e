/*
 * Stand-in for firebase-auth's federated link request (firebase-auth is not served): the signed-in
 * user's access token and the provider request to link to that user.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkFederatedCredentialRequest implements Parcelable {
    public static final Creator<LinkFederatedCredentialRequest> CREATOR = new Creator<LinkFederatedCredentialRequest>() {
        @Override
        public LinkFederatedCredentialRequest createFromParcel(Parcel in) {
            return new LinkFederatedCredentialRequest(in.readString(), Codecs.createParcelable(in, VerifyAssertionRequest.CREATOR));
        }

        @Override
        public LinkFederatedCredentialRequest[] newArray(int size) {
            return new LinkFederatedCredentialRequest[size];
        }
    };

    private final String userToken;
    private final VerifyAssertionRequest request;

    public LinkFederatedCredentialRequest(String userToken, VerifyAssertionRequest request) {
        this.userToken = userToken;
        this.request = request;
    }

    public String getUserToken() {
        return userToken;
    }

    public VerifyAssertionRequest getRequest() {
        return request;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userToken);
        Codecs.writeParcelable(dest, request);
    }
}
