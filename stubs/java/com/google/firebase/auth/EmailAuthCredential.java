/*
 * Stand-in for Firebase Auth's EmailAuthCredential (firebase-auth is not served): an email and its
 * password, and the access token of the signed-in user they are to be linked to, if any.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.internal.DefaultFirebaseUser;

public class EmailAuthCredential extends AuthCredential implements Parcelable {
    public static final Creator<EmailAuthCredential> CREATOR = new Creator<EmailAuthCredential>() {
        @Override
        public EmailAuthCredential createFromParcel(Parcel in) {
            return new EmailAuthCredential(in.readString(), in.readString(), in.readString());
        }

        @Override
        public EmailAuthCredential[] newArray(int size) {
            return new EmailAuthCredential[size];
        }
    };

    private final String email;
    private final String password;
    private final String userToken;

    public EmailAuthCredential(String email, String password) {
        this(email, password, null);
    }

    private EmailAuthCredential(String email, String password, String userToken) {
        super("password");
        this.email = email;
        this.password = password;
        this.userToken = userToken;
    }

    /** This credential, to be linked to the given user. */
    public EmailAuthCredential linkedTo(DefaultFirebaseUser user) {
        return new EmailAuthCredential(email, password, user.getAccessToken());
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    /** The access token of the user to link to; null to sign in with the email. */
    public String getUserToken() {
        return userToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(userToken);
    }
}
