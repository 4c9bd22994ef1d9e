/*
 * Stand-in for Firebase Auth's user update callback (firebase-auth is not served): told of a user
 * and the tokens the auth service issued for it, so that its owner keeps them.
 */
package com.google.firebase.auth.internal;

import com.google.android.gms.internal.firebase_auth.TokenResponse;
import com.google.firebase.auth.FirebaseUser;

public interface UserUpdateCallback {
    void onUserUpdated(TokenResponse tokenResponse, FirebaseUser user);
}
