/*
 * Shows a department screen in demo form: a one-time guide overlay that stays hidden once
 * dismissed, and four tab rows that each open the same reminder dialog instead of real content.
 * Whether the overlay shows is decided by the FIRST_GROUP preference, which stays empty until the
 * guide's button is tapped.
 */
package com.galvobex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class DeptDemoActivity extends BaseActivity{
	private RelativeLayout[] mTabs;
	@ViewInject(R.id.group_first)
	private RelativeLayout knowRL;
	@ViewInject(R.id.group_know)
	private ImageView know;
	private TextView[] mText;
	private Dialog SelectMBdialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dept_main_demo);
		ViewUtils.inject(this);
		initView();
		// Any non-empty stored value, such as the "true" written below, counts as already seen; an
		// empty or missing value shows the overlay.
		String first_main = (String) SharedPreferencesUtil.getData(this, "FIRST_GROUP", "");
        if (first_main!=null&&!"".equals(first_main)) {
        	knowRL.setVisibility(View.GONE);
		}else {
			knowRL.setVisibility(View.VISIBLE);
		}
        know.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saving before hiding keeps the overlay hidden on later launches too.
				SharedPreferencesUtil.saveData(DeptDemoActivity.this, "FIRST_GROUP", "true");
				knowRL.setVisibility(View.GONE);
			}
		});
		}
	
	/**
	 * Fills the three tab layouts and their labels by id, with matching indexes: notice, members,
	 * scheduling.
	 */
	private void initView() {
		mTabs = new RelativeLayout[3];
		mTabs[0] = (RelativeLayout)findViewById(R.id.dept_notice);
		mTabs[1] = (RelativeLayout)findViewById(R.id.dept_members);
		mTabs[2] = (RelativeLayout)findViewById(R.id.dept_scheduling);
		
		mText = new TextView[3];
		mText[0] = (TextView)findViewById(R.id.dept_notice_tv);
		mText[1] = (TextView)findViewById(R.id.dept_members_tv);
		mText[2] = (TextView)findViewById(R.id.dept_scheduling_tv);
	}
	@Override
	public void back(View v) {
		finish();
	}
	// 点击标签时显示提示对话框
	@OnClick(value={R.id.dept_members_rll, R.id.dept_notice_rll
			,R.id.dept_scheduling_rll, R.id.dept_me_rll})
	public void onTabClicked(View view) {
		ShowDialog();
	}
	
	/**
	 * Shows the dialog first, then gives its window full width, a background dim of 0.8 and the
	 * custom layout; only the first text line is visible, and the cancel label closes the dialog.
	 */
	private void ShowDialog(){
		SelectMBdialog = new AlertDialog.Builder(DeptDemoActivity.this).create();
		SelectMBdialog.show();
		Window window = SelectMBdialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.alpha = 1.0f;      //设置本身透明度  
		p.dimAmount = 0.8f;  //设置黑暗度  
		window.setAttributes(p); 
		window.setContentView(R.layout.dialog_dels_alert);
		SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView view = (TextView)window.findViewById(R.id.tixing);
		TextView tv_info_a = (TextView)window.findViewById(R.id.dialog_tv_1);
		TextView tv_info_b = (TextView)window.findViewById(R.id.dialog_tv_2);
		TextView cancel = (TextView)window.findViewById(R.id.dept_member_add_friend_cancel);
		tv_info_a.setVisibility(View.VISIBLE);
		tv_info_b.setVisibility(View.GONE);
		cancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SelectMBdialog.cancel();
			}
		});
	}
	
}
