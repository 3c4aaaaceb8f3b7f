/*
 * Shows the groups that EMGroupManager holds. The EMGroup objects are kept in groups and their
 * names at the same index in names, which backs the ArrayAdapter. onResume refills both lists
 * every time, so groups changed elsewhere show up on return. A tap opens ChatActivity as a group
 * chat with that group's id.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.galvobex.android.R;
import com.galvobex.android.core.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/** The user's chat groups; a tap opens the group chat. The list is read again on every resume. */
public class GroupsActivity extends BaseActivity {

	/** The group list now open, or null. */
	public static GroupsActivity instance;

	private final List<EMGroup> groups = new ArrayList<EMGroup>();
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groups);
		instance = this;
		ListView list = (ListView) findViewById(R.id.list);
		adapter = new ArrayAdapter<String>(this, R.layout.row_pick_chat, R.id.name, names);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// names was built from groups in the same order, so the clicked position indexes
				// groups.
				startActivity(new Intent(GroupsActivity.this, ChatActivity.class)
						.putExtra("chatType", ChatActivity.CHATTYPE_GROUP)
						.putExtra("groupId", groups.get(position).getGroupId()));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		groups.clear();
		groups.addAll(EMGroupManager.getInstance().getAllGroups());
		names.clear();
		for (EMGroup group : groups) {
			names.add(group.getGroupName());
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Clears the static only while it still points to this screen.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
