/*
 * A NestedScrollView that stops intercepting a touch sequence once its accumulated horizontal
 * travel exceeds its vertical travel, so children that scroll sideways keep the gesture. It also
 * passes every scroll offset change to an optional listener. Touch totals are reset on each
 * ACTION_DOWN and grow on each ACTION_MOVE seen by onInterceptTouchEvent.
 */
package com.vellaza.infocenterlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

public class CustomNestedScrollView extends NestedScrollView {
    /**
     * Pointer position from the previous intercepted event, used to compute the delta of the next
     * move.
     */
    private float lastX;
    private float lastY;

    private void initEdgeSlop(Context context) {
        this.edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    /**
     * Scaled edge slop from the view configuration, set by every constructor.
     */
    private int edgeSlop;
    /**
     * Sums of absolute x and y movement since the last ACTION_DOWN; because absolute values are
     * added, jitter still counts, e.g. moves of +5 then -5 px add 10, not 0.
     */
    private float totalDx;
    private float totalDy;
    private OnScrollChangedListener scrollListener;

    public CustomNestedScrollView(Context context) {
        super(context);
        initEdgeSlop(context);
    }


    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEdgeSlop(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEdgeSlop(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting here keeps the totals of an earlier gesture from deciding the new one.
                totalDx = totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                computeScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                // Example: moves of (12,3) then (4,6) give totalDx 16 and totalDy 9, so the view
                // declines to intercept; on a tie the event falls through to super.
                totalDx += Math.abs(curX - lastX);
                totalDy += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;

                // mostly horizontal gestures are left to the children
                if (totalDx > totalDy) return false;
                break;
        }
        // Down events, up events and mostly vertical moves use NestedScrollView's own intercept
        // decision.
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener is called after the superclass call and only when one is set; passing null
        // to the setter stops notifications.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrolled(NestedScrollView scrollView, int x, int y, int oldX, int oldY);
    }
}
