/*
 * Final screen of the research survey flow. On creation it joins GlobalConfig.listAll, and its
 * back action finishes every screen in that list and empties it, so the whole flow closes
 * together.
 */
package com.galvobex.android;

import android.os.Bundle;
import android.view.View;

import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.core.config.GlobalConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * @描述: 恭喜你
 * 
 */
@ContentView(R.layout.activity_doctor_research_result)
public class DoctorResearchResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);
		GlobalConfig.listAll.add(this);

	}


	@Override
	public void back(View view) {
		// Walks the list by index and calls finish on each entry, this screen included, then
		// clears the list so finished activities are not kept.
		for (int i = 0; i < GlobalConfig.listAll.size(); i++) {
			GlobalConfig.listAll.get(i).finish();
		}
		GlobalConfig.listAll.clear();

	}
}
