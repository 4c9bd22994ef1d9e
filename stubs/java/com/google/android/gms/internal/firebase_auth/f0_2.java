/*
 * Stand-in for firebase-auth's federated link request (firebase-auth is not served): the signed-in
 * user's access token and the provider request to link to that user.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

public class f0_2 implements Parcelable {
    public static final Creator<f0_2> CREATOR = new Creator<f0_2>() {
        @Override
        public f0_2 createFromParcel(Parcel in) {
            return new f0_2(in.readString(), i0_2.a(in, m1_2.CREATOR));
        }

        @Override
        public f0_2[] newArray(int size) {
            return new f0_2[size];
        }
    };

    private final String userToken;
    private final m1_2 request;

    public f0_2(String userToken, m1_2 request) {
        this.userToken = userToken;
        this.request = request;
    }

    public String getUserToken() {
        return userToken;
    }

    public m1_2 getRequest() {
        return request;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userToken);
        i0_2.c(dest, request);
    }
}
