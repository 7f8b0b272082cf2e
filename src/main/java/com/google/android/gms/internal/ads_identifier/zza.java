package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base proxy that sends binder transactions to the remote interface named by the descriptor
 * string.
 */
public class zza implements IInterface {
    private final IBinder 欈;
    private final String 鱒;

    protected zza(IBinder iBinder, String string) {
        this.欈 = iBinder;
        this.鱒 = string;
    }

    public IBinder asBinder() {
        return this.欈;
    }

    /**
     * Every request starts with the interface token, so the remote side can check the descriptor.
     */
    protected final Parcel b_() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.鱒);
        return request;
    }

    /**
     * The request is always recycled here. On success the caller owns the reply and must recycle
     * it.
     */
    protected final Parcel 欈(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.欈.transact(code, parcel, reply, 0);
            // Rethrows an exception written back by the remote side; a RuntimeException also
            // recycles the reply.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }
}
