package com.lorsaza.gphone.aprofile.addon.WiFiSettings;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import unnamed.Logger;
import unnamed.NotificationChannels;

/**
 * What the tests set up around the app.
 */
final class TestApp {
    /**
     * Sets the WRITE_SETTINGS app-op as the system's settings screen does: a new install has the
     * default mode (and so no access), the user's switch allows it.
     */
    static void setWriteSettings(boolean granted) {
        final Context app = RuntimeEnvironment.getApplication();
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
    }

    /**
     * Robolectric keeps static state between tests while each test has its own data folder and
     * system services: the log backend that an earlier test's CoreApp set is dropped and CoreApp's
     * start-up runs again to set one for this test, and the notification channels that the
     * earlier test created are forgotten.
     */
    static void reset() throws ReflectiveOperationException {
        final Field backend = Logger.class.getDeclaredField("backend");
        backend.setAccessible(true);
        backend.set(null, null);
        CoreApp.getInstance().onCreate();
        final Field channels = NotificationChannels.ChannelCreator.class.getDeclaredField("registeredChannels");
        channels.setAccessible(true);
        channels.set(null, null);
    }
}
