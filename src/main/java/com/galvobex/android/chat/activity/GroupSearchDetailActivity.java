/*
 * Shows one chat group's details and lets the user apply to join it. onCreate reads the "groupId"
 * extra and fetches the group from the EaseMob server on a worker thread, then moves back to the
 * UI thread. There it either disables the join button or calls init, which fills the views from
 * the group and the "num" and "icon" extras and requests the owner's profile through
 * AccountBusiness. The shared group field stays null until the fetch returns, and both the click
 * handler and init depend on it. addToGroup sends the join request on another worker thread and
 * reports the result in a toast.
 */
package com.galvobex.android.chat.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.android.R;
import com.galvobex.android.activities.user.PersonalDataActivity;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.mshexpress.service.api.user.UserContact;
import com.galvobex.mshexpress.service.api.user.control.UserContactReturn;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_group_info)
public class GroupSearchDetailActivity extends BaseActivity {
	@ViewInject(R.id.group_info_title) private TextView title;
	@ViewInject(R.id.group_group_photo) private ImageView groupPhoto;
	@ViewInject(R.id.group_liao_name) private TextView groupName;
	@ViewInject(R.id.group_num) private TextView groupNum;
	@ViewInject(R.id.group_date) private TextView groupDate;

	@ViewInject(R.id.group_admin_photo) private ImageView adminPhoto;
	@ViewInject(R.id.group_admin_name) private TextView adminName;
	@ViewInject(R.id.group_admin_keshi_name) private TextView adminKeshi;
	@ViewInject(R.id.group_admin_hospital_name) private TextView adminHospital;

	@ViewInject(R.id.group_introduce) private EditText groupIntroduce;
	@ViewInject(R.id.request_admin) private TextView requestAdmin;
	
	/**
	 * Written by the fetch thread and read on the UI thread; null means not yet loaded, or the
	 * server returned none.
	 */
	private EMGroup group;

	/**
	 * Taken from the "groupId" intent extra and used for both the fetch and the join request.
	 */
	private String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields, which are null before this call, so it must come before
		// requestAdmin and the other views are used.
		ViewUtils.inject(this);
		
		groupId = getIntent().getStringExtra("groupId");
		
		try {
			// The server call blocks, so it runs off the UI thread; every view update is posted
			// back through runOnUiThread.
			new Thread(new Runnable() {
				public void run() {
					try {
						group = EMGroupManager.getInstance().getGroupFromServer(
								groupId);
						
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									// With no group returned, the join button is disabled and init
									// is skipped, so the views keep their layout defaults.
									if (group == null) {
										requestAdmin.setEnabled(false);
										return;
									}
									init();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

					} catch (EaseMobException e) {
						e.printStackTrace();
						// Fetch errors disable the join button, and the views stay empty.
						runOnUiThread(new Runnable() {
							public void run() {
								requestAdmin.setEnabled(false);
							}
						});
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The listener is set at once, before the fetch finishes.
		requestAdmin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap before the group arrives, or after a failed fetch, does nothing.
				if (group == null) {
					return;
				}
				addToGroup(groupId);
			}
		});

	}

	/**
	 * Must run on the UI thread with group non-null. Member count and group icon come from the
	 * intent extras, not from the fetched group.
	 */
	private void init() {
		title.setText(group.getGroupName());
		groupName.setText("群组名称:" + group.getGroupName());
		groupNum.setText("群组成员:" + getIntent().getStringExtra("num") + "人");
		UniversalImageLoadTool.disPlay(getIntent().getStringExtra("icon"), groupPhoto,
				R.drawable.default_photo_two, this);
		groupIntroduce.setText(group.getDescription());
		
		String HXid = group.getOwner();
		showProgressDialog();
		updateProgressDialogMsg("加载中。。。");
		// The progress dialog opened just above is closed in each of the three callbacks. The
		// owner id is sent with "," appended.
		new AccountBusiness(GroupSearchDetailActivity.this).UserInfoFindByHXidPost(HXid+",", new IBusiness.BusinessCallBack<UserContactReturn>() {
			
			@Override
			public void onSuccess(UserContactReturn results) {
				cancelProgressDialog();
				// Only the first entry of the success list is used; an empty list leaves the admin
				// views unchanged.
				if (results.getSuccess().size() != 0) {
					final UserContact user = results.getSuccess().get(0);
					UniversalImageLoadTool.disPlay(user.getUserIcon(), adminPhoto,
							com.galvobex.android.chat.R.drawable.default_photo_twoa, GroupSearchDetailActivity.this);
					adminPhoto.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the owner's profile, passing "isUser" as the string "fales"
							// and UserId as a String built from getUid().
							startActivity(new Intent(GroupSearchDetailActivity.this, PersonalDataActivity.class).
									putExtra("isUser", "fales").putExtra("UserId", "" + user.getUid()));
						}
					});
					adminName.setText(user.getFullName());
					adminKeshi.setText(user.getDeptName());
					adminHospital.setText(user.getHospName());
				}
			}
			
			@Override
			public void onMessage(String msg) {
				cancelProgressDialog();
				showToast(msg);
			}
			
			@Override
			public void onError(DirectorError exception) {
				// On error the dialog closes and nothing else is shown.
				cancelProgressDialog();
			}
		});
	}

	/**
	 * 申请加入群组
	 * 
	 * @param groupid
	 */
	public void addToGroup(final String groupid) {
		// st1 is the dialog text, st2 goes to applyJoinToGroup as its second argument, st3 or st4
		// is the success toast, and st5 is put before the exception message on failure.
		String st1 = getResources().getString(
				com.galvobex.android.chat.R.string.Is_sending_a_request);
		final String st2 = getResources().getString(
				com.galvobex.android.chat.R.string.Request_to_join);
		final String st3 = getResources().getString(
				com.galvobex.android.chat.R.string.send_the_request_is);
		final String st4 = getResources().getString(
				com.galvobex.android.chat.R.string.Join_the_group_chat);
		final String st5 = getResources().getString(
				com.galvobex.android.chat.R.string.Failed_to_join_the_group_chat);
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(st1);
		// A touch outside cannot dismiss the dialog, so it closes only from the success or failure
		// callbacks below.
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		new Thread(new Runnable() {
			public void run() {
				try {
					group.isMembersOnly();
					EMGroupManager.getInstance().applyJoinToGroup(groupid,
							st2);
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							// The toast depends on the group type: st3 for members-only groups,
							// st4 otherwise; group is non-null because the click handler checked
							// it.
							if (group.isMembersOnly())
								Toast.makeText(GroupSearchDetailActivity.this,
										st3, Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(GroupSearchDetailActivity.this,
										st4, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (final EaseMobException e) {
					e.printStackTrace();
					// On failure the dialog closes and st5 is shown with the exception's message
					// appended.
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(GroupSearchDetailActivity.this,
									st5 + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
