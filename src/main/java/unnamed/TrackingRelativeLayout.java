/*
 * Reports a screen view each time a touch gesture starts inside this RelativeLayout, then lets the
 * touch continue as usual. The reported name joins screenName with the ad unit id from screenInfo
 * or with defaultName. It goes both to the blBaseAnalytics tracker and to
 * AnalyticsReporter.logScreen. Measuring is also guarded, falling back to a height capped at 50dp
 * if the parent measure throws.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.lorsaza.gphone.base.util.blBaseAnalytics;

public final class TrackingRelativeLayout extends RelativeLayout {
    private blBaseAnalytics analytics;
    private String screenName;
    private ActivityDelegate screenInfo;
    private String defaultName;

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Nothing is reported until screenName is set.
        if (screenName != null) {
            int action = event.getAction();
            // Only ACTION_DOWN is reported, so a gesture counts once rather than on every move.
            if (action == MotionEvent.ACTION_DOWN) {
                String name;
                if (screenInfo == null) {
                    name = defaultName;
                } else {
                    if (screenInfo.holder != null) {
                        name = screenInfo.holder.adUnitId;
                    } else {
                        name = AdHolder.TAG;
                    }
                    // A reference comparison: true when holder is null and TAG was taken above, or
                    // when adUnitId is that same string object, and both cases fall back to
                    // defaultName.
                    if (name == AdHolder.TAG) {
                        name = defaultName;
                    }
                }
                // With screenName main, a suffix x gives main/x, and no suffix gives just main.
                if (name != null) {
                    name = screenName + "/" + name;
                } else {
                    name = screenName;
                }
                if (analytics != null) {
                    Context context = getContext();
                    // Both reports need isEnabled; the tracker may be missing while logScreen
                    // still runs.
                    if (analytics.isEnabled()) {
                        if (analytics.tracker != null) {
                            analytics.tracker.sendScreenView(name);
                        }
                        AnalyticsReporter.logScreen(context, name);
                    }
                }
            }
        }
        // Tracking never intercepts on its own; the decision is left to RelativeLayout.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Throwable e) {
            // Fall back to the spec size, at most 50dp high
            int specWidth = MeasureSpec.getSize(widthMeasureSpec);
            int specHeight = MeasureSpec.getSize(heightMeasureSpec);
            // For example, with a 300px spec and 50dp converting to 150px, the layout is measured
            // 150px high; a smaller spec height is kept.
            int height = DisplayUtils.dpToPx(50.0F);
            if (specHeight > height) {
                specHeight = height;
            }
            setMeasuredDimension(specWidth, specHeight);
        }
    }

    protected TrackingRelativeLayout() {
        super(null);
    }
}
