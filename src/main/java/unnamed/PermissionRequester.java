/*
 * Runs runtime-permission requests for an Activity or Fragment host that implements
 * PermissionCallbacks. Once every permission is held, it invokes the host method annotated with a
 * matching ResourceIds id. with() checks the host and builds the request. request() either calls
 * that method at once or asks the system, and the host forwards the answer to
 * onRequestPermissionsResult. Denied permissions appear in a dialog whose rows ask again or open a
 * settings screen, and settings results come back through requestCode to the one-argument handler.
 * requestedPermissions keeps each grant from being reported twice.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class PermissionRequester {
	public static interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
		void onPermissionsGranted(List<String> permissions);

		void onPermissionsDenied(List<String> permissions);
	}

	/**
	 * Code passed to the system permission dialog and matched against ResourceIds ids; with() sets
	 * it to 1.
	 */
	public int permissionCode;
	public boolean enabled;
	public Object host;
	/**
	 * Grants already reported through onPermissionsGranted. Both result handlers share it, so
	 * neither reports the same permission twice.
	 */
	public ArrayList<String> requestedPermissions = new ArrayList<>();
	String[] permissions;
	/**
	 * Code for settings-screen results, separate from permissionCode. with() sets it to 12, and a
	 * value of -1 turns off the one-argument result handler.
	 */
	private int requestCode;

	private PermissionRequester() {
	}

	/**
	 * Detects a generated AndroidAnnotations subclass: its simple name ends in "_" and it
	 * implements HasViews. HasViews is loaded by name, so the library does not have to be present.
	 */
	private static boolean isAndroidAnnotated(Object caller) {
		if (!caller.getClass().getSimpleName().endsWith("_")) {
			return false;
		}
		try {
			return Class.forName("org.androidannotations.api.view.HasViews").isInstance(caller);
		} catch (ClassNotFoundException e) {
		}
		return false;
	}

	public static Activity getActivity(Object host) {
		if (host instanceof Activity) {
			return (Activity)host;
		} else if (host instanceof Fragment) {
			return ((Fragment)host).getActivity();
		} else if (host instanceof android.app.Fragment) {
			return ((android.app.Fragment)host).getActivity();
		}
		return null;
	}

	/**
	 * checkCaller throws IllegalArgumentException before anything is built, so an unsuitable host
	 * never gets a request object.
	 */
	public static PermissionRequester with(Object host, String... requestedPermissions) {
		checkCaller(host);

		PermissionRequester request = new PermissionRequester();
		request.host = host;
		request.requestCode = 12;
		request.permissionCode = 1;
		request.permissions = requestedPermissions;
		request.enabled = true;
		return request;
	}

	/**
	 * Looks only at methods declared on the class itself, or on its parent for a generated
	 * subclass. The first matching method with no parameters is invoked. A matching method that
	 * takes parameters ends the search without calling anything, and an invocation failure is
	 * dropped. getDeclaredMethods has no set order, so which of several matches runs is not fixed.
	 */
	public static void invokeAnnotatedMethod(Object caller, int callbackId) {
		Class clz = caller.getClass();
		if (isAndroidAnnotated(caller)) {
			clz = clz.getSuperclass();
		}
		for (Method method : clz.getDeclaredMethods()) {
			if (!method.isAnnotationPresent(ResourceIds.class)) {
				continue;
			}
			ResourceIds annotation = method.getAnnotation(ResourceIds.class);
			if (!matchesRequestCode(annotation, callbackId)) {
				continue;
			}

			Class<?>[] argsType = method.getParameterTypes();
			if (argsType.length > 0) {
				return;
			}

			try {
				if (!method.isAccessible()) {
					method.setAccessible(true);
				}
				method.invoke(caller);
			} catch (Exception e) {
				return;
			}
			break;
		}
	}

	/**
	 * Calls the request API the host type offers. Any failure shows the no-app message on the
	 * host's activity instead of propagating.
	 */
	static void requestPermissionsFor(Object caller, String[] requested, int code) {
		try {
			if (caller instanceof Activity) {
				ActivityCompat.requestPermissions((Activity)caller, requested, code);
			} else if (caller instanceof Fragment) {
				((Fragment)caller).requestPermissions(requested, code);
			} else if (caller instanceof android.app.Fragment) {
				android.app.Fragment f = (android.app.Fragment)caller;
				f.requestPermissions(requested, code);
			}
		} catch (Exception e) {
			Activity context = getActivity(caller);
			if (context != null) {
				MessageDialogFragment.show(context, context.getString(R.string.bl_no_app_found));
			}
		}
	}

	/**
	 * An ids array of exactly {-1} matches any code; otherwise the code must appear in the array.
	 * For example, ids {1, 5} match code 5 but not code 12.
	 */
	private static boolean matchesRequestCode(ResourceIds annotation, int requestCode) {
		if (annotation != null) {
			int[] ids = annotation.ids();
			if (ids != null) {
				if ((ids.length == 1) && (ids[0] == -1)) {
					return true;
				}
				for (int id : ids) {
					if (id == requestCode) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * A platform Fragment is accepted only from API 23 (M), which added requestPermissions to it;
	 * Activities and support Fragments are accepted at any level. The host must implement
	 * PermissionCallbacks because results reach it by a cast.
	 */
	private static void checkCaller(Object caller) {
		boolean isActivity = caller instanceof Activity;
		boolean isFragment = caller instanceof Fragment;
		boolean supportRequest = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
		boolean hasAndroidFragment = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
		boolean isAndroidFragment = (hasAndroidFragment) ? (caller instanceof android.app.Fragment) : false;
		if (!(isFragment || isActivity || (isAndroidFragment && supportRequest))) {
			String needVersionError = "Target Android needs to be greater than 23 if caller is android.app.Fragment";
			if (isAndroidFragment) {
				throw new IllegalArgumentException(needVersionError);
			}
			throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
		}

		if (!(caller instanceof PermissionCallbacks)) {
			throw new IllegalArgumentException("Caller must implement PermissionCallbacks.");
		}
	}

	/**
	 * A host with no activity counts as lacking the permissions.
	 */
	private boolean hasAllPermissions() {
		Activity context = getActivity(host);
		if (context == null) {
			return false;
		}
		return PermissionChecker.hasPermissions(context, permissions);
	}

	public final void notifyPermissionsGranted(List<String> p) {
		((PermissionCallbacks)host).onPermissionsGranted(p);
	}

	/**
	 * Returns true only when every permission was already held and the annotated method ran. It
	 * also returns false after launching the system dialog, so the caller waits for the result
	 * callback. Grants already held at this point are not reported to onPermissionsGranted.
	 */
	public final boolean request() {
		if (hasAllPermissions()) {
			invokeAnnotatedMethod(host, permissionCode);
			return true;
		} else {
			Activity context = getActivity(host);
			if (context == null) {
				return false;
			}
			requestPermissionsFor(host, permissions, permissionCode);
		}
		return false;
	}

	/**
	 * Handles the return from a settings screen opened by startSettingsIntent. When everything is
	 * held, it reports permissions not yet recorded and then runs the annotated method; otherwise
	 * it asks the system again. The scan is skipped when the recorded count equals
	 * permissions.length.
	 */
	public final boolean onRequestPermissionsResult(int requestCode) {
		if ((this.requestCode != -1) && (requestCode == this.requestCode)) {
			if (hasAllPermissions()) {
				if (requestedPermissions.size() != permissions.length) {
					ArrayList<String> newFound = new ArrayList<>();
					for (String s : permissions) {
						if (!requestedPermissions.contains(s)) {
							newFound.add(s);
							requestedPermissions.add(s);
						}
					}
					if (!newFound.isEmpty()) {
						notifyPermissionsGranted(newFound);
					}
				}
				invokeAnnotatedMethod(host, permissionCode);
			} else {
				requestPermissionsFor(host, permissions, permissionCode);
			}
			return true;
		}
		return false;
	}

	/**
	 * Takes the system dialog's answer to request(), which carries permissionCode. Newly granted
	 * permissions are reported once; when all are granted the annotated method runs, and denied
	 * ones are listed in the rationale dialog. Returns false for another request's code.
	 */
	public final boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != permissionCode) {
			return false;
		}
		ArrayList<String> newFound = new ArrayList<>();
		ArrayList<String> denied = new ArrayList<>();
		// Stops at the shorter array. For example, permissions {CAMERA, RECORD_AUDIO} with results
		// {GRANTED, DENIED} report CAMERA as new and list RECORD_AUDIO in the dialog.
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(permissions[i]);
			} else if (!requestedPermissions.contains(permissions[i])) {
				requestedPermissions.add(permissions[i]);
				newFound.add(permissions[i]);
			}
		}
		if (!newFound.isEmpty()) {
			notifyPermissionsGranted(newFound);
		}
		// Denial takes precedence. Otherwise the whole list is checked again, because a result may
		// cover only some of the permissions.
		if (!denied.isEmpty()) {
			showRationaleDialog(denied);
		} else if (hasAllPermissions()) {
			invokeAnnotatedMethod(host, permissionCode);
		}
		return true;
	}

	/**
	 * Opens this package's screen for the given settings action, and its result returns to the
	 * host under requestCode. A failed launch shows the no-app message but still returns true.
	 * Only a failure while building the intent returns false, and it shows an error dialog for
	 * FragmentActivity or Fragment hosts.
	 */
	final boolean startSettingsIntent(Context context, String action) {
		try {
			Intent i = new Intent(action, Uri.parse("package:" + context.getPackageName()));
			i.addCategory(Intent.CATEGORY_DEFAULT);
			try {
				if (host instanceof Activity) {
					((Activity)host).startActivityForResult(i, requestCode);
				} else if (host instanceof Fragment) {
					((Fragment)host).startActivityForResult(i, requestCode);
				} else if (host instanceof android.app.Fragment) {
					android.app.Fragment f = (android.app.Fragment)host;
					f.startActivityForResult(i, requestCode);
				}
			} catch (Exception e) {
				Activity dlgContext = getActivity(host);
				if (dlgContext != null) {
					MessageDialogFragment.show(dlgContext, dlgContext.getString(R.string.bl_no_app_found));
				}
			}
			return true;
		} catch (Exception e) {
			if (host instanceof FragmentActivity) {
				MessageDialogFragment.newInstance((FragmentActivity)host,
						context.getString(R.string.bl_error),
						context.getString(R.string.bl_no_app_found));
			} else if (host instanceof Fragment) {
				MessageDialogFragment.newInstance((Fragment)host,
						context.getString(R.string.bl_error),
						context.getString(R.string.bl_no_app_found));
			}
		}
		return false;
	}

	/**
	 * Back and outside touches do not close the dialog. It closes through Cancel, which reports
	 * the denied list to the host, or after a row starts a new request or a settings screen.
	 */
	public final void showRationaleDialog(final List<String> denied) {
		final Activity owner = getActivity(host);
		ArrayList<String> displayLabels = new ArrayList<>(denied.size());
		for (String n : denied) {
			// Labels follow the order of denied, so a clicked row position maps straight back into
			// denied.
			displayLabels.add(PermissionChecker.getPermissionLabel(owner, n));
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(owner)
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					((PermissionCallbacks)host).onPermissionsDenied(denied);
				}
			})
			.setCancelable(false);
		final AlertDialog dialog = builder.create();

		View content = LayoutInflater.from(owner).inflate(R.layout.gab__permission_not_granted_dlg_content, null, false);
		TextView text = ViewFinder.findView(content, R.id.text);
		text.setText(R.string.bab_app_permissions_not_grant);
		ListView list = ViewFinder.findView(content, R.id.list);
		list.setAdapter(new PermissionListAdapter(owner, displayLabels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> v, View view, int position, long id) {
				if ((position < 0) || (position >= denied.size())) {
					return;
				}

				String permission = denied.get(position);
				// Overlay and write-settings permissions are not granted through the runtime
				// dialog, so each goes to its own settings screen.
				if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
					if (!startSettingsIntent(owner, Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
						return;
					}
				} else if (permission.equals(Manifest.permission.WRITE_SETTINGS)) {
					if (!startSettingsIntent(owner, Settings.ACTION_MANAGE_WRITE_SETTINGS)) {
						return;
					}
				} else {
					// When the rationale flag is true, the system dialog can still be shown, so
					// all permissions are requested again. When it is false, the app details
					// screen is opened instead.
					boolean rational = false;
					if (host instanceof Activity) {
						rational = ActivityCompat.shouldShowRequestPermissionRationale((Activity)host, permission);
					} else if (host instanceof Fragment) {
						rational = ((Fragment)host).shouldShowRequestPermissionRationale(permission);
					} else if (host instanceof android.app.Fragment) {
						rational = ((android.app.Fragment)host).shouldShowRequestPermissionRationale(permission);
					}
					if (rational) {
						requestPermissionsFor(host, permissions, permissionCode);
					} else if (!startSettingsIntent(owner, Settings.ACTION_APPLICATION_DETAILS_SETTINGS)) {
						return;
					}
				}

				// This line is skipped when a settings screen could not be opened, so the dialog
				// stays up for another row or Cancel.
				dialog.dismiss();
			}
		});
		dialog.setView(content);
		dialog.show();
	}

	/**
	 * Each row shows a label with its switch forced off. Reused rows have their text and switch
	 * reset, so old state never carries over.
	 */
	static final class PermissionListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<String> items;

		PermissionListAdapter(Context c, List<String> names) {
			inflater = LayoutInflater.from(c);
			items = names;
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gab__permission_list_item, parent, false);
			}
			TextView pn = ViewFinder.findView(convertView, R.id.text1);
			SwitchCompat onoff = ViewFinder.findView(convertView, R.id.onoff);
			pn.setText(items.get(position));
			onoff.setChecked(false);
			return convertView;
		}
	}
}
