package com.galvobex.android.ui.director;

import com.galvobex.android.ui.error.DirectorError;

/**
 * Director class business logic interface, performs the appropriate business objects；
 */
public interface IDirector<T>  extends Runnable{

	/**
	 * director result callback
	 */
	public interface DirectorCallback<T>{

		/**
		 * Called with a message
		 *  
		 */
		public void onMessage(String msg);
		/**
		 * Most directors post this call to the main thread; the personal data directors call it
		 * directly.
		 */
		public void onSuccess(T results);
		public void onError(DirectorError error);
	}

}
