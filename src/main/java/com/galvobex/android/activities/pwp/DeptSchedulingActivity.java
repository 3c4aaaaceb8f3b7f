/*
 * Shows one user's profile header and, when a non-empty "ym" extra is given, that user's schedule
 * list. onCreate reads the "other_id" extra and calls GetOtherInfo. GetOtherInfo starts the user
 * lookup and, if needed, the schedule request at the same time, and both share one progress
 * dialog. When the lookup succeeds, loadInformation fills the header. The click handler starts a
 * voice call or chat using the lowercased chat user name.
 */
package com.galvobex.android.activities.pwp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.adapter.DeptSchedulingDetailAdapter;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.support.proxy.UIDialogProxy;
import com.galvobex.android.utils.DateUtil;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.android.widget.viewflow.CustomDisplayListView;
import com.galvobex.mshexpress.service.api.user.CalendarUser;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.CalendarUserReturn;
import com.galvobex.mshexpress.service.api.user.control.UserListReturn;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.VoiceCallActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生资料及排班详情界面
 */
@ContentView(R.layout.activity_dept_scheduling_detail)
public class DeptSchedulingActivity extends BaseActivity {
	/**
	 * These views are filled in by ViewUtils.inject in onCreate, so they are null until it has
	 * run.
	 */
	@ViewInject(R.id.item_dept_schedling_members_img)
	private ImageView opposite_img;
	@ViewInject(R.id.item_dept_schedling_members_phone)
	private ImageView opposite_phone;
	@ViewInject(R.id.item_dept_schedling_members_message)
	private ImageView opposite_message;
	@ViewInject(R.id.item_dept_schedling_members_name_tv)
	private TextView opposite_name;
	@ViewInject(R.id.item_dept_schedling_members_state_tv)
	private TextView opposite_memo;
	@ViewInject(R.id.item_dept_schedling_members_xingzong_time)
	private TextView opposite_memo_time;
	@ViewInject(R.id.dept_schedling_members_state_rl)
	private RelativeLayout schedling_rl;
	@ViewInject(R.id.home_schedling_calendarlianxiren)
	private CustomDisplayListView schedling_list;

	private DeptSchedulingDetailAdapter adapter;
	/**
	 * Starts as a blank User and is replaced by the first lookup result. The click handler relies
	 * on it to decide whether to act.
	 */
	private User user;
	private UIDialogProxy.UIDialogProxiable mDialogProxiable;
	private List<CalendarUser> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dept_scheduling_detail);
		ViewUtils.inject(this);
		// The activity serves as its own dialog proxy, so this assignment requires BaseActivity to
		// implement UIDialogProxiable.
		mDialogProxiable = this;

		String userid = getIntent().getStringExtra("other_id");

		GetOtherInfo(userid);
	}

	private void GetOtherInfo(String UserId) {
		// With this blank placeholder, taps before the lookup returns hit the empty-name check in
		// click and do nothing.
		user = new User();
		mDialogProxiable.showProgressDialog();
		mDialogProxiable.updateProgressDialogMsg("正在加载数据。。。");
		new AccountBusiness(this).findUserByUid(UserId,
				new IBusiness.BusinessCallBack<UserListReturn>() {
					@Override
					public void onSuccess(UserListReturn results) {
						// Only the first entry of the returned list is used.
						user = results.getSuccess().get(0);
						// When the schedule request is sent, its callback closes the progress
						// dialog; otherwise it is closed here.
						if ("".equals(getIntent().getStringExtra("ym")))
							mDialogProxiable.cancelProgressDialog();
						loadInformation();
					}

					@Override
					public void onMessage(String msg) {
						mDialogProxiable.cancelProgressDialog();
					}

					@Override
					public void onError(DirectorError exception) {
						mDialogProxiable.cancelProgressDialog();
					}
				});

		String ym = getIntent().getStringExtra("ym");

		// The schedule request is sent without waiting for the user lookup, so the two callbacks
		// can arrive in either order.
		if (!"".equals(ym)) {
			Map<String, String> parame = new HashMap<String, String>();
			// The group id comes from stored preferences, and concatenating with "" turns it into
			// a String.
			parame.put("gid", new SharedPreferencesUtilsGet(
					getApplicationContext()).getGroup().getId() + "");
			parame.put("uid", UserId);
			parame.put("ym", ym);
			DoctorCircleBusiness business = new DoctorCircleBusiness(this);
			business.getUserTime(parame,
					new IBusiness.BusinessCallBack<CalendarUserReturn>() {
						@Override
						public void onSuccess(CalendarUserReturn results) {
							try {
								// Each success builds a fresh list and adapter, so no old schedule
								// rows are kept.
								data = new ArrayList<CalendarUser>();
								data.addAll(results.getSuccess());

								adapter = new DeptSchedulingDetailAdapter(
										getApplicationContext(), data);
								schedling_list.setAdapter(adapter);

								mDialogProxiable.cancelProgressDialog();

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onMessage(String msg) {
							mDialogProxiable.cancelProgressDialog();
						}

						@Override
						public void onError(DirectorError exception) {
							mDialogProxiable.cancelProgressDialog();
						}
					});
		}
	}

	/**
	 * 加载数据
	 */
	private void loadInformation() {
		String status = "";
		try {
			opposite_name.setText(user.getJobTitle() + "-" + user.getFullname());
			UniversalImageLoadTool.disPlay(user.getUserIcon(), opposite_img,
					R.drawable.person_data_bg, this);
			// A null memo is treated as empty, which shows the placeholder text and hides the time
			// view.
			if (user.getMemo() == null)
				status = "";
			else
				status = user.getMemo();
			if (status.equals("")) {
				opposite_memo.setText("没有留下行踪");
				opposite_memo_time.setVisibility(View.GONE);
			} else {
				opposite_memo.setText(status);
				// The time view is only made visible and set when a memo time exists. Its
				// millisecond value is passed to DateUtil.getRellayTime as a string.
				if (user.getMemoTime() != null) {
					opposite_memo_time.setVisibility(View.VISIBLE);
					opposite_memo_time.setText(DateUtil.getRellayTime(user
							.getMemoTime().getTime()
							+ ""));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick({ R.id.item_dept_schedling_members_phone,
			R.id.item_dept_schedling_members_message })
	private void click(View v) {
		try {
			// Returns before any action when the user or their full name is missing or empty.
			if (user == null || user.getFullname() == null
					|| "".equals(user.getFullname()))
				return;
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (v.getId()) {
		case R.id.item_dept_schedling_members_phone:// 打电话
			// The voice call opens only while the chat connection is up; otherwise the tap is
			// ignored.
			if (EMChatManager.getInstance().isConnected()) {
				startActivity(new Intent(this, VoiceCallActivity.class)
						.putExtra("username", user.getChatUser().getUserName()
								.toLowerCase()).putExtra("isComingCall", false));
			}
			break;
		case R.id.item_dept_schedling_members_message:// 发信息
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("userId", user.getChatUser().getUserName()
					.toLowerCase());
			startActivity(intent);
			break;
		}
	}

}
