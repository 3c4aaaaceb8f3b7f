/*
 * Builds a screen for finding other users, with three grids: new members, groups and hot groups.
 * Each grid shows a list field through its own adapter. A single type "1" request fills all three
 * grids at start. Each "huan" button then reloads one grid with type 2, 4 or 5, using that grid's
 * own page counter. Tapping a grid item opens a profile or a group detail screen. Shortcut rows
 * open a result screen that matches on one field of the user loaded in onCreate, or show a prompt
 * to complete the profile when that field is empty.
 */
package com.galvobex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaStatistics;
import com.galvobex.android.activities.user.PersonalDataActivity;
import com.galvobex.android.adapter.NoviceAdapter;
import com.galvobex.android.adapter.SearchGroupGridViewAdapter;
import com.galvobex.android.api.search.HotGroup;
import com.galvobex.android.api.search.HotMoreGroup;
import com.galvobex.android.api.search.Member;
import com.galvobex.android.api.search.NewMembers;
import com.galvobex.android.api.search.SearchGroup;
import com.galvobex.android.api.search.SearchResultItem;
import com.galvobex.android.api.search.control.SearchResultReturn;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.chat.activity.GroupSearchDetailActivity;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.BaiduHelper;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.widget.viewflow.CustomDisplayGridView;
import com.galvobex.mshexpress.service.api.user.User;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout is set and the ViewInject fields are bound only when ViewUtils.inject runs in
 * onCreate, so no view field may be used before that call.
 */
@ContentView(R.layout.activity_search_someone)
public class SearchSomeoneActivity extends BaseActivity {
	@ViewInject(R.id.search_someone_top_ll)
	private LinearLayout searchLL;
	@ViewInject(R.id.search_someone_gv)
	private CustomDisplayGridView gvNewSomeone;
	@ViewInject(R.id.search_somegroup_gv)
	private CustomDisplayGridView gvNewGroupSomeone;
	@ViewInject(R.id.search_somgroup_hot_gv)
	private CustomDisplayGridView gvhotgroupSomeone;
	@ViewInject(R.id.search_someone_huan)
	private TextView tvNext;
	@ViewInject(R.id.search_somegroup_huan)
	private TextView tvGroupNext;
	@ViewInject(R.id.search_somegroup_hot_huan)
	private TextView tvhotGroupNext;
	/**
	 * The callbacks in loads replace these three list references with lists from the reply and
	 * hand them to the adapters. The item click handlers index these same fields, so a field and
	 * its adapter must always be updated together.
	 */
	private List<Member> data;
	private List<SearchGroup> gdata;
	private List<SearchGroup> hotgdata;
	private SearchGroupGridViewAdapter gadapter;
	private SearchGroupGridViewAdapter hotGadapter;
	private NoviceAdapter adapter;
	private User user;
	/**
	 * Counters start at 2 because the first load already fetched page 1 through type "1". Each
	 * non-empty refresh raises the counter by one, and a wrap sets it back to 1.
	 */
	private int mPageIndex = 2;
	/**
	 * Six matches the page size that init sends for the first load.
	 */
	private int mPageSize = 6;
	private int hotgroupPageIndex = 2;
	private int hotgroupPageSize = 6;
	private int groupPageIndex = 2;
	private int groupPageSize = 6;
	/**
	 * Set in onCreate and used only to bracket page-view statistics in onResume and onPause.
	 */
	private FrontiaStatistics stat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before init, which attaches adapters and listeners to the injected grids.
		ViewUtils.inject(this);
		BaiduHelper helper=new BaiduHelper();
		stat = helper.getFS();
		// The user is read only here, so loads and every shortcut in click use this snapshot for
		// the life of the activity.
		user=new SharedPreferencesUtilsGet(SearchSomeoneActivity.this).getUser();
		init();
	}

	private void init() {
		// A missing value defaults to 0, so a user with no saved percentage sees the prompt. For
		// example, 49 shows the dialog and 50 does not.
		int percentage=(Integer) SharedPreferencesUtil.getData(SearchSomeoneActivity.this, "DATA_PERCENTAGE", 0);
		Log.i("TAG", percentage+"  percentage");
		//判断个人资料是否完善的比例
		if(percentage<50){
			showDialog();	
		}
		data = new ArrayList<Member>();
		gdata = new ArrayList<SearchGroup>();
		hotgdata = new ArrayList<SearchGroup>();
		// The adapters wrap empty lists so the grids can be attached before any reply arrives.
		adapter = new NoviceAdapter(SearchSomeoneActivity.this, data);
		gadapter = new SearchGroupGridViewAdapter(SearchSomeoneActivity.this,
				gdata);
		hotGadapter = new SearchGroupGridViewAdapter(SearchSomeoneActivity.this,hotgdata);
		gvNewGroupSomeone.setAdapter(gadapter);
		gvNewSomeone.setAdapter(adapter);
		gvhotgroupSomeone.setAdapter(hotGadapter);
		String type="1";//首次加载的type值为1
		String pageIndex="1";
		String pageSize="6";
		loads(type, pageIndex, pageSize);
		// The position indexes data, the list last passed to the adapter, and the uid is sent as a
		// string extra.
		gvNewSomeone.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(new Intent(SearchSomeoneActivity.this,
						PersonalDataActivity.class).
						putExtra("isUser", "fales").
						putExtra("UserId", data.get(position).getUid()+""));
			}
		});
		// Passes the group id, icon and member count of the tapped entry in gdata.
		gvNewGroupSomeone.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(new Intent(SearchSomeoneActivity.this,
						GroupSearchDetailActivity.class)
						.putExtra("groupId",
								gdata.get(position).getChat_group_id())
						.putExtra("icon",
								gdata.get(position).getUploaded_icon())
						.putExtra("num", gdata.get(position).getMembers()));
			}

		});
		// Same as the group grid, but it reads from hotgdata, the list behind the hot grid.
		gvhotgroupSomeone.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(new Intent(SearchSomeoneActivity.this,
						GroupSearchDetailActivity.class)
						.putExtra("groupId",
								hotgdata.get(position).getChat_group_id())
						.putExtra("icon",
								hotgdata.get(position).getUploaded_icon())
						.putExtra("num", hotgdata.get(position).getMembers()));
			}

		});
	}

	/**
	 * Shows a progress dialog, posts uid, type, pageIndex and pageSize, and routes the reply by
	 * type. Each of the three callbacks cancels the dialog. type and pageIndex are final because
	 * the callback reads them.
	 */
	private void loads(final String type,
			final String pageIndex, String pageSize) {
		showProgressDialog();
		updateProgressDialogMsg("加载中。。。");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", user.getId() + "");
		map.put("type", type);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		new AccountBusiness(SearchSomeoneActivity.this).getSearchHome(map, new IBusiness.BusinessCallBack<SearchResultReturn>() {

							@Override
							public void onSuccess(SearchResultReturn response) {
								cancelProgressDialog();
								// A reply with no msg changes no list and no counter.
								if(response.getMsg()!=null){
								// In the first load, each list is replaced only when the reply has
								// a result and that result's section is non-empty. Otherwise the
								// adapter is given its current list again. For hot groups, the
								// inner list must also be non-empty.
								if ("1".equals(type)) {
									if(response.getMsg().getResult().size()!=0&&response.getMsg().getResult().get(0).getNewmembers().size()!=0){
										data = response.getMsg().getResult().get(0).getNewmembers().get(0).getMembers();
									}
									adapter.setData(data);
									if(response.getMsg().getResult().size()!=0&&response.getMsg().getResult().get(0).getHotGroup().size()!=0){
										gdata = response.getMsg().getResult().get(0).getHotGroup().get(0).getHotGroups();
									}
									gadapter.setData(gdata);
									if(response.getMsg().getResult().size()!=0&&response.getMsg().getResult().get(0).getHotMoreGroup().size()!=0){
										if(response.getMsg().getResult().get(0).getHotMoreGroup().get(0).getHotMoreGroups().size()!=0){
											hotgdata = response.getMsg().getResult().get(0).getHotMoreGroup().get(0).getHotMoreGroups();
										}
									}
									hotGadapter.setData(hotgdata);
								} else if ("2".equals(type)) {
									// Members go back to page 1 when the reply has no members or
									// mPageIndex is 9, unless page 1 itself came back empty. On
									// every other reply the list is replaced and the counter rises.
									if((response.getMsg().getResult().size()!=0&&response.getMsg().getResult().get(0).getNewmembers().size()!=0&&response.getMsg().getResult().get(0).getNewmembers().get(0).getMembers().size()!=0)&&mPageIndex!=9){
										data = response.getMsg().getResult().get(0).getNewmembers().get(0).getMembers();
										adapter.setData(data);
										mPageIndex++;
									}else if(!"1".equals(pageIndex)){
										// Worked trace: clicks send pages 2 through 8, each moving
										// mPageIndex up by one. When mPageIndex is 9, the click
										// sends page 9, but the page-9 guard sends control here,
										// so page 1 is loaded and its success sets the counter to
										// 2. Page 9 is therefore never shown.
										mPageIndex=1;
										// This recursive call runs only for a page other than 1,
										// so an empty page 1 ends the chain and does not loop.
										loads(type, mPageIndex+"", mPageSize+"");
									}
								} else if ("4".equals(type)) {
									// Unlike the member paging, group paging has no upper cap. It
									// wraps only when a page comes back empty.
									if(response.getMsg().getResult().size()!=0&&response.getMsg().getResult().get(0).getHotGroup().size()!=0&&response.getMsg().getResult().get(0).getHotGroup().get(0).getHotGroups().size()!=0){
										gdata = response.getMsg().getResult().get(0).getHotGroup().get(0).getHotGroups();
										gadapter.setData(gdata);
										groupPageIndex++;
									}else if(!"1".equals(pageIndex)){
										// An empty page after page 1 wraps the group paging back to page 1 and
										// asks again at once. The reload's success then moves the
										// counter to 2.
										groupPageIndex=1;
										loads(type, groupPageIndex+"", groupPageSize+"");
									}
								} else if("5".equals(type)){
									// Hot-group paging follows the same rule as groups. It
									// replaces the list and raises the counter on a non-empty
									// page, and wraps only on an empty page after page 1.
									if(response.getMsg().getResult().size()!=0&&response.getMsg().getResult().get(0).getHotMoreGroup().size()!=0&&response.getMsg().getResult().get(0).getHotMoreGroup().get(0).getHotMoreGroups().size()!=0){
										hotgdata = response.getMsg().getResult().get(0).getHotMoreGroup().get(0).getHotMoreGroups();
										hotGadapter.setData(hotgdata);
										hotgroupPageIndex++;
									}else if(!"1".equals(pageIndex)){
										hotgroupPageIndex=1;
										loads(type, hotgroupPageIndex+"", hotgroupPageSize+"");
									}
								}
								}
							}

							// On a message or an error, only the dialog is dismissed. The lists
							// and counters stay as they were, so the next click asks for the same
							// page again.
							@Override
							public void onMessage(String message) {
								cancelProgressDialog();
							}

							@Override
							public void onError(DirectorError error) {
								cancelProgressDialog();
							}
						});
	}

	/**
	 * One handler serves every shortcut and refresh button. A shortcut whose user field is empty
	 * sets isComplete and leaves the switch, and the prompt is shown after the switch.
	 */
	@OnClick({R.id.search_someone_top_ll,R.id.search_someone_hospital,R.id.search_someone_group,
		R.id.search_someone_city,R.id.search_someone_home,R.id.search_someone_birthday,
		R.id.search_someone_hobby,
		R.id.search_someone_huan,R.id.search_somegroup_huan,R.id.search_somegroup_hot_huan})
	public void click(View view) {
		boolean isComplete=false;
		// The time part is a quoted literal, so any date formats as midnight UTC text, for example
		// 1990-05-01T00:00:00Z. The date part uses the formatter's default time zone.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T00:00:00Z'");
		switch (view.getId()) {
		case R.id.search_someone_top_ll:
			startActivity(new Intent(SearchSomeoneActivity.this,
					SearchActivity.class));
			break;
		case R.id.search_someone_hospital:
			startActivity(new Intent(SearchSomeoneActivity.this,
					SearchResultActivity.class)
			.putExtra("property", "hospital_name")
			.putExtra("title", "相同医院")
			.putExtra("value", user.getHospital().getName()));

			break;
		case R.id.search_someone_group:
			startActivity(new Intent(SearchSomeoneActivity.this,
					SearchResultActivity.class)
			.putExtra("property", "department")
			.putExtra("title", "相同科室")
			.putExtra("value", user.getDepartment().getName()));
			break;
		case R.id.search_someone_city:
			String city=user.getCity();
			// This break leaves the whole switch, so no result screen opens and only the prompt
			// appears.
			if(city==null||"".equals(city)){
				isComplete=true;
				break;
				}
			// The province is sent with the city, and the result screen receives both.
			String province=user.getProvince();
			startActivity(new Intent(SearchSomeoneActivity.this,
					SearchResultActivity.class)
			.putExtra("property", "city")
			.putExtra("title", "相同城市")
			.putExtra("value", city)
			.putExtra("province", province));
			break;
		case R.id.search_someone_home:
			String home=user.getHomelandCity();
			if(home==null||"".equals(home)){
				isComplete=true;
				break;
			}
			startActivity(new Intent(SearchSomeoneActivity.this,
					SearchResultActivity.class)
			.putExtra("property", "homeland_city")
			.putExtra("title", "相同家乡")
			.putExtra("value", home));
			break;
		case R.id.search_someone_birthday:
			Date date=user.getBirthDay();
			if(date==null){
				isComplete=true;
				break;
			}
			String birth=sdf.format(date);
			Log.i("TAG", "birth "+birth);
			startActivity(new Intent(SearchSomeoneActivity.this,
					SearchResultActivity.class)
			.putExtra("property", "birth_date")
			.putExtra("title", "相同生日")
			.putExtra("value", birth));
			break;
		case R.id.search_someone_hobby:
			String hobby=user.getHobbies();
			// Trimming makes a hobbies value of only spaces count as empty, so it triggers the
			// prompt.
			if(hobby!=null){
				hobby=hobby.trim();
			}
			if(hobby==null||"".equals(hobby)){
				isComplete=true;
				break;
			}
			startActivity(new Intent(SearchSomeoneActivity.this,
					SearchResultActivity.class)
			.putExtra("property", "hobbies")
			.putExtra("title", "相同爱好")
			.putExtra("value", hobby));
			break;
		case R.id.search_someone_huan:
			// Each refresh button sends its own type with the current value of its own counter.
			// The reply then moves that counter up or wraps it.
			loads("2",  mPageIndex+"",mPageSize+"");
			break;
		case R.id.search_somegroup_huan:
			loads("4",  groupPageIndex+"",groupPageSize+"");
			break;
		case R.id.search_somegroup_hot_huan:
			// This case has no break, so control falls into default, which only breaks.
			loads("5",  hotgroupPageIndex+"",hotgroupPageSize+"");
		default:
			break;
		}
		if(isComplete){
			showDialog();
		}
	}
	
	/**
	 * 提示完善个人资料的弹出框。
	 */
	public void showDialog() {
		// The dialog is shown before its window is changed. The width, dim amount and content view
		// are applied to the window of the dialog that is already showing.
		final Dialog SelectMBdialog = new AlertDialog.Builder(this).create();
		SelectMBdialog.show();
		Window window = SelectMBdialog.getWindow();
		WindowManager.LayoutParams ps = window.getAttributes();
		ps.height = WindowManager.LayoutParams.WRAP_CONTENT;
		ps.width = WindowManager.LayoutParams.MATCH_PARENT;
		ps.alpha = 1;
		ps.dimAmount = 0.8f;
		window.setAttributes(ps);
		window.setContentView(R.layout.dialog_del_alert);
		SelectMBdialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView tv_info_a = (TextView) window.findViewById(R.id.dialog_tv_1);
		TextView tv_info_b = (TextView) window.findViewById(R.id.dialog_tv_2);
		TextView cancel = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
		TextView sure = (TextView) window.findViewById(R.id.dept_member_add_friend_submit);
		// The first text line of the layout is hidden, and the second carries the prompt.
		tv_info_a.setVisibility(View.GONE);
		tv_info_b.setVisibility(View.VISIBLE);
		tv_info_b.setText("为提高查询效率，建议您先完善个人资料后再查找朋友。");
		cancel.setText("继续寻找");
		sure.setText("完善资料");
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectMBdialog.cancel();
			}
		});
		// Opens the profile screen with isSearch and isUser set to "true" and an empty UserId,
		// then closes the prompt.
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SearchSomeoneActivity.this,
						PersonalDataActivity.class)
				.putExtra("isSearch", "true")
				.putExtra("isUser", "true")
				.putExtra("UserId", ""));
				SelectMBdialog.cancel();
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// This start call is paired with the end call in onPause under the same page name, so each
		// visible period is counted once.
		stat.pageviewStart(SearchSomeoneActivity.this, "SearchSomeoneActivity");
	}
	@Override
	public void onPause() {
		super.onPause();
		stat.pageviewEnd(SearchSomeoneActivity.this, "SearchSomeoneActivity");
	}
}
