package com.galvobex.android.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.galvobex.android.utils.FileUtils;
import com.galvobex.mshexpress.service.api.hospital.Cityinfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Two wheels, province and city, filled from the asset area.json; getCity_string() gives
 * "province-city".
 */
public class CityPicker extends LinearLayout {

	/**
	 * Reads area.json: "area0" is the list of provinces [{"id", "city_name"}], "area1" maps a
	 * province id to the list of its cities in the same form.
	 */
	public static class JSONParser {

		public List<Cityinfo> getJSONParserResult(String json, String key) {
			List<Cityinfo> result = new ArrayList<Cityinfo>();
			try {
				JSONArray array = new JSONObject(json).getJSONArray(key);
				for (int i = 0; i < array.length(); i++) {
					result.add(cityinfo(array.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		public HashMap<String, List<Cityinfo>> getJSONParserResultArray(String json, String key) {
			HashMap<String, List<Cityinfo>> result = new HashMap<String, List<Cityinfo>>();
			try {
				JSONObject byParent = new JSONObject(json).getJSONObject(key);
				for (Iterator<String> it = byParent.keys(); it.hasNext(); ) {
					String parentId = it.next();
					JSONArray array = byParent.getJSONArray(parentId);
					List<Cityinfo> children = new ArrayList<Cityinfo>();
					for (int i = 0; i < array.length(); i++) {
						children.add(cityinfo(array.getJSONObject(i)));
					}
					result.put(parentId, children);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		private static Cityinfo cityinfo(JSONObject item) throws JSONException {
			Cityinfo info = new Cityinfo();
			info.setId(item.getString("id"));
			info.setCity_name(item.getString("city_name"));
			return info;
		}
	}

	private final NumberPicker provincePicker;
	private final NumberPicker cityPicker;
	private List<Cityinfo> provinces = new ArrayList<Cityinfo>();
	private HashMap<String, List<Cityinfo>> cities = new HashMap<String, List<Cityinfo>>();

	public CityPicker(Context context) {
		this(context, null);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		provincePicker = new NumberPicker(context);
		cityPicker = new NumberPicker(context);
		provincePicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		cityPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		addView(provincePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(cityPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		String json = FileUtils.readAssets(context, "area.json");
		if (!"".equals(json)) {
			JSONParser parser = new JSONParser();
			provinces = parser.getJSONParserResult(json, "area0");
			cities = parser.getJSONParserResultArray(json, "area1");
		}
		if (!provinces.isEmpty()) {
			provincePicker.setMinValue(0);
			provincePicker.setMaxValue(provinces.size() - 1);
			provincePicker.setDisplayedValues(names(provinces));
			provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					showCities(newVal);
				}
			});
			showCities(0);
		}
	}

	private List<Cityinfo> citiesOf(int provinceIndex) {
		List<Cityinfo> list = cities.get(provinces.get(provinceIndex).getId());
		return list == null ? new ArrayList<Cityinfo>() : list;
	}

	private void showCities(int provinceIndex) {
		List<Cityinfo> list = citiesOf(provinceIndex);
		// The displayed values must never be shorter than the range, so the range shrinks first.
		cityPicker.setDisplayedValues(null);
		cityPicker.setMinValue(0);
		cityPicker.setMaxValue(Math.max(0, list.size() - 1));
		cityPicker.setDisplayedValues(list.isEmpty() ? new String[] {""} : names(list));
		cityPicker.setValue(0);
	}

	private static String[] names(List<Cityinfo> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			names[i] = list.get(i).getCity_name();
		}
		return names;
	}

	/** The picked place as "province-city" (only the province when it has no cities). */
	public String getCity_string() {
		if (provinces.isEmpty()) {
			return "";
		}
		String province = provinces.get(provincePicker.getValue()).getCity_name();
		List<Cityinfo> list = citiesOf(provincePicker.getValue());
		return list.isEmpty() ? province : province + "-" + list.get(cityPicker.getValue()).getCity_name();
	}
}
