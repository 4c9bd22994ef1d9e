/*
 * Reauthenticates the current user with a credential. The constructor builds a
 * VerifyAssertionRequest with auto-create off and wraps it. When the call runs, either the wrapper
 * or the inner request is sent, depending on useLegacyPath. doExecute accepts the reply only if
 * the returned user has the current user's uid; otherwise it fails the task with a status.
 */
package firebase.auth.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth.AuthFeatures;
import com.google.android.gms.internal.firebase_auth.ReauthenticateWithCredentialRequest;
import com.google.android.gms.internal.firebase_auth.VerifyAssertionRequest;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.internal.DefaultAuthResult;
import com.google.firebase.auth.internal.DefaultFirebaseUser;
import com.google.firebase.auth.internal.UserUpdateCallback;

final class ReauthenticateWithCredentialOperation extends AuthOperation<Object, UserUpdateCallback> {
    private final ReauthenticateWithCredentialRequest request;

    public ReauthenticateWithCredentialOperation(AuthCredential credential, String tenant) {
        super(2);
        Preconditions.checkNotNull(credential, "credential cannot be null");
        // The tenant is passed through to fromCredential, and setAutoCreate(false) is applied to
        // the request before it is wrapped.
        VerifyAssertionRequest credentialRequest = VerifyAssertionRequest.fromCredential(credential, tenant).setAutoCreate(false);
        request = new ReauthenticateWithCredentialRequest(credentialRequest);
    }

    @Override
    public final TaskApiCall<AuthServiceClient, Object> buildApiCall() {
        return TaskApiCall
                .<AuthServiceClient, Object>builder()
                .setAutoResolveMissingFeatures(false)
                .setFeatures(useLegacyPath ? null : new Feature[]{AuthFeatures.FIREBASE_AUTH_API})
                .run((client, taskCompletionSource) -> {
                    resultCallback = new AuthResultCallback<>(this, taskCompletionSource);
                    if (useLegacyPath) {
                        // The legacy method takes the inner request; the newer one takes the ReauthenticateWithCredentialRequest
                        // wrapper.
                        client.getService().reauthenticateDeprecated(request.getRequest(), callbacks);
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
        // The user is built from the reply, so its uid is the one the service authenticated.
        DefaultFirebaseUser user = FirebaseAuthImpl.fetchUser(tokenResponse, account);

        // Fails unless the fetched user is the current user.
        if (firebaseUser.getUid().equalsIgnoreCase(user.getUid())) {
            // Also reached when the uids differ only in letter case, for example "AbC" and "abc",
            // because the comparison uses equalsIgnoreCase.
            userCallback.onUserUpdated(tokenResponse, user);
            setResult(new DefaultAuthResult(user));
        } else {
            // The task fails with status code 17024, and userCallback is not called for a
            // mismatched user.
            setFailure(new Status(17024));
        }
    }
}
