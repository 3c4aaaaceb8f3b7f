/*
 * Builds one pick list with the groups first and then the contacts, each row stored at the same
 * index in three parallel lists. A tap sends the PM extra as a text message to that row's chat. On
 * success the screen opens ChatActivity for that chat and closes itself. On failure it shows the
 * error and stays open, so the user can pick again.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.galvobex.android.R;
import com.galvobex.android.chat.dao.beans.ChatUser;
import com.galvobex.android.core.GalvoBexApplication;
import com.galvobex.android.core.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards a link (extra PM; forward_msg_id names the forwarded message) to a chat picked from the
 * contacts and groups: the link is sent there and that chat opens.
 */
public class ForwardMessageActivity extends BaseActivity {

	/**
	 * Row labels for the adapter. This list and the two below stay the same length and order,
	 * because add is the only method that writes them.
	 */
	private final List<String> names = new ArrayList<String>();
	// Chat user name or group id of each row, and whether it is a group.
	private final List<String> targets = new ArrayList<String>();
	private final List<Boolean> groups = new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_chat);
		final String link = getIntent().getStringExtra("PM");
		for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
			add(group.getGroupName(), group.getGroupId(), true);
		}
		for (ChatUser user : GalvoBexApplication.getInstance().getContactList().values()) {
			// Contacts whose user name starts with "item_" are left out of the picker.
			if (!user.getUsername().startsWith("item_")) {
				add(TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick(), user.getUsername(), false);
			}
		}
		ListView list = (ListView) findViewById(R.id.list);
		// The adapter shows names, so a clicked position indexes targets and groups directly.
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.row_pick_chat, R.id.name, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				forward(link, targets.get(position), groups.get(position));
			}
		});
	}

	private void add(String name, String target, boolean group) {
		names.add(name);
		targets.add(target);
		groups.add(group);
	}

	private void forward(String link, final String target, final boolean group) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// A group target needs the GroupChat type; otherwise the message goes as a single chat to
		// that user name.
		if (group) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.setTo(target);
		message.addBody(new TextMessageBody(link));
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						Intent intent = new Intent(ForwardMessageActivity.this, ChatActivity.class);
						if (group) {
							intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP).putExtra("groupId", target);
						} else {
							intent.putExtra("userId", target);
						}
						startActivity(intent);
						finish();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						showToast("发送失败：" + error);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
