package unnamed;

import android.view.View;

public final class ViewFinder {
    /**
     * Same as {@code View.findViewById} but returns {@code null}
     * if {@code container} is null instead of NPE raising.
     */
    public static <E extends View> E findView(View container, int id) {
        // A missing id also yields null.
        if (null == container) {
            return null;
        }
        E foundView = null;
        try {
            foundView = container.findViewById(id);
        } catch (ClassCastException cce) {
            throw cce;
        }
        return foundView;
    }
}
