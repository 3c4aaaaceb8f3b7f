/*
 * Shows group details with one add_group_rb button that opens DoctorCooperationInfoActivity, and
 * back() closes the screen. Layout and click binding come from xUtils injection in onCreate.
 */
package com.galvobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvobex.android.core.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_group_information)
public class GroupInformationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
	}
	
	@OnClick(R.id.add_group_rb)
	public void click(View v) {
		switch(v.getId()) {
		case R.id.add_group_rb:
			// This screen stays underneath, so leaving the cooperation screen returns here.
			startActivity(new Intent(this, DoctorCooperationInfoActivity.class));
			break;
		}
	}
	@Override
	public void back(View view) {
		finish();
	}
}
