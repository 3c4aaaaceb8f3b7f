/*
 * Presenter contract that binds a PersonalEditDataViewController; its back-click handler returns a
 * boolean to the caller.
 */
package com.galvobex.android.ui.presenter;

import com.galvobex.android.ui.view.PersonalEditDataViewController;

public interface IPersonalEditDataPresenter extends Presenter {
    void setViewController(PersonalEditDataViewController controller);
    boolean onBackButtonClick();
}
