package firebase.auth.internal;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth.j1_2;
import com.google.firebase.auth.PhoneAuthCredential;

/**
 * Replies from the service arrive through these methods. Each one is reached by a single numeric
 * case in FirebaseAuthCallbacksStub, so adding or removing a method here needs a matching change
 * there.
 */
public interface FirebaseAuthCallbacks extends IInterface {
    void onRecaptchaParamsReceived(com.google.android.gms.internal.firebase_auth.v0_2 response);

    void onCustomTokenReceived(String token);

    void onSignInWithCredentialResult(com.google.android.gms.internal.firebase_auth.a1_2 tokenResponse,
            com.google.android.gms.internal.firebase_auth.y0_2 accountInfo);

    void onUserResult(Status status, PhoneAuthCredential credential);

    void onProviderDataResult(com.google.android.gms.internal.firebase_auth.s0_2 result);

    void onSignOut();

    void onEmailVerificationSent(String value);

    void onUserInfoLoaded(PhoneAuthCredential credential);

    void onVerificationComplete();

    void onSignInCompleted(com.google.android.gms.internal.firebase_auth.a1_2 tokenResponse);

    void onFetchProvidersResult(com.google.android.gms.internal.firebase_auth.w0_2 result);

    void onAccountInfoResult(j1_2 result);

    void onEmailSent(String value);

    void onStatusResult(Status status);

    void onSuccess();
}
