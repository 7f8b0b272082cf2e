package unnamed;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Wrapper around Google Analytics; while disabled, every call does nothing or returns null.
 */
public final class Analytics {
  private Tracker tracker;
  public boolean disabled;

  public final GoogleAnalytics getGoogleAnalytics(Context context) {
    if (disabled) {
      return null;
    }

    GoogleAnalytics analytics;
    try {
      // Any throwable from getInstance results in null.
      analytics = GoogleAnalytics.getInstance(context.getApplicationContext());
    } catch (Throwable e) {
      analytics = null;
    }

    return analytics;
  }

  public final Tracker getTracker() {
    if (disabled) {
      return null;
    }
    else {
      return this.tracker;
    }
  }

  public final void sendScreenView(String screenName) {
    if (disabled) {
      return;
    }

    Tracker tracker = getTracker();
    if (tracker != null) {
      try {
        // "&cd" is the screen name field. It is cleared after the send so later hits do not carry
        // it. Errors are ignored.
        tracker.set("&cd", screenName);
        tracker.send((new HitBuilders.ScreenViewBuilder()).build());
        tracker.set("&cd", null);
      } catch (Throwable e) {
      }
    }
  }
}
