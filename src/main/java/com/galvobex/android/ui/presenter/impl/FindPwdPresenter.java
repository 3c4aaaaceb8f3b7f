/*
 * Submits a password-recovery form built by the view controller to the find-password director and
 * reflects the outcome on the view. Progress messages replace the dialog text. Success shows the
 * returned success text and sends the user to login. On failure the error message is not shown
 * directly; it is handed to the view's handler.
 */
package com.galvobex.android.ui.presenter.impl;

import android.content.Context;
import android.os.Message;

import com.galvobex.android.business.forms.FindPwdForm;
import com.galvobex.android.ui.director.FindPwdDirector;
import com.galvobex.android.ui.director.IDirector;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.presenter.IFindPwdPresenter;
import com.galvobex.android.ui.view.FindPwdViewController;
import com.galvobex.mshexpress.service.api.user.control.PasswordChangeReturn;

public class FindPwdPresenter implements IFindPwdPresenter {

	private FindPwdDirector findPwdDirector;
	
	private Context context;

	private FindPwdViewController vc;
	
	public FindPwdPresenter(Context context, FindPwdDirector findPwdDirector){
		this.context = context;
		this.findPwdDirector = findPwdDirector;
	}
	@Override
	public void onInit() {
		
	}

	@Override
	public void setViewController(FindPwdViewController vc) {
		this.vc = vc;
	}
	@Override
	public void onSubmitButtonClick() {
		vc.showProgress();
		vc.updateProgressDialogMsg("修改中。。。");
		FindPwdForm rf = vc.makeFindPwdForm();
		
		findPwdDirector.excute(rf, new IDirector.DirectorCallback<PasswordChangeReturn>() {

			public void onSuccess(PasswordChangeReturn results) {
				vc.cancleProgress();
				vc.showToast(results.getSuccess());
				vc.gotoLogin();
			}
			// The error text travels as msg.obj through vc.mhandler, so how and when it is shown
			// is up to that handler; Message.obtain takes a message from the platform pool instead
			// of allocating a new one.
			public void onError(DirectorError error) {
				vc.cancleProgress();
				Message msg = Message.obtain() ;
				msg.obj = error.getMessage() ;
				vc.mhandler.sendMessage(msg) ;
			}
			public void onMessage(String msg) {
				vc.updateProgressDialogMsg(msg);
			}
		});
		
	}

}
