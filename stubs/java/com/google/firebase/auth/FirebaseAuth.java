/*
 * Stand-in for Firebase Auth (firebase-auth is not served). A sign-in service is not rebuilt: this
 * one signs nobody in, so signInWithCredential fails and there is never a current user.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Firebase Auth itself completes this Task with the signed-in user's AuthResult; here it
     * always fails, whatever the credential.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new FirebaseException(
                "Firebase Auth is not available: " + credential.getProvider() + " sign-in refused"));
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
