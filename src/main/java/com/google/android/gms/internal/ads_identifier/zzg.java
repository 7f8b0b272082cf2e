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

    public final String 欈() throws RemoteException {
        // Transaction 1 sends no arguments and reads back a string.
        Parcel reply = 欈(1, b_());
        String string = reply.readString();
        reply.recycle();
        return string;
    }

    public final boolean 鱒() throws RemoteException {
        Parcel request = b_();
        // Transaction 2 sends a true flag and reads back a boolean.
        zzc.鱒(request);
        Parcel reply = 欈(2, request);
        boolean result = zzc.欈(reply);
        reply.recycle();
        return result;
    }

    public final boolean enum_() throws RemoteException {
        // Transaction 6 sends no arguments and reads back a boolean.
        Parcel reply = 欈(6, b_());
        boolean result = zzc.欈(reply);
        reply.recycle();
        return result;
    }
}
