/*
 * Shows a combined preview of search results for the searchStr extra: up to five matching users,
 * then the groups found with the same query. One list holds both kinds of record plus the String
 * markers "person" and "group", each added after a non-empty section. Tapping a record opens its
 * detail screen, and tapping a marker opens the full result screen for that kind. The group
 * request is sent only from the user request's success callback, so the sections always arrive in
 * that order and a failed user search loads no groups.
 */
package com.galvobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.android.activities.user.PersonalDataActivity;
import com.galvobex.android.adapter.SearchResultPersonAndGroupAdapter;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.account.GroupBusiness;
import com.galvobex.android.chat.activity.GroupSearchDetailActivity;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.support.proxy.UIDialogProxy;
import com.galvobex.mshexpress.service.api.search.group.GroupResponse;
import com.galvobex.mshexpress.service.api.search.group.GroupResponseReturn;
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
public class SearchResultPersonAndGroupActivity extends BaseActivity {
	
	@ViewInject(R.id.search_result_list)
	private PullToRefreshListView list;

	@ViewInject(R.id.search_result_title)
	private TextView tvTitle;

	private UIDialogProxy.UIDialogProxiable mDialogProxiable;
	/**
	 * Mixed entries: UserResponse, GroupResponse, and the marker strings "person" and "group"; the
	 * click handler dispatches on the runtime type of each entry.
	 */
	private List<Object> data;
	private SearchResultPersonAndGroupAdapter adapter;
	 /**
	  * Query from the launching intent, forwarded unchanged to whichever full-result screen a
	  * marker opens.
	  */
	 String searchStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		this.searchStr = this.getIntent().getStringExtra("searchStr");
		init();
		
	}
	
	private void init(){
		tvTitle.setText("查询结果");
		data = new ArrayList<Object>();
		adapter = new SearchResultPersonAndGroupAdapter(SearchResultPersonAndGroupActivity.this,data);
		list.setAdapter(adapter);
		// Pull gestures are disabled; the screen makes a single preview load and never pages.
		list.setMode(PullToRefreshBase.Mode.DISABLED);
		mDialogProxiable = this;

		
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) list.getLayoutParams();
		mlp.leftMargin = 0;
		mlp.rightMargin = 0;
		list.setLayoutParams(mlp);
		list.getRefreshableView().setCacheColorHint(0);
		list.getRefreshableView().setSelector(android.R.color.transparent);
		list.getRefreshableView().setSelected(true);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are one ahead of data indexes. For example, with 3 users and 2 groups,
				// data is [u,u,u,"person",g,g,"group"], so position 4 reads index 3, the person
				// marker.
				Object obj = data.get(position-1);
				
				if(obj instanceof UserResponse){
					UserResponse response = (UserResponse) obj;
					startActivity(new Intent(SearchResultPersonAndGroupActivity.this,PersonalDataActivity.class).putExtra("isUser", "fales").putExtra("UserId",response.getUid()+""));
				}else if(obj instanceof GroupResponse){
					GroupResponse gReponse = (GroupResponse) obj;
					Log.i("TAG", "getChat_group_id  ="+gReponse.getChat_group_id());
					// Opens the group detail screen with the chat group id, its uploaded icon and
					// the member count converted to a string.
					startActivity(new Intent(SearchResultPersonAndGroupActivity.this,GroupSearchDetailActivity.class).putExtra("groupId", gReponse.getChat_group_id()).putExtra("icon", gReponse.getUploaded_icon()).putExtra("num", String.valueOf(gReponse.getMembers())));
				}else if(obj instanceof String){
					// "person" / "group" entries open the full result list of that kind
					String str = (String) obj;
					// person leads to SearchResultActivity without a title extra, so that screen
					// runs in keyword mode and pages through all matching users.
					if(str.equals("person")){
						startActivity(new Intent(SearchResultPersonAndGroupActivity.this,SearchResultActivity.class).putExtra("searchStr", searchStr));
					}else if(str.equals("group")){
						startActivity(new Intent(SearchResultPersonAndGroupActivity.this,SearchGroupResultActivity.class).putExtra("searchStr", searchStr));
					}
				}
			}
		});
		
		
		load();
	}


	private void load() {
		mDialogProxiable.showProgressDialog();
		mDialogProxiable.updateProgressDialogMsg("加载中。。。");
		// final so the nested group callback can reuse the same map: both searches use offset 0,
		// five rows and the same searchStr.
		final Map<String, String> map = new HashMap<String, String>();
		map.put("start", "0");
		map.put("rows", "5");
		map.put("searchStr", getIntent().getStringExtra("searchStr"));
		new AccountBusiness(this).searchSomeone(map,new IBusiness.BusinessCallBack<UserResponseReturn>() {

					@Override
					public void onSuccess(UserResponseReturn results) {
						mDialogProxiable.cancelProgressDialog();
						// Users and the person marker are added only when some users matched, so
						// an empty user result shows no marker.
						if(results.getResponse().getDocs()!=null&&results.getResponse().getDocs().size()!=0){
							data.addAll(results.getResponse().getDocs());
							data.add("person");
							adapter.setData(data);
						}
						
						// The group search starts only after the user page is in, so group entries
						// always follow user entries in data.
						new GroupBusiness(SearchResultPersonAndGroupActivity.this).getSearchGroup(map, new IBusiness.BusinessCallBack<GroupResponseReturn>() {

							@Override
							public void onSuccess(GroupResponseReturn results) {
								mDialogProxiable.cancelProgressDialog();
								if(results.getResponse().getDocs()!=null&&results.getResponse().getDocs().size()!=0){
									data.addAll(results.getResponse().getDocs());
									data.add("group");
								}
								// setData runs even when no groups matched, refreshing the list
								// with whatever the user step added.
								adapter.setData(data);
							}

							@Override
							public void onMessage(String msg) {
								mDialogProxiable.cancelProgressDialog();
							}

							@Override
							public void onError(DirectorError exception) {
								mDialogProxiable.cancelProgressDialog();
							}
						});
					}

					// A user search failure ends the dialog and shows a toast; in that case groups
					// are not requested at all.
					@Override
					public void onMessage(String msg) {

						mDialogProxiable.cancelProgressDialog();
						Toast.makeText(SearchResultPersonAndGroupActivity.this, msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(DirectorError exception) {
						mDialogProxiable.cancelProgressDialog();
						Toast.makeText(SearchResultPersonAndGroupActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
