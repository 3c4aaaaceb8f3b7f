package com.galvobex.android.activities.pwp;

import android.content.Context;

import com.galvobex.android.chat.dao.ScheduleDAO;
import com.galvobex.android.chat.dao.beans.ScheduleVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Schedule reminders: arms one alarm per stored schedule that asks for a reminder. */
public class ScheduleView {

	/** Format of ScheduleVO.getScheduleDate(). */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

	private ScheduleView() {
	}

	/**
	 * Cancels the alarms set before and sets them again from the stored schedules: each one with a
	 * reminder (remindID not 0) and a date still to come rings at its date.
	 */
	public static void setAlart(Context context) {
		if (ObjectPool.mAlarmHelper == null) {
			ObjectPool.mAlarmHelper = new AlarmHelper(context);
		}
		ObjectPool.mAlarmHelper.closeAll();
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
		long now = System.currentTimeMillis();
		for (ScheduleVO schedule : new ScheduleDAO(context).getAllSchedules()) {
			try {
				long at = format.parse(schedule.getScheduleDate()).getTime();
				if (schedule.getRemindID() != 0 && at > now) {
					ObjectPool.mAlarmHelper.openAlarm(schedule.getScheduleID(), schedule.getScheduleContent(), at);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
}
