package firebase.auth.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.p_2;

/**
 * Re-authenticates with an email credential and succeeds only if the fetched user is the current
 * user.
 */
final class ReauthenticateWithEmailLinkOperation extends AuthOperation<Object, z4.c_2> {
    private final com.google.android.gms.internal.firebase_auth.o0_2 request;

    public ReauthenticateWithEmailLinkOperation(x4.c_2 credential) {
        super(2);
        o3.u_2.l(credential, "credential cannot be null or empty");
        // The request wraps the credential without firebaseUser, unlike
        // LinkEmailCredentialOperation, so it is built once here.
        request = new com.google.android.gms.internal.firebase_auth.o0_2(credential);
    }

    @Override
    public final p_2<AuthServiceClient, Object> buildApiCall() {
        return p_2
                .a()
                .c(false)
                .d(useLegacyPath ? null : new n3.c_2[]{com.google.android.gms.internal.firebase_auth.t0_2.b})
                .b((client, taskCompletionSource) -> {
                    resultCallback = new AuthResultCallback<>(this, taskCompletionSource);
                    if (useLegacyPath) {
                        client.getService().linkEmailCredentialDeprecated(request.w(), callbacks);
                    } else {
                        client.getService().linkEmailAuthCredential(request, callbacks);
                    }
                }).a();
    }

    @Override
    public final String getOperationName() {
        return "reauthenticateWithEmailLinkWithData";
    }

    @Override
    public final void doExecute() {
        z4.c0_2 user = FirebaseAuthImpl.fetchUser(apiClient, apiKey);

        // Fails unless the fetched user is the current user.
        if (firebaseUser.C().equalsIgnoreCase(user.C())) {
            userCallback.a(tokenResponse, user);
            setResult(new z4.w_2(user));
        } else {
            setFailure(new Status(17024));
        }
    }
}
