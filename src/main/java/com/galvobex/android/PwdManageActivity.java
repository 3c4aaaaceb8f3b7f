/*
 * Hosts the password-management screen: it inflates the layout, builds a director and a presenter,
 * attaches a view controller, and then asks the presenter to initialize.
 */
package com.galvobex.android;

import android.os.Bundle;
import android.view.View;

import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.ui.director.PwdManageDirector;
import com.galvobex.android.ui.presenter.impl.PwdManagePresenter;
import com.galvobex.android.ui.view.PwdManageViewController;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 密码管理
 */
public class PwdManageActivity extends BaseActivity {
	private PwdManagePresenter presenter;
	private PwdManageViewController pwdManageViewController;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_manage);

		// Injection runs after setContentView so that the annotated click handler can find its
		// view.
		ViewUtils.inject(this);
		PwdManageDirector pwdManageDirector = new PwdManageDirector(this);
		presenter = new PwdManagePresenter(this, pwdManageDirector);
		pwdManageViewController = new PwdManageViewController(this);
		// The controller is attached before onInit so that it is in place when initialization
		// runs.
		presenter.setViewController(pwdManageViewController);
		presenter.onInit();
		
	
	}
	@OnClick({R.id.btn_start_travel})
	private void click(View v) {
		switch (v.getId()) {
		case R.id.btn_start_travel:

			break;
		}
	

}

	/**
	 * Closes this screen without setting a result.
	 */
	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * Returns the presenter created in onCreate; it is null before onCreate runs.
	 */
	public PwdManagePresenter getPresenter() {
		return presenter;
	}
}
