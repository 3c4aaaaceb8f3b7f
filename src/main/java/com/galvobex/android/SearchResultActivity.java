/*
 * Shows a paged list of users found either by a keyword or by a label (a property/value pair from
 * the launching intent), loading 15 rows at a time. init picks the mode from the title extra,
 * wires up the list and its listeners, and fires the first request. Each pull-up advances start
 * and sends the same kind of request again. The three loaders share the start/rows cursor and the
 * data list, which also backs the adapter. A success appends a page; a failure rolls the cursor
 * back one page so the next pull-up asks for it again.
 */
package com.galvobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvobex.android.activities.user.PersonalDataActivity;
import com.galvobex.android.adapter.SearchResultAdapter;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.support.proxy.UIDialogProxy;
import com.galvobex.mshexpress.service.api.search.user.UserResponse;
import com.galvobex.mshexpress.service.api.search.user.UserResponseReturn;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_search_result)
public class SearchResultActivity extends BaseActivity {
	
	@ViewInject(R.id.search_result_list)
	private PullToRefreshListView list;

	@ViewInject(R.id.search_result_title)
	private TextView tvTitle;

	/**
	 * True when a non-empty title extra arrived; it selects label loading over keyword search for
	 * the first page and for every later page.
	 */
	private boolean isLabel;
	/**
	 * Paging cursor sent with every request: start is the offset of the next page and rows is the
	 * page size. Pages go 0, 15, 30, and so on; an error moves start back one step.
	 */
	private int start = 0, rows = 15;
	private UIDialogProxy.UIDialogProxiable mDialogProxiable;
	/**
	 * All results loaded so far, in page order; the adapter is built over this same list and is
	 * handed it again through setData after each page.
	 */
	private List<UserResponse> data;
	private SearchResultAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields; init dereferences list and tvTitle, so it must run after
		// this call.
		ViewUtils.inject(this);
		init();
	}
	
	private void init(){
		String title = getIntent().getStringExtra("title");
		final String property = getIntent().getStringExtra("property");

		// A title means the screen was opened for a label, so isLabel is set; otherwise the
		// default title is shown and keyword search is used.
		if (title != null && !"".equals(title)) {
			tvTitle.setText(title);
			this.isLabel = true;
		} else {
			tvTitle.setText("查询结果");
		}
		data = new ArrayList<UserResponse>();
		adapter = new SearchResultAdapter(SearchResultActivity.this,data);
		list.setAdapter(adapter);
		// The activity itself serves as the progress-dialog proxy that every loader shows and
		// cancels.
		mDialogProxiable = this;

		
		// Clears the list's side margins; the cast requires the list's layout params to be margin
		// params.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) list.getLayoutParams();
		mlp.leftMargin = 0;
		mlp.rightMargin = 0;
		list.setLayoutParams(mlp);
		// A zero cache color hint and a transparent selector remove the list's scroll background
		// and row highlight.
		list.getRefreshableView().setCacheColorHint(0);
		list.getRefreshableView().setSelector(android.R.color.transparent);
		list.getRefreshableView().setSelected(true);
		
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pulling up loads the next page
				start += rows;
				// start has already been advanced, so the branch below asks for the page after the
				// last one, for example offset 15 on the first pull-up. The same dispatch as the
				// first load keeps later pages on the same kind of request.
				if (isLabel) {
					String pr = getIntent().getStringExtra("property");
					if(pr != null && "hobbies".equals(pr)){
						labelHobbiesLoad(getIntent().getStringExtra("value"));
					} else if(pr != null && "city".equals(pr)) {
						String province = getIntent().getStringExtra("province");
						labelLoad(property,province);
					} else {
						labelLoad(property,"");
					}
					
				} else {
					load();
				}

			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is shifted down by one to index data, so position 1 opens the
				// first result; the user's uid is passed as a string extra.
				startActivity(new Intent(SearchResultActivity.this,PersonalDataActivity.class).putExtra("isUser", "fales").putExtra("UserId",data.get(position-1).getUid()+""));
			}
		});
		
		
		// First page at start 0: hobbies searches by the value extra alone, city adds the province
		// extra, and any other property sends an empty province.
		if (isLabel) {
			String pr = getIntent().getStringExtra("property");
			if(pr != null && "hobbies".equals(pr)){
				labelHobbiesLoad(getIntent().getStringExtra("value"));
			} else if(pr != null && "city".equals(pr)) {
				String province = getIntent().getStringExtra("province");
				labelLoad(property,province);
			} else {
				labelLoad(property,"");
			}
		} else {
			load();
		}
	}

	/**
	 * Requests one page of users by hobby; pr is the value extra and goes to getHobbs alongside
	 * the start/rows map.
	 */
	private void labelHobbiesLoad(String pr) {
		mDialogProxiable.showProgressDialog();
		mDialogProxiable.updateProgressDialogMsg("加载中。。。");
		Map<String, String> map = new HashMap<String, String>();
		map.put("start", (start) + "");
		map.put("rows", rows + "");
		pr.split(",");
		new AccountBusiness(this).getHobbs(map, pr,
				new IBusiness.BusinessCallBack<UserResponseReturn>() {

					@Override
					public void onSuccess(UserResponseReturn results) {
						mDialogProxiable.cancelProgressDialog();
						// A null or empty page leaves data unchanged and only shows a toast, so a
						// pull-up past the last result adds nothing.
						if(results.getResponse().getDocs()==null||results.getResponse().getDocs().size()==0){
							showToast("没有符合您查找条件的同行");
						}else{
							data.addAll(results.getResponse().getDocs());
							adapter.setData(data);
						}
						// Stamps the pull header with the current abbreviated date and time, then
						// onRefreshComplete ends the refresh state so another pull-up can start.
						String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						list.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						list.onRefreshComplete();
					}

					@Override
					public void onMessage(String msg) {

						mDialogProxiable.cancelProgressDialog();
					}

					@Override
					public void onError(DirectorError exception) {
						mDialogProxiable.cancelProgressDialog();
						// Undoes the advance made by the pull-up so the same offset is requested
						// next time; for example, a failed request at 15 returns start to 0. The
						// guard keeps the first page from going negative.
						if (start > 0) {
							start -= rows;
						}
						list.onRefreshComplete();
					}
				});
	}

	/**
	 * Label search: besides paging, the map carries the property and value extras and the given
	 * province, which is empty unless this is a city search.
	 */
	private void labelLoad(String property,String province) {
		mDialogProxiable.showProgressDialog();
		mDialogProxiable.updateProgressDialogMsg("加载中。。。");
		Map<String, String> map = new HashMap<String, String>();
		map.put("start", (start) + "");
		map.put("rows", rows + "");
		map.put("property", getIntent().getStringExtra("property"));
		map.put("value", getIntent().getStringExtra("value"));
		map.put("province",province);
		new AccountBusiness(this).getLabelList(map,
				new IBusiness.BusinessCallBack<UserResponseReturn>() {

					@Override
					public void onSuccess(UserResponseReturn results) {
						mDialogProxiable.cancelProgressDialog();
						if(results.getResponse().getDocs()==null||results.getResponse().getDocs().size()==0){
							showToast("没有符合您查找条件的同行");
						}else{
							data.addAll(results.getResponse().getDocs());
							adapter.setData(data);
						}
						String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						list.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						list.onRefreshComplete();
					}

					@Override
					public void onMessage(String msg) {

						mDialogProxiable.cancelProgressDialog();
					}

					@Override
					public void onError(DirectorError exception) {
						mDialogProxiable.cancelProgressDialog();
						if (start > 0) {
							start -= rows;
						}
						list.onRefreshComplete();
					}
				});
	}

	/**
	 * Keyword search: pages through users matching the searchStr extra, using the same start/rows
	 * cursor and the same append-or-toast handling as the label loaders.
	 */
	private void load() {
		mDialogProxiable.showProgressDialog();
		mDialogProxiable.updateProgressDialogMsg("加载中。。。");
		Map<String, String> map = new HashMap<String, String>();
		map.put("start", (start)+"");
		map.put("rows", rows + "");
		map.put("searchStr", getIntent().getStringExtra("searchStr"));
		new AccountBusiness(this).searchSomeone(map,new IBusiness.BusinessCallBack<UserResponseReturn>() {

					@Override
					public void onSuccess(UserResponseReturn results) {
						mDialogProxiable.cancelProgressDialog();
						if(results.getResponse().getDocs()==null||results.getResponse().getDocs().size()==0){
							showToast("没有符合您查找条件的同行");
						}else{
							data.addAll(results.getResponse().getDocs());
							adapter.setData(data);
						}
						String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						list.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						list.onRefreshComplete();
					}

					@Override
					public void onMessage(String msg) {

						mDialogProxiable.cancelProgressDialog();
					}

					@Override
					public void onError(DirectorError exception) {
						mDialogProxiable.cancelProgressDialog();
						if (start > 0) {
							start -= rows;
						}
						list.onRefreshComplete();
					}
				});
	}
}
