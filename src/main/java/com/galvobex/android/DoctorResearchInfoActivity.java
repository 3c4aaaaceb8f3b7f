/*
 * Confidentiality notice that opens the research flow. Its button starts
 * DoctorResearchTestActivity without closing itself. It also joins GlobalConfig.listAll, so the
 * result screen's back action closes it along with the other survey screens.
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
 * @描述: 科研保密说明
 * 
 */
@ContentView(R.layout.activity_doctor_research_info)
public class DoctorResearchInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);
		// Registration lets the result screen finish this notice; its own back button finishes
		// only this screen.
		GlobalConfig.listAll.add(this);

	}

	@OnClick(R.id.activity_research_test)
	public void click(View v){
		Intent intent=new Intent(this,DoctorResearchTestActivity.class);
		// This screen stays open underneath, so it is finished later by the result screen through
		// the shared list.
		startActivity(intent);
	}

	@Override
	public void back(View view) {
		finish();
	}
}
