/*
 * Stand-in for firebase-auth's Binder stub base (firebase-auth is not served): checks the interface
 * token of each incoming call and hands the call to dispatchTransaction.
 */
package com.google.android.gms.internal.firebase_auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BaseStub extends Binder implements IInterface {

    protected BaseStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        boolean handled = dispatchTransaction(code, data, reply, flags);
        if (handled && reply != null) {
            reply.writeNoException();
        }
        return handled;
    }

    /** Handles one call; false when the code is not one of the interface's. */
    protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags);
}
