/*
 * Stand-in for Firebase Auth's user implementation (firebase-auth is not served): a user built from
 * the account the auth service answered with and the tokens it issued.
 */
package com.google.firebase.auth.internal;

import com.google.android.gms.internal.firebase_auth.AccountInfo;
import com.google.android.gms.internal.firebase_auth.TokenResponse;
import com.google.firebase.auth.FirebaseUser;

public class DefaultFirebaseUser extends FirebaseUser {
    private final TokenResponse tokenResponse;
    private final AccountInfo account;

    public DefaultFirebaseUser(TokenResponse tokenResponse, AccountInfo account) {
        this.tokenResponse = tokenResponse;
        this.account = account;
    }

    @Override
    public String getUid() {
        return account.getUid();
    }

    /** The access token that names this user to the auth service. */
    public String getAccessToken() {
        return tokenResponse.getAccessToken();
    }
}
