/*
 * Answer-sheet screen in the research survey flow, opened from the test screen. Its button opens
 * the result screen and closes this one. It joins GlobalConfig.listAll so that the result screen's
 * back action can finish every screen in the flow.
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
 * @描述: 科研调查答卷
 *
 * 
 */
@ContentView(R.layout.dialog_research_shard)
public class DoctorResearchDolgActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);
		// Added to the shared list that DoctorResearchResultActivity.back walks through, calling
		// finish on each entry before clearing the list.
		GlobalConfig.listAll.add(this);


	}

	@OnClick(R.id.dialog_research_sposrt)
	public void click(View v){
		// Finishing after the start means back from the result screen does not return to this
		// sheet.
		startActivity(new Intent(this,DoctorResearchResultActivity.class));
		finish();
	}

	@Override
	public void back(View view) {
		finish();
	}
}
