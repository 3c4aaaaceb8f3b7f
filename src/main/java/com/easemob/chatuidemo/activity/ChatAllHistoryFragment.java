/*
 * Lists each conversation that has at least one message, with its display name, last text and
 * unread badge. A tap opens ChatActivity with the extras that screen reads. fill rebuilds the
 * conversations list, which the adapter reads, from EMChatManager. fill runs in onCreateView and
 * again on every resume and every time the pager shows this page. refresh only calls fill once
 * onCreateView has made the adapter, since the visibility hint can arrive before the view exists.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.galvobex.android.R;
import com.galvobex.android.chat.dao.beans.ChatUser;
import com.galvobex.android.core.GalvoBexApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages tab: every conversation that has messages (chats, groups and the system
 * notices of join requests), with its last message and unread count; a tap opens the chat.
 */
public class ChatAllHistoryFragment extends Fragment {

	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ConversationAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_conversation_history, container, false);
		ListView listView = (ListView) view.findViewById(R.id.list);
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				EMConversation conversation = conversations.get(position);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// A group row sends chatType 2 plus groupId. Any other row sends only userId, and
				// ChatActivity then treats the chat as single.
				if (conversation.isGroup()) {
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP).putExtra("groupId", conversation.getUserName());
				} else {
					intent.putExtra("userId", conversation.getUserName());
				}
				startActivity(intent);
			}
		});
		fill();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/** The pager shows this page: what arrived while another tab was in front is read. */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			refresh();
		}
	}

	/** Reads the conversations again. */
	public void refresh() {
		// Before onCreateView there is no adapter, and the list is filled there instead.
		if (adapter != null) {
			fill();
		}
	}

	private void fill() {
		conversations.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Empty conversations are skipped. getView depends on this because it reads the last
			// message at index size-1.
			if (!conversation.getAllMessages().isEmpty()) {
				conversations.add(conversation);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Display name: a group's name, or its id if no loaded group matches. The id "systemadmin"
	 * gets a fixed label. Other ids show the contact's nick, else the id itself.
	 */
	private static String nameOf(EMConversation conversation) {
		String id = conversation.getUserName();
		if (conversation.isGroup()) {
			for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
				if (group.getGroupId().equals(id)) {
					return group.getGroupName();
				}
			}
			return id;
		}
		if ("systemadmin".equals(id)) {
			return "系统通知";
		}
		ChatUser user = GalvoBexApplication.getInstance().getContactList().get(id);
		return user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : id;
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_chat_history, parent, false);
			}
			EMConversation conversation = getItem(position);
			List<EMMessage> messages = conversation.getAllMessages();
			// fill admitted only conversations with messages, so when the list was built, size-1
			// was at least 0.
			EMMessage last = messages.get(messages.size() - 1);
			((TextView) convertView.findViewById(R.id.name)).setText(nameOf(conversation));
			((TextView) convertView.findViewById(R.id.message)).setText(
					last.getBody() instanceof TextMessageBody ? ((TextMessageBody) last.getBody()).getMessage() : "");
			TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
			unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
			// INVISIBLE rather than GONE keeps the badge's space, so rows with and without unread
			// messages line up.
			unread.setVisibility(conversation.getUnreadMsgCount() > 0 ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
