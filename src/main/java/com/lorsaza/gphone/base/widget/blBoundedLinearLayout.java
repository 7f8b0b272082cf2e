package com.lorsaza.gphone.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.R;

/**
 * LinearLayout whose measured size is capped by boundedWidth and boundedHeight. A bound of 0, or
 * no attributes at all, means no cap.
 */
public class blBoundedLinearLayout extends LinearLayout {
    public blBoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (null != attrs) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BoundedView);
            maxWidth = a.getDimensionPixelSize(R.styleable.BoundedView_boundedWidth, 0);
            maxHeight = a.getDimensionPixelSize(R.styleable.BoundedView_boundedHeight, 0);
            a.recycle();
        } else {
            maxWidth = 0;
            maxHeight = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure normally first, so a cap applies only when the natural size exceeds it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        boolean measure = false;

        // Example: with maxWidth 300, a measured width of 480 becomes exactly 300, while 200 is
        // left as it is.
        if (maxWidth > 0 && maxWidth < width) {
            width = maxWidth;
            measure = true;
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        }

        if (maxHeight > 0 && maxHeight < height) {
            height = maxHeight;
            measure = true;
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }

        // A second pass runs only when a cap was hit, so children are measured against the capped
        // size.
        if (measure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int maxWidth;
    private int maxHeight;
}
