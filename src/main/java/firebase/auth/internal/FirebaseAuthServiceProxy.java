package firebase.auth.internal;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.firebase_auth.b0_2;
import com.google.android.gms.internal.firebase_auth.d0_2;
import com.google.android.gms.internal.firebase_auth.f0_2;
import com.google.android.gms.internal.firebase_auth.h0_2;
import com.google.android.gms.internal.firebase_auth.m1_2;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.PhoneAuthCredential;

/**
 * Client side of the auth service. Each method writes its arguments into a parcel in parameter
 * order, writes the callbacks last, then sends the parcel with an integer that belongs to that
 * method alone.
 */
public final class FirebaseAuthServiceProxy extends com.google.android.gms.internal.firebase_auth.w_2 implements FirebaseAuthService {
    /**
     * Package-private; built from the binder of a connected service.
     */
    FirebaseAuthServiceProxy(IBinder binder) {
        super(binder, "com.google.firebase.auth.api.internal.IFirebaseAuthService");
    }

    @Override
    public final void sendRecaptchaRequest(com.google.android.gms.internal.firebase_auth.m0_2 request, FirebaseAuthCallbacks callbacks) {
        // Parcel contents are positional and are read back in this same order, so the request must
        // stay before the callbacks.
        Parcel data = this.b();
        com.google.android.gms.internal.firebase_auth.i0_2.c(data, request);
        com.google.android.gms.internal.firebase_auth.i0_2.b(data, callbacks);
        // Every method here uses its own integer; changing one, or reusing another method's, would
        // deliver the arguments to a different method.
        this.c(108, data);
    }

    @Override
    public final void createUserDeprecated(PhoneAuthCredential credential, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.b();
        com.google.android.gms.internal.firebase_auth.i0_2.c(data, credential);
        com.google.android.gms.internal.firebase_auth.i0_2.b(data, callbacks);
        this.c(23, data);
    }

    @Override
    public final void reauthenticateDeprecated(m1_2 request, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.b();
        com.google.android.gms.internal.firebase_auth.i0_2.c(data, request);
        com.google.android.gms.internal.firebase_auth.i0_2.b(data, callbacks);
        this.c(3, data);
    }

    @Override
    public final void linkFederatedCredential(f0_2 request, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.b();
        com.google.android.gms.internal.firebase_auth.i0_2.c(data, request);
        com.google.android.gms.internal.firebase_auth.i0_2.b(data, callbacks);
        this.c(112, data);
    }

    @Override
    public final void fetchSignInMethodsDeprecated(String firstValue, String secondValue, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.b();
        // Two plain strings rather than a request object; their order follows the parameters and
        // must not be swapped.
        data.writeString(firstValue);
        data.writeString(secondValue);
        com.google.android.gms.internal.firebase_auth.i0_2.b(data, callbacks);
        this.c(8, data);
    }

    @Override
    public final void linkPhoneAuthCredential(h0_2 request, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.b();
        com.google.android.gms.internal.firebase_auth.i0_2.c(data, request);
        com.google.android.gms.internal.firebase_auth.i0_2.b(data, callbacks);
        this.c(124, data);
    }

    @Override
    public final void linkFederatedCredentialDeprecated(String token, m1_2 request, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.b();
        // The string goes before the request, whereas linkFederatedCredential sends both inside
        // one f0_2.
        data.writeString(token);
        com.google.android.gms.internal.firebase_auth.i0_2.c(data, request);
        com.google.android.gms.internal.firebase_auth.i0_2.b(data, callbacks);
        this.c(12, data);
    }

    @Override
    public final void getAccessTokenDeprecated(String refreshToken, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.b();
        // The legacy call sends the refresh token as a raw string; getAccessTokenWithRefreshToken
        // sends the b0_2 request instead.
        data.writeString(refreshToken);
        com.google.android.gms.internal.firebase_auth.i0_2.b(data, callbacks);
        this.c(1, data);
    }

    @Override
    public final void getAccessTokenWithRefreshToken(b0_2 request, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.b();
        com.google.android.gms.internal.firebase_auth.i0_2.c(data, request);
        com.google.android.gms.internal.firebase_auth.i0_2.b(data, callbacks);
        this.c(101, data);
    }

    @Override
    public final void linkEmailAuthCredential(com.google.android.gms.internal.firebase_auth.o0_2 request, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.b();
        com.google.android.gms.internal.firebase_auth.i0_2.c(data, request);
        com.google.android.gms.internal.firebase_auth.i0_2.b(data, callbacks);
        this.c(129, data);
    }

    @Override
    public final void signInWithEmailLink(com.google.android.gms.internal.firebase_auth.q0_2 request, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.b();
        com.google.android.gms.internal.firebase_auth.i0_2.c(data, request);
        com.google.android.gms.internal.firebase_auth.i0_2.b(data, callbacks);
        this.c(123, data);
    }

    @Override
    public final void signUpWithEmailDeprecated(String firstValue, String secondValue, String thirdValue, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.b();
        // Three strings in parameter order, read back positionally.
        data.writeString(firstValue);
        data.writeString(secondValue);
        data.writeString(thirdValue);
        com.google.android.gms.internal.firebase_auth.i0_2.b(data, callbacks);
        this.c(11, data);
    }

    @Override
    public final void startPhoneVerification(d0_2 request, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.b();
        com.google.android.gms.internal.firebase_auth.i0_2.c(data, request);
        com.google.android.gms.internal.firebase_auth.i0_2.b(data, callbacks);
        this.c(111, data);
    }

    @Override
    public final void reauthenticateWithCredential(com.google.android.gms.internal.firebase_auth.k0_2 request, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.b();
        com.google.android.gms.internal.firebase_auth.i0_2.c(data, request);
        com.google.android.gms.internal.firebase_auth.i0_2.b(data, callbacks);
        this.c(103, data);
    }

    @Override
    public final void linkEmailCredentialDeprecated(EmailAuthCredential credential, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.b();
        com.google.android.gms.internal.firebase_auth.i0_2.c(data, credential);
        com.google.android.gms.internal.firebase_auth.i0_2.b(data, callbacks);
        this.c(29, data);
    }

    @Override
    public final void linkPhoneCredentialDeprecated(String token, PhoneAuthCredential credential, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.b();
        // Same layout as linkFederatedCredentialDeprecated: string, then credential, then
        // callbacks.
        data.writeString(token);
        com.google.android.gms.internal.firebase_auth.i0_2.c(data, credential);
        com.google.android.gms.internal.firebase_auth.i0_2.b(data, callbacks);
        this.c(24, data);
    }
}
