/*
 * The auth service as the client sees it: each method sends one request together with a
 * FirebaseAuthCallbacks, and the service answers through those callbacks, so every method returns
 * void. The current methods take one typed request object. Several deprecated ones take raw
 * strings or credentials and pair with a current method; the operations in this package choose
 * between such a pair with useLegacyPath.
 */
package firebase.auth.internal;

import android.os.IInterface;

import com.google.android.gms.internal.firebase_auth.GetAccessTokenRequest;
import com.google.android.gms.internal.firebase_auth.LinkEmailAuthCredentialRequest;
import com.google.android.gms.internal.firebase_auth.LinkFederatedCredentialRequest;
import com.google.android.gms.internal.firebase_auth.LinkPhoneAuthCredentialRequest;
import com.google.android.gms.internal.firebase_auth.ReauthenticateWithCredentialRequest;
import com.google.android.gms.internal.firebase_auth.RecaptchaRequest;
import com.google.android.gms.internal.firebase_auth.SignInWithEmailLinkRequest;
import com.google.android.gms.internal.firebase_auth.StartPhoneVerificationRequest;
import com.google.android.gms.internal.firebase_auth.VerifyAssertionRequest;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.PhoneAuthCredential;

public interface FirebaseAuthService extends IInterface {
    /**
     * Takes the request first and the callbacks last, like every method here; the proxy writes
     * them to the parcel in the same order.
     */
    void sendRecaptchaRequest(RecaptchaRequest request, FirebaseAuthCallbacks callbacks);

    @Deprecated
    void createUserDeprecated(PhoneAuthCredential credential, FirebaseAuthCallbacks callbacks);

    @Deprecated
    void reauthenticateDeprecated(VerifyAssertionRequest request, FirebaseAuthCallbacks callbacks);

    void linkFederatedCredential(LinkFederatedCredentialRequest request, FirebaseAuthCallbacks callbacks);

    @Deprecated
    void fetchSignInMethodsDeprecated(String firstValue, String secondValue, FirebaseAuthCallbacks callbacks);

    void linkPhoneAuthCredential(LinkPhoneAuthCredentialRequest request, FirebaseAuthCallbacks callbacks);

    @Deprecated
    void linkFederatedCredentialDeprecated(String token, VerifyAssertionRequest request, FirebaseAuthCallbacks callbacks);

    @Deprecated
    void getAccessTokenDeprecated(String refreshToken, FirebaseAuthCallbacks callbacks);

    void getAccessTokenWithRefreshToken(GetAccessTokenRequest request, FirebaseAuthCallbacks callbacks);

    void linkEmailAuthCredential(LinkEmailAuthCredentialRequest request, FirebaseAuthCallbacks callbacks);

    void signInWithEmailLink(SignInWithEmailLinkRequest request, FirebaseAuthCallbacks callbacks);

    @Deprecated
    void signUpWithEmailDeprecated(String firstValue, String secondValue, String thirdValue, FirebaseAuthCallbacks callbacks);

    void startPhoneVerification(StartPhoneVerificationRequest request, FirebaseAuthCallbacks callbacks);

    void reauthenticateWithCredential(ReauthenticateWithCredentialRequest request, FirebaseAuthCallbacks callbacks);

    @Deprecated
    void linkEmailCredentialDeprecated(EmailAuthCredential credential, FirebaseAuthCallbacks callbacks);

    @Deprecated
    void linkPhoneCredentialDeprecated(String token, PhoneAuthCredential credential, FirebaseAuthCallbacks callbacks);
}
