package com.lorsaza.gphone.base.util;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.analytics.GoogleAnalytics;

import unnamed.Analytics;
import unnamed.AnalyticsReporter;

/**
 * The enabled flag is read under this instance's monitor; tracker may be null, and every use of it
 * is guarded.
 */
public abstract class blBaseAnalytics {
    /**
     * Reports screenName for the owning activity. Owners that are not an Activity are ignored on
     * both start and stop.
     */
    static final class ActivityLifecycleObserver implements LifecycleObserver {
        private String screenName;
        private blBaseAnalytics analytics;
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public final void OnStart(LifecycleOwner owner) {
            if (!(owner instanceof Activity)) {
                return;
            }

            Activity activity = (Activity) owner;
            if (analytics.isEnabled()) {
                if (analytics.tracker != null) {
                    Analytics tracker = analytics.tracker;
                    // A screen view is sent only when the tracker is not disabled and has a
                    // tracker instance.
                    if (!tracker.disabled && tracker.getTracker() != null) {
                        GoogleAnalytics googleAnalytics = tracker.getGoogleAnalytics(activity);
                        if (googleAnalytics != null) {
                            // Failures in the per-activity callbacks are swallowed, so the screen
                            // view below is still sent.
                            try {
                                googleAnalytics.reportActivityStart(activity);
                            } catch (Throwable ignored) {
                            }
                            tracker.sendScreenView(screenName);
                        }
                    }
                }
                // Runs whenever analytics is enabled, even if tracker is null or disabled.
                AnalyticsReporter.logScreen(activity, screenName);
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public final void OnStop(LifecycleOwner owner) {
            if (!(owner instanceof Activity)) {
                return;
            }

            Activity activity = (Activity) owner;
            // Unlike OnStart, this does not require getTracker() to be non-null, and it sends no
            // screen view.
            if (analytics.isEnabled() && analytics.tracker != null) {
                Analytics tracker = analytics.tracker;
                if (!tracker.disabled) {
                    GoogleAnalytics googleAnalytics = tracker.getGoogleAnalytics(activity);
                    if (googleAnalytics != null) {
                        try {
                            googleAnalytics.reportActivityStop(activity);
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        }
    }

    /**
     * True while disabled is false, which is its default.
     */
    public final boolean isEnabled() {
        synchronized (this) {
            return !disabled;
        }
    }

    private boolean disabled;
    public Analytics tracker;
}
