package firebase.auth.internal;

import android.os.IInterface;

import com.google.android.gms.internal.firebase_auth.b0_2;
import com.google.android.gms.internal.firebase_auth.d0_2;
import com.google.android.gms.internal.firebase_auth.f0_2;
import com.google.android.gms.internal.firebase_auth.h0_2;
import com.google.android.gms.internal.firebase_auth.m1_2;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.PhoneAuthCredential;

public interface FirebaseAuthService extends IInterface {
    void sendRecaptchaRequest(com.google.android.gms.internal.firebase_auth.m0_2 request, FirebaseAuthCallbacks callbacks);

    @Deprecated
    void createUserDeprecated(PhoneAuthCredential credential, FirebaseAuthCallbacks callbacks);

    @Deprecated
    void reauthenticateDeprecated(m1_2 request, FirebaseAuthCallbacks callbacks);

    void linkFederatedCredential(f0_2 request, FirebaseAuthCallbacks callbacks);

    /**
     * The two strings are sent in parameter order; swapping them changes what the service
     * receives.
     */
    @Deprecated
    void fetchSignInMethodsDeprecated(String firstValue, String secondValue, FirebaseAuthCallbacks callbacks);

    void linkPhoneAuthCredential(h0_2 request, FirebaseAuthCallbacks callbacks);

    @Deprecated
    void linkFederatedCredentialDeprecated(String token, m1_2 request, FirebaseAuthCallbacks callbacks);

    @Deprecated
    void getAccessTokenDeprecated(String refreshToken, FirebaseAuthCallbacks callbacks);

    void getAccessTokenWithRefreshToken(b0_2 request, FirebaseAuthCallbacks callbacks);

    void linkEmailAuthCredential(com.google.android.gms.internal.firebase_auth.o0_2 request, FirebaseAuthCallbacks callbacks);

    void signInWithEmailLink(com.google.android.gms.internal.firebase_auth.q0_2 request, FirebaseAuthCallbacks callbacks);

    @Deprecated
    void signUpWithEmailDeprecated(String firstValue, String secondValue, String thirdValue, FirebaseAuthCallbacks callbacks);

    void startPhoneVerification(d0_2 request, FirebaseAuthCallbacks callbacks);

    void reauthenticateWithCredential(com.google.android.gms.internal.firebase_auth.k0_2 request, FirebaseAuthCallbacks callbacks);

    @Deprecated
    void linkEmailCredentialDeprecated(EmailAuthCredential credential, FirebaseAuthCallbacks callbacks);

    @Deprecated
    void linkPhoneCredentialDeprecated(String token, PhoneAuthCredential credential, FirebaseAuthCallbacks callbacks);
}
