/*
 * Lets the user pick one contact from a group's members. onCreate calls updateGroup, whose
 * background thread fetches the group through EMGroupManager, keeps its member list in
 * exitingMembers and posts the joined names to getData on the UI thread. getData looks the users
 * up through AccountBusiness, gives each an index header, sorts by it, drops the signed-in user
 * and installs a PickContactAdapter over the result. Checking any row's box returns that user at
 * once with result code 4117 and closes the screen. The save button instead returns the checked
 * names that are not already members.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.galvobex.android.R;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.chat.adapter.ContactAdapter;
import com.galvobex.android.chat.dao.beans.ChatUser;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.support.proxy.UIDialogProxy;
import com.galvobex.mshexpress.service.api.user.UserContact;
import com.galvobex.mshexpress.service.api.user.control.UserContactReturn;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.widget.Sidebar;
import com.easemob.util.HanziToPinyin;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GroupPickSoloContactsActivity extends BaseActivity {
	private ListView listView;
	private PickContactAdapter contactAdapter;
	private String groupId;
	/**
	 * 是否为一个新建的群组
	 */
	protected boolean isCreatingNewGroup;
	/**
	 * 是否是单选
	 */
	private boolean isSignleChecked;
	/**
	 * group中一开始就有的成员
	 */
	private List<String> exitingMembers;
	private Button search;
	/**
	 * Rebuilt on each successful lookup in getData; the adapter is built over this same list, so
	 * its order and removals decide which row each isCheckedArray index refers to.
	 */
	private List<ChatUser> alluserList;
	/**
	 * Set to the activity itself in onCreate; getData uses it to show and close the loading
	 * dialog, and each of the three callback paths closes it.
	 */
	private UIDialogProxy.UIDialogProxiable mDialogProxiable;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_pick_contacts);
		ViewUtils.inject(this);
		this.mDialogProxiable=this;
		// Null when the caller passes no groupId; updateGroup still runs, and any failure in its
		// fetch is swallowed, so the list simply stays empty.
		groupId = getIntent().getStringExtra("groupId");
		listView = (ListView) findViewById(R.id.list);
		search = (Button) findViewById(R.id.search);

		
		//搜索
		search.setVisibility(View.GONE);

		// Returns at once; the members and the list arrive later from the background thread, so
		// nothing after this line can rely on group data.
		updateGroup(groupId);
		// Gives getToBeAddMembers a non-null list until the background thread replaces it with the
		// server's members.
		if (exitingMembers == null) {
			exitingMembers = new ArrayList<String>();
		}
		((Sidebar) findViewById(R.id.sidebar)).setListView(listView);
		// Tapping a row toggles its checkbox, which fires the adapter's change listener and so
		// ends the activity with that user.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
				checkBox.toggle();
			}
		});

	}
	/**
	 * Sets the header letter the list is sorted by. The nick, or the username when the nick is
	 * empty, supplies the first character: a leading digit gives "#", otherwise the first pinyin
	 * letter is uppercased, and anything outside a–z becomes "#". A nick "张三" gives pinyin "ZHANG"
	 * and so "Z"; "8ball" gives "#". The username argument is only compared with item_new_friends,
	 * which gets an empty header.
	 */
	protected void setUserHearder(String username, ChatUser user) {
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
        	headerName = user.getUsername();
        }
        if ("item_new_friends".equals(username)) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }
	
	/**
	 * Shows a loading dialog, then asks AccountBusiness for the users named in the comma-separated
	 * string built by updateGroup. updateGroup posts this call to the UI thread because it opens a
	 * dialog.
	 */
	private void getData(String usrename) {
		mDialogProxiable.showProgressDialog();
		mDialogProxiable.updateProgressDialogMsg("正在加载数据。。。");
				List<ChatUser> contactList = new ArrayList<ChatUser>();
                new AccountBusiness(getApplicationContext()).UserInfoFindByHXidPost(usrename, new IBusiness.BusinessCallBack<UserContactReturn>() {
					
					@Override
					public void onSuccess(UserContactReturn results) {
						try {
		                    Map<String, ChatUser> userlist = new HashMap<String, ChatUser>();
		                    // The unchecked cast is tested element by element as the loop reads
		                    // them; a non-UserContact item throws ClassCastException, which the
		                    // catch below handles by only closing the dialog.
		                    for(UserContact user : (List<UserContact>) (List) results.getSuccess()){
		                    	ChatUser usear = new ChatUser();
		                        usear.setUsername(user.getChatUser());
		                        usear.setNick(user.getFullName());
		                        usear.setYswId(String.valueOf(user.getUid()));
		                        usear.setAvatar(user.getUserIcon());
		                        setUserHearder(user.getFullName(), usear);
		                        // Keyed by the lowercased chat name, so two contacts that differ
		                        // only in case collapse into the one put last.
		                        userlist.put(user.getChatUser().toLowerCase(Locale.ENGLISH), usear);
		                    }
		                    alluserList = new ArrayList<ChatUser>();
		                    alluserList = new ArrayList<ChatUser>(new HashSet<ChatUser>(alluserList));
		                    for (Map.Entry<String, ChatUser> entry : userlist.entrySet()) {

		                        // Skips the four placeholder keys, so only real contacts reach the
		                        // picker.
		                        if (!entry.getKey().equals("item_new_friends")
		                                && !entry.getKey().equals("item_groups")
		                                && !entry.getKey().equals("item_attention")
		                                && !entry.getKey().equals("item_Members_of_the_department")
		                                && !alluserList.contains(entry.getKey()))
		                            alluserList.add(entry.getValue());
		                    }
		                    // Recomputes every header from the nick, or the username when the
		                    // nick is empty, replacing what setUserHearder set.
		                    for (int i = 0; i < alluserList.size(); i++) {
		                        String headerName = alluserList.get(i).getNick();
		                        if (TextUtils.isEmpty(headerName)) {
		                        	headerName = alluserList.get(i).getUsername();
		                        }
		                        if (Character.isDigit(headerName.charAt(0))) {
		                        	alluserList.get(i).setHeader("#");
		                        } else {
		                        	alluserList.get(i)
		                                    .setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target
		                                            .substring(0, 1).toUpperCase());
		                            char header = alluserList.get(i).getHeader().toLowerCase().charAt(0);
		                            if (header < 'a' || header > 'z') {
		                            	alluserList.get(i).setHeader("#");
		                            }
		                        }
		                    }
		                    // 排序
		                    Collections.sort(alluserList, new Comparator<ChatUser>() {

		                        @Override
		                        public int compare(ChatUser lhs, ChatUser rhs) {
		                        	// Orders only by the one-letter header, so "#" sorts before
		                        	// A–Z; within one letter the stable sort keeps the HashMap's
		                        	// iteration order.
		                        	return lhs.getHeader().compareTo(rhs.getHeader());
		                        }
		                    });
		                    // Removes the signed-in user by comparing yswId with the id stored
		                    // through SharedPreferencesUtilsGet, so the picker does not list the
		                    // current user.
		                    for (int i = 0; i < alluserList.size(); i++) {
		        				if(alluserList.get(i).getYswId().equals(String.valueOf(new SharedPreferencesUtilsGet(GroupPickSoloContactsActivity.this).getUser().getId()))){
		        					alluserList.remove(i);
		        				}
		        			}

		        			
		        	        // The adapter sizes isCheckedArray to alluserList at this point; later
		        	        // changes to the list would not resize it.
		        	        contactAdapter = new PickContactAdapter(GroupPickSoloContactsActivity.this, R.layout.row_contact_with_checkbox, alluserList);
		        			listView.setAdapter(contactAdapter);
		        			mDialogProxiable.cancelProgressDialog();
						} catch (Exception e) {
		                    e.printStackTrace();
		                    mDialogProxiable.cancelProgressDialog();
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


	@OnClick(R.id.save)
	public void save(View v) {
		// Returns RESULT_OK with the usernames to add under newmembers, which is an empty array if
		// nothing has loaded yet.
		setResult(Activity.RESULT_OK, new Intent().putExtra("newmembers", getToBeAddMembers().toArray(new String[0])));
		finish();
	}

	/**
	 * 获取要添加的群组成员
	 */
	private List<String> getToBeAddMembers() {
		List<String> members = new ArrayList<String>();
		if (contactAdapter == null) {
			return members;
		}
		// Walks the checked flags by index and keeps usernames that are not already members; with
		// members [a, b] and rows a and c checked, the result is [c]. The match is case-sensitive,
		// although updateGroup sent the names uppercased to the lookup.
		int length = contactAdapter.isCheckedArray.length;
		for (int i = 0; i < length; i++) {
			String username = contactAdapter.getItem(i).getUsername();
			if (contactAdapter.isCheckedArray[i] && !exitingMembers.contains(username)) {
				members.add(username);
			}
		}
		return members;
	}

	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * Runs the network fetch off the UI thread and posts getData back to it; for members alice and
	 * bob the string passed is "ALICE,BOB,", trailing comma included. With no members nothing is
	 * loaded, and any exception is ignored, so the dialog never opens and the list stays empty.
	 */
	protected void updateGroup(final String groupId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
					// 更新本地数据
					exitingMembers = returnGroup.getMembers();
					if (exitingMembers == null) {
						exitingMembers = new ArrayList<String>();
					}
					String usrename="";
					for (int i = 0; i < exitingMembers.size(); i++) {
						usrename+=exitingMembers.get(i).toString().toUpperCase()+",";
					}
					final String names = usrename;
					if(!"".equals(usrename))
					runOnUiThread(new Runnable() { public void run() { getData(names); } });
				} catch (Exception e) {
				}
			}
		}).start();
	}
	private class PickContactAdapter extends ContactAdapter {

		private Context mContext;
		/**
		 * One flag per row index, set by the checkbox listener and read by getToBeAddMembers at
		 * the same index.
		 */
		private boolean[] isCheckedArray;

		public PickContactAdapter(Context context, int resource, List<ChatUser> users) {
			super(context, resource, users);
			mContext = context;
			isCheckedArray = new boolean[users.size()];
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			final String username = getItem(position).getUsername();
			final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			if (checkBox != null) {
				// Set on every bind, replacing any listener left on a recycled row, so position
				// refers to the row just bound.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						isCheckedArray[position] = isChecked;
						// 选中即返回所选用户
						Intent intent = new Intent();  
						intent.putExtra("Userid", getItem(position).getYswId());
						intent.putExtra("Username", getItem(position).getNick());
						intent.putExtra("chatAT", "chatAT");
						// Result code 4117 with Userid, Username (the nick) and the chatAT marker
						// tells the caller one user was picked; finishing here means a single
						// check ends the screen before save is reached.
						setResult(4117, intent);  
						GroupPickSoloContactsActivity.this.finish();
					}
				});
			}
			return view;
		}
	}

}
