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
    private final IBinder zza;
    private final String zzb;

    protected zza(IBinder iBinder, String string) {
        this.zza = iBinder;
        this.zzb = string;
    }

    public IBinder asBinder() {
        return this.zza;
    }

    /**
     * Every request starts with the interface token, so the remote side can check the descriptor.
     */
    protected final Parcel obtainAndWriteInterfaceToken() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.zzb);
        return request;
    }

    /**
     * The request is always recycled here. On success the caller owns the reply and must recycle
     * it.
     */
    protected final Parcel transactAndReadException(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.zza.transact(code, parcel, reply, 0);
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
