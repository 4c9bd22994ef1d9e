/*
 * Base of one call to the auth service whose outcome arrives through callbacks. A subclass
 * supplies the TaskApiCall and a name. The service replies to the OperationCallbacks instance,
 * which accepts only the reply that matches responseKind, stores the tokens and account that reply
 * carries in the protected fields, and then calls doExecute. doExecute reads those fields and ends
 * the call through setResult or setFailure, both routed to resultCallback, so resultCallback must
 * be set before any reply arrives. Any other reply fails the call with an internal-error status.
 */
package firebase.auth.internal;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.internal.firebase_auth.AccountInfo;
import com.google.android.gms.internal.firebase_auth.AccountInfoResult;
import com.google.android.gms.internal.firebase_auth.FetchProvidersResult;
import com.google.android.gms.internal.firebase_auth.ProviderDataResult;
import com.google.android.gms.internal.firebase_auth.RecaptchaParams;
import com.google.android.gms.internal.firebase_auth.TokenResponse;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.internal.DefaultFirebaseUser;

/**
 * One call to the auth service. A subclass builds the call; the service answers through callbacks,
 * and doExecute turns the answer into the result of the call's task.
 */
abstract class AuthOperation<ResultT, CallbackT> {
    /** The answer that completes the operation: 1 a token response, 2 a token response and the account. */
    private final int responseKind;

    /** Calls the service's older methods, which need no features. */
    protected boolean useLegacyPath;
    /**
     * setResult passes a null status and setFailure a null result, so a null status is what marks
     * success.
     */
    protected ResultCallback<ResultT> resultCallback;
    /**
     * Given to the service as the receiver of its replies; it writes tokenResponse and account
     * before doExecute runs.
     */
    protected final FirebaseAuthCallbacks callbacks = new OperationCallbacks();
    /** The signed-in user the operation acts for. */
    protected DefaultFirebaseUser firebaseUser;
    /** Told of the user and the tokens the service issued. */
    protected CallbackT userCallback;
    /**
     * Written by a completing reply just before doExecute, and null until such a reply arrives.
     */
    protected TokenResponse tokenResponse;
    /**
     * Filled only by a kind-2 reply; with kind 1 it keeps whatever it held before, which is null
     * at first.
     */
    protected AccountInfo account;

    /**
     * responseKind decides which reply completes the operation; with any value but 1 or 2, both
     * completing replies fail as unexpected.
     */
    AuthOperation(int responseKind) {
        this.responseKind = responseKind;
    }

    public abstract TaskApiCall<AuthServiceClient, ResultT> buildApiCall();

    public abstract String getOperationName();

    /** Runs once the service's answer is in. */
    public abstract void doExecute();

    protected final void setResult(ResultT result) {
        resultCallback.onResult(result, null);
    }

    protected final void setFailure(Status status) {
        resultCallback.onResult(null, status);
    }

    /**
     * The message joins the reply name and getOperationName(), as in "Unexpected onSignOut for "
     * followed by the operation's name, under code INTERNAL_ERROR.
     */
    private void unexpected(String reply) {
        setFailure(new Status(CommonStatusCodes.INTERNAL_ERROR, "Unexpected " + reply + " for " + getOperationName()));
    }

    private final class OperationCallbacks extends FirebaseAuthCallbacksStub {
        @Override
        public void onSignInCompleted(TokenResponse response) {
            // A kind-2 operation also needs the account, so a token-only reply is rejected instead
            // of running doExecute with a null account.
            if (responseKind != 1) {
                unexpected("onSignInCompleted");
                return;
            }
            tokenResponse = response;
            doExecute();
        }

        @Override
        public void onSignInWithCredentialResult(TokenResponse response, AccountInfo accountInfo) {
            if (responseKind != 2) {
                unexpected("onSignInWithCredentialResult");
                return;
            }
            // Both fields are stored before doExecute, so it sees the whole reply.
            tokenResponse = response;
            account = accountInfo;
            doExecute();
        }

        @Override
        public void onStatusResult(Status status) {
            // The service's status becomes the failure unchanged, whatever kind the operation is.
            setFailure(status);
        }

        // The answers below complete none of the operations.
        @Override
        public void onRecaptchaParamsReceived(RecaptchaParams response) {
            unexpected("onRecaptchaParamsReceived");
        }

        @Override
        public void onCustomTokenReceived(String token) {
            unexpected("onCustomTokenReceived");
        }

        @Override
        public void onUserResult(Status status, PhoneAuthCredential credential) {
            unexpected("onUserResult");
        }

        @Override
        public void onProviderDataResult(ProviderDataResult result) {
            unexpected("onProviderDataResult");
        }

        @Override
        public void onSignOut() {
            unexpected("onSignOut");
        }

        @Override
        public void onEmailVerificationSent(String value) {
            unexpected("onEmailVerificationSent");
        }

        @Override
        public void onUserInfoLoaded(PhoneAuthCredential credential) {
            unexpected("onUserInfoLoaded");
        }

        @Override
        public void onVerificationComplete() {
            unexpected("onVerificationComplete");
        }

        @Override
        public void onFetchProvidersResult(FetchProvidersResult result) {
            unexpected("onFetchProvidersResult");
        }

        @Override
        public void onAccountInfoResult(AccountInfoResult result) {
            unexpected("onAccountInfoResult");
        }

        @Override
        public void onEmailSent(String value) {
            unexpected("onEmailSent");
        }

        @Override
        public void onSuccess() {
            unexpected("onSuccess");
        }
    }
}
