/*
 * Turns a millisecond timestamp into a relative Chinese label, throttles repeated clicks with one
 * shared static clock, and reformats an ISO-style UTC string as year-month-day hour:minute.
 * getRellayTime chooses a date format or a relative bucket from the elapsed seconds. getParseDate
 * hands the parser's calendar to getString.
 */
package com.galvobex.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * 根据发表时的时间戳，返回现实中的时间。如：xxxx年xx月xx日，xx天前，xx小时前，xx分前
	 * 
	 * @param pIssueTimeStamp
	 *            发表时的时间戳
	 * @return 现实中的时间
	 */
	public static String getRellayTime(String pIssueTimeStamp) {
		long mNowTime = System.currentTimeMillis();
		// A non-numeric string makes Long.parseLong throw NumberFormatException; nothing here
		// catches it.
		long publishTimeStamp = Long.parseLong(pIssueTimeStamp);

		// 毫秒数
		long distance = mNowTime - publishTimeStamp;

		// Elapsed seconds, e.g. 7200000 ms gives 7200; the int cast holds about 68 years of
		// seconds.
		int mSecondStamp = (int) (distance / 1000);
		// Seconds left over past whole hours: 7200 gives 0, 7261 gives 61.
		int temp_timemillis = mSecondStamp % 3600;
		String publishTime = "";
		// 判断是否为不同年，是-------xxxx年xx月xx日
		if (new Date().getYear() != new Date(publishTimeStamp).getYear()
				&& temp_timemillis != 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy'年'MM'月'dd'日'");
			publishTime = sdf.format(new Date(publishTimeStamp));
		} else {

			int mHourStamp = 0;
			int mMinStamp = 0;
			int mSececondsStamp = 0;

			// 发表时间 大于30天的发表时间, 直接返回发表日期,格式如：xx月xx日
			if (mSecondStamp > 60 * 60 * 24 * 30) {
				// This branch returns early only when the elapsed time is not a whole number of
				// hours.
				if (temp_timemillis != 0) {
					SimpleDateFormat sdf = new SimpleDateFormat("MM'月'dd'日'");
					publishTime = sdf.format(new Date(publishTimeStamp));
					return publishTime;
				}

			// 超过一个小时
			} else if (mSecondStamp > 60 * 60) {
				// Whole hours, then minutes and seconds from the remainder: 7261 s gives 2 h, 1
				// min, 1 s.
				mHourStamp = mSecondStamp / 60 / 60;
				if(temp_timemillis != 0){
					if (temp_timemillis > 60) {
						mMinStamp = temp_timemillis / 60;
						if(temp_timemillis % 60 != 0){
							mSececondsStamp = temp_timemillis % 60;
						}
					} else {
						mSececondsStamp = temp_timemillis;
					}
				}
			
			} else {
				mMinStamp = mSecondStamp / 60;
				if(mSecondStamp %  60 != 0 ){
					mSececondsStamp = mSecondStamp %  60;
				}
			}

			// 拼接时间
			if (mHourStamp > 24 && mHourStamp <= 48) {
				// Over 24 and up to 48 hours shows "昨天"; exactly 24 hours falls to the next branch
				// as "1天前".
				publishTime = "昨天";
			} else if (mHourStamp >= 24) {
				int mDayStamp = mHourStamp / 24;
				publishTime = mDayStamp + "天前";
			} else if (mHourStamp > 0) {
				publishTime = mHourStamp + "小时前";
			} else if (mMinStamp > 0) {
				publishTime = mMinStamp + "分钟前";
			} else if (mSececondsStamp >= 0) {
				publishTime = "1" + "分钟前";
			} else {
				publishTime = "1" + "分钟前";
			}
		}
		return publishTime;
	}

	//防止快速点击
	private static long lastClickTime;
	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		// Only an accepted click moves lastClickTime, so the 100 ms window is measured from the
		// last click that returned false.
		if ( time - lastClickTime < 100) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static String getParseDate(String pddval) {
		String date = "";
		
		String time1 = pddval;
		time1 = time1.replace("Z", " UTC");		
		SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
		try {
			// The parse result is ignored; the date fields are read from the formatter's own
			// calendar, which parse leaves set.
			sdf1.parse(time1);
			sdf1.getTimeZone();
			Calendar calendar = sdf1.getCalendar();
			date = getString(calendar);
			
		} catch (ParseException e) {
			// On a parse failure the method returns an empty string.
			e.printStackTrace();
		}
		
		return date;
	}
	
	private static String getString(Calendar calendar) {
		StringBuffer result = new StringBuffer();
		result.append(calendar.get(Calendar.YEAR));
		result.append("-");
		// Calendar.MONTH counts from 0, so 1 is added.
		result.append(calendar.get(Calendar.MONTH)+1);
		result.append("-");
		result.append(calendar.get(Calendar.DAY_OF_MONTH));
		
		result.append("  ");
		// Fields are not zero-padded: hour 9 and minute 5 print as "9:5".
		result.append(calendar.get(Calendar.HOUR_OF_DAY));
		result.append(":");
		result.append(calendar.get(Calendar.MINUTE));
		return result.toString();
	}
	
}
