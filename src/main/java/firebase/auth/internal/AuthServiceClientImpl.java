/*
 * Binds to the Google Play services auth service and turns its binder into a FirebaseAuthService.
 * GmsClient drives the connection from the service id, descriptor and start action given here.
 * When it requests the service, it calls getGetServiceRequestExtraArgs, which is where the API key
 * and library version are attached.
 */
package firebase.auth.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/**
 * Connects to the auth service of Google Play services and sends it the API key.
 */
final class AuthServiceClientImpl extends GmsClient<FirebaseAuthService> implements AuthServiceClient {
    /** Google Play services' id of the Firebase Auth service. */
    private static final int SERVICE_ID = 112;
    private static final String DESCRIPTOR = "com.google.firebase.auth.api.internal.IFirebaseAuthService";

    private final FirebaseApiKey apiKey;

    AuthServiceClientImpl(Context context, Looper looper, ClientSettings clientSettings, FirebaseApiKey apiKey,
            ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // The connection callbacks and failure listener go to GmsClient, which reports connect and
        // failure events to them.
        super(context, looper, SERVICE_ID, clientSettings, connectionCallbacks, connectionFailedListener);
        this.apiKey = apiKey;
    }

    @Override
    protected FirebaseAuthService createServiceInterface(IBinder binder) {
        // In the same process the binder can hand back the interface object itself; otherwise a
        // proxy sends each call across the binder.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof FirebaseAuthService ? (FirebaseAuthService) local : new FirebaseAuthServiceProxy(binder);
    }

    @Override
    protected String getServiceDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.firebase.auth.api.gms.service.START";
    }

    @Override
    protected Bundle getGetServiceRequestExtraArgs() {
        // The base class's extras are kept, and the two auth entries are added to that same
        // bundle.
        Bundle args = super.getGetServiceRequestExtraArgs();
        args.putString("com.google.firebase.auth.API_KEY", apiKey.getApiKey());
        args.putString("com.google.firebase.auth.LIBRARY_VERSION", LibraryVersion.getLibraryVersion());
        return args;
    }
}
