/*
 * The two events SwipeGestureListener reports; onSwipe receives 3 or 4.
 */
package com.vellaza.baselib.ui;

/**
 * Callback of SwipeGestureListener.
 */
public interface SwipeListener {
    void onSwipe(int direction);

    void onDoubleTapped();
}
