/*
 * Runs a logout. excute stores only the callback and hands this director to the executor, and run
 * calls AccountBusiness.logout with no input. BusinessCallBackImpl posts success, message and
 * error to the main-thread object, and the caller's callback is invoked there.
 */
package com.galvobex.android.ui.director;

import android.content.Context;

import com.galvobex.android.base.BaseDirector;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.ui.error.DirectorError;

/**
 * 登出业务调度类
 * 
 *
 */
public class LogoutDirector<T> extends BaseDirector<T> {

	private AccountBusiness accountBusiness;
	private IDirector.DirectorCallback callback;
	private Context mContext;

	

	public LogoutDirector(Context context) {
		
		this.mContext = context;
		this.accountBusiness= new AccountBusiness(context);

	}

	/**
	 * A null callback fails here on the calling thread rather than later inside a posted Runnable.
	 */
	public void excute(IDirector.DirectorCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException("Callback parameter can't be null");
		}
		this.callback = callback;
		getExecutor().run(this);
	}

	@Override
	public void run() {

		accountBusiness.logout(new BusinessCallBackImpl());
	}

	/**
	 * Typed to String, so onSuccess receives the logout result as a String rather than Object.
	 */
	private final class BusinessCallBackImpl implements IBusiness.BusinessCallBack<String> {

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
		public void onSuccess(final String results) {
			
			getMainThread().post(new Runnable() {
				@Override
				public void run() {
					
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
