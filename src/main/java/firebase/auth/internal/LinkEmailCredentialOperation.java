/*
 * Links an email credential to the current user through the auth service. The request is built
 * when the call runs, from the credential bound to firebaseUser, so firebaseUser must be set by
 * then. doExecute turns the reply into a DefaultFirebaseUser, reports it through userCallback and
 * completes the task with a DefaultAuthResult.
 */
package firebase.auth.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth.AuthFeatures;
import com.google.android.gms.internal.firebase_auth.LinkEmailAuthCredentialRequest;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.internal.DefaultAuthResult;
import com.google.firebase.auth.internal.DefaultFirebaseUser;
import com.google.firebase.auth.internal.UserUpdateCallback;

final class LinkEmailCredentialOperation extends AuthOperation<Object, UserUpdateCallback> {
    private final EmailAuthCredential credential;

    public LinkEmailCredentialOperation(EmailAuthCredential credential) {
        super(2);
        // checkNotNull returns its argument, so checking and storing are one step; a null
        // credential throws here.
        this.credential = Preconditions.checkNotNull(credential, "credential cannot be null");
    }

    @Override
    public final TaskApiCall<AuthServiceClient, Object> buildApiCall() {
        return TaskApiCall.<AuthServiceClient, Object>builder()
                .setAutoResolveMissingFeatures(false)
                .setFeatures(useLegacyPath ? null : new Feature[]{AuthFeatures.FIREBASE_AUTH_API})
                .run((client, taskCompletionSource) -> {
                    resultCallback = new AuthResultCallback<>(this, taskCompletionSource);
                    // Built inside the run lambda rather than in the constructor, because linkedTo
                    // needs firebaseUser, which is read only when the call runs.
                    LinkEmailAuthCredentialRequest request =
                            new LinkEmailAuthCredentialRequest(credential.linkedTo(firebaseUser));
                    if (useLegacyPath) {
                        // The deprecated call takes only the user-bound credential, unwrapped from
                        // the request.
                        client.getService().linkEmailCredentialDeprecated(request.getCredential(), callbacks);
                    } else {
                        client.getService().linkEmailAuthCredential(request, callbacks);
                    }
                }).build();
    }

    @Override
    public final String getOperationName() {

        return "linkEmailAuthCredential";
    }

    @Override
    public final void doExecute() {
        // The user is built from the token response and account that came back from the service,
        // not from firebaseUser.
        DefaultFirebaseUser user = FirebaseAuthImpl.fetchUser(tokenResponse, account);
        userCallback.onUserUpdated(tokenResponse, user);
        // The task completes only after userCallback has received the new token response and user.
        setResult(new DefaultAuthResult(user));
    }
}
