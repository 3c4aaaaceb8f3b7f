/*
 * Dispatch screen activity that only inflates its layout when created.
 */
package com.galvobex.android;

import android.os.Bundle;

import com.galvobex.android.core.activity.BaseActivity;

/**
 * 派工
 *
 */
public class SchedulingPCActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scheduling_pc);
	}

}
