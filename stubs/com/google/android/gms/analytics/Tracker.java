// Stand-in for Google Analytics' Tracker: not served by any registry here; keeps the project's
// analytics code compiling. Records nothing and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    /** Ignored: no hit fields are kept. */
    public void set(String key, String value) {
    }

    /** Ignored: the hit is dropped. */
    public void send(Map<String, String> params) {
    }
}
