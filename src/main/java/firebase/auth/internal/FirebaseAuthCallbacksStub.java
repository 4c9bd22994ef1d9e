/*
 * Receiving side of the callbacks binder. BaseStub hands each incoming transaction to
 * dispatchTransaction, which reads the arguments from the parcel and calls the matching
 * FirebaseAuthCallbacks method that a subclass implements. Codes 1 to 15 map one to one onto the
 * fifteen callbacks, and any other code returns false.
 */
package firebase.auth.internal;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth.AccountInfo;
import com.google.android.gms.internal.firebase_auth.AccountInfoResult;
import com.google.android.gms.internal.firebase_auth.BaseStub;
import com.google.android.gms.internal.firebase_auth.Codecs;
import com.google.android.gms.internal.firebase_auth.FetchProvidersResult;
import com.google.android.gms.internal.firebase_auth.ProviderDataResult;
import com.google.android.gms.internal.firebase_auth.RecaptchaParams;
import com.google.android.gms.internal.firebase_auth.TokenResponse;
import com.google.firebase.auth.PhoneAuthCredential;

public abstract class FirebaseAuthCallbacksStub extends BaseStub implements FirebaseAuthCallbacks  {
    /**
     * The descriptor names the callbacks interface to the binder and has to equal the one the
     * calling side uses.
     */
    public FirebaseAuthCallbacksStub() {super("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
    }

    // Dispatches an incoming transaction to the matching callback method.
    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                this.onSignInCompleted(Codecs.createParcelable(data,
                        TokenResponse.CREATOR));
                break;
            case 2:
                // Two parcelables are read back to back from one parcel, so this order must match
                // the order in which the sender wrote them: token response, then account info.
                this.onSignInWithCredentialResult(Codecs.createParcelable(data,
                        TokenResponse.CREATOR),
                        Codecs.createParcelable(data,
                        AccountInfo.CREATOR));
                break;
            case 3:
                this.onFetchProvidersResult(Codecs.createParcelable(data,
                        FetchProvidersResult.CREATOR));
                break;
            case 4:
                this.onAccountInfoResult(Codecs.createParcelable(data, AccountInfoResult.CREATOR));
                break;
            case 5:
                this.onStatusResult(Codecs.createParcelable(data, Status.CREATOR));
                break;
            case 6:
                // Codes 6, 7 and 13 carry no arguments, so nothing is read from data.
                this.onSuccess();
                break;
            case 7:
                this.onSignOut();
                break;
            case 8:
                // Codes 8, 9 and 11 carry one plain string, read with readString rather than as a
                // parcelable.
                this.onCustomTokenReceived(data.readString());
                break;
            case 9:
                this.onEmailSent(data.readString());
                break;
            case 10:
                this.onUserInfoLoaded(Codecs.createParcelable(data, PhoneAuthCredential.CREATOR));
                break;
            case 11:
                this.onEmailVerificationSent(data.readString());
                break;
            case 12:
                // The status is read before the credential; if the two reads were swapped, the
                // parcel would be parsed wrongly.
                this.onUserResult(Codecs.createParcelable(data, Status.CREATOR),
                        Codecs.createParcelable(data, PhoneAuthCredential.CREATOR));
                break;
            case 13:
                this.onVerificationComplete();
                break;
            case 14:
                this.onProviderDataResult(Codecs.createParcelable(data,
                        ProviderDataResult.CREATOR));
                break;
            case 15:
                this.onRecaptchaParamsReceived(Codecs.createParcelable(data,
                        RecaptchaParams.CREATOR));
                break;
            default:
                // Unknown codes return false, which tells BaseStub that this method did not handle
                // the transaction.
                return false;
        }

        // Every matched code returns true, and reply is never written because every callback
        // returns void.
        return true;
    }
}
