/*
 * Process-wide cache that hands out one JsonPrefs per preference name. It creates the object on
 * first request, returns the same object afterwards and never removes entries.
 */
package unnamed;

import android.content.Context;

import androidx.collection.ArrayMap;
import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;

public final class PreferenceCache {
    private static PreferenceCache instance;
    
    private final LruCache<String, JsonPrefs> cache = null;
    private final SimpleArrayMap<String, JsonPrefs> prefsMap = new ArrayMap<>();

    private PreferenceCache() {
    }

    /**
     * @param context Android context.
     * @param name pref name.
     * @return cached prefs object.
     */
    public static JsonPrefs get(final Context context, final String name) {
        return getInstance().getPrefs(context, "jpref", name);
    }

    private synchronized JsonPrefs getPrefs(final Context context, final String prefix, final String name) {
        // The key is the name followed by the prefix, so name "settings" gives "settingsjpref".
        final String key = name + prefix;
        JsonPrefs prefs = prefsMap.get(key);

        if (prefs == null) {
            prefs = new JsonPrefs(context, prefix, name);
            prefsMap.put(key, prefs);
        }

        return prefs;
    }

    /**
     * Created lazily on first use, with a second check inside the class lock.
     */
    private static PreferenceCache getInstance() {
        if (instance == null) {
            synchronized (PreferenceCache.class) {
                if (instance == null) {
                    instance = new PreferenceCache();
                }
            }
        }
        return instance;
    }
}
