// Stand-in for the ads-identifier library's internal zzd: not served by any registry here; the
// project's zzb only declares an unused field of this type. Has no members.
package com.google.android.gms.internal.ads_identifier;

public class zzd {
}
