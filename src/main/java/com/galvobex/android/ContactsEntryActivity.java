/*
 * Loads the address book into GlobalConfig.map and lists each entry as a name and a number, with
 * multiple choice. names and numbers are filled in the map's iteration order, so list positions
 * line up with both. next turns the ticked rows into User objects and hands them over through the
 * static GlobalConfig.userAll, then starts ContactsEntryAddActivity and closes this screen.
 */
package com.galvobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.utils.ConstactUtil;
import com.galvobex.mshexpress.service.api.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks people from the phone's address book to invite: the ticked ones go to
 * GlobalConfig.userAll and ContactsEntryAddActivity opens to edit and send the invitations.
 */
public class ContactsEntryActivity extends BaseActivity {

	private final List<String> names = new ArrayList<String>();
	private final List<String> numbers = new ArrayList<String>();
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_entry);
		// Entries are keyed by name with the number as the value, so two contacts with the same
		// name can only appear once.
		GlobalConfig.map = ConstactUtil.getAllCallRecords(this);
		List<String> rows = new ArrayList<String>();
		for (Map.Entry<String, String> contact : GlobalConfig.map.entrySet()) {
			names.add(contact.getKey());
			numbers.add(contact.getValue());
			rows.add(contact.getKey() + "  " + contact.getValue());
		}
		list = (ListView) findViewById(R.id.list);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows));
		findViewById(R.id.contacts_entry_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
	}

	private void next() {
		List<User> users = new ArrayList<User>();
		SparseBooleanArray checked = list.getCheckedItemPositions();
		for (int i = 0; i < names.size(); i++) {
			if (checked.get(i)) {
				User user = new User();
				user.setFullname(names.get(i));
				user.setMobileNumber(numbers.get(i));
				users.add(user);
			}
		}
		// With nothing ticked, the screen shows a toast and stays open; userAll keeps its previous
		// value.
		if (users.isEmpty()) {
			showToast("请选择联系人");
			return;
		}
		// Replaces any list left over from an earlier visit instead of adding to it.
		GlobalConfig.userAll = users;
		startActivity(new Intent(this, ContactsEntryAddActivity.class));
		finish();
	}
}
