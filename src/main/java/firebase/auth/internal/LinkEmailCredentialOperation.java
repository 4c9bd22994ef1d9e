package firebase.auth.internal;

import com.google.android.gms.common.api.internal.p_2;

/**
 * Links an email credential to the current user, then fetches the user again.
 */
final class LinkEmailCredentialOperation extends AuthOperation<Object, z4.c_2> {
    private final x4.c_2 credential;

    public LinkEmailCredentialOperation(x4.c_2 credential) {
        super(2);
        this.credential = o3.u_2.l(credential, "credential cannot be null");
    }

    @Override
    public final p_2<AuthServiceClient, Object> buildApiCall() {
        return p_2.a()
                .c(false)
                .d(useLegacyPath ? null : new n3.c_2[]{com.google.android.gms.internal.firebase_auth.t0_2.b})
                .b((client, taskCompletionSource) -> {
                    resultCallback = new AuthResultCallback<>(this, taskCompletionSource);
                    // Built inside the call rather than in the constructor because it depends on
                    // firebaseUser, which the constructor never receives; every invocation builds
                    // it again.
                    com.google.android.gms.internal.firebase_auth.o0_2 request =
                            new com.google.android.gms.internal.firebase_auth.o0_2(credential.A(firebaseUser));
                    if (useLegacyPath) {
                        client.getService().linkEmailCredentialDeprecated(request.w(), callbacks);
                    } else {
                        client.getService().linkEmailAuthCredential(request, callbacks);
                    }
                }).a();
    }

    @Override
    public final String getOperationName() {

        return "linkEmailAuthCredential";
    }

    @Override
    public final void doExecute() {
        // The callback and the result get this freshly fetched user, not firebaseUser.
        z4.c0_2 user = FirebaseAuthImpl.fetchUser(apiClient, apiKey);
        userCallback.a(tokenResponse, user);
        setResult(new z4.w_2(user));
    }
}
