package com.galvobex.android.ui.support.proxy;

/**
 * Holder of the toast contract that screens offer to view controllers.
 */
public final class UIToastProxy {

	private UIToastProxy() {
	}

	public interface UIToastProxiable {
		void showToast(String msg);
	}
}
