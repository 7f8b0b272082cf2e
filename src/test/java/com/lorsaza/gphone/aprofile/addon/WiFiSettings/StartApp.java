package com.lorsaza.gphone.aprofile.addon.WiFiSettings;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsaza.gphone.aprofile.addon.WiFiSettings.wnd.GrantPermissionsWnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: Android starts the app (CoreApp and the providers from the
 * manifest), the launcher intent opens GrantPermissionsWnd, and the IPC provider gets the command
 * given by -Dipc.method, -Dipc.arg, -Dipc.pkg and -Dipc.app. It prints the window's text and the
 * reply. As on a new install, WRITE_SETTINGS is not granted.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        final Application app = RuntimeEnvironment.getApplication();
        TestApp.setWriteSettings(false);
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final GrantPermissionsWnd wnd = Robolectric.buildActivity(GrantPermissionsWnd.class, launch).setup().get();
        System.out.println("== " + wnd.getTitle());
        for (int id : new int[] {R.id.msg, R.id.permissions, R.id.allow, R.id.close}) {
            final TextView view = wnd.findViewById(id);
            if (view.getVisibility() == View.VISIBLE) {
                System.out.println(view instanceof android.widget.Button ? "[" + view.getText() + "]" : view.getText());
            }
        }

        final Bundle extras = new Bundle();
        extras.putString("pkg_name", System.getProperty("ipc.pkg", app.getPackageName()));
        extras.putString("app_name", System.getProperty("ipc.app", "StartApp"));
        final String method = System.getProperty("ipc.method", "GetWiFiState");
        final Bundle reply = app.getContentResolver().call(Uri.parse("content://" + app.getPackageName()),
                method, System.getProperty("ipc.arg"), extras);
        ShadowLooper.idleMainLooper();
        System.out.println("== " + method + " reply");
        for (String key : reply.keySet()) {
            System.out.println(key + " = " + reply.get(key));
        }
    }
}
