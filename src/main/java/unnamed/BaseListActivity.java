/*
 * ListActivity base that wraps its base context and loads display metrics at creation. It also
 * applies the label title and forwards pause, resume and destroy to an ActivityDelegate that
 * subclasses supply. Key events are ignored once the activity is judged dead, and an
 * IllegalStateException thrown by the framework's key handling is swallowed. On destroy it clears
 * pending Handler messages and applies an input-method leak workaround. It also tracks resume
 * counts and whether state was saved or a non-configuration instance retained.
 */
package unnamed;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

public abstract class BaseListActivity extends ListActivity {
    private final Handler handler = new Handler();
    private boolean resumed;
    private int resumeCount;
    boolean destroyed;
    private ActivityDelegate helper;
    private boolean hasSavedState;
    private boolean retaining;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(BaseTask.wrapContext(base));
    }

    /**
     * Called once from onCreate, after super.onCreate and metrics loading. A null return disables
     * every delegate call.
     */
    public abstract ActivityDelegate createHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hasSavedState = savedInstanceState != null;
        retaining = false;
        super.onCreate(savedInstanceState);
        DisplayUtils.loadMetrics(this);
        helper = createHelper();
        ActivityTracker.applyLabelTitle(this);
    }

    @Override
    protected void onDestroy()  {
        if (helper != null) {
            helper.destroy();
            helper = null;
        }
        super.onDestroy();
        destroyed = true;
        // Drops anything posted to this activity's Handler, so no callback runs after destruction.
        handler.removeCallbacksAndMessages(null);
        ActivityTracker.fixInputMethodLeak(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SafeActivity.isActivityDead(this)) {
            return false;
        }
        try {
            return super.onKeyDown(keyCode, event);
        } catch (IllegalStateException ex) {
            return true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (SafeActivity.isActivityDead(this)) {
            return false;
        }
        try {
            return super.onKeyUp(keyCode, event);
        } catch (IllegalStateException ex) {
            return true;
        }
    }

    @Override
    protected void onPause()  {
        resumed = false;
        if (null != helper) {
            helper.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume()  {
        ++resumeCount;
        super.onResume();
        resumed = true;
        if (null != helper) {
            helper.resume();
        }
    }

    @Deprecated
    @Override
    public Object onRetainNonConfigurationInstance () {
        retaining = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds the workaround extra before calling super, so it is saved together with the rest of
        // the state.
        ActivityTracker.putWorkaroundExtra(outState);
        super.onSaveInstanceState(outState);
    }
}
