package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Method;

/**
 * Base activity that records lifecycle state, forwards pause, resume and destroy to a
 * ActivityDelegate, and swallows some framework exceptions from key handling and from saving or
 * restoring state.
 */
public abstract class SafeActivity extends FragmentActivity {

    private ActivityDelegate lifecycleHelper;
    private int resultCode;
    private int requestCode = -1;
    private int resumeCount, resumeFragmentsCount;
    private Intent resultData;
    public boolean savingState;
    private boolean hasSavedState;
    private boolean retainingInstance;
    private boolean resumed;
    private boolean destroyed;
    /**
     * Cached reflective lookup. It stays null after a failed lookup, so each later call retries
     * the lookup and reports the failure again.
     */
    private static Method isDestroyedMethod;

    private final Handler handler = new Handler();

    /**
     * An activity counts as dead when it is finishing, has no window, or is destroyed.
     * Activity.isDestroyed() exists only from API 17, so below that each known base class's own
     * destroyed flag is read instead.
     */
    static boolean isActivityDead(Activity activity) {
        if (activity.isFinishing() || (activity.getWindow() == null)) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        } else if (activity instanceof SafeActivity) {
            return ((SafeActivity) activity).destroyed;
        } else if (activity instanceof BaseListActivity) {
            return ((BaseListActivity) activity).destroyed;
        } else if (activity instanceof StatefulFragment) {
            return ((StatefulFragment) activity).destroyed;
        } else if (activity instanceof BasePreferenceActivity) {
            return ((BasePreferenceActivity) activity).destroyed;
        } else if (activity instanceof ActivityTracker) {
            return ((ActivityTracker) activity).destroyed;
        } else {
            // Look for blBaseGgFrgWnd in the class hierarchy and ask it through reflection
            boolean isBaseGgFrgWnd = false;
            // Matches by class name suffix anywhere up the hierarchy, so subclasses of that class
            // match too.
            for (Class<?> currentClass = activity.getClass(); currentClass != null;
                 currentClass = currentClass.getSuperclass()) {
                if (currentClass.getName().endsWith(".blBaseGgFrgWnd")) {
                    isBaseGgFrgWnd = true;
                    break;
                }
            }

            if (isBaseGgFrgWnd) {
                try {
                    if (isDestroyedMethod == null) {
                        try {
                            final String CLAZZ = "com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd";
                            final String METHOD = "IsDestroyed";
                            isDestroyedMethod = Class.forName(CLAZZ).getMethod(METHOD);
                        } catch (Exception e) {
                            Logger.report(AppContext.getInstance(), "blBaseGgFrgWnd.IsDestroyed() cannot be found!");
                        }
                    }
                    if (isDestroyedMethod != null) {
                        // Any reflection failure falls through to false, which treats the activity
                        // as alive.
                        return (Boolean) isDestroyedMethod.invoke(activity);
                    }
                } catch (Exception ignored) {
                }
            }

            // On old APIs, activity types not listed above are assumed alive.
            return false;
        }
    }

    /**
     * A null context counts as dead. Other contexts are unwrapped, and a context with no Activity
     * underneath counts as alive.
     */
    public static boolean isContextDead(Context context) {
        if (context == null) {
            return true;
        }

        if (context instanceof Activity) {
            return isActivityDead((Activity) context);
        }

        Context baseContext = unwrapContext(context);
        if (baseContext instanceof Activity) {
            return isActivityDead((Activity) baseContext);
        }
        return false;
    }

    /**
     * Follows getBaseContext() until it reaches an Activity or a non-wrapper. A wrapper with a
     * null base is returned as it is.
     */
    public static Context unwrapContext(Context context) {
        while (!(context instanceof Activity) && (context instanceof ContextWrapper)) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext == null) {
                return context;
            }
            context = baseContext;
        }
        return context;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before the superclass attaches it, so everything the
        // activity resolves goes through the wrapper.
        super.attachBaseContext(BaseTask.wrapContext(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stored result lives only until the next onResumeFragments, which clears it.
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.resultData = data;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hasSavedState = (savedInstanceState != null);
        retainingInstance = false;
        super.onCreate(savedInstanceState);
        DisplayUtils.loadMetrics(this);
        // Created after super.onCreate and the metrics load. Every later use null-checks the
        // helper, because the factory may return null and onDestroy clears it.
        lifecycleHelper = createLifecycleHelper();
        ActivityTracker.applyLabelTitle(this);
    }

    @Override
    public void onDestroy() {
        if (lifecycleHelper != null) {
            lifecycleHelper.destroy();
            lifecycleHelper = null;
        }
        super.onDestroy();
        // Set after super.onDestroy returns. Below API 17 this flag is what isActivityDead reads.
        destroyed = true;
        // Drops every pending post on this handler so that none runs after destruction.
        handler.removeCallbacksAndMessages(null);
        ActivityTracker.fixInputMethodLeak(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events on a dead activity are reported as not handled.
        if (isContextDead(this)) {
            return false;
        }
        try {
            return super.onKeyDown(keyCode, event);
        } catch (IllegalStateException e) {
            // An IllegalStateException from the framework's key handling is swallowed, and the
            // event is reported as consumed.
            return true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isContextDead(this)) {
            return false;
        }
        try {
            return super.onKeyUp(keyCode, event);
        } catch (IllegalStateException e) {
            return true;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        resumed = false;
        if (lifecycleHelper != null) {
            lifecycleHelper.pause();
        }
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        savingState = false;
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Throwable t) {
            // A restore failure is reported instead of crashing, and the activity keeps whatever
            // state was restored before it.
            AppContext.reportError(t, "onRestoreInstanceState err:");
        }
    }

    @Override
    public void onResume() {
        resumeCount++;
        savingState = false;
        super.onResume();
        resumed = true;
        if (lifecycleHelper != null) {
            lifecycleHelper.resume();
        }
    }

    @Override
    public void onResumeFragments() {
        resumeFragmentsCount++;
        // -1 means no stored result. It is cleared each time fragments resume.
        if (requestCode != -1) {
            requestCode = -1;
            resultData = null;
        }
        super.onResumeFragments();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Marks that this instance is being retained across a configuration change.
        retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Stays true until onStart, onResume or onRestoreInstanceState clears it.
        savingState = true;
        // With this entry the saved bundle always holds at least one entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        try {
            // Any failure while saving is swallowed, so outState may be incomplete.
            super.onSaveInstanceState(outState);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onStart() {
        savingState = false;
        super.onStart();
    }

    public abstract ActivityDelegate createLifecycleHelper();
}
