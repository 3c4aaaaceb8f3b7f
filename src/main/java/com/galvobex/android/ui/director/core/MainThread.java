package com.galvobex.android.ui.director.core;

/**
 * Define an interface for operations being executed on the UI's main thread.
 */
public interface MainThread {

    /**
     * Directors use this to deliver callbacks, so the runnable executes on the UI thread.
     */
    void post(Runnable runnable);
}
