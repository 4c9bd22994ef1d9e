package firebase.auth.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth.m1_2;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.internal.DefaultAuthResult;
import com.google.firebase.auth.internal.DefaultFirebaseUser;
import com.google.firebase.auth.internal.UserUpdateCallback;

/**
 * Re-authenticates the current user with a credential and succeeds only if the fetched user is
 * that same user.
 */
final class ReauthenticateWithCredentialOperation extends AuthOperation<Object, UserUpdateCallback> {
    private final com.google.android.gms.internal.firebase_auth.k0_2 request;

    public ReauthenticateWithCredentialOperation(AuthCredential credential, String tenant) {
        super(2);
        Preconditions.checkNotNull(credential, "credential cannot be null");
        // Unlike linking, the tenant is passed through to the request.
        m1_2 credentialRequest = m1_2.fromCredential(credential, tenant).x(false);
        request = new com.google.android.gms.internal.firebase_auth.k0_2(credentialRequest);
    }

    @Override
    public final TaskApiCall<AuthServiceClient, Object> buildApiCall() {
        return TaskApiCall
                .<AuthServiceClient, Object>builder()
                .setAutoResolveMissingFeatures(false)
                .setFeatures(useLegacyPath ? null : new Feature[]{com.google.android.gms.internal.firebase_auth.t0_2.b})
                .run((client, taskCompletionSource) -> {
                    resultCallback = new AuthResultCallback<>(this, taskCompletionSource);
                    if (useLegacyPath) {
                        // The legacy method takes the inner request; the newer one takes the k0_2
                        // wrapper.
                        client.getService().reauthenticateDeprecated(request.w(), callbacks);
                    } else {
                        client.getService().reauthenticateWithCredential(request, callbacks);
                    }

                }).build();
    }

    @Override
    public final String getOperationName() {
        return "reauthenticateWithCredentialWithData";
    }

    @Override
    public final void doExecute() {
        // The user is fetched after the call so it can be compared with firebaseUser below.
        DefaultFirebaseUser user = FirebaseAuthImpl.fetchUser(tokenResponse, account);

        // Fails unless the fetched user is the current user.
        if (firebaseUser.getUid().equalsIgnoreCase(user.getUid())) {
            userCallback.a(tokenResponse, user);
            setResult(new DefaultAuthResult(user));
        } else {
            setFailure(new Status(17024));
        }
    }
}
