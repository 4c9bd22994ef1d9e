package firebase.auth.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * Builds the AuthServiceClientImpl for the registered API.
 */
final class AuthClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options,
            ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        // The options registered with this API are FirebaseApiKey; any other type throws
        // ClassCastException here.
        FirebaseApiKey apiKey = (FirebaseApiKey) options;
        return new AuthServiceClientImpl(context, looper, clientSettings, apiKey, connectionCallbacks, connectionFailedListener);
    }
}
