/*
 * Concrete message dialog that adds factories for Fragment, FragmentActivity and Context callers
 * and builds its dialog with the appcompat AlertDialog instead of the platform one. The factories
 * create the fragment through BaseMessageDialogFragment.show, which sets the title and message
 * arguments. onCreateDialog dereferences getArguments() directly, so an instance created without
 * those arguments fails there.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class MessageDialogFragment extends BaseMessageDialogFragment {
	public static MessageDialogFragment newInstance(Fragment parent, String title, String message) {
		return (MessageDialogFragment)BaseMessageDialogFragment.show(parent, title, message,
				new MessageDialogFragment());
	}

	public static MessageDialogFragment newInstance(FragmentActivity parent, String title, String message) {
		return (MessageDialogFragment)BaseMessageDialogFragment.show(parent, title, message,
				new MessageDialogFragment());
	}

	/**
	 * Only a FragmentActivity can host the dialog. Any other Context returns null and shows
	 * nothing, and this path never sets a title.
	 */
	public static MessageDialogFragment show(Context context, String message) {
		if (context instanceof FragmentActivity) {
			return newInstance((FragmentActivity)context, null, message);
		}
		return null;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// These are the same keys that showFragment writes.
		final String title = getArguments().getString(ARG_TITLE);
		final String message = getArguments().getString(ARG_MESSAGE);
		final FragmentActivity context = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					// Cancel and OK share this guard shape; neither path calls anything when the
					// parent or activity is a DismissGuard.
					if (getParentFragment() instanceof DismissGuard) {
						return;
					}
					if (getActivity() instanceof DismissGuard) {
						return;
					}
				}
			});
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

	/**
	 * super.onCreate is not called here; SafeDialogFragment.initStyle receives the saved state and
	 * the alert-dialog theme instead.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initStyle(savedInstanceState, R.style.Theme_GAB_AlertDialog);
	}
}
