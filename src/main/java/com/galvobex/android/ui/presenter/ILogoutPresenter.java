/*
 * Presenter contract that binds a PersonalPrivacyViewController and handles its logout button
 * click.
 */
package com.galvobex.android.ui.presenter;

import com.galvobex.android.ui.view.PersonalPrivacyViewController;

public interface ILogoutPresenter extends Presenter {
    void setViewController(PersonalPrivacyViewController controller);
    void onLogoutButtonClick();
}
