/*
 * Wraps a GestureDetector around itself. The activity forwards each MotionEvent to
 * filterTouchEvent, and the detector calls back onFling or onDoubleTap. Both of those report to
 * the SwipeListener.
 */
package com.vellaza.baselib.ui;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches an activity passes in (from dispatchTouchEvent) into horizontal swipes and
 * double taps. Direction 3: the finger moved to the right; 4: to the left.
 */
public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final int SWIPE_RIGHT = 3;
    private static final int SWIPE_LEFT = 4;
    /**
     * A fling must cover more than this many pixels along x, and move faster than this many pixels
     * per second, before it counts as a swipe.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    private final GestureDetector detector;
    private final SwipeListener listener;

    public SwipeGestureListener(Activity activity, SwipeListener listener) {
        this.detector = new GestureDetector(activity, this);
        this.listener = listener;
    }

    public void filterTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The start event can be null, for example when the detector never saw the down event;
        // such flings are ignored.
        if (e1 == null || e2 == null)
            return false;
        float distanceX = e2.getX() - e1.getX();
        float distanceY = e2.getY() - e1.getY();
        // Example: a fling from x=50 to x=200 with 30px of vertical drift moves 150 right, which
        // beats both the drift and the 100 minimum, so at a speed above 100 it reports 3.
        if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
            listener.onSwipe(distanceX > 0 ? SWIPE_RIGHT : SWIPE_LEFT);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.onDoubleTapped();
        return true;
    }
}
