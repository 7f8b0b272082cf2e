/*
 * Wraps LinearLayoutManager so that IndexOutOfBoundsException or NullPointerException thrown while
 * laying out children or scrolling vertically is passed to the app-wide AppContext reporter, along
 * with the current thread, instead of propagating. Both overrides call the superclass first and
 * never rethrow.
 */
package com.lorsaza.gphone.base.gab.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.AppContext;

public class blLinearLayoutManager extends LinearLayoutManager {
	
	/**
	 * Constructor used when layout manager is set in XML by RecyclerView
	 * attribute "layoutManager".
	 */
	public blLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
   /**
    * Declared final, so subclasses cannot bypass the catch around layout.
    */
   @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            AppContext a = AppContext.getInstance();
            // When no AppContext instance exists, the exception is dropped without any report.
            if (a != null) {
                a.report(Thread.currentThread(), e);
            }
        } catch (NullPointerException e) {
            AppContext a = AppContext.getInstance();
            if (a != null) {
                a.report(Thread.currentThread(), e);
            }
        }
    }

    @Override
    public final int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            AppContext a = AppContext.getInstance();
            if (a != null) {
                a.report(Thread.currentThread(), e);
            }
        } catch (NullPointerException e) {
            AppContext a = AppContext.getInstance();
            if (a != null) {
                a.report(Thread.currentThread(), e);
            }
        }
        // Only reached after a caught failure; reports that no distance was scrolled, so a dy of
        // 30 yields 0.
        return 0;
    }
}
