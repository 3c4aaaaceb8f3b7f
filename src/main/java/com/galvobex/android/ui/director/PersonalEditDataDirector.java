/*
 * Passes an edited PersonalDataForm to AccountBusiness.updatePersonalData. excute records the form
 * and callback and then runs this director through the executor. The anonymous raw callback relays
 * success, message and error directly, without posting to the main-thread object. The caller is
 * therefore notified on the thread AccountBusiness uses for its callbacks.
 */
package com.galvobex.android.ui.director;

import android.content.Context;

import com.galvobex.android.base.BaseDirector;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.forms.PersonalDataForm;
import com.galvobex.android.ui.error.DirectorError;

/**
 * 个人数据修改业务调度类
 * 
 *
 */
public class PersonalEditDataDirector<T>  extends BaseDirector<T> {

	private PersonalDataForm personalData;
	private AccountBusiness accountBusiness;
	private IDirector.DirectorCallback callback;

	public PersonalEditDataDirector(Context context) {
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
