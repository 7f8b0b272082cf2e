/*
 * Plain holder that groups an ad unit id, its container view, slot, native and banner ad views,
 * and lists of ad ids.
 */
package unnamed;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

public final class AdHolder {
    public static final String TAG = null;
    String adUnitId;
    ViewGroup container;
    AdSlot adSlot;
    NativeExpressAdView nativeAd;
    AdView bannerAd;
    String []adIds;
    String [][]pairs;
    String adKey;
}
