/*
 * Arms one wake-up broadcast per schedule id and can cancel them all later. Each armed id goes
 * into an in-memory set and into a private SharedPreferences set. This lets closeAll also cancel
 * alarms armed before the process restarted. The PendingIntent of each alarm is rebuilt from its
 * id alone, with the id as request code. An id armed twice therefore replaces its earlier alarm
 * instead of adding a second one.
 */
package com.galvobex.android.activities.pwp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** Sets and cancels the schedule reminders with the AlarmManager, one alarm per schedule id. */
public class AlarmHelper {

	/** Broadcast of a due reminder, with extras scheduleID and content. */
	public static final String ACTION_REMIND = "com.galvobex.android.SCHEDULE_REMIND";

	private final Context context;
	private final AlarmManager alarmManager;
	/**
	 * Ids armed through this instance. It is lost with the process, which is why the ids are also
	 * written to prefs.
	 */
	private final Set<Integer> armed = new HashSet<Integer>();
	/**
	 * Persists the armed ids as strings under the key "armed" for later instances.
	 */
	private final SharedPreferences prefs;

	public AlarmHelper(Context context) {
		// Uses the application context so that a helper kept in a static field holds no activity.
		this.context = context.getApplicationContext();
		alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
		prefs = this.context.getSharedPreferences("alarm_helper", Context.MODE_PRIVATE);
	}

	public void openAlarm(int scheduleID, String content, long triggerAtMillis) {
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, intent(scheduleID, content));
		armed.add(scheduleID);
		// Copies the stored set before adding, because the set returned by getStringSet must not
		// be modified.
		Set<String> ids = new HashSet<String>(prefs.getStringSet("armed", new HashSet<String>()));
		ids.add(String.valueOf(scheduleID));
		prefs.edit().putStringSet("armed", ids).apply();
	}

	/** Cancels every alarm this helper set. */
	public void closeAll() {
		// Merges the ids persisted by earlier runs into the set to cancel, so alarms armed before
		// a restart are also cancelled.
		for (String id : prefs.getStringSet("armed", new HashSet<String>())) {
			armed.add(Integer.valueOf(id));
		}
		for (int scheduleID : armed) {
			// Cancel matches on request code and intent action and package, not on extras. A null
			// content still finds the alarm that was armed with text.
			alarmManager.cancel(intent(scheduleID, null));
		}
		armed.clear();
		prefs.edit().putStringSet("armed", new HashSet<String>()).apply();
	}

	private PendingIntent intent(int scheduleID, String content) {
		Intent intent = new Intent(ACTION_REMIND).setPackage(context.getPackageName())
				.putExtra("scheduleID", scheduleID).putExtra("content", content);
		// The schedule id as request code gives each schedule its own PendingIntent.
		// FLAG_UPDATE_CURRENT puts the newest content into an existing one.
		return PendingIntent.getBroadcast(context, scheduleID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
