package com.galvobex.android.utils;

import android.content.Context;

/**
 * Screen size and dp conversion for the display of a context.
 */
public class ScreenTools {

	private static ScreenTools instance;
	private final Context context;

	private ScreenTools(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ScreenTools instance(Context context) {
		if (instance == null) {
			instance = new ScreenTools(context);
		}
		return instance;
	}

	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int dip2px(float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
