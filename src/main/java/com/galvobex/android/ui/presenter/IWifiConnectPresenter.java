/*
 * Presenter contract that binds a MainViewController and handles its connect button click, besides
 * onInit from Presenter.
 */
package com.galvobex.android.ui.presenter;

import com.galvobex.android.ui.view.MainViewController;

public interface IWifiConnectPresenter extends Presenter {
    /*
    * bind view.
    * */
    void setViewController(MainViewController viewController);

    /*
    * Connect button onClick event.
    * */
    void onConnectButtonClick();
}
