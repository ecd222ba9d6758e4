package com.vellaza.baselib.util;

/**
 * Callback fired when the location settings check succeeds.
 *
 */

public interface Callback2 {
    public void onDone();
}
