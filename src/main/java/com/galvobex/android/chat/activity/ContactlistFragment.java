/*
 * Builds the contacts list from the application's contact map and the chat SDK's blacklist, and
 * rebuilds it whenever either of two broadcasts arrives. fill() is the one place the list is
 * built: it puts the special item_ rows at the top in a fixed order, adds the real friends sorted
 * by header and then by name, and tells the adapter. refresh() posts fill() to the UI thread so
 * that receivers and chat callbacks can call it. The receiver is registered in onCreate and
 * removed in onDestroy, but the adapter exists only after onCreateView, which is why refresh()
 * checks it for null.
 */
package com.galvobex.android.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.GroupsActivity;
import com.easemob.chatuidemo.widget.Sidebar;
import com.galvobex.android.DeptActivity;
import com.galvobex.android.FollowActivity;
import com.galvobex.android.R;
import com.galvobex.android.chat.adapter.ContactAdapter;
import com.galvobex.android.chat.dao.beans.ChatUser;
import com.galvobex.android.core.GalvoBexApplication;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The contacts tab: rows for new friends, groups, follows and department members, then the
 * friends (blacklisted ones left out) by header letter.
 */
public class ContactlistFragment extends Fragment {

	/**
	 * Usernames of the special rows, in the order they appear at the top; a name missing from the
	 * contact map is skipped.
	 */
	private static final String[] FIXED_ROWS = { "item_new_friends", "item_groups", "item_attention",
			"item_Members_of_the_department" };

	/**
	 * Owned by this fragment and handed to the adapter, so fill() changes it in place and then
	 * notifies; replacing the list object would leave the adapter showing the old one.
	 */
	private final List<ChatUser> contactList = new ArrayList<ChatUser>();
	private ContactAdapter adapter;

	/** A contact stored or removed elsewhere (chat events, department members) is shown. */
	private final BroadcastReceiver contactsChanged = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Listens for both actions that signal a contact change; the receiver is registered on the
		// activity, so onDestroy must unregister the same receiver object.
		IntentFilter filter = new IntentFilter("com.galvobex.android.send.add");
		filter.addAction("com.updateui");
		getActivity().registerReceiver(contactsChanged, filter);
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(contactsChanged);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_list, container, false);
		ListView listView = (ListView) view.findViewById(R.id.list);
		adapter = new ContactAdapter(getActivity(), R.layout.row_contact, contactList);
		listView.setAdapter(adapter);
		((Sidebar) view.findViewById(R.id.sidebar)).setListView(listView);
		// Positions come from the adapter, which holds the fixed rows first, so a tap on one of
		// them reaches the special branches in open().
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				open(adapter.getItem(position));
			}
		});
		// Fills here rather than in onCreate, because the adapter has to exist before fill()
		// notifies it.
		fill();
		return view;
	}

	/**
	 * Chooses the screen by username: each of the four fixed rows opens its own screen, and any
	 * other row opens a chat with that username passed as userId.
	 */
	private void open(ChatUser user) {
		String username = user.getUsername();
		if ("item_new_friends".equals(username)) {
			// Clears the unread count on the new-friends row, so the badge is gone the next time
			// the row is drawn.
			user.setUnreadMsgCount(0);
			startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
		} else if ("item_groups".equals(username)) {
			startActivity(new Intent(getActivity(), GroupsActivity.class));
		} else if ("item_attention".equals(username)) {
			startActivity(new Intent(getActivity(), FollowActivity.class));
		} else if ("item_Members_of_the_department".equals(username)) {
			// The department screen opens only when a department (group) is stored in preferences;
			// otherwise the tap does nothing.
			if (new SharedPreferencesUtilsGet(getActivity()).getGroup() != null) {
				startActivity(new Intent(getActivity(), DeptActivity.class));
			}
		} else {
			startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", username));
		}
	}

	/** Reads the contacts again, on the UI thread (chat events call it from theirs). */
	public void refresh() {
		// A broadcast can arrive before onCreateView has built the adapter or after the fragment
		// has left its activity; in both cases the refresh is skipped.
		if (adapter != null && getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					fill();
				}
			});
		}
	}

	private void fill() {
		Map<String, ChatUser> users = GalvoBexApplication.getInstance().getContactList();
		List<String> blackList = EMContactManager.getInstance().getBlackListUsernames();
		List<ChatUser> friends = new ArrayList<ChatUser>();
		for (Map.Entry<String, ChatUser> entry : users.entrySet()) {
			// Keeps only real friends: keys starting with item_ are the fixed rows, and
			// blacklisted usernames are dropped.
			if (!entry.getKey().startsWith("item_") && !blackList.contains(entry.getKey())) {
				friends.add(entry.getValue());
			}
		}
		Collections.sort(friends, new Comparator<ChatUser>() {
			@Override
			public int compare(ChatUser a, ChatUser b) {
				// String.valueOf turns a null header into the text "null", so the comparison never
				// throws; with headers "A" and "B", A sorts first, and on equal headers name()
				// decides.
				int byHeader = String.valueOf(a.getHeader()).compareTo(String.valueOf(b.getHeader()));
				return byHeader != 0 ? byHeader : name(a).compareTo(name(b));
			}
		});
		// Cleared and rebuilt on every call, so repeated refreshes do not duplicate rows.
		contactList.clear();
		for (String fixed : FIXED_ROWS) {
			if (users.get(fixed) != null) {
				contactList.add(users.get(fixed));
			}
		}
		contactList.addAll(friends);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Gives the same display name the adapter shows, so rows sort by what the user sees.
	 */
	private static String name(ChatUser user) {
		return TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick();
	}
}
