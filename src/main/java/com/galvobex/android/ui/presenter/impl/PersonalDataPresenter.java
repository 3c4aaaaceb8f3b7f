/*
 * Presenter for the personal-data screen. A back click shows the view controller's progress dialog
 * with a fixed message, and nothing in this class dismisses it afterwards. setViewController must
 * be called first.
 */
package com.galvobex.android.ui.presenter.impl;

import android.content.Context;

import com.galvobex.android.ui.director.PersonalDataDirector;
import com.galvobex.android.ui.presenter.IPersonalDataPresenter;
import com.galvobex.android.ui.view.PersonalDataViewController;

public class PersonalDataPresenter implements IPersonalDataPresenter {

	private PersonalDataDirector personaldataDirector;
	
	private Context context;

	private PersonalDataViewController vc;
	
	public PersonalDataPresenter(Context context, PersonalDataDirector personaldataDirector){
		this.context = context;
		this.personaldataDirector = personaldataDirector;
	}
	@Override
	public void onInit() {
		
	}

	@Override
	public void setViewController(PersonalDataViewController vc) {
		this.vc = vc;
	}
	@Override
	public void onBackButtonClick() {
		vc.showProgress();
		vc.updateProgressDialogMsg("正在修改。。。");
	}

}
