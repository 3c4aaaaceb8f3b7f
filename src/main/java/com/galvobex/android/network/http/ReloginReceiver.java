package com.galvobex.android.network.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvobex.android.MainNavigationActivity;

/**
 * Receives "com.galvobex.android.relogin", which the request classes send when the server answers
 * 1001 (the session has expired): the main screen is brought back with extra conflict, so it signs
 * out of chat and offers to log in again.
 */
public class ReloginReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startActivity(new Intent(context, MainNavigationActivity.class).putExtra("conflict", true)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
}
