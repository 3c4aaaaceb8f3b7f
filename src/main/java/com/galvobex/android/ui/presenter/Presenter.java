package com.galvobex.android.ui.presenter;

/**
 * P.S.: It's meant to be for all Presenter interfaces.
 *
 */
public interface Presenter {

    /**
     * This method is called in order to signal the Presenter that it can start its execution
     */
    void onInit();
}
