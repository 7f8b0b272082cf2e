package com.google.android.gms.internal.ads_identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * This class does not support the stub side: both binder entry points throw NoSuchMethodError.
 */
public class zzb extends Binder implements IInterface {
    private static zzd zzc;

    public IBinder asBinder() {
        throw new NoSuchMethodError();
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        throw new NoSuchMethodError();
    }
}
