package com.google.firebase.iid;

/** Stand-in for firebase-iid's InstanceIdResult (see FirebaseInstanceId): the registration token. */
public interface InstanceIdResult {
    /**
     * The real InstanceIdResult also declares getId.
     */
    String getToken();
}
