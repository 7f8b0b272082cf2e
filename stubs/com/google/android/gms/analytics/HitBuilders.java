// Stand-in for Google Analytics' HitBuilders: not served by any registry here; keeps the
// project's analytics code compiling. Builds empty hits.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        /** Returns an empty hit; nothing is recorded. */
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
