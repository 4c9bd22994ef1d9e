package firebase.auth.internal;

import com.google.android.gms.common.api.internal.p_2;
import com.google.android.gms.internal.firebase_auth.h0_2;

/**
 * Links a phone credential to the current user, then fetches the user again.
 */
final class LinkPhoneCredentialOperation extends AuthOperation<Object, z4.c_2> {
    private final x4.m_2 credential;

    public LinkPhoneCredentialOperation(x4.m_2 credential) {
        super(2);
        // The credential is stored as given; it is paired with the user's value only inside the
        // call, where firebaseUser is read.
        this.credential = o3.u_2.l(credential, "credential cannot be null");
    }

    @Override
    public final p_2<AuthServiceClient, Object> buildApiCall() {
        return p_2.a()
                .c(false)
                .d(useLegacyPath ? null : new n3.c_2[]{com.google.android.gms.internal.firebase_auth.t0_2.b})
                .b((client, taskCompletionSource) -> {
                    resultCallback = new AuthResultCallback<>(this, taskCompletionSource);
                    if (useLegacyPath) {
                        client.getService().linkPhoneCredentialDeprecated(firebaseUser.P(), credential, callbacks);
                    } else {
                        client.getService().linkPhoneAuthCredential(new h0_2(firebaseUser.P(), credential), callbacks);
                    }
                }).a();
    }

    @Override
    public final String getOperationName() {
        return "linkPhoneAuthCredential";
    }

    @Override
    public final void doExecute() {
        // The callback and the result get this freshly fetched user, not firebaseUser.
        z4.c0_2 user = FirebaseAuthImpl.fetchUser(apiClient, apiKey);
        userCallback.a(tokenResponse, user);
        setResult(new z4.w_2(user));
    }
}
