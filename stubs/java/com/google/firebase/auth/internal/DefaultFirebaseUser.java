/*
 * Stand-in for Firebase Auth's user implementation (firebase-auth is not served): a user built from
 * the account the auth service answered with and the tokens it issued.
 */
package com.google.firebase.auth.internal;

import com.google.android.gms.internal.firebase_auth.a1_2;
import com.google.android.gms.internal.firebase_auth.y0_2;
import com.google.firebase.auth.FirebaseUser;

public class DefaultFirebaseUser extends FirebaseUser {
    private final a1_2 tokenResponse;
    private final y0_2 account;

    public DefaultFirebaseUser(a1_2 tokenResponse, y0_2 account) {
        this.tokenResponse = tokenResponse;
        this.account = account;
    }

    @Override
    public String getUid() {
        return account.getUid();
    }

    /** The access token that names this user to the auth service. */
    public String P() {
        return tokenResponse.w();
    }
}
