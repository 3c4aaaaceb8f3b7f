/*
 * Shows one kind of the user's profile records (education, articles, work experience or research
 * topics, picked by typeName) as an editable list, with an extra "add" row at the end. The
 * constructor copies the matching records from GlobalConfig.userExtInfo into data, resets their
 * action to NONE and appends a null entry that stands for the add row. getView binds each row: the
 * last position opens a SearchAlertDialog that creates an INSERT record. Other rows either rename
 * their record, marking it UPDATE, or open ShowDialog, which drops the row and marks the record
 * DELETE. Record objects are shared with the global lists, so these action marks are visible there
 * too.
 */
package com.galvobex.android.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.android.R;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.widget.viewflow.SearchAlertDialog;
import com.galvobex.mshexpress.service.api.user.RecordAction;
import com.galvobex.mshexpress.service.api.user.UserArticle;
import com.galvobex.mshexpress.service.api.user.UserEducation;
import com.galvobex.mshexpress.service.api.user.UserExperience;
import com.galvobex.mshexpress.service.api.user.UserResearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Every edit made through this adapter is recorded only as an action on the record objects;
 * nothing here sends the changes anywhere.
 */
public class PersonalExpeInfoAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater lif;
	/**
	 * Holds the records in display order followed by one trailing null for the add row, e.g. three
	 * educations give size 4 with the add row at position 3; getView treats whatever sits at the
	 * last index as the add row.
	 */
	private List<Object> data;
	private String uid;
	private String typeName;
	/**
	 * Created anew on each delete click and reused by that dialog's cancel and confirm listeners.
	 */
	private Dialog SelectMBdialog;
	private SearchAlertDialog searchAlertDialog = null;
	public PersonalExpeInfoAdapter(Context context, String typeName) {
		this.context = context;
		this.typeName = typeName;
		this.lif = LayoutInflater.from(context);
		this.data = new ArrayList<Object>();
		// When no profile data is loaded, data stays empty with no trailing null, so the list
		// shows no rows at all, not even the add row.
		if (GlobalConfig.userExtInfo != null) {
			try {
				// typeName must be one of the four exact strings checked here; any other value
				// leaves only the trailing null in data.
				if(this.typeName.equals("Educations")){
					for (int i = 0; i < GlobalConfig.userExtInfo.getEducations()
							.size(); i++) {						
						// The same object is placed in data and marked NONE, so records start
						// unmodified each time an adapter is built.
						data.add(GlobalConfig.userExtInfo.getEducations().get(i));
						((UserEducation) GlobalConfig.userExtInfo.getEducations()
								.get(i)).setActionRequired(RecordAction.NONE);
					}
				}else if(this.typeName.equals("Articles")){
					for (int i = 0; i < GlobalConfig.userExtInfo.getArticles()
							.size(); i++) {						
						data.add(GlobalConfig.userExtInfo.getArticles().get(i));
						((UserArticle) GlobalConfig.userExtInfo.getArticles()
								.get(i)).setActionRequired(RecordAction.NONE);
					}
				}else if(this.typeName.equals("Experiences")){
					for (int i = 0; i < GlobalConfig.userExtInfo.getExperiences()
							.size(); i++) {						
						data.add(GlobalConfig.userExtInfo.getExperiences().get(i));
						((UserExperience) GlobalConfig.userExtInfo.getExperiences()
								.get(i)).setActionRequired(RecordAction.NONE);
					}
				}else if(this.typeName.equals("ResearchLists")){
					for (int i = 0; i < GlobalConfig.userExtInfo.getResearchList()
							.size(); i++) {						
						data.add(GlobalConfig.userExtInfo.getResearchList().get(i));
						((UserResearch) GlobalConfig.userExtInfo.getResearchList()
								.get(i)).setActionRequired(RecordAction.NONE);
					}
				}
			} catch (Exception e) {
				// If a list getter fails part way, the records already copied stay and the add-row
				// null is still appended below.
				e.printStackTrace();
			}
			// This null is the add-row sentinel; it must stay last, and the add callbacks remove
			// and re-append it around each insert.
			data.add(null);
		}
		// The stored user id is parsed to a long whenever a new record is created in getView.
		uid = (String) SharedPreferencesUtil.getData(context, "USER_UID", "");
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the last position, since that entry is the add-row sentinel.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift after a row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder vh;
		// Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
		// holder kept in its tag.
		if (v == null) {
			vh = new ViewHolder();
			v = lif.inflate(R.layout.item_personal_info, null);
			vh.imgIcon = (ImageView) v.findViewById(R.id.home_PersonalDatas_icon);  //图标布局
			vh.tvName = (TextView) v.findViewById(R.id.home_PersonalDatas_title);  //名字布局
			vh.llQLayout = (LinearLayout) v.findViewById(R.id.home_PersonalDatas_quan); //圈子布局
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}
		// A recycled row may still carry the delete listener of a record row, and the add row
		// never sets its own, so it is cleared first.
		vh.imgIcon.setOnClickListener(null);
		
		if(typeName.equals("Educations")){
			// Casting is safe for the add row too, because its entry is null; education is then
			// null but only used in the else branch.
			final UserEducation education = (UserEducation) data.get(position);
			vh.tvName.setHint("请填写您的毕业院校");
			// The last position is always treated as the add row, whatever object sits there.
			if (data.size() - 1 == position) {
				vh.tvName.setText(null);
				vh.tvName.setHint("请填写您的毕业院校");
				vh.imgIcon.setBackgroundResource(R.drawable.add_info);
				vh.tvName.setOnClickListener(new View.OnClickListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						searchAlertDialog = new SearchAlertDialog(context, "请填写您的毕业院校", vh.tvName.getText().toString(),
								new SearchAlertDialog.SearchCallback() {
	
									@Override
									public void search(String keyword) {
										vh.tvName.setText(keyword);
										// Drops the trailing null so the new record lands before
										// it; e.g. size 4 becomes 3, the record makes 4 and the
										// re-added null makes 5.
										data.remove(data.size() - 1);
										UserEducation e= new UserEducation();
										// The new record gets the owner id read from preferences
										// in the constructor.
										e.setUid(Long.parseLong(uid));
										e.setCollegeName(vh.tvName.getText().toString().trim());
										e.setActionRequired(RecordAction.INSERT);
										data.add(e);
										// Also appended to the global list, so the INSERT record
										// exists there without a separate save step.
										GlobalConfig.userExtInfo.getEducations().add(e);
										data.add(null);
										// Rebinding moves the add row down to the new last
										// position and redraws the new record as a normal row.
										notifyDataSetChanged();
									}
								});
						searchAlertDialog.show();
					}
				});
			} else {
				vh.tvName.setText(education.getCollegeName());
				vh.imgIcon.setBackgroundResource(R.drawable.dele_info);
				// The position captured here is the one at bind time; after any change,
				// notifyDataSetChanged rebinds rows so captured positions are refreshed.
				vh.imgIcon.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ShowDialog(vh.llQLayout, position);
					}
				});
				vh.tvName.setOnClickListener(new View.OnClickListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						searchAlertDialog = new SearchAlertDialog(context, "请填写您的毕业院校", vh.tvName.getText().toString(),
								new SearchAlertDialog.SearchCallback() {
	
									@Override
									public void search(String keyword) {
										vh.tvName.setText(keyword);
										// Compares the untrimmed new text with the stored name, so
										// an unchanged entry is skipped, while one that differs
										// only by outer spaces is still stored, trimmed.
										if (!(vh.tvName.getText().toString().equals(education.getCollegeName()))) {
											Toast.makeText(context, "已修改", Toast.LENGTH_SHORT).show();
											education.setCollegeName(vh.tvName.getText().toString().trim());
											// A record still waiting to be inserted keeps INSERT,
											// since it has never existed outside this list; any
											// other state becomes UPDATE.
											if (education.getActionRequired() != RecordAction.INSERT)
												education.setActionRequired(RecordAction.UPDATE);
										}
									}
								});
						searchAlertDialog.show();
					}
				});
			}
		}else if(typeName.equals("Articles")){
			// Same add and rename flow as for educations, keyed on the article title.
			final UserArticle article = (UserArticle) data.get(position);
			vh.tvName.setHint("请填写您的发表文章");
			if (data.size() - 1 == position) {
				vh.tvName.setText(null);
				vh.tvName.setHint("请填写您的发表文章");
				vh.imgIcon.setBackgroundResource(R.drawable.add_info);
				vh.tvName.setOnClickListener(new View.OnClickListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						searchAlertDialog = new SearchAlertDialog(context, "请填写您的发表文章", vh.tvName.getText().toString(),
								new SearchAlertDialog.SearchCallback() {
	
									@Override
									public void search(String keyword) {
										vh.tvName.setText(keyword);
										data.remove(data.size() - 1);
										UserArticle a= new UserArticle();
										a.setUid(Long.parseLong(uid));
										a.setArticleTitle(vh.tvName.getText().toString().trim());
										a.setActionRequired(RecordAction.INSERT);
										data.add(a);
										GlobalConfig.userExtInfo.getArticles().add(a);
										data.add(null);
										notifyDataSetChanged();
									}
								});
						searchAlertDialog.show();
					}
				});
			} else {
				vh.tvName.setText(article.getArticleTitle());
				vh.imgIcon.setBackgroundResource(R.drawable.dele_info);
				vh.imgIcon.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ShowDialog(vh.llQLayout, position);
					}
				});
				vh.tvName.setOnClickListener(new View.OnClickListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						searchAlertDialog = new SearchAlertDialog(context, "请填写您的发表文章", vh.tvName.getText().toString(),
								new SearchAlertDialog.SearchCallback() {
	
									@Override
									public void search(String keyword) {
										vh.tvName.setText(keyword);
										if (!(vh.tvName.getText().toString().equals(article.getArticleTitle()))) {
											Toast.makeText(context, "已修改", Toast.LENGTH_SHORT).show();
											article.setArticleTitle(vh.tvName.getText().toString().trim());
											if (article.getActionRequired() != RecordAction.INSERT)
												article.setActionRequired(RecordAction.UPDATE);
										}
									}
								});
						searchAlertDialog.show();
					}
				});
			}
		}else if(typeName.equals("Experiences")){
			// Same add and rename flow, keyed on the job title.
			final UserExperience experience = (UserExperience) data.get(position);
			vh.tvName.setHint("请填写您的工作经历");
			if (data.size() - 1 == position) {
				vh.tvName.setText(null);
				vh.tvName.setHint("请填写您的工作经历");
				vh.imgIcon.setBackgroundResource(R.drawable.add_info);
				vh.tvName.setOnClickListener(new View.OnClickListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						searchAlertDialog = new SearchAlertDialog(context, "请填写您的工作经历", vh.tvName.getText().toString(),
								new SearchAlertDialog.SearchCallback() {
	
									@Override
									public void search(String keyword) {
										vh.tvName.setText(keyword);
										data.remove(data.size() - 1);
										UserExperience ex= new UserExperience();
										ex.setUid(Long.parseLong(uid));
										ex.setJobTitle(vh.tvName.getText().toString().trim());
										ex.setActionRequired(RecordAction.INSERT);
										data.add(ex);
										GlobalConfig.userExtInfo.getExperiences().add(ex);
										data.add(null);
										notifyDataSetChanged();
									}
								});
						searchAlertDialog.show();
					}
				});
			} else {
				vh.tvName.setText(experience.getJobTitle());
				vh.imgIcon.setBackgroundResource(R.drawable.dele_info);
				vh.imgIcon.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ShowDialog(vh.llQLayout, position);
					}
				});
				vh.tvName.setOnClickListener(new View.OnClickListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						searchAlertDialog = new SearchAlertDialog(context, "请填写您的工作经历", vh.tvName.getText().toString(),
								new SearchAlertDialog.SearchCallback() {
	
									@Override
									public void search(String keyword) {
										vh.tvName.setText(keyword);
										if (!(vh.tvName.getText().toString().equals(experience.getJobTitle()))) {
											Toast.makeText(context, "已修改", Toast.LENGTH_SHORT).show();
											experience.setJobTitle(vh.tvName.getText().toString().trim());
											if (experience.getActionRequired() != RecordAction.INSERT)
												experience.setActionRequired(RecordAction.UPDATE);
										}
									}
								});
						searchAlertDialog.show();
					}
				});
			}
		}else if(typeName.equals("ResearchLists")){
			// Same add and rename flow, keyed on the research title.
			final UserResearch research = (UserResearch) data.get(position);
			vh.tvName.setHint("请填写您的科研课题");
			if (data.size() - 1 == position) {
				vh.tvName.setText(null);
				vh.tvName.setHint("请填写您的科研课题");
				vh.imgIcon.setBackgroundResource(R.drawable.add_info);
				vh.tvName.setOnClickListener(new View.OnClickListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						searchAlertDialog = new SearchAlertDialog(context, "请填写您的科研课题", vh.tvName.getText().toString(),
								new SearchAlertDialog.SearchCallback() {
	
									@Override
									public void search(String keyword) {
										vh.tvName.setText(keyword);
										data.remove(data.size() - 1);
										UserResearch re= new UserResearch();
										re.setUid(Long.parseLong(uid));
										re.setTitle(vh.tvName.getText().toString().trim());
										re.setActionRequired(RecordAction.INSERT);
										data.add(re);
										GlobalConfig.userExtInfo.getResearchList().add(re);
										data.add(null);
										notifyDataSetChanged();
									}
								});
						searchAlertDialog.show();
					}
				});
			} else {
				vh.tvName.setText(research.getTitle());
				vh.imgIcon.setBackgroundResource(R.drawable.dele_info);
				vh.imgIcon.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ShowDialog(vh.llQLayout, position);
					}
				});
				vh.tvName.setOnClickListener(new View.OnClickListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						searchAlertDialog = new SearchAlertDialog(context, "请填写您的科研课题", vh.tvName.getText().toString(),
								new SearchAlertDialog.SearchCallback() {
	
									@Override
									public void search(String keyword) {
										vh.tvName.setText(keyword);
										if (!(vh.tvName.getText().toString().equals(research.getTitle()))) {
											Toast.makeText(context, "已修改", Toast.LENGTH_SHORT).show();
											research.setTitle(vh.tvName.getText().toString().trim());
											if (research.getActionRequired() != RecordAction.INSERT)
												research.setActionRequired(RecordAction.UPDATE);
										}
									}
								});
						searchAlertDialog.show();
					}
				});
			}
		}
		
		// For a typeName outside the four known values, the row is returned with only the icon
		// listener cleared.
		return v;
	}

	/**
	 * Replaces the whole backing list; the caller must keep a null (or other add-row entry) at the
	 * end, because getView always binds the last position as the add row.
	 */
	public void setData(List<Object> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's views in its tag so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		ImageView imgIcon;
		TextView tvName;
		LinearLayout llQLayout;
	}
	
	/*
	 * 弹出的删除确认框
	 */
	private void ShowDialog(View view,  final int position) {
		SelectMBdialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window is changed, so the layout parameters and custom
		// content below apply to a window that already exists.
		SelectMBdialog.show();
		Window window = SelectMBdialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;

		p.alpha = 1.0f;
		// 0.8 darkens the screen behind the dialog strongly while the dialog itself stays fully
		// opaque.
		p.dimAmount=0.8f;
		window.setAttributes(p);
		// Replaces the dialog's default content with the custom confirm layout, whose views are
		// then looked up on the window.
		window.setContentView(R.layout.dialog_del_alert);
		// Clearing this flag lets the dialog window interact with the soft keyboard, which
		// AlertDialog otherwise blocks when it has no editable views.
		SelectMBdialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		TextView tixing = (TextView) window.findViewById(R.id.tixing);  //提醒
		TextView tv_info_a = (TextView) window.findViewById(R.id.dialog_tv_1);  //内容文字
		TextView tv_info_b = (TextView) window.findViewById(R.id.dialog_tv_2);  //内容文字
		TextView cancel = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel); //取消
		TextView sure = (TextView) window.findViewById(R.id.dept_member_add_friend_submit); //确定
				
		// The layout has two text slots; only the second is shown here, holding the removal
		// question.
		tv_info_a.setVisibility(View.GONE);
		tv_info_b.setVisibility(View.VISIBLE);
		tixing.setText("提醒");
		tv_info_b.setText("\n请问您确认把此条移除吗？\n");
		cancel.setText("取消");
		sure.setText("确定");

		
		/*
		 * 取消
		 */
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Cancelling closes the dialog without changing data or any record action.
				SelectMBdialog.cancel();
				
			}
		});
		
		// Confirming removes only the row at the captured position; the record stays in the global
		// list, where the DELETE mark below is what records the removal.
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// data holds the same record objects as GlobalConfig.userExtInfo, so mark the removed one
				Object removed = data.remove(position);
				// The mark is set whatever the record's earlier action was, so an unsaved INSERT
				// record also ends up marked DELETE.
				if(typeName.equals("Educations")){
					((UserEducation) removed).setActionRequired(RecordAction.DELETE);
				}else if(typeName.equals("Articles")){
					((UserArticle) removed).setActionRequired(RecordAction.DELETE);
				}else if(typeName.equals("Experiences")){
					((UserExperience) removed).setActionRequired(RecordAction.DELETE);
				}else if(typeName.equals("ResearchLists")){
					((UserResearch) removed).setActionRequired(RecordAction.DELETE);
				}
				// Rebinds so later rows move up and take their new positions, keeping the trailing
				// add row last.
				notifyDataSetChanged();
                SelectMBdialog.cancel();
			}
		});
	}

}
