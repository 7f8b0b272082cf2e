package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Caches display metrics and converts dp to pixels.
 */
public final class DisplayUtils {
    /**
     * Whether screen metric information is loaded.
     */
    private static boolean metricsLoaded;

    /**
     * Density.
     */
    private static float density = 1f;

    /**
     * Density dpi, <code>DENSITY_MEDIUM</code> until loaded.
     */
    private static int densityDpi = DisplayMetrics.DENSITY_MEDIUM;

    /**
     * Scaled density.
     */
    private static float scaledDensity = 1f;

    /**
     * Convert dp to pixel.
     */
    public static int dpToPx(float dp) {
        // Rounds half up for positive values. For example, at density 2.0, 10.3 dp gives 20.6 +
        // 0.5 = 21.1, so 21 px. Negative values truncate toward zero.
        if (density != 1f) {
            dp *= density;
        }
        return (int) (dp + 0.5f);
    }

    /**
     * Refresh screen metrics.
     */
    public static void refresh(Context context) {
        // Clears the loaded flag so the metrics are read again.
        metricsLoaded = false;
        loadMetrics(context);
    }

    public static void getScreenSize(Context context, Point sizeOut) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // sizeOut stays unchanged when no WindowManager is available.
            wm.getDefaultDisplay().getSize(sizeOut);
        }
    }

    /**
     * Load screen metrics if not done.
     */
    public static void loadMetrics(Context context) {
        // The first load wins, and later calls do nothing until refresh.
        if (context == null) {
            return;
        } else if (metricsLoaded) {
            return;
        }

        final Resources res = context.getResources();
        if (res == null) {
            return;
        }

        try {
            DisplayMetrics dm = res.getDisplayMetrics();
            density = dm.density;
            scaledDensity = dm.scaledDensity;
            densityDpi = dm.densityDpi;
        } catch (Exception ignored) {
        }
        // Set even when the read threw, so the defaults of density 1 and DENSITY_MEDIUM stay in
        // place until refresh.
        metricsLoaded = true;
    }
}
