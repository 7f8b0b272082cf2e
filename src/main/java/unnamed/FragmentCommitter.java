/*
 * Commits a fragment transaction only when the hosting activity still accepts commits. It returns
 * the commit result, or -1 when the activity is invalid or the commit throws.
 */
package unnamed;

import android.app.Activity;

import androidx.fragment.app.FragmentTransaction;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

public final class FragmentCommitter {
    public static int commit(final Activity activity,
            final FragmentTransaction transaction) {
        boolean isValid;

        // A null activity is treated as valid, so the commit is still attempted.
        if (activity == null) {
            isValid = true;
        } else if (activity instanceof blBaseGgFrgWnd) {
            final blBaseGgFrgWnd wnd = (blBaseGgFrgWnd) activity;
            isValid = !wnd.IsWndInvalid() && !wnd.IsInstanceStateSaved();
        } else {
            isValid = ActivityUtils.isActivityValid(activity);
        }

        if (!isValid) {
            return -1;
        }

        try {
            return transaction.commit();
        } catch (final Throwable ignore) {
            return -1;
        }
    }
}
