package com.galvobex.android.chat.dao;

import android.content.Context;

/**
 * Calendar schedules stored on the phone (rows of ScheduleVO: id, content, date, remind id).
 */
public class ScheduleDAO {

	private final DbOpenHelper dbHelper;

	public ScheduleDAO(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	public void delete(int scheduleID) {
		dbHelper.getWritableDatabase().delete(DbOpenHelper.TABLE_SCHEDULES, "schedule_id = ?",
				new String[] { String.valueOf(scheduleID) });
	}
}
