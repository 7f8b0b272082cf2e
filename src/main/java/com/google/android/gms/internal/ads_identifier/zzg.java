package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method sends one transaction and recycles the reply once the value has been read.
 */
public final class zzg extends zza implements zze {
    zzg(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    public final String getId() throws RemoteException {
        // Transaction 1 sends no arguments and reads back a string.
        Parcel reply = transactAndReadException(1, obtainAndWriteInterfaceToken());
        String string = reply.readString();
        reply.recycle();
        return string;
    }

    public final boolean zzb() throws RemoteException {
        Parcel request = obtainAndWriteInterfaceToken();
        // Transaction 2 sends a true flag and reads back a boolean.
        zzc.writeTrue(request);
        Parcel reply = transactAndReadException(2, request);
        boolean result = zzc.zza(reply);
        reply.recycle();
        return result;
    }

    public final boolean zzc() throws RemoteException {
        // Transaction 6 sends no arguments and reads back a boolean.
        Parcel reply = transactAndReadException(6, obtainAndWriteInterfaceToken());
        boolean result = zzc.zza(reply);
        reply.recycle();
        return result;
    }
}
