/*
 * Reports whether a given package may draw overlays, using a hidden Settings method through
 * reflection on Android M and later.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public final class OverlayPermissions {

	public static boolean isOverlayAllowed(Context context, int callingUid, String callingPackage) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				// hidden Settings API, called via reflection
				Method method = Settings.class.getDeclaredMethod("isCallingPackageAllowedToDrawOverlays", Context.class, int.class, String.class, boolean.class);
				method.setAccessible(true);
				// Any reflection or invocation failure falls through to false; before M the answer
				// is always true.
				return ((Boolean) method.invoke(null, context, callingUid, callingPackage, false)).booleanValue();
			} catch (Exception e) {
			}
			return false;
		} else {
			return true;
		}
	}
}
