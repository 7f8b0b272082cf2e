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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: Android starts the app (CoreApp and the providers from the
 * manifest), the launcher intent opens GrantPermissionsWnd, and the IPC provider gets the commands
 * listed in -Dipc.method (comma-separated, in order), each with -Dipc.arg, -Dipc.pkg and
 * -Dipc.app. It prints the window's text and each reply. As on a new install, WRITE_SETTINGS is
 * not granted.
 */
@RunWith(AppTestRunner.class)
public class StartApp {
    @Test
    public void start() throws InterruptedException {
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

        for (String method : System.getProperty("ipc.method", "GetWiFiState").split(",")) {
            final Bundle extras = new Bundle();
            extras.putString("pkg_name", System.getProperty("ipc.pkg", app.getPackageName()));
            extras.putString("app_name", System.getProperty("ipc.app", "StartApp"));
            final Bundle reply = app.getContentResolver().call(Uri.parse("content://" + app.getPackageName()),
                    method, System.getProperty("ipc.arg"), extras);
            System.out.println("== " + method + " reply");
            for (String key : reply.keySet()) {
                System.out.println(key + " = " + reply.get(key));
            }
            // the log is written in the background; give it time before the next command
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
        }
    }
}
