package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that passes ACTION_DOWN through FastScrollHelper with the fast scroller's track
 * drawable detached, then puts the drawable back.
 */
public final class FastScrollListView extends ListView implements FastScrollHelper.ScrollTouchListener {
  private FastScrollHelper helper = new FastScrollHelper(this);

  public FastScrollListView(Context context) {
    super(context);
  }

  @Override
  public final boolean onInterceptTouchEvent(MotionEvent event) {
    boolean update = false;
    Object scroller;
    Object trackDrawable;

    // route ACTION_DOWN through the fast-scroll helper when it is available
    if (helper.listView.isFastScrollEnabled() && FastScrollHelper.fastScrollerField != null
        && event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN && (scroller = helper.getScroller()) != null
        && (trackDrawable = helper.detachTrackDrawable(scroller)) != null) {
      helper.interceptHandled = ((FastScrollHelper.ScrollTouchListener)helper.listView).onInterceptTouch(event);
      // The track drawable is restored right after the call, so it is missing only for the
      // duration of that call.
      helper.setTrackDrawable(scroller, trackDrawable);
      update = true;
    }

    // When the helper path ran, its stored result is returned and super is not called a second
    // time.
    if (update) {
      return helper.interceptHandled;
    }
    else {
      return super.onInterceptTouchEvent(event);
    }
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    boolean update = false;
    Object scroller;
    Object trackDrawable;

    // route ACTION_DOWN through the fast-scroll helper when it is available
    if (helper.listView.isFastScrollEnabled() && FastScrollHelper.fastScrollerField != null
        && event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN && (scroller = helper.getScroller()) != null
        && (trackDrawable = helper.detachTrackDrawable(scroller)) != null) {
      helper.touchHandled = ((FastScrollHelper.ScrollTouchListener)helper.listView).onTouch(event);
      helper.setTrackDrawable(scroller, trackDrawable);
      update = true;
    }

    if (update) {
      return helper.touchHandled;
    }
    else {
      // Exceptions from the framework touch handling are swallowed and the event is reported as
      // not handled.
      try {
        return super.onTouchEvent(event);
      } catch (Exception e) {
        return false;
      }
    }
  }

  /**
   * Called back by the helper; goes straight to ListView handling so the override above is not
   * entered again.
   */
  @Override
  public final boolean onInterceptTouch(MotionEvent event) {
    return super.onInterceptTouchEvent(event);
  }

  @Override
  public final boolean onTouch(MotionEvent event) {
    try {
      return super.onTouchEvent(event);
    } catch (Exception e) {
      return false;
    }
  }
}
