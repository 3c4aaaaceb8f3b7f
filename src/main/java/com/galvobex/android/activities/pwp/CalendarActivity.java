/*
 * Shows a month calendar grid for the stored group and lets the user page it by month or year,
 * with two collapsible panels below it that list calendar entries: one for the "BINGFANG" data and
 * one for the "NON_BINGFANG" data. onCreate binds the views in initView and then calls initData.
 * initData rebuilds the single grid inside the ViewFlipper and requests the group calendar and the
 * sub-group list; the calendar reply is split into the two maps and handed to ward_adapter and
 * other_adapter. The arrow buttons shift the static jumpMonth offset and call
 * UpdateMonthGetUserCalendarWord, which loads the user's entries for the target month into the
 * shared list and then flips to a freshly built grid. Tapping a day cell runs initData again for
 * that day.
 */
package com.galvobex.android.activities.pwp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galvobex.android.R;
import com.galvobex.android.adapter.CDPhotoHorizontalListViewAdapter;
import com.galvobex.android.adapter.PhotoHorizontalListViewAdapter;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.chat.dao.ScheduleDAO;
import com.galvobex.android.chat.dao.beans.CDPhotoContentPictureBean;
import com.galvobex.android.chat.dao.beans.ScheduleVO;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.support.proxy.UIDialogProxy;
import com.galvobex.android.widget.viewflow.CustomDisplayListView;
import com.galvobex.android.widget.viewflow.HorizontalListView;
import com.galvobex.mshexpress.service.api.user.CalendarGroup;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.CalendarGroupReturn;
import com.galvobex.mshexpress.service.api.user.control.CalendarGroupsReturn;
import com.galvobex.mshexpress.service.api.user.group.CalendarGroupHashs;
import com.lidroid.xutils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own gesture, click and long-click listener; all gesture callbacks decline
 * the event, so months change only through the arrow buttons.
 */
public class CalendarActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener {
	private UIDialogProxy.UIDialogProxiable mDialogProxiable;
	private ViewFlipper flipper = null;
	private HorizontalListView listview_ward;
	private CustomDisplayListView cdListview_ward;
	private HorizontalListView listview_other;
	private CustomDisplayListView cdListView_other;
	private CustomDisplayListView home_caidan_other_cd;
	private CustomDisplayListView home_caidan_ward_cd;
	private TextView topText;
	private RelativeLayout main_ward_rl;
	private RelativeLayout main_other_rl;
	private TextView shaixuan_ward;
	private TextView shaixuan_other;
	private TextView qita;
	private TextView bingfang;
	public LinearLayout home_caidan_other;
	public LinearLayout home_caidan_ward = null;
	public TextView zhibantianshu = null;
	private ImageView qian_year;
	private ImageView hou_year;
	private ImageView qian_month;
	private ImageView hou_month;
	private ImageView ward_icon;
	private ImageView other_icon;
	private GestureDetector gestureDetector = null;
	/**
	 * Adapter for the grid currently shown; it is replaced every time a grid is built, and the
	 * title text and day-cell clicks read the shown year and month from it.
	 */
	private CalendarView calV = null;
	private GridView gridView = null;
	private Drawable draw = null;
	/**
	 * Today's year, month and day, set once in the constructor; every grid and month request is
	 * computed from these plus the jump offsets.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";
	/**
	 * Year followed by the month without a leading zero, rebuilt by each initData call and passed
	 * to the section adapters.
	 */
	private String YM = "";
	private ScheduleDAO dao = null;
	private PhotoHorizontalListViewAdapter adapter;
	private CDPhotoHorizontalListViewAdapter cdAdapter_ward;
	private CDPhotoHorizontalListViewAdapter cdAdapter_other;
	/**
	 * True while the matching filter menu is visible; the filter button toggles it and
	 * dispatchTouchEvent clears it on a touch outside that button.
	 */
	public boolean is_other_menu = false;
	public boolean is_ward_menu = false;
	private User user;
	private ScheduleVO scheduleVO;
	/**
	 * Holds the entry chosen by a long press until the delete dialog's confirm button reads it.
	 */
	private ScheduleVO scheduleVO_del;
	private ArrayList<String> scheduleDate;
	private String[] scheduleIDs;
	private Dialog builder;
	/**
	 * Which of the two panels is expanded; initView starts with the ward panel selected, and
	 * opening one panel closes the other first.
	 */
	public boolean is_ward = false;
	public boolean is_other = false;
	/**
	 * Shared entry list: it is given to each new CalendarView, refilled by the monthly user query,
	 * and in the flat ward layout it is also cleared and refilled by ward_adapter.
	 */
	private List<CalendarGroup> list = new ArrayList<CalendarGroup>();
	/**
	 * Sub-groups from the last getSubGroup reply; both filter menus build their rows from it, so a
	 * menu opened before that reply arrives has no sub-group rows.
	 */
	private List<CalendarGroup> listSubGroups = new ArrayList<CalendarGroup>();
	private List<CDPhotoContentPictureBean> cdList = new ArrayList<CDPhotoContentPictureBean>();
	/**
	 * Month offset from today of the grid on screen, static so every instance shares it; the
	 * constructor resets both offsets to zero so a new activity starts on the current month.
	 */
	private static int jumpMonth = 0;
	private static int jumpYear = 0;
	/**
	 * Layout chosen for each panel's data, "list" for a flat strip or "cdList" for titled
	 * sections; the panel toggle uses it to know which view to reveal.
	 */
	private String ward_type;
	private String other_type = "";
	/**
	 * Last ward map from the group calendar, kept so the ward filter menu can re-filter it without
	 * a new request.
	 */
	private HashMap<String, List<CalendarGroup>> BINGFANGDATA = new HashMap<String, List<CalendarGroup>>();
	private HashMap<String, List<CalendarGroup>> NON_BINGFANG = new HashMap<String, List<CalendarGroup>>();
	private CalendarGroupHashs CGH = new CalendarGroupHashs();

	/**
	 * The "yyyy-M-d" pattern gives no leading zeros, so splitting on "-" yields three plain
	 * integers, for example month "3" rather than "03".
	 */
	public CalendarActivity() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		jumpMonth = jumpYear = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The DAO must exist before any long-press delete, and setContentView must come before
		// initView looks up views.
		dao = new ScheduleDAO(this);
		setContentView(R.layout.activity_associate_rotas);
		ViewUtils.inject(this);
		// The activity itself serves as the progress-dialog proxy used by every request below.
		this.mDialogProxiable = this;
		gestureDetector = new GestureDetector(this);
		// initView must run before initData, because initData uses the flipper, title and list
		// views and the user that initView sets.
		initView();
		initData(String.valueOf(year_c), String.valueOf(month_c),
				String.valueOf(day_c));
	}

	@Override
	public void back(View view) {
		super.back(view);
	};


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch release closes an open filter menu before children see the event. A click
		// handled on this same release therefore already finds the flag false. Tapping the filter
		// button while its menu is open leaves the flag to that click, which closes the menu.
		if (ev.getAction() == MotionEvent.ACTION_UP && is_ward_menu == true
				&& !isTouchInside(shaixuan_ward, ev)) {
			is_ward_menu = false;
			home_caidan_ward.setVisibility(View.GONE);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP && is_other_menu == true
				&& !isTouchInside(shaixuan_other, ev)) {
			is_other_menu = false;
			home_caidan_other.setVisibility(View.GONE);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Shows a progress dialog, puts one fresh grid into the emptied flipper and fires two
	 * independent requests. Each request's callbacks, success or failure, cancel the dialog, so it
	 * can close when the first of the two returns.
	 */
	public void initData(String Year, String Month, String Day) {
		mDialogProxiable.showProgressDialog();
		mDialogProxiable.updateProgressDialogMsg("正在加载数据。。。");
		HashMap<String, String> map = new HashMap<String, String>();
		// The flipper is emptied so it holds only the grid built here, which keeps the later flip
		// methods' index arithmetic valid.
		flipper.removeAllViews();
		calV = new CalendarView(CalendarActivity.this, CalendarActivity.this,
				getResources(), CalendarActivity.jumpMonth,
				CalendarActivity.jumpYear, year_c, month_c, day_c, this.list);
		addGridView();
		gridView.setAdapter(calV);	
		flipper.addView(gridView, 0);
		addTextToTopTextView(topText);
		// The group id comes from the stored group in shared preferences; the requested day is
		// used only here, and the grid itself is built from today's date plus the offsets.
		Map<String, String> parame = new HashMap<String, String>();
		parame.put("gid", String.valueOf(new SharedPreferencesUtilsGet(
				CalendarActivity.this).getGroup().getId()));
		parame.put("year", Year);
		parame.put("month", Month);
		parame.put("day", Day);
		// Either branch appends the month with any leading zero dropped, so month "05" adds "5"
		// after the year.
		if (Month.length() < 2) {
			YM = Year + String.valueOf(Integer.parseInt(Month));
		} else {
			YM = Year + String.valueOf(Integer.parseInt(Month));
		}
		new DoctorCircleBusiness(this).getCalendarByGroup(parame,
				new IBusiness.BusinessCallBack<CalendarGroupsReturn>() {
					@Override
					public void onSuccess(CalendarGroupsReturn results) {
						if (results.getSuccess() != null) {
							CGH = results.getSuccess();
							// All four entry views and both panel headers are hidden first;
							// ward_adapter and other_adapter re-show only the header whose key is
							// present in the reply.
							listview_ward.setVisibility(View.GONE);
							cdListview_ward.setVisibility(View.GONE);
							listview_other.setVisibility(View.GONE);
							cdListView_other.setVisibility(View.GONE);
							main_ward_rl.setVisibility(View.GONE);
							main_other_rl.setVisibility(View.GONE);
							BINGFANGDATA.clear();
							// The reply's values are untyped, so each map is cast; "0" as the
							// sub-group id means no filtering.
							if (CGH.getGroupHashs().containsKey("BINGFANG")) {
								BINGFANGDATA.putAll((HashMap<String, List<CalendarGroup>>) CGH.getGroupHashs().get(
										"BINGFANG"));
								ward_adapter(
										(HashMap<String, List<CalendarGroup>>) CGH.getGroupHashs().get("BINGFANG"), YM,
										"0");
							}
							if (CGH.getGroupHashs().containsKey("NON_BINGFANG")) {
								NON_BINGFANG.putAll((HashMap<String, List<CalendarGroup>>) CGH.getGroupHashs().get(
										"NON_BINGFANG"));
								other_adapter((HashMap<String, List<CalendarGroup>>) CGH.getGroupHashs().get(
										"NON_BINGFANG"), YM);
							}
						}
						mDialogProxiable.cancelProgressDialog();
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
		Map<String, String> parame1 = new HashMap<String, String>();
		parame1.put("gid", String.valueOf(new SharedPreferencesUtilsGet(
				CalendarActivity.this).getGroup().getId()));
		new DoctorCircleBusiness(this).getSubGroup(parame1,
				new IBusiness.BusinessCallBack<CalendarGroupReturn>() {
					@Override
					public void onSuccess(CalendarGroupReturn results) {
						if (results.getSuccess() != null) {
							// A new list replaces the old one rather than clearing it, so the
							// menus read only the latest reply.
							listSubGroups = new ArrayList<CalendarGroup>();
							listSubGroups.addAll(results.getSuccess());
						}
						mDialogProxiable.cancelProgressDialog();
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

	/**
	 * 每月值班信息--根据月份来
	 * 
	 * @param gvFlag
	 *            相对当前月份的月数偏移
	 */
	private void UpdateMonthGetUserCalendarWord(int gvFlag, String type) {
		// For month moves the handler passes the offset before changing jumpMonth, so one month is
		// added or removed here. For example, jumpMonth 2 with "PreviousMonth" arrives as 2,
		// becomes 1, and jumpMonth is also 1. Year moves pass the already updated value and are
		// left unchanged.
		if (gvFlag == 0) {
			if ("PreviousMonth".equals(type)) {
				gvFlag = -1;
			} else if ("NextMonth".equals(type)) {
				gvFlag = 1;
			}
		} else{
			if ("PreviousMonth".equals(type)) {
				gvFlag = gvFlag - 1;
			} else if ("NextMonth".equals(type)) {
				gvFlag = gvFlag + 1;
			}
		}
		// This first year value is overwritten in both branches below.
		int year = year_c + jumpYear;
		int month = month_c + gvFlag;
		// Positive months wrap by twelve, and an exact multiple of twelve stays December of the
		// earlier year. With month_c 11: gvFlag 1 gives month 12 in year_c; gvFlag 2 gives month
		// 13, which becomes month 1 of year_c+1.
		if (month > 0) {
			if (month % 12 == 0) {
				year = year_c + month / 12 - 1;
				month = 12;
			} else {
				year = year_c + month / 12;
				month = month % 12;
			}
		} else {
			// Zero or negative months borrow a year. With month_c 1: gvFlag -1 gives 0, which
			// becomes month 12 of year_c-1; gvFlag -13 gives -12, which becomes month 12 of
			// year_c-2.
			year = (year_c - 1) + month / 12;
			month = month % 12 + 12;
			if (month % 12 == 0) {
			}
		}
		mDialogProxiable.showProgressDialog();
		mDialogProxiable.updateProgressDialogMsg("正在加载数据。。。");
		Map<String, String> parame = new HashMap<String, String>();
		parame.put("uid", String.valueOf(user.getId()));
		parame.put("year", String.valueOf(year));
		parame.put("month", String.valueOf(month));
		// The shared list is emptied before the request, so if the request fails the new grid is
		// built with no entries.
		list.clear();
		new DoctorCircleBusiness(this).getCalendarByUser(parame,
				new IBusiness.BusinessCallBack<CalendarGroupReturn>() {
					@Override
					public void onSuccess(CalendarGroupReturn results) {
						try {
							if (results.getSuccess() != null) {
								list.addAll(results.getSuccess());
								// The highlight spans from after the first space to the last
								// space, which covers exactly the count digits.
								String strs = "您本月共计值班 " + list.size() + " 天";
								SpannableStringBuilder style = new SpannableStringBuilder(
										strs);
								style.setSpan(
										new ForegroundColorSpan(
												getResources().getColor(
														R.color.sky_blue)),
										strs.indexOf(" ") + 1, strs
												.lastIndexOf(" "),
										Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								zhibantianshu.setText(style);
							}
							showMonthGrid(type);
						} catch (Resources.NotFoundException e) {
							String strs = "您本月共计值班 " + 0 + " 天";
							SpannableStringBuilder style = new SpannableStringBuilder(
									strs);
							style.setSpan(
									new ForegroundColorSpan(getResources()
											.getColor(R.color.sky_blue)),
									strs.indexOf(" ") + 1, strs
											.lastIndexOf(" "),
									Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							zhibantianshu.setText(style);
							showMonthGrid(type);
						}
						mDialogProxiable.cancelProgressDialog();
					}
					@Override
					public void onMessage(String msg) {
						// Failures still flip to the target month so the title and the offset stay
						// in step; only the count line is left as it was.
						showMonthGrid(type);
						mDialogProxiable.cancelProgressDialog();
					}
					@Override
					public void onError(DirectorError exception) {
						showMonthGrid(type);
						mDialogProxiable.cancelProgressDialog();
					}
				});

	}

	/**
	 * Chooses the flip direction from the button type; any other type builds nothing.
	 */
	private void showMonthGrid(String type) {
		if ("PreviousMonth".equals(type)) {
			PreviousMonth(0, list);
		} else if ("NextMonth".equals(type)) {
			NextMonth(0, list);
		} else if ("PreviousYear".equals(type)) {
			PreviousYear(0, list);
		} else if ("NextYear".equals(type)) {
			NextYear(0, list);
		}
	}

	private void initView() {
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		listview_ward = (HorizontalListView) findViewById(R.id.lv_top_commnet_hor);
		cdListview_ward = (CustomDisplayListView) findViewById(R.id.lv_top_commnet_hor_cd);
		listview_other = (HorizontalListView) findViewById(R.id.lv_top_commnet_hor_other);
		cdListView_other = (CustomDisplayListView) findViewById(R.id.lv_top_commnet_hor_cd_other);
		home_caidan_other_cd = (CustomDisplayListView) findViewById(R.id.home_caidan_other_cd);
		home_caidan_ward_cd = (CustomDisplayListView) findViewById(R.id.home_caidan_ward_cd);
		topText = (TextView) findViewById(R.id.toptext);
		main_ward_rl = (RelativeLayout) findViewById(R.id.main_ward_rl);
		main_other_rl = (RelativeLayout) findViewById(R.id.main_other_rl);
		shaixuan_ward = (TextView) findViewById(R.id.shaixuan_ward);
		shaixuan_other = (TextView) findViewById(R.id.shaixuan_other);
		qita = (TextView) findViewById(R.id.qita);
		bingfang = (TextView) findViewById(R.id.bingfang);
		home_caidan_other = (LinearLayout) findViewById(R.id.home_caidan_other);
		home_caidan_ward = (LinearLayout) findViewById(R.id.home_caidan_ward);
		zhibantianshu = (TextView) findViewById(R.id.zhibantianshu);
		qian_year = (ImageView) findViewById(R.id.qian_year);
		hou_year = (ImageView) findViewById(R.id.hou_year);
		qian_month = (ImageView) findViewById(R.id.qian_month);
		hou_month = (ImageView) findViewById(R.id.hou_month);
		ward_icon = (ImageView) findViewById(R.id.ward_icon);
		other_icon = (ImageView) findViewById(R.id.other_icon);
		qian_year.setOnClickListener(TitleOCL);
		hou_year.setOnClickListener(TitleOCL);
		qian_month.setOnClickListener(TitleOCL);
		hou_month.setOnClickListener(TitleOCL);
		main_ward_rl.setOnClickListener(TitleOCL);
		main_other_rl.setOnClickListener(TitleOCL);
		shaixuan_ward.setOnClickListener(TitleOCL);
		shaixuan_other.setOnClickListener(TitleOCL);
		// The ward panel starts expanded and the other panel collapsed, matching these icon
		// choices.
		is_ward = true;
		ward_icon.setBackgroundResource(R.drawable.top_s);
		other_icon.setBackgroundResource(R.drawable.button_s);
		// The stored user supplies the uid for every monthly query.
		this.user = new SharedPreferencesUtilsGet(CalendarActivity.this)
				.getUser();
	}

	/**
	 * Handles the header arrows, the two panel headers and the two filter buttons.
	 */
	public View.OnClickListener TitleOCL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.qian_year:
				// The year buttons change jumpMonth by twelve before the call and pass the new
				// value; the month buttons use post-decrement and post-increment, so they pass the
				// old value.
				UpdateMonthGetUserCalendarWord(jumpMonth = jumpMonth - 12,"PreviousYear");
				break;
			case R.id.hou_year:
				UpdateMonthGetUserCalendarWord(jumpMonth = jumpMonth + 12,"NextYear");
				break;
			case R.id.qian_month:
				UpdateMonthGetUserCalendarWord(jumpMonth--,"PreviousMonth");
				break;
			case R.id.hou_month:
				UpdateMonthGetUserCalendarWord(jumpMonth++,"NextMonth");
				break;
			case R.id.main_ward_rl:
				if (is_ward) {
					ward_close();
				} else {
					other_close();
					is_ward = true;
					ward_icon.setBackgroundResource(R.drawable.top_s);
					bingfang.setTextColor(Color.BLACK);
					main_ward_rl.setBackgroundColor(getResources().getColor(
							R.color.main_bg));
					shaixuan_ward.setVisibility(View.VISIBLE);
					// Reveals whichever view ward_adapter last filled, as recorded in ward_type.
					if ("list".equals(ward_type)) {
						listview_ward.setVisibility(View.VISIBLE);
					} else if ("cdList".equals(ward_type)) {
						cdListview_ward.setVisibility(View.VISIBLE);
					}
				}
				break;
			case R.id.main_other_rl:
				if (is_other) {
					other_close();
				} else {
					ward_close();
					is_other = true;
					other_icon.setBackgroundResource(R.drawable.top_s);
					qita.setTextColor(Color.BLACK);
					main_other_rl.setBackgroundColor(getResources().getColor(
							R.color.main_bg));
					// The other panel keeps its filter button hidden even when the panel is
					// expanded.
					shaixuan_other.setVisibility(View.GONE);
					if ("list".equals(other_type)) {
						listview_other.setVisibility(View.VISIBLE);
					} else if ("cdList".equals(other_type)) {
						cdListView_other.setVisibility(View.VISIBLE);
					}
				}
				break;
			case R.id.shaixuan_ward:
				if (is_ward_menu == true) {
					is_ward_menu = false;
					home_caidan_ward.setVisibility(View.GONE);
				} else {
					is_ward_menu = true;
					home_caidan_ward.setVisibility(View.VISIBLE);
					// The menu rows come only from sub-groups typed "BINGFANG". When exactly one
					// such sub-group exists its row is dropped, so the menu offers only "全部". That
					// row is always added last with id "0", which ward_adapter treats as no
					// filter.
					final List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
					Map<String, Object> map = new HashMap<String, Object>();
					List<Map<String, Object>> dept_demp = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < listSubGroups.size(); i++) {
						if (String.valueOf(listSubGroups.get(i).getSubGroupType())
								.equals("BINGFANG")) {
							map = new HashMap<String, Object>();
							map.put("TITLE", listSubGroups.get(i)
									.getSubGroupName() + "");
							map.put("TYPEID", listSubGroups.get(i)
									.getSubGroupId() + "");
							dept_demp.add(map);
							contents.add(map);
						}
					}
					if(dept_demp.size()==1){
						contents.clear();
					}
					map = new HashMap<String, Object>();
					map.put("TITLE", "全部");
					map.put("TYPEID", "0");
					contents.add(map);
					SimpleAdapter adapter = new SimpleAdapter(
							CalendarActivity.this,
							contents,
							R.layout.dialog_show_item,
							new String[] { "TITLE" },
							new int[] { R.id.With_focus_on_friend_mian });
					home_caidan_ward_cd.setAdapter(adapter);
					home_caidan_ward_cd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// Re-filters the cached ward map rather than asking the server again;
							// the position indexes the same contents list the adapter shows.
							ward_adapter(BINGFANGDATA,YM, contents.get(arg2).get("TYPEID").toString());
						}
					});
				}
				break;
			case R.id.shaixuan_other:
				// With no sub-groups loaded, the button does nothing.
				if (listSubGroups == null || listSubGroups.size() == 0) {

				} else {
					if (is_other_menu == true) {
						is_other_menu = false;
						home_caidan_other.setVisibility(View.GONE);
					} else {
						is_other_menu = true;
						home_caidan_other.setVisibility(View.VISIBLE);
						final List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
						Map<String, Object> map = new HashMap<String, Object>();
						// Here "全部" comes first, followed by every sub-group of any type.
						map.put("TITLE", "全部");
						map.put("TYPEID", 0 + "");
						contents.add(map);
						for (int i = 0; i < listSubGroups.size(); i++) {
							map = new HashMap<String, Object>();
							map.put("TITLE", listSubGroups.get(i)
									.getSubGroupName() + "");
							map.put("TYPEID", listSubGroups.get(i)
									.getSubGroupId() + "");
							contents.add(map);
						}
						SimpleAdapter adapter = new SimpleAdapter(
								CalendarActivity.this,
								contents,
								R.layout.dialog_show_item,
								new String[] { "TITLE" },
								new int[] { R.id.With_focus_on_friend_mian });
						home_caidan_other_cd.setAdapter(adapter);
						home_caidan_other_cd
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
									}

								});
					}
				}
				break;
			}
		}

		// Both close helpers restore the unselected look and hide the panel's entry views.
		private void other_close() {
			is_other = false;
			other_icon.setBackgroundResource(R.drawable.button_s);
			qita.setTextColor(Color.WHITE);
			shaixuan_other.setVisibility(View.GONE);
			main_other_rl.setBackgroundColor(getResources().getColor(
					R.color.sky_blue));
			listview_other.setVisibility(View.GONE);
			cdListView_other.setVisibility(View.GONE);
		}

		private void ward_close() {
			is_ward = false;
			ward_icon.setBackgroundResource(R.drawable.button_s);
			bingfang.setTextColor(Color.WHITE);
			shaixuan_ward.setVisibility(View.GONE);
			main_ward_rl.setBackgroundColor(getResources().getColor(
					R.color.sky_blue));
			listview_ward.setVisibility(View.GONE);
			cdListview_ward.setVisibility(View.GONE);
		}
	};

	/**
	 * Chooses the flat layout only when the map's sole key is "未分组"; otherwise each key becomes a
	 * titled section. SubId "0" keeps everything, and any other value keeps only entries whose
	 * sub-group id matches as a string.
	 */
	private void ward_adapter(HashMap<String, List<CalendarGroup>> DATA,
			String YM, String SubId) {
		if (DATA != null) {
			main_ward_rl.setVisibility(View.VISIBLE);
			List<String> list_title = new ArrayList<String>();
			Iterator<Map.Entry<String, List<CalendarGroup>>> entries = DATA
					.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, List<CalendarGroup>> entry = entries.next();
				list_title.add(entry.getKey());
			}
			String type;
			if (list_title.size() == 1 && "未分组".equals(list_title.get(0))) {
				type = "list";
			} else {
				type = "cdList";
			}
			listview_ward.setVisibility(View.GONE);
			cdListview_ward.setVisibility(View.GONE);
			this.ward_type = type;
			if ("list".equals(type)) {
				// The flat layout reuses the shared list, so the ward strip and the calendar grid
				// draw from the same entries until the next refill.
				list.clear();
				list.addAll(DATA.get("未分组"));
				if (!SubId.equals("0")) {
					List<CalendarGroup> cg = new ArrayList<CalendarGroup>();
					for (int i = 0; i < list.size(); i++) {
						if (String.valueOf(list.get(i).getSubGroupId())
								.equals(SubId)) {
							cg.add(list.get(i));
						}
					}
					list.clear();
					list.addAll(cg);
				}
				adapter = new PhotoHorizontalListViewAdapter(list,
						getApplicationContext());
				listview_ward.setAdapter(adapter);
				listview_ward.setVisibility(View.VISIBLE);
			} else if ("cdList".equals(type)) {
				cdList = new ArrayList<CDPhotoContentPictureBean>();
				// Sections are added in reverse of the map's iteration order, while other_adapter
				// keeps forward order.
				for (int i = list_title.size() - 1; i >= 0; i--) {
					cdList.add(new CDPhotoContentPictureBean(
							list_title.get(i), DATA.get(list_title.get(i))));
				}
				// Filtering keeps every section title, even one whose entry list ends up empty.
				// For example, SubId "7" over sections A, with two matching entries, and B, with
				// none, yields A with two entries and B with an empty list.
				if (!SubId.equals("0")) {
					List<CDPhotoContentPictureBean> cg = new ArrayList<CDPhotoContentPictureBean>();
					for (int i = 0; i < cdList.size(); i++) {
						CDPhotoContentPictureBean pictureBean = new CDPhotoContentPictureBean();
						pictureBean.setTitle(cdList.get(i).getTitle());
						
						List<CalendarGroup> pictureBean_cg = new ArrayList<CalendarGroup>();
						for (int j = 0; j < cdList.get(i).getListPB().size(); j++) {
							if (String.valueOf(cdList.get(i).getListPB().get(j).getSubGroupId())
									.equals(SubId)) {
								pictureBean_cg.add(cdList.get(i).getListPB().get(j));
							}
						}
						pictureBean.setListPB(pictureBean_cg);
						cg.add(pictureBean);
						
					}
					cdList.clear();
					cdList.addAll(cg);
				}
				cdAdapter_ward = new CDPhotoHorizontalListViewAdapter(cdList,
						CalendarActivity.this, "ward",YM);
				cdListview_ward.setAdapter(cdAdapter_ward);
				cdListview_ward.setVisibility(View.VISIBLE);
			}

		} else {
			listview_ward.setVisibility(View.GONE);
			cdListview_ward.setVisibility(View.GONE);
		}
	}

	/**
	 * Same layout choice as ward_adapter but without filtering; it fills the views without making
	 * them visible, and they appear only when the other panel is opened.
	 */
	private void other_adapter(HashMap<String, List<CalendarGroup>> DATA,String YM) {
		if (DATA != null) {
			main_other_rl.setVisibility(View.VISIBLE);
			List<String> list_title = new ArrayList<String>();
			Iterator<Map.Entry<String, List<CalendarGroup>>> entries = DATA
					.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, List<CalendarGroup>> entry = entries.next();
				list_title.add(entry.getKey());
			}
			String type;
			if (list_title.size() == 1 && "未分组".equals(list_title.get(0))) {
				type = "list";
			} else {
				type = "cdList";
			}
			other_type = type;
			listview_other.setVisibility(View.GONE);
			cdListView_other.setVisibility(View.GONE);
			if ("list".equals(type)) {
				// Uses its own list, apart from the one the calendar and ward views share.
				List<CalendarGroup> otherList = new ArrayList<CalendarGroup>();
				otherList.addAll(DATA.get("未分组"));
				adapter = new PhotoHorizontalListViewAdapter(otherList,
						getApplicationContext());
				listview_other.setAdapter(adapter);
			} else if ("cdList".equals(type)) {
				// The adapter and cdList fields are reassigned here as well, so after onSuccess
				// they hold the other panel's data.
				cdList = new ArrayList<CDPhotoContentPictureBean>();
				for (int i = 0; i < list_title.size(); i++) {
					cdList.add(new CDPhotoContentPictureBean(
							list_title.get(i), DATA.get(list_title.get(i))));
				}
				cdAdapter_other = new CDPhotoHorizontalListViewAdapter(cdList,
						CalendarActivity.this, "other",YM);
				cdListView_other.setAdapter(cdAdapter_other);
			}
		} else {
			listview_other.setVisibility(View.GONE);
			cdListView_other.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * All four flip methods are identical except for the direction call. The flipper holds the old
	 * grid at index 0; the new one is added at 1, shown, and the old one removed, leaving a single
	 * child again. The new grid reads the static offsets, which the click handler has already
	 * updated.
	 */
	private void PreviousMonth(int gvFlag, List<CalendarGroup> list) {
		addGridView();
		calV = new CalendarView(CalendarActivity.this, CalendarActivity.this,
				getResources(), CalendarActivity.jumpMonth,
				CalendarActivity.jumpYear, year_c, month_c, day_c, list);
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
		flipper.addView(gridView, gvFlag + 1);
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}

	private void NextMonth(int gvFlag, List<CalendarGroup> list) {
		addGridView();
		calV = new CalendarView(CalendarActivity.this, CalendarActivity.this,
				getResources(), CalendarActivity.jumpMonth,
				CalendarActivity.jumpYear, year_c, month_c, day_c, list);
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
		flipper.addView(gridView, gvFlag + 1);
		flipper.showNext();
		flipper.removeViewAt(0);
	}

	private void PreviousYear(int gvFlag, List<CalendarGroup> list) {
		addGridView();
		calV = new CalendarView(CalendarActivity.this, CalendarActivity.this,
				getResources(), CalendarActivity.jumpMonth,
				CalendarActivity.jumpYear, year_c, month_c, day_c, list);
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
		flipper.addView(gridView, gvFlag + 1);
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}

	private void NextYear(int gvFlag, List<CalendarGroup> list) {
		addGridView();
		calV = new CalendarView(CalendarActivity.this, CalendarActivity.this,
				getResources(), CalendarActivity.jumpMonth,
				CalendarActivity.jumpYear, year_c, month_c, day_c, list);
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
		flipper.addView(gridView, gvFlag + 1);
		flipper.showNext();
		flipper.removeViewAt(0);
	}

	/**
	 * Touches that reach the activity go to the gesture detector, whose handlers all decline them.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * The title shows the year and month that the current CalendarView reports, not the requested
	 * day.
	 */
	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
		textDate.append(calV.getShowYear()).append("年")
				.append(calV.getShowMonth()).append("月");
		view.setText(textDate);
		view.setTextColor(Color.BLACK);
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * Builds a fresh seven-column grid for each month view; callers must set its adapter and add
	 * it to the flipper.
	 */
	private void addGridView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		@SuppressWarnings("unused")
		int width = display.getWidth();
		@SuppressWarnings("unused")
		int height = display.getHeight();
		gridView = new GridView(this);
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(5);
		gridView.setHorizontalSpacing(5);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// Touches on the grid go to the gesture detector, and its result decides whether the grid
		// still handles the touch itself.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return CalendarActivity.this.gestureDetector.onTouchEvent(event);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				int startPosition = calV.getStartPositon();
				int endPosition = calV.getEndPosition();
				// Only cells between the adapter's start and end positions react; any other cell
				// is ignored.
				if (startPosition <= position && position <= endPosition) {
					// The cell text is split on a literal dot, escaped because split takes a
					// regular expression, and the part before the first dot is used as the day, so
					// "15.x" gives "15".
					String scheduleDay = calV.getDateByClickItem(position)
							.split("\\.")[0]; // 这一天的阳历
					String scheduleYear = calV.getShowYear();
					String scheduleMonth = calV.getShowMonth();
					initData(scheduleYear, scheduleMonth, scheduleDay);
				}
			}
		});
		gridView.setLayoutParams(params);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Any click dismisses the builder dialog if it is showing.
	 */
	@Override
	public void onClick(View v) {
		if (builder != null && builder.isShowing()) {
			builder.dismiss();
		}
	}

	/**
	 * The pressed view's tag must be a ScheduleVO. Returning false leaves the long press
	 * unconsumed, so the view's normal click handling can still run on release.
	 */
	@Override
	public boolean onLongClick(View v) {
		scheduleVO_del = (ScheduleVO) v.getTag();
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setMessage("删除日程信息？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The row is deleted by its schedule id before
								// ScheduleView.setAlart is called, and then the open builder
								// dialog is closed.
								dao.delete(scheduleVO_del.getScheduleID());
								ScheduleView.setAlart(CalendarActivity.this);
								onRestart();
								if (builder != null && builder.isShowing()) {
									builder.dismiss();
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create();
		alertDialog.show();

		return false;
	}
}
