package com.lorsaza.gphone.aprofile.addon.WiFiSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.lorsaza.gphone.aprofile.addon.WiFiSettings.wnd.GrantPermissionsWnd;
import com.lorsaza.gphone.base.gab.PermissionMgr.ManageAppPermissionsWnd;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.MessageDialogFragment;
import unnamed.PermissionChecker;

@RunWith(AppTestRunner.class)
public class ManageAppPermissionsWndTest {
    private Application app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        TestApp.reset();
        TestApp.setWriteSettings(false);
    }

    /** Opens the window as startManagePermissions does from the grant window. */
    private ManageAppPermissionsWnd open() {
        final GrantPermissionsWnd from = Robolectric.buildActivity(GrantPermissionsWnd.class).setup().get();
        ManageAppPermissionsWnd.startManagePermissions(from);
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ManageAppPermissionsWnd.class.getName(), intent.getComponent().getClassName());
        final ManageAppPermissionsWnd wnd = Robolectric.buildActivity(ManageAppPermissionsWnd.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return wnd;
    }

    private static ListView list(ManageAppPermissionsWnd wnd) {
        final Fragment fragment = wnd.getSupportFragmentManager().findFragmentByTag("MyListFrg");
        return ((ManageAppPermissionsWnd.PermissionListFragment) fragment).listView;
    }

    private static View row(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    private static boolean switchOn(View row) {
        return ((SwitchCompat) row.findViewById(R.id.onoff)).isChecked();
    }

    @Test
    public void aMissingPermissionIsListedOffAndCloseIsDisabled() {
        final ManageAppPermissionsWnd wnd = open();
        final ListView list = list(wnd);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        final View row = row(list);
        assertEquals(PermissionChecker.getPermissionLabel(app, Manifest.permission.WRITE_SETTINGS),
                ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertFalse(switchOn(row));
        assertFalse(wnd.findViewById(R.id.close).isEnabled());
        assertTrue((wnd.getSupportActionBar().getDisplayOptions()
                & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void aGrantedPermissionIsListedOnAndCloseFinishes() {
        TestApp.setWriteSettings(true);
        final ManageAppPermissionsWnd wnd = open();
        assertTrue(switchOn(row(list(wnd))));
        final View close = wnd.findViewById(R.id.close);
        assertTrue(close.isEnabled());
        close.performClick();
        assertTrue(wnd.isFinishing());
    }

    @Test
    public void tappingARowOpensItsSettingsAndTheResultRefreshesTheList() {
        final ManageAppPermissionsWnd wnd = open();
        final ListView list = list(wnd);
        list.performItemClick(row(list), 0, 0);
        final Intent settings = shadowOf(wnd).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        TestApp.setWriteSettings(true);
        shadowOf(wnd).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment fragment = wnd.getSupportFragmentManager().findFragmentByTag("MyListFrg");
        assertNotNull(fragment.getChildFragmentManager().findFragmentByTag(MessageDialogFragment.class.getName()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertNull(fragment.getChildFragmentManager().findFragmentByTag(MessageDialogFragment.class.getName()));
        assertTrue(switchOn(row(list)));
        assertTrue(wnd.findViewById(R.id.close).isEnabled());
    }

    @Test
    public void noSettingsAppShowsTheErrorDialog() {
        final ManageAppPermissionsWnd wnd = open();
        shadowOf(app).checkActivities(true);
        final ListView list = list(wnd);
        list.performItemClick(row(list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment fragment = wnd.getSupportFragmentManager().findFragmentByTag("MyListFrg");
        final MessageDialogFragment dialog = (MessageDialogFragment) fragment.getChildFragmentManager()
                .findFragmentByTag(MessageDialogFragment.class.getName());
        assertEquals(app.getString(R.string.bl_error), dialog.getArguments().getString("hxb.t"));
        assertEquals(app.getString(R.string.bl_no_app_found), dialog.getArguments().getString("hxb.m"));
    }

    @Test
    public void aTopWindowOpensItWhileASpecialPermissionIsMissing() {
        final ActivityController<GrantPermissionsWnd> controller = Robolectric.buildActivity(GrantPermissionsWnd.class);
        controller.create().get().SetTopWnd(true);
        controller.start().postCreate(null);
        final Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ManageAppPermissionsWnd.class.getName(), intent.getComponent().getClassName());
    }
}
