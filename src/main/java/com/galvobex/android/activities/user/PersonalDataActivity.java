/*
 * Shows a personal profile page built by a presenter, director and view controller that InitView
 * creates from the isUser and UserId extras. When isUser is "true" the edit button is shown.
 * Otherwise a first-visit hint overlay appears until dismissed, and dismissing it is remembered
 * under FIRST_PERSONALDATA in shared preferences. The two collapsible sections, practice history
 * and research results, toggle visibility and swap their header arrow on click. A touch listener
 * on the scroll view shows or hides a scroll-down arrow. An isSearch extra sends the user straight
 * to the edit screen and closes this one.
 */
package com.galvobex.android.activities.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaStatistics;
import com.galvobex.android.R;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.BaiduHelper;
import com.galvobex.android.ui.director.PersonalDataDirector;
import com.galvobex.android.ui.presenter.impl.PersonalDataPresenter;
import com.galvobex.android.ui.view.PersonalDataViewController;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 个人主页
 * 
 */
public class PersonalDataActivity extends BaseActivity {
	private static final String VOLLY_TAG = "PERSONALDATA";
	private PersonalDataViewController viewController;
	private PersonalDataPresenter presenter;

	@ViewInject(R.id.home_dd)
	private ImageView home_dd;
	@ViewInject(R.id.home_dds)
	private Button home_dds;
	// 个人主页表现形式一：有编辑功能

	private boolean is_Through;//执业经历
	@ViewInject(R.id.Through_practicing_medicine_ll)
	private LinearLayout Through_practicing_medicine_ll;
	@ViewInject(R.id.home_Through_practicing_medicine)
	private TextView Through_practicing_medicine;
	/**
	 * Same collapsed flag for the research-results section.
	 */
	private boolean is_results;//研究成果
	@ViewInject(R.id.results_show_ll)
	private  LinearLayout results_show_ll;
	@ViewInject(R.id.home_results_show)
	private  TextView results_show;
	private Drawable main_arrow_down;
	private Drawable main_arrow_up;
	private FrontiaStatistics stat;
	@ViewInject(R.id.home_personal_data_scr_info_s)
	private ScrollView scr;
	@ViewInject(R.id.personal_data_down_arrow)
	private ImageView downImg;
	private boolean is_show_dialog=false;
	/**
	 * Raw intent extras handed to PersonalDataViewController; isUser is compared only against
	 * "true".
	 */
	private String isUser,UserId;

	@ViewInject(R.id.personaldata_first)
	private RelativeLayout knowRL;
	@ViewInject(R.id.personaldata_know)
	private ImageView know;

	/**
	 * Loads both arrow drawables with bounds set to their minimum size, so click can swap them
	 * onto the section headers later.
	 */
	private void initData() {//获取到调整的方向
		main_arrow_down = getResources().getDrawable(R.drawable.main_arrow_down);
		main_arrow_down.setBounds(0, 0, main_arrow_down.getMinimumWidth(), main_arrow_down.getMinimumHeight());
		main_arrow_up = getResources().getDrawable(R.drawable.main_arrow_up);
		main_arrow_up.setBounds(0, 0, main_arrow_up.getMinimumWidth(), main_arrow_up.getMinimumHeight());
		// setCompoundDrawables draws nothing unless bounds are set, which is why initData calls
		// setBounds first. Both sections start open, so their headers start with the down arrow.
		Through_practicing_medicine.setCompoundDrawables(null, null, main_arrow_down, null);
		results_show.setCompoundDrawables(null, null, main_arrow_down, null);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_home_one);
		ViewUtils.inject(this);
		stat= new BaiduHelper().getFS();
		isUser = getIntent().getStringExtra("isUser");
		UserId = getIntent().getStringExtra("UserId");
		scr.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On each drag, the arrow is shown within 100 px of the top and hidden within 50
				// px of the bottom. The bottom check runs last, so a short page stays hidden:
				// scrollY 40, height 800 and content 820 give 840 > 770. Returning false lets the
				// scroll view still scroll.
				if(event.getAction()==MotionEvent.ACTION_MOVE){
					int scrollY=v.getScrollY();
					int height=v.getHeight();
					int scrollViewMeasuredHeight=scr.getChildAt(0).getMeasuredHeight();
					if(scrollY<100){downImg.setVisibility(View.VISIBLE);}
					if(scrollY+height>scrollViewMeasuredHeight-50) {downImg.setVisibility(View.GONE);}
				}
				return false;
			}
		});
		if("true".equals(isUser)){
			home_dds.setVisibility(View.VISIBLE);
			home_dd.setVisibility(View.GONE);
		}else{
			String first_main=(String) SharedPreferencesUtil.getData(PersonalDataActivity.this, "FIRST_PERSONALDATA", "");
			// The hint shows only while no value has been saved under FIRST_PERSONALDATA, so it
			// appears until the user taps the dismiss image once.
			if(first_main==null || "".equals(first_main))
				knowRL.setVisibility(View.VISIBLE);
			else
				knowRL.setVisibility(View.GONE);
			know.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferencesUtil.saveData(PersonalDataActivity.this, "FIRST_PERSONALDATA", "true");
					knowRL.setVisibility(View.GONE);
				}
			});
			home_dds.setVisibility(View.GONE);
			home_dd.setVisibility(View.GONE);
		}

		InitView();
		initData();
		String isSearch = getIntent().getStringExtra("isSearch");
		// Any non-empty isSearch opens the edit screen instead of staying on this profile.
		if(isSearch!=null&&!"".equals(isSearch)){
			Intent intent = new Intent(this, PersonalEditDataActivity.class);
			startActivityForResult(intent, 4105);
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// After a successful edit the page switches to the owner's own view with an empty
			// UserId. It then rebuilds the presenter and controller so the new data is loaded, and
			// resets both section arrows.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
					case 4105:
						isUser="true";UserId="";
						if("true".equals(isUser)){
							home_dds.setVisibility(View.VISIBLE);
							home_dd.setVisibility(View.GONE);
						}
						InitView();
						initData();
						break;
				}
			}
	}


	/**
	 * Returns the presenter from the latest InitView call; each InitView replaces it.
	 */
	public PersonalDataPresenter getPresenter() {
		return presenter;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Creates a new director, presenter and view controller on every call, so calling it again
	 * reloads the page from scratch with the current isUser and UserId.
	 */
	private void InitView() {
		PersonalDataDirector personaldataDirector = new PersonalDataDirector<>(this);
		presenter = new PersonalDataPresenter(this, personaldataDirector);
		viewController = new PersonalDataViewController(this, isUser, UserId);
		presenter.setViewController(viewController);
		presenter.onInit();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown (keyCode, event);
	}

	@OnClick({2131100205, 2131100181, 2131100185, 2131100170, 2131100171})
	private void click(View v){
		switch (v.getId()) {
			case R.id.home_dds:
				Intent intent = new Intent(this, PersonalEditDataActivity.class);
				startActivityForResult(intent, 4105);
				break;
			case R.id.home_Through_practicing_medicine://执业经历
				// Collapsed section: reopen it and show the down arrow. Open section: hide it and
				// show the up arrow.
				if(is_Through){
					is_Through=false;
					Through_practicing_medicine_ll.setVisibility(View.VISIBLE);
					Through_practicing_medicine.setCompoundDrawables(null, null, main_arrow_down, null);
				}else{
					is_Through=true;
					Through_practicing_medicine_ll.setVisibility(View.GONE);
					Through_practicing_medicine.setCompoundDrawables(null, null, main_arrow_up, null);
				}
				break;
			case R.id.home_results_show://科研成果
				if(is_results){
					is_results=false;
					results_show_ll.setVisibility(View.VISIBLE);
					results_show.setCompoundDrawables(null, null, main_arrow_down, null);
				}else{
					is_results=true;
					results_show_ll.setVisibility(View.GONE);
					results_show.setCompoundDrawables(null, null, main_arrow_up, null);
				}
				break;
			case R.id.personal_data_down_arrow:
				// Scrolls to the bottom and hides the arrow, since there is nowhere further down
				// to go.
				scr.fullScroll(ScrollView.FOCUS_DOWN);
				downImg.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	protected void onDestroy() {//销毁
		super.onDestroy();
		// Drops the controller reference once the activity is destroyed; presenter still holds its
		// own reference.
		viewController = null;
	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		stat.pageviewStart(this, PersonalDataActivity.class.getSimpleName());
	}
	@Override
	public void onPause() {
		super.onPause();
		stat.pageviewEnd(this, PersonalDataActivity.class.getSimpleName());
	}

}
