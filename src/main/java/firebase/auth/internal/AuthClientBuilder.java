package firebase.auth.internal;

import android.content.Context;
import android.os.Looper;

/**
 * Builds the AuthServiceClientImpl for the registered API.
 */
final class AuthClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {
    @Override
    public final com.google.android.gms.common.api.a_2.f_2 c(Context context, Looper looper, o3.d_2 clientSettings, Object options,
            com.google.android.gms.common.api.d_2.b_2 connectionCallbacks,
            com.google.android.gms.common.api.d_2.c_2 connectionFailedListener) {
        // The options registered with this API are FirebaseApiKey; any other type throws
        // ClassCastException here.
        FirebaseApiKey apiKey = (FirebaseApiKey) options;
        return new AuthServiceClientImpl(context, looper, clientSettings, apiKey, connectionCallbacks, connectionFailedListener);
    }
}
