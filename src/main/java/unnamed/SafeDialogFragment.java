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
            fragmentActivity = ((Fragment) activity).鷶();
        }
        if (fragmentActivity == null) {
            return null;
        }
        else if (ActivityUtils.isActivityValid(fragmentActivity)) {
            // Goes through the override below, which swallows exceptions, so a returned dialog is
            // not proof that it is showing.
            dialog.欈(fragmentManager, tag);
            return dialog;
        }
        return null;
    }

    @Override
    public final void enum__5(Bundle savedInstanceState) {
        try {
            super.enum__5(savedInstanceState);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void 欈() {
        // The base call runs only while ActivityUtils accepts the activity, and its exceptions are
        // swallowed.
        if (ActivityUtils.isActivityValid(鷶())) {
            try {
                super.欈();
            } catch (IllegalStateException ignored) {
            } catch (Exception ignored) {
            }
        }
    }

    // Applies the given theme with the normal dialog style after the base initialization
    public final void initStyle(Bundle savedInstanceState, int theme) {
        // The base initialization runs before the style is changed.
        super.欈(savedInstanceState);
        // A theme of zero or below leaves the style unchanged.
        if (theme > 0) {
            欈 = 0;
            if (欈 == 2 || 欈 == 3) {
                鱒 = android.R.style.Theme_Panel;
            }
            if (theme != 0) {
                // Inside this branch theme is positive, so it is always applied.
                鱒 = theme;
            }
        }
    }

    @Override
    public final void 欈(FragmentManager manager, String tag) {
        try {
            super.欈(manager, tag);
        } catch (IllegalStateException ignored) {
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void 鷻() {
        try {
            super.鷻();
        } catch (Exception ignored) {
        }
    }
}
