/*
 * Stand-in for firebase-auth's identity-provider request (firebase-auth is not served): the provider
 * of a credential, the tenant whose accounts it signs in to, and whether a sign-in with it may create
 * an account.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.AuthCredential;

public class VerifyAssertionRequest implements Parcelable {
    public static final Creator<VerifyAssertionRequest> CREATOR = new Creator<VerifyAssertionRequest>() {
        @Override
        public VerifyAssertionRequest createFromParcel(Parcel in) {
            return new VerifyAssertionRequest(in.readString(), in.readString()).setAutoCreate(in.readInt() != 0);
        }

        @Override
        public VerifyAssertionRequest[] newArray(int size) {
            return new VerifyAssertionRequest[size];
        }
    };

    private final String providerId;
    private final String tenantId;
    private boolean autoCreate = true;

    private VerifyAssertionRequest(String providerId, String tenantId) {
        this.providerId = providerId;
        this.tenantId = tenantId;
    }

    public static VerifyAssertionRequest fromCredential(AuthCredential credential, String tenantId) {
        return new VerifyAssertionRequest(credential.getProvider(), tenantId);
    }

    /** Sets whether a sign-in with this request may create an account; returns this request. */
    public VerifyAssertionRequest setAutoCreate(boolean autoCreate) {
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
