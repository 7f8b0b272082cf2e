package com.lorsaza.gphone.aprofile.addon.WiFiSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class IpcProviderTest {
    private Application app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        TestApp.reset();
        TestApp.setWriteSettings(false);
    }

    private Bundle call(String method, String arg, Bundle extras) {
        return app.getContentResolver().call(Uri.parse("content://" + app.getPackageName()), method, arg, extras);
    }

    private Bundle caller() {
        final Bundle extras = new Bundle();
        extras.putString("pkg_name", app.getPackageName());
        extras.putString("app_name", "Tester");
        return extras;
    }

    private int wifiState() {
        return call("GetWiFiState", null, caller()).getInt("state");
    }

    /** GetLog's text, once the log holds the expected line (the log is written in the background). */
    private String logContaining(String expected) throws InterruptedException {
        String log = "";
        final long until = SystemClock.uptimeMillis() + 5000;
        while (!log.contains(expected) && SystemClock.uptimeMillis() < until) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            log = call("GetLog", null, caller()).getString("l");
        }
        return log;
    }

    @Test
    public void setWiFiEnabledSwitchesWifiAndGetWiFiStateReportsIt() {
        assertTrue(call("SetWiFiEnabled", "0", caller()).getBoolean(":rs"));
        assertEquals(WifiManager.WIFI_STATE_DISABLED, wifiState());
        assertTrue(call("SetWiFiEnabled", "1", caller()).getBoolean(":rs"));
        assertEquals(WifiManager.WIFI_STATE_ENABLED, wifiState());
    }

    @Test
    public void setWiFiApEnabledSwitchesTheHotspotAndGetWiFiApStateReportsIt() {
        assertTrue(call("SetWiFiApEnabled", "1", caller()).getBoolean(":rs"));
        assertEquals(13, call("GetWiFiApState", null, caller()).getInt("state"));
        assertTrue(call("SetWiFiApEnabled", "0", caller()).getBoolean(":rs"));
        assertEquals(11, call("GetWiFiApState", null, caller()).getInt("state"));
    }

    @Test
    public void getLogHoldsVersionPermissionStatusAndEarlierCommands() throws InterruptedException {
        call("SetWiFiEnabled", "1", caller());
        wifiState();
        final String log = logContaining("GetWiFiState: 3");
        assertTrue(log, log.startsWith("v1.0\nandroid.permission.WRITE_SETTINGS: denied\n"));
        assertTrue(log, log.contains("SetWiFiEnabled: by Tester (" + app.getPackageName() + ")"));
        assertTrue(log, log.contains("SetWiFiEnabled: turn on, okay"));
        assertTrue(log, log.contains("GetWiFiState: 3"));
    }

    @Test
    public void theCallerCheckRejectsBadCallsAndSwitchesNothing() throws InterruptedException {
        call("SetWiFiEnabled", "1", caller());
        final Bundle noPackage = caller();
        noPackage.putString("pkg_name", "");
        final Bundle unknownPackage = caller();
        unknownPackage.putString("pkg_name", "com.example.not.installed");
        final Bundle noAppName = caller();
        noAppName.remove("app_name");

        assertFalse(call("SetWiFiEnabled", "0", null).getBoolean(":rs"));
        assertFalse(call("SetWiFiEnabled", "0", noPackage).getBoolean(":rs"));
        assertFalse(call("SetWiFiEnabled", "0", unknownPackage).getBoolean(":rs"));
        assertFalse(call("SetWiFiEnabled", "0", noAppName).getBoolean(":rs"));
        assertFalse(call("SetWiFiEnabled", null, caller()).getBoolean(":rs"));
        assertFalse(call("SetWiFiApEnabled", null, caller()).getBoolean(":rs"));
        assertFalse(call("NoSuchCommand", "1", caller()).getBoolean(":rs"));
        assertEquals(WifiManager.WIFI_STATE_ENABLED, wifiState());
        assertEquals(11, call("GetWiFiApState", null, caller()).getInt("state"));

        final String log = logContaining("SetWiFiApEnabled: strArg is null!");
        assertTrue(log, log.contains("SetWiFiEnabled: bdIn is null!"));
        assertTrue(log, log.contains("SetWiFiEnabled: pkg_name not specified!"));
        assertTrue(log, log.contains("SetWiFiEnabled: com.example.not.installed is illegal!"));
        assertTrue(log, log.contains("SetWiFiEnabled: app_name not specified!"));
        assertTrue(log, log.contains("SetWiFiEnabled: strArg is null!"));
    }

    @Test
    public void everyCommandPostsTheGrantNotificationUntilWriteSettingsIsGranted() {
        final NotificationManager nm = app.getSystemService(NotificationManager.class);
        call("GetWiFiState", null, caller());
        assertNotNull(shadowOf(nm).getNotification(100));

        TestApp.setWriteSettings(true);
        call("GetWiFiApState", null, caller());
        assertNull(shadowOf(nm).getNotification(100));
    }
}
