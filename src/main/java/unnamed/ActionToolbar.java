/*
 * Toolbar that makes any action menu view span the full toolbar width by setting its layout width
 * to MATCH_PARENT as it is added; all other children pass through unchanged.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

public final class ActionToolbar extends Toolbar {
    @Override
    public final void addView(final View child, final ViewGroup.LayoutParams params) {
        if (child instanceof ActionMenuView) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        super.addView(child, params);
    }

    protected ActionToolbar() {
        super(null, null);
    }
}
