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

import com.galvobex.android.R;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.mshexpress.service.api.user.UserContact;
import com.galvobex.mshexpress.service.api.user.control.OptBlockAction;
import com.galvobex.mshexpress.service.api.user.control.UserContactReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

@ContentView(R.layout.activity_select_all_list_province)
public class BlockOrOptListActivity extends BaseActivity {

	/**
	 * Read once in onCreate; it picks the title, the list fetched, and the delete action sent on
	 * confirmation.
	 */
	private String type;
	@ViewInject(R.id.select_province_list)
	private ListView lv;
	@ViewInject(R.id.select_province_title)
	private TextView tvTitle;
	/**
	 * Filled from the service reply and passed to the adapter by reference; removals go through
	 * this field.
	 */
	private List<UserContact> contacts;
	/**
	 * Shared by all rows and holds the dialog opened most recently, which every result callback
	 * closes.
	 */
	private Dialog SelectMBdialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Any value other than "BLOCK" or "OPT" leaves the title as the layout sets it.
		type=getIntent().getStringExtra("type");
		if("BLOCK".equals(type)){
			tvTitle.setText("不让Ta看我");
		}else if("OPT".equals(type)){
			tvTitle.setText("我不看Ta");
		}
		initData();
	}
	private void initData(){
		new AccountBusiness(getApplicationContext()).GetBlockOrOptList(type,new IBusiness.BusinessCallBack<UserContactReturn>() {

			@Override
			public void onSuccess(UserContactReturn results) {
				// Unchecked cast of the reply's success payload; the adapter receives this same
				// list object.
				contacts = (List<UserContact>) results.getSuccess();
				BlackListAdapter adapter=new BlackListAdapter(BlockOrOptListActivity.this, BlockOrOptListActivity.this.contacts);
				lv.setAdapter(adapter);
			}

			// A message or an error leaves the list view without an adapter.
			@Override
			public void onMessage(String msg) {
				
			}

			@Override
			public void onError(DirectorError exception) {
				
			}
		});
	}
	/**
	 * Binds each UserContact to an item_follow row and runs the delete flow for the current type.
	 */
	class BlackListAdapter extends BaseAdapter{
		private Context context;
		private List<UserContact> data;
		private LayoutInflater lif;
		public BlackListAdapter(Context context,List<UserContact> data){
			this.context=context;
			this.data=data;
			lif=LayoutInflater.from(this.context);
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
			// Inflates a row and caches its child views in a ViewHolder tag only when no recycled
			// view is supplied.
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
			// Listeners are rebound on every call and capture this row's contact, so recycled
			// views act on the right person.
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
					// Shows the dialog before changing its window and content, so the custom
					// dialog_del_alert layout stays in place.
					SelectMBdialog = new AlertDialog.Builder(BlockOrOptListActivity.this).create();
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
					// The body is a blank line, the name, the hospital, a blank line, then the
					// confirmation question.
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
						public void onClick(View arg0) {
							String typeInfo="";
							// Maps the list type to the server action: BLOCK becomes DELETE_BLOCK
							// and OPT becomes DELETE_OPT_OUT.
							if("BLOCK".equals(type)){
								typeInfo=OptBlockAction.DELETE_BLOCK.toString();
							}else if("OPT".equals(type)){
								typeInfo=OptBlockAction.DELETE_OPT_OUT.toString();
							}
							new DoctorCircleBusiness(getApplicationContext()).operateOptBlock(contact.getUid()+"", typeInfo, new IBusiness.BusinessCallBack<GroupRoleReturn>() {
								
								@Override
								public void onSuccess(GroupRoleReturn results) {
									// Only the exact reply "SUCCEED" counts as success; any other
									// value shows the failure toast and keeps the row.
									if("SUCCEED".equals(results.getSuccess())){
										Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
										// Removing from contacts also changes the adapter's data,
										// because both hold the same list; setData then redraws.
										contacts.remove(contact);
										setData(contacts);
									}else{
										Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();
									}
									// Unlike the blacklist screen, the dialog stays open until the
									// server answers.
									SelectMBdialog.cancel();
								}
								
								// A message reply leaves the dialog open and the list unchanged.
								@Override
								public void onMessage(String msg) {
									
								}
								
								@Override
								public void onError(DirectorError exception) {
									Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();
									SelectMBdialog.cancel();
								}
							});
							
						}
					});
				}
			});
			return v;
		}
		/**
		 * Replaces the backing list and notifies the list view; the delete path passes in the same
		 * list again.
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
