/*
 * Links a federated credential to the current user. The constructor turns the credential into a
 * VerifyAssertionRequest once. When the call runs, firebaseUser's access token is sent with it,
 * either as a separate argument on the legacy path or inside a LinkFederatedCredentialRequest.
 * doExecute builds the user from the reply, reports it through userCallback and completes the task
 * with a DefaultAuthResult.
 */
package firebase.auth.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth.AuthFeatures;
import com.google.android.gms.internal.firebase_auth.LinkFederatedCredentialRequest;
import com.google.android.gms.internal.firebase_auth.VerifyAssertionRequest;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.internal.DefaultAuthResult;
import com.google.firebase.auth.internal.DefaultFirebaseUser;
import com.google.firebase.auth.internal.UserUpdateCallback;

final class LinkFederatedCredentialOperation extends AuthOperation<Object, UserUpdateCallback> {
    private final VerifyAssertionRequest credentialRequest;

    public LinkFederatedCredentialOperation(AuthCredential credential) {
        super(2);
        // The null check runs before fromCredential, so a null credential fails with this message
        // rather than inside the conversion.
        Preconditions.checkNotNull(credential, "credential cannot be null");
        // The conversion happens once, with null as the second argument, and the resulting request
        // is reused on every run of the call.
        credentialRequest = VerifyAssertionRequest.fromCredential(credential, null);
    }

    @Override
    public final TaskApiCall<AuthServiceClient, Object> buildApiCall() {
        return TaskApiCall
                .<AuthServiceClient, Object>builder()
            .setAutoResolveMissingFeatures(false)
                .setFeatures(useLegacyPath ? null : new Feature[]{AuthFeatures.FIREBASE_AUTH_API})
                .run((client, taskCompletionSource) -> {
                    // Each run binds a new result callback to its own TaskCompletionSource before
                    // the service is called.
                    resultCallback = new AuthResultCallback<>(this, taskCompletionSource);
                    if (useLegacyPath) {
                        // The legacy method takes the user value and the request as separate
                        // arguments; the newer one takes both wrapped in one LinkFederatedCredentialRequest.
                        client.getService().linkFederatedCredentialDeprecated(firebaseUser.getAccessToken(), credentialRequest, callbacks);
                    } else {
                        // The access token is read when the call runs, not at construction, so
                        // firebaseUser must be set by then.
                        client.getService().linkFederatedCredential(new LinkFederatedCredentialRequest(firebaseUser.getAccessToken(), credentialRequest), callbacks);
                    }
                }).build();
    }

    @Override
    public final String getOperationName() {
        return "linkFederatedCredential";
    }

    @Override
    public final void doExecute() {
        // The new user comes from the service's token response and account, not from firebaseUser.
        DefaultFirebaseUser user = FirebaseAuthImpl.fetchUser(tokenResponse, account);
        userCallback.onUserUpdated(tokenResponse, user);
        setResult(new DefaultAuthResult(user));
    }
}
