package com.easemob.chatuidemo.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Chat helpers. */
public class CommonUtils {

	/** Class name of the activity on top of the current task, or "" when none is known. */
	public static String getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return "";
		}
		return tasks.get(0).topActivity.getClassName();
	}
}
