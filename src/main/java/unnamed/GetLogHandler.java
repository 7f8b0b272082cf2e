/*
 * IPC handler that replies with a text report under key 'l'. The report is 'v' plus the version
 * name on one line, followed by permission status lines and ErrorLog context info.
 */
package unnamed;

import android.os.Bundle;

import com.lorsaza.gphone.aprofile.addon.WiFiSettings.CoreApp;
import com.lorsaza.gphone.aprofile.addon.WiFiSettings.R;
import com.lorsaza.gphone.aprofile.addon.WiFiSettings.wnd.GrantPermissionsWnd;

public final class GetLogHandler extends BundleValidator {
    @Override
    public final Bundle handle(String method, Bundle extras) {
        final CoreApp app = CoreApp.getInstance();
        // Returns null, and builds no report, when validateCaller rejects the extras for 'GetLog'.
        if (!validateCaller(app, "GetLog", extras, false)) return null;
        final StringBuilder sb = new StringBuilder();
        sb.append('v');
        sb.append(app.getString(R.string.app_version_name));
        sb.append('\n');
        GrantPermissionsWnd.appendPermissionStatus(app, sb);
        sb.append(ErrorLog.getContextInfo(app));
        final Bundle result = new Bundle();
        result.putString("l", sb.toString());
        return result;
    }
}
