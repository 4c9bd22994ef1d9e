package firebase.auth.internal;

import android.content.Context;

import com.google.android.gms.common.api.a_2;

public final class FirebaseAuthApi {

    /**
     * Identifies the client that clientBuilder makes for firebaseAuthApi.
     */
    private static final a_2.g_2<AuthServiceClient> clientKey = new a_2.g_2<>();

    private static final a_2.a_3<AuthServiceClient, FirebaseApiKey> clientBuilder = new AuthClientBuilder();
    public static final a_2<FirebaseApiKey> firebaseAuthApi = new a_2<>("InternalFirebaseAuth.FIREBASE_AUTH_API", clientBuilder, clientKey);

    /**
     * Returns a new FirebaseAuthImpl on every call; nothing is cached.
     */
    public static FirebaseAuthImpl createAuthImpl(Context context, FirebaseApiKey key) {
        return new FirebaseAuthImpl(context, key);
    }

}
