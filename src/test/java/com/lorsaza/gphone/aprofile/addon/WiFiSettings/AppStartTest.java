package com.lorsaza.gphone.aprofile.addon.WiFiSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.lorsaza.gphone.aprofile.addon.WiFiSettings.wnd.GrantPermissionsWnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class AppStartTest {
    @Test
    public void coreAppStartsAndTheLauncherWindowShowsItsMessage() {
        final Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CoreApp);
        assertTrue(CoreApp.getInstance().ready.get());

        TestApp.setWriteSettings(false);
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final GrantPermissionsWnd wnd = Robolectric.buildActivity(GrantPermissionsWnd.class, launch).setup().get();
        assertEquals(app.getString(R.string.bab_app_permissions_not_grant),
                ((TextView) wnd.findViewById(R.id.msg)).getText().toString());
    }
}
