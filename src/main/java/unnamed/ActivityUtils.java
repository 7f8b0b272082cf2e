/*
 * Decides whether an activity is still usable. SafeActivity instances are judged by their own dead
 * and saving-state flags. Activities whose class chain includes a class named blBaseGgFrgWnd are
 * asked through reflection. All others fall back to SafeActivity.isActivityDead.
 */
package unnamed;

import android.app.Activity;

import java.lang.reflect.Method;

public final class ActivityUtils {
    public static final boolean isActivityValid(final Activity activity) {
        if (activity == null) {
            return true;
        }
        boolean isValid;
        // Valid only while the activity is neither dead nor in the middle of saving its instance
        // state.
        if (activity instanceof SafeActivity) {
            final SafeActivity act = (SafeActivity) activity;
            isValid = !SafeActivity.isActivityDead(act) && !act.savingState;
        } else {
            where: {
                isValid: {
                    Class<?> cls = activity.getClass();
                    boolean found = false;
                    // Walks up the superclasses and matches by name suffix, so a subclass of any
                    // class named blBaseGgFrgWnd, whatever its package, takes the reflective path
                    // below.
                    while (cls != null) {
                        if (cls.getName().endsWith(".blBaseGgFrgWnd")) {
                            found = true;
                            break;
                        }
                        cls = cls.getSuperclass();
                    }
                    if (!found) {
                        isValid = !SafeActivity.isActivityDead(activity);
                        break isValid;
                    }
                    // Both methods are looked up on the fixed class and invoked on the activity;
                    // it counts as valid only when both return false.
                    try {
                        final Class<?> wndClass = Class.forName("com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd");
                        final Method isWndInvalid = wndClass.getMethod("IsWndInvalid");
                        final Method isInstanceStateSaved = wndClass.getMethod("IsInstanceStateSaved");
                        isValid = !(Boolean) isWndInvalid.invoke(activity)
                                && !(Boolean) isInstanceStateSaved.invoke(activity);
                        break where;
                    } catch (Exception e) {
                    }
                    // Reached only when the reflective lookup or call throws, for example when the
                    // named class cannot be loaded.
                    isValid = !SafeActivity.isActivityDead(activity);
                }
            }
        }
        return isValid;
    }
}
