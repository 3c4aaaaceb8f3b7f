/*
 * Presenter contract that binds a PersonalDataViewController and handles its back button click.
 */
package com.galvobex.android.ui.presenter;

import com.galvobex.android.ui.view.PersonalDataViewController;

public interface IPersonalDataPresenter extends Presenter {
    void setViewController(PersonalDataViewController controller);
    void onBackButtonClick();
}
