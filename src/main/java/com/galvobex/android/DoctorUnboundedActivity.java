/*
 * Shows the layout named in @ContentView with two buttons. One starts
 * DeptBuilderInformationActivity and the other starts DeptInformationActivity, leaving this screen
 * on the stack, and back closes the screen.
 */
package com.galvobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvobex.android.core.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_doctor_unbounded)
public class DoctorUnboundedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inject reads @ContentView to set the layout and binds the @OnClick handler to both
		// buttons.
		ViewUtils.inject(this);
	}
	@OnClick({R.id.doctorunbunded_builder,R.id.yiwujie_yi})
	public void click(View v){
		switch (v.getId()) {
		case R.id.doctorunbunded_builder:
			this.startActivity(new Intent(this,DeptBuilderInformationActivity.class));
			break;
			
		case R.id.yiwujie_yi:
			this.startActivity(new Intent(this,DeptInformationActivity.class));
			break;
		}
	}

	

	@Override
	public void back(View view) {
		this.finish();
	}
}
