/*
 * Privacy settings screen that connects an AccountPresenter to a PersonalPrivacyViewController
 * through a LogoutDirector and reports page views to Baidu statistics. onCreate builds the
 * director, presenter and view controller in that order, attaches the controller, then calls
 * onInit. onResume and onPause bracket each visit with a page view under one fixed name.
 */
package com.galvobex.android.activities.user;

import android.os.Bundle;
import android.view.View;

import com.baidu.frontia.api.FrontiaStatistics;
import com.galvobex.android.R;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.BaiduHelper;
import com.galvobex.android.ui.director.LogoutDirector;
import com.galvobex.android.ui.presenter.ILogoutPresenter;
import com.galvobex.android.ui.presenter.impl.AccountPresenter;
import com.galvobex.android.ui.view.PersonalPrivacyViewController;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 个人隐私
 */
@ContentView(R.layout.activity_personal_privacys)
public class PersonalPrivacyActivity extends BaseActivity {
	private PersonalPrivacyViewController viewController;
	private ILogoutPresenter presenter;
	private FrontiaStatistics stat;// 百度统计

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Set in onCreate, which runs before onResume, so the page view calls have a tracker.
		stat = new BaiduHelper().getFS();
		LogoutDirector<PersonalPrivacyActivity> logoutDirector = new LogoutDirector<PersonalPrivacyActivity>(
				this);
		presenter = new AccountPresenter(this, logoutDirector);
		viewController = new PersonalPrivacyViewController(this);
		// Attached before onInit, so the presenter has its view when initialising.
		presenter.setViewController(viewController);
		presenter.onInit();
	}

	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * @return the presenter
	 */
	public ILogoutPresenter getPresenter() {
		return presenter;
	}
	@Override
	public void onResume() {
		super.onResume();
		stat.pageviewStart(this, "PersonalPrivacyActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		stat.pageviewEnd(this, "PersonalPrivacyActivity");
	}
}
