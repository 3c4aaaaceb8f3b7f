/*
 * Runs a drill-down picker. Provinces and cities are parsed from the bundled area.json asset, then
 * the hospitals of the chosen city are fetched through AccountBusiness, and the chosen hospital's
 * name and id are returned to the caller as the "hospital" and "hid" extras. A single ListView and
 * adapter serve every level: each step swaps the adapter's data and installs a new item click
 * listener, so the most recent listener decides what a tap means. isProvince and isCity tell
 * back() whether to close the screen or rebuild an earlier level. The search button opens
 * SearchHospitalActivity and passes its result straight through.
 */
package com.galvobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.android.adapter.SelectAddressCityAdapter;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.FileUtils;
import com.galvobex.android.widget.viewflow.CityPicker;
import com.galvobex.mshexpress.service.api.hospital.Cityinfo;
import com.galvobex.mshexpress.service.api.hospital.Hospital;
import com.galvobex.mshexpress.service.api.hospital.control.HospitalListReturn;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择
 */
@ContentView(R.layout.activity_select_address_province)
public class SelectAddressProvinceActivity extends BaseActivity {
	@ViewInject(R.id.select_province_title)
	private TextView tvTitle; // 标题
	/**
	 * isProvince is true only while the province list is showing. isCity is set by initHospital
	 * and decides whether back() rebuilds the city list (true) or the province list (false).
	 */
	private boolean isProvince, isCity;
	/**
	 * hospitalData holds hospitals converted to Cityinfo, so the adapter built for places can also
	 * list hospitals.
	 */
	private List<Cityinfo> provinceData, cityData, hospitalData;
	private SelectAddressCityAdapter adapter;
	/**
	 * Filled from the "area1" section and looked up with the id of the tapped province to get that
	 * province's cities.
	 */
	private HashMap<String, List<Cityinfo>> city_map;
	private List<String> cityFilter;
	@ViewInject(R.id.select_province_list)
	private ListView lv;
	/**
	 * province_in and city_in become the "province" and "city" request parameters; cityNameCopy
	 * keeps the city name for the comparison in initHospital.
	 */
	private String province_in, city_in, cityNameCopy;
	private String hospital, hospid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init(false);
	}

	/**
	 * 初始化
	 */
	@SuppressWarnings("unchecked")
	private void init(boolean iscity) {
		// This branch reuses adapter and cityData left by an earlier province tap, so it is only
		// reached after the province list has been built.
		if (iscity) {
			adapter.setData(cityData);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 选择城市-选择医院
					tvTitle.setText("选择医院");
					// 当前市
					city_in = cityData.get(position).getCity_name();
					// 备份当前市

					cityNameCopy = city_in;
					// 加载当前市中的医院

					initHospital();
				}
			});
			tvTitle.setText("选择城市");
			// Clearing isCity makes a second back press from this city list rebuild the province
			// list rather than this list again.
			isCity=false;
			isProvince = false;
		} else {
			tvTitle.setText("选择省份");
			isProvince = true;
			// 被过滤的城市 目前包括北京 上海 重庆 和 天津
			cityFilter = new ArrayList<String>();
			cityFilter.add("110000");
			cityFilter.add("500000");
			cityFilter.add("310000");
			cityFilter.add("120000");

			// 获取数据
			CityPicker.JSONParser j = new CityPicker.JSONParser();
			// area.json中保存着以下子标题，用于定位和获取字段
			// area0 省 area1 市 area2 区县
			String area_str = FileUtils.readAssets(this, "area.json");
			// 取出省
			provinceData = j.getJSONParserResult(area_str, "area0");
			// Unlike area0, which yields a flat province list, area1 yields a map of cities keyed
			// by province id.
			city_map = j.getJSONParserResultArray(area_str, "area1");
			adapter = new SelectAddressCityAdapter(this, provinceData);
			lv.setAdapter(adapter);
			// 选择省份 - 选择城市 - 选择地区/医院

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 当前省Id
					String province = provinceData.get(position).getId();
					// 当前省名称
					province_in = provinceData.get(position).getCity_name();
					// 市级列表
					cityData = city_map.get(province);
					tvTitle.setText("选择城市");
					// 被过滤的城市显示为选择区
					if (cityFilter.contains(province)) {
						tvTitle.setText("选择区");
					}
					isProvince = false;
					adapter.setData(cityData);
					// Replacing the listener turns later taps on the same ListView into city
					// choices; the handler matches the one in the city branch of init.
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							tvTitle.setText("选择医院");
							isProvince = false;
							// 当前市
							city_in = cityData.get(position).getCity_name();
							// 备份当前市

							cityNameCopy = city_in;
							// 加载当前市中的医院

							initHospital();
						}
					});

				}
			});

		}
	}

	@Override
	public void back(View v) {

		// From the province list back closes the activity. At any other level init(isCity)
		// rebuilds either the city list or the province list, and the province list is re-read
		// from the asset.
		if (isProvince) {
			finish();
		} else {
			init(isCity);
		}
	};

	/**
	 * 加载当前市的医院数据
	 */
	private void initHospital() {

		showProgressDialog();
		updateProgressDialogMsg(getResources().getString(

		R.string.PROGRESS_MSG_LOADING));
		// Example: if the tapped province and city carry the same name, isCity becomes false and
		// back returns to the provinces; if the names differ it becomes true and back returns to
		// this province's cities.
		if(province_in.equals(cityNameCopy)){
			isCity=false;
		}else{
			isCity=true;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("province", province_in);
		map.put("city", city_in);

		new AccountBusiness(this).getHospitals(map,
				new IBusiness.BusinessCallBack<HospitalListReturn>() {
					@Override
					public void onSuccess(HospitalListReturn results) {
						cancelProgressDialog();
						List<Hospital> hospitals = results.getSuccess();
						hospitalData = new ArrayList<Cityinfo>();
						// Each Hospital becomes a Cityinfo with the hospital id as text and the
						// hospital name, so the adapter can show it.
						for (Hospital hos : hospitals) {
							Cityinfo ci = new Cityinfo();
							ci.setId(hos.getId() + "");
							ci.setCity_name(hos.getName());
							hospitalData.add(ci);
						}
						adapter.setData(hospitalData);
						// From here a tap picks a hospital and ends the activity.
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								hospital = hospitalData.get(position)
										.getCity_name();
								hospid = hospitalData.get(position).getId()+""; 
								
								
								Log.i("TAG", hospital+"  ==");
								Intent in=new Intent();
								in.putExtra("hospital", hospital);
								in.putExtra("hid", hospid);
								setResult(RESULT_OK, in);
								finish();
							}
						});

					}

					@Override
					public void onError(DirectorError exception) {
						cancelProgressDialog();
						// On failure the list and listener stay at the city level, so tapping a
						// city again retries the request.
						showToast(exception.getMessage());

					}

					@Override
					public void onMessage(String msg) {
						updateProgressDialogMsg(msg);

					}
				});

	}

	@OnClick({ R.id.select_province_search })
	public void click(View v) {
		// 0x1013 is the request code that onActivityResult matches.
		startActivityForResult(new Intent(this, SearchHospitalActivity.class), 0x1013);
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for 0x1013 forwards the search result; otherwise the picker stays open at
        // its current level.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x1013:
                	Intent in=new Intent();
                	in.putExtra("hospital", data.getStringExtra("hospital"));
                	in.putExtra("hid", data.getStringExtra("hid"));
                	setResult(RESULT_OK, in);
                	finish();
                    break;
                default:
                    break;
            }
        }
    }
}
