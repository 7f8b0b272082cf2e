/*
 * Reaches AbsListView's private fast-scroller through reflection so callers can fetch that object
 * and remove or restore its track. The constructor looks up the scroller field once per process
 * and keeps it in a static. getScroller reads the field for its own list and caches the track
 * field for the scroller it last saw. detachTrackDrawable and setTrackDrawable use that cached
 * field, so call getScroller first.
 */
package unnamed;

import android.os.Build;
import android.view.MotionEvent;
import android.widget.AbsListView;

import java.lang.reflect.Field;

public final class FastScrollHelper {
	public static Field fastScrollerField;
	private static boolean initialized;
	public boolean interceptHandled;
	public AbsListView listView;
	private Object scroller;
	private Field trackField;
	public boolean touchHandled;

	public FastScrollHelper(AbsListView view) {
		listView = view;
		// The flag is set before the lookup, so a failed lookup is never retried and later
		// instances keep a null field.
		if (!initialized) {
			initialized = true;
			try {
				try {
					final Class<?> clz = AbsListView.class;
					fastScrollerField = clz.getDeclaredField("mFastScroller");
					fastScrollerField.setAccessible(true);
				} catch (NoSuchFieldException e) {
					try {
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P || (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && (Build.VERSION.PREVIEW_SDK_INT != 0))) {
							// hidden fields need an unrestricted lookup on these releases
							fastScrollerField = ReflectionUtils.getDeclaredFieldUnrestricted(AbsListView.class, "mFastScroll");
						} else {
							fastScrollerField = AbsListView.class.getDeclaredField("mFastScroll");
						}
						fastScrollerField.setAccessible(true);
					} catch (NoSuchFieldException ee) {
						fastScrollerField = null;
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Tries mTrackDrawable, then mHasTrackImage, on the scroller's own class only, since
	 * getDeclaredField does not search superclasses.
	 */
	private static Field findTrackField(Object scroller) {
		try {
			Field field = scroller.getClass().getDeclaredField("mTrackDrawable");
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
		}

		try {
			Field field = scroller.getClass().getDeclaredField("mHasTrackImage");
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
		}

		return null;
	}

	public final Object getScroller() {
		Object scroller = null;
		try {
			// A null static field throws here and is caught; scroller stays null and the cached
			// track field is cleared.
			scroller = fastScrollerField.get(listView);
		} catch (Exception e) {
		}
		// The track-field lookup runs again only when the scroller object changes identity.
		if (this.scroller != scroller) {
			this.scroller = scroller;
			if (this.scroller != null) {
				trackField = findTrackField(this.scroller);
			} else {
				trackField = null;
			}
		}
		return scroller;
	}

	public final Object detachTrackDrawable(Object scroller) {
		if (trackField == null) {
			return null;
		}
		try {
			Object drawable = trackField.get(scroller);
			// For a boolean field, true is switched to false and returned, and false returns null.
			// Any other value is nulled and returned so setTrackDrawable can put it back.
			if (drawable instanceof Boolean) {
				if (!(Boolean)drawable) {
					return null;
				}
				trackField.set(scroller, Boolean.FALSE);
			} else {
				trackField.set(scroller, null);
			}
			return drawable;
		} catch (Exception e) {
		}
		return null;
	}

	public final void setTrackDrawable(Object scroller, Object drawable) {
		if (trackField == null) {
			return;
		}
		try {
			trackField.set(scroller, drawable);
		} catch (Exception e) {
		}
	}

	public interface ScrollTouchListener {
		boolean onInterceptTouch(MotionEvent event);

		boolean onTouch(MotionEvent event);
	}
}
