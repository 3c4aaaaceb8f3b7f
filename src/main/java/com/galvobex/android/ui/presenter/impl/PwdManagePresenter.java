/*
 * Submits a password-change form built by the view controller through the password-management
 * director. The field name findPwdDirector holds a PwdManageDirector. Progress messages update the
 * dialog. Success shows the returned success text and sends the user to login; on failure the
 * dialog closes and the error text is passed to the view's handler rather than shown here.
 */
package com.galvobex.android.ui.presenter.impl;

import android.content.Context;
import android.os.Message;

import com.galvobex.android.business.forms.FindPwdForm;
import com.galvobex.android.ui.director.IDirector;
import com.galvobex.android.ui.director.PwdManageDirector;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.presenter.IPwdManagePresenter;
import com.galvobex.android.ui.view.PwdManageViewController;
import com.galvobex.mshexpress.service.api.user.control.PasswordChangeReturn;

public class PwdManagePresenter implements IPwdManagePresenter {

	private PwdManageDirector findPwdDirector;
	
	private Context context;

	private PwdManageViewController vc;
	
	public PwdManagePresenter(Context context, PwdManageDirector findPwdDirector){
		this.context = context;
		this.findPwdDirector = findPwdDirector;
	}
	@Override
	public void onInit() {
		
	}

	@Override
	public void setViewController(PwdManageViewController vc) {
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
			// The handler on the view decides how and when the error text carried in msg.obj is
			// displayed.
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
