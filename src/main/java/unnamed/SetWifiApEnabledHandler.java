/*
 * Handles a request to turn the Wi-Fi access point on or off for a caller accepted by
 * validateCaller, then logs the outcome.
 */
package unnamed;

import android.os.Bundle;

import com.lorsaza.gphone.aprofile.addon.WiFiSettings.CoreApp;

public final class SetWifiApEnabledHandler extends BundleValidator {

    @Override
    public final Bundle handle(final String strArg, final Bundle optArg) {
        final CoreApp app = CoreApp.getInstance();
        if (!validateCaller(app, "SetWiFiApEnabled", optArg, true)) {
            return null;
        }
        if (strArg == null) {
            ErrorLog.report(app, "SetWiFiApEnabled: strArg is null!");
            return null;
        }
        // Only the exact string 1 enables; any other non-null value, such as 0 or true, disables.
        final boolean enabled = "1".equals(strArg);
        final boolean didIt = WifiUtils.setWifiApEnabled(app, enabled);
        logToggleResult(app, "SetWiFiApEnabled", enabled, didIt);
        // An empty Bundle signals success; null covers a rejected caller, a null argument and a
        // failed toggle alike.
        return didIt ? new Bundle() : null;
    }
}
