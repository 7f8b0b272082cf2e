/*
 * Reads and sets Wi-Fi and hotspot state through WifiManager and returns plain values instead of
 * exceptions. Each method gets WifiManager from the context. When the manager is missing or a call
 * throws, the problem goes to CoreApp.reportError and a failure value is returned:
 * WIFI_STATE_UNKNOWN for Wi-Fi state, WifiApManager.apStateFailed for hotspot state, and false for
 * both setters. Hotspot calls go through WifiApManager.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.lorsaza.gphone.aprofile.addon.WiFiSettings.CoreApp;

public final class WifiUtils {
	public static int getWifiState(Context context) {
		WifiManager wifi = context.getSystemService(WifiManager.class);
		if (wifi != null) {
			try {
				return wifi.getWifiState();
			} catch (Exception e) {
				CoreApp.reportError(e, "get wifi state");
				return WifiManager.WIFI_STATE_UNKNOWN;
			}
		}
		// The exception is built only for the report; nothing is thrown to the caller.
		CoreApp.reportError(new IllegalArgumentException("WifiManager is null"), "get wifi state");
		return WifiManager.WIFI_STATE_UNKNOWN;
	}

	public static boolean setWifiEnabled(Context context, boolean enabled) {
		WifiManager wifi = context.getSystemService(WifiManager.class);
		if (wifi != null) {
			try {
				// A false from WifiManager itself looks the same to the caller as the failure
				// cases below.
				return wifi.setWifiEnabled(enabled);
			} catch (Exception e) {
				CoreApp.reportError(e, "set wifi " + enabled);
				return false;
			}
		}
		CoreApp.reportError(new IllegalArgumentException("WifiManager is null"), "set wifi " + enabled);
		return false;
	}

	public static int getWifiApState(Context context) {
		WifiManager wifi = context.getSystemService(WifiManager.class);
		if (wifi != null) {
			try {
				return WifiApManager.getWifiApState(wifi);
			} catch (Exception e) {
				CoreApp.reportError(e, "get wifi state");
				return WifiApManager.apStateFailed;
			}
		}
		CoreApp.reportError(new IllegalArgumentException("WifiManager is null"), "get wifi state");
		return WifiApManager.apStateFailed;
	}

	public static boolean setWifiApEnabled(Context context, boolean enabled) {
		WifiManager wifi = context.getSystemService(WifiManager.class);
		if (wifi != null) {
			try {
				return WifiApManager.setWifiApEnabled(wifi, enabled);
			} catch (Exception e) {
				CoreApp.reportError(e, "set wifi ap " + enabled);
				return false;
			}
		}
		CoreApp.reportError(new IllegalArgumentException("WifiManager is null"), "set wifi ap " + enabled);
		return false;
	}
}
