package unnamed;

import android.os.Bundle;

import com.lorsaza.gphone.aprofile.addon.WiFiSettings.CoreApp;

/**
 * Handles the SetWiFiEnabled command: strArg "1" enables Wi-Fi, any other value disables it.
 */
public final class WifiCommandHandler extends BundleValidator {

    @Override
    public final Bundle handle(String strArg, Bundle bundle) {
        CoreApp app = CoreApp.getInstance();
        if (!validateCaller(app, "SetWiFiEnabled", bundle, true)) {
            return null;
        }

        // A null argument is logged and rejected rather than being treated as disable.
        if (strArg == null) {
            ErrorLog.report(app, "SetWiFiEnabled: strArg is null!");
            return null;
        }

        boolean enable = "1".equals(strArg);
        boolean success = WifiUtils.setWifiEnabled(app, enable);
        logToggleResult(app, "SetWiFiEnabled", enable, success);
        // An empty Bundle signals success. Null signals any failure.
        return success ? new Bundle() : null;
    }
}
