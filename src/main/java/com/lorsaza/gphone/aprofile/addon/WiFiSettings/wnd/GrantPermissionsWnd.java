/*
 * Shows a screen and a status notification that ask the user to grant the permissions in
 * requiredPermissions, currently only WRITE_SETTINGS. showPermissionNotification cancels the
 * notification when everything is held; otherwise it posts one whose tap opens this activity.
 * Inside the activity, refreshPermissionState switches the layout between a granted state, which
 * shows only the close button, and a pending state, which lists the missing permissions. Clicking
 * that list or the allow button hands the array to PermissionCheckFragment, and its onFinished and
 * onResult callbacks refresh the layout again. onCreate must bind all four views before the first
 * refresh, because the refresh writes to each of them.
 */
package com.lorsaza.gphone.aprofile.addon.WiFiSettings.wnd;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.lorsaza.gphone.aprofile.addon.WiFiSettings.CoreApp;
import com.lorsaza.gphone.aprofile.addon.WiFiSettings.R;

import unnamed.NotificationChannels;
import unnamed.NotificationHelper;
import unnamed.PermissionCheckFragment;
import unnamed.PermissionChecker;
import unnamed.StatusBarActivity;
import unnamed.ThemeColors;

public final class GrantPermissionsWnd extends StatusBarActivity implements View.OnClickListener, PermissionCheckFragment.PermissionCallback{

	/**
	 * Every check here tests or iterates this array: the notification, the status report and the
	 * on-screen list. Adding an entry extends all three.
	 */
	private static final String [] requiredPermissions = { "android.permission.WRITE_SETTINGS" };

	private TextView messageView;
	private TextView permissionsView;
	private Button allowButton;
	private Button closeButton;

	public static void showPermissionNotification(Context ctx){
		boolean allGranted = PermissionChecker.hasPermissions(ctx, 
				requiredPermissions);
		if (allGranted) {
			// dismiss the notification.
			NotificationHelper.cancelNotification(ctx);
			return;
		}

		// With request code 0 and FLAG_UPDATE_CURRENT, repeated calls resolve to the same
		// PendingIntent and update it in place rather than creating new ones.
		final Intent intent = new Intent(ctx, GrantPermissionsWnd.class);
		final PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, 
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		String channel = "grant_permission";
		// Notification channels exist only from API 26 (O). Channel creation is skipped once
		// isRegistered reports this id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& !NotificationHelper.DefaultChannelCreator.isRegistered("grant_permission")) {
			// create the channel on first use.
			if ("grant_permission".startsWith("grant_permission")) {
				// The id is marked as registered before the channel is created. IMPORTANCE_HIGH
				// lets the system show the notification as a heads-up on O and later.
				NotificationChannels.ChannelCreator.markRegistered("grant_permission");
				String name = ctx.getString(R.string.noty_permissions_channel);
				NotificationHelper.DefaultChannelCreator.createChannel(ctx, 
						new NotificationChannel("grant_permission", name, 
								NotificationManager.IMPORTANCE_HIGH));
			} else {
				channel = NotificationChannels.ChannelCreator.ensureChannel(ctx, "bl_misc");
			}
		}

		final NotificationCompat.Builder bdr = new NotificationCompat.Builder(ctx, 
				channel);
		bdr.setColor(ThemeColors.getPrimaryColor(ctx));
		bdr.setSmallIcon(R.drawable.stat_shield);
		bdr.setCategory(NotificationCompat.CATEGORY_STATUS);
		// Priority is honoured only below O; on newer systems the channel importance set above
		// decides how the notification is shown.
		bdr.setPriority(NotificationCompat.PRIORITY_MAX);
		// Stops a re-post of a notification that is already showing from sounding or vibrating
		// again.
		bdr.setOnlyAlertOnce(true);

		bdr.setContentTitle(ctx.getString(R.string.noty_grant_permissions_title));
		// The description string takes the app name as its format argument, and that name is read
		// through CoreApp's resources rather than ctx.
		String descr = ctx.getString(R.string.noty_grant_permissions_desc, 
				CoreApp.getInstance().getResources().getString(R.string.app_name));
		bdr.setContentText(descr);
		bdr.setContentIntent(pendingIntent);
		// Visibility is set only below O, where the channel does not carry it. PUBLIC shows the
		// full content on the lock screen.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			bdr.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		}
		NotificationHelper.showNotification(ctx, bdr.build());
	}

	/**
	 * Appends one line per required permission, for example "android.permission.WRITE_SETTINGS:
	 * denied" followed by a newline. Each permission is checked on its own, so a mixed result
	 * shows exactly which ones are missing. bdr is not cleared first, so callers can append to an
	 * existing report.
	 */
	public static void appendPermissionStatus(Context ctx, StringBuilder bdr){
		for (String permission : requiredPermissions) {
			bdr.append(permission).append(": ");
			bdr.append(PermissionChecker.hasPermissions(ctx, 
					new String[]{ permission }) ? "granted" : "denied");
			bdr.append('\n');
		}
	}

	/**
	 * Rebuilds the whole view from the current grant state. It runs on create and after every
	 * PermissionCheckFragment callback, so it must give the same result when run repeatedly.
	 */
	private void refreshPermissionState(){
		boolean allGranted = PermissionChecker.hasPermissions(this, 
				requiredPermissions);
		if (allGranted) {
			messageView.setText(R.string.all_permissions_granted);
			permissionsView.setVisibility(View.GONE);
			allowButton.setVisibility(View.GONE);
			closeButton.setOnClickListener(this);
			closeButton.setVisibility(View.VISIBLE);
			// Once everything is granted, the checker fragment is dismissed because nothing is
			// left to request.
			PermissionCheckFragment.dismiss(this);
			return;
		}
		messageView.setText(R.string.bab_app_permissions_not_grant);
		StringBuilder bdr = new StringBuilder();
		for (String permission : requiredPermissions) {
			if (bdr.length() != 0) {
				bdr.append('\n');
			}
			// Only permissions that are not held get a "* label" entry, with entries joined by
			// newlines.
			if (!PermissionChecker.hasPermissions(this, 
					new String[]{ permission })) {
				bdr.append("* ").append(PermissionChecker.getPermissionLabel(this, 
						permission));
			}
		}
		permissionsView.setText(bdr.toString());
		// Both the list text and the allow button route to onClick, which starts the request for
		// the whole array.
		permissionsView.setOnClickListener(this);
		permissionsView.setVisibility(View.VISIBLE);
		allowButton.setOnClickListener(this);
		allowButton.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.GONE);
	}

	@Override
	public final void onClick(View v) {
		final int id = v.getId();
		// Close only finishes the activity. R.id.allow and R.id.permissions both start the
		// request, so the list text acts as a second button.
		if (id == R.id.close) {
			finish();
		} else if (id == R.id.allow ||
				id == R.id.permissions) {
			PermissionCheckFragment.show(this, requiredPermissions);
		}
	}

	@Override
	public final void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.grant_permissions_wnd);
		SetSupportActionBar(R.id.toolbar_top);
		messageView = getView(R.id.msg);
		permissionsView = getView(R.id.permissions);
		allowButton = getView(R.id.allow);
		closeButton = getView(R.id.close);
		refreshPermissionState();
	}

	@Override
	public final void onFinished() {
		refreshPermissionState();
	}

	@Override
	public final void onResult(boolean allGranted) {
		refreshPermissionState();
		if (allGranted) {
			NotificationHelper.cancelNotification(this);
		}
	}
}
