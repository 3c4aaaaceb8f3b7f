/*
 * Lists the users held in GlobalConfig.userAll and, on the send button, invites every listed
 * person to the current user's group. The invitation carries the host user's hospital, department,
 * name and id, plus the group id read from stored preferences. It also carries one guest per
 * listed user, with that user's name and mobile number. A progress dialog stays up during the
 * AccountBusiness call until a callback ends it.
 */
package com.galvobex.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galvobex.android.adapter.ContactsEntryAddAdapter;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.mshexpress.service.api.social.Group;
import com.galvobex.mshexpress.service.api.social.control.Guest;
import com.galvobex.mshexpress.service.api.social.control.Guests;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.SendInvitationParams;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_dept_members_contacts_entry_add)
public class ContactsEntryAddActivity extends BaseActivity {
	@ViewInject(R.id.members_add_list)
	private ListView list;
	private ContactsEntryAddAdapter adapter;
	private List<User> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// data refers to the same list object as GlobalConfig.userAll, so the adapter and the send
		// loop both see any change made to that list elsewhere.
		data = GlobalConfig.userAll;
		adapter = new ContactsEntryAddAdapter(ContactsEntryAddActivity.this,
				data);
		list.setAdapter(adapter);
	}

	@OnClick({ R.id.contac_send })
	private void click(View v) {
		SendInvitationParams params = new SendInvitationParams();
		Group group = new SharedPreferencesUtilsGet(ContactsEntryAddActivity.this)
				.getGroup();
		// The group and the user both come from stored preferences. The user's department and
		// hospital must be non-null, or the getters below throw.
		User user = new SharedPreferencesUtilsGet(ContactsEntryAddActivity.this).getUser();
		params.setDeptName(user.getDepartment().getName());
		params.setGroupId(group.getId());
		params.setHospId(user.getHospital().getId());
		params.setHostName(user.getFullname());
		params.setHospName(user.getHospital().getName());
		params.setHostUid(user.getId());
		Guests gs = new Guests();
		List<Guest> members = new ArrayList<Guest>();
		// Every user in the list becomes a guest, so an empty list sends an invitation with no
		// members.
		for (User u : data) {
			Guest g = new Guest();
			g.setFullname(u.getFullname());
			g.setMobile(u.getMobileNumber());
			members.add(g);
		}
		gs.setMembers(members);
		params.setGuests(gs);
		showProgressDialog();
		updateProgressDialogMsg("正在发送。。。");
		
		new AccountBusiness(ContactsEntryAddActivity.this).sendInvitaion(params, new IBusiness.BusinessCallBack<String>() {

			@Override
			public void onSuccess(String results) {
				cancelProgressDialog();
				showToast("发送成功。");
				finish();
			}

			// A message result shows the message and then a success toast, but unlike onSuccess it
			// keeps the screen open.
			@Override
			public void onMessage(String msg) {
				showToast(msg);
				cancelProgressDialog();
				showToast("发送成功。");
			}

			@Override
			public void onError(DirectorError exception) {
				cancelProgressDialog();
				showToast("发送失败！");
			}
		});
	}
}
