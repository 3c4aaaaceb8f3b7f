/*
 * Shows department members, one row per User, with avatar, a title-and-name line, the member's
 * latest memo with its relative time, and buttons that open the profile screen, a voice call or a
 * chat. Chat targets use the member's chat user name in lower case. deleteContact removes a chat
 * contact in stages: it asks the account service first, then on success drops the contact from the
 * chat SDK, the local UserDao database, the application's contact map and this adapter's
 * contactList, and broadcasts com.updateui.
 */
package com.galvobex.android.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.android.DeptActivity;
import com.galvobex.android.R;
import com.galvobex.android.activities.user.PersonalDataActivity;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.chat.dao.UserDao;
import com.galvobex.android.chat.dao.beans.ChatUser;
import com.galvobex.android.core.GalvoBexApplication;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.DateUtil;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.ContactParams;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.VoiceCallActivity;

import java.util.List;

public class DeptMembersAdapter extends BaseAdapter {
	private DeptActivity mActivity;
	private LayoutInflater lif;
	private List<User> data;
	private boolean isAdmin;

	private Dialog SelectMBdialog;
	/**
	 * Separate from data: deleteContact removes from this list, while getCount and getView read
	 * data.
	 */
	private List<ChatUser> contactList;

	public DeptMembersAdapter(DeptActivity activity, Context context,
			List<User> data, boolean isAdmin, List<ChatUser> contactList) {
		mActivity = activity;
		this.data = data;
		lif = LayoutInflater.from(context);
		this.isAdmin = isAdmin;
		this.contactList = contactList;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = new ViewHolder();
		convertView = lif.inflate(R.layout.item_dept_members, null);
		vh.imgPhoto = (ImageView) convertView
				.findViewById(R.id.item_dept_members_img);
		vh.imgPhone = (ImageView) convertView
				.findViewById(R.id.item_dept_members_phone);
		vh.imgMessage = (ImageView) convertView
				.findViewById(R.id.item_dept_members_message);
		vh.imgCommunity = (ImageView) convertView
				.findViewById(R.id.item_dept_members_quan);
		vh.tvHospital = (TextView) convertView
				.findViewById(R.id.item_dept_members_hospital_tv);
		vh.tvName = (TextView) convertView
				.findViewById(R.id.item_dept_members_name_tv);
		vh.tvStatus = (TextView) convertView
				.findViewById(R.id.item_dept_members_state_tv);
		vh.tvTime = (TextView) convertView
				.findViewById(R.id.item_dept_members_xingzong_time);
		convertView.setTag(vh);

		final User u = data.get(position);

		String url = u.getUserIcon();
		// The avatar loads only for a non-null, non-empty URL; otherwise the layout's default
		// image stays.
		if (url != null && !"".equals(url)) {

			UniversalImageLoadTool.disPlay(url, vh.imgPhoto, mActivity);

		}

		vh.imgPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.startActivity(new Intent(mActivity,
						PersonalDataActivity.class).putExtra("isUser", "fales")
						.putExtra("UserId", u.getId() + ""));
			}
		});

		String dNames = u.getFullname();
		String jobTitle = u.getJobTitle();
		 // Falls back to the chat account's user name when no full name is set.
		 if (u.getFullname() == null) {				 
			 dNames = u.getChatUser().getUserName();
		 }		 		
		// A title that is empty or the placeholder 无 is dropped; for example title X with name Y
		// gives X-Y, while an empty title gives just Y.
		if (!jobTitle.equals("") && !"无".equals(jobTitle)) {			
			vh.tvName.setText(jobTitle + "-" + dNames);
		} else {
			vh.tvName.setText(dNames);
		}

		String memo;
		// A null memo is treated as empty so the equals check below cannot throw.
		if (u.getMemo() == null) {
			memo = "";
		} else {
			memo = u.getMemo();
		}

		vh.tvStatus.setVisibility(View.VISIBLE);

		// With no memo the row shows a fixed no-whereabouts message and hides the time; with a
		// memo, the time is shown only when memoTime is set.
		if (memo.equals("")) {
			vh.tvStatus.setText("没有留下行踪");
			vh.tvTime.setVisibility(View.GONE);
		} else {
			vh.tvStatus.setText(memo);
			if (u.getMemoTime() != null) {
				vh.tvTime.setVisibility(View.VISIBLE);
				// memoTime is handed to DateUtil as its epoch milliseconds in string form.
				vh.tvTime.setText(DateUtil.getRellayTime(u.getMemoTime()
						.getTime() + ""));
			}
		}
		// The call button gets a listener only if the chat connection is up at bind time;
		// otherwise tapping it does nothing until the row is bound again.
		if (EMChatManager.getInstance().isConnected()) {
			vh.imgPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mActivity.startActivity(new Intent(mActivity,
							VoiceCallActivity.class).putExtra("username", u
							.getChatUser().getUserName().toLowerCase()).putExtra(
							"isComingCall", false));
				}
			});
		}
		vh.imgMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(mActivity, ChatActivity.class);

				intent.putExtra("userId", u.getChatUser().getUserName()
						.toLowerCase());

				mActivity.startActivity(intent);
			}
		});
		return convertView;
	}

	public void setData(List<User> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView imgPhoto;
		ImageView imgPhone;
		ImageView imgMessage;
		ImageView imgCommunity;
		TextView tvHospital;
		TextView tvName;
		TextView tvStatus;
		TextView tvTime;
	}
	
	 /**
     * 删除联系人
     * 
     * @param tobeDeleteUser
     */
    public void deleteContact(final ChatUser tobeDeleteUser) {

		// The messages are read on the calling thread and captured as finals for the worker and
		// its callbacks.
		final String st1 = mActivity.getResources().getString(R.string.deleting);
		final String st2 = mActivity.getResources().getString(
				R.string.Delete_failed);
		final ProgressDialog pd = new ProgressDialog(mActivity);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
        new Thread(new Runnable() {
			public void run() {
				try {
					ContactParams params=new ContactParams();
					// The current user's id comes from shared preferences with a default of "0"; a
					// stored value that is not a number throws here and is reported through the
					// outer catch.
					params.setUid(Long.parseLong((String) SharedPreferencesUtil.getData(mActivity, "USER_UID", "0")));
					params.setContact_uid(Long.parseLong(tobeDeleteUser.getYswId()));
					params.setContact_memo("");
					params.setContact_type("FRIEND");
					params.setIsFavorite(0);
						
					new AccountBusiness(mActivity).deleteContact(params,new IBusiness.BusinessCallBack<String>(){

						@Override
						public void onMessage(String msg) {
							
						}

						@Override
						public void onSuccess(String results) {
							try {
								pd.dismiss();
								// Local cleanup runs only after the server call succeeds, in
								// order: chat SDK, local database, then the application's contact
								// map.
								EMContactManager.getInstance().deleteContact(tobeDeleteUser.getUsername());
								// 删除db和内存中此用户的数据
								UserDao dao = new UserDao(mActivity);
								dao.deleteContact(tobeDeleteUser.getUsername());
								GalvoBexApplication.getInstance().getContactList().remove(
										tobeDeleteUser.getUsername());
											
								// The list change, notifyDataSetChanged and the broadcast run on
								// the UI thread, as view updates require.
								mActivity.runOnUiThread(new Runnable() {
									public void run() {
										pd.dismiss();
										contactList.remove(tobeDeleteUser);
										notifyDataSetChanged();
										//通知网络请求，用户列表更新
										Intent intent = new Intent("com.updateui");
										intent.putExtra("cid",tobeDeleteUser.getYswId());
										mActivity.sendBroadcast(intent);
									}
								});
							} catch (final Exception e) {
								// Any failure during local cleanup is shown as the failed-delete
								// message followed by the exception text.
								e.printStackTrace();
								mActivity.runOnUiThread(new Runnable() {
									public void run() {
										pd.dismiss();
										Toast.makeText(mActivity,
												st2 + e.getMessage(), Toast.LENGTH_LONG)
												.show();
									}
								});
							}	
						}

						@Override
						public void onError(DirectorError exception) {
							// Server errors show the service's own message without the
							// failed-delete prefix.
							pd.dismiss();										
							Toast.makeText(
									mActivity,
									exception.getMessage(),
									Toast.LENGTH_LONG).show();
						}
						
					});
				} catch (final Exception e) {
					// Catches failures while building the params or starting the request; the
					// toast is posted to the UI thread because this catch runs on the worker.
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(mActivity,
									st2+e.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					});
				}
		}
		}).start();

	}		

}
