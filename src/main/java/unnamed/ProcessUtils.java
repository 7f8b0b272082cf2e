package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.jakewharton.processphoenix.ProcessPhoenix;

import java.util.List;

public final class ProcessUtils {
  private ProcessUtils() {
  }

  public static boolean isPhoenixProcess(Context context) {
    return ProcessPhoenix.isPhoenixProcess(context);
  }

  /**
   * A thread without a Looper never counts as the main thread.
   */
  public static boolean isMainThread() {
    Looper myLooper = Looper.myLooper();
    if (myLooper == null) {
      return false;
    }
    else {
      return (myLooper == Looper.getMainLooper());
    }
  }

  /**
   * A null context counts as the main process; otherwise the main process is the one named exactly
   * like the package.
   */
  public static boolean isMainProcess(Context context) {
    if (context == null) {
      return true;
    }
    else {
      return getProcessName(context).equals(context.getPackageName());
    }
  }

  private static String cachedProcessName;

  private static String cachedProcessSuffix;

  /**
   * If Android P will return full name.
   */
  public static String getProcessName(Context context) {
    // Resolved once and cached. On API 28 and up it comes from Application; below that, from the
    // running process entry with this pid. If no name is found, the package name is used.
    if (cachedProcessName == null) {
      synchronized (ProcessUtils.class) {
        if (cachedProcessName == null) {
          String processName = null;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
          }
          else {
            int pid = Process.myPid();
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppList = am == null ? null : am.getRunningAppProcesses();
            if (runningAppList != null && runningAppList.size() > 0) {
              for (ActivityManager.RunningAppProcessInfo proc : runningAppList) {
                if (proc != null && proc.processName != null && pid == proc.pid) {
                  processName = proc.processName;
                  break;
                }
              }
            }
          }
          cachedProcessName = processName;
          if (TextUtils.isEmpty(cachedProcessName)) {
            cachedProcessName = context.getPackageName();
          }
        }
      }
    }

    // The suffix is the name after the package name with one leading ':' or '.' removed, and
    // "main" for the bare package. For example, "com.example:sync" gives "sync". A name that does
    // not start with the package is used whole.
    if (cachedProcessSuffix == null) {
      synchronized (ProcessUtils.class) {
        if (cachedProcessSuffix == null) {
          String packageName = context.getPackageName();
          if (cachedProcessName.startsWith(packageName)) {
            String suffix = cachedProcessName.substring(packageName.length());
            if (suffix.startsWith(":") || suffix.startsWith(".")) {
              suffix = suffix.substring(1);
            }
            if (suffix.length() == 0) {
              suffix = "main";
            }
            cachedProcessSuffix = suffix;
          }
          else {
            cachedProcessSuffix = cachedProcessName;
          }
        }
      }
    }

    synchronized (ProcessUtils.class) {
      return cachedProcessName;
    }
  }

  public static void killProcess() {
    try {
      Process.killProcess(Process.myPid());
      // System.exit is a fallback in case the kill has not ended the process yet; any throwable
      // from either call is ignored.
      System.exit(10);
    } catch (Throwable ignored) { }
  }
}
