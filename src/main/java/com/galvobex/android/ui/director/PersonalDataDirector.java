/*
 * Sends a PersonalDataForm to AccountBusiness.updatePersonalData. excute stores the form and
 * callback and hands this director to the executor, and run makes the call. The raw callback
 * forwards success, message and error straight to the caller without posting to the main-thread
 * object. The caller's DirectorCallback therefore runs on whichever thread AccountBusiness calls
 * back on.
 */
package com.galvobex.android.ui.director;

import android.content.Context;

import com.galvobex.android.base.BaseDirector;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.forms.PersonalDataForm;
import com.galvobex.android.ui.error.DirectorError;

/**
 * PersonalDataDirector业务调度类
 * 
 *
 */
public class PersonalDataDirector<T>  extends BaseDirector<T> {

	private PersonalDataForm personalData;
	private AccountBusiness accountBusiness;
	private IDirector.DirectorCallback callback;

	public PersonalDataDirector(Context context) {
		accountBusiness = new AccountBusiness(context);
	}

	public void excute(PersonalDataForm personalData, IDirector.DirectorCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException("Callback parameter can't be null");
		}
		this.callback = callback;
		this.personalData = personalData;
		getExecutor().run(this);
	}

	@Override
	public void run() {

		accountBusiness.updatePersonalData(this.personalData, new IBusiness.BusinessCallBack() {
			@Override
			public void onSuccess(Object resu) {
				callback.onSuccess(resu);
			}

			@Override
			public void onMessage(String msg) {
				callback.onMessage(msg);
			}

			@Override
			public void onError(DirectorError exception) {
				callback.onError(exception);
			}
		});
	}

}
