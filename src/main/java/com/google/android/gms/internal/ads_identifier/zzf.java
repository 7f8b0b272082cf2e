package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class zzf extends zzb implements zze {
    /**
     * 从对象中得到实例
     */
    public static zze zza(IBinder iBinder) {
        zze service;
        // A null binder yields null. A zze in the same process is used directly; any other binder
        // is wrapped in a zzg proxy.
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (localInterface instanceof zze) {
            service = (zze) localInterface;
        } else {
            service = new zzg(iBinder);
        }
        return service;
    }
}
