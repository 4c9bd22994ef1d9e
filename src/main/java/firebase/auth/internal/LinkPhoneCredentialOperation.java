/*
 * Links a phone credential to the current user. When the call runs, firebaseUser's access token
 * goes with the credential, either as two arguments on the legacy path or inside a
 * LinkPhoneAuthCredentialRequest. doExecute builds the user from the reply, reports it through
 * userCallback and completes the task with a DefaultAuthResult.
 */
package firebase.auth.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth.AuthFeatures;
import com.google.android.gms.internal.firebase_auth.LinkPhoneAuthCredentialRequest;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.internal.DefaultAuthResult;
import com.google.firebase.auth.internal.DefaultFirebaseUser;
import com.google.firebase.auth.internal.UserUpdateCallback;

final class LinkPhoneCredentialOperation extends AuthOperation<Object, UserUpdateCallback> {
    private final PhoneAuthCredential credential;

    public LinkPhoneCredentialOperation(PhoneAuthCredential credential) {
        super(2);
        // checkNotNull returns its argument, so a null credential throws here and a valid one is
        // stored directly.
        this.credential = Preconditions.checkNotNull(credential, "credential cannot be null");
    }

    @Override
    public final TaskApiCall<AuthServiceClient, Object> buildApiCall() {
        return TaskApiCall.<AuthServiceClient, Object>builder()
                .setAutoResolveMissingFeatures(false)
                .setFeatures(useLegacyPath ? null : new Feature[]{AuthFeatures.FIREBASE_AUTH_API})
                .run((client, taskCompletionSource) -> {
                    resultCallback = new AuthResultCallback<>(this, taskCompletionSource);
                    if (useLegacyPath) {
                        // The access token is read when the call runs, so firebaseUser must
                        // already be set.
                        client.getService().linkPhoneCredentialDeprecated(firebaseUser.getAccessToken(), credential, callbacks);
                    } else {
                        client.getService().linkPhoneAuthCredential(new LinkPhoneAuthCredentialRequest(firebaseUser.getAccessToken(), credential), callbacks);
                    }
                }).build();
    }

    @Override
    public final String getOperationName() {
        return "linkPhoneAuthCredential";
    }

    @Override
    public final void doExecute() {
        // The new user comes from the service's token response and account, not from firebaseUser.
        DefaultFirebaseUser user = FirebaseAuthImpl.fetchUser(tokenResponse, account);
        userCallback.onUserUpdated(tokenResponse, user);
        setResult(new DefaultAuthResult(user));
    }
}
