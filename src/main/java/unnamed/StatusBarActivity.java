package unnamed;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

/**
 * Setting status bar color per activity.
 */
public abstract class StatusBarActivity extends blBaseGgFrgWnd {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatusBarHelper.getStatusBarColor(this);
        // The color is applied before super.onCreate; a color of 0 (transparent) keeps the default.
        int colorId = ContextCompat.getColor(this, R.color.status_bar);
        if (colorId != 0) {
            StatusBarHelper.setStatusBarColor(this, colorId);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * This activity type has no ad delegate.
     */
    @Override
    public ActivityDelegate CreateAdManager() {
        return null;
    }
}
