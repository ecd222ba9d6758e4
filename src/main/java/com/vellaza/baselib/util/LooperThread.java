/*
 * Runs subclass setup on a thread that owns a Looper, then processes that Looper's messages until
 * quit is called.
 */
package com.vellaza.baselib.util;

import android.os.Looper;
import android.util.Log;

/**
 * Thread that prepares a Looper, runs doWork() and then loops until quit() is called
 *
 */
public abstract class LooperThread extends Thread {
    /**
     * Volatile because quit is usually called from another thread.
     */
    private volatile Looper looper;
    volatile boolean quitting = false;

    @Override
    public void run() {
        Looper.prepare();
        looper = Looper.myLooper();

        // If doWork already called quit, the flag check below skips Looper.loop() and the thread
        // ends.
        doWork();

        if(quitting) {
            Log.e("LooperThread", "Thread " + this.getName() + " quit before starting");
            return;
        }

        Log.d("LooperThread", "Starting looper thread - " + this.getName());
        Looper.loop();

    }

    /**
     * Safe to call before the Looper exists, since the flag alone then stops the loop from
     * starting.
     */
    public void quit() {
        Log.d("LooperThread", "Exiting thread - " + this.getName());
        quitting = true;
        if(looper != null) {
            looper.quit();
        }
    }

    public abstract void doWork();
}
