/*
 * Submits a FindPwdForm to AccountBusiness.updatePassword. excute stores the form and callback and
 * passes this director to the executor, whose run makes the call. Each result is wrapped in a
 * Runnable and posted to the main-thread object, which then calls the caller's DirectorCallback: a
 * PasswordChangeReturn on success, a message, or a DirectorError. run reads the fields that excute
 * sets, so excute must come first.
 */
package com.galvobex.android.ui.director;

import android.content.Context;

import com.galvobex.android.base.BaseDirector;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.forms.FindPwdForm;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.mshexpress.service.api.user.control.PasswordChangeReturn;

/**
 * Find Pwd Director class
 */
public class FindPwdDirector<T> extends BaseDirector<T> {


	private FindPwdForm findpwdForm;
	private AccountBusiness accountBusiness;
	private IDirector.DirectorCallback callback;

	public FindPwdDirector(Context context){

		accountBusiness=new AccountBusiness(context);
	}

	public void excute(FindPwdForm findpwdForm, IDirector.DirectorCallback callback){
		// Checked before anything is stored or run, because every posted Runnable calls the
		// callback; the form itself is not checked.
		if (callback == null) {
			throw new IllegalArgumentException("Callback parameter can't be null");
		}
		this.callback = callback;
		this.findpwdForm=findpwdForm;
		getExecutor().run(this);
	}

	@Override
	public void run() {
		accountBusiness.updatePassword(this.findpwdForm, new IBusiness.BusinessCallBack<PasswordChangeReturn>() {

			@Override
			public void onSuccess(final PasswordChangeReturn results) {
				getMainThread().post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(results);
					}
				});
			}

			@Override
			public void onMessage(final String msg) {
				getMainThread().post(new Runnable() {
					@Override
					public void run() {
						callback.onMessage(msg);
					}
				});
			}

			@Override
			public void onError(final DirectorError exception) {
				getMainThread().post(new Runnable() {
					@Override
					public void run() {
						callback.onError(exception);
					}
				});
			}
		});
	}
}
