/*
 * Client side of the auth service binder. Each method writes the interface token, then its
 * arguments in parameter order, then the callbacks as a strong binder, and sends the parcel with a
 * fixed transaction code through transactAndReadExceptionReturnVoid. The service reads the parcel
 * in the same order and picks the method by code. Argument order and codes must therefore match
 * the service side exactly, and a mismatch shows no compile error.
 */
package firebase.auth.internal;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.firebase_auth.BaseProxy;
import com.google.android.gms.internal.firebase_auth.Codecs;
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

public final class FirebaseAuthServiceProxy extends BaseProxy implements FirebaseAuthService {
    /**
     * Package-private, built around the service's IBinder; the descriptor must equal the interface
     * name the service expects.
     */
    FirebaseAuthServiceProxy(IBinder binder) {
        super(binder, "com.google.firebase.auth.api.internal.IFirebaseAuthService");
    }

    @Override
    public final void sendRecaptchaRequest(RecaptchaRequest request, FirebaseAuthCallbacks callbacks) {
        // obtainAndWriteInterfaceToken starts the parcel with the descriptor, so every argument is
        // written after it.
        Parcel data = this.obtainAndWriteInterfaceToken();
        // The request parcelable goes before the callbacks binder, and the service reads them back
        // in that order.
        Codecs.writeParcelable(data, request);
        // The callbacks go over as a binder, so the service can call them back across processes.
        Codecs.writeStrongBinder(data, callbacks);
        // Code 108 selects this method on the service; each of the sixteen methods in this class
        // sends a different code.
        this.transactAndReadExceptionReturnVoid(108, data);
    }

    @Override
    public final void createUserDeprecated(PhoneAuthCredential credential, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.obtainAndWriteInterfaceToken();
        // Sends the PhoneAuthCredential directly as a parcelable rather than inside a request
        // object.
        Codecs.writeParcelable(data, credential);
        Codecs.writeStrongBinder(data, callbacks);
        this.transactAndReadExceptionReturnVoid(23, data);
    }

    @Override
    public final void reauthenticateDeprecated(VerifyAssertionRequest request, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.obtainAndWriteInterfaceToken();
        Codecs.writeParcelable(data, request);
        Codecs.writeStrongBinder(data, callbacks);
        // Code 3 sends the bare VerifyAssertionRequest, while reauthenticateWithCredential sends
        // code 103 with the wrapping request.
        this.transactAndReadExceptionReturnVoid(3, data);
    }

    @Override
    public final void linkFederatedCredential(LinkFederatedCredentialRequest request, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.obtainAndWriteInterfaceToken();
        Codecs.writeParcelable(data, request);
        Codecs.writeStrongBinder(data, callbacks);
        this.transactAndReadExceptionReturnVoid(112, data);
    }

    @Override
    public final void fetchSignInMethodsDeprecated(String firstValue, String secondValue, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.obtainAndWriteInterfaceToken();
        // Two raw strings are written in parameter order before the binder, and the service tells
        // them apart only by position.
        data.writeString(firstValue);
        data.writeString(secondValue);
        Codecs.writeStrongBinder(data, callbacks);
        this.transactAndReadExceptionReturnVoid(8, data);
    }

    @Override
    public final void linkPhoneAuthCredential(LinkPhoneAuthCredentialRequest request, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.obtainAndWriteInterfaceToken();
        Codecs.writeParcelable(data, request);
        Codecs.writeStrongBinder(data, callbacks);
        this.transactAndReadExceptionReturnVoid(124, data);
    }

    @Override
    public final void linkFederatedCredentialDeprecated(String token, VerifyAssertionRequest request, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.obtainAndWriteInterfaceToken();
        // The string goes before the request, whereas linkFederatedCredential sends both inside
        // one LinkFederatedCredentialRequest.
        data.writeString(token);
        Codecs.writeParcelable(data, request);
        Codecs.writeStrongBinder(data, callbacks);
        // Code 12 pairs with linkFederatedCredential, which sends code 112.
        this.transactAndReadExceptionReturnVoid(12, data);
    }

    @Override
    public final void getAccessTokenDeprecated(String refreshToken, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.obtainAndWriteInterfaceToken();
        // The legacy call sends the refresh token as a raw string; getAccessTokenWithRefreshToken
        // sends the GetAccessTokenRequest instead.
        data.writeString(refreshToken);
        Codecs.writeStrongBinder(data, callbacks);
        this.transactAndReadExceptionReturnVoid(1, data);
    }

    @Override
    public final void getAccessTokenWithRefreshToken(GetAccessTokenRequest request, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.obtainAndWriteInterfaceToken();
        Codecs.writeParcelable(data, request);
        Codecs.writeStrongBinder(data, callbacks);
        // Code 101 is the request-object variant of getAccessTokenDeprecated, which sends code 1.
        this.transactAndReadExceptionReturnVoid(101, data);
    }

    @Override
    public final void linkEmailAuthCredential(LinkEmailAuthCredentialRequest request, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.obtainAndWriteInterfaceToken();
        Codecs.writeParcelable(data, request);
        Codecs.writeStrongBinder(data, callbacks);
        this.transactAndReadExceptionReturnVoid(129, data);
    }

    @Override
    public final void signInWithEmailLink(SignInWithEmailLinkRequest request, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.obtainAndWriteInterfaceToken();
        Codecs.writeParcelable(data, request);
        Codecs.writeStrongBinder(data, callbacks);
        this.transactAndReadExceptionReturnVoid(123, data);
    }

    @Override
    public final void signUpWithEmailDeprecated(String firstValue, String secondValue, String thirdValue, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.obtainAndWriteInterfaceToken();
        // Three strings go out by position, so passing them in another order would deliver each
        // value as the wrong field with no error.
        data.writeString(firstValue);
        data.writeString(secondValue);
        data.writeString(thirdValue);
        Codecs.writeStrongBinder(data, callbacks);
        this.transactAndReadExceptionReturnVoid(11, data);
    }

    @Override
    public final void startPhoneVerification(StartPhoneVerificationRequest request, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.obtainAndWriteInterfaceToken();
        Codecs.writeParcelable(data, request);
        Codecs.writeStrongBinder(data, callbacks);
        this.transactAndReadExceptionReturnVoid(111, data);
    }

    @Override
    public final void reauthenticateWithCredential(ReauthenticateWithCredentialRequest request, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.obtainAndWriteInterfaceToken();
        Codecs.writeParcelable(data, request);
        Codecs.writeStrongBinder(data, callbacks);
        this.transactAndReadExceptionReturnVoid(103, data);
    }

    @Override
    public final void linkEmailCredentialDeprecated(EmailAuthCredential credential, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.obtainAndWriteInterfaceToken();
        // Sends the EmailAuthCredential itself, while linkEmailAuthCredential sends it wrapped in
        // a LinkEmailAuthCredentialRequest under code 129.
        Codecs.writeParcelable(data, credential);
        Codecs.writeStrongBinder(data, callbacks);
        this.transactAndReadExceptionReturnVoid(29, data);
    }

    @Override
    public final void linkPhoneCredentialDeprecated(String token, PhoneAuthCredential credential, FirebaseAuthCallbacks callbacks) {
        Parcel data = this.obtainAndWriteInterfaceToken();
        // The string is written before the credential, the same layout as
        // linkFederatedCredentialDeprecated: first the value, then the payload.
        data.writeString(token);
        Codecs.writeParcelable(data, credential);
        Codecs.writeStrongBinder(data, callbacks);
        this.transactAndReadExceptionReturnVoid(24, data);
    }
}
