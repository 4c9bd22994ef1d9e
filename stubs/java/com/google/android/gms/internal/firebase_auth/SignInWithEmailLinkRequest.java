/*
 * Stand-in for firebase-auth's email-link sign-in request (firebase-auth is not served). No operation of the client
 * sends one, so it is only the type of the service call that takes it.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcelable;

public abstract class SignInWithEmailLinkRequest implements Parcelable {
}
