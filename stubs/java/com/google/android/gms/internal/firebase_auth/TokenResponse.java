/*
 * Stand-in for firebase-auth's token response (firebase-auth is not served): the access token the
 * auth service issued and the refresh token that gets the next one.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

public class TokenResponse implements Parcelable {
    public static final Creator<TokenResponse> CREATOR = new Creator<TokenResponse>() {
        @Override
        public TokenResponse createFromParcel(Parcel in) {
            return new TokenResponse(in.readString(), in.readString());
        }

        @Override
        public TokenResponse[] newArray(int size) {
            return new TokenResponse[size];
        }
    };

    private final String accessToken;
    private String refreshToken;

    public TokenResponse(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    /** The access token. */
    public String getAccessToken() {
        return accessToken;
    }

    /** The refresh token; null when the service left it out. */
    public String getRefreshToken() {
        return refreshToken;
    }

    /** Sets the refresh token. */
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
    }
}
