/*
 * Presenter contract that binds a PwdManageViewController and handles its submit button click,
 * besides onInit from Presenter.
 */
package com.galvobex.android.ui.presenter;

import com.galvobex.android.ui.view.PwdManageViewController;

public interface IPwdManagePresenter extends Presenter {
    /*
    * bind view.
    * */
    void setViewController(PwdManageViewController controller);

    /*
    * Submit button onClick event.
    * */
    void onSubmitButtonClick();
}
