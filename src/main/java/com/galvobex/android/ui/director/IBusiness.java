package com.galvobex.android.ui.director;

import com.galvobex.android.ui.error.DirectorError;

public interface IBusiness<T> {

	/**
	 * The business layer calls these methods, and the directors pass each call on to their own
	 * DirectorCallback.
	 */
	public interface BusinessCallBack<T> {
		/**
		 * Called when the operation succeeds
		 * @param results
		 */
		public void onSuccess(T results);

		/**
		 * Called when the operation fails
		 * @param exception
		 */
		public void onError(DirectorError exception);
		
		/**
		 * Called with a message
		 *  
		 */
		public void onMessage(String msg);
	}
}
