package unnamed;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarHelper {
    /**
     * Read once at class load. It stays null below API 19 or when the read fails.
     */
    private static String mainKeysProp;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                mainKeysProp = SystemPropertyReader.getSystemProperty("qemu.hw.mainkeys");
            } catch (Throwable ignored) {
                mainKeysProp = null;
            }
        }
    }

    /**
     * Returns 0 below API 21, when there is no window, or when the read fails.
     */
    public static int getStatusBarColor(Activity activity) {
        int color = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            if (window != null) {
                try {
                    color = window.getStatusBarColor();
                } catch (Throwable ignored) {
                }
            }
        }
        return color;
    }

    public static void setStatusBarColor(Activity activity, int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            if (window != null) {
                // The status bar color shows only when the window draws system bar backgrounds and
                // the status bar is not translucent.
                boolean translucentStatus = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    TypedArray attrArray = activity.obtainStyledAttributes(
                            new int[]{android.R.attr.windowTranslucentStatus});
                    translucentStatus = attrArray.getBoolean(0, false);
                    attrArray.recycle();
                    // Translucency can come from the theme attribute or from the window flag.
                    translucentStatus |= ((activity.getWindow().getAttributes().flags &
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
                }

                // When the status bar is translucent the flag is not added, and the color set
                // below has no visible effect.
                if (!translucentStatus) {
                    boolean drawsSystemBars =
                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                                    (activity.getWindow().getAttributes().flags &
                                            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
                    if (!drawsSystemBars) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    }
                }

                window.setStatusBarColor(statusBarColor);
            }
        }
    }
}
