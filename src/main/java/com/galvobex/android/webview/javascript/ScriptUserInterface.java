/*
 * Exposes the signed-in user's stored data and two app actions to JavaScript running in a WebView
 * hosted by the given Activity. The user values come from SharedPreferencesUtil, and the
 * navigation calls act on that Activity.
 */
package com.galvobex.android.webview.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.user.User;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONObject;

public class ScriptUserInterface {

	private static final String TAG = "ScriptUserInterface";
	private Activity context;
	/**
	 * Created together with the object, so it posts to the looper of the constructing thread;
	 * gotoCustomerService uses it to start the chat screen there instead of on the JavaScript
	 * bridge thread.
	 */
	private Handler mHandler = new Handler();

	public ScriptUserInterface(Activity context) {
		this.context = context;
	}

	/**
	 * 获取当前用户ID
	 */
	@JavascriptInterface
	public String getUid() {
		return (String) SharedPreferencesUtil.getData(context,
				"USER_UID", "");
	}

	/** 返回主页面 */
	@JavascriptInterface
	public void goMain() {
		context.finish();
	}

	@JavascriptInterface
	public String getUserJsonString() {
		// Stays null if reading or parsing throws; with nothing stored the result is "{}",
		// otherwise an object with seven keys, uid through phone.
		String jsonString = null;
		try {
			ObjectMapper sp = new ObjectMapper();
			JSONObject json = new JSONObject();
			String userjson = (String) SharedPreferencesUtil.getData(context,
					"JOSNINFO", "");

			if (userjson != null && !"".equals(userjson)) {
				User user = sp.readValue(userjson, User.class);
				json.put("uid", user.getId());
				json.put("nickName", user.getNickName());
				json.put("fullName", user.getFullname());
				json.put("userIcon", user.getUserIcon());
				json.put("province", user.getProvince());
				json.put("city", user.getCity());
				json.put("phone", user.getMobileNumber());
			}
			jsonString = json.toString();
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
		return jsonString;
	}

	/**
	 * 环信聊天
	 */
	@JavascriptInterface
	public void gotoCustomerService() {

		mHandler.post(new Runnable() {
			public void run() {
				context.startActivity(new Intent(context, ChatActivity.class)
						.putExtra("userId", "yjcustomerservice").putExtra(
								"nickName", "小秘书"));

			}
		});

	}

}
