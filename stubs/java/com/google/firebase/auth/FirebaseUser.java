/*
 * Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served): a signed-in user.
 */
package com.google.firebase.auth;

public abstract class FirebaseUser {
    /**
     * The real FirebaseUser also declares members such as getEmail, getProviderId and getIdToken.
     */
    public abstract String getUid();
}
