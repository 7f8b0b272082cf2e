// Stand-in for the device's hotspot: Robolectric has none. This shadow keeps the hotspot state
// that the hidden ConnectivityManager.startTethering / stopTethering calls change; the WifiManager
// shadow beside it reports that state. Registered in robolectric.properties.
package com.lorsaza.gphone.stubs;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowConnectivityManager;

@Implements(ConnectivityManager.class)
public class HotspotConnectivityManagerShadow extends ShadowConnectivityManager {
    static int apState = WifiManager.WIFI_AP_STATE_DISABLED;

    @Implementation
    protected void startTethering(int type, boolean showProvisioningUi,
            ConnectivityManager.OnStartTetheringCallback callback) {
        apState = WifiManager.WIFI_AP_STATE_ENABLED;
        if (callback != null) {
            callback.onTetheringStarted();
        }
    }

    @Implementation
    protected void stopTethering(int type) {
        apState = WifiManager.WIFI_AP_STATE_DISABLED;
    }

    @Resetter
    public static void reset() {
        apState = WifiManager.WIFI_AP_STATE_DISABLED;
        ShadowConnectivityManager.reset();
    }
}
