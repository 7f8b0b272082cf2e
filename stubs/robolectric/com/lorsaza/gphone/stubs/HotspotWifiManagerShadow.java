// Stand-in for the device's hotspot: reports the state that HotspotConnectivityManagerShadow keeps
// through the hidden WifiManager.getWifiApState call; the rest is Robolectric's WifiManager.
// Registered in robolectric.properties.
package com.lorsaza.gphone.stubs;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

@Implements(WifiManager.class)
public class HotspotWifiManagerShadow extends ShadowWifiManager {
    @Implementation
    protected int getWifiApState() {
        return HotspotConnectivityManagerShadow.apState;
    }
}
