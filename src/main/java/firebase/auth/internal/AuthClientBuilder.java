/*
 * Supplies the client factory that the Play services Api framework calls when it connects: the
 * FirebaseAuthApi options and the connection listeners go into a new AuthServiceClientImpl.
 */
package firebase.auth.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

final class AuthClientBuilder extends Api.AbstractClientBuilder<AuthServiceClient, FirebaseApiKey> {
    @Override
    public final AuthServiceClient buildClient(Context context, Looper looper, ClientSettings clientSettings, FirebaseApiKey apiKey,
            ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        // The FirebaseApiKey options object is passed through unchanged, so the client gets the
        // key that was given with the Api; a new client is made on each call.
        return new AuthServiceClientImpl(context, looper, clientSettings, apiKey, connectionCallbacks, connectionFailedListener);
    }
}
