/*
 * Loads the signed-in user's followed contacts and shows them in a list. onCreate attaches an
 * empty list to FollowAdapter before load() runs, so the list is on screen while the request is
 * pending. The callback then swaps in the parsed contacts through adapter.setData. The progress
 * dialog opened in load() is dismissed in each of the three callback paths.
 */
package com.galvobex.android;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.galvobex.android.adapter.FollowAdapter;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.user.UserContact;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_follow)
public class FollowActivity extends BaseActivity {

	@ViewInject(R.id.follow_list) private ListView lv;
	private FollowAdapter adapter;
	private List<UserContact> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		data = new ArrayList<UserContact>();
		adapter = new FollowAdapter(this, data);
		lv.setAdapter(adapter);
		load();
	}
	
	private void load(){
		showProgressDialog();
		updateProgressDialogMsg("加载中。。。");
		// The user id comes from shared preferences under "USER_UID", falling back to "0" when
		// none is stored. "FOLLOW" and 0 are passed straight to getContacts.
		new AccountBusiness(this).getContacts((String)SharedPreferencesUtil.getData(FollowActivity.this, "USER_UID", "0"), "FOLLOW", 0, new IBusiness.BusinessCallBack<String>() {
			  
			@Override
			public void onSuccess(String results) {
				cancelProgressDialog();
				String info = "";
				try {
					JSONObject jo;
					try {
						jo = new JSONObject(results);
						// The reply is read as a JSON object whose "success" value is itself JSON
						// array text. If this fails, info stays empty and is still passed to the
						// parser below.
						info = jo.getString("success");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					data = new ArrayList<UserContact>();
					data.addAll(JSON.parseArray(info, UserContact.class));
					// Any exception while parsing or adding goes to the outer catch before this
					// line, so the adapter keeps showing its previous list.
					adapter.setData(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onMessage(String msg) {
				cancelProgressDialog();
			}
			
			@Override
			public void onError(DirectorError exception) {
				cancelProgressDialog();
			}
		});
	}
	
}
