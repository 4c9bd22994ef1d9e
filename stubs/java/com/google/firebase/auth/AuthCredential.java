/*
 * Stand-in for Firebase Auth's AuthCredential (firebase-auth is not served): a credential of one
 * identity provider.
 */
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;

    AuthCredential(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }
}
