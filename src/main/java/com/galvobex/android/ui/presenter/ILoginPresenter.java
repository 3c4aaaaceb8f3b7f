package com.galvobex.android.ui.presenter;

import com.galvobex.android.ui.view.LoginViewController;

/**
 * Presenter interface for Login.
 *
 */
public interface ILoginPresenter extends Presenter {

    /*
    * bind view.
    * */
    void setViewController(LoginViewController controller);

    /*
    * Login button onClick event.
    * */
    void onLoginButtonClick();
}
