/*
 * Static helpers that check a caller's request bundle and write outcomes to ErrorLog.
 * validateCaller shows the permission notification, then rejects the request in this order: a null
 * bundle, an empty pkg_name, a package the package manager cannot resolve, or an empty app_name.
 * Each rejection logs a reason prefixed with the tag. logToggleResult logs an on/off outcome as a
 * single line.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorsaza.gphone.aprofile.addon.WiFiSettings.wnd.GrantPermissionsWnd;

abstract class BundleValidator extends IpcHandler {

    /**
     * For example, tag "wifi" with isOn true and isOkay false logs "wifi: turn on, error".
     */
    static void logToggleResult(Context context, String tag, boolean isOn, boolean isOkay) {
        StringBuilder sb = new StringBuilder();
        sb.append(tag).append(": turn ").append(isOn ? "on": "off").append(", ").append(isOkay ? "okay" : "error");
        ErrorLog.report(context, sb.toString());
    }

    /** Checks that the bundle names an installed calling package and an app name. */
    static boolean validateCaller(Context context, String tag, Bundle bdIn, boolean showInfo) {
        // The notification is shown on every call, before any check, so it also appears when
        // validation fails.
        GrantPermissionsWnd.showPermissionNotification(context);
        if (bdIn == null) {
            ErrorLog.report(context, tag + ": bdIn is null!");
            return false;
        }
        String pkgName = bdIn.getString("pkg_name");
        if (TextUtils.isEmpty(pkgName)) {
            ErrorLog.report(context, tag + ": pkg_name not specified!");
            return false;
        }
        ApplicationInfo appInfo = null;
        // Any exception here leaves appInfo null, so a package that is not installed is reported
        // as illegal.
        try {
            appInfo = context.getPackageManager().getApplicationInfo(pkgName, 0);
        } catch (Exception e) {
        }
        if (appInfo == null) {
            ErrorLog.report(context, tag + ": " + pkgName + " is illegal!");
            return false;
        }
        String appName = bdIn.getString("app_name");
        if (TextUtils.isEmpty(appName)) {
            ErrorLog.report(context, tag + ": app_name not specified!");
            return false;
        }
        // A successful check is logged only when showInfo is set.
        if (showInfo) {
            ErrorLog.report(context, tag + ": by " + appName + " (" + pkgName + ")");
        }
        return true;
    }
}
