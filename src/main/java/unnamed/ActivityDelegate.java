package unnamed;

import android.view.View;

/**
 * Holds the ad views of an activity.
 */
public abstract class ActivityDelegate {
    /**
     * Destroys the ad views and clears all references.
     */
    public final void destroy() {
        // Each ad is detached, then destroyed. Errors are ignored and the reference is cleared in
        // finally, so one failing ad does not stop cleanup of the rest.
        if (holder != null) {
            if (null != holder.bannerAd) {
                try {
                    if (null != holder.container) {
                        // With no container, the ad is still destroyed.
                        holder.container.removeView(holder.bannerAd);
                    }
                    holder.bannerAd.destroy();
                } catch (Throwable ignored) {

                } finally {
                    holder.bannerAd = null;
                }
            }
            if (null != holder.nativeAd) {
                try {
                    if (null != holder.container) {
                        holder.container.removeView(holder.nativeAd);
                    }
                    holder.nativeAd.destroy();
                } catch (Throwable ignored) {

                } finally {
                    holder.nativeAd = null;
                }
            }
            if (null != holder.adSlot) {
                try {
                    // adSlot is only removed when it is a View; it has no destroy step.
                    if (null != holder.container && holder.adSlot instanceof View) {
                        holder.container.removeView((View)holder.adSlot);
                    }
                }
                catch (Throwable ignored) {

                }
                finally {
                    holder.adSlot = null;
                }
            }
            // Holder references are dropped even if a removal above failed. A second destroy finds
            // holder null and only clears fields.
            holder.container = null;
            holder.pairs = null;
            holder.adIds = null;
            holder.adKey = null;
        }
        holder = null;
        trackingLayout = null;
    }

    /**
     * Resumes the ad views.
     */
    public final void resume() {
        // Does nothing after destroy. Each ad's failure is ignored separately, so one failing ad
        // does not block the other.
        if (holder != null) {
            if (null != holder.bannerAd) {
                try {
                    holder.bannerAd.resume();
                } catch (Throwable ignored) {

                }
            }
            if (null != holder.nativeAd) {
                try {
                    holder.nativeAd.resume();
                } catch (Throwable ignored) {

                }
            }
        }
    }

    /**
     * Pauses the ad views.
     */
    public final void pause() {
        if (holder != null) {
            if (null != holder.bannerAd) {
                try {
                    holder.bannerAd.pause();
                } catch (Throwable ignored) {

                }
            }
            if (null != holder.nativeAd) {
                try {
                    holder.nativeAd.pause();
                } catch (Throwable ignored) {

                }
            }
        }
    }

    AdHolder holder;
    private TrackingRelativeLayout trackingLayout;
}
