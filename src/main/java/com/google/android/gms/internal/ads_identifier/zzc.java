package com.google.android.gms.internal.ads_identifier;

import android.os.Parcel;

public class zzc {
    private static final ClassLoader zzd;

    static {
        zzd = zzc.class.getClassLoader();
    }

    private zzc() {
    }

    /**
     * Reads a boolean written as an int; any non-zero value is true.
     */
    public static boolean zza(Parcel parcel) {
        return parcel.readInt() != 0;
    }

    /**
     * Always writes 1, the true value that the reader above expects.
     */
    public static void writeTrue(Parcel parcel) {
        parcel.writeInt(1);
    }
}
