package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.chat.dao.beans.ChatUser;
import com.galvobex.android.core.GalvoBexApplication;
import com.galvobex.android.core.activity.BaseActivity;

/**
 * Stand-in for EaseMob's voice call screen (extras username, isComingCall): a call needs a device
 * and EaseMob's call service, so this plain screen shows whom it calls and hangs up.
 */
public class VoiceCallActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_call);
		String username = getIntent().getStringExtra("username");
		boolean isComingCall = getIntent().getBooleanExtra("isComingCall", false);
		ChatUser user = GalvoBexApplication.getInstance().getContactList().get(username);
		((TextView) findViewById(R.id.tv_nick)).setText(user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : username);
		((TextView) findViewById(R.id.tv_call_state)).setText(isComingCall ? "邀请您进行语音通话" : "正在呼叫…");
		findViewById(R.id.btn_hangup_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
