/*
 * Runs a login. excute records the LoginForm and callback and hands this director to
 * getExecutor().run, and run passes the form to AccountBusiness.login. Results come back through
 * BusinessCallBackImpl, which posts each one to the main-thread object before calling the caller's
 * DirectorCallback. run and the callbacks read instance fields, so excute must set them before the
 * executor runs this director.
 */
package com.galvobex.android.ui.director;

import android.content.Context;
import android.util.Log;

import com.galvobex.android.base.BaseDirector;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.forms.LoginForm;
import com.galvobex.android.ui.error.DirectorError;

/**
 * 登录业务调度类
 * 
 *
 */
public class LoginDirector<T> extends BaseDirector<T> {

	private LoginForm loginForm;
	private AccountBusiness accountBusiness;
	private IDirector.DirectorCallback callback;

	

	public LoginDirector(Context context) {
		
		accountBusiness = new AccountBusiness(context);

	}

	public void excute(LoginForm loginForm, IDirector.DirectorCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException("Callback parameter can't be null");
		}
		this.callback = callback;
		this.loginForm = loginForm;
		getExecutor().run(this);
	}

	@Override
	public void run() {

		accountBusiness.login(this.loginForm, new BusinessCallBackImpl());
	}

	/**
	 * Raw-typed, so onSuccess receives Object and passes the login result on unchanged.
	 */
	private final class BusinessCallBackImpl implements IBusiness.BusinessCallBack {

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
		public void onSuccess(final Object results) {
			Log.i("TAG", "success...11111");
			getMainThread().post(new Runnable() {
				@Override
				public void run() {
					Log.i("TAG", "success...2222222");
					callback.onSuccess(results);
				}
			});
		}

		@Override
		public void onError(final DirectorError error) {
			getMainThread().post(new Runnable() {
				@Override
				public void run() {
					callback.onError(error);
				}
			});
		}

	}
}
