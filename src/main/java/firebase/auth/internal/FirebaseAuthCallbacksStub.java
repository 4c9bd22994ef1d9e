package firebase.auth.internal;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth.j1_2;
import com.google.firebase.auth.PhoneAuthCredential;

/**
 * Receives callback transactions and hands each one to the FirebaseAuthCallbacks method a subclass
 * implements.
 */
public abstract class FirebaseAuthCallbacksStub extends com.google.android.gms.internal.firebase_auth.a_2 implements FirebaseAuthCallbacks  {
    public FirebaseAuthCallbacksStub() {super("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
    }

    // Dispatches an incoming transaction to the matching callback method.
    @Override
    protected final boolean b(int code, Parcel data, Parcel reply, int flags) {
        // Case numbers are part of the contract with the sender; renumbering one routes a reply to
        // the wrong method.
        switch (code) {
            case 1:
                this.onSignInCompleted(com.google.android.gms.internal.firebase_auth.i0_2.a(data,
                        com.google.android.gms.internal.firebase_auth.a1_2.CREATOR));
                break;
            case 2:
                // Both values come from the same parcel in sequence, so the token response must
                // stay the first one read.
                this.onSignInWithCredentialResult(com.google.android.gms.internal.firebase_auth.i0_2.a(data,
                        com.google.android.gms.internal.firebase_auth.a1_2.CREATOR),
                        com.google.android.gms.internal.firebase_auth.i0_2.a(data,
                        com.google.android.gms.internal.firebase_auth.y0_2.CREATOR));
                break;
            case 3:
                this.onFetchProvidersResult(com.google.android.gms.internal.firebase_auth.i0_2.a(data,
                        com.google.android.gms.internal.firebase_auth.w0_2.CREATOR));
                break;
            case 4:
                this.onAccountInfoResult(com.google.android.gms.internal.firebase_auth.i0_2.a(data, j1_2.CREATOR));
                break;
            case 5:
                this.onStatusResult(com.google.android.gms.internal.firebase_auth.i0_2.a(data, Status.CREATOR));
                break;
            case 6:
                this.onSuccess();
                break;
            case 7:
                this.onSignOut();
                break;
            case 8:
                this.onCustomTokenReceived(data.readString());
                break;
            case 9:
                this.onEmailSent(data.readString());
                break;
            case 10:
                this.onUserInfoLoaded(com.google.android.gms.internal.firebase_auth.i0_2.a(data, PhoneAuthCredential.CREATOR));
                break;
            case 11:
                this.onEmailVerificationSent(data.readString());
                break;
            case 12:
                // Status is read before the credential; this order must match the order in which
                // the sender wrote them.
                this.onUserResult(com.google.android.gms.internal.firebase_auth.i0_2.a(data, Status.CREATOR),
                        com.google.android.gms.internal.firebase_auth.i0_2.a(data, PhoneAuthCredential.CREATOR));
                break;
            case 13:
                this.onVerificationComplete();
                break;
            case 14:
                this.onProviderDataResult(com.google.android.gms.internal.firebase_auth.i0_2.a(data,
                        com.google.android.gms.internal.firebase_auth.s0_2.CREATOR));
                break;
            case 15:
                this.onRecaptchaParamsReceived(com.google.android.gms.internal.firebase_auth.i0_2.a(data,
                        com.google.android.gms.internal.firebase_auth.v0_2.CREATOR));
                break;
            // Unknown codes return false so the transaction counts as unhandled; every handled
            // case breaks to return true.
            default:
                return false;
        }

        return true;
    }
}
