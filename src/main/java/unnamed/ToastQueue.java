/*
 * Handler that shows Croutons one at a time, driven by three message codes. A show message
 * attaches the view and schedules removal after the style duration. A remove message detaches the
 * view, polls the queue and sends a next message. A next message displays the queue head. One
 * shared instance comes from getInstance, and the queue is public. Each step schedules the
 * following one through sendDelayed, so the cycle repeats until the queue empties or a Crouton has
 * duration -1.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class ToastQueue extends Handler {

	/**
	 * Lazily created single instance; getInstance is synchronized so concurrent first calls share
	 * it.
	 */
	private static ToastQueue instance;

	/**
	 * The queue holding the Croutons to display
	 */
	public Queue<Crouton> queue;

	private ToastQueue() {
		this.queue = new LinkedBlockingQueue<>();
	}

	/**
	 * Get or create an instance managed by a static variable
	 */
	public static synchronized ToastQueue getInstance() {
		if (ToastQueue.instance == null) {
			ToastQueue.instance = new ToastQueue();
		}
		return ToastQueue.instance;
	}

	/**
	 * Sends a delayed message carrying a Crouton
	 *
	 * @param crouton
	 *            The {@link Crouton} the message is about
	 */
	private void sendDelayed(Crouton crouton, int code, long delay) {
		// obtainMessage takes a pooled message; the Crouton travels in obj and is cast back in
		// handleMessage.
		Message msg = this.obtainMessage(code);
		msg.obj = crouton;
		this.sendMessageDelayed(msg, delay);
	}

	@Override
	public final void handleMessage(final Message msg) {
		// Every handled code expects a Crouton in obj.
		final Crouton crouton = (Crouton) msg.obj;

		switch (msg.what) {
		// show the Crouton's view
		case -1040157475:
			// A Crouton already showing is left alone, so a duplicate show message does nothing.
			if (!crouton.isShowing()) {
				final View croutonView = crouton.getView();

				// Only an unattached view is added; an attached one goes straight to the
				// announcement and the removal timer.
				if (croutonView.getParent() == null) {
					ViewGroup.LayoutParams params = croutonView.getLayoutParams();
					if (params == null) {
						params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					}

					// ViewGroup that is used as parent of the Crouton
					if (crouton.viewGroup != null) {
						// A FrameLayout gets the view appended, which draws it on top; other
						// groups get it as their first child.
						if (crouton.viewGroup instanceof FrameLayout) {
							crouton.viewGroup.addView(croutonView, params);
						} else {
							crouton.viewGroup.addView(croutonView, 0, params);
						}
					} else {
						// Get the Activity associated with this Crouton
						final Activity activity = crouton.activity;
						// With no target group, a missing or finishing activity ends the step with
						// nothing shown and no removal timer.
						if (activity == null || activity.isFinishing()) {
							break;
						}
						boolean actionBarExists = false;
						boolean isAppCompat = activity instanceof AppCompatActivity;
						if (isAppCompat) {
							// AppCompat hosts are cast to blBaseGgFrgWnd to read the support
							// action bar; other hosts check the overlay action bar window feature.
							actionBarExists = ((blBaseGgFrgWnd) activity).getSupportActionBar() != null;
						} else {
							actionBarExists = activity.getWindow().hasFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
						}

						// move the Crouton below the action bar
						if (actionBarExists && params instanceof ViewGroup.MarginLayoutParams) {
							int actionBarHeight = 0;
							final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
							final TypedValue tv = new TypedValue();
							final Resources.Theme theme = activity.getTheme();
							final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
							if (theme.resolveAttribute(R.attr.actionBarSize, tv, true)) {
								actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, metrics);
							}
							// Falls back to the platform attribute when the app theme gives no
							// height; for example, a 56dp bar at density 2 resolves to 112 px, so
							// the top margin becomes 224 px.
							if (actionBarHeight == 0) {
								if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
									actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, metrics);
								}
							}
							marginLayoutParams.topMargin = actionBarHeight * 2;
						}

						activity.addContentView(croutonView, params);
					}
				}

				// ACCESSIBILITY
				final Context context = crouton.activity;
				final CharSequence croutonText = crouton.text;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) { // backward compatible (android 1.6 and up)
					// The event is sent only when accessibility is enabled; releases before Jelly
					// Bean send a focus event instead of an announcement.
					final AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
					if (am.isEnabled()) {
						final AccessibilityEvent event = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? AccessibilityEvent
								.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED)
								: AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
						event.getText().add(croutonText);
						event.setClassName(ToastQueue.class.getName());
						event.setPackageName(context.getPackageName());
						am.sendAccessibilityEvent(event);
					}
				}

				// add a timer to remove the Crouton after its displayDuration has passed, -1 keeps it shown
				if (-1 != crouton.style.duration) {
					// The removal message carries the same Crouton, so the remove step knows which
					// view to detach.
					this.sendDelayed(crouton, -1040155167, crouton.style.duration);
				}
			}
			break;

		// remove the Crouton's view
		case -1040155167: {
			final View croutonView = crouton.getView();
			// A view with no parent skips the queue poll, and no next message is sent.
			final ViewGroup croutonParentView = (ViewGroup) croutonView.getParent();

			if (croutonParentView != null) {
				// remove Crouton
				final Crouton removedCrouton = this.queue.poll();
				croutonParentView.removeView(croutonView);

				if (removedCrouton != null) {
					// allow reference cleanup
					removedCrouton.activity = null;
					removedCrouton.viewGroup = null;
					removedCrouton.lifecycleCallback = null;
				}

				// display from queue
				this.sendDelayed(crouton, 794631, 0);
			}

			if (crouton.lifecycleCallback != null) {
				break;
			}
			break;
		}
		// show the next Crouton of the queue
		case 794631: {
			// An empty queue ends the cycle until a next message is sent again.
			if (!this.queue.isEmpty()) {
				final Crouton topQueuedCrouton = this.queue.peek();

				if (topQueuedCrouton.activity == null) {
					this.queue.poll();
				}
				// A head that is not yet showing gets an immediate show message, which then
				// schedules its own removal unless its duration is -1.
				if (!topQueuedCrouton.isShowing()) {
					// Attach Crouton to the ViewGroup
					final Message message = this.obtainMessage(-1040157475);
					message.obj = topQueuedCrouton;
					this.sendMessage(message);
					if (topQueuedCrouton.lifecycleCallback != null) {
						break;
					}
				} else {
					// check again after the shown Crouton's duration
					this.sendDelayed(topQueuedCrouton, 794631, topQueuedCrouton.style.duration);
				}
			}
			break;
		}
		default:
			// Unknown codes go to the base Handler.
			super.handleMessage(msg);
		}
	}
}
