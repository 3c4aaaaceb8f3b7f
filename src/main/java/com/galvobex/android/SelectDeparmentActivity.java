/*
 * Lets the user pick one hospital's department from a paged list loaded through
 * AccountBusiness.getGroupNameV2, or type a new department name in a dialog. A list pick finishes
 * with RESULT_OK and the "did" and "dname" extras; a typed name finishes with only "dname".
 * pageIndex and dataAll are shared by the pull-up listener, load() and its callback: the listener
 * advances the page before loading, success merges the page, and failure steps the index back so
 * the same page is asked for again. The list only refreshes from the end, so it grows and is not
 * reloaded from the top.
 */
package com.galvobex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.android.adapter.SelectKeshiAdapter;
import com.galvobex.android.api.department.Department;
import com.galvobex.android.api.department.DepartmentReturnItem;
import com.galvobex.android.api.department.control.DepartmentReturn;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.widget.viewflow.ContainsEmojiEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_select_keshi)
public class SelectDeparmentActivity extends BaseActivity {
	@ViewInject(R.id.select_lable_title)
	private TextView title; // 科室名称
	@ViewInject(R.id.select_lable_fu_title)
	private TextView futitle; // 大类名称
	@ViewInject(R.id.keshi_list)
	private PullToRefreshListView gv; // 科室列表
	@ViewInject(R.id.add_keshi_btn)
	private Button addBtn; // 新建科室
	private SelectKeshiAdapter adapter; // 适配器
	/**
	 * All departments loaded so far; replaced on page 1 or when the first row has no name,
	 * otherwise grown in place.
	 */
	private List<Department> dataAll;
	String hospid = "";
	int pageIndex = 1;
	int pageSize = 15;
	/**
	 * Rebuilt on every load with the hospital id, page index and page size.
	 */
	Map<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		dataAll = new ArrayList<Department>();
		String isALL = getIntent().getStringExtra("type");
		// 医院ID
		hospid = getIntent().getStringExtra("hospid");
		// Other types start with an empty list and pageIndex 0, so the first pull-up, which
		// raises pageIndex before load(), requests page 1.
		if ("ALL".equals(isALL)) {
			load();
		} else {
			pageIndex = 0;
		}
		adapter = new SelectKeshiAdapter(this, dataAll);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					
					// List positions run one ahead of dataAll, so position 1 selects dataAll[0].
					Department dt = dataAll.get(position-1);
					Intent in = new Intent();
					in.putExtra("did", dt.getGroup_id()+"");
					if(dt.getGroup_name()!=null){
						// Example: "外科-骨科" splits into two parts and "骨科" is returned; a name with
						// no dash is returned whole; a name with more than one dash adds no
						// "dname", so only "did" is returned.
						String[] sp = dt.getGroup_name().split("-");
						if (sp.length == 1) {
							in.putExtra("dname", dt.getGroup_name());
						} else if (sp.length == 2) {
							in.putExtra("dname", sp[1]);
						}
					}
					setResult(RESULT_OK, in);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 更新数据
		gv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before loading so the request asks for the next page;
				// onError undoes this.
				pageIndex++;
				load();
			}
		});

		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				final Dialog SelectMBdialog = new AlertDialog.Builder(
						SelectDeparmentActivity.this).create();
				SelectMBdialog.show();
				Window window = SelectMBdialog.getWindow();
				// 设置背景昏暗度
				WindowManager.LayoutParams wl = window.getAttributes();
				wl.alpha = 1.0f;
				// dimAmount 0.80 darkens the activity behind the dialog, while alpha 1.0 keeps the
				// dialog itself opaque.
				wl.dimAmount = 0.80f;
				// 属性
				window.setAttributes(wl);
				window.setContentView(R.layout.search_dialog);
				// An AlertDialog window carries FLAG_ALT_FOCUSABLE_IM by default, which keeps the
				// soft keyboard away from its EditText; clearing it lets typing work.
				SelectMBdialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

				TextView tv_info_a = (TextView) window
						.findViewById(R.id.tv_search_dialog_title);
				final ContainsEmojiEditText tv_info_b = (ContainsEmojiEditText) window
						.findViewById(R.id.et_search_dialog_keyword_s);
				EditText editText = (EditText) window
						.findViewById(R.id.et_search_dialog_keyword);
				// The layout holds two keyword fields; only the ContainsEmojiEditText is shown and
				// read.
				editText.setVisibility(View.GONE);
				tv_info_b.setVisibility(View.VISIBLE);
				TextView cancel = (TextView) window
						.findViewById(R.id.tv_serch_dialog_cancel);
				TextView sure = (TextView) window
						.findViewById(R.id.tv_serch_dialog_submit);
				tv_info_a.setText("请输入您的科室名称");
				tv_info_b.selectAll();
				
						SelectMBdialog.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
						InputMethodManager imm = (InputMethodManager) SelectDeparmentActivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						// Toggling shows the keyboard, which is hidden when the dialog opens.
						imm.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
				cancel.setText("取消");
				sure.setText("确定");
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SelectMBdialog.cancel();

					}
				});
				sure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent in = new Intent();
						// The +"" turns the text into a String, so empty input still returns
						// "dname" as an empty string; this path sends no department id.
						in.putExtra("dname", tv_info_b.getText()+"");

						setResult(RESULT_OK, in);
						finish();
						SelectMBdialog.cancel();
					}
				});

			}
		});
	}

	@Override
	public void back(View v) {
		finish();
	}

	/*
	 * 获取科室
	 */
	private void load() {
		
		map = new HashMap<String, String>();
		map.put("hospid", hospid);
		map.put("pageIndex", pageIndex + "");
		map.put("pageSize", pageSize + "");
		// Only the dialog message is updated here; load() does not itself show the progress
		// dialog.
		updateProgressDialogMsg(getResources().getString(
				R.string.PROGRESS_MSG_LOADING));
		new AccountBusiness(this).getGroupNameV2(
				map, new IBusiness.BusinessCallBack<DepartmentReturn>() {       

					@Override
					public void onSuccess(DepartmentReturn results) {
						// Page 1 replaces dataAll and later pages are added to it (a page past the
						// last one is empty). The item listener reads the field.
						List<Department> page = results.getMsg().getKeshiList();
						if (pageIndex > 1) { dataAll.addAll(page); } else { dataAll = page; }
						// A non-empty page whose first row has a null or empty group name means
						// the hospital has no departments, so the list is cleared and a toast asks
						// the user to open a new one.
						if (!page.isEmpty() && (page.get(0).getGroup_name()==null||"".equals(page.get(0).getGroup_name()))) {
							dataAll = new ArrayList<Department>();
							showToast("该医院暂无科室，请开通新科室");
						}
						adapter.setData(dataAll);
						// 更新时间
						String label = DateUtils
								.formatDateTime(
										getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
						// The pull-to-refresh footer shows the time of the last successful load,
						// abbreviated, with date and time.
						gv.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// 更新完成
						gv.onRefreshComplete();
					}

					@Override
					public void onError(DirectorError exception) {
						// Example: a pull-up on page 2 raises the index to 3; a failure sets it
						// back to 2, so the next pull-up asks for page 3 again.
						pageIndex--;
						gv.onRefreshComplete();
						showToast("加载失败，请重试");
					}

					@Override
					public void onMessage(String msg) {
						// Server messages are shown as toasts, not in the progress dialog.
						showToast(msg);
					}
				});
	}
}
