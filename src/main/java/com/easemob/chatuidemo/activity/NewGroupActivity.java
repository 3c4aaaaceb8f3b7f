/*
 * Fills usernames and names in step. They come from the stored group's members, without the
 * current user, when the groupType extra is present and a group is stored; otherwise they come
 * from the contacts, without "item_" names. The list is multiple-choice. save maps the ticked
 * positions to usernames and creates a private group on a worker thread. Both outcomes return to
 * the UI thread to close the progress dialog.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.galvobex.android.R;
import com.galvobex.android.chat.dao.beans.ChatUser;
import com.galvobex.android.core.GalvoBexApplication;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.mshexpress.service.api.social.Group;
import com.galvobex.mshexpress.service.api.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Creates a chat group with a name, an introduction and the ticked members: the department's
 * members when started with extra groupType, else the friends. RESULT_OK once created.
 */
public class NewGroupActivity extends BaseActivity {

	private final List<String> usernames = new ArrayList<String>();
	private final List<String> names = new ArrayList<String>();
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_group);
		Group group = new SharedPreferencesUtilsGet(this).getGroup();
		// Both conditions must hold. Without a stored group, the friends list is used even when
		// groupType was passed.
		if (getIntent().hasExtra("groupType") && group != null) {
			User me = new SharedPreferencesUtilsGet(this).getUser();
			for (User member : group.getMembers()) {
				if (member.getId() != me.getId()) {
					// Lowercasing with Locale.ENGLISH keeps the result the same on every device
					// locale; in Turkish, for example, "I" would otherwise become a dotless "ı".
					usernames.add(member.getChatUser().getUserName().toLowerCase(Locale.ENGLISH));
					names.add(member.getFullname());
				}
			}
		} else {
			for (ChatUser user : GalvoBexApplication.getInstance().getContactList().values()) {
				if (!user.getUsername().startsWith("item_")) {
					usernames.add(user.getUsername());
					names.add(TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick());
				}
			}
		}
		list = (ListView) findViewById(R.id.list);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		final String name = ((EditText) findViewById(R.id.edit_group_name)).getText().toString().trim();
		final String desc = ((EditText) findViewById(R.id.edit_group_introduction)).getText().toString().trim();
		// An empty name stops the save before any network call. The introduction may be empty.
		if (name.length() == 0) {
			showToast("请输入群组名称");
			return;
		}
		final List<String> members = new ArrayList<String>();
		// Positions that were never ticked read as false. With nothing ticked, members is empty
		// and the group is created without invitees.
		SparseBooleanArray checked = list.getCheckedItemPositions();
		for (int i = 0; i < usernames.size(); i++) {
			if (checked.get(i)) {
				members.add(usernames.get(i));
			}
		}
		showProgressDialog();
		updateProgressDialogMsg("正在创建群组…");
		new Thread(new Runnable() {
			public void run() {
				try {
					EMGroupManager.getInstance().createPrivateGroup(name, desc, members.toArray(new String[0]), true);
					runOnUiThread(new Runnable() {
						public void run() {
							cancelProgressDialog();
							showToast("创建群组成功");
							// RESULT_OK is set only after creation succeeds. On failure the screen
							// stays open, so the user can try again.
							setResult(RESULT_OK);
							finish();
						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							cancelProgressDialog();
							showToast("创建群组失败：" + e.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
