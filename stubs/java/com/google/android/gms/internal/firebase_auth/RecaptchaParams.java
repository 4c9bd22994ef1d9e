/*
 * Stand-in for firebase-auth's reCAPTCHA parameters (firebase-auth is not served). The stand-in service answers
 * no call with it, so it carries nothing.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

public class RecaptchaParams implements Parcelable {
    public static final Creator<RecaptchaParams> CREATOR = new Creator<RecaptchaParams>() {
        @Override
        public RecaptchaParams createFromParcel(Parcel in) {
            return new RecaptchaParams();
        }

        @Override
        public RecaptchaParams[] newArray(int size) {
            return new RecaptchaParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
