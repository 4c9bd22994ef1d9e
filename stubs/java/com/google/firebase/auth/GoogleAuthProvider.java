/*
 * Stand-in for Firebase Auth's GoogleAuthProvider (firebase-auth is not served). The stand-in
 * signs nobody in, so the tokens are not kept.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    /**
     * Firebase Auth's own provider returns a credential that holds these tokens.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com");
    }
}
