/*
 * Shows the invitation notices stored by InviteMessgeDao and lets the user answer the open ones.
 * Each answer runs its chat SDK call on a new thread, then deletes the sender's notices and
 * reloads the list on the UI thread. An accepted friend request instead goes through addContact,
 * which first records the contact on the server and only then deletes and reloads. A failure shows
 * a toast and leaves the notice in place.
 */
package com.galvobex.android.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.galvobex.android.R;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.chat.dao.InviteMessgeDao;
import com.galvobex.android.chat.dao.beans.InviteMessage;
import com.galvobex.android.chat.dao.beans.InviteMessage.InviteMesageStatus;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.ui.director.IBusiness.BusinessCallBack;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.user.control.ContactParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友: friend requests and requests to join the user's groups, as saved on the phone, to
 * accept or refuse; a handled request leaves the list. Answers to the user's own requests are
 * shown only.
 */
public class NewFriendsMsgActivity extends BaseActivity {

	private InviteMessgeDao dao;
	/**
	 * Backing list of the adapter, refilled in place by reload().
	 */
	private final List<InviteMessage> messages = new ArrayList<InviteMessage>();
	private InviteAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends_msg);
		dao = new InviteMessgeDao(this);
		adapter = new InviteAdapter();
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		reload();
	}

	/**
	 * Reads every stored notice again, newest first, and redraws; it runs after each successful
	 * answer so the removed notice disappears.
	 */
	private void reload() {
		messages.clear();
		messages.addAll(dao.getMessagesList());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Runs on its own thread and goes back to the UI thread through runOnUiThread for every toast
	 * and reload, since views may only be touched there.
	 */
	private void answer(final InviteMessage msg, final boolean accept) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Group join requests carry status BEAPPLYED and need the group id; every
					// other open notice is treated as a friend invitation.
					boolean group = msg.getStatus() == InviteMesageStatus.BEAPPLYED;
					if (accept && group) {
						EMGroupManager.getInstance().acceptApplication(msg.getFrom(), msg.getGroupId());
					} else if (accept) {
						EMChatManager.getInstance().acceptInvitation(msg.getFrom());
						// An accepted friend goes this way because addContact deletes the notice
						// and reloads only after the server call succeeds; returning here skips
						// the shared tail so that work is not done twice.
						addContact(msg);
						return;
					} else if (group) {
						EMGroupManager.getInstance().declineApplication(msg.getFrom(), msg.getGroupId(), "");
					} else {
						EMChatManager.getInstance().refuseInvitation(msg.getFrom());
					}
					// Deletes by sender, so every stored notice from that user is removed, not
					// only this one.
					dao.deleteMessage(msg.getFrom());
					runOnUiThread(new Runnable() {
						public void run() {
							showToast(accept ? "已同意" : "已拒绝");
							reload();
						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							showToast("操作失败：" + e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	/** The accepted friend is recorded on the server, where the next login reads the contacts from. */
	private void addContact(final InviteMessage msg) {
		ContactParams params = new ContactParams();
		// Own uid read from preferences with a default of "0"; this value and the yswId below both
		// go through Long.parseLong, which throws on text that is not a number.
		params.setUid(Long.parseLong((String) SharedPreferencesUtil.getData(this, "USER_UID", "0")));
		params.setContact_uid(Long.parseLong(msg.getYswId()));
		params.setContact_memo("");
		// Recorded as a FRIEND contact with an empty memo.
		params.setContact_type("FRIEND");
		new AccountBusiness(this).addContacts(params, new BusinessCallBack<String>() {
			@Override
			public void onSuccess(String results) {
				// The SDK invitation was already accepted; the notice is removed only now, so a
				// failed server call leaves it listed.
				dao.deleteMessage(msg.getFrom());
				runOnUiThread(new Runnable() {
					public void run() {
						showToast("已同意");
						reload();
					}
				});
			}

			@Override
			public void onMessage(String msg) {
			}

			@Override
			public void onError(DirectorError exception) {
				runOnUiThread(new Runnable() {
					public void run() {
						showToast("操作失败");
					}
				});
			}
		});
	}

	/**
	 * Draws one notice per row; the agree and refuse buttons are shown only for requests that
	 * still wait for this user's answer.
	 */
	private class InviteAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public InviteMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.row_invite_msg, parent, false);
			}
			final InviteMessage msg = getItem(position);
			((TextView) convertView.findViewById(R.id.name)).setText(
					TextUtils.isEmpty(msg.getYswName()) ? msg.getFrom() : msg.getYswName());
			String text;
			boolean open = false;
			// BEINVITEED and BEAPPLYED are open requests from others; BEAGREED and every other
			// status are answers to the user's own requests, shown without buttons.
			switch (msg.getStatus()) {
			case BEINVITEED:
				text = "请求加你为好友";
				open = true;
				break;
			case BEAPPLYED:
				text = "申请加入群：" + msg.getGroupName();
				open = true;
				break;
			case BEAGREED:
				text = "已同意你的好友请求";
				break;
			default:
				text = "已拒绝你的好友请求";
				break;
			}
			// The reason is added only to open requests, on a new line.
			if (!TextUtils.isEmpty(msg.getReason()) && open) {
				text += "\n" + msg.getReason();
			}
			((TextView) convertView.findViewById(R.id.message)).setText(text);
			View agree = convertView.findViewById(R.id.agree);
			View refuse = convertView.findViewById(R.id.refuse);
			agree.setVisibility(open ? View.VISIBLE : View.GONE);
			refuse.setVisibility(open ? View.VISIBLE : View.GONE);
			// Listeners are set again on every bind because rows are recycled; each one captures
			// this row's msg.
			agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answer(msg, true);
				}
			});
			refuse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answer(msg, false);
				}
			});
			return convertView;
		}
	}
}
