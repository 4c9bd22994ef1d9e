/*
 * Stand-in for Firebase Auth's AuthResult implementation (firebase-auth is not served): the user an
 * operation signed in or linked.
 */
package com.google.firebase.auth.internal;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;

public class DefaultAuthResult implements AuthResult {
    private final FirebaseUser user;

    public DefaultAuthResult(FirebaseUser user) {
        this.user = user;
    }

    @Override
    public FirebaseUser getUser() {
        return user;
    }
}
