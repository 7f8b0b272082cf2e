package com.lorsaza.gphone.aprofile.addon.WiFiSettings;

import unnamed.BaseContentProvider;
import unnamed.GetLogHandler;
import unnamed.GetWifiStateCall;
import unnamed.SetWifiApEnabledHandler;
import unnamed.WifiApStateHandler;
import unnamed.WifiCommandHandler;

/**
 * The provider that other apps call: each command is handled under its method name.
 */
public final class IpcProvider extends BaseContentProvider {

	@Override
	public final boolean onCreate() {
		super.onCreate();
		registerHandler("SetWiFiEnabled", new WifiCommandHandler());
		registerHandler("GetWiFiState", new GetWifiStateCall());
		registerHandler("SetWiFiApEnabled", new SetWifiApEnabledHandler());
		registerHandler("GetWiFiApState", new WifiApStateHandler());
		registerHandler("GetLog", new GetLogHandler());
		return false;
	}
}
