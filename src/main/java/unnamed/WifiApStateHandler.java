/*
 * IPC handler that, for a caller validated for 'GetWiFiApState', reads the Wi-Fi access point
 * state, logs it through ErrorLog and returns it under 'state'. A rejected caller gets null.
 */
package unnamed;

import android.os.Bundle;

import com.lorsaza.gphone.aprofile.addon.WiFiSettings.CoreApp;

public final class WifiApStateHandler extends BundleValidator {
    @Override
    public final Bundle handle(String method, Bundle extras) {
        final CoreApp app = CoreApp.getInstance();
        if (!validateCaller(app, "GetWiFiApState", extras, true)) return null;
        final int state = WifiUtils.getWifiApState(app);
        ErrorLog.report(app, "GetWiFiApState: " + state);
        final Bundle result = new Bundle();
        result.putInt("state", state);
        return result;
    }
}
