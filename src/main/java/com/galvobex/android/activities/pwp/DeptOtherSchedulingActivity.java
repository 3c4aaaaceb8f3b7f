/*
 * Shows one other user's profile and their duty calendar for a month, with arrows that move by
 * month or year, menu items that return to today or jump to a picked date, and buttons that open a
 * chat or a voice call. The user id comes from the intent extra "other_sch_id". initData loads the
 * profile and the schedule of year_c/month_c, and each arrow tap sends a schedule request for the
 * month at offset jumpMonth from that base. Each reply fills the shared list, and a new GridView
 * backed by a CalendarView is swapped into the ViewFlipper, which holds only that grid after each
 * swap. The counter navRequest tags each schedule request so that replies overtaken by a later
 * navigation are dropped.
 */
package com.galvobex.android.activities.pwp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.frontia.api.FrontiaStatistics;
import com.galvobex.android.R;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.chat.dao.ScheduleDAO;
import com.galvobex.android.chat.dao.beans.ScheduleVO;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.support.proxy.UIDialogProxy;
import com.galvobex.android.utils.DateUtil;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.android.widget.viewflow.CustomDisplayListView;
import com.galvobex.mshexpress.service.api.social.Group;
import com.galvobex.mshexpress.service.api.user.CalendarGroup;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.CalendarGroupReturn;
import com.galvobex.mshexpress.service.api.user.control.UserListReturn;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.VoiceCallActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 他人排班
 */
public class DeptOtherSchedulingActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener {
	private ViewFlipper flipper_s = null;
	private GestureDetector gestureDetector = null;
	/**
	 * Static, so every instance shares it and the constructor resets it. It is the month offset
	 * from year_c/month_c that each CalendarView is built with: the month arrows move it by 1, the
	 * year arrows by 12, and the today and date-picker menu items set it to 0.
	 */
	private static int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）
	/**
	 * Only ever set to 0 in this class, because year steps are folded into jumpMonth instead.
	 */
	private static int jumpYear = 0; // 滑动跨越一年，则增加或者减去一年,默认为0(即当前年)
	// 日历布局
	private CalendarView calV = null;
	private GridView gridView = null;
	private TextView check_text = null;
	public TextView zhibantianshu = null;
	private TextView topText = null;
	private ImageView qian_year_s, hou_year_s;// 左右箭头选择年
	private ImageView qian_month_s, hou_month_s;// 左右箭头选择月
	/**
	 * year_c, month_c and day_c start as today's date and are the base that jumpMonth counts from.
	 * The date-picker item replaces them, and the today item restores them from currentDate.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	/**
	 * Set once at construction; the today menu item parses it again.
	 */
	private String currentDate = "";
	// 布局相关
	private ImageView imgPhoto;
	private TextView tvName, tvStatus,bingfangsss;
	private TextView tvTime,title_name;

	private ScheduleDAO dao = null;
	private Dialog SelectMBdialog;
	private Dialog builder;
	public boolean is_ward = false, is_other = false, isAdmin = false,
			is_ward_menu = false, is_other_menu = false;
	/***
	 * 头像下面的菜单
	 */
	public LinearLayout home_caidan=null;
	private CustomDisplayListView home_caidan_other_cd;
	/******************************* 统计 *******************************/
	private FrontiaStatistics stat;
	private Group group;
	private ScheduleVO scheduleVO_del;
	/****************************************************************************************/
	private UIDialogProxy.UIDialogProxiable mDialogProxiable; // 交互小菊花
	private DeptOtherSchedulingActivity activity;
	/**
	 * Holds the schedule entries of the month on screen. Navigation clears it before each request,
	 * replies append to it, and its size is shown as the duty count.
	 */
	private List<CalendarGroup> list=new ArrayList<CalendarGroup>();
	private boolean isFirst = true;
	/**
	 * Holds the profile from the uid lookup. It stays null until that reply arrives, and the chat
	 * and call handlers check for that before using it.
	 */
	private User user;
	/**
	 * Generation counter for schedule requests. Month and year navigation and the today item
	 * increase it, and any reply whose captured value no longer matches is ignored.
	 */
	private int navRequest = 0;

	public DeptOtherSchedulingActivity() {
		Date date = new Date();
		// The pattern has no zero padding, and splitting on "-" gives year, month 1–12 and day as
		// plain integers.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		// Both offsets are static, so they are zeroed here to drop whatever an earlier instance
		// left behind.
		jumpMonth = jumpYear = 0;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dept_scheduling);
		ViewUtils.inject(this);
		activity=this;
		// The activity is its own gesture listener, and every callback returns false, so gestures
		// never change the month.
		gestureDetector = new GestureDetector(this);
		// The class does not implement UIDialogProxiable itself, so this assignment relies on
		// BaseActivity supplying that type. The progress dialog opened in initView is closed
		// through this field or through activity.
		mDialogProxiable = this;
		// initView must run first: it opens the progress dialog and binds the views that the
		// replies of initData write to.
		initView();
		// The two requests in initData run without a fixed order. Month and year navigation reads
		// the same uid from the intent, so it does not wait for the user request.
		String UserID=getIntent().getStringExtra("other_sch_id");
		initData(UserID);
		
	}
	/**
	 * Bound by ViewUtils.inject; the switch picks the back, message and phone buttons by their
	 * R.id values.
	 */
	@OnClick({2131100415, 2131099885, 2131099894, 2131099895})
	private void click(View v) {
		switch (v.getId()) {
		case R.id.all_back:
			finish();
			break;
		case R.id.item_dept_schedling_members_message:

			// A break inside the try leaves the switch, so nothing opens while user is null or has
			// an empty name. If the check itself throws, the exception is only printed and the
			// handler goes on to open the chat.
			try {
				if (user == null || user.getFullname().equals(""))
					break;
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this, ChatActivity.class);
			// it's single chat
			intent.putExtra("userId",user.getChatUser().getUserName().toLowerCase());
			startActivity(intent);
			break;
		case R.id.item_dept_schedling_members_phone:
			try {
				if (user == null || user.getFullname().equals(""))
					break;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The voice call starts only while the chat client reports a connection; otherwise the
			// tap does nothing.
			if (EMChatManager.getInstance().isConnected()) {
				startActivity(new Intent(this, VoiceCallActivity.class)
						.putExtra("username",user.getChatUser().getUserName().toLowerCase() )
						.putExtra("isComingCall", false));
			}
			break;
		}
		
	}
	/**
	 * 加载对方信息
	 */
	private void loadInformation() {
		// Needs user to be set, so it is only called from the success callback of the uid lookup.
		UniversalImageLoadTool.disPlay(user.getUserIcon(), imgPhoto,
				R.drawable.default_photo_twoa, activity);
		tvName.setText(user.getJobTitle() + "-" + user.getFullname());
		tvStatus.setText(user.getMemo() == null ? "" : user.getMemo());

		// A null or empty memo shows a placeholder and hides the time. Otherwise the time is shown
		// only when getMemoTime() is set, and left as it was when it is not.
		String status =
				user.getMemo()==null  ? "" :user.getMemo();
		tvStatus.setVisibility(View.VISIBLE);
		tvStatus.setText(status);
		if (status.equals("")) {
			tvStatus.setText("没有留下行踪");
			tvTime.setVisibility(View.GONE);
		} else {
			tvStatus.setText(status);
			// 行踪变更时间
			if (user.getMemoTime() != null) {
				tvTime.setVisibility(View.VISIBLE);
				tvTime.setText(DateUtil.getRellayTime(String.valueOf(user
						.getMemoTime().getTime())));

			}
		}
	}

	/**
	 * Sends two requests: one for the profile and one for the schedule of year_c/month_c. The
	 * schedule request ignores jumpMonth, which is 0 for every caller.
	 */
	private void initData(String uid) {
		new AccountBusiness(this).findUserByUid(uid,
				new IBusiness.BusinessCallBack<UserListReturn>() {

					@Override
					public void onSuccess(UserListReturn results) {
						// Only the first user in the reply is used.
						user=results.getSuccess().get(0);
							loadInformation();
					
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
		HashMap<String, String> parame = new HashMap<String, String>();
		parame.put("uid", uid);
		parame.put("year", String.valueOf(year_c));
		parame.put("month", String.valueOf(month_c));
		// Captures the counter without increasing it, so this reply is dropped if the user
		// navigates before it arrives.
		final int request = navRequest;
		new DoctorCircleBusiness(activity).getCalendarByUser(parame,
				new IBusiness.BusinessCallBack<CalendarGroupReturn>() {

					@Override
					public void onSuccess(CalendarGroupReturn results) {
						// The dialog is closed before the staleness check, so a dropped reply
						// still clears the loading state.
						activity.cancelProgressDialog();
						if (request != navRequest)
							return;
						try {
							if (results.getSuccess() != null) {
								// 得到那个月份 的值班情况
								list.addAll(results.getSuccess());
								// Replaces whatever the flipper held with one new grid at index 0.
								flipper_s.removeAllViews();
								calV = new CalendarView(activity, activity,
										getResources(), jumpMonth, jumpYear,
										year_c, month_c, day_c, list);
								addGridView();
								gridView.setAdapter(calV);
								flipper_s.addView(gridView, 0);
								addTextToTopTextView(topText);
								// The count is the number of entries in list. The span runs from
								// after the first space up to the last one. With 12 entries,
								// indexOf gives 7 + 1 = 8 and lastIndexOf gives 10, so only "12"
								// at indexes 8–9 is coloured.
								String strs = "您本月共计值班 " + list.size() + " 天";
								SpannableStringBuilder style = new SpannableStringBuilder(
										strs);
								style.setSpan(
										new ForegroundColorSpan(getResources()
												.getColor(R.color.sky_blue)),
										strs.indexOf(" ") + 1,
										strs.lastIndexOf(" "),
										android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								zhibantianshu.setText(style);
								// 取消小菊花
								mDialogProxiable.cancelProgressDialog();
							}
						} catch (Resources.NotFoundException e) {
							// 资源缺失时仍显示当前日历
							flipper_s.removeAllViews();
							// If a resource is missing while drawing, the calendar is rebuilt with
							// the count forced to 0. When getSuccess() is null, neither path runs
							// and the screen stays as it was.
							calV = new CalendarView(activity, activity,
									getResources(), jumpMonth, jumpYear,
									year_c, month_c, day_c, list);
							addGridView();
							gridView.setAdapter(calV);
							flipper_s.addView(gridView, 0);
							addTextToTopTextView(topText);
							String strs = "您本月共计值班 " + "0" + " 天";
							SpannableStringBuilder style = new SpannableStringBuilder(
									strs);
							style.setSpan(
									new ForegroundColorSpan(getResources()
											.getColor(R.color.sky_blue)),
									strs.indexOf(" ") + 1,
									strs.lastIndexOf(" "),
									android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							zhibantianshu.setText(style);

						}
					}

					@Override
					public void onMessage(String msg) {
						activity.cancelProgressDialog();
					}

					@Override
					public void onError(DirectorError exception) {
						activity.cancelProgressDialog();

					}
				});

	}

	/**
	 * 界面的点击事件
	 */
	public View.OnClickListener TitleOCL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.qian_year_s:
				// A year step passes the new offset, and UpdateMonthGetUserCalendarWord keeps it
				// unchanged for year directions.
				jumpMonth = jumpMonth - 12;
				UpdateMonthGetUserCalendarWord(jumpMonth, "PreviousYear");
				break;
			case R.id.hou_year_s:
				jumpMonth = jumpMonth + 12;
				UpdateMonthGetUserCalendarWord(jumpMonth, "NextYear");
				break;
			case R.id.qian_month_s:
				// 传入变更前的偏移量，由查询方法自行减一
				jumpMonth = jumpMonth - 1;
				// Starting at offset 0, the helper receives 0 and turns it into -1, which matches
				// the new jumpMonth.
				UpdateMonthGetUserCalendarWord(jumpMonth + 1, "PreviousMonth");
				break;
			case R.id.hou_month_s:
				// 传入变更前的偏移量，由查询方法自行加一
				jumpMonth = jumpMonth + 1;
				UpdateMonthGetUserCalendarWord(jumpMonth - 1, "NextMonth");
				break;
			case R.id.bingfangsss_s:
				
				// Opens CalendarActivity with no extras.
				activity.startActivity(new Intent(activity,CalendarActivity.class));
				break;
		
			}
		}
	};
	/**
	 * 查询当前月，上一月，下一月，上一年，下一年
	 * */
	private void UpdateMonthGetUserCalendarWord(int months_shift,
			final String data_shift) {
		// Both branches give the same target: PreviousMonth gives months_shift-1, NextMonth gives
		// months_shift+1, and the year directions keep months_shift. So the target always equals
		// the updated jumpMonth.
		int monthsss=months_shift;
		if(months_shift==0){
			if ("PreviousMonth".equals(data_shift)) {
				monthsss=-1;
			}else if("NextMonth".equals(data_shift)){
				monthsss=1;
			}
		}else{
			if ("PreviousMonth".equals(data_shift)) {
				monthsss=months_shift-1;
			}else if("NextMonth".equals(data_shift)){
				monthsss=months_shift+1;
			}	
		}
		int year_now=year_c + jumpYear;
		// Turns the offset into an absolute year and a month 1–12. Java integer division truncates
		// toward zero, hence the separate branches. With month_c 11 and offset 3 the sum is 14,
		// giving year_c+1 and month 2. A sum of 24 gives year_c+1 and month 12. A sum of 0 gives
		// year_c-1 and month 12, and -13 gives year_c-2 and month 11.
		monthsss = (month_c+monthsss);
		if (monthsss > 0) {
			if (monthsss % 12 == 0) {
				year_now =  year_c+(monthsss / 12) - 1;
				monthsss = 12;
			} else {
				year_now = year_c+(monthsss / 12);
				monthsss = monthsss % 12;
			}
		} else {
			year_now = (year_c-1+(monthsss / 12));
			monthsss = ((monthsss % 12)) + 12;
		}
		Log.i("TAG", "得到当前的年份====》"+year_now+"=得到本月 （====="+monthsss );
		HashMap<String, String> parame = new HashMap<String, String>();
		parame.put("uid", getIntent().getStringExtra("other_sch_id"));
		parame.put("year", String.valueOf(year_now));
		parame.put("month", String.valueOf(monthsss));
		// Emptied before the reply, so the grid built when it arrives holds only the new month.
		list.clear();
		// Increasing the counter invalidates any older schedule reply still pending. No progress
		// dialog is shown for navigation.
		final int request = ++navRequest;
		new DoctorCircleBusiness(activity).getCalendarByUser(parame,
				new IBusiness.BusinessCallBack<CalendarGroupReturn>() {

					@Override
					public void onSuccess(CalendarGroupReturn results) {
						if (request != navRequest)
							return;
						try {
							// When getSuccess() is null, nothing is redrawn.
							if (results.getSuccess() != null) {							
								// 得到那个月份 的值班情况
								list.addAll(results.getSuccess());
								shiftMonth(data_shift, list.size());
							}
						} catch (Resources.NotFoundException e) {
							shiftMonth(data_shift, 0);
						}
					}

					// On message or error the list stays cleared and the calendar is rebuilt for
					// the new month with no entries.
					@Override
					public void onMessage(String msg) {
						if (request == navRequest)
							shiftMonth(data_shift, 0);
					
					}

					@Override
					public void onError(DirectorError exception) {
						
						if (request == navRequest)
							shiftMonth(data_shift, 0);
					}
				});

	}

	/**
	 * Shows the new month with its count of duty days.
	 */
	private void shiftMonth(String data_shift, int days) {
		// The count text is set before the grid is swapped. The flip method then builds the
		// CalendarView from the current jumpMonth and the filled list. An unknown direction only
		// updates the text.
		String strs = "您本月共计值班 " + days + " 天";
		SpannableStringBuilder style = new SpannableStringBuilder(strs);
		style.setSpan(
				new ForegroundColorSpan(getResources()
						.getColor(R.color.sky_blue)),
				strs.indexOf(" ") + 1,
				strs.lastIndexOf(" "),
				android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		zhibantianshu.setText(style);
		if ("PreviousMonth".equals(data_shift)) {
			PreviousMonth(0, list);
		} else if ("NextMonth".equals(data_shift)) {
			NextMonth(0, list);
		} else if ("PreviousYear".equals(data_shift)) {
			PreviousYear(0, list);
		} else if ("NextYear".equals(data_shift)) {
			NextYear(0, list);
		}
	}

	/**
	 * 初始化界面
	 * */
	private void initView() {
		activity.showProgressDialog();
		activity.updateProgressDialogMsg("加载中。。。");
		flipper_s = (ViewFlipper)this.findViewById(R.id.flipper_s);
		topText = (TextView)this.findViewById(R.id.toptext_s);
		qian_year_s = (ImageView)this.findViewById(R.id.qian_year_s);
		hou_year_s = (ImageView)this.findViewById(R.id.hou_year_s);
		qian_month_s = (ImageView)this.findViewById(R.id.qian_month_s);
		hou_month_s = (ImageView)this.findViewById(R.id.hou_month_s);
		zhibantianshu = (TextView)this.findViewById(R.id.zhibantianshu_s);
		bingfangsss = (TextView)this.findViewById(R.id.bingfangsss_s);
		
		imgPhoto = (ImageView) findViewById(R.id.item_dept_members_img_s);
		tvName = (TextView) findViewById(R.id.item_dept_members_name_tv_s);
		tvStatus = (TextView) findViewById(R.id.item_dept_members_state_tv_s);
		tvTime = (TextView) findViewById(R.id.item_dept_members_xingzong_time_s);
		check_text = (TextView) findViewById(R.id.dept_scheduling_others_s);
		title_name=(TextView)findViewById(R.id.title_names_s);
		home_caidan=(LinearLayout)findViewById(R.id.dept_calend_caidan_s);
		home_caidan_other_cd=(CustomDisplayListView)findViewById(R.id.home_caidan_calendarlianxiren_s);
		
		qian_year_s.setOnClickListener(TitleOCL);
        hou_year_s.setOnClickListener(TitleOCL);
        qian_month_s.setOnClickListener(TitleOCL);
        hou_month_s.setOnClickListener(TitleOCL);
        bingfangsss.setOnClickListener(TitleOCL);
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * 上一个月
	 */
	private void PreviousMonth(int gvFlag, List<CalendarGroup> list) {
		// Adds the new grid after the current one at index gvFlag+1, which is 1 since callers pass
		// 0. It then shows the new grid and removes the old one at index 0. With two children,
		// both showPrevious and showNext land on the new grid; the call only sets the direction of
		// the flip.
		addGridView(); // 添加一个gridView
		calV = new CalendarView(activity, activity, getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c, list);
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
		flipper_s.addView(gridView, gvFlag + 1);
		flipper_s.showPrevious();
		flipper_s.removeViewAt(0);
	}

	/**
	 * 下一个月
	 */
	private void NextMonth(int gvFlag, List<CalendarGroup> list) {
		// Same as PreviousMonth, but flips forward.
		addGridView(); // 添加一个gridView
		calV = new CalendarView(activity, activity, getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c, list);
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
		flipper_s.addView(gridView, gvFlag + 1);

		flipper_s.showNext();
		flipper_s.removeViewAt(0);
	}

	/**
	 * 上一年
	 */
	private void PreviousYear(int gvFlag, List<CalendarGroup> list) {
		// Same as PreviousMonth: flips backward to the new grid.
		addGridView(); // 添加一个gridView
		calV = new CalendarView(activity, activity, getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c, list);
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
		flipper_s.addView(gridView, gvFlag + 1);
		flipper_s.showPrevious();
		flipper_s.removeViewAt(0);
	}

	/**
	 * 下一年
	 */
	private void NextYear(int gvFlag, List<CalendarGroup> list) {
		// Same as PreviousMonth, but flips forward.
		addGridView(); // 添加一个gridView
		calV = new CalendarView(activity, activity, getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c, list);
		gridView.setAdapter(calV);
		addTextToTopTextView(topText);
		flipper_s.addView(gridView, gvFlag + 1);
		flipper_s.showNext();
		flipper_s.removeViewAt(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are matched in onMenuItemSelected.
		menu.add(0, 1, 1, "今天");
		menu.add(0, 2, 2, "跳转");
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// The old offsets are kept only to choose the flip direction: forward if the screen
			// was ahead of today, backward if behind, and no flip if already at offset 0.
			int xMonth = jumpMonth;
			int xYear = jumpYear;
			int gvFlag = 0;
			jumpMonth = 0; // 设置月份滑动为0
			jumpYear = 0; // 设置年份滑动为0
			// Clearing list and increasing navRequest drops any pending navigation reply, so it
			// cannot overwrite the today view.
			list.clear();
			navRequest++;
			addGridView(); // 添加一个gridView
			year_c = Integer.parseInt(currentDate.split("-")[0]);
			month_c = Integer.parseInt(currentDate.split("-")[1]);
			day_c = Integer.parseInt(currentDate.split("-")[2]);
			calV = new CalendarView(activity, activity, getResources(),
					jumpMonth, jumpYear, year_c, month_c, day_c, list);
			gridView.setAdapter(calV);
			addTextToTopTextView(topText);
			gvFlag++;
			// The new grid goes to index 1, and removing index 0 afterwards leaves only that grid,
			// even when no flip ran.
			flipper_s.addView(gridView, gvFlag);
			if (xMonth == 0 && xYear == 0) {

			} else {
				if ((xYear == 0 && xMonth > 0) || (xYear > 0)) {
					flipper_s.showNext();
				} else {
					flipper_s.showPrevious();
				}
			}
			flipper_s.removeViewAt(0);
			// Fetches the profile and today's schedule again; that reply rebuilds the grid with
			// the loaded entries.
			initData(getIntent().getStringExtra("other_sch_id"));
			break;
		case 2:
			DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// A year outside 1901–2049 only shows an error dialog and keeps the
							// current view.
							if (year < 1901 || year > 2049) {
								new AlertDialog.Builder(activity)
										.setTitle("错误日期")
										.setMessage("跳转日期范围(1901/1/1-2049/12/31)")
										.setPositiveButton("确认", null).show();
							} else {
								int gvFlag = 0;
								addGridView(); // 添加一个gridView
								// This CalendarView constructor gets no list, and no schedule
								// request is sent here, so the count text keeps its old value.
								calV = new CalendarView(activity, activity,
										activity.getResources(), year,
										monthOfYear + 1, dayOfMonth);
								gridView.setAdapter(calV);
								addTextToTopTextView(topText);
								gvFlag++;
								flipper_s.addView(gridView, gvFlag);

								if (year == year_c) {
								}
								// Compares with the old year_c/month_c before they are replaced: a
								// later month flips forward, while an earlier or the same month
								// flips backward.
								if ((year == year_c && (monthOfYear + 1) > month_c)
										|| year > year_c) {
									flipper_s.showNext();
								} else {
									flipper_s.showPrevious();
								}
								flipper_s.removeViewAt(0);
								// The picked date becomes the new base, and with the offsets at 0,
								// later arrow taps count from it.
								year_c = year;
								month_c = (monthOfYear + 1);
								day_c = dayOfMonth;
								jumpMonth = 0; // 设置跳转月为0
								jumpYear = 0; // 设置跳转年为0
							}
						}
					}, year_c, month_c - 1, day_c);
			datePickerDialog.show();
			break;
		}
		return super.onMenuItemSelected(featureId, item);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every listener callback here returns false, so touches pass through without changing the
		// calendar.
		return this.gestureDetector.onTouchEvent(event);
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
	 * Needs calV to be set; each caller assigns it just before calling. The title shows the year
	 * and month that CalendarView reports.
	 */
	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
		// 显示年
		textDate.append(calV.getShowYear()).append("年")
				.append(calV.getShowMonth()).append("月");
		view.setText(textDate);
		view.setTextColor(Color.BLACK);
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * Builds a fresh GridView on each call and stores it in gridView in place of the previous
	 * reference. Seven columns give one week per row, and touches go to the gesture detector.
	 */
	private void addGridView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth(); // 手机屏幕的宽度
		@SuppressWarnings("deprecation")
		int height = display.getHeight(); // 手机屏幕的高度
		gridView = new GridView(activity);
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(5);
		gridView.setHorizontalSpacing(5);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		/** 添加点击监听事件 **/
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
			}
		});
		gridView.setLayoutParams(params);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Closes builder only when it is showing; otherwise a click does nothing.
		if (builder != null && builder.isShowing()) {
			builder.dismiss();
		}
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
