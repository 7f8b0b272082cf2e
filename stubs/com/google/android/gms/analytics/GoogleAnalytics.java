// Stand-in for Google Analytics' GoogleAnalytics: not served by any registry here; keeps the
// project's analytics code compiling. Records nothing.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Does nothing: no activity is tracked. */
    public void reportActivityStart(Activity activity) {
    }

    /** Does nothing: no activity is tracked. */
    public void reportActivityStop(Activity activity) {
    }
}
