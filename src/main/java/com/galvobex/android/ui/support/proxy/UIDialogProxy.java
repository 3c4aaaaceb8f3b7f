package com.galvobex.android.ui.support.proxy;

/**
 * Holder of the progress-dialog contract that screens offer to view controllers and directors.
 */
public final class UIDialogProxy {

	private UIDialogProxy() {
	}

	public interface UIDialogProxiable {
		void showProgressDialog();

		void updateProgressDialogMsg(String msg);

		void cancelProgressDialog();
	}
}
