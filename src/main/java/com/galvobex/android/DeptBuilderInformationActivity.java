/*
 * Static page. Its layout comes from the xUtils @ContentView annotation, which ViewUtils.inject
 * applies in onCreate, so there is no setContentView call.
 */
package com.galvobex.android;

import android.os.Bundle;

import com.galvobex.android.core.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 无界科室创建说明 (DoctorUnboundedActivity): a static page.
 */
@ContentView(R.layout.activity_dept_builder_information)
public class DeptBuilderInformationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}
}
