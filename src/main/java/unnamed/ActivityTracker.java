/*
 * Activity base that wraps its context through BaseTask for the app locale, builds an
 * ActivityDelegate in onCreate and forwards pause, resume and destroy to it. Lifecycle callbacks
 * record flags such as destroyed, resumed and whether state is being saved. Key events are dropped
 * once SafeActivity reports the activity dead. On destroy it clears pending handler work and runs
 * fixInputMethodLeak, which uses cached reflective InputMethodManager calls to detach the decor
 * window. The static helpers are shared with StatefulFragment, and the nested WeakHandler
 * dispatches messages for a fragment without holding it strongly.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Base activity that wraps its context for the chosen locale and forwards lifecycle calls to a
 * ActivityDelegate. It also ignores keys once the activity is dead.
 */
public abstract class ActivityTracker extends Activity {
    /**
     * Looked up at most once per process and stays null if the lookup fails; windowDismissedLoaded
     * records that the attempt was made.
     */
    private static Method windowDismissedMethod;
    private static boolean windowDismissedLoaded;

    /**
     * Follows the same one-time lookup pattern as windowDismissedMethod, and is forced to null on
     * API 23 and later.
     */
    private static Method startGettingWindowFocusMethod;
    private static boolean focusMethodLoaded;

    /**
     * Bound to the thread that constructs the activity; its queue is emptied in onDestroy.
     */
    private final Handler handler = new Handler();

    private ActivityDelegate lifecycleHelper;

    public abstract ActivityDelegate createLifecycleHelper();

    /**
     * Set only after super.onDestroy returns, so it is still false while the delegate is being
     * destroyed.
     */
    boolean destroyed;
    private int resumeCount;
    private boolean resumed;

    /**
     * Set by onRetainNonConfigurationInstance and reset in onCreate.
     */
    private boolean retainingInstance;
    private boolean hasSavedState;
    /**
     * True from onSaveInstanceState until the next onStart, onRestoreInstanceState or onResume.
     */
    private boolean savingState;

    /**
     * Reads the manifest entry for the activity's own class and sets its label resource as the
     * title. A missing entry or a zero label leaves the title alone, and any lookup failure is
     * swallowed.
     */
    public static void applyLabelTitle(final Activity activity) {
        try {
            final ActivityInfo info = activity.getPackageManager().getActivityInfo(new ComponentName(
                    activity, activity.getClass()), 0);

            if (info != null && info.labelRes != 0) {
                activity.setTitle(info.labelRes);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds one fixed string key and value to the outgoing state bundle; both this class and
     * StatefulFragment call it before the superclass saves.
     */
    protected static void putWorkaroundExtra(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
    }

    /**
     * @param activity activity.
     */
    public static void fixInputMethodLeak(final Activity activity) {
        final AppContext appContext = AppContext.get();

        // Skips all work when an app context exists but reports itself unavailable; a null app
        // context does not stop the cleanup.
        if (appContext != null && !appContext.isAvailable()) {
            return;
        }
        final Window window = activity.getWindow();

        if (window == null) {
            return;
        }
        final View view = window.getDecorView();

        if (view == null) {
            return;
        }
        final InputMethodManager imm
                = (InputMethodManager) window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }
        // The loaded flag is set before the lookup, so a failed getMethod is not retried on later
        // calls.
        if (!windowDismissedLoaded) {
            windowDismissedLoaded = true;
            try {
                windowDismissedMethod = InputMethodManager.class.getMethod("windowDismissed", IBinder.class);
            } catch (Exception ignored) {
            }
        }
        if (!focusMethodLoaded) {
            focusMethodLoaded = true;
            // On API 23 and later the focus method is never looked up, so the final step below is
            // skipped there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // >= 23
                startGettingWindowFocusMethod = null;
            } else {
                try {
                    startGettingWindowFocusMethod = InputMethodManager.class.getMethod("startGettingWindowFocus", View.class);
                } catch (Exception ignored) {}
            }
        }
        if (windowDismissedMethod != null) {
            try {
                // Passes the decor view's window token; a failed invocation is ignored and cleanup
                // continues.
                windowDismissedMethod.invoke(imm, view.getWindowToken());
            } catch (Exception ignored) {}
        }
        // Empties the decor view's child tree; errors are ignored.
        if (view instanceof ViewGroup) {
            try {
                ((ViewGroup) view).removeAllViews();
            } catch (Exception ignored) {}
        }
        if (startGettingWindowFocusMethod != null) {
            try {
                // Invoked with a null view argument; any failure is ignored.
                startGettingWindowFocusMethod.invoke(imm, (Object) null);
            } catch (Exception ignored) {}
        }
    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        // Wrapping happens before the base context is attached, so the activity's resources
        // already carry the locale chosen by BaseTask, or come from the plain context when no
        // wrapper is created.
        super.attachBaseContext(BaseTask.wrapContext(newBase));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Records whether this is a recreation before super.onCreate runs.
        hasSavedState = (savedInstanceState != null);
        retainingInstance = false;

        super.onCreate(savedInstanceState);
        DisplayUtils.loadMetrics(this);

        // Created after super.onCreate and metrics loading, so the delegate sees an initialised
        // activity.
        lifecycleHelper = createLifecycleHelper();
        applyLabelTitle(this);
    }

    @Override
    protected void onDestroy() {
        // The delegate is destroyed and dropped before super.onDestroy, so any later lifecycle
        // call sees a null helper and skips forwarding.
        if (lifecycleHelper != null) {
            lifecycleHelper.destroy();
            lifecycleHelper = null;
        }
        super.onDestroy();
        destroyed = true;
        // Drops every queued callback and message for this handler, so nothing runs against the
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        fixInputMethodLeak(this);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returning false reports the key as not handled.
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
        // Cleared before the delegate is paused; onResume sets it only after super.onResume
        // returns.
        resumed = false;

        if (lifecycleHelper != null) {
            lifecycleHelper.pause();
        }
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        savingState = false;
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Counts every resume over the activity's lifetime and is never reset.
        ++resumeCount;
        savingState = false;
        super.onResume();
        resumed = true;
        if (lifecycleHelper != null) {
            lifecycleHelper.resume();
        }
    }

    @Deprecated
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Set when the system asks for a retained instance during configuration-change recreation;
        // reset in onCreate.
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        savingState = true;
        // Added before super.onSaveInstanceState, so it sits in the bundle alongside whatever the
        // framework writes.
        putWorkaroundExtra(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        savingState = false;
        super.onStart();
    }

    /**
     * Holds its fragment only through a weak reference, so queued messages do not keep the
     * fragment alive. After release, or once the fragment is collected, both getters return null.
     */
    public static class WeakHandler extends Handler {
        private WeakReference<Object> fragmentRef;

        public WeakHandler(final Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Hook for subclasses that receives every message whose what value is at most 0xFFFFF.
         */
        protected void onMessage(Message msg) {
        }

        /**
         * Returns null after release or once the referent has been garbage collected.
         */
        public final Fragment getFragment() {
            if (fragmentRef == null) {
                return null;
            }
            final Object obj = fragmentRef.get();

            if (obj == null) {
                return null;
            }
            if (obj instanceof Fragment) {
                return (Fragment) obj;
            }
            return null;
        }

        /**
         * Resolves an activity either directly or through the fragment's getActivity, which is
         * itself null while the fragment is detached.
         */
        public final Activity getActivity() {
            if (fragmentRef == null) {
                return null;
            }
            final Object obj = fragmentRef.get();

            if (obj == null) {
                return null;
            }
            if (obj instanceof Activity) {
                return (Activity) obj;
            } else if (obj instanceof Fragment) {
                return ((Fragment) obj).getActivity();
            } else {
                return null;
            }
        }

        @Override
        public final void handleMessage(final Message msg) {
            final int what = msg.what;

            // Codes above 0xFFFFF never reach onMessage. For example, 0x100007 has bit 0x100000
            // set and starts the Intent in obj with request code arg1, while 0x200000 matches
            // neither path and is dropped.
            if (what > 0xfffff) {
                if ((what & 0x100000) == 0x100000) {
                    final Activity activity = getActivity();

                    if (activity != null && msg.obj != null) {
                        if (msg.obj instanceof Intent) {
                            activity.startActivityForResult((Intent) msg.obj, msg.arg1);
                        }
                    }
                }
            } else {
                onMessage(msg);
            }
        }

        /**
         * Empties the queue and then drops the reference; afterwards both getters return null.
         */
        public void release() {
            removeCallbacksAndMessages(null);
            fragmentRef.clear();
            fragmentRef = null;
        }
    }
}
