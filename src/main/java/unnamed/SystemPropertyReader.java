/*
 * Reads Android system properties by reflection on android.os.SystemProperties. The first call to
 * getSystemProperty looks up the class and five accessor methods and caches each one in a static
 * field. A lookup that fails leaves its field null. After that, only the single-argument string
 * getter is used. When that getter is missing or its invocation throws, the result is null.
 */
package unnamed;

import java.lang.reflect.Method;

public final class SystemPropertyReader {

    private static Method getStringMethod;
    private static Method getStringDefaultMethod;
    private static Method getIntMethod;
    private static Method getLongMethod;
    private static Method getBooleanMethod;
    /**
     * This flag is set before the lookups run, so a lookup that failed is not retried on later
     * calls.
     */
    private static boolean initialized;

    public static String getSystemProperty(String property) {
        if (!initialized) {
            initialized = true;
            try {
                // If the class is absent, for example outside Android, ClassNotFoundException
                // leaves every cached method null.
                Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
                try {
                    getStringMethod = SystemProperties.getMethod("get", String.class);
                    getStringMethod.setAccessible(true);
                } catch (Exception e) {
                }
                try {
                    getStringDefaultMethod = SystemProperties.getMethod("get", String.class, String.class);
                    getStringDefaultMethod.setAccessible(true);
                } catch (Exception e) {
                }
                try {
                    getIntMethod = SystemProperties.getMethod("getInt", String.class, int.class);
                    getIntMethod.setAccessible(true);
                } catch (Exception e) {
                }
                try {
                    getLongMethod = SystemProperties.getMethod("getLong", String.class, long.class);
                    getLongMethod.setAccessible(true);
                } catch (Exception e) {
                }
                try {
                    getBooleanMethod = SystemProperties.getMethod("getBoolean", String.class, boolean.class);
                    getBooleanMethod.setAccessible(true);
                } catch (Exception e) {
                }
            } catch (ClassNotFoundException e) {
            }
        }
        // A null value here means the class or this getter could not be found, so every call
        // returns null.
        if (getStringMethod == null) {
            return null;
        }
        try {
            // The target is a static method, so the receiver argument is null.
            return (String) getStringMethod.invoke(null, property);
        } catch (Exception e) {
            return null;
        }
    }
}
