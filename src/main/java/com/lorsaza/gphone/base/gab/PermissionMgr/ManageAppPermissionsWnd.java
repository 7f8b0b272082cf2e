/*
 * Shows, from API 23 (M) on, the app's special permissions as a list with on/off switches, and
 * lets the user open the system settings page for overlay or write-settings access.
 * startManagePermissions passes the caller's theme and status bar colour as intent extras, and
 * onCreate applies them before super.onCreate. PermissionListFragment is found by tag or added
 * once. It loads its items from SpecialPermissions, enables the close button only when every item
 * is granted, and starts the settings page for a result with request code 65025. When that page
 * returns, PermissionHandler shows a waiting dialog and posts message 100. Handling that message
 * reloads the list, recomputes the close button state and redraws the rows.
 */
package com.lorsaza.gphone.base.gab.PermissionMgr;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

import java.util.ArrayList;

import unnamed.ActivityDelegate;
import unnamed.ActivityTracker;
import unnamed.AppContext;
import unnamed.BaseFragment;
import unnamed.FragmentCommitter;
import unnamed.MessageDialogFragment;
import unnamed.R;
import unnamed.SafeDialogFragment;
import unnamed.SpecialPermissions;
import unnamed.StatusBarHelper;
import unnamed.ViewFinder;

public final class ManageAppPermissionsWnd extends blBaseGgFrgWnd {

	/**
	 * The extra keys are prefixed with the class name so they do not clash with other extras on
	 * the same intent.
	 */
	private static final String EXTRA_THEME = ManageAppPermissionsWnd.class.getName() + ".tri";
	private static final String EXTRA_STATUS_COLOR = ManageAppPermissionsWnd.class.getName() + ".sc";

	private Button closeButton;

	private PermissionListFragment permissionFragment;

	/** Start the window to manage the app's special permissions. */
	public static void startManagePermissions(blBaseGgFrgWnd ctx){
		// Below M nothing is started; onCreate also finishes on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			final int theme = ctx.GetThemeResId();
			// Stays 0 if reading the attribute throws. A theme without colorPrimaryDark yields
			// TRANSPARENT, which is also 0, so both cases mean no status colour.
			int statusBarColor = 0;
			try {
				final TypedArray a = ctx.getTheme().obtainStyledAttributes(new int[] {
						android.R.attr.colorPrimaryDark, 
				});
				final int color = a.getColor(0, Color.TRANSPARENT);
				a.recycle();
				statusBarColor = color;
			} catch (Exception ex) {
				// do nothing.
			}

			final Intent intent = new Intent(ctx, ManageAppPermissionsWnd.class);
			intent.putExtra(EXTRA_THEME, theme);
			intent.putExtra(EXTRA_STATUS_COLOR, statusBarColor);
			ctx.startActivity(intent);
		}
	}

	@Override
	public final ActivityDelegate CreateAdManager() {
		return null;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		final Intent intent = getIntent();
		if (intent != null) {
			// setTheme is called before super.onCreate so the theme is in place when the window
			// and content are created.
			final int theme = intent.getIntExtra(EXTRA_THEME, 0);
			setTheme(theme);
			final int sc = intent.getIntExtra(EXTRA_STATUS_COLOR, 0);
			// 0 means no colour was passed or read, so the status bar keeps the theme's colour.
			if (sc != 0) {
				StatusBarHelper.setStatusBarColor(this, sc);
			}
		}
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			finish();
			return;
		}
		setContentView(R.layout.gab__manage_app_permissions_wnd);
		SetSupportActionBar(R.id.toolbar_top);
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		closeButton = getView(R.id.close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				finish();
			}
		});

		// On recreation the fragment registered under its tag is reused, so no duplicate list is
		// added.
		permissionFragment = PermissionListFragment.obtainFragment(this
				, R.id.container);
	}

	public static final class PermissionListFragment extends BaseFragment {

		private PermissionHandler handler;

		/**
		 * Looks up the fragment under the fixed tag "MyListFrg". A new one is added into the given
		 * container only when none is found.
		 */
		public static PermissionListFragment obtainFragment(
				FragmentActivity activity
				, int view) {
			final FragmentManager fm = activity.getSupportFragmentManager();
			final String tag = "MyListFrg";
			PermissionListFragment f = (PermissionListFragment) fm.findFragmentByTag(tag);
			if (f == null) {
				f = new PermissionListFragment();
				final FragmentTransaction ft = fm.beginTransaction();
				ft.add(view, f, tag);
				FragmentCommitter.commit(activity, ft);
			}
			return f;
		}

		private ArrayList<SpecialPermissions.PermissionItem> permissions;

		@Override
		public final void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The list is loaded only after the activity exists. The handler later clears and
			// refills this same list object in place.
			permissions = SpecialPermissions.getSpecialPermissions(getActivity());
			boolean allGranted = true;
			final ManageAppPermissionsWnd wnd = (ManageAppPermissionsWnd) getActivity();
			// Close is enabled only when no item is ungranted. For example, overlay granted but
			// write settings denied leaves it disabled.
			if (wnd.permissionFragment != null) {
				for (SpecialPermissions.PermissionItem item : wnd.permissionFragment.permissions) {
					if (!item.granted) {
						allGranted = false;
						break;
					}
				}
				wnd.closeButton.setEnabled(allGranted);
			}
			setListAdapter(new PermissionAdapter(getActivity()));
			super.setListShown(true, true);
		}

		@Override
		public final void onCreate(Bundle state) {
			super.onCreate(state);
			// The handler belongs to this fragment instance and is released in onDestroy, which
			// also dismisses any waiting dialog.
			this.handler = new PermissionHandler(this);
		}

		@Override
		public final void onDestroy() {
			this.handler.release();
			super.onDestroy();
		}

		@Override
		public final void onActivityResult(int requestCode, int resultCode, Intent data) {
			// 65025 is the request code used for both settings pages below. Any return from them
			// goes to the handler and skips the default handling.
			if (requestCode == 65025) {
				this.handler.handleActivityResult(requestCode, resultCode, data);
				return;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public final void onItemClick(int idx) {
			// Clicks that arrive before the list is loaded or fall outside its range are ignored.
			if (permissions == null
					|| idx < 0 || idx >= permissions.size()) {
				return;
			}
			final Context ctx = getActivity();
			final SpecialPermissions.PermissionItem item = permissions.get(idx);
			// Only the overlay and write-settings items open a page; clicks on any other item do
			// nothing.
			if (item.permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
				try {
					// The "package:" URI opens the page for this app. If no activity can handle
					// it, an error dialog is shown and the exception is logged.
					final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
							Uri.parse("package:" + ctx.getPackageName()));
					startActivityForResult(intent, 65025);
				} catch (Exception ex) {
					MessageDialogFragment.newInstance(this, getString(R.string.bl_error)
							, getString(R.string.bl_no_app_found));
					AppContext.logError(ex, "failed to launch ACTION_MANAGE_OVERLAY_PERMISSION wnd!");
				}
			} else if (item.permission.equals(Manifest.permission.WRITE_SETTINGS)) {
				try {
					final Intent intent = new Intent(
							Settings.ACTION_MANAGE_WRITE_SETTINGS,
							Uri.parse("package:" + ctx.getPackageName()));
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					startActivityForResult(intent, 65025);
				} catch (Exception ex) {
					MessageDialogFragment.newInstance(this, getString(R.string.bl_error)
							, getString(R.string.bl_no_app_found));
					AppContext.logError(ex, "failed to launch ACTION_MANAGE_WRITE_SETTINGS wnd!");
				}
			}
		}

		final class PermissionAdapter extends BaseAdapter{

			private LayoutInflater inflater;

			PermissionAdapter(Context ctx) {
				inflater = LayoutInflater.from(ctx);
			}

			/**
			 * Returns null until the list is loaded; getCount is 0 in that state.
			 */
			private SpecialPermissions.PermissionItem getPermission(int idx){
				return permissions == null ? null : permissions.get(idx);
			}

			@Override
			public final int getCount() {
				return permissions == null ? 0 : permissions.size();
			}

			@Override
			public final Object getItem(int idx) {
				return getPermission(idx);
			}

			@Override
			public final long getItemId(int idx) {
				return idx;
			}

			@Override
			public final View getView(int idx, View view, ViewGroup parent) {
				// Rows are recycled: a passed-in view is reused, and only its text and switch
				// state are rewritten.
				if (view == null) {
					view = inflater.inflate(R.layout.gab__permission_list_item
							, parent, false);
				}
				final TextView t1 = ViewFinder.findView(view, R.id.text1);
				final SwitchCompat onoff = ViewFinder.findView(view, R.id.onoff);

				// update view.
				final SpecialPermissions.PermissionItem p = getPermission(idx);
				if (p != null) {
					t1.setText(p.label);
					// The switch mirrors the stored granted flag. It changes only when the handler
					// refills the list and notifies the adapter.
					onoff.setChecked(p.granted);
				}
				return view;
			}
		}

		/**
		 * Reaches its fragment and activity through getFragment and getActivity. Both are checked
		 * for null before use, because a delayed message can arrive after the fragment is gone.
		 */
		static final class PermissionHandler extends ActivityTracker.WeakHandler {

			PermissionHandler(Fragment frg) {
				super(frg);
			}

			/** Tag of the pending waiting dialog. */
			String pendingTag;

			void handleActivityResult(int requestCode,
					int resultCode,
					Intent data) {
				final PermissionListFragment frg = (PermissionListFragment) getFragment();
				if (frg != null) {
					// show a waiting dialog until the delayed refresh runs.
					if (findPendingFragment(frg) == null) {
						// A dialog is created only when no pending one is found, so two quick
						// returns still show a single dialog. Its tag is kept so
						// findPendingFragment can locate it later.
						final Fragment f = MessageDialogFragment.newInstance(
								frg, null, frg.getString(R.string.bl_waiting));
						if (f != null) {
							pendingTag = f.getTag();
						} else {
							pendingTag = null;
						}
					}
					// Removing any queued message 100 first means only the latest result triggers
					// a refresh.
					removeMessages(100);
					long delay = 0;
					// Above N_MR1, that is API 26 and later, the refresh waits 800 ms before
					// rereading the permissions; on older versions it is posted with no delay.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
						delay = 800;
					}
					sendMessageDelayed(Message.obtain(this, 100
							, requestCode, resultCode, data), delay);
				}
			}

			private void dismissPending(PermissionListFragment frg){
				final SafeDialogFragment f = findPendingFragment(frg);
				if (f != null) {
					f.dismiss();
				}
				// The tag is cleared even when no dialog was found, so the next result creates a
				// fresh one.
				pendingTag = null;
			}

			final SafeDialogFragment findPendingFragment(PermissionListFragment frg){
				// Returns null when no tag is stored, or when the tag now names something other
				// than a SafeDialogFragment.
				if (pendingTag != null) {
					final Fragment f = frg.getChildFragmentManager().findFragmentByTag(pendingTag);
					if (f instanceof SafeDialogFragment) {
						return (SafeDialogFragment) f;
					}
				}
				return null;
			}

			@Override
			public final void release() {
				// The waiting dialog is dismissed before the base release, while the fragment is
				// still reachable.
				final PermissionListFragment frg = (PermissionListFragment) getFragment();
				if (frg != null) {
					// remove the pending dialog if exist.
					dismissPending(frg);
				}
				super.release();
			}

			@Override
			public final void onMessage(Message msg) {
				final int what = msg.what;
				if (what == 100) {
					final PermissionListFragment frg = (PermissionListFragment) getFragment();
					if (frg != null) {
						// remove the pending dialog if exist.
						dismissPending(frg);
						// process.
						final ManageAppPermissionsWnd wnd = (ManageAppPermissionsWnd) getActivity();
						if (wnd != null) {
							// The list is refilled in place from a fresh SpecialPermissions read,
							// so the items reflect whatever the user changed in settings.
							frg.permissions.clear();
							frg.permissions.addAll(SpecialPermissions.getSpecialPermissions(wnd));
							boolean allGranted = true;
							if (wnd.permissionFragment != null) {
								for (SpecialPermissions.PermissionItem item : wnd.permissionFragment.permissions) {
									if (!item.granted) {
										allGranted = false;
										break;
									}
								}
								// Same rule as in onActivityCreated: close stays disabled while
								// any item is ungranted.
								wnd.closeButton.setEnabled(allGranted);
							}
							// The adapter is notified after the refill, so each visible row
							// rereads its label and granted flag.
							frg.refreshListState();
							((PermissionAdapter)frg.listView.getAdapter())
								.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}
}
