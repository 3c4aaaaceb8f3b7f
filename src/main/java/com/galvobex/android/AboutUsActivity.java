/*
 * Shows the about-us screen and routes its four tappable rows to a customer-service chat, the
 * version introduction page, an update check and the agreement web page. Baidu statistics
 * page-view tracking covers each visible period: it starts in onResume and ends in onPause under
 * the same page name.
 */
package com.galvobex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.frontia.api.FrontiaStatistics;
import com.galvobex.android.business.manager.UpdateManager;
import com.galvobex.android.shortcutbadger.util.BaiduHelper;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AboutUsActivity extends Activity {
	private FrontiaStatistics stat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		ViewUtils.inject(this);
		// stat must be assigned here because onResume, which runs after onCreate, dereferences it.
		stat = new BaiduHelper().getFS();
	}
	
	@OnClick({R.id.about_us_chat_us_rl,R.id.about_us_version_info_rl,R.id.about_us_new_version_rl,R.id.about_us_agreement_text})
	private void click(View v) {
		switch (v.getId()) {
		
		case R.id.about_us_chat_us_rl:
			startActivity(new Intent(AboutUsActivity.this, ChatActivity.class).putExtra("userId", "yjcustomerservice").putExtra("nickName", "小秘书"));
			break;
		
		case R.id.about_us_version_info_rl:
			startActivity(new Intent(AboutUsActivity.this,VersionIntroductionActivity.class));
			break;
			
		case R.id.about_us_new_version_rl:
			// A new UpdateManager is built on every tap and its check starts at once; the two
			// boolean arguments are passed unchanged.
			UpdateManager update = new UpdateManager(AboutUsActivity.this, AboutUsActivity.this, true, false);
			update.checkUpdate();
			break;
		
		case R.id.about_us_agreement_text:
			startActivity(new Intent(AboutUsActivity.this,WebViewTwoActivity.class));
			break;
		}
	}
	
	public void back(View view){
		finish();
	}
	public void onResume() {
		super.onResume();
		// The page name must match the one given to pageviewEnd in onPause so that the two calls
		// pair up.
		stat.pageviewStart(this,"AboutUsActivity");
	}
	public void onPause() {
		super.onPause();
		stat.pageviewEnd(this,"AboutUsActivity");
	}
}
