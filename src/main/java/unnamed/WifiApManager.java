package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Method;

public final class WifiApManager {
  /**
   * Fallback AP state values, replaced by the WifiManager constants when loadMethods can read
   * them.
   */
  public static int apStateDisabling = 10;
  public static int apStateDisabled = 11;
  public static int apStateEnabling = 12;
  public static int apStateEnabled = 13;
  public static int apStateFailed = 14;

  private static boolean initialized;
  private static Method isWifiApEnabledMethod;
  private static Method setWifiApEnabledMethod;
  private static Method getWifiApConfigurationMethod;
  private static Method getWifiApStateMethod;

  /**
   * Returns the AP state from the hidden method, or apStateFailed when the method is missing or
   * the call throws.
   */
  public static int getWifiApState(WifiManager manager) {
    loadMethods();
    Method m = getWifiApStateMethod;
    if (m != null) {
      try {
        return (Integer)m.invoke(manager);
      }
      catch (Exception e) {
        AppContext.logError(e, "get wifi ap status");
      }
    }
    else {
      Logger.report(AppContext.getContext(), "no getWifiApState method");
      return apStateFailed;
    }

    return apStateFailed;
  }

  /**
   * Runs only once because initialized is set first, so a failed lookup is never retried. Each
   * lookup fails on its own and leaves only its own field null.
   */
  private static void loadMethods() {
    if (initialized) {
      return;
    }

    initialized = true;
    try {
      setWifiApEnabledMethod = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
    }
    catch(Exception ignored) { }

    try {
      getWifiApStateMethod = WifiManager.class.getMethod("getWifiApState");
    }
    catch(Exception ignored) { }

    try {
      isWifiApEnabledMethod = WifiManager.class.getMethod("isWifiApEnabled");
    }
    catch(Exception ignored) { }

    try {
      getWifiApConfigurationMethod = WifiManager.class.getMethod("getWifiApConfiguration");
    }
    catch(Exception ignored) { }

    // If one constant is missing, those read before it keep their new values and the rest keep the
    // fallbacks.
    try {
      apStateDisabling = (int)WifiManager.class.getField("WIFI_AP_STATE_DISABLING").get(null);
      apStateDisabled = (int)WifiManager.class.getField("WIFI_AP_STATE_DISABLED").get(null);
      apStateEnabling = (int)WifiManager.class.getField("WIFI_AP_STATE_ENABLING").get(null);
      apStateEnabled = (int)WifiManager.class.getField("WIFI_AP_STATE_ENABLED").get(null);
      apStateFailed = (int)WifiManager.class.getField("WIFI_AP_STATE_FAILED").get(null);
    }
    catch(Exception ignored) { }
  }

  public static boolean setWifiApEnabled(WifiManager manager, boolean enabled) {
    // From API 25, ConnectivityManager tethering is tried first, on API 25 only when MANAGE_USERS
    // is granted. If it fails, the reflective call below is used.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
      Context context = AppContext.getContext();
      if (context != null && (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1 || PermissionChecker.hasPermissions(context, new String[]{ "android.permission.MANAGE_USERS" }))) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (enabled) {
          if (TetheringController.startTethering(cm)) {
            return true;
          }
        }
        else {
          if (TetheringController.stopTethering(cm)) {
            return true;
          }
        }
      }
    }

    loadMethods();
    Method m = setWifiApEnabledMethod;
    if (m != null) {
      try {
        // A null configuration is passed.
        return (Boolean)m.invoke(manager, (WifiConfiguration)null, enabled);
      }
      catch (Exception e) {
        AppContext.logError(e, "set wifi ap " + (enabled ? "on" : "off"));
        return false;
      }
    }
    else {
      Logger.report(AppContext.getContext(), "no setWifiApEnabled method");
      return false;
    }
  }
}
