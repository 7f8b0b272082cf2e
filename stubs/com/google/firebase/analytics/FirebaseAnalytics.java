// Stand-in for Firebase Analytics' FirebaseAnalytics: not served by any registry here; keeps the
// project's analytics code compiling. Logs nothing and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Ignored: no user property is kept. */
    public void setUserProperty(String name, String value) {
    }

    /** Ignored: the event is dropped. */
    public void logEvent(String name, Bundle params) {
    }
}
