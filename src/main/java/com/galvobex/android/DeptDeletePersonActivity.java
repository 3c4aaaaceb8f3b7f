/*
 * Lists the members of the cached group, admins first, and lets the current user remove one of
 * them after a confirmation dialog. onStart reads the group and the signed-in user through
 * SharedPreferencesUtilsGet, splits the members into admins and others, and hands both lists to
 * the inner adapter. Tapping a row's delete label stores the chosen member in the activity fields
 * userid, chatUid and deleteUser, and the confirmation dialog reads those fields to build the
 * request. After a successful delete and a tap on the result dialog's button, the member is
 * dropped from the cached group, the group is saved back as JSON, and onStart runs again to
 * rebuild the list.
 */
package com.galvobex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.mshexpress.service.api.social.Group;
import com.galvobex.mshexpress.service.api.social.control.GroupParams;
import com.galvobex.mshexpress.service.api.user.User;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_dept_set_admin)
public class DeptDeletePersonActivity extends BaseActivity {

	@ViewInject(R.id.set_admin_title)
	private TextView title;
	@ViewInject(R.id.quxiaoguanliyuan)
	private Button quxiaoguanliyan;
	@ViewInject(R.id.sezhiguanliyuan)
	private Button sezhiguanliyuan;
	@ViewInject(R.id.setadminlist_admin)
	private ListView setadminlist_admin;
	/**
	 * Admins followed by non-admins, the same order the adapter shows them, so an index here
	 * matches an adapter position; rebuilt on every onStart.
	 */
	private List<User> users;
	/**
	 * Passed to the adapter as its index list, and cleared when the confirmation dialog is
	 * confirmed in its isMain mode.
	 */
	private List<Integer> list = new ArrayList<Integer>();
	private DeptSetAdminAdapter isadminAdapter;
	private User user;
	private int biaoshi, index;
	private String userfullname;
	/**
	 * userid, chatUid and deleteUser are set together by a row's delete tap and read later by the
	 * confirm handler, so they always describe the most recently tapped row.
	 */
	private long userid;
	private String chatUid;
	private User deleteUser;

	private Group group;
	/**
	 * Holds whichever dialog is currently open; the confirmation dialog and the success dialog
	 * both reuse this field, so every handler cancels through it.
	 */
	private Dialog SelectMBdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		title.setText("删除成员");
	}

	/**
	 * Rebuilds the list from the cached group each time the activity becomes visible; it is also
	 * called directly after a delete so the reduced member list shows.
	 */
	@Override
	protected void onStart() {
		group = new SharedPreferencesUtilsGet(getApplicationContext())
				.getGroup();
		user = new SharedPreferencesUtilsGet(getApplicationContext()).getUser();
		List<User> isAdmin = new ArrayList<User>();
		List<User> isnotAdmin = new ArrayList<User>();
		List<User> linshi = new ArrayList<User>();
		linshi.addAll(group.getMembers());
		// A member counts as an admin when its id appears in the group's admin list; with members
		// A(1), B(2), C(3) and admins [2], isAdmin becomes [B].
		for (int j = 0; j < group.getMembers().size(); j++) {
			for (int i = 0; i < group.getAdmins().size(); i++) {
				if (group.getAdmins().get(i) == group.getMembers().get(j)
						.getId()) {
					isAdmin.add(group.getMembers().get(j));
				}
			}
		}
		// Removing the admin objects from the copy leaves only the non-admins in member order; in
		// the example above linshi ends as [A, C].
		for (int i = 0; i < isAdmin.size(); i++) {
			linshi.remove(isAdmin.get(i));
		}
		isnotAdmin.addAll(linshi);
		isadminAdapter = new DeptSetAdminAdapter(DeptDeletePersonActivity.this,
				getApplicationContext(), isAdmin, isnotAdmin, list);
		setadminlist_admin.setAdapter(isadminAdapter);
		// Mirrors the adapter's own admins-then-others concatenation, so outer-class indexes line
		// up with the adapter's positions.
		users = new ArrayList<User>();
		users.addAll(isAdmin);
		users.addAll(isnotAdmin);
		super.onStart();
	}

	/**
	 * Shows the admins first and the non-admins after them, with a section header above the first
	 * row of each group.
	 */
	class DeptSetAdminAdapter extends BaseAdapter {
		private LayoutInflater lif;
		private Context mContext;
		private List<User> users;
		/**
		 * Number of leading admin rows; the first non-admin row sits at this position.
		 */
		private int isadmin_num;
		private int isnotadmin_num = 0;
		private List<Integer> index;
		private DeptDeletePersonActivity mActivity;

		public DeptSetAdminAdapter(DeptDeletePersonActivity activity1,
				Context context, List<User> isadmin, List<User> notadmin,
				List<Integer> index) {
			mActivity = activity1;
			mContext = context;
			lif = LayoutInflater.from(mContext);
			users = new ArrayList<User>();
			users.addAll(isadmin);
			users.addAll(notadmin);
			isadmin_num = isadmin.size();
			isnotadmin_num = notadmin.size();
			this.index = index;
		}

		@Override
		public int getCount() {
			return users.size() > 0 ? users.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setIndex(List<Integer> index) {
			this.index = index;
			this.notifyDataSetChanged();
		}

		class ViewHolder {
			TextView tvCatalog;
			CheckBox cbIsCheck;
			ImageView ivIcon;
			TextView tvTitle;
			LinearLayout LLCatalog;
			TextView tvMake;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			ViewHolder vh = null;
			// 始终重新加载布局，不复用 convertView
			if (true) {
				vh = new ViewHolder();
				view = lif.inflate(R.layout.item_create_group_chat, null);
				vh.ivIcon = (ImageView) view.findViewById(R.id.icon);
				vh.tvCatalog = (TextView) view.findViewById(R.id.catalog);
				vh.LLCatalog = (LinearLayout) view
						.findViewById(R.id.catalog_ll);
				vh.tvTitle = (TextView) view.findViewById(R.id.title);
				vh.tvMake = (TextView) view.findViewById(R.id.titles);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
			// Position 0 gets the admin header; with 2 admins and 3 others, the member header goes
			// on position 2. With no admins, both checks match position 0, and the member header,
			// written second, is the one that shows.
			if (position == 0) {
				vh.LLCatalog.setVisibility(View.VISIBLE);
				vh.tvCatalog.setText("管理员（" + isadmin_num + "）");
			}
			if (position == isadmin_num) {
				vh.LLCatalog.setVisibility(View.VISIBLE);
				vh.tvCatalog.setText("普通成员（" + isnotadmin_num + "）");
			}
			vh.tvMake.setText("删\t除");
			// The listener captures position, so a tap reads the user at that adapter index.
			vh.tvMake.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					userid = users.get(position).getId();
					chatUid = users.get(position).getChatUser().getUserName();
					deleteUser = users.get(position);
					// Tapping one's own row only shows a toast; no dialog opens.
					if (users.get(position).getId() == user.getId()) {
						Toast.makeText(mContext, "管理员不能对自身进行操作",
								Toast.LENGTH_SHORT).show();
					} else {
						activity_remind(false);
					}

				}
			});
			vh.tvTitle.setText(users.get(position).getFullname());

			// A null or empty icon URL falls back to the bundled default photo; otherwise the
			// image loader fetches the URL into the row.
			if (users.get(position).getUserIcon() == null
					|| "".equals(users.get(position).getUserIcon())) {
				vh.ivIcon.setImageResource(R.drawable.default_photo_twoa);
			} else {
				UniversalImageLoadTool.disPlay(
						users.get(position).getUserIcon(), vh.ivIcon, mContext);
			}

			return view;
		}

		/**
		 * With isMain true the dialog asks about clearing the selection and, on confirm, only
		 * clears the index list; with false it asks about deleting deleteUser and, on confirm,
		 * sends the delete request.
		 */
		private void activity_remind(boolean isMain) {
			// The dialog is shown first, and its window is then stretched to full width, set to
			// dim the background by 0.8 and given the custom layout.
			SelectMBdialog = new AlertDialog.Builder(mActivity).create();
			SelectMBdialog.show();
			Window window = SelectMBdialog.getWindow();
			WindowManager.LayoutParams p = window.getAttributes();
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
			p.width = WindowManager.LayoutParams.MATCH_PARENT;
			p.alpha = 1.0f; // 设置本身透明度
			p.dimAmount = 0.8f; // 设置黑暗度
			window.setAttributes(p);
			window.setContentView(R.layout.dialog_del_alert);
			// Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window work with the soft keyboard.
			SelectMBdialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			TextView tv_info_a = (TextView) window
					.findViewById(R.id.dialog_tv_1);
			TextView tv_info_b = (TextView) window
					.findViewById(R.id.dialog_tv_2);
			TextView cancel = (TextView) window
					.findViewById(R.id.dept_member_add_friend_cancel);
			TextView sure = (TextView) window
					.findViewById(R.id.dept_member_add_friend_submit);
			tv_info_a.setVisibility(View.GONE);
			tv_info_b.setVisibility(View.VISIBLE);

			if (isMain) {
				tv_info_b.setText("是否   清除重选   成员么？");
			} else {
				tv_info_b.setText("是否要删除 " + deleteUser.getFullname() + " 么？");
			}
			cancel.setText("取消");
			sure.setText("确定");
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectMBdialog.cancel();
				}
			});
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isMain) {
						// The request names the removed user by id and chat name, plus the group's
						// id, chat group id and type, and the ids and chat names of every current
						// member, the removed one included; maxusers is the member count before
						// removal.
						GroupParams params = new GroupParams();
						params.setUid(userid);
						params.setId(group.getId());
						params.setMaxusers(group.getMembers().size());
						params.setChatGroupID(group.getChatGroupID());
						params.setGroupType(group.getGroupType().toString());
						List<String> listuserid = new ArrayList<String>();
						List<String> listuserChatid = new ArrayList<String>();
						for (int i = 0; i < group.getMembers().size(); i++) {
							listuserid.add(String.valueOf(group.getMembers()
									.get(i).getId()));
							listuserChatid.add(group.getMembers().get(i)
									.getChatUser().getUserName());
						}
						params.setChatUid(chatUid);
						params.setChatUids(listuserChatid);
						params.setUids(listuserid);
						new AccountBusiness(getApplicationContext())
								.DeleteGroupMember(params,
										new IBusiness.BusinessCallBack<String>() {

											@Override
											public void onSuccess(
													String results) {
												// Replaces the confirmation with a result dialog;
												// its single button closes it and applies the change
												// locally.
												SelectMBdialog.cancel();
												SelectMBdialog = new AlertDialog.Builder(
														mActivity).create();
												SelectMBdialog.show();
												Window window = SelectMBdialog
														.getWindow();
												WindowManager.LayoutParams p = window
														.getAttributes();
												p.height = WindowManager.LayoutParams.WRAP_CONTENT;
												p.width = WindowManager.LayoutParams.MATCH_PARENT;
												p.alpha = 1.0f; // 设置本身透明度
												p.dimAmount = 0.8f; // 设置黑暗度
												window.setAttributes(p);
												window.setContentView(R.layout.dialog_dels_alert);
												SelectMBdialog
														.getWindow()
														.clearFlags(
																WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
												TextView tv_info_a = (TextView) window
														.findViewById(R.id.dialog_tv_1);
												TextView button_qu = (TextView) window
														.findViewById(R.id.dept_member_add_friend_cancel);
												tv_info_a.setText("\n\t\t操作成功\n");
												button_qu.setText("返\t\t回");
												button_qu
														.setOnClickListener(new View.OnClickListener() {

															@Override
															public void onClick(
																	View arg0) {
																SelectMBdialog
																		.cancel();
																// Removes by equals; deleteUser was taken from this
																// group's member list when the adapter was built.
																group.getMembers()
																		.remove(deleteUser);
																// Saves the reduced group under REST_API_GROUP_LIST
																// so the getGroup read in the following onStart sees
																// it.
																SharedPreferencesUtil
																		.saveData(
																				getApplicationContext(),
																				"REST_API_GROUP_LIST",
																				JSON.toJSONString(
																						group)
																						.toString());
																onStart();
															}
														});
											}

											@Override
											public void onMessage(String msg) {

											}

											@Override
											public void onError(
													DirectorError exception) {
												// On failure only a toast is shown, and the cached
												// group and the list stay unchanged.
												Toast.makeText(
														getApplicationContext(),
														"操作失败", Toast.LENGTH_SHORT)
														.show();
											}
										});
					} else {
						// setIndex stores the cleared list and calls notifyDataSetChanged, which
						// redraws every row.
						list.clear();
						isadminAdapter.setIndex(list);
					}
					// Runs right after the request is started or the list is cleared, and cancels
					// whatever dialog SelectMBdialog refers to at that moment.
					SelectMBdialog.cancel();
				}
			});
		}
	}

	/**
	 * Closes the screen and reports RESULT_OK, with an empty intent, to the caller.
	 */
	@Override
	public void back(View v) {
		finish();
		Intent in = new Intent();
		setResult(RESULT_OK, in);
	}

	@OnClick({ R.id.sezhiguanliyuan, R.id.quxiaoguanliyuan })
	private void click(View v) {

	}
}
