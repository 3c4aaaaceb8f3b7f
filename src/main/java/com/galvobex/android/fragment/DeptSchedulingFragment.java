/*
 * Shows a month calendar of the signed-in user's duty days, loading entries from a server by year
 * and month and swapping pages in a ViewFlipper. Setup runs once, the first time the page becomes
 * visible: setUserVisibleHint binds views, initView reads the stored user and group, and initData
 * loads the base month. Arrow taps change the static jumpMonth offset and call
 * UpdateMonthGetUserCalendarWord, which clears the shared list, requests the target month and,
 * through showMonthPage, passes that list to one of four page-flip methods. A request counter lets
 * only the newest month reply draw. dispatchTouchEvent, onCreateOptionsMenu, onMenuItemSelected
 * and onTouchEvent are not Fragment callbacks, so they run only when something else calls them.
 */
package com.galvobex.android.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.frontia.api.FrontiaStatistics;
import com.galvobex.android.DeptActivity;
import com.galvobex.android.R;
import com.galvobex.android.SchedulingPCActivity;
import com.galvobex.android.activities.pwp.CalendarActivity;
import com.galvobex.android.activities.pwp.CalendarView;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.chat.dao.ScheduleDAO;
import com.galvobex.android.chat.dao.beans.ScheduleVO;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.DateUtil;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.android.widget.viewflow.CustomDisplayListView;
import com.galvobex.mshexpress.service.api.social.Group;
import com.galvobex.mshexpress.service.api.user.CalendarGroup;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.CalendarGroupReturn;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements gesture, click and long-click listeners, but every gesture callback returns false, so
 * the detector never consumes an event.
 */
public class DeptSchedulingFragment extends Fragment implements
GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener {
	private DeptActivity activity;
	private View v;
	private ViewFlipper flipper = null;
	private GestureDetector gestureDetector = null;
	private CalendarView calV = null;
	private GridView gridView = null;
	private TextView topText = null;
	private ImageView qian_year, hou_year, qian_month, hou_month;
	private ImageView imgPhoto;
	private TextView tvName, tvTime, tvStatus;
	private TextView check_text = null;
	public TextView zhibantianshu = null;
	private TextView bingfangsss, title_name;

	/**
	 * Base date that month offsets count from, set to today by the constructor and replaced by the
	 * jump-to-date dialog.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	/**
	 * Today in "yyyy-M-d" form, with no leading zeros, split on "-" to get the three base fields.
	 */
	private String currentDate = "";

	// month and year offsets of the shown page from the current date
	private static int jumpMonth = 0;
	/**
	 * Only ever set to 0 in this class; year steps go through jumpMonth in units of 12.
	 */
	private static int jumpYear = 0;

	private ScheduleDAO dao;

	/**
	 * Set in initView when the user's id is among the group's admin ids; it decides both the
	 * button label and what the button does.
	 */
	public boolean isAdmin = false;
	/**
	 * is_other_menu records whether the admin contact panel home_caidan is showing; click toggles
	 * it and dispatchTouchEvent clears it.
	 */
	public boolean is_other, is_other_menu = false;
	public boolean is_ward, is_ward_menu;

	private User user;
	private Dialog builder;
	private Dialog SelectMBdialog;
	private FrontiaStatistics stat;
	public LinearLayout home_caidan = null;
	private CustomDisplayListView home_caidan_other_cd;
	private Group group;

	private ScheduleVO scheduleVO_del;
	/**
	 * Entries of the month on screen; this same list object is handed to each CalendarView built,
	 * so clearing or filling it changes what the next page draws.
	 */
	private List<CalendarGroup> list = new ArrayList<CalendarGroup>();
	/**
	 * Guards the one-time setup in setUserVisibleHint.
	 */
	private boolean isFirst = true;
	/**
	 * Incremented for each month request and by Today; a reply compares its captured number with
	 * this, so after two quick taps (requests 1 and 2) a late reply to request 1 sees 2 and is
	 * dropped.
	 */
	private int calendarRequest = 0;


	/**
	 * Reads today's date into the base fields and resets the static offsets, so every new instance
	 * starts on the current month.
	 */
	public DeptSchedulingFragment() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date);
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		jumpMonth = jumpYear = 0;
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in v because all view lookups and the annotation binding in setUserVisibleHint
		// search this view.
		v = inflater.inflate(R.layout.fragment_dept_scheduling, null);
		return v;
	}
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// initialise lazily the first time the page becomes visible
		if (getUserVisibleHint()) {
			if (isFirst) {
				// Binding wires the @OnClick method click to its two view ids.
				ViewUtils.inject(this, v);
				activity = (DeptActivity) getActivity();
				gestureDetector = new GestureDetector(this);
				// initView must run before initData: it loads the user whose id initData sends and
				// finds the flipper and text views the reply fills.
				initView();
				initData();
				isFirst = false;
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// hides the admin contact menu on touch
	public void dispatchTouchEvent(MotionEvent ev) {
		// Up and move events close the open admin panel; a down alone leaves it showing.
		if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (is_other_menu) {
				is_other_menu = false;
				home_caidan.setVisibility(View.GONE);
			}
		}
	}

	private List<Map<String, Object>> contents;
	private SimpleAdapter adapter;
	@OnClick({ R.id.dept_scheduling_others, R.id.all_back})
	private void click(View v){
		switch (v.getId()) {

		case R.id.dept_scheduling_others:
			// admins edit the schedule, other members get a list of admins to chat with
			if (isAdmin) {
				getActivity().startActivity(
						new Intent(getActivity(),
								SchedulingPCActivity.class));
			} else {
				List<User> adminMembers = new ArrayList<User>();
				// Collects members whose id matches an admin id, in member order; a member
				// matching several admin entries is added once per match.
				for (int j = 0; group != null && j < group.getMembers().size(); j++) {
					for (int i = 0; i < group.getAdmins().size(); i++) {
						if (group.getAdmins().get(i) == group.getMembers().get(j)
								.getId()) {
							adminMembers.add(group.getMembers().get(j));
						}
					}
				}

				// A second tap only hides the panel; the list is rebuilt each time it opens.
				if (is_other_menu) {
					is_other_menu = false;
					home_caidan.setVisibility(View.GONE);
				} else {
					is_other_menu = true;
					home_caidan.setVisibility(View.VISIBLE);
					// TITLE is the shown name; TYPEID is the lowercased chat user name sent to
					// ChatActivity as the "userId" extra.
					contents = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < adminMembers.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("TITLE", adminMembers.get(i).getFullname());
						map.put("TYPEID",
								adminMembers.get(i).getChatUser().getUserName()
								.toLowerCase());
						contents.add(map);
					}

					adapter = new SimpleAdapter(activity,
							contents, R.layout.dialog_show_item, new String[] {
								"TITLE"}, new int[] {
									R.id.With_focus_on_friend_mian});

					home_caidan_other_cd.setAdapter(adapter);
					// The listener reads the contents field at tap time, so it uses the list built
					// by the latest opening.
					home_caidan_other_cd.setOnItemClickListener(
							new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(getActivity(),
											ChatActivity.class);
									intent.putExtra(
											"userId",
											contents.get(position)
											.get("TYPEID") + "");
									getActivity().startActivity(intent);
								}
							});
				}
			}
			break;

		case R.id.all_back:
			// Back closes the whole host activity, not just this page.
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	
	/**
	 * Loads the current user's duty days for the current month.
	 */
	private void initData() {
		// Uses the base year and month, not the offsets, so it always loads the base month
		// whatever page was shown.
		Map<String, String> parame = new HashMap<String, String>();
		parame.put("uid", new StringBuilder().append(user.getId()).toString());
		parame.put("year",String.valueOf(year_c));
		parame.put("month",String.valueOf(month_c));
		
		DoctorCircleBusiness chaxun = new DoctorCircleBusiness(activity);
		chaxun.getCalendarByUser(parame, new IBusiness.BusinessCallBack<CalendarGroupReturn>() {

			@Override
			public void onSuccess(CalendarGroupReturn results) {
				// Closes the progress dialog that initView opened; every callback does this.
				activity.cancelProgressDialog();
				try {
					if (results.getSuccess()!=null) {
						// Entries are appended. On the first load, and after Today has cleared it,
						// the list is empty, so afterwards it holds only this month's entries.
						list.addAll(results.getSuccess());
						// The flipper is emptied and one fresh grid added at index 0, which the
						// page-flip methods later rely on as the single current child.
						flipper.removeAllViews();
						calV = new CalendarView(activity, activity,
								getResources(), jumpMonth, jumpYear, year_c,
								month_c, day_c, list);
						addGridView();
						gridView.setAdapter(calV);
						flipper.addView(gridView, 0);
						addTextToTopTextView(topText);

						// The text has one space before and one after the count, so the span runs
						// from after the first space to before the last and colours only the
						// number, e.g. exactly "12" for 12 days.
						String strs = "\u60a8\u672c\u6708\u5171\u8ba1\u503c\u73ed "
								+ list.size() + " \u5929";
						SpannableStringBuilder style = new SpannableStringBuilder(
								strs);
						style.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.sky_blue)), strs.indexOf(" ") + 1,
										strs.lastIndexOf(" "),
										Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						zhibantianshu.setText(style);

					}
				} catch (Resources.NotFoundException e) {
					flipper.removeAllViews();
					calV = new CalendarView(activity, activity,
							getResources(), jumpMonth, jumpYear, year_c,
							month_c, day_c, list);
					addGridView();
					gridView.setAdapter(calV);
					flipper.addView(gridView, 0);
					addTextToTopTextView(topText);

					String strs = "\u60a8\u672c\u6708\u5171\u8ba1\u503c\u73ed "
							+ 0 + " \u5929";
					SpannableStringBuilder style = new SpannableStringBuilder(
							strs);
					style.setSpan(
							new ForegroundColorSpan(getResources().getColor(
									R.color.sky_blue)), strs.indexOf(" ") + 1,
									strs.lastIndexOf(" "),
									Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					zhibantianshu.setText(style);
				}
			}

			@Override
			public void onMessage(String msg) {
				// A message or error only closes the dialog; no page is added to the flipper.
				activity.cancelProgressDialog();
			}

			@Override
			public void onError(DirectorError exception) {
				activity.cancelProgressDialog();
			}
		});


	}

	/**
	 * Loads the duty days of the month reached by the given offset and flips the calendar page.
	 * 
	 * @param month
	 *            month offset before the step of a month page
	 * @param showmothfalg
	 *            direction of the page change
	 */
	private void UpdateMonthGetUserCalendarWord(int month, String showmothfalg) {
		// Month steps receive the offset before the step and apply it here (2 with NextMonth gives
		// 3); year steps match neither direction and keep the offset, which the caller already
		// moved by 12.
		int cmonth = month;
		if (month == 0) {
			if (("PreviousMonth").equals(showmothfalg)) {
				cmonth = -1;
			} else if (("NextMonth").equals(showmothfalg)) {
				cmonth = 1;
			}
		} else {
			if (("PreviousMonth").equals(showmothfalg)) {
				cmonth = month - 1;
			} else if (("NextMonth").equals(showmothfalg)) {
				cmonth = month + 1;
			}
		}

		// Turns the offset into a real year and month 1–12; with month_c 11 and cmonth 2, cmmoth
		// 13 gives year_c+1 and month 1, while 12 hits the %12 branch and stays December of
		// year_c.
		int cmyear = year_c + jumpYear;
		int cmmoth = month_c + cmonth;
		if (cmmoth > 0) {
			if (cmmoth % 12 == 0) {
				cmyear = year_c + cmmoth / 12 - 1;
				cmmoth = 12;
			} else {
				cmyear = year_c + cmmoth / 12;
				cmmoth = cmmoth % 12;
			}
		} else {
			// Zero or negative totals: month_c 1 with cmonth -1 gives 0, so year_c-1 and 0%12+12 =
			// 12, December of last year; -12 gives year_c-2 and December.
			cmyear = year_c - 1 + cmmoth / 12;
			cmmoth = cmmoth % 12 + 12;

			if (cmmoth % 12 == 0) {
			}
		}
		Log.i("TAG", "\u5f97\u5230\u5f53\u524d\u7684\u5e74\u4efd====\u300b" + cmyear + "=\u5f97\u5230\u672c\u6708 \uff08=====" + cmmoth);
		Map<String, String> parame = new HashMap<String, String>();
		parame.put("uid", new StringBuilder().append(user.getId()).toString());
		parame.put("year",String.valueOf(cmyear));
		parame.put("month",String.valueOf(cmmoth));
		// The list is emptied before the request so the new page shows only the target month's
		// entries. A message or error shows the target month without entries.
		list.clear();
		// Captured per request so the callbacks can tell whether a newer request started after
		// this one.
		final int request = ++calendarRequest;
		DoctorCircleBusiness chaxun = new DoctorCircleBusiness(activity);
		chaxun.getCalendarByUser(parame, new IBusiness.BusinessCallBack<CalendarGroupReturn>() {

			@Override
			public void onSuccess(CalendarGroupReturn results) {
				// A stale reply leaves the list and page alone.
				if (request != calendarRequest) {
					return;
				}
				try {
					// A null result draws nothing and does not flip the page.
					if (results.getSuccess()!=null) {
						list.addAll(results.getSuccess());
						Log.i("TAG", "\u8fdb\u6765\u4e86 \u8fdb\u6765\u4e86");
						showMonthPage(showmothfalg, list.size());
					} 
				} catch (Resources.NotFoundException e) {
					showMonthPage(showmothfalg, 0);
				}
			}

			@Override
			public void onMessage(String msg) {
				if (request == calendarRequest) {
					showMonthPage(showmothfalg, 0);
				}
			}

			@Override
			public void onError(DirectorError exception) {
				if (request == calendarRequest) {
					showMonthPage(showmothfalg, 0);
				}
			}
		});

	}

	/** Shows the new month's page with its count of duty days. */
	private void showMonthPage(String showmothfalg, int days) {
		// Same coloured count as initData, then picks the flip method by direction; an unknown
		// direction only updates the count.
		String strs = "\u60a8\u672c\u6708\u5171\u8ba1\u503c\u73ed " + days + " \u5929";
		SpannableStringBuilder style = new SpannableStringBuilder(strs);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sky_blue)),
				strs.indexOf(" ") + 1, strs.lastIndexOf(" "), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		zhibantianshu.setText(style);
		if (("PreviousMonth").equals(showmothfalg)) {
			PreviousMonth(0, list);
		} else if (("NextMonth").equals(showmothfalg)) {
			NextMonth(0, list);
		} else if (("PreviousYear").equals(showmothfalg)) {
			PreviousYear(0, list);
		} else if (("NextYear").equals(showmothfalg)) {
			NextYear(0, list);
		}
	}

	/**
	 * Opens the progress dialog that initData's callbacks close.
	 */
	private void initView() {
		activity.showProgressDialog();
		activity.updateProgressDialogMsg("\u52a0\u8f7d\u4e2d\u3002\u3002\u3002");
		flipper = (ViewFlipper) v.findViewById(R.id.flipper_a);
		topText = (TextView) v.findViewById(R.id.toptext_a);
		qian_year = (ImageView) v.findViewById(R.id.qian_year_a);
		hou_year = (ImageView) v.findViewById(R.id.hou_year_a);
		qian_month = (ImageView) v.findViewById(R.id.qian_month_a);
		hou_month = (ImageView) v.findViewById(R.id.hou_month_a);
		zhibantianshu = (TextView) v.findViewById(R.id.zhibantianshu);
		bingfangsss = (TextView) v.findViewById(R.id.bingfangsss);
		imgPhoto = (ImageView) v.findViewById(R.id.item_dept_members_img);
		tvName = (TextView) v.findViewById(R.id.item_dept_members_name_tv);
		tvStatus = (TextView) v.findViewById(R.id.item_dept_members_state_tv);
		tvTime = (TextView) v.findViewById(R.id.item_dept_members_xingzong_time);

		check_text = (TextView) v.findViewById(R.id.dept_scheduling_others);
		title_name = (TextView) v.findViewById(R.id.title_names);

		home_caidan = (LinearLayout) v.findViewById(R.id.dept_calend_caidan);
		home_caidan_other_cd = (CustomDisplayListView) v.findViewById(R.id.home_caidan_calendarlianxiren);

		// Both arrow pairs and the bingfangsss text share TitleOCL, which switches on the view id.
		qian_year.setOnClickListener(TitleOCL);
		hou_year.setOnClickListener(TitleOCL);
		qian_month.setOnClickListener(TitleOCL);
		hou_month.setOnClickListener(TitleOCL);
		bingfangsss.setOnClickListener(TitleOCL);


		// The stored user supplies the id for every request and the header's photo, name, status
		// and title.
		user = new SharedPreferencesUtilsGet(activity).getUser();

		UniversalImageLoadTool.disPlay(user.getUserIcon(), imgPhoto,
				R.drawable.default_photo_twoa, activity);

		tvName.setText(new StringBuilder().append(user.getJobTitle())
				.append("-").append(user.getFullname()).toString());
		tvStatus.setText((user.getMemo() == null ? "" : user.getMemo()));
		String status = (user.getMemo() == null ? "" : user.getMemo());
		tvStatus.setVisibility(View.VISIBLE);

		tvStatus.setText(status);
		// No memo shows a fixed placeholder and hides the time; otherwise the memo shows, with its
		// relative time only when a memo time is set.
		if (status.equals("")) {
			tvStatus.setText("\u6ca1\u6709\u7559\u4e0b\u884c\u8e2a");
			tvTime.setVisibility(View.GONE);
		} else {
			tvStatus.setText(status);
			if (user.getMemoTime() != null) {
				tvTime.setVisibility(View.VISIBLE);
				tvTime.setText(DateUtil.getRellayTime(String.valueOf(user
						.getMemoTime().getTime())));

			}
		}
		// title shows the department part after the first "-", if there is one
		if (user.getDepartment().getName().indexOf("-") == -1) {
			title_name.setText("\u79d1\u5ba4\u6392\u73ed-" + user.getDepartment().getName());
		} else {
			title_name
			.setText("\u79d1\u5ba4\u6392\u73ed"
					+ user.getDepartment()
					.getName()
					.substring(
							user.getDepartment().getName().indexOf("-"),
							user.getDepartment().getName().length()));
		}

		// Admin status comes from the stored group; with no group the user is never an admin.
		group = new SharedPreferencesUtilsGet(activity).getGroup();
		if (group!=null) {
			for (int i = 0; i < group.getAdmins().size(); i++) {
				if (group.getAdmins().get(i) == user.getId()) {
					isAdmin = true;
				}
			}
		}
		if (isAdmin) {
			check_text.setText("\u6392 \u73ed");
		} else {
			check_text.setText("\u8054\u7cfb\u7ba1\u7406\u5458");
		}
	}
	/**
	 * Year buttons change jumpMonth by 12 before the call; month buttons pass the old offset and
	 * change it after, and the step is applied again in UpdateMonthGetUserCalendarWord.
	 */
	public TextView.OnClickListener TitleOCL = new TextView.OnClickListener() {

		public void onClick(View v) {
			Intent intent = null;
			int month;
			switch (v.getId()) {

			case R.id.qian_year_a:
				jumpMonth = jumpMonth - 12;
				UpdateMonthGetUserCalendarWord(jumpMonth, "PreviousYear");
				break;

			case R.id.hou_year_a:
				jumpMonth = jumpMonth + 12;
				UpdateMonthGetUserCalendarWord(jumpMonth, "NextYear");
				break;

			case R.id.qian_month_a:
				// the offset before the step is passed; the step is applied again there
				month = jumpMonth;
				jumpMonth = jumpMonth - 1;
				UpdateMonthGetUserCalendarWord(month, "PreviousMonth");
				break;

			case R.id.hou_month_a:
				month = jumpMonth;
				jumpMonth = jumpMonth + 1;
				UpdateMonthGetUserCalendarWord(month, "NextMonth");
				break;

			case R.id.bingfangsss:
				// Opens the separate CalendarActivity instead of changing this page.
				intent = new Intent(activity, CalendarActivity.class);
				activity.startActivity(intent);
				break;
			}
		}
	};

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * Expects exactly one child: the new grid goes in at index 1, showPrevious wraps to it, and
	 * removing index 0 leaves it as the only child; the grid is built from jumpMonth, already
	 * moved by the caller.
	 */
	private void PreviousMonth(int gvFlag, List<CalendarGroup> list) {
		addGridView();
		calV = new CalendarView(activity, activity, getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c, list);
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
		flipper.addView(gridView, gvFlag + 1);
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}

	/**
	 * Same steps as PreviousMonth; with two children showNext also lands on index 1, so only the
	 * flip direction differs.
	 */
	private void NextMonth(int gvFlag, List<CalendarGroup> list) {

		addGridView();
		calV = new CalendarView(activity, activity, getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c, list);
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
		flipper.addView(gridView, gvFlag + 1);
		flipper.showNext();
		flipper.removeViewAt(0);
	}

	/**
	 * Same steps as PreviousMonth, for a step of twelve months back.
	 */
	private void PreviousYear(int gvFlag, List<CalendarGroup> list) {
		addGridView();
		calV = new CalendarView(activity, activity, getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c, list);
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
		flipper.addView(gridView, gvFlag + 1);
		flipper.showPrevious();
		flipper.removeViewAt(0);
	}

	/**
	 * Same steps as NextMonth, for a step of twelve months forward.
	 */
	private void NextYear(int gvFlag, List<CalendarGroup> list) {
		addGridView();
		calV = new CalendarView(activity, activity, getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c, list);
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
		flipper.addView(gridView, gvFlag + 1);
		flipper.showNext();
		flipper.removeViewAt(0);
	}
	/**
	 * Ids for the Today and jump-to-date menu items.
	 */
	private static final int menu_Today = Menu.FIRST;
	private static final int menu_Go = Menu.FIRST + 1;

	/**
	 * Has no MenuInflater parameter, so it is not the Fragment menu callback; it adds both items
	 * and returns the activity's result.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, menu_Today, 1, "\u4eca\u5929");
		menu.add(0, menu_Go, 2, "\u8df3\u8f6c");
		return activity.onCreateOptionsMenu(menu);
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case menu_Today:
			// Old offsets are kept to pick the flip direction after they are reset.
			int xMonth = jumpMonth;
			int xYear = jumpYear;
			int gvFlag = 0;
			jumpMonth = 0;
			jumpYear = 0;
			// The shown month's entries are dropped and a month reply still on its way is ignored;
			// initData below loads today's month.
			list.clear();
			// Makes any month reply still pending fail its counter check.
			calendarRequest++;
			year_c = Integer.parseInt(currentDate.split("-")[0]);
			month_c = Integer.parseInt(currentDate.split("-")[1]);
			day_c = Integer.parseInt(currentDate.split("-")[2]);
			addGridView();
			calV = new CalendarView(activity, activity, getResources(),
					jumpMonth, jumpYear, year_c, month_c, day_c,list);
			gridView.setAdapter(calV);
			addTextToTopTextView(topText);
			gvFlag++;
			flipper.addView(gridView, gvFlag);
			// No offset means no flip call; a forward offset flips next; a negative one, e.g.
			// xMonth -3, flips previous.
			if (xMonth == 0 && xYear == 0) {
			} else if ((xYear == 0 && xMonth > 0) || xYear > 0) {
				flipper.showNext();
			} else {
				flipper.showPrevious();
			}
			flipper.removeViewAt(0);
			// Fills the cleared list with the base month and rebuilds the flipper with the count.
			initData();
			break;

		case menu_Go:
			DatePickerDialog dialog = new DatePickerDialog(activity,
					new DatePickerDialog.OnDateSetListener() {

				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// Only years 1901–2049 are accepted; anything else shows an alert and changes
					// nothing.
					if (year >= 1901 && year <= 2049) {
						int gvFlag = 0;
						addGridView();
						// The picker's month is 0-based, hence +1; this constructor receives no
						// entry list.
						calV = new CalendarView(activity, activity,
								activity.getResources(), year,
								monthOfYear + 1, dayOfMonth);
						gridView.setAdapter(calV);
						addTextToTopTextView(topText);
						gvFlag++;
						flipper.addView(gridView, gvFlag);

						if (year == year_c) {
						}
						// Direction is judged against the old base date, before the base is
						// replaced below.
						if (year == year_c && monthOfYear + 1 > month_c
								|| year > year_c) {
							flipper.showNext();
						} else {
							flipper.showPrevious();
						}
						flipper.removeViewAt(0);

						// The picked date becomes the new base with offsets reset, so later arrow
						// steps count from it.
						year_c = year;
						month_c = monthOfYear + 1;
						day_c = dayOfMonth;
						jumpMonth = 0;
						jumpYear = 0;
					} else {
						new AlertDialog.Builder(activity)
						.setTitle("\u9519\u8bef\u65e5\u671f")
						.setMessage("\u8df3\u8f6c\u65e5\u671f\u8303\u56f4(1901/1/1-2049/12/31)")
						.setPositiveButton("\u786e\u8ba4", null).show();
					}
				}
			}, year_c, month_c - 1, day_c);

			dialog.show();
			break;
		}

		// After handling either item, the host activity's own handling decides the return value.
		return getActivity().onMenuItemSelected(featureId, item);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// gestureDetector exists only after first-visible setup.
		return this.gestureDetector.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	// writes the shown year and month into the given text view
	public void addTextToTopTextView(TextView view) {
		// Reads from calV, so it must run after calV is replaced for the new page.
		StringBuffer textDate = new StringBuffer();
		textDate.append(calV.getShowYear()).append("\u5e74")
		.append(calV.getShowMonth()).append("\u6708");
		view.setText(textDate);
		view.setTextColor(Color.BLACK);
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * Builds a new grid on each call and replaces the gridView field; callers set its adapter and
	 * add it to the flipper.
	 */
	private void addGridView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		gridView = new GridView(activity);
		// Seven columns, one per weekday, with columns stretched to fill the width.
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(5);
		gridView.setHorizontalSpacing(5);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// Grid touches go to the shared gesture detector, whose callbacks all return false.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return DeptSchedulingFragment.this.gestureDetector
						.onTouchEvent(event);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		gridView.setLayoutParams(params);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Dismisses the builder dialog only when one exists and is showing.
		if ((builder != null) && builder.isShowing()) {
			builder.dismiss();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
