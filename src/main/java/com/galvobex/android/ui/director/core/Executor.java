package com.galvobex.android.ui.director.core;

import com.galvobex.android.ui.director.IDirector;

/**
 * Define an interface for executing directors, keeping them off the main UI thread.
 */
public interface Executor {

    /**
     * Directors pass themselves here from excute(), so their run() executes off the UI thread.
     */
    void run(IDirector interactor);
}
