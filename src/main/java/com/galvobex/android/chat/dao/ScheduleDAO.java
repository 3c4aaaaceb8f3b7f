/*
 * Reads and deletes rows of the schedules table through the shared DbOpenHelper instance, turning
 * each row into a ScheduleVO. Each call opens the database when it needs it, so the DAO keeps no
 * state besides the helper.
 */
package com.galvobex.android.chat.dao;

import android.content.Context;
import android.database.Cursor;

import com.galvobex.android.chat.dao.beans.ScheduleVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Calendar schedules stored on the phone (rows of ScheduleVO: id, content, date, remind id).
 */
public class ScheduleDAO {

	private final DbOpenHelper dbHelper;

	public ScheduleDAO(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	public void delete(int scheduleID) {
		// Deletes by schedule_id; an id with no matching row deletes nothing and raises no error.
		dbHelper.getWritableDatabase().delete(DbOpenHelper.TABLE_SCHEDULES, "schedule_id = ?",
				new String[] { String.valueOf(scheduleID) });
	}

	/** All stored schedules, by date. */
	public List<ScheduleVO> getAllSchedules() {
		List<ScheduleVO> schedules = new ArrayList<ScheduleVO>();
		Cursor cursor = dbHelper.getReadableDatabase().query(DbOpenHelper.TABLE_SCHEDULES,
				new String[] { "schedule_id", "schedule_content", "schedule_date", "remind_id" }, null, null, null,
				null, "schedule_date");
		try {
			while (cursor.moveToNext()) {
				ScheduleVO schedule = new ScheduleVO();
				// The indices 0 to 3 follow the order of the projection above, so reordering the
				// projection means reordering these reads.
				schedule.setScheduleID(cursor.getInt(0));
				schedule.setScheduleContent(cursor.getString(1));
				schedule.setScheduleDate(cursor.getString(2));
				schedule.setRemindID(cursor.getInt(3));
				schedules.add(schedule);
			}
		} finally {
			// Runs even if a setter throws, so the cursor never stays open.
			cursor.close();
		}
		return schedules;
	}
}
