/*
 * Presenter contract whose back-click handler receives the current ReleaseImageForm.
 */
package com.galvobex.android.ui.presenter;

import com.galvobex.android.business.forms.ReleaseImageForm;

public interface IReleaseImagePresenter extends Presenter {
    void onBackButtonClick(ReleaseImageForm imageForm);
}
