/*
 * Saves edited personal data when the user leaves the edit screen. The view builds the form, the
 * edit director submits it, and the callbacks update the progress dialog text, close it, and toast
 * either a fixed success text or the error message.
 */
package com.galvobex.android.ui.presenter.impl;

import android.content.Context;

import com.galvobex.android.ui.director.IDirector;
import com.galvobex.android.ui.director.PersonalEditDataDirector;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.presenter.IPersonalEditDataPresenter;
import com.galvobex.android.ui.view.PersonalEditDataViewController;
import com.galvobex.mshexpress.service.api.user.control.UpdataPersonalDataReturn;

public class PersonalEditDataPresenter implements IPersonalEditDataPresenter {

	/**
	 * onSuccess sets this, and each save resets it, so an earlier save's success does not count
	 * for a later one.
	 */
	private boolean isTR = false;

	private PersonalEditDataDirector personaldataDirector;
	
	private Context context;

	private PersonalEditDataViewController vc;
	
	public PersonalEditDataPresenter(Context context, PersonalEditDataDirector personaldataDirector){
		this.context = context;
		this.personaldataDirector = personaldataDirector;
	}
	@Override
	public void onInit() {
		
	}

	@Override
	public void setViewController(PersonalEditDataViewController vc) {
		this.vc = vc;
	}
	/**
	 * The value returned is isTR at the moment excute returns. It is true only if the director
	 * called onSuccess before returning; otherwise it stays false, even if success arrives later.
	 */
	@Override
	public boolean onBackButtonClick() {
		isTR = false;
		vc.showProgress();
		vc.updateProgressDialogMsg("正在修改。。。");
		personaldataDirector.excute(vc.makePersonalDataForm(), new IDirector.DirectorCallback<UpdataPersonalDataReturn>() {
			@Override
			public void onError(DirectorError error) {
				vc.cancleProgress();
				vc.showToast(error.getMessage());
			}

			@Override
			public void onMessage(String msg) {
				vc.updateProgressDialogMsg(msg);
			}

			@Override
			public void onSuccess(UpdataPersonalDataReturn results) {
				vc.cancleProgress();
				isTR = true;
				vc.showToast("修改成功");
			}
		});
		return isTR;
	}

}
