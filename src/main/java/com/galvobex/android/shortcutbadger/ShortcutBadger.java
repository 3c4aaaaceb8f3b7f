package com.galvobex.android.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.galvobex.android.utils.SharedPreferencesUtil;

/**
 * Unread count on the launcher icon: the count is kept in the app's settings ("BADGE_COUNT") and
 * announced with the generic badge broadcast that launchers supporting badges listen for.
 */
public class ShortcutBadger {

	private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

	private final Context context;

	private ShortcutBadger(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ShortcutBadger with(Context context) {
		return new ShortcutBadger(context);
	}

	/**
	 * Shows badgeCount on the icon; 0 removes the badge.
	 */
	public void count(int badgeCount) {
		SharedPreferencesUtil.saveData(context, "BADGE_COUNT", badgeCount);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ComponentName main = launch == null ? null : launch.getComponent();
		Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		intent.putExtra("badge_count", badgeCount);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", main == null ? null : main.getClassName());
		context.sendBroadcast(intent);
	}
}
