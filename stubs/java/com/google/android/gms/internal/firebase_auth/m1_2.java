/*
 * Stand-in for firebase-auth's identity-provider request (firebase-auth is not served): the provider
 * of a credential, the tenant whose accounts it signs in to, and whether a sign-in with it may create
 * an account.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.AuthCredential;

public class m1_2 implements Parcelable {
    public static final Creator<m1_2> CREATOR = new Creator<m1_2>() {
        @Override
        public m1_2 createFromParcel(Parcel in) {
            return new m1_2(in.readString(), in.readString()).x(in.readInt() != 0);
        }

        @Override
        public m1_2[] newArray(int size) {
            return new m1_2[size];
        }
    };

    private final String providerId;
    private final String tenantId;
    private boolean autoCreate = true;

    private m1_2(String providerId, String tenantId) {
        this.providerId = providerId;
        this.tenantId = tenantId;
    }

    public static m1_2 fromCredential(AuthCredential credential, String tenantId) {
        return new m1_2(credential.getProvider(), tenantId);
    }

    /** Sets whether a sign-in with this request may create an account; returns this request. */
    public m1_2 x(boolean autoCreate) {
        this.autoCreate = autoCreate;
        return this;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public boolean isAutoCreate() {
        return autoCreate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(providerId);
        dest.writeString(tenantId);
        dest.writeInt(autoCreate ? 1 : 0);
    }
}
