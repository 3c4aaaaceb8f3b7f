package com.galvobex.android.ui.presenter;

import com.galvobex.android.activities.account.RegisterActivityThree;

/**
 * IRegisterPresenter exposes methods used to control the Register process.
 */
public interface IRegisterPresenter extends Presenter {

    /**
     * This method will be invoked when the Register button is pressed
     */
    void onRegisterButtonClick();

    /*
* bind view.
* */
    void setViewController(RegisterActivityThree controller);
}
