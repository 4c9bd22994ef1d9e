/*
 * Reauthenticates the current user with an email-link credential by sending it unbound through the
 * email-credential link call. doExecute accepts the reply only if the signed-in uid matches
 * firebaseUser's; otherwise it fails the task with a status. useLegacyPath picks the deprecated
 * call or the request-object call, as in the other operations.
 */
package firebase.auth.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth.AuthFeatures;
import com.google.android.gms.internal.firebase_auth.LinkEmailAuthCredentialRequest;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.internal.DefaultAuthResult;
import com.google.firebase.auth.internal.DefaultFirebaseUser;
import com.google.firebase.auth.internal.UserUpdateCallback;

final class ReauthenticateWithEmailLinkOperation extends AuthOperation<Object, UserUpdateCallback> {
    private final LinkEmailAuthCredentialRequest request;

    public ReauthenticateWithEmailLinkOperation(EmailAuthCredential credential) {
        super(2);
        Preconditions.checkNotNull(credential, "credential cannot be null or empty");
        // Built once at construction, since this request does not depend on firebaseUser, unlike
        // the one in LinkEmailCredentialOperation.
        request = new LinkEmailAuthCredentialRequest(credential);
    }

    @Override
    public final TaskApiCall<AuthServiceClient, Object> buildApiCall() {
        return TaskApiCall
                .<AuthServiceClient, Object>builder()
                .setAutoResolveMissingFeatures(false)
                .setFeatures(useLegacyPath ? null : new Feature[]{AuthFeatures.FIREBASE_AUTH_API})
                .run((client, taskCompletionSource) -> {
                    resultCallback = new AuthResultCallback<>(this, taskCompletionSource);
                    // The service's email-credential call links only a credential that names a user
                    // (credential.linkedTo(user)); this one names none, so the service signs in with it, and
                    // doExecute then checks that it signed in the current user.
                    if (useLegacyPath) {
                        // The deprecated call takes the bare credential, unwrapped from the
                        // request.
                        client.getService().linkEmailCredentialDeprecated(request.getCredential(), callbacks);
                    } else {
                        client.getService().linkEmailAuthCredential(request, callbacks);
                    }
                }).build();
    }

    @Override
    public final String getOperationName() {
        return "reauthenticateWithEmailLinkWithData";
    }

    @Override
    public final void doExecute() {
        // The user comes from the reply, so its uid is the one the email link signed in.
        DefaultFirebaseUser user = FirebaseAuthImpl.fetchUser(tokenResponse, account);

        // Fails unless the fetched user is the current user.
        if (firebaseUser.getUid().equalsIgnoreCase(user.getUid())) {
            // Also reached when the uids differ only in letter case, for example "AbC" and "abc",
            // because the comparison uses equalsIgnoreCase.
            userCallback.onUserUpdated(tokenResponse, user);
            setResult(new DefaultAuthResult(user));
        } else {
            // The task fails with status code 17024, and userCallback is not called for a
            // different user.
            setFailure(new Status(17024));
        }
    }
}
