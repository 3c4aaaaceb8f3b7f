/*
 * Shows a small window offering two ways to add department members, from the address list or by
 * manual entry. Each choice opens its own screen and closes this one.
 */
package com.galvobex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class DeptMembersAddActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dept_members_add_option);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		View view = findViewById(R.id.dept_members_add_friend_lls);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The height is 35% of the screen height, so a 1920-pixel-tall screen gives 672; the width
		// is the full screen width, and the window is centered.
		p.height = (int) (dm.heightPixels * 0.35);
		p.width = dm.widthPixels;
		p.alpha = 1.0f; // 设置本身透明度
		p.dimAmount = 0.8f; // 设置黑暗度
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);
		ViewUtils.inject(this);
	}
	@OnClick({R.id.dept_members_add_address_list_ll, R.id.dept_members_add_diy_ll})
	private void click(View v){
		// Calling finish after startActivity takes this chooser off the back stack, so pressing
		// back on the next screen does not return here.
		switch (v.getId()) {
			case R.id.dept_members_add_address_list_ll:
				startActivity(new Intent(DeptMembersAddActivity.this,ContactsEntryActivity.class));
				finish();
				break;
			case R.id.dept_members_add_diy_ll:
				startActivity(new Intent(DeptMembersAddActivity.this,DeptMembersAddDIYActivity.class));
				finish();
				break;

			default:
				break;
		}
	}
}
