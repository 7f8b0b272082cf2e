package unnamed;

import android.os.Bundle;

import com.lorsaza.gphone.aprofile.addon.WiFiSettings.CoreApp;

/**
 * Answers GetWiFiState with the Wi-Fi state under "state". Returns null when validateCaller rejects
 * the data.
 */
public final class GetWifiStateCall extends BundleValidator {
	@Override
	public final Bundle handle(String method, Bundle data) {
		CoreApp context = CoreApp.getInstance();

		if (!validateCaller(context, "GetWiFiState", data, true)) {
			return null;
		}

		int state = WifiUtils.getWifiState(context);
		ErrorLog.report(context, "GetWiFiState: " + state);

		Bundle result = new Bundle();
		result.putInt("state", state);
		return result;
	}
}
