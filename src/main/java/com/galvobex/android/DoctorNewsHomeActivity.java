/*
 * Shows the medical-news home menu. Two rows open other screens, and a third row expands or
 * collapses a section. isCheck holds whether the section is expanded; it starts true with the
 * section visible and a down arrow, and each click flips it together with the arrow image and the
 * section's visibility.
 */
package com.galvobex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 医疗新闻 首页
 * 
 */
@ContentView(R.layout.activity_medical_news)
public class DoctorNewsHomeActivity extends Activity {

	@ViewInject(R.id.medical_news_shesay)
	private ImageView shesay_img;

	@ViewInject(R.id.shesay_hind)
	private LinearLayout shesay_hind;

	@ViewInject(R.id.btn_doctor_shesay)
	private RelativeLayout shesay;

	/**
	 * True while shesay_hind is visible; it must agree with the main_arrow_down image set in
	 * onCreate.
	 */
	private boolean isCheck = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_news);
		ViewUtils.inject(this);
		shesay_img.setBackgroundResource(R.drawable.main_arrow_down);
	}

	@OnClick({ R.id.medical_news_xiehui_rl, R.id.btn_doctor_news_rl ,R.id.btn_doctor_shesay})
	public void click(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.medical_news_xiehui_rl:// 医生协会: the association list, which opens each association's page
			// The ClickType extra picks the branch in DoctorPeerReviewGroupMeetingActivity that
			// builds its list from two fixed entries.
			intent = new Intent(DoctorNewsHomeActivity.this, DoctorPeerReviewGroupMeetingActivity.class).putExtra("ClickType", "MEDICALNEWSXIEHUI");
			startActivity(intent);
			break;
		case R.id.btn_doctor_news_rl:// 医患新闻
			intent = new Intent(DoctorNewsHomeActivity.this, DoctorNewsActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_doctor_shesay:// 展开/收起
			// Collapsing uses GONE, so the section takes no space, and shows main_arrow; the next
			// click restores VISIBLE and the down arrow.
			if (isCheck) {
				isCheck = false;
				shesay_img.setBackgroundResource(R.drawable.main_arrow);
				shesay_hind.setVisibility(View.GONE);
			} else {
				isCheck = true;
				shesay_img.setBackgroundResource(R.drawable.main_arrow_down);
				shesay_hind.setVisibility(View.VISIBLE);
			}
			break;

		}
	}

	/**
	 * Any view can finish the screen through this method; its View parameter is the signature a
	 * layout onClick attribute needs.
	 */
	public void back(View view) {
		finish();
	}
}
