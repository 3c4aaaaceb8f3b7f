/*
 * Loads the signed-in user's blacklisted contacts from the account service and lists them. Tapping
 * a row's photo opens that contact's profile, and its delete icon opens a confirmation dialog.
 * Confirming asks the account service to remove the contact, then removes it from the EaseMob chat
 * blacklist on a worker thread. The row is dropped only when both steps succeed. The activity and
 * its adapter hold the same contacts list object, so a removal through the adapter also changes
 * the activity's field.
 */
package com.galvobex.android.activities.user;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvobex.android.R;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.mshexpress.service.api.social.control.GroupReturn;
import com.galvobex.mshexpress.service.api.user.UserContact;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_select_all_list_province)
public class BlackListActivity extends BaseActivity {
	
	@ViewInject(R.id.select_province_list)
	private ListView lv;
	@ViewInject(R.id.select_province_title)
	private TextView tvTitle;
	/**
	 * Set on the first successful load and handed to the adapter as its own data list, so both
	 * refer to one list.
	 */
	private List<UserContact> contacts;
	/**
	 * Shared by all rows and always holds the dialog opened most recently; its cancel and confirm
	 * handlers close whatever it holds at that moment.
	 */
	private Dialog SelectMBdialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before tvTitle is used, because it applies the layout and fills the @ViewInject
		// fields.
		ViewUtils.inject(this);
		tvTitle.setText("通讯录黑名单");
		initData();
	}
	private void initData(){
		// The contacts request is keyed by the user id stored under USER_UID.
		String uid = (String) SharedPreferencesUtil.getData(getApplicationContext(), "USER_UID", "");
		new AccountBusiness(getApplicationContext()).getContacts(uid,"BLACKLIST", 0, new IBusiness.BusinessCallBack<String>() {

			@Override
			public void onSuccess(String results) {
				// The response is JSON text whose "success" member holds the contact array; if
				// that member cannot be read, info stays empty and the fallback below applies.
				String info="";
				try {
					JSONObject json=new JSONObject(results);
					info=json.getString("success");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				contacts = JSON.parseArray(info, UserContact.class);
				// Falls back to an empty list, so getCount and later removals always have a list
				// to work on.
				if (contacts == null) {
					contacts = new ArrayList<UserContact>();
				}
				BlackListAdapter adapter=new BlackListAdapter(BlackListActivity.this, contacts);
				lv.setAdapter(adapter);
				
			}

			// A message or an error leaves the list view without an adapter, so nothing is shown.
			@Override
			public void onMessage(String msg) {
				
			}

			@Override
			public void onError(DirectorError exception) {
				
			}
		});
	}
	/**
	 * Binds each UserContact to an item_follow row and runs the removal flow for it.
	 */
	class BlackListAdapter extends BaseAdapter{
		private Context context;
		private List<UserContact> data;
		private LayoutInflater lif;
		public BlackListAdapter(Context context,List<UserContact> data){
			this.context=context;
			this.data=data;
			lif=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// Returns the list size, so an empty list gives zero rows.
			return data.size()>0?data.size():0;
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
		public View getView(int position, View v, ViewGroup group) {
			ViewHolder vh;
			// A new row is inflated and its child views are looked up once, then kept in a
			// ViewHolder tag; recycled rows reuse them.
			if(v==null){
				vh=new ViewHolder();
				v=lif.inflate(R.layout.item_follow, null);
				vh.imgPhoto=(ImageView) v.findViewById(R.id.item_follow_img);
				vh.imgDelete=(ImageView) v.findViewById(R.id.item_follow_del);
				vh.tvName=(TextView) v.findViewById(R.id.item_follow_name);
				vh.tvHospital=(TextView) v.findViewById(R.id.item_follow_hospital);
				v.setTag(vh);
			}
			else{
				vh=(ViewHolder) v.getTag();
			}
			// Both listeners are set again on every bind and capture this row's contact, so a
			// recycled view never acts on the contact it showed before.
			final UserContact contact=data.get(position);
			vh.imgPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					context.startActivity(new Intent(context, PersonalDataActivity.class).putExtra("isUser", "fales").putExtra("UserId",contact.getUid()+""));
						 
				}
			});
			vh.tvName.setText(contact.getFullName());
			vh.tvHospital.setText(contact.getHospName());
			// Loads the contact's icon into the photo view, with default_photo_twoa supplied as
			// the default image.
			UniversalImageLoadTool.disPlay(contact.getUserIcon(), vh.imgPhoto, R.drawable.default_photo_twoa,context);
			vh.imgDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is shown before its window is customised; setting the custom
					// content after show keeps dialog_del_alert from being replaced by
					// AlertDialog's own content.
					SelectMBdialog = new AlertDialog.Builder(BlackListActivity.this).create();
					SelectMBdialog.show();
					Window window = SelectMBdialog.getWindow();
					WindowManager.LayoutParams p = window.getAttributes();
					p.height = WindowManager.LayoutParams.WRAP_CONTENT;
					p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度设置为屏幕
					p.alpha = 1.0f; // 设置本身透明度
					p.dimAmount = 0.8f; // 设置黑暗度
					window.setAttributes(p); // 设置生效
					window.setContentView(R.layout.dialog_del_alert);
					SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					TextView  tixing=(TextView) window.findViewById(R.id.tixing);
					TextView tv_info_a = (TextView) window.findViewById(R.id.dialog_tv_1);
					TextView tv_info_b = (TextView) window.findViewById(R.id.dialog_tv_2);
					TextView cancel = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
					TextView sure = (TextView) window.findViewById(R.id.dept_member_add_friend_submit);
					tv_info_a.setVisibility(View.GONE);
					tv_info_b.setVisibility(View.VISIBLE);
					tixing.setText("提醒");
					// For a contact named A at hospital H, the text is a blank line, A, H, a blank
					// line, the question, then a trailing newline.
					tv_info_b.setText("\n"+contact.getFullName()+"\n"+contact.getHospName()+"\n\n"+"请问您确认把TA移出吗？"+"\n");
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
							new AccountBusiness(context).RemoveFromToBlacklist(String.valueOf(contact.getUid()), new IBusiness.BusinessCallBack<GroupReturn>() {
								
								@Override
								public void onSuccess(GroupReturn results) {
									// The EaseMob call runs on a new thread, and both outcomes are
									// posted back with runOnUiThread because toasts and adapter
									// updates belong on the UI thread.
									new Thread(new Runnable() {
										
										@Override
										public void run() {
											// 从环信黑名单移除
											try {
												EMContactManager.getInstance().deleteUserFromBlackList(contact.getChatUser());
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Toast.makeText(getApplicationContext(), "成功移除", Toast.LENGTH_SHORT).show();
														// Removes the captured contact from the shared list,
														// then refreshes the list view through setData.
														data.remove(contact);
														setData(data);
													}
												});
											} catch (EaseMobException e) {
												e.printStackTrace();
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														Toast.makeText(getApplicationContext(), "移除失败", Toast.LENGTH_SHORT).show();
													}
												});
											}
										}
									}).start();
								}
								
								@Override
								public void onMessage(String msg) {
									// When the account service returns a message or an error, the
									// EaseMob step is skipped and the list stays unchanged.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), "移除失败", Toast.LENGTH_SHORT).show();
										}
									});
									
								}
								
								@Override
								public void onError(DirectorError exception) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), "移除失败", Toast.LENGTH_SHORT).show();
										}
									});
									
								}
							});
							
							// Closes the dialog as soon as the request is sent, without waiting
							// for its result.
							SelectMBdialog.cancel();
						}
					});
				}
			});
			return v;
		}
		/**
		 * Replaces the backing list and tells the list view to redraw; the removal path passes in
		 * the same list it already holds.
		 */
		public void setData(List<UserContact> data) {
			this.data = data;
			this.notifyDataSetChanged();
		}
		private class ViewHolder {
			ImageView imgPhoto,imgDelete;
			TextView tvName,tvHospital;
		}
	}
}
