/*
 * Caches the app's target SDK level from ApplicationInfo in a static atomic, reading it on first
 * use.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.concurrent.atomic.AtomicInteger;

public final class SdkVersionCache {
    private static final AtomicInteger targetSdk = new AtomicInteger(0);

    public static int getTargetSdk(Context context) {
        // 0 means not yet read, so a null ApplicationInfo or a target of 0 makes every later call
        // read again.
        if (0 == targetSdk.get()) {
            final ApplicationInfo info = context.getApplicationInfo();
            if (null != info) {
                targetSdk.set(info.targetSdkVersion);
            } else {
                targetSdk.set(0);
            }
        }
        return targetSdk.get();
    }
}
