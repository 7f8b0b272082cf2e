/*
 * Shows and cancels a single notification under the fixed id 100, so each show replaces the
 * previous one and cancel removes it. Both methods return false when the manager is unavailable or
 * the call throws.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationHelper {
    public static boolean cancelNotification(final Context context) {
        boolean res;

        try {
            final NotificationManager notifMgr = context.getSystemService(NotificationManager.class);

            res = (notifMgr != null);
            if (res) {
                notifMgr.cancel(100);
            }
        } catch (final Exception e) {
            res = false;
        }

        return res;
    }

    public static boolean showNotification(final Context context, final Notification notification) {
        boolean res;

        try {
            final NotificationManager notifMgr = context.getSystemService(NotificationManager.class);

            res = (notifMgr != null);
            if (res) {
                notifMgr.notify(100, notification);
            }
        } catch (final Exception e) {
            res = false;
        }

        return res;
    }

    /**
     * Empty subclass that inherits all behaviour from NotificationChannels.ChannelCreator.
     */
    public static final class DefaultChannelCreator extends NotificationChannels.ChannelCreator {
    }
}
