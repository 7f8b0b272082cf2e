package unnamed;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class SafeDialogFragment extends DialogFragment {

    /**
     * Accepts a FragmentActivity or a Fragment. Returns null without showing anything when no
     * activity is found or ActivityUtils rejects it.
     */
    public static SafeDialogFragment showSafely(Object activity,
                                                SafeDialogFragment dialog,
                                                FragmentManager fragmentManager, String tag) {
        FragmentActivity fragmentActivity = null;
        if (activity instanceof FragmentActivity) {
            fragmentActivity = (FragmentActivity) activity;
        } else if (activity instanceof Fragment) {
            fragmentActivity = ((Fragment) activity).getActivity();
        }
        if (fragmentActivity == null) {
            return null;
        }
        else if (ActivityUtils.isActivityValid(fragmentActivity)) {
            // Goes through the override below, which swallows exceptions, so a returned dialog is
            // not proof that it is showing.
            dialog.show(fragmentManager, tag);
            return dialog;
        }
        return null;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void dismiss() {
        // The base call runs only while ActivityUtils accepts the activity, and its exceptions are
        // swallowed.
        if (ActivityUtils.isActivityValid(getActivity())) {
            try {
                super.dismiss();
            } catch (IllegalStateException ignored) {
            } catch (Exception ignored) {
            }
        }
    }

    // Applies the given theme with the normal dialog style after the base initialization
    public final void initStyle(Bundle savedInstanceState, int theme) {
        // The base initialization runs before the style is changed.
        super.onCreate(savedInstanceState);
        // A theme of zero or below leaves the style unchanged.
        if (theme > 0) {
            setStyle(STYLE_NORMAL, theme);
        }
    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ignored) {
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }
}
