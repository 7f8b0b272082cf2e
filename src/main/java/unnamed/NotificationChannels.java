package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.collection.ArraySet;

public final class NotificationChannels {
    /**
     * Channel hidden on the lock screen, no icon badge, no sound or light.
     */
    private static final String CHANNEL_BL_RUN_JOB = "bl_run_job";
    /**
     * Channel with default lock screen visibility, no sound or light.
     */
    private static final String CHANNEL_BL_MISC = "bl_misc";
    /**
     * Channel with default lock screen visibility, show icon badge, no sound or light.
     */
    private static final String CHANNEL_BL_NEW_VERSION = "bl_new_version";
    /**
     * Id of the system's default channel; only marked as registered, never created here.
     */
    static final String CHANNEL_MISCELLANEOUS = "miscellaneous";

    /**
     * Creates each known channel at most once per process and maps unknown ids to the misc
     * channel.
     */
    public static class ChannelCreator {
        private static ArraySet<String> registeredChannels;

        /**
         * Returns the id to post on. Below API 26 the id is returned unchanged and no channel is
         * created.
         */
        public static String ensureChannel(Context context, String id) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Channels exist only on API level 26 and higher
            } else if (isRegistered(id)) {
                return id;
            } else if (CHANNEL_BL_RUN_JOB.equals(id)) {
                // The id is marked before creation, so if createChannel throws, it is not retried
                // in this process.
                markRegistered(id);
                NotificationChannel chn = new NotificationChannel(id, context.getString(R.string.bl_running_services),
                        NotificationManager.IMPORTANCE_MIN);
                chn.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                chn.setSound(null, null);
                chn.enableLights(false);
                chn.setShowBadge(false);
                createChannel(context, chn);
            } else if (CHANNEL_BL_MISC.equals(id)) {
                markRegistered(id);
                NotificationChannel chn = new NotificationChannel(id, context.getString(R.string.bl_miscellaneous),
                        NotificationManager.IMPORTANCE_DEFAULT);
                chn.setSound(null, null);
                chn.enableLights(false);
                createChannel(context, chn);
            } else if (CHANNEL_BL_NEW_VERSION.equals(id)) {
                markRegistered(id);
                NotificationChannel chn = new NotificationChannel(id, null, NotificationManager.IMPORTANCE_DEFAULT);
                chn.setSound(null, null);
                chn.enableLights(false);
                chn.setShowBadge(true);
                createChannel(context, chn);
            } else if (CHANNEL_MISCELLANEOUS.equals(id)) {
                // The system already provides this id, so it is only recorded.
                markRegistered(id);
            } else {
                // Unknown ids fall back to the misc channel
                return ensureChannel(context, NotificationChannels.CHANNEL_BL_MISC);
            }
            return id;
        }

        public static void createChannel(Context context, NotificationChannel chn) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Creating an existing channel id again does not reset settings the user has
                // changed, so repeat calls are harmless.
                nm.createNotificationChannel(chn);
            }
        }

        /**
         * @param id channel id
         * @return true if <code>id</code> has already been registered.
         */
        public static synchronized boolean isRegistered(final String id) {
            if (registeredChannels == null) {
                return false;
            }
            // A failing lookup reports "not registered" instead of throwing.
            try {
                return registeredChannels.contains(id);
            } catch (Exception e) {
            }
            return false;
        }

        /**
         * Check and mark are separate synchronized calls, so two threads may both create a
         * channel. Repeated creation is accepted by the system.
         */
        public static synchronized void markRegistered(final String id) {
            if (registeredChannels == null) {
                registeredChannels = new ArraySet<>();
            }
            registeredChannels.add(id);
        }
    }
}
