/*
 * The GoogleApi entry point for one API key. Calls made through it reach the client built by
 * FirebaseAuthApi.firebaseAuthApi, with the key as the API options and default settings.
 */
package firebase.auth.internal;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.internal.firebase_auth.AccountInfo;
import com.google.android.gms.internal.firebase_auth.TokenResponse;
import com.google.firebase.auth.internal.DefaultFirebaseUser;

/**
 * The Firebase Auth API of one API key, through which the operations' calls reach the service.
 */
public final class FirebaseAuthImpl extends GoogleApi<FirebaseApiKey> {

    FirebaseAuthImpl(Context context, FirebaseApiKey apiKey) {
        super(context, FirebaseAuthApi.firebaseAuthApi, apiKey, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    /**
     * The user of an account the service answered with, holding the tokens it issued.
     */
    static DefaultFirebaseUser fetchUser(TokenResponse tokenResponse, AccountInfo account) {
        // A new user object is built on every call; nothing is cached here.
        return new DefaultFirebaseUser(tokenResponse, account);
    }
}
