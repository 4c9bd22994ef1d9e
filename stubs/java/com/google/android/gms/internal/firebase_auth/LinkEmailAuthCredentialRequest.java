/*
 * Stand-in for firebase-auth's email credential request (firebase-auth is not served): the email
 * credential to link, or to sign in with when it names no user.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.EmailAuthCredential;

public class LinkEmailAuthCredentialRequest implements Parcelable {
    public static final Creator<LinkEmailAuthCredentialRequest> CREATOR = new Creator<LinkEmailAuthCredentialRequest>() {
        @Override
        public LinkEmailAuthCredentialRequest createFromParcel(Parcel in) {
            return new LinkEmailAuthCredentialRequest(Codecs.createParcelable(in, EmailAuthCredential.CREATOR));
        }

        @Override
        public LinkEmailAuthCredentialRequest[] newArray(int size) {
            return new LinkEmailAuthCredentialRequest[size];
        }
    };

    private final EmailAuthCredential credential;

    public LinkEmailAuthCredentialRequest(EmailAuthCredential credential) {
        this.credential = credential;
    }

    /** The credential. */
    public EmailAuthCredential getCredential() {
        return credential;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Codecs.writeParcelable(dest, credential);
    }
}
