package firebase.auth.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.p_2;
import com.google.android.gms.internal.firebase_auth.m1_2;

/**
 * Re-authenticates the current user with a credential and succeeds only if the fetched user is
 * that same user.
 */
final class ReauthenticateWithCredentialOperation extends AuthOperation<Object, z4.c_2> {
    private final com.google.android.gms.internal.firebase_auth.k0_2 request;

    public ReauthenticateWithCredentialOperation(x4.b_2 credential, String tenant) {
        super(2);
        o3.u_2.l(credential, "credential cannot be null");
        // Unlike linking, the tenant is passed through to the request.
        m1_2 credentialRequest = z4.s_2.a(credential, tenant).x(false);
        request = new com.google.android.gms.internal.firebase_auth.k0_2(credentialRequest);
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
                        // The legacy method takes the inner request; the newer one takes the k0_2
                        // wrapper.
                        client.getService().reauthenticateDeprecated(request.w(), callbacks);
                    } else {
                        client.getService().reauthenticateWithCredential(request, callbacks);
                    }

                }).a();
    }

    @Override
    public final String getOperationName() {
        return "reauthenticateWithCredentialWithData";
    }

    @Override
    public final void doExecute() {
        // The user is fetched after the call so it can be compared with firebaseUser below.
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
