package com.galvobex.android.network.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galvobex.android.activities.account.LoginActivity;
import com.galvobex.android.core.GalvoBexApplication;
import com.galvobex.android.core.config.GlobalConfig;

/**
 * Receives "com.galvobex.android.relogin", which the request classes send when the server answers
 * 1001 (the session has expired): as on logout, chat is signed out and the login screen opens as a
 * new task, without the automatic login (ISREGISTER), so the user logs in again.
 */
public class ReloginReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		GalvoBexApplication.getInstance().logout(null);
		GlobalConfig.ISREGISTER = true;
		Toast.makeText(context, "登录已过期，请重新登录", Toast.LENGTH_SHORT).show();
		context.startActivity(new Intent(context, LoginActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
	}
}
