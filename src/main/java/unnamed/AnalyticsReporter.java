/*
 * Reports screen views to Firebase Analytics through one lazily created FirebaseAnalytics
 * instance. Each time that instance is fetched, user properties for session time, session count
 * and weeks since install are recomputed from AppContext and InstallTime. As a result, they are
 * set again before every event that logScreen sends.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsReporter {
    private static FirebaseAnalytics analytics;

    AnalyticsReporter() {
    }

    /**
     * Double-checked creation on the class lock; if creation throws, null is returned and the
     * field stays null, so the next call tries again.
     */
    private static FirebaseAnalytics getAnalytics(final Context context) {
        if (analytics == null) {
            synchronized (AnalyticsReporter.class) {
                if (analytics == null) {
                    try {
                        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
                    } catch (Throwable e) {
                        return null;
                    }
                }
            }
        }
        if (analytics != null) {
            final AppContext ctx = AppContext.getInstance();
            if (ctx != null) {
                if (AppContext.isSessionActive()) {
                    // Rounded up in units of 30000: a sessionTime of 65000 gives ceil(2.17) = 3,
                    // while values under 5000 set nothing.
                    if (ctx.sessionTime >= 5000) {
                        analytics.setUserProperty("sess_time_30s", Long.toString((long) Math.ceil(ctx.sessionTime / 30000.0)));
                    }
                    if (ctx.sessionCount > 0) {
                        // Counts are bucketed by 20 and rounded up, so 41 sessions give 3.
                        analytics.setUserProperty("sess_cnt_20", Long.toString((long) Math.ceil(ctx.sessionCount / 20.0)));
                    }
                }
                final long installTime = InstallTime.getInstallTime(ctx);
                if (installTime != 0) {
                    long installTm = System.currentTimeMillis() - installTime;
                    // A clock set before the install time would give a negative age, which is
                    // clamped to zero.
                    if (installTm <= 0) {
                        installTm = 0;
                    }
                    // 604800000 ms is one week, so an age of 8 days gives ceil(1.14) = 2.
                    analytics.setUserProperty("install_weeks", Long.toString((long) Math.ceil(installTm / 604800000.0)));
                }
            }
        }
        return analytics;
    }

    /**
     * Sends a sam_screen event with the screen in its name parameter; a missing analytics instance
     * or any logging failure is ignored.
     */
    public static void logScreen(final Context context, final String screenName) {
        final FirebaseAnalytics ana = getAnalytics(context);
        if (ana == null) {
            return;
        }
        try {
            final Bundle params = new Bundle();
            params.putString("name", screenName);
            ana.logEvent("sam_screen", params);
        } catch (Throwable e) {
        }
    }
}
