/*
 * Runs a two-level department picker on a GridView. Departments come either from
 * AccountBusiness.getGroupName when the type extra is "ALL" or from GroupBusiness.listByHospName
 * for the hospital name in the intent. Distinct level-one groups are shown first, then the
 * level-two names inside the tapped group. Picking a level-two name returns the matching
 * department's id and name as "did" and "dname". istwo records which level is showing, so one
 * click listener and the back button act per level, and title holds the chosen group name that the
 * second-level lookup reads back.
 */
package com.galvobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.galvobex.android.adapter.SelectGroupAdapter;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.account.GroupBusiness;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.mshexpress.service.api.hospital.Department;
import com.galvobex.mshexpress.service.api.hospital.control.DeptListReturn;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_select_label)
public class SelectGroupActivity extends BaseActivity {
	@ViewInject(R.id.select_lable_title)
	private TextView title; // 科室名称
	@ViewInject(R.id.select_lable_fu_title)
	private TextView futitle; // 大类名称

	@ViewInject(R.id.select_gv)
	private GridView gv; // GridView
	private SelectGroupAdapter adapter; // 适配器
	/**
	 * fu holds distinct level-one names in first-seen order; zi holds the level-two names of the
	 * tapped group.
	 */
	private List<String> fu, zi; // 大类, 子科室
	private List<Department> dataAll;
	/**
	 * False while groups are showing, true while the names inside one group are showing.
	 */
	private boolean istwo;
	private String hospName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		fu = new ArrayList<String>();
		zi = new ArrayList<String>();
		dataAll = new ArrayList<Department>();
		String isALL = getIntent().getStringExtra("type");
		hospName = getIntent().getStringExtra("hospName");
		if ("ALL".equals(isALL)) {
			load(true);
		} else {
			load(false);

		}
		adapter = new SelectGroupAdapter(this, fu);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				boolean isqita = false;// 判断是否含有其他标签
				if (!istwo) {
					zi = new ArrayList<String>();
					String str = fu.get(position);
					title.setText(str);
					
					// Keeps dataAll order but holds "其他" back so it is added once at the end, and
					// last records the dataAll index of the last "其他" row in the group. Example:
					// level-two names A, 其他, B give zi = A, B, 其他.
					for (int i = 0; i < dataAll.size(); i++) {
						Department d = dataAll.get(i);
						if (str.equals(d.getLevelOne())) {
							if(!d.getLevelTwo().equals("其他")){
								zi.add(d.getLevelTwo());
							}else{
								isqita=true;
								last=i;
							}
						}
					}
					if(isqita){
						zi.add("其他");
					}
					adapter.setData(zi);
					istwo = true;
				} else {
					String strt = zi.get(position);
					
					String did ="";
					String dname="";
					// Searches dataAll within the chosen level-one group only, and takes the
					// first match. For "其他" the stored index last is used instead.
					for (Department d : dataAll) {
					
						// The title text is the group name set by the first tap, so a row must
						// match on both levels.
						if(strt.equals(d.getLevelTwo()) && title.getText().toString().equals(d.getLevelOne())){
							did=d.getId()+"";
							dname=d.getName();
							if(strt.equals("其他")){
								// Rows named "其他" are resolved through last, the index stored when
								// the group was opened.
								did=dataAll.get(last).getId()+"";
								dname=dataAll.get(last).getName();
								Log.i("TAG", strt+" last  "+did);
							}
							break;
						}
					
					}
					
					Log.i("TAG", strt+"   "+did);
					Intent in = new Intent();
					// If no row matches, both extras are empty strings.
					in.putExtra("did", did);
					in.putExtra("dname", dname);
					setResult(RESULT_OK, in);
					finish();
				}
			}
		});
	}

	@Override
	public void back(View v) {
		// Back from the names inside a group rebuilds the group list; back from the group list
		// closes the activity.
		if (istwo) {
			initdata();
		} else {
			finish();
		}
	}

	/**
	 * 加载数据
	 */
	private void initdata() {
		// Rebuilt from dataAll, skipping repeats with contains, so groups keep the order of their
		// first row.
		fu = new ArrayList<String>();
		for (Department d : dataAll) {

			if (!fu.contains(d.getLevelOne())) {
				fu.add(d.getLevelOne());
			}
		}
		adapter.setData(fu);
		istwo = false;
	}
	/**
	 * dataAll index of a "其他" row, written by the first-level tap and read by the second-level
	 * tap.
	 */
	private int last=0;

	/*
	 * 获取科室
	 */
	private void load(boolean isAll) {
		showProgressDialog();
		if (isAll) {
			updateProgressDialogMsg(getResources().getString(
					R.string.PROGRESS_MSG_LOADING));
			new AccountBusiness(this)
					.getGroupName(new IBusiness.BusinessCallBack<DeptListReturn>() {

						@Override
						public void onSuccess(DeptListReturn results) {
							cancelProgressDialog();
						
							// The server list replaces dataAll and the grid returns to the group
							// level.
							dataAll = results.getSuccess();

							initdata();

						}

						@Override
						public void onError(DirectorError exception) {
							// Errors and messages only close the progress dialog, so the grid
							// stays empty.
							cancelProgressDialog();

						}

						@Override
						public void onMessage(String msg) {
							cancelProgressDialog();

						}
					});
		} else {
			Map<String, String> params = new HashMap<String, String>();
			// The hospital name is URI-encoded before it is sent as the hospName parameter.
			params.put("hospName", android.net.Uri.encode(hospName));
			new GroupBusiness(getApplicationContext())
					.listByHospName(params, new IBusiness.BusinessCallBack<DeptListReturn>() {

						@Override
						public void onSuccess(DeptListReturn results) {
							cancelProgressDialog();
							
							dataAll = results.getSuccess();
							initdata();

						}

						@Override
						public void onError(DirectorError exception) {
							cancelProgressDialog();
						}

						@Override
						public void onMessage(String msg) {
							cancelProgressDialog();
						}
					});
		}

	}
}
