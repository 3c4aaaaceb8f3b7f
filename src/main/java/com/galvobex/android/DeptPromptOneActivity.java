/*
 * Shows the activity_dept_prompt_one layout and runs view injection on it, with no further
 * behavior.
 */
package com.galvobex.android;

import android.app.Activity;
import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;

public class DeptPromptOneActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dept_prompt_one);
		ViewUtils.inject(this);
	}
}
