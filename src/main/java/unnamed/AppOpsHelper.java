package unnamed;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.AppOpsManagerCompat;

/**
 * App-op checks that return a mode instead of throwing.
 */
public final class AppOpsHelper {
    /**
     * @param context Android context.
     * @param op the operation to check. One of the OPSTR_* constants.
     * @param uid the user id of the application to check.
     * @param packageName the package name of the application to check.
     * @return Return the mode of the operation: MODE_ALLOWED, MODE_IGNORED, MODE_ERRORED.
     */
    @SuppressLint("NewApi")
    public static int checkOp(final Context context, final String op, final int uid,
            final String packageName) {
        // Below API 19 there is no manager and the result is MODE_IGNORED. Any exception from the
        // check becomes MODE_ERRORED.
        final AppOpsManager mgr = getAppOpsManager(context);

        if (mgr == null) {
            return AppOpsManagerCompat.MODE_IGNORED;
        }
        try {
            return mgr.checkOp(op, uid, packageName);
        } catch (Exception e) {
            return AppOpsManagerCompat.MODE_ERRORED;
        }
    }

    /**
     * @param context Android context.
     * @param op the operation to check. One of the OPSTR_* constants.
     * @param uid the user id of the application to check.
     * @param packageName the package name of the application to check.
     * @return Return the mode of the operation: MODE_ALLOWED, MODE_IGNORED, MODE_ERRORED.
     */
    @SuppressLint("NewApi")
    public static int checkOpNoThrow(final Context context, final String op, final int uid,
            final String packageName) {
        // Same fallbacks as checkOp: MODE_IGNORED below API 19, MODE_ERRORED on any exception.
        final AppOpsManager mgr = getAppOpsManager(context);

        if (mgr == null) {
            return AppOpsManagerCompat.MODE_IGNORED;
        }
        try {
            return mgr.checkOpNoThrow(op, uid, packageName);
        } catch (Exception e) {
            return AppOpsManagerCompat.MODE_ERRORED;
        }
    }

    private static AppOpsManager getAppOpsManager(Context context) {
        if (!isSupported()) {
            return null;
        }
        return (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    }

    /**
     * Null below API 23 and for permissions with no matching app op. PermissionChecker then falls
     * back to a plain permission check.
     */
    public static String permissionToOp(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return AppOpsManagerCompat.permissionToOp(permission);
    }

    /**
     * API 19 is the lowest level at which APP_OPS_SERVICE is requested. The NewApi suppressions
     * above rely on this guard.
     */
    private static boolean isSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // < 19
            return false;
        }
        return true;
    }
}
