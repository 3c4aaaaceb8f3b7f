/*
 * Shows a screen with the activity_new_friend_verify layout, injects its views through ViewUtils,
 * and closes itself when back is called.
 */
package com.galvobex.android.activities.user;

import android.os.Bundle;
import android.view.View;

import com.galvobex.android.R;
import com.galvobex.android.core.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;

/**
 * 个人主页
 * 
 */
public class ActivityPersonalHomeDataActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friend_verify);
		ViewUtils.inject(this);
		
	}

	@Override
	public void back(View view) {
		finish();
	}

}
