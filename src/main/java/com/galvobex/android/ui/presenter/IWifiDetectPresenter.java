/*
 * Presenter contract that binds a MainViewController and exposes a no-argument updateWifiStatus
 * call.
 */
package com.galvobex.android.ui.presenter;

import com.galvobex.android.ui.view.MainViewController;

public interface IWifiDetectPresenter extends Presenter {
    /*
    * bind view.
    * */
    void setViewController(MainViewController viewController);

    void updateWifiStatus();
}
