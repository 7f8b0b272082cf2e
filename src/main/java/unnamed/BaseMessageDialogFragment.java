/*
 * Shows a one-button AlertDialog with an optional title and a message, attached to a
 * FragmentActivity or a Fragment parent. show() picks the FragmentManager, stores title and
 * message in the arguments Bundle, and passes the fragment to SafeDialogFragment.showSafely;
 * onCreateDialog later reads those arguments back. The tag is the concrete class name, so a second
 * show for the same subclass in the same manager returns the fragment already there.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class BaseMessageDialogFragment extends SafeDialogFragment {
	private static final String TAG = "hxb";
	protected static final String ARG_TITLE = TAG + ".t";
	protected static final String ARG_MESSAGE = TAG + ".m";

	public static BaseMessageDialogFragment show(Object parent, String title,
			String message, BaseMessageDialogFragment frag) {
		// Tagging by concrete class keeps a MessageDialogFragment and a plain
		// BaseMessageDialogFragment in one manager from finding each other.
		return showFragment(parent, title, message,
				frag, frag.getClass().getName());
	}

	private static BaseMessageDialogFragment showFragment(Object parent, String title,
			String message, BaseMessageDialogFragment frag, String fragTag) {
		final FragmentActivity activity;
		final Fragment fragment;
		// Any other parent, such as a plain Context, returns null and shows nothing.
		if (parent instanceof FragmentActivity) {
			activity = (FragmentActivity)parent;
			fragment = null;
		} else if (parent instanceof Fragment) {
			fragment = (Fragment)parent;
			activity = null;
		} else {
			return null;
		}

		FragmentManager fm;
		if (activity != null) {
			fm = activity.getSupportFragmentManager();
		} else {
			// A Fragment parent uses its child manager, which ties the dialog to that fragment.
			fm = fragment.getChildFragmentManager();
		}
		if (fm == null) {
			return null;
		}

		Fragment old = fm.findFragmentByTag(fragTag);
		// The existing fragment is returned and the new frag's title and message are not applied
		// to it; a fragment of another type under this tag makes the call return null.
		if (old != null) {
			if (old instanceof BaseMessageDialogFragment) {
				return (BaseMessageDialogFragment)old;
			}
			return null;
		}

		// This check comes after the duplicate lookup, so an existing dialog is returned even when
		// the activity is dead.
		if (SafeActivity.isActivityDead((activity == null)
				? fragment.getActivity() : activity)) {
			return null;
		}

		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		// Arguments outlive fragment recreation, so title and message are kept here rather than in
		// fields.
		frag.setArguments(args);

		return (BaseMessageDialogFragment)SafeDialogFragment.showSafely(
				parent, frag, fm, fragTag);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String title = getArguments().getString(ARG_TITLE);
		final String message = getArguments().getString(ARG_MESSAGE);
		final FragmentActivity context = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						if (getParentFragment() instanceof DismissGuard) {
							return;
						}
						if (getActivity() instanceof DismissGuard) {
							return;
						}
					}
				});
		// A null title, as passed by MessageDialogFragment.show(Context, String), leaves the
		// dialog without a title.
		if (title != null) {
			builder.setTitle(title);
		}
		return builder.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (getParentFragment() instanceof DismissGuard) {
			return;
		}
		if (getActivity() instanceof DismissGuard) {
			return;
		}
	}

	public static interface DismissGuard {
	}
}
