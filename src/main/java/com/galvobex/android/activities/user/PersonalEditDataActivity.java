/*
 * Backs the personal data edit screen. It inflates the layout and injects the annotated views,
 * then wires a director, presenter and view controller that do the data work. The activity itself
 * handles only scrolling and the collapsing of sections. Results from other screens are routed by
 * request code to the view controller, so the controller must exist before any result arrives. Two
 * header texts switch their sections between shown and hidden and swap a down or up arrow drawn
 * beside them, and a down arrow scrolls the page to its end and then hides itself.
 */
package com.galvobex.android.activities.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.ui.director.PersonalEditDataDirector;
import com.galvobex.android.ui.presenter.impl.PersonalEditDataPresenter;
import com.galvobex.android.ui.view.PersonalEditDataViewController;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 個人資料編輯
 * 
 */
public class PersonalEditDataActivity extends BaseActivity {

	// 网络请求标签
	private static final String VOLLY_TAG = "PERSONALEDITDATA";
	@ViewInject(R.id.home_personal_data_scr_info_ss)
	private ScrollView scr;
	@ViewInject(R.id.home_Through_practicing_medicine)
	private TextView Through_practicing_medicine;
	@ViewInject(R.id.home_results_show)
	private TextView results_show;
	@ViewInject(R.id.Through_practicing_medicine_ll)
	private LinearLayout Through_practicing_medicine_ll;// 执业经历
	@ViewInject(R.id.results_show_ll)
	private LinearLayout results_show_ll;// 成果展示
	/**
	 * Arrow icons shared by both section headers; initData creates them with explicit bounds and
	 * every toggle reuses them.
	 */
	private Drawable main_arrow_down;
	private Drawable main_arrow_up;
	@ViewInject(R.id.personal_data_down_arrows)
	private ImageView downImg;

	/**个人资料编辑Presenter*/
	private PersonalEditDataPresenter presenter;
	/**个人资料编辑ViewController*/
	private PersonalEditDataViewController viewController;

	private boolean is_show_dialog = false;
	/**
	 * Collapse flags for the two sections: false means the section is shown with the down arrow,
	 * true means it is hidden with the up arrow.
	 */
	private boolean is_Through,is_results = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personal_home_one_edit);
		// Must run after setContentView, because it looks the annotated views up in the inflated
		// layout, and every handler below relies on those fields.
		ViewUtils.inject(this);
		
		// 滚动到底部附近时隐藏向下箭头
		scr.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Checked only on move events. Example: content 2000 px tall in an 800 px view
				// scrolled to 1160 gives 1960 > 1950, so the arrow hides; near the top, with
				// scrollY under 100, it shows again. When both tests hold, the later hide wins.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					int scrollY = v.getScrollY();
					int height = v.getHeight();
					int scrollViewMeasuredHeight = scr.getChildAt(0).getMeasuredHeight();
					if (scrollY < 100) {
						downImg.setVisibility(View.VISIBLE);
					}
					if ((scrollY + height) > scrollViewMeasuredHeight - 50) {
						downImg.setVisibility(View.GONE);

					}
				}
				// Returning false leaves the event to the ScrollView, so it still scrolls.
				return false;
			}
		});


		// 初始化view控制器Presenter
		InitView();

		initData();

	}

	private void initData() {
		main_arrow_down = getResources().getDrawable(R.drawable.main_arrow_down);
		// setCompoundDrawables draws a drawable at its own bounds, so without setBounds the arrow
		// would have zero size and not appear.
		main_arrow_down.setBounds(0, 0, main_arrow_down.getMinimumWidth(),
				main_arrow_down.getMinimumHeight());

		main_arrow_up = getResources().getDrawable(R.drawable.main_arrow_up);
		main_arrow_up.setBounds(0, 0, main_arrow_up.getMinimumWidth(), main_arrow_up.getMinimumHeight());
		// Both sections start expanded with the down arrow, matching the false flags.
		Through_practicing_medicine.setCompoundDrawables(null,
				null, main_arrow_down, null);
		results_show.setCompoundDrawables(null,
				null, main_arrow_down, null);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {

			// Only successful results are routed: 4097 refreshes the authentication image, and
			// 4103 passes the returned labelname extra on as the user's hobbies.
			switch (requestCode) {
				case 4097:
					viewController.updateAuthenticationImageView();
					break;

				case 4103:
					viewController.updateUserHobbies(data.getStringExtra("labelname"));
					break;
				default:
					break;
			}

		}
	}

	/**
	 * 获取用户个人信息Presenter
	 * 
	 * @return
	 */
	public PersonalEditDataPresenter getPresenter() {
		return presenter;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void InitView() {
		// 实例化导演类
		PersonalEditDataDirector personaldataDirector = new PersonalEditDataDirector(
				this);
		// 实例化Presenter
		presenter = new PersonalEditDataPresenter(this, personaldataDirector);
		// 实例化ViewController

		viewController = new PersonalEditDataViewController(this);
		// Presenter初始化viewController
		presenter.setViewController(viewController);
		// The controller must be attached before onInit, which starts the presenter's work against
		// it.
		presenter.onInit();
	}

	/**
	 * 返回监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	// 界面控件Click事件
	@OnClick({ 2131100205, 2131100244, 2131100181, 2131100185, 2131100170 })
	private void click(View v) {
		switch (v.getId()) {
			case R.id.personal_data_down_arrows://滚动到底部，箭头----------------------------------
				scr.fullScroll(View.FOCUS_DOWN);
				downImg.setVisibility(View.GONE);

				break;
			case R.id.home_Through_practicing_medicine://执业经历----------------------------------------------
				// Example: the first tap sees false, so it sets the flag, hides the list and shows
				// the up arrow; the next tap reverses all three.
				if (is_Through) {
					is_Through = false;
					Through_practicing_medicine_ll.setVisibility(View.VISIBLE);
					Through_practicing_medicine.setCompoundDrawables(null,
							null, main_arrow_down, null);
				} else {
					is_Through = true;
					Through_practicing_medicine_ll.setVisibility(View.GONE);
					Through_practicing_medicine.setCompoundDrawables(null,
							null, main_arrow_up, null);
				}
				break;
			case R.id.home_results_show://成果展示----------------------------------------------
				if (is_results) {
					is_results = false;
					results_show_ll.setVisibility(View.VISIBLE);
					results_show.setCompoundDrawables(null,
							null, main_arrow_down, null);
				} else {
					is_results = true;
					results_show_ll.setVisibility(View.GONE);
					results_show.setCompoundDrawables(null,
							null, main_arrow_up, null);
				}
				break;
			// 滚动到底部并隐藏箭头
			case R.id.personal_data_down_arrow:
				// Same action as the personal_data_down_arrows case: jump to the end and hide the
				// arrow, as the touch listener would there.
				scr.fullScroll(View.FOCUS_DOWN);
				downImg.setVisibility(View.GONE);
				break;
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the controller reference once the screen is destroyed.
		viewController = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 顶部返回按钮
	 * 
	 * @param view
	 */
	@Override
	public void back(View view) {
		this.finish();
	}
}
