/*
 * Opens one conversation, either with a single user or with a group, as the chatType extra
 * chooses. toChatUsername holds the user name or the group id, and it is used both to fetch the
 * conversation and to filter incoming broadcasts. onCreate creates the list and adapter before the
 * first refresh, which copies the conversation into messages and clears its unread count. A send
 * goes through EMChatManager, and the callback clears the box and refreshes on the UI thread. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.easemob.chatuidemo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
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
 * A chat with one user (extra userId[, nickName]) or a group (chatType 2, groupId): the
 * conversation's text messages and a box to send one.
 */
public class ChatActivity extends BaseActivity {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	/** The chat screen now open, or null. */
	public static ChatActivity activityInstance;

	private int chatType;
	private String toChatUsername;
	private EMConversation conversation;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private ListView listView;
	private EditText input;

	/**
	 * Ordered-broadcast receiver. For a group message the peer is the group id (getTo); for a
	 * single chat it is the sender (getFrom). Either way it is compared with toChatUsername.
	 * Messages for other chats pass on untouched.
	 */
	private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			// The message id may not resolve to a stored message, and then there is nothing to
			// show.
			if (message == null) {
				return;
			}
			String peer = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
			if (toChatUsername.equals(peer)) {
				// Stops lower-priority receivers of the same action from also handling a message
				// that this open chat already shows.
				abortBroadcast();
				refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		activityInstance = this;
		// A missing chatType counts as a single chat, so userId is read. Only the value 2 switches
		// to groupId.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		toChatUsername = chatType == CHATTYPE_GROUP ? getIntent().getStringExtra("groupId")
				: getIntent().getStringExtra("userId");
		((TextView) findViewById(R.id.name)).setText(title());
		listView = (ListView) findViewById(R.id.list);
		input = (EditText) findViewById(R.id.et_sendmessage);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		// Must run after the adapter and listView are set and before refresh, which reads all
		// three.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername, chatType == CHATTYPE_GROUP);
		refresh();
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(input.getText().toString());
			}
		});
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority 5 puts this receiver ahead of any receiver registered for the same action with
		// a lower priority, so its abortBroadcast can hold them back.
		filter.setPriority(5);
		registerReceiver(newMessageReceiver, filter);
	}

	/**
	 * Title order: first the nickName extra if it is non-empty. A group then shows its name, or
	 * its id when no loaded group matches. A single chat shows the contact's nick or the user
	 * name.
	 */
	private String title() {
		String nickName = getIntent().getStringExtra("nickName");
		if (!TextUtils.isEmpty(nickName)) {
			return nickName;
		}
		if (chatType == CHATTYPE_GROUP) {
			for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
				if (group.getGroupId().equals(toChatUsername)) {
					return group.getGroupName();
				}
			}
			return toChatUsername;
		}
		return nameOf(toChatUsername);
	}

	/** The contact's nick, else the chat user name. */
	private static String nameOf(String username) {
		ChatUser user = GalvoBexApplication.getInstance().getContactList().get(username);
		return user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : username;
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	/** Reads the conversation again and marks it read. */
	private void refresh() {
		// messages is cleared and refilled rather than replaced, because the adapter reads this
		// same list object.
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		conversation.resetUnreadMsgCount();
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, the last one in the list.
		listView.setSelection(messages.size() - 1);
	}

	private void sendText(String text) {
		// Blank or whitespace-only text sends nothing. Other text is sent as typed, without
		// trimming.
		if (text.trim().length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Group sends must be marked GroupChat; single chats keep the message's default chat type.
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.setTo(toChatUsername);
		message.addBody(new TextMessageBody(text));
		// Both callbacks touch views only through runOnUiThread, so it does not matter which
		// thread calls them.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						// The box is cleared only on success, so after a failed send the text is
						// still there to send again.
						input.setText("");
						refresh();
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

	@Override
	protected void onDestroy() {
		unregisterReceiver(newMessageReceiver);
		// Clears the static only if it still points here, because a newer chat screen may already
		// have replaced it.
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	/**
	 * Reads the outer messages list directly. A row's position doubles as its id.
	 */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.row_chat_message, parent, false);
			}
			EMMessage message = getItem(position);
			// A message sent by the logged-in user gets a fixed label; any other sender shows the
			// contact's nick or user name.
			boolean sent = message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
			((TextView) convertView.findViewById(R.id.tv_userid)).setText(sent ? "我" : nameOf(message.getFrom()));
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(
					message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "");
			return convertView;
		}
	}
}
