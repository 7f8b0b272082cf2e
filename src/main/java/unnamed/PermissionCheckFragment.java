/*
 * Headless, retained fragment that checks the runtime permissions in its arguments and, if some
 * are missing, asks for them through PermissionRequester. It reports to the host activity when the
 * host implements PermissionCallback. show adds or reuses a single fragment under a fixed tag, and
 * startRequest reads the permissions from the arguments before checkPermissions runs. The
 * requesting flag keeps requests from overlapping: it is set when a request starts and cleared by
 * onPermissionsDenied or OnRequiredPermissionsGranted. On Android O and later, activity results
 * pass through RequestHandler, which shows a waiting dialog and later forwards the request code to
 * the requester.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorsaza.gphone.aprofile.addon.WiFiSettings.R;

import java.util.List;

/**
 * This Fragment checks and requests the required permissions given in its arguments and reports the result to its host activity
 */
public final class PermissionCheckFragment extends PendingResultFragment implements PermissionRequester.PermissionCallbacks {

	private static final String TAG = "boe";

	/**
	 * Argument key under which show stores the permission array.
	 */
	private static final String PERMISSIONS_KEY = TAG + ".ps";

	public interface PermissionCallback {
		void onResult(final boolean isAllowed);

		void onFinished();
	}

	private PermissionRequester requester;
	private PermissionCallback callback;

	// state
	private boolean requesting;
	/**
	 * Loaded from the arguments by restoreState; null or empty means there is nothing to check.
	 */
	private String[] permissions;
	private RequestHandler handler;

	@SuppressLint("ObsoleteSdkInt")
	private void checkPermissions() {
		final FragmentActivity activity = getActivity();
		// An empty list, or every permission already held, reports success without prompting.
		if (ArrayUtils.isEmpty(permissions) || PermissionChecker.hasPermissions(activity, permissions)) {
			// nothing to request.
			notifyCallback(true);
			return;
		}
		// Both the build check and PermissionChecker.isMarshmallowOrLater must pass before a
		// runtime request is made.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionChecker.isMarshmallowOrLater(activity)) {
			if (requester == null) {
				// Built at most once after each restoreState, which resets it to null.
				requester = PermissionRequester.with(this, permissions);
			}
			requesting = true;
			requester.request();
		} else {
			// cannot request at runtime.
			notifyCallback(true);
		}
	}

	public static PermissionCheckFragment show(final FragmentActivity activity, String[] permissions) {
		// An existing fragment is reused and restarted only if idle; it keeps its old arguments,
		// so the permissions passed here are not stored in that case.
		PermissionCheckFragment fragment = (PermissionCheckFragment) findFragment(activity);
		if (fragment != null) {
			if (!fragment.requesting) {
				fragment.startRequest();
			}
			return fragment;
		}
		// A new fragment begins its check from onResume, where startRequest reads these arguments.
		fragment = new PermissionCheckFragment();

		Bundle args = new Bundle();
		args.putStringArray(PERMISSIONS_KEY, permissions);
		fragment.setArguments(args);

		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(fragment, "CheckRequiredPermissionsFrg");
		FragmentCommitter.commit(activity, ft);
		return fragment;
	}

	private void startRequest() {
		if (!requesting) {
			restoreState();
			checkPermissions();
		}
	}

	public static boolean dismiss(final FragmentActivity activity) {
		Fragment fragment = findFragment(activity);
		if (fragment != null) {
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(fragment);
			// True when FragmentCommitter returns a non-negative commit result.
			return (FragmentCommitter.commit(activity, ft) >= 0);
		}
		return false;
	}

	private void restoreState() {
		Bundle args = getArguments();
		if (args == null) {
			return;
		}
		if (args.containsKey(PERMISSIONS_KEY)) {
			permissions = args.getStringArray(PERMISSIONS_KEY);
		} else {
			permissions = null;
		}
		// Dropping the requester makes checkPermissions build one for the current permission list.
		requester = null;
	}

	private static Fragment findFragment(final FragmentActivity activity) {
		FragmentManager fm = activity.getSupportFragmentManager();
		return fm.findFragmentByTag("CheckRequiredPermissionsFrg");
	}

	private void notifyCallback(final boolean isAllowed) {
		if (callback != null) {
			callback.onResult(isAllowed);
		}
	}

	@Override
	public final void onAttach(final Context context) {
		super.onAttach(context);
		// Only a host that implements PermissionCallback gets results; otherwise notifications are
		// skipped.
		if (context instanceof PermissionCallback) {
			callback = (PermissionCallback) context;
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps requesting, requester and handler across activity
		// recreation.
		setRetainInstance(true);
		handler = new RequestHandler(this);
	}

	@Override
	public final void onPermissionsGranted(List<String> permissions) {
		// Calls only onFinished; it neither clears requesting nor calls onResult.
		ErrorLog.report(getActivity(), "granted permissions:" + permissions);
		if (callback != null) {
			callback.onFinished();
		}
	}

	@Override
	public final void onDestroy() {
		// Releasing also dismisses any waiting dialog the handler still tracks.
		if (handler != null) {
			handler.release();
		}
		super.onDestroy();
	}

	@Override
	public final void onDetach() {
		callback = null;
		super.onDetach();
	}

	@SuppressLint("ObsoleteSdkInt")
	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		boolean isCalled = false;
		// From O on, a waiting dialog is shown once and the result is handled 800 ms later;
		// isCalled stays false, so the base class also receives the result now.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Fragment fragment;
			if ((fragment = handler.getFragment()) != null) {
				// A dialog already tracked by dialogTag is kept instead of showing another.
				if (handler.getDialog(fragment) == null) {
					Fragment dialogFragment = AlertFragment.show(fragment, fragment.getString(R.string.bl_waiting));
					if (dialogFragment != null) {
						handler.dialogTag = dialogFragment.getTag();
					} else {
						handler.dialogTag = null;
					}
				}
				// handle the result after a short delay
				handler.removeMessages(RequestHandler.MSG_DISMISS_ON_UI_THREAD);
				// Dropping earlier delayed messages means only the latest result is forwarded;
				// arg1 carries the request code, arg2 the result code and obj the data.
				handler.sendMessageDelayed(Message.obtain(handler, RequestHandler.MSG_DISMISS_ON_UI_THREAD, requestCode, resultCode, data), 800);
			}
		} else {
			if (requester != null) {
				// Before O the requester handles the result directly, and the base class is
				// skipped when the requester claims it.
				isCalled = requester.onRequestPermissionsResult(requestCode);
			}
		}
		if (!isCalled) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public final void onPermissionsDenied(List<String> permissions) {
		ErrorLog.report(getActivity(), "denied permissions:" + permissions);
		// Clearing requesting lets the next onResume start a new check.
		requesting = false;
		notifyCallback(false);
		if (callback != null) {
			callback.onFinished();
		}
	}

	/**
	 * Bound through ResourceIds to request code -1. It ends the request and reports success.
	 */
	@ResourceIds(ids = -1)
	final void OnRequiredPermissionsGranted() {
		requesting = false;
		notifyCallback(true);
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean isCalled = false;
		if (requester != null) {
			// The requester sees the result first; results it does not claim go to the base class.
			isCalled = requester.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		if (!isCalled) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// When no request is running and the handler still has its fragment, the check restarts
		// through MSG_START_REQUIRE_PERMS, which is queued behind pending messages.
		if (!requesting && handler.getFragment() != null) {
			handler.removeMessages(RequestHandler.MSG_START_REQUIRE_PERMS);
			handler.sendEmptyMessageDelayed(RequestHandler.MSG_START_REQUIRE_PERMS, 0);
		}
	}

	/**
	 * Handler attached to the fragment through ActivityTracker.WeakHandler; it tracks the waiting
	 * dialog by tag in the child fragment manager and runs the delayed-result and restart
	 * messages.
	 */
	static final class RequestHandler extends ActivityTracker.WeakHandler {
		/**
		 * The codes the fragment sends.
		 */
		private static final int MSG_DISMISS_ON_UI_THREAD = 0x64;
		private static final int MSG_START_REQUIRE_PERMS = 0x65;
		/**
		 * Tag of the waiting dialog, or null when none is tracked; dismissDialog resets it.
		 */
		String dialogTag;

		RequestHandler(Fragment frg) {
			super(frg);
		}

		private void dismissDialog(Fragment frg) {
			SafeDialogFragment dialogFragment = getDialog(frg);
			if (dialogFragment != null) {
				dialogFragment.dismiss();
			}
			dialogTag = null;
		}

		final SafeDialogFragment getDialog(final Fragment frg) {
			// Returns null when no tag is set or when the tagged fragment is not a
			// SafeDialogFragment.
			if (dialogTag != null) {
				FragmentManager manager;
				if ((manager = frg.getChildFragmentManager()) != null) {
					Fragment fragment = manager.findFragmentByTag(dialogTag);
					if (fragment instanceof SafeDialogFragment) {
						return (SafeDialogFragment) fragment;
					}
				}
			}
			return null;
		}

		@Override
		public final void release() {
			Fragment frg;
			if ((frg = getFragment()) != null) {
				dismissDialog(frg);
			}
			// Dismisses the dialog before the base release runs.
			super.release();
		}

		@Override
		public final void onMessage(final Message msg) {
			if (msg.what == MSG_DISMISS_ON_UI_THREAD) {
				PermissionCheckFragment fragment = (PermissionCheckFragment) getFragment();
				if (fragment != null) {
					dismissDialog(fragment);
					if (fragment.requester != null) {
						// Only the request code is forwarded; the message's result code and data
						// are not passed on.
						fragment.requester.onRequestPermissionsResult(msg.arg1);
					}
				}
			} else if (msg.what == MSG_START_REQUIRE_PERMS) {
				PermissionCheckFragment fragment = (PermissionCheckFragment) getFragment();
				if (fragment != null) {
					// startRequest does nothing if a request began in the meantime.
					fragment.startRequest();
				}
			}
		}
	}
}
