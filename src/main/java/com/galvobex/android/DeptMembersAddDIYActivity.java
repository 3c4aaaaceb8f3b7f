/*
 * Sends one person, given by name and mobile number, an invitation to join the cached group. The
 * title choices come from a string array shown in a dropdown popup under the title field, and
 * picking one writes it into that field. On submit the name and phone must be non-empty and the
 * phone must match an 11-digit mobile pattern. The request is then built from the cached group and
 * signed-in user and sent while a progress dialog shows.
 */
package com.galvobex.android;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.view.AbstractSpinerAdapter;
import com.galvobex.android.view.SpinerPopWindow;
import com.galvobex.mshexpress.service.api.social.Group;
import com.galvobex.mshexpress.service.api.social.control.Guest;
import com.galvobex.mshexpress.service.api.social.control.Guests;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.SendInvitationParams;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class DeptMembersAddDIYActivity extends BaseActivity implements
		AbstractSpinerAdapter.IOnItemSelectListener{
	private SpinerPopWindow mSpinerPopWindow;
	@ViewInject(R.id.dept_members_add_diy_et)
	private EditText titleEt;
	@ViewInject(R.id.diy_name)
	private EditText nameEt;
	@ViewInject(R.id.diy_phone)
	private EditText phoneEt;

	/**
	 * Holds the entries of R.array.hero_name in array order; popup positions index into this list.
	 */
	private List<String> titleList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dept_member_add_diy);
		ViewUtils.inject(this);
		setupViews();
	}
	@OnClick({R.id.dept_members_add_diy_et, R.id.add_diy_bt})
	private void click(View v){
		switch (v.getId()) {
			case R.id.add_diy_bt:
				String name = nameEt.getText().toString();
				String phone = phoneEt.getText().toString();
				if (name!=null&&!"".equals(name)&&phone!=null&&!"".equals(phone)) {
					// Accepts an optional +86, then 1, one of 3, 4, 5, 7 or 8, and nine more
					// digits; an 11-digit string starting "13" passes, while a 10-digit one or one
					// starting "12" is rejected.
					String regex = "^(\\+86)?1[34578][0-9]\\d{8}$";
			        if (!phone.matches(regex)) {
			        	showToast("请输入正确的手机号！");
			        	return;
			        }
			        // The host fields come from the cached user's department, hospital, name and
			        // id, and the group id from the cached group.
			        SendInvitationParams params = new SendInvitationParams();
			        Group group = new SharedPreferencesUtilsGet(getApplicationContext()).getGroup();
			        User user = new SharedPreferencesUtilsGet(getApplicationContext()).getUser();
			        params.setDeptName(user.getDepartment().getName());
			        params.setGroupId(group.getId());
			        params.setHospId(user.getHospital().getId());
			        params.setHostName(user.getFullname());
			        params.setHospName(user.getHospital().getName());
			        params.setHostUid(user.getId());
			        // The guest list always holds exactly this one entry, built from the two text
			        // fields.
			        Guests gs = new Guests();
			        List<Guest> members = new ArrayList<Guest>();
			        Guest g = new Guest();
			        g.setFullname(nameEt.getText().toString());
			        g.setMobile(phoneEt.getText().toString());
			        members.add(g);
			        gs.setMembers(members);
			        params.setGuests(gs);
			        showProgressDialog();
			        updateProgressDialogMsg("正在发送。。。");
					new AccountBusiness(this).sendInvitaion(params, new IBusiness.BusinessCallBack<String>() {

						@Override
						public void onSuccess(String results) {
							cancelProgressDialog();
							showToast("发送成功。");
							finish();
						}

						// onMessage also reports success but, unlike onSuccess, keeps this screen
						// open.
						@Override
						public void onMessage(String msg) {
							cancelProgressDialog();
							showToast("发送成功。");
						}

						@Override
						public void onError(DirectorError exception) {
							cancelProgressDialog();
							showToast("发送失败！");
						}
					});
				}else {
					showToast("请完善信息！");
				}
				break;
			case R.id.dept_members_add_diy_et:
				showSpinWindow();
			break;

		default:
			break;
		}
	}
 
	/**
	 * Loads the title choices into the popup and registers this activity as its item listener, so
	 * selections arrive in onItemClick.
	 */
	private void setupViews() {

		String[] names = getResources().getStringArray(R.array.hero_name);

		for (int i = 0; i < names.length; i++) {
			titleList.add(names[i]);
		}

		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.refreshData(titleList, 0);
		mSpinerPopWindow.setItemListener(this);
	}
 

	private void setHero(int pos) {
		if (pos >= 0 && pos <= titleList.size()) {
			String value = titleList.get(pos);
			titleEt.setText(value);
		}
	}

 

	/**
	 * Makes the popup as wide as the title field, then shows it directly below that field.
	 */
	private void showSpinWindow() {
		mSpinerPopWindow.setWidth(titleEt.getWidth());
		mSpinerPopWindow.showAsDropDown(titleEt);
	}


	@Override
	public void onItemClick(int pos) {
		setHero(pos);
	}
	/**
	 * Going back closes the screen without sending anything.
	 */
	@Override
	public void back(View view) {
		finish();
	}
 
}
