package com.lorsaza.gphone.aprofile.addon.WiFiSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.lorsaza.gphone.aprofile.addon.WiFiSettings.wnd.GrantPermissionsWnd;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AlertFragment;
import unnamed.MessageDialogFragment;
import unnamed.PermissionCheckFragment;
import unnamed.PermissionChecker;

@RunWith(AppTestRunner.class)
public class GrantPermissionsWndTest {
    private static final String[] WRITE_SETTINGS = {Manifest.permission.WRITE_SETTINGS};
    private Application app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        TestApp.reset();
        TestApp.setWriteSettings(false);
    }

    private GrantPermissionsWnd open() {
        return Robolectric.buildActivity(GrantPermissionsWnd.class,
                new Intent(app, GrantPermissionsWnd.class)).setup().get();
    }

    private static String text(Activity wnd, int id) {
        return ((TextView) wnd.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity wnd, int id) {
        return wnd.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Allow, then the system dialog's answer: denied, which opens the rationale dialog. */
    private Dialog allowAndDeny(GrantPermissionsWnd wnd) {
        wnd.findViewById(R.id.allow).performClick();
        idle();
        final ShadowActivity.PermissionsRequest request = shadowOf(wnd).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_SETTINGS, request.requestedPermissions[0]);
        wnd.onRequestPermissionsResult(request.requestCode, WRITE_SETTINGS,
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void missingPermissionShowsItsLineAndAllowOnly() {
        final GrantPermissionsWnd wnd = open();
        assertSame(wnd.findViewById(R.id.toolbar_top), wnd.GetMainToolbar());
        assertNotNull(wnd.getSupportActionBar());
        assertEquals(app.getString(R.string.bab_app_permissions_not_grant), text(wnd, R.id.msg));
        assertEquals("* " + PermissionChecker.getPermissionLabel(app, Manifest.permission.WRITE_SETTINGS),
                text(wnd, R.id.permissions));
        assertTrue(shown(wnd, R.id.allow));
        assertFalse(shown(wnd, R.id.close));
    }

    @Test
    public void aSavedStateThatCannotBeRestoredStopsTheWindowFromStarting() {
        final android.os.Bundle saved = new android.os.Bundle();
        saved.putParcelable("android:support:fragments", new android.os.Bundle());
        assertThrows(ClassCastException.class, () -> Robolectric
                .buildActivity(GrantPermissionsWnd.class, new Intent(app, GrantPermissionsWnd.class)).create(saved));
    }

    @Test
    public void allGrantedShowsOnlyCloseWhichFinishes() {
        TestApp.setWriteSettings(true);
        final GrantPermissionsWnd wnd = open();
        assertEquals(app.getString(R.string.all_permissions_granted), text(wnd, R.id.msg));
        assertFalse(shown(wnd, R.id.permissions));
        assertFalse(shown(wnd, R.id.allow));
        wnd.findViewById(R.id.close).performClick();
        assertTrue(wnd.isFinishing());
    }

    @Test
    public void grantingInSettingsRefreshesTheWindowAndCancelsTheNotification() {
        GrantPermissionsWnd.showPermissionNotification(app);
        final GrantPermissionsWnd wnd = open();
        final Dialog rationale = allowAndDeny(wnd);
        final ListView list = rationale.findViewById(R.id.list);
        final View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        assertFalse(rationale.isShowing());

        final Intent settings = shadowOf(wnd).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        TestApp.setWriteSettings(true);
        shadowOf(wnd).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        final Fragment check = wnd.getSupportFragmentManager().findFragmentByTag("CheckRequiredPermissionsFrg");
        assertNotNull(check.getChildFragmentManager().findFragmentByTag(AlertFragment.class.getName()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(app.getString(R.string.all_permissions_granted), text(wnd, R.id.msg));
        assertTrue(shown(wnd, R.id.close));
        assertNull(wnd.getSupportFragmentManager().findFragmentByTag("CheckRequiredPermissionsFrg"));
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(100));
    }

    @Test
    public void cancellingTheRationaleDialogLeavesThePermissionMissing() {
        final GrantPermissionsWnd wnd = open();
        final Dialog rationale = allowAndDeny(wnd);
        final ListView list = rationale.findViewById(R.id.list);
        final View row = list.getAdapter().getView(0, null, list);
        assertEquals(PermissionChecker.getPermissionLabel(app, Manifest.permission.WRITE_SETTINGS),
                ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertFalse(((SwitchCompat) row.findViewById(R.id.onoff)).isChecked());

        ((androidx.appcompat.app.AlertDialog) rationale).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(rationale.isShowing());
        assertEquals(app.getString(R.string.bab_app_permissions_not_grant), text(wnd, R.id.msg));
        assertTrue(shown(wnd, R.id.allow));
    }

    @Test
    public void aMissingSettingsAppShowsNoAppFound() {
        final GrantPermissionsWnd wnd = open();
        final Dialog rationale = allowAndDeny(wnd);
        shadowOf(app).checkActivities(true);
        final ListView list = rationale.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        final MessageDialogFragment message = (MessageDialogFragment) wnd.getSupportFragmentManager()
                .findFragmentByTag(MessageDialogFragment.class.getName());
        assertEquals(app.getString(R.string.bl_no_app_found), message.getArguments().getString("hxb.m"));
    }

    @Test
    public void theNotificationIsPostedOnceOnItsChannelAndCancelledWhenGranted() {
        final NotificationManager nm = app.getSystemService(NotificationManager.class);
        GrantPermissionsWnd.showPermissionNotification(app);
        GrantPermissionsWnd.showPermissionNotification(app);
        assertEquals(1, shadowOf(nm).size());
        final NotificationChannel channel = nm.getNotificationChannel("grant_permission");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        final Notification notification = shadowOf(nm).getNotification(100);
        assertEquals("grant_permission", notification.getChannelId());
        assertEquals(R.drawable.stat_shield, notification.getSmallIcon().getResId());
        assertEquals(app.getString(R.string.noty_grant_permissions_title),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.noty_grant_permissions_desc, app.getString(R.string.app_name)),
                notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(GrantPermissionsWnd.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        TestApp.setWriteSettings(true);
        GrantPermissionsWnd.showPermissionNotification(app);
        assertEquals(0, shadowOf(nm).size());
    }
}
