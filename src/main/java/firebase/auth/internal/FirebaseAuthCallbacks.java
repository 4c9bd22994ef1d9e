/*
 * Interface that the auth service calls back into with the outcome of a request. Each of its
 * fifteen methods matches one transaction code in FirebaseAuthCallbacksStub, which unpacks the
 * arguments and calls it. Status results come through onStatusResult, or through onUserResult when
 * a credential comes with them; onSuccess, onSignOut and onVerificationComplete carry no data.
 */
package firebase.auth.internal;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth.AccountInfo;
import com.google.android.gms.internal.firebase_auth.AccountInfoResult;
import com.google.android.gms.internal.firebase_auth.FetchProvidersResult;
import com.google.android.gms.internal.firebase_auth.ProviderDataResult;
import com.google.android.gms.internal.firebase_auth.RecaptchaParams;
import com.google.android.gms.internal.firebase_auth.TokenResponse;
import com.google.firebase.auth.PhoneAuthCredential;

public interface FirebaseAuthCallbacks extends IInterface {
    void onRecaptchaParamsReceived(RecaptchaParams response);

    void onCustomTokenReceived(String token);

    /**
     * Receives two values from one transaction, read in order: the token response first, then the
     * account info.
     */
    void onSignInWithCredentialResult(TokenResponse tokenResponse,
            AccountInfo accountInfo);

    /**
     * Receives the status and the credential from one transaction, with the status read first.
     */
    void onUserResult(Status status, PhoneAuthCredential credential);

    void onProviderDataResult(ProviderDataResult result);

    void onSignOut();

    void onEmailVerificationSent(String value);

    void onUserInfoLoaded(PhoneAuthCredential credential);

    void onVerificationComplete();

    void onSignInCompleted(TokenResponse tokenResponse);

    void onFetchProvidersResult(FetchProvidersResult result);

    void onAccountInfoResult(AccountInfoResult result);

    void onEmailSent(String value);

    void onStatusResult(Status status);

    void onSuccess();
}
