/*
 * Stand-in for firebase-auth's feature list (firebase-auth is not served): the feature the auth
 * service's current calls need.
 */
package com.google.android.gms.internal.firebase_auth;

import com.google.android.gms.common.Feature;

public final class AuthFeatures {
    public static final Feature FIREBASE_AUTH_API = new Feature("firebase_auth_api", 1L);
}
