/*
 * Lets the user pick hobbies from a fixed list of 17 labels shown in a grid, and returns the picks
 * as one comma-joined string. onCreate fills the grid and resets the shared GlobalConfig.checked
 * list, which back() later reads. back() returns RESULT_OK with the joined labels when that list
 * has entries; otherwise it opens a confirm dialog. From that dialog the user can leave without a
 * result or stay to keep choosing.
 */
package com.galvobex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.galvobex.android.adapter.SelectLabelAdapter;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.core.config.GlobalConfig;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_select_label)
public class SelectLabelActivity extends BaseActivity{
	@ViewInject(R.id.select_lable_fu_title)
	private TextView futitle;
	@ViewInject(R.id.select_lable_title)
	private TextView title;
	@ViewInject(R.id.select_gv)
	private GridView gv;
	private List<String> data;
	private SelectLabelAdapter adapter;
	private Dialog SelectMBdialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		futitle.setText("选择爱好");
		title.setText("请选择您的爱好");
		data=getData();
		// Resets the shared selection list each time this screen opens, so picks from an earlier
		// visit never reach back(); the adapter is built after this line.
		GlobalConfig.checked=new ArrayList<String>();
		adapter=new SelectLabelAdapter(SelectLabelActivity.this,data);
		gv.setAdapter(adapter);
	}
	private void load(){
		
	}
	/**
	 * Order here is the order the grid shows; the last entry, 其他, acts as a catch-all "other"
	 * choice.
	 */
	List<String> getData() {  
		List<String> data=new ArrayList<String>();
		data.add("音乐");
		data.add("影视");
		data.add("读书");
		data.add("逛街");
		data.add("舞蹈");
		data.add("运动");
		data.add("玩游戏");
		data.add("养宠物");
		data.add("垂钓");
		data.add("上网");
		data.add("摄影");
		data.add("旅游");
		data.add("美食");	
		data.add("编织");	
		data.add("棋牌");
		data.add("美容");
		data.add("其他");
        return data;  
    }
	@Override
	public void back(View v){
		Intent intent=new Intent();
		StringBuilder s=new StringBuilder();
		for(String i:GlobalConfig.checked){
			s.append(i+",");
		}
		if(!"".equals(s.toString().trim())){
			intent.putExtra("labelname", s.substring(0, s.length()-1));
			setResult(RESULT_OK, intent);
			finish();
		}else{
			ShowDialog();
		}
	}
	/**
	 * 弹出对话框
	 */
	private void ShowDialog() {

		// The window attributes and content view are set after show(), because the dialog's window
		// is only fully built once it is shown; setContentView then replaces the default alert
		// layout with the custom one.
		SelectMBdialog = new AlertDialog.Builder(SelectLabelActivity.this).create();
		SelectMBdialog.show();
		Window window = SelectMBdialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.alpha = 1.0f;
		p.dimAmount = 0.8f;
		window.setAttributes(p);
		window.setContentView(R.layout.dialog_del_alert);
		// Clearing this flag lets the dialog window take input-method focus.
		SelectMBdialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView tixing = (TextView) (window.findViewById(R.id.tixing));
		TextView tv_info_a = (TextView) (window.findViewById(R.id.dialog_tv_1));
		TextView tv_info_b = (TextView) (window.findViewById(R.id.dialog_tv_2));
		TextView cancel = (TextView) (window
				.findViewById(R.id.dept_member_add_friend_cancel));
		TextView sure = (TextView) (window
				.findViewById(R.id.dept_member_add_friend_submit));

		tv_info_a.setVisibility(View.GONE);
		tv_info_b.setVisibility(View.VISIBLE);
		tixing.setText("提 醒");
		tv_info_b.setText("\n\t\t您未选择您的兴趣爱好，是否返回？\n");
		// The labels are crossed on purpose: the "cancel" view reads 确定 (confirm) and leaves the
		// screen with no result, while the "sure" view reads 继续选择 (keep choosing).
		cancel.setText("确 定");
		sure.setText("继续选择");

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectMBdialog.cancel();
				// Finishing here sets no result, so the caller gets the default RESULT_CANCELED.
				SelectLabelActivity.this.finish();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectMBdialog.cancel();
			}
		});

	}

}
