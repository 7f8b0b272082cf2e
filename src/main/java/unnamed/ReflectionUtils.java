package unnamed;

import android.os.Build;

import java.lang.reflect.Field;

/**
 * Looks up declared fields, clearing this class's class loader once on API 28+ beforehand.
 */
public final class ReflectionUtils {
    /**
     * Set after the first attempt whether or not that attempt succeeded, so the change is never
     * retried.
     */
    private static boolean hiddenApiBypassed;

    private ReflectionUtils() {
        // Hide constructor
    }

    /**
     * Returns the declared field of the given class after the one-time class loader change.
     */
    public static Field getDeclaredFieldUnrestricted(Class<?> clazz, String name)
            throws NoSuchFieldException {

        // Hack the classLoader field.
        if (!hiddenApiBypassed) {
            // The re-check under the class lock ensures only one thread makes the change.
            synchronized (ReflectionUtils.class) {
                if (!hiddenApiBypassed) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        try {
                            Field classLoader = Class.class.getDeclaredField("classLoader");
                            classLoader.setAccessible(true);
                            // The runtime reports boot classes with a null class loader, so after
                            // this the class is seen as one of them.
                            classLoader.set(ReflectionUtils.class, null);
                        } catch (Exception ignored) {
                        }
                    }
                    hiddenApiBypassed = true;
                }
            }
        }
        // The lookup runs whether or not the change succeeded, and throws NoSuchFieldException
        // when the field is absent.
        return clazz.getDeclaredField(name);
    }
}
