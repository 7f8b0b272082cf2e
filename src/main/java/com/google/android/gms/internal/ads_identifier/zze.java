package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Any call may throw RemoteException when the binder call fails.
 */
public interface zze extends IInterface {
    String getId() throws RemoteException;

    boolean zzc() throws RemoteException;

    boolean zzb() throws RemoteException;
}
