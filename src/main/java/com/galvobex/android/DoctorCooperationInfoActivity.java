/*
 * Shows the list of doctors already cooperating and offers one button that opens the group-builder
 * information screen. The layout and the click binding come from ViewUtils.inject.
 */
package com.galvobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvobex.android.core.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 医生协作列表
 * 
 */
@ContentView(R.layout.activity_doctor_cooperation_info)
public class DoctorCooperationInfoActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}

	/**
	 * Only xiezuozhu_builder_buttons is bound here, so the switch has one live case.
	 */
	@OnClick({ R.id.xiezuozhu_builder_buttons })
	public void click(View v) {

		switch (v.getId()) {
		case R.id.xiezuozhu_builder_buttons:
			startActivity(new Intent(DoctorCooperationInfoActivity.this, GroupBuilderInformationActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * The back view closes this screen with no further work.
	 */
	@Override
	public void back(View view) {
		finish();
	}
}
