package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Any call may throw RemoteException when the binder call fails.
 */
public interface zze extends IInterface {
    String 欈() throws RemoteException;

    boolean enum_() throws RemoteException;

    boolean 鱒() throws RemoteException;
}
