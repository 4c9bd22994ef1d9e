/*
 * Declares the auth service's Api descriptor, which ties its name, client builder and client key
 * together, and offers a factory for FirebaseAuthImpl.
 */
package firebase.auth.internal;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class FirebaseAuthApi {

    /**
     * Key under which the framework stores and looks up the built AuthServiceClient.
     */
    private static final Api.ClientKey<AuthServiceClient> clientKey = new Api.ClientKey<>();

    private static final Api.AbstractClientBuilder<AuthServiceClient, FirebaseApiKey> clientBuilder = new AuthClientBuilder();
    /**
     * clientBuilder and clientKey must stay declared above this field, because static fields
     * initialize in text order and would still be null here otherwise.
     */
    public static final Api<FirebaseApiKey> firebaseAuthApi = new Api<>("InternalFirebaseAuth.FIREBASE_AUTH_API", clientBuilder, clientKey);

    public static FirebaseAuthImpl createAuthImpl(Context context, FirebaseApiKey key) {
        // Returns a new FirebaseAuthImpl on every call; nothing is cached.
        return new FirebaseAuthImpl(context, key);
    }

}
