/*
 * Presenter contract that binds a FindPwdViewController and reacts to its submit button, alongside
 * onInit from Presenter.
 */
package com.galvobex.android.ui.presenter;

import com.galvobex.android.ui.view.FindPwdViewController;

public interface IFindPwdPresenter extends Presenter {
    /*
    * bind view.
    * */
    void setViewController(FindPwdViewController controller);

    /*
    * Submit button onClick event.
    * */
    void onSubmitButtonClick();
}
