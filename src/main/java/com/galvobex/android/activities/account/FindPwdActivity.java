/*
 * Opens the forgot-password screen and hands its work to a presenter. onCreate builds a director
 * and the presenter, attaches a view controller, then calls onInit; getPresenter exposes the
 * presenter to other code.
 */
package com.galvobex.android.activities.account;

import android.os.Bundle;

import com.galvobex.android.R;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.ui.director.FindPwdDirector;
import com.galvobex.android.ui.presenter.impl.FindPwdPresenter;
import com.galvobex.android.ui.view.FindPwdViewController;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * <p>
 * Title:FindPwdActivity
 * </p>
 * <p>
 * Description: 忘记密码Activity
 * </p>
 */
@ContentView(R.layout.activity_find_pwd)
public class FindPwdActivity extends BaseActivity {

    private static final String VOLLY_TAG = "FINDPWD";
    private FindPwdPresenter presenter;
    private FindPwdViewController findPwdViewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        FindPwdDirector findpwdDirector= new FindPwdDirector(this);
        presenter = new FindPwdPresenter(this, findpwdDirector);
        findPwdViewController = new FindPwdViewController(this);
        // The view controller must be attached before onInit, so initialisation can reach the
        // views.
        presenter.setViewController(findPwdViewController);

        presenter.onInit();
    }

    public FindPwdPresenter getPresenter() {
        return presenter;
    }

}
