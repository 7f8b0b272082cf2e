// Stand-in for the ads-identifier library's internal zzd: the served library also holds the
// project's own copies of zza to zzg, so it is not taken; zzb only declares an unused field of
// this type. Has no members.
package com.google.android.gms.internal.ads_identifier;

public class zzd {
}
