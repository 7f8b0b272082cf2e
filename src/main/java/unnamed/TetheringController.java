/*
 * Starts and stops tethering by calling ConnectivityManager's startTethering and stopTethering
 * through reflection, with ConnectivityManager.TYPE_MOBILE as the int argument. The lookups run
 * once per process on first use and are kept in static fields. A method that is not found stays
 * null, so its call returns false from then on. True means only that the reflective call did not
 * throw, not that tethering changed state.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.os.Build;

import java.lang.reflect.Method;

@SuppressWarnings({"JavaReflectionMemberAccess", "deprecation"})
public final class TetheringController {
	private static boolean initialized;
	private static Method startTetheringMethod;
	private static Method stopTetheringMethod;
	private static Class<?> tetheringCallbackClass;

	private static void initMethods() {
		if (initialized) {
			return;
		}
		// The flag is set before the lookups, so a failed lookup is never retried.
		initialized = true;

		tetheringCallbackClass = null;
		try {
			tetheringCallbackClass = ConnectivityManager.OnStartTetheringCallback.class;
		} catch (Exception e) {
			Logger.report(AppContext.getContext(), "no ConnectivityManager#OnStartTetheringCallback class");
		}

		// startTethering takes the callback class as a parameter type, so it is looked up only
		// when that class resolved.
		if (tetheringCallbackClass != null) {
			try {
				startTetheringMethod = ConnectivityManager.class.getMethod(
						"startTethering", int.class, boolean.class, tetheringCallbackClass);
			} catch (Exception e) {
				Logger.report(AppContext.getContext(), "no startTethering method");
			}
		}

		try {
			stopTetheringMethod = ConnectivityManager.class.getMethod("stopTethering", int.class);
		} catch (Exception e) {
			Logger.report(AppContext.getContext(), "no stopTethering method");
		}
	}

	public static boolean startTethering(ConnectivityManager cm) {
		initMethods();
		if (startTetheringMethod == null) {
			return false;
		}

		Object callback = null;
		// Below Android O, no callback is built and null is passed in its place.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				callback = new TetheringStartCallback();
			} catch (Exception e) {
				AppContext.reportError(e, "start wifi ap");
			}
		}

		try {
			startTetheringMethod.invoke(cm, ConnectivityManager.TYPE_MOBILE, false, callback);
			return true;
		} catch (Exception e) {
			AppContext.reportError(e, "start wifi ap");
		}
		return false;
	}

	public static boolean stopTethering(ConnectivityManager cm) {
		initMethods();
		if (stopTetheringMethod != null) {
			try {
				stopTetheringMethod.invoke(cm, ConnectivityManager.TYPE_MOBILE);
				return true;
			} catch (Exception e) {
				AppContext.reportError(e, "stop wifi ap");
			}
		}
		return false;
	}
}
