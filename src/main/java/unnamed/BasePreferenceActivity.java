package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.widget.ListView;

/**
 * Preference screen base class that forwards pause, resume and destroy to the delegate from
 * createDelegate and reports create, destroy and state saving to ActivityTracker.
 */
public abstract class BasePreferenceActivity extends PreferenceActivity {
  private final Handler handler = new Handler();
  boolean destroyed;
  private boolean restoring, retainingInstance;
  private boolean resumed;
  private int resumeCount;
  private ActivityDelegate delegate;

  public abstract ActivityDelegate createDelegate();

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(BaseTask.wrapContext(base));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate, so it is true only when saved state is being restored.
    restoring = savedInstanceState != null;
    retainingInstance = false;

    super.onCreate(savedInstanceState);
    DisplayUtils.loadMetrics(this);

    delegate = createDelegate();
    ActivityTracker.applyLabelTitle(this);
  }

  @Override
  protected void onDestroy() {
    // The delegate is destroyed before super.onDestroy and cleared, so later calls skip it.
    if (delegate != null) {
      delegate.destroy();
      delegate = null;
    }

    super.onDestroy();

    destroyed = true;
    // Drops every callback still queued on this handler so none of them runs after destruction.
    handler.removeCallbacksAndMessages(null);
    ActivityTracker.fixInputMethodLeak(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (SafeActivity.isActivityDead(this)) {
      return false;
    }

    // An IllegalStateException from the framework key handling is swallowed and the key is
    // reported as handled.
    try {
      return super.onKeyDown(keyCode, event);
    } catch (IllegalStateException e) {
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
    } catch (IllegalStateException e) {
      return true;
    }
  }

  @Override
  protected void onPause() {
    resumed = false;
    if (delegate != null) {
      delegate.pause();
    }

    super.onPause();
  }

  @Override
  protected void onPostCreate(Bundle bundle) {
    super.onPostCreate(bundle);

    ListView list = getListView();
    if (list != null) {
      list.setDivider(null);
      list.setDividerHeight(0);
    }
  }

  @Override
  protected void onResume() {
    // Counts every resume, including the first one.
    resumeCount++;

    super.onResume();

    resumed = true;
    if (delegate != null) {
      delegate.resume();
    }
  }

  @Override
  @Deprecated
  public Object onRetainNonConfigurationInstance() {
    retainingInstance = true;
    return super.onRetainNonConfigurationInstance();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    ActivityTracker.putWorkaroundExtra(outState);
    super.onSaveInstanceState(outState);
  }
}
