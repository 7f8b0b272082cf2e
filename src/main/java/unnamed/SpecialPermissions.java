/*
 * Lists which of two special permissions, overlay drawing and writing system settings, this app
 * declares, each with its label and current grant state. getSpecialPermissions reads the requested
 * permissions from the package manager and adds an entry only for those two that appear. Before
 * Android M, or when nothing can be read, the list is empty.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public final class SpecialPermissions {

	/**
	 * Permission name, its label from PermissionChecker, and whether PermissionChecker reports it
	 * granted.
	 */
	public static final class PermissionItem {
		public String permission;
		public String label;
		public boolean granted;

		PermissionItem() {
		}
	}

	private static void fillEntry(PackageManager pm, PermissionItem pi, String permission) {
		pi.permission = permission;
		pi.label = PermissionChecker.getPermissionLabel(pm, permission);
	}

	private static boolean containsPermission(String[] permissions, final String target) {
		// A null array counts as not containing the target.
		if (permissions != null) {
			for (String perm : permissions) {
				if (target.equals(perm)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String[] getRequestedPermissions(final Context context) {
		// Any failure, including an unknown package, gives null, and so does an empty request
		// list.
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (pi != null) {
				String[] perms = pi.requestedPermissions;
				if (perms != null && perms.length > 0) {
					return perms;
				}
			}
		} catch (Throwable ex) {
		}
		return null;
	}

	/**
	 * Get the special permissions this app requests, with their labels and whether they are granted
	 */
	public static ArrayList<PermissionItem> getSpecialPermissions(final Context context) {
		ArrayList<PermissionItem> items = new ArrayList<>();
		String[] finePerms = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			finePerms = getRequestedPermissions(context);
			if (finePerms == null) {
				return items;
			}
		} else {
			return items;
		}

		PackageManager pm = context.getPackageManager();
		// Entries follow a fixed order, overlay first, so a package declaring both gets two items.
		if (containsPermission(finePerms, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
			PermissionItem pi = new PermissionItem();
			fillEntry(pm, pi, Manifest.permission.SYSTEM_ALERT_WINDOW);
			pi.granted = PermissionChecker.canDrawOverlays(context);
			items.add(pi);
		}
		if (containsPermission(finePerms, Manifest.permission.WRITE_SETTINGS)) {
			PermissionItem pi = new PermissionItem();
			fillEntry(pm, pi, Manifest.permission.WRITE_SETTINGS);
			pi.granted = PermissionChecker.canWriteSettings(context);
			items.add(pi);
		}
		return items;
	}
}
