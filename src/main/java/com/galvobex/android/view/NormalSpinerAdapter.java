/*
 * Shows plain string items in a spinner; only the constructor is defined here.
 */
package com.galvobex.android.view;

import android.content.Context;

/**
 * 一般模式的Spinner内容Adapter
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

	public NormalSpinerAdapter(Context context) {
		super(context);
	}

}
