/*
 * Acts as the doctor-cooperation hub, where one click handler sends three views to three other
 * screens. The @ContentView layout and the click bindings are both applied by ViewUtils.inject.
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
 * 医生协作
 * 
 */
@ContentView(R.layout.activity_doctor_cooperation)
public class DoctorCooperationActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}

	/**
	 * Only these three ids are bound; each one starts its own screen, and the default branch is
	 * reached only for an id listed here without a case.
	 */
	@OnClick({ R.id.xiezuozhu_builder_button, R.id.yixiezuo_ll_info, R.id.xiezhuozhu_ll })
	public void click(View v) {

		switch (v.getId()) {
		case R.id.xiezuozhu_builder_button:
			startActivity(new Intent(DoctorCooperationActivity.this, GroupBuilderInformationActivity.class));
			break;
		case R.id.yixiezuo_ll_info:// 已协作列表
			startActivity(new Intent(DoctorCooperationActivity.this, DoctorCooperationInfoActivity.class));
			break;
		case R.id.xiezhuozhu_ll:// 协作助手
			startActivity(new Intent(DoctorCooperationActivity.this, GroupInformationActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * Overrides the base back handler so the back view simply finishes this screen.
	 */
	@Override
	public void back(View view) {
		finish();
	}

}
