/*
 * Stand-in for firebase-auth's access-token request (firebase-auth is not served): the refresh token
 * to exchange.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

public class GetAccessTokenRequest implements Parcelable {
    public static final Creator<GetAccessTokenRequest> CREATOR = new Creator<GetAccessTokenRequest>() {
        @Override
        public GetAccessTokenRequest createFromParcel(Parcel in) {
            return new GetAccessTokenRequest(in.readString());
        }

        @Override
        public GetAccessTokenRequest[] newArray(int size) {
            return new GetAccessTokenRequest[size];
        }
    };

    private final String refreshToken;

    public GetAccessTokenRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /** The refresh token. */
    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(refreshToken);
    }
}
