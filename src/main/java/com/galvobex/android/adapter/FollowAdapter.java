/*
 * Shows followed users with name, hospital and photo, and lets the user open a profile or unfollow
 * someone. getView binds a recycled row, reads the current user's uid from shared preferences and
 * hooks two listeners. The photo opens the profile screen for that contact. The delete icon opens
 * a confirm dialog, and confirming sends the uid pair to DoctorCircleBusiness.removeGuanzhu. On a
 * SUCCEED reply the contact is removed from the list and the list is redrawn.
 */
package com.galvobex.android.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.android.R;
import com.galvobex.android.activities.user.PersonalDataActivity;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.mshexpress.service.api.user.UserContact;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowAdapter extends BaseAdapter {
	private List<UserContact> data;

	private LayoutInflater lif;
	private Context context;

	public FollowAdapter(Context context, List<UserContact> data) {
		this.context = context;
		this.data = data;
		lif = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Inflated without a parent, so the layout params on the XML root are not applied.
			convertView = lif.inflate(R.layout.item_follow, null);

			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_follow_name);
			holder.imgDel = (ImageView) convertView
					.findViewById(R.id.item_follow_del);
			holder.imgPhoto = (ImageView) convertView
					.findViewById(R.id.item_follow_img);
			holder.tvHospital = (TextView) convertView
					.findViewById(R.id.item_follow_hospital);
			holder.tvCut = (TextView) convertView
					.findViewById(R.id.item_follow_cut);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final UserContact u = data.get(position);
		// Read on every bind with an empty default, so an unset uid is sent as an empty string.
		final String uid = (String) SharedPreferencesUtil.getData(context,
				"USER_UID", "");

		holder.tvName.setText(u.getFullName());
		holder.tvHospital.setText(u.getHospName());

		// The separator is invisible only for position 0 and visible for every other row.
		// INVISIBLE keeps the space it takes.
		if (position == 0) {
			holder.tvCut.setVisibility(View.INVISIBLE);
		} else {
			holder.tvCut.setVisibility(View.VISIBLE);
		}
		holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 查看他人资料
				context.startActivity(new Intent(context,
						PersonalDataActivity.class).putExtra("isUser", "fales")
						.putExtra("UserId", u.getUid() + ""));
			}
		});

		// The icon is loaded only when the contact has one.
		if (u.getUserIcon() != null) {
			UniversalImageLoadTool.disPlay(u.getUserIcon(), holder.imgPhoto,
					context);
		}
		holder.imgDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog SelectMBdialog = new AlertDialog.Builder(context)
						.create();
				// Shown first so the dialog has built its own content; the window attributes and
				// content view set after that then replace it.
				SelectMBdialog.show();
				Window window = SelectMBdialog.getWindow();
				WindowManager.LayoutParams p = window.getAttributes();
				p.height = WindowManager.LayoutParams.WRAP_CONTENT;
				p.width = WindowManager.LayoutParams.MATCH_PARENT;
				p.alpha = 1.0f;// 设置本身透明度
				p.dimAmount = 0.8f;// 设置黑暗度
				window.setAttributes(p);
				window.setContentView(R.layout.dialog_del_alert);
				// Clearing this flag lets the dialog window interact with the soft keyboard.
				SelectMBdialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

				TextView tixing = (TextView) window
						.findViewById(R.id.tixing);
				TextView tv_info_a = (TextView) window
						.findViewById(R.id.dialog_tv_1);
				TextView tv_info_b = (TextView) window
						.findViewById(R.id.dialog_tv_2);
				TextView cancel = (TextView) window
						.findViewById(R.id.dept_member_add_friend_cancel);
				TextView sure = (TextView) window
						.findViewById(R.id.dept_member_add_friend_submit);
				// The shared alert layout has two text slots, and only the second is used here.
				tv_info_a.setVisibility(View.GONE);
				tv_info_b.setVisibility(View.VISIBLE);

				tixing.setText("提 醒");
				tv_info_b.setText("\n\n是否确认取消对此用户的关注？\n");
				cancel.setText("返 回");
				sure.setText("确 认");
				cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SelectMBdialog.cancel();
					}
				});
				sure.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The request pairs the current user's uid with the contact's uid as the
						// target.
						Map<String, String> map = new HashMap<String, String>();
						map.put("uid", uid);
						map.put("target", u.getUid() + "");
						new DoctorCircleBusiness(context).removeGuanzhu(
								map,
								new IBusiness.BusinessCallBack<GroupRoleReturn>() {

									@Override
									public void onSuccess(GroupRoleReturn results) {
										// Only the "SUCCEED" reply removes the row, by removing
										// the contact this row was bound to.
										if (results.getSuccess().equals(
												"SUCCEED")) {
											data.remove(u);
											notifyDataSetChanged();
										} else {
											Toast.makeText(context, "失败了", 2000)
													.show();
										}
									}

									@Override
									public void onMessage(String message) {
									}

									@Override
									public void onError(
											DirectorError exception) {
										Toast.makeText(context, "失败了",
												Toast.LENGTH_SHORT).show();
									}

								});
						// The dialog closes as soon as the request is sent, before any reply. The
						// callbacks use the adapter's context, not the dialog.
						SelectMBdialog.cancel();
					}
				});
			}
		});
		return convertView;
	}

	/**
	 * Replaces the list reference and redraws; later removals act on the new list.
	 */
	public void setData(List<UserContact> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	class Holder {
		ImageView imgPhoto;
		TextView tvName;
		ImageView imgDel;
		TextView tvHospital;
		TextView tvCut;
	}
}
