/*
 * Survey test screen between the confidentiality notice and the answer sheet. Its button opens
 * DoctorResearchDolgActivity and leaves this screen open. It joins GlobalConfig.listAll so that
 * the result screen can close it with the rest.
 */
package com.galvobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.core.config.GlobalConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @描述: 科研调查测试
 *
 * 
 */
@ContentView(R.layout.activity_doctor_research_test)
public class DoctorResearchTestActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);
		GlobalConfig.listAll.add(this);

	}

	@OnClick(R.id.activity_do)
	public void click(View v){
		// This screen is not finished here, so returning from the answer sheet comes back to it
		// until the result screen clears the flow.
		startActivity(new Intent(this,DoctorResearchDolgActivity.class));
	}

	@Override
	public void back(View view) {
		finish();
	}
}
