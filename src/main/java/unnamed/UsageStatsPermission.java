/*
 * Decides whether the app may read usage stats. It returns false below Lollipop and true for the
 * system uid. Otherwise it uses the app-ops mode for get_usage_stats, falling back to the
 * PACKAGE_USAGE_STATS permission check when the mode is the default.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public final class UsageStatsPermission {
    private static long lastCheck = Long.MAX_VALUE;

    public static boolean hasUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        final int myUid = Process.myUid();
        if (Process.SYSTEM_UID == myUid) {
            return true;
        }
        int mode;
        try {
            mode = AppOpsHelper.checkOp(context, "android:get_usage_stats", myUid, context.getPackageName());
            if (AppOpsManager.MODE_DEFAULT == mode) {
                return context.checkCallingPermission("android.permission.PACKAGE_USAGE_STATS") ==
                        PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception ex) {
            // Any failure in the app-ops lookup is logged and treated as not granted.
            AppContext.logException(ex, "has usage stats permission");
            return false;
        }
        return AppOpsManager.MODE_ALLOWED == mode;
    }
}
