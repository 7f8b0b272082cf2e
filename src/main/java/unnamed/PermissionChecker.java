/*
 * Decides whether the app holds permissions by routing each check by kind. Write-settings, overlay
 * and usage-stats permissions use dedicated checks, and the first two also require the permission
 * to be requested in the manifest. Other permissions use checkSelfPermission. The exception is a
 * device on API 23 or later running an app with an older target SDK, where the app-op state
 * decides whenever the permission maps to an op.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public final class PermissionChecker {
    /**
     * A failing check counts as granted.
     */
    private static int checkSelf(Context context, String permission) {
        try {
            return ContextCompat.checkSelfPermission(context, permission);
        } catch (Exception e) {
            return PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Returns false unless the manifest requests WRITE_SETTINGS; before API 23 the request alone
     * counts as granted.
     */
    public static boolean canWriteSettings(Context context) {
        String[] permissions = getRequestedPermissions(context);
        if (permissions == null) {
            return false;
        }
        if (contains(permissions, android.Manifest.permission.WRITE_SETTINGS)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // < 23
                return true;
            }
            return Settings.System.canWrite(context);
        }
        return false;
    }

    public static String getPermissionLabel(final Context context, final String permission) {
        return getPermissionLabel(context.getPackageManager(), permission);
    }

    public static String getPermissionLabel(final PackageManager mgr, final String permission) {
        try {
            final String label = mgr.getPermissionInfo(permission, 0).loadLabel(mgr).toString();
            // Upper-cases the first character in the app's locale, so "read contacts" becomes
            // "Read contacts". An empty label or an unknown permission throws, and the raw
            // permission name is returned instead.
            return label.substring(0, 1).toUpperCase(BaseTask.getDefaultLocale()) + label.substring(1);
        } catch (Exception e) {
            return permission;
        }
    }

    /**
     * Uses the app's target SDK, not the device version.
     */
    public static boolean isMarshmallowOrLater(final Context context) {
        return SdkVersionCache.getTargetSdk(context) >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermissions(final Context context,
            final String... permissions) {
        // An empty argument list returns true, and the first denied permission ends the loop with
        // false.
        for (final String permission : permissions) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }

        return true;
    }

    /**
     * True when every special permission that the manifest requests is granted.
     */
    public static boolean hasManagePermissions(final Context context) {
        for (SpecialPermissions.PermissionItem item : SpecialPermissions.getSpecialPermissions(context)) {
            if (!item.granted) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null array gives false.
     */
    private static boolean contains(String[] permissions, String permissionString) {
        if (permissions != null) {
            for (String value : permissions) {
                if (permissionString.equals(value)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean canDrawOverlays(Context context) {
        String[] permissions = getRequestedPermissions(context);
        if (permissions == null) {
            return false;
        }
        if (contains(permissions, android.Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }

            // On exactly API 23, overlay access is read through OverlayPermissions with this
            // process's uid; later versions use Settings.canDrawOverlays.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                return OverlayPermissions.isOverlayAllowed(context, Process.myUid(), context.getPackageName());
            }

            return Settings.canDrawOverlays(context);
        }
        return false;
    }

    private static boolean checkPermission(final Context context, final String permission) {
        // These special permissions bypass the runtime-permission path entirely.
        if (permission.equals(android.Manifest.permission.WRITE_SETTINGS)) {
            return canWriteSettings(context);
        } else if (permission.equals(android.Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            return canDrawOverlays(context);
        } else if (permission.equals(android.Manifest.permission.PACKAGE_USAGE_STATS)) {
            return UsageStatsPermission.hasUsageStatsPermission(context);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // >= 23
            // Apps targeting API 23 or higher use the runtime permission result directly.
            if (isMarshmallowOrLater(context)) {
                return (checkSelf(context, permission) == PackageManager.PERMISSION_GRANTED);
            }
            // For an older target on a newer device, a permission with an app op counts as granted
            // only when the op mode is MODE_ALLOWED. Permissions without an op fall through to
            // checkSelf.
            final String op = AppOpsHelper.permissionToOp(permission);

            if (op != null) {
                int res = AppOpsHelper.checkOpNoThrow(context, op, Process.myUid(),
                        context.getPackageName());
                return (res == AppOpsManager.MODE_ALLOWED);
            }
        }

        return (checkSelf(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns null when the package requests no permissions or the lookup fails, and callers treat
     * null as not requested.
     */
    private static String[] getRequestedPermissions(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pki = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);

            if (pki != null && pki.requestedPermissions != null && pki.requestedPermissions.length > 0) {
                return pki.requestedPermissions;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }
}
