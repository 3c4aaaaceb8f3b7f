/*
 * Handles the logout action for the account screen. A logout click shows a progress dialog on the
 * attached view controller and then runs the logout director. The director's callback updates the
 * dialog text with each progress message. On success it closes the dialog, toasts the result
 * string and asks the view to log out; on error it closes the dialog and toasts the error message.
 */
package com.galvobex.android.ui.presenter.impl;

import android.content.Context;

import com.galvobex.android.ui.director.IDirector;
import com.galvobex.android.ui.director.LogoutDirector;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.presenter.ILogoutPresenter;
import com.galvobex.android.ui.view.PersonalPrivacyViewController;

public class AccountPresenter implements ILogoutPresenter {

	private LogoutDirector logoutDirector;
	
	private Context context;

	private PersonalPrivacyViewController vc;
	
	public AccountPresenter(Context context, LogoutDirector logoutDirector){
		this.context = context;
		this.logoutDirector = logoutDirector;
	}
	@Override
	public void onInit() {
		
	}

	@Override
	public void setViewController(PersonalPrivacyViewController vc) {
		this.vc = vc;
	}
	/**
	 * The view controller must be attached with setViewController before this is called, because
	 * vc is used without a null check.
	 */
	@Override
	public void onLogoutButtonClick() {
		vc.showProgress();
		vc.updateProgressDialogMsg("退出登录中");
		logout();
		
	}
	
	private void logout(){
		logoutDirector.excute(new IDirector.DirectorCallback<String>() {
			public void onMessage(String msg) {
				vc.updateProgressDialogMsg(msg);
			}

			public void onSuccess(String results) {
				vc.cancleProgress();
				vc.showToast(results);
				vc.logout();
			}

			public void onError(DirectorError error) {
				vc.cancleProgress();
				vc.showToast(error.getMessage());
			}
		});
	}

}
