/*
 * ExpandableListActivity base that repeats ActivityTracker's lifecycle handling. It wraps the base
 * context for the app locale, creates an ActivityDelegate in onCreate and forwards pause, resume
 * and destroy to it. Key events are dropped once the activity is dead. Unlike ActivityTracker, it
 * keeps no resume count or saving-state flag and has no start or restore overrides.
 */
package unnamed;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

/**
 * ExpandableListActivity.
 *
 */
public abstract class StatefulFragment extends ExpandableListActivity {
    private final Handler handler = new Handler();

    private ActivityDelegate lifecycleHelper;

    public abstract ActivityDelegate createLifecycleHelper();

    boolean destroyed;
    private boolean resumed;
    private boolean retainingInstance;
    private boolean hasSavedState;

    @Override
    protected void attachBaseContext(final Context newBase) {
        super.attachBaseContext(BaseTask.wrapContext(newBase));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        hasSavedState = (savedInstanceState != null);
        retainingInstance = false;

        super.onCreate(savedInstanceState);
        DisplayUtils.loadMetrics(this);

        lifecycleHelper = createLifecycleHelper();
        ActivityTracker.applyLabelTitle(this);
    }

    /**
     * Keeps ActivityTracker's order: the delegate is destroyed first, then super, then the handler
     * queue is cleared and the input method cleanup runs.
     */
    @Override
    protected void onDestroy() {
        if (lifecycleHelper != null) {
            lifecycleHelper.destroy();
            lifecycleHelper = null;
        }
        super.onDestroy();
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        // Reuses the shared static cleanup, including its once-per-process reflective lookups.
        ActivityTracker.fixInputMethodLeak(this);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returning false leaves the key unhandled; an IllegalStateException below is treated as
        // consumed.
        if (SafeActivity.isActivityDead(this)) {
            return false;
        }

        try {
            return super.onKeyDown(keyCode, event);
        } catch (final IllegalStateException e) {
            return true;
        }
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (SafeActivity.isActivityDead(this)) {
            return false;
        }

        try {
            return super.onKeyUp(keyCode, event);
        } catch (final IllegalStateException e) {
            return true;
        }
    }

    @Override
    protected void onPause() {
        resumed = false;

        if (lifecycleHelper != null) {
            lifecycleHelper.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        if (lifecycleHelper != null) {
            lifecycleHelper.resume();
        }
    }

    @Deprecated
    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds the same fixed extra as ActivityTracker before the superclass writes its state.
        ActivityTracker.putWorkaroundExtra(outState);
        super.onSaveInstanceState(outState);
    }
}
