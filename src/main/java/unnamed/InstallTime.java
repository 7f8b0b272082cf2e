package unnamed;

import android.content.Context;

public final class InstallTime {
    private InstallTime() {
    }

    /**
     * @return the time this package was first installed, in ms since the epoch, or 0 when it
     *         cannot be read (callers treat 0 as unknown).
     */
    public static long getInstallTime(final Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Throwable e) {
            return 0;
        }
    }
}
