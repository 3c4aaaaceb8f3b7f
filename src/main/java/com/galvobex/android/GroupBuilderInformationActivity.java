/*
 * Shows a layout that never changes, with nothing to load. The xUtils @ContentView annotation
 * names the layout, and ViewUtils.inject puts it in place.
 */
package com.galvobex.android;

import android.os.Bundle;

import com.galvobex.android.core.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 协作组创建说明 (DoctorCooperation screens): a static page.
 */
@ContentView(R.layout.activity_group_builder_information)
public class GroupBuilderInformationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run after super.onCreate. Without it, the layout named by @ContentView is never set
		// and the screen stays empty.
		ViewUtils.inject(this);
	}
}
