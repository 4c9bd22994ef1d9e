package firebase.auth.internal;

import com.google.android.gms.common.api.internal.p_2;
import com.google.android.gms.internal.firebase_auth.f0_2;
import com.google.android.gms.internal.firebase_auth.m1_2;

/**
 * Links a federated credential to the current user, then fetches the user again.
 */
final class LinkFederatedCredentialOperation extends AuthOperation<Object, z4.c_2> {
    private final m1_2 credentialRequest;

    public LinkFederatedCredentialOperation(x4.b_2 credential) {
        super(2);
        o3.u_2.l(credential, "credential cannot be null");
        // No tenant is passed here, unlike ReauthenticateWithCredentialOperation.
        credentialRequest = z4.s_2.a(credential, null);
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
                        // The legacy method takes the user value and the request as separate
                        // arguments; the newer one takes both wrapped in one f0_2.
                        client.getService().linkFederatedCredentialDeprecated(firebaseUser.P(), credentialRequest, callbacks);
                    } else {
                        client.getService().linkFederatedCredential(new f0_2(firebaseUser.P(), credentialRequest), callbacks);
                    }
                }).a();
    }

    @Override
    public final String getOperationName() {
        return "linkFederatedCredential";
    }

    @Override
    public final void doExecute() {
        // The callback and the result get this freshly fetched user, not firebaseUser.
        z4.c0_2 user = FirebaseAuthImpl.fetchUser(apiClient, apiKey);
        userCallback.a(tokenResponse, user);
        setResult(new z4.w_2(user));
    }
}
