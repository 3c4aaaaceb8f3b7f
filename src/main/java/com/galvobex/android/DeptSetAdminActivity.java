/*
 * Lists a group's members split into administrators and ordinary members, and lets the user demote
 * an admin, promote a member, or request more admin slots once three admins exist. onStart
 * rebuilds both lists from the group and user kept in shared preferences and hands them to the
 * inner adapter, which draws section headers and a per-row action button. A row action opens a
 * confirmation dialog built by activity_remind, which calls AccountBusiness. After a successful
 * role change the cached group is patched, saved back and redrawn by calling onStart again.
 */
package com.galvobex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.galvobex.mshexpress.service.api.social.control.ApplyReturn;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleParams;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_dept_set_admin)
public class DeptSetAdminActivity extends BaseActivity {
	@ViewInject(R.id.setadminlist_admin)
	private ListView setadminlist_admin;
	private List<User> users;
	@ViewInject(R.id.sezhiguanliyuan)
	private Button sezhiguanliyuan;
	@ViewInject(R.id.quxiaoguanliyuan)
	private Button quxiaoguanliyan;
	private DeptSetAdminAdapter isadminAdapter;
	private Group group;
	private User user;
	/**
	 * userfullname and userid are set by the row listeners just before a dialog opens, and the
	 * dialog and its callbacks read them, so they describe the most recently tapped row.
	 */
	private String userfullname;
	private long userid;
	private int biaoshi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}

	@Override
	protected void onStart() {
		// Everything is rebuilt on each onStart, including the direct call made after a role
		// change, so the list then reflects the updated cached group.
		group = (Group) new SharedPreferencesUtilsGet(getApplicationContext()).getGroup();
		user = (User) new SharedPreferencesUtilsGet(getApplicationContext()).getUser();
		List<User> isAdmin = new ArrayList<User>();
		List<User> isnotAdmin = new ArrayList<User>();
		List<User> linshi = new ArrayList<User>();
		linshi.addAll(group.getMembers());
		// Matches each member id against every admin id, keeping member order. For example,
		// members A(1), B(2), C(3) with admins [3, 1] give isAdmin [A, C]. An id repeated in the
		// admin list adds that member twice.
		for (int j = 0; j < group.getMembers().size(); j++) {
			for (int i = 0; i < group.getAdmins().size(); i++) {
				if (group.getAdmins().get(i) == group.getMembers().get(j).getId()) {
					isAdmin.add(group.getMembers().get(j));
				}
			}
		}
		// Non-admins are the member copy minus each admin. The removal uses User equality, and
		// every admin entry was taken from the same member list.
		for (int j = 0; j < isAdmin.size(); j++) {
			linshi.remove(isAdmin.get(j));
		}
		isnotAdmin.addAll(linshi);
		// Admins come first in the adapter so that section headers can be placed by position
		// alone.
		isadminAdapter = new DeptSetAdminAdapter(this, getApplicationContext(), isAdmin, isnotAdmin, -1);
		setadminlist_admin.setAdapter(isadminAdapter);
		users = new ArrayList<User>();
		users.addAll(isAdmin);
		users.addAll(isnotAdmin);
		super.onStart();
	}

	@Override
	public void back(View view) {
		finish();
	}

	@OnClick( { R.id.sezhiguanliyuan, R.id.quxiaoguanliyuan })
	private void click(View view) {

	}

	class DeptSetAdminAdapter extends BaseAdapter {
		private Context mContext;
		private DeptSetAdminActivity mActivity;
		private LayoutInflater lif;
		private List<User> users;
		/**
		 * The number of leading admin rows: it marks where the member header goes and is the count
		 * checked against the three-admin limit.
		 */
		private int isadmin_num;
		private int isnotadmin_num = 0;
		private int index;
		private Dialog SelectMBdialog;

		public DeptSetAdminAdapter(DeptSetAdminActivity Activity, Context context, List<User> isadmin, List<User> notadmin,
				int index) {
			mActivity = Activity;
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
			return (users.size() > 0) ? users.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setIndex(int index) {
			this.index = index;
			notifyDataSetChanged();
		}

		class ViewHolder {
			ImageView ivIcon;
			TextView tvTitle;
			TextView tvMake;
			LinearLayout LLCatalog;
			TextView tvCatalog;// 类型
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder vh = null;
			// Rows are never recycled; a fresh row is inflated each time
			if (true) {
				vh = new ViewHolder();
				view = lif.inflate(R.layout.item_create_group_chat, null);
				vh.ivIcon = (ImageView) view.findViewById(R.id.icon);
				vh.tvCatalog = (TextView) view.findViewById(R.id.catalog);
				vh.LLCatalog = (LinearLayout) view.findViewById(R.id.catalog_ll);
				vh.tvTitle = (TextView) view.findViewById(R.id.title);
				vh.tvMake = (TextView) view.findViewById(R.id.titles);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
			// Row 0 heads the admin section and row isadmin_num heads the member section, so 2
			// admins and 5 members put headers on rows 0 and 2. With no admins both checks hit row
			// 0, and the member header text overwrites the admin one.
			if (position == 0) {
				vh.LLCatalog.setVisibility(View.VISIBLE);
				vh.tvCatalog.setText("管理员（" + isadmin_num + "）");
			}
			if (position == isadmin_num) {
				vh.LLCatalog.setVisibility(View.VISIBLE);
				vh.tvCatalog.setText("普通成员（" + isnotadmin_num +"）");
			}
			// Rows before isadmin_num are admins and get the demote action, and the remaining rows
			// get the promote action.
			if(position<isadmin_num){
				vh.tvMake.setText("取\t消");
				vh.tvMake.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener captures its row's final position. The id check stops the
						// current user from demoting themselves before any dialog opens.
						userfullname = users.get(position).getFullname();
						userid = users.get(position).getId();
						if(users.get(position).getId()==user.getId()){
							Toast.makeText(mContext,"管理员不能对自身进行操作" , Toast.LENGTH_SHORT).show();
						}else{
							biaoshi=0;
							activity_remind(true,0);
						}	
					}
				});
			}else{
				vh.tvMake.setText("设\t置");
				vh.tvMake.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						userfullname = users.get(position).getFullname();
						userid = users.get(position).getId();
						// With three or more admins, a member row opens the quota-request dialog
						// (isMain false) instead of the promote confirmation.
						if(isadmin_num>=3){
							activity_remind(false,0);
						}else{
							biaoshi=1;
							activity_remind(true,1);
						}	
					}
				});
			}
			vh.tvTitle.setText(users.get(position).getFullname());
			if(users.get(position).getUserIcon() !=null&&!"".equals(users.get(position).getUserIcon()))
				UniversalImageLoadTool.disPlay(users.get(position).getUserIcon(), vh.ivIcon,mContext);
			else
				vh.ivIcon.setImageResource(R.drawable.default_photo_twoa);
			return view;
		}

		/**
		 * isMain picks between a role change (biao 0 demotes, 1 promotes) and the admin quota
		 * request, and both use dialog_del_alert with only the second text line shown. The dialog
		 * is held in SelectMBdialog so the callbacks can replace it with a result dialog.
		 */
		private void activity_remind(boolean isMain,int biao) {
			SelectMBdialog = new AlertDialog.Builder(mActivity).create();
			SelectMBdialog.show();
			Window window = SelectMBdialog.getWindow();
			WindowManager.LayoutParams windowParams = window.getAttributes();
		    windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		    windowParams.width = WindowManager.LayoutParams.FILL_PARENT;
			windowParams.alpha = 1.0f;
			windowParams.dimAmount = 0.8f;
			window.setAttributes(windowParams);
			window.setContentView(R.layout.dialog_del_alert);
			SelectMBdialog.getWindow().clearFlags(131072);
			TextView tv_info_a = (TextView) window.findViewById(R.id.dialog_tv_1);
			TextView tv_info_b = (TextView) window.findViewById(R.id.dialog_tv_2);
			TextView cancel = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
			TextView sure = (TextView) window.findViewById(R.id.dept_member_add_friend_submit);
			tv_info_a.setVisibility(View.GONE);
			tv_info_b.setVisibility(View.VISIBLE);
			if(isMain){
			    if(biao==0){
			    	tv_info_b.setText("您确定要删除"+userfullname+"的管理员身份么？");
			        cancel.setText("取 消");
			        sure.setText("删 除");
				}else if(biao==1){
					tv_info_b.setText("您确定要添加"+userfullname+"为本科室管理员身份么？");
			        cancel.setText("取 消");	
			        sure.setText("确 定");
				}	
			}else{
				tv_info_b.setText("由于您所在的科室已有3名管理员，是否需要增加管理员名额？ \n\n如需申请更多管理员名额，请点击立即" +
						"申请，工作人员会尽快与您所在科室管理员联系，确认后方可开通。");
				cancel.setText("稍后申请");
				sure.setText("立即申请");
			}
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectMBdialog.cancel();
				}
			});	
			sure.setOnClickListener(new View.OnClickListener(){	
				@Override	
				public void onClick(View v) {	
					// The request carries the tapped user's id and the cached group's id, with
					// isAdmin set to 0 to demote and 1 to promote.
					if(isMain){
						GroupRoleParams params = new GroupRoleParams();
						params.setUid(userid);
						params.setGroupId(group.getId());
						if(biao==0){
							params.setIsAdmin(0);
						}else if(biao==1){
							params.setIsAdmin(1);
						}						 
						new AccountBusiness(getApplicationContext()).setGroupAdmin(params,
								new IBusiness.BusinessCallBack<String>() {
							@Override
							public void onSuccess(String results) {
								// On success the confirmation dialog is swapped for a
								// dialog_dels_alert result dialog stored in the same field.
								SelectMBdialog.cancel();
								SelectMBdialog = new AlertDialog.Builder(mActivity).create();
								SelectMBdialog.show();
								Window window = SelectMBdialog.getWindow();
								WindowManager.LayoutParams windowParams = window.getAttributes();
							    windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
							    windowParams.width = WindowManager.LayoutParams.FILL_PARENT;
								windowParams.alpha = 1.0f;
								windowParams.dimAmount = 0.8f;
								window.setAttributes(windowParams);
								window.setContentView(R.layout.dialog_dels_alert);
								SelectMBdialog.getWindow().clearFlags(131072);	
								TextView tv_info_a = (TextView) window.findViewById(R.id.dialog_tv_1);
								TextView cancel = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
								tv_info_a.setText("\n\t\t操作成功\n");
								cancel.setText("返\t\t回");
								cancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										
											SelectMBdialog.cancel();
											// Patches the local admin list to match the server. A
											// demotion boxes the id as Long so that
											// List.remove(Object) runs rather than remove(int
											// index), and a promotion puts the new id ahead of the
											// existing ones in a fresh list.
											List<Long> admins = new ArrayList<Long>();
											if(biao==0){
												group.getAdmins().remove(new Long(userid));
											}else if(biao==1){
												admins.add(new Long(userid));
												admins.addAll(group.getAdmins());
												group.setAdmins(admins);
											}
											// Saves the patched group as fastjson under
											// REST_API_GROUP_LIST, then onStart reloads the group
											// and rebuilds both lists and the adapter.
											SharedPreferencesUtil.saveData(getApplicationContext(),
													"REST_API_GROUP_LIST",
													JSON.toJSONString(group).toString());

										onStart();
									}
								});
							}
							@Override
							public void onMessage(String paramString) {
							}

							@Override
							public void onError(DirectorError exception) {
								// A failure shows only a toast and leaves the cached group
								// untouched.
								Toast.makeText(getApplicationContext(),"操作失败" , Toast.LENGTH_SHORT).show();
							}
						});
					}else{
						// The quota request sends the tapped member's id, the group id as a string
						// and an empty third argument. Success shows an information dialog with a
						// single return button, and no local state changes.
						new AccountBusiness(getApplicationContext()).applyAdmin(userid,group.getId()+"",
								"", new IBusiness.BusinessCallBack<ApplyReturn>() {
							public void onSuccess(ApplyReturn results) {
							SelectMBdialog.cancel();
							SelectMBdialog = new AlertDialog.Builder(mActivity).create();
							SelectMBdialog.show();
							Window window = SelectMBdialog.getWindow();
							WindowManager.LayoutParams windowParams = window.getAttributes();
						    windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
						    windowParams.width = WindowManager.LayoutParams.FILL_PARENT;
							windowParams.alpha = 1.0f;
							windowParams.dimAmount = 0.8f;
							window.setAttributes(windowParams);
							window.setContentView(R.layout.dialog_dels_alert);
							SelectMBdialog.getWindow().clearFlags(131072);	
							TextView tv_info_a = (TextView) window.findViewById(R.id.dialog_tv_1);
							TextView cancel = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
							tv_info_a.setText("\n\t申请管理员信息已发送，请后台等待验证。。。\n");
							cancel.setText("返\t\t回");
							cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {		
								SelectMBdialog.cancel();									
							}
							});
							}
							@Override
							public void onMessage(String paramString) {
							}
							@Override
							public void onError(DirectorError exception) {
								Toast.makeText(getApplicationContext(),"申请过程失败，请重新申请。。。" , Toast.LENGTH_SHORT).show();
							}
						});	
					}	
				SelectMBdialog.cancel();
				}
			});
		}
	}

}
