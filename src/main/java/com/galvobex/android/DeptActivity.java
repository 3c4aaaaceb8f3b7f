/*
 * Hosts the department screen: a ViewPager of notice, members and scheduling fragments driven by a
 * row of tab views, a group chat entry, and a one-time intro overlay whose background depends on
 * whether the user is a group admin. Tab taps and page swipes stay in step, because a swipe
 * performs a click on the matching tab and the tab handler then sets the pager item. A receiver
 * for chat command broadcasts is registered in start and unregistered in onDestroy. It reloads the
 * members fragment when group membership changes.
 */
package com.galvobex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaStatistics;
import com.galvobex.android.adapter.ViewPagerAdapter;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.fragment.DeptMembersFragment;
import com.galvobex.android.fragment.DeptNoticeFragment;
import com.galvobex.android.fragment.DeptSchedulingFragment;
import com.galvobex.android.shortcutbadger.util.BaiduHelper;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.social.Group;
import com.galvobex.mshexpress.service.api.user.User;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class DeptActivity extends BaseActivity {
	@ViewInject(R.id.group_first)
	private RelativeLayout knowRL;
	@ViewInject(R.id.group_know)
	private ImageView know;
	@ViewInject(R.id.dept_fl)
	private ViewPager viewpager;
	private DeptNoticeFragment noticeFragment;
	private DeptMembersFragment membersFragment;
	private DeptSchedulingFragment schedulingFragment;
	private User user;
	/**
	 * mTabs and mText are parallel arrays indexed 0 to 2, in the same order as the pager's notice,
	 * members and scheduling pages.
	 */
	private RelativeLayout[] mTabs;
	private TextView[] mText;

	/**
	 * index is the tab being selected and currentTabIndex is the tab shown last; onTabClicked
	 * moves the selection from the second to the first.
	 */
	private int index;
	private int currentTabIndex;
	@ViewInject(R.id.dept_notice)
	public RelativeLayout noticeRl;
	private Group group;
	private ArrayList<Fragment> pageViews;
	private ViewPagerAdapter adapter;
	private FrontiaStatistics stat;
	private Dialog SelectMBdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dept_main);
		ViewUtils.inject(this);

		stat = new BaiduHelper().getFS();
		// start must run before the overlay check below, because it loads group and user from
		// preferences.
		start();
		String first_main = (String) SharedPreferencesUtil.getData(this, "FIRST_GROUP", "");
		// A non-empty FIRST_GROUP value means the overlay was dismissed before, so it stays
		// hidden.
		if(first_main != null && !"".equals(first_main)){
			knowRL.setVisibility(View.GONE);
		}else{
			knowRL.setVisibility(View.VISIBLE);
			boolean isadmin = false;
			if(group != null){
				// Each admin id is compared as a long with the user's id, and a match at any
				// position selects the admin background.
				for(int i=0;i<group.getAdmins().size();i++){
					if(((Long) group.getAdmins().get(i)).longValue()==user.getId()){
						isadmin = true;
					}
				}
			}
			if(isadmin){
				knowRL.setBackgroundResource(R.drawable.group_first_bg_admin);
			}else{
				knowRL.setBackgroundResource(R.drawable.group_first_bg);
			}
		}
		know.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving the flag means the overlay is shown only until the user taps the dismiss
				// view once.
				SharedPreferencesUtil.saveData(DeptActivity.this, "FIRST_GROUP", "true");
				knowRL.setVisibility(View.GONE);
			}
		});
	}
	public void start() {
		initView();
		group = new SharedPreferencesUtilsGet(DeptActivity.this).getGroup();
		user = new SharedPreferencesUtilsGet(DeptActivity.this).getUser();
		noticeFragment = new DeptNoticeFragment();
		membersFragment = new DeptMembersFragment();
		schedulingFragment = new DeptSchedulingFragment();
		pageViews = new ArrayList<Fragment>();
		pageViews.add(noticeFragment);
		pageViews.add(membersFragment);
		pageViews.add(schedulingFragment);
		adapter = new ViewPagerAdapter(getSupportFragmentManager(), pageViews);
		viewpager.setAdapter(adapter);
		// A limit of 4 exceeds the three pages, so every fragment stays alive once it is created
		// and keeps its state when swiped away.
		viewpager.setOffscreenPageLimit(4);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// A swipe goes through the tab's click handler so that highlighting and
				// currentTabIndex update the same way as a tap. For the scheduling page, this runs
				// the access check again.
				mTabs[arg0].performClick();
			}
		});

		IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
		// Priority 999 puts this receiver ahead of lower-priority receivers when the broadcast is
		// ordered.
		cmdMessageIntentFilter.setPriority(999);
		registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);
	}

	@OnClick(R.id.dept_group_chat)
	private void gotoGroupChat(View v) {
		if (this.group != null) {
			Intent intent = new Intent(DeptActivity.this, ChatActivity.class);
			intent.putExtra("chatType", 2);
			intent.putExtra("groupId", this.group.getChatGroupID());
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity directly, without passing through the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		mTabs = new RelativeLayout[3];
		mTabs[0] = (RelativeLayout) findViewById(R.id.dept_notice);
		mTabs[1] = (RelativeLayout) findViewById(R.id.dept_members);
		mTabs[2] = (RelativeLayout) findViewById(R.id.dept_scheduling);

		mText = new TextView[3];
		mText[0] = (TextView) findViewById(R.id.dept_notice_tv);
		mText[1] = (TextView) findViewById(R.id.dept_members_tv);
		mText[2] = (TextView) findViewById(R.id.dept_scheduling_tv);

		// Start-up state: the notice tab is highlighted and selected, matching page 0 of the
		// pager.
		mText[1].setSelected(false);
		mText[0].setBackgroundResource(R.color.dark_theme_color);
		mTabs[0].setSelected(true);

		index = 0;
		currentTabIndex = 0;
	}

	/**
	 * Each tab case sets this flag to decide whether the shared highlighting block at the end
	 * runs. The chat case clears it because it opens another screen instead of a page.
	 */
	private boolean isPass;

	@OnClick({ R.id.dept_notice, R.id.dept_members, R.id.dept_group_chat, R.id.dept_scheduling, R.id.dept_datalib })
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.dept_notice:
			isPass = true;
			index = 0;
			break;
		case R.id.dept_members:
			isPass = true;
			index = 1;
			break;
		case R.id.dept_scheduling:
			// A server call decides whether the scheduling page opens. TRUE moves the pager to
			// page 2, and FALSE shows the notice dialog instead.
			new DoctorCircleBusiness(DeptActivity.this.getApplicationContext()).canAccessGroupCalendar(new IBusiness.BusinessCallBack<String>() {

				@Override
				public void onSuccess(String results) {
					try {
						if ("TRUE".equals(results)) {
							index = 2;
							isPass = true;
							viewpager.setCurrentItem(2);
						} else if ("FALSE".equals(results)) {
							showd();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onMessage(String msg) {
				}

				@Override
				public void onError(DirectorError exception) {
					// A failed check is handled like permission granted, so the scheduling page
					// still opens.
					index = 2;
					isPass = true;
					viewpager.setCurrentItem(2);
				}
			});
			break;
		case R.id.dept_group_chat:
			isPass = false;
			if (this.group != null) {
				Intent intent = new Intent(DeptActivity.this, ChatActivity.class);
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", this.group.getChatGroupID());
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.dept_datalib:
			// This case sets index to 3 but clears isPass, so the three-entry tab arrays are never
			// indexed with it.
			isPass = false;
			index = 3;
			break;
		}
		// Highlights only the chosen tab's text, moves the selected state from the previous tab to
		// the new one, and shows its page. For example, tapping members after notice deselects
		// mTabs[0], selects mTabs[1] and shows page 1.
		if (isPass) {
			for (int i = 0; i < mText.length; i++) {
				if (i == index) {
					mText[i].setBackgroundResource(R.color.dark_theme_color);
				} else {
					mText[i].setBackgroundResource(R.drawable.main_bottom_bg_bar_bg);
				}
			}
			mTabs[currentTabIndex].setSelected(false);
			mTabs[index].setSelected(true);
			mText[index].setSelected(true);

			currentTabIndex = index;
			viewpager.setCurrentItem(index);
		}

	}

	/**
	 * Shows a full-width, content-height dialog with 80% dim that uses the alert layout. It fills
	 * the text with the scheduling notice and sets the single button to cancel the dialog.
	 */
	public void showd() {
		SelectMBdialog = new AlertDialog.Builder(this).create();
		SelectMBdialog.show();

		Window window = SelectMBdialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.alpha = 1.0f;
		p.dimAmount = 0.8f;
		window.setAttributes(p);
		window.setContentView(R.layout.dialog_dels_alert);
		SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView tvContent = (TextView) window.findViewById(R.id.dialog_tv_1);
		TextView button_qu = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
		tvContent.setText("科室排班表功能尚在完善中，敬请期待。\n\n建议您先去邀请科室其他医生加入医界，为将来使用排班表做准备，或可将排班表拍摄照片发布在科室公告内。");
		button_qu.setText("返\t\t回");
		button_qu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectMBdialog.cancel();
			}
		});
	}

	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only CM_GROUP_MEMBER_CHANGED triggers any work; the other named actions are matched
			// and ignored.
			EMMessage message = intent.getParcelableExtra("message");
			if (message != null) {
				final CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
				String action = cmdMsgBody.action;
				if ("CM_SIGN_OUT".equals(action)) {

				} else if ("CM_UPDATE_CONTACT".equals(action)) {

				} else if ("CM_PERSONAL_CHANGED".equals(action)) {

				} else if ("CM_GROUP_MEMBER_CHANGED".equals(action)) {
					// Members are fetched again through AccountBusiness, and the fragment reloads
					// with false only after the fetch succeeds. An error leaves the list as it
					// was.
					new AccountBusiness(DeptActivity.this.getApplicationContext()).getMber(new IBusiness.BusinessCallBack<Object>() {

						@Override
						public void onSuccess(Object results) {
							membersFragment.load(false);
						}

						@Override
						public void onMessage(String msg) {

						}

						@Override
						public void onError(DirectorError exception) {
						}
					});

				} else if (action.equals("CM_AUTH_GRANTED")) {

				} else if ("CM_AUTH_DENIED".equals(action)) {

				} else if ("CM_NEW_COMMENT".equals(action)) {

				} else if ("CM_NEW_NOTICE".equals(action)) {

				}

			}

		}
	};

	@Override
	protected void onDestroy() {
		// Unregistering throws if the receiver was never registered, for example when start did
		// not run, so the exception is caught and ignored.
		try {
			unregisterReceiver(cmdMessageReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	

	public boolean dispatchTouchEvent(MotionEvent ev){
		// Up and move events also go to the members and scheduling fragments before normal
		// dispatch, and the normal dispatch result is returned.
		if(ev.getAction() == MotionEvent.ACTION_UP||ev.getAction() == MotionEvent.ACTION_MOVE){

			if(membersFragment != null){
				membersFragment.dispatchTouchEvent(ev);
			}
			if(schedulingFragment != null){
				schedulingFragment.dispatchTouchEvent(ev);
			}
		}
		 return super.dispatchTouchEvent(ev);
	}
	
	public void onResume() {
		super.onResume();
		stat.pageviewStart(this,"DeptActivity");
	}

	public void onPause() {
		super.onPause();
		stat.pageviewEnd(this,"DeptActivity");
	}
}
