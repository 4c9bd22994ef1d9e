/*
 * Stand-in for firebase-auth's Binder proxy base (firebase-auth is not served): starts each call's
 * parcel with the interface token and sends it to the remote binder.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected BaseProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** A parcel for one call, holding the interface token. */
    protected final Parcel obtainAndWriteInterfaceToken() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends the call and rethrows what the other end threw; the parcel is recycled. */
    protected final void transactAndReadExceptionReturnVoid(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            // The library's proxy lets RemoteException through to its caller, but this stub wraps
            // it in an IllegalStateException.
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
