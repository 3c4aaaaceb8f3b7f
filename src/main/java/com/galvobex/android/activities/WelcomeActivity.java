/*
 * Decides where the app starts. On the first run it shows a three-page guide that leads to the
 * login screen. On later runs it starts an update check when Wi-Fi or mobile data is connected,
 * and opens login directly when neither is. Before either path it configures the shared OSS
 * service held in GlobalConfig. The "ISFIRST" flag read here is set to true by LoginActivity, so
 * the guide keeps appearing until the login screen has been opened once.
 */
package com.galvobex.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.galvobex.android.R;
import com.galvobex.android.activities.account.LoginActivity;
import com.galvobex.android.business.manager.UpdateManager;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.network.wifi.NetworkControl;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.widget.viewflow.ViewFlow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

// 启动页
@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends Activity {

	@ViewInject(R.id.ViewFlow)
	ViewFlow viewFlow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		// 是否已经启动过
		boolean isfrist = (Boolean)SharedPreferencesUtil.getData(getApplicationContext(), "ISFIRST", false);
		// OSS is configured before branching, so it is ready on the guide, update and login paths
		// alike.
		initOss(this);
		// The flag defaults to false, so a fresh install with no stored value takes the guide
		// branch.
		if(!isfrist){
			// 引导页
			initFlow();
		}else {
			boolean wifi = NetworkControl.isWifiConnected(this);
			boolean mobile = NetworkControl.isMobileConnected(this);
			 if(wifi||mobile) {
				 UpdateManager manager =new UpdateManager(this, this, false, true);
				 //检查软件更新
				 manager.checkUpdate();
			}else{
				// Without any connection the update check is skipped, and finishing here keeps
				// Back from returning to the splash screen.
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			}
		}
	}

	private void initFlow(){
		View view_1 = getLayoutInflater().inflate(R.layout.view_welcome_page_1, null);
		View view_2 = getLayoutInflater().inflate(R.layout.view_welcome_page_2, null);
		View view_3 = getLayoutInflater().inflate(R.layout.view_welcome_page_3, null);
		viewFlow.addPage(view_1);
		viewFlow.addPage(view_2);
		viewFlow.addPage(view_3);
		// Each of the three pages gets its own exit button id, in page order, and the flow is told
		// to open LoginActivity.
		viewFlow.setEventBtn(R.id.jumpOut_1, R.id.jumpOut_2, R.id.jumpOut_3);
		viewFlow.setActivities(this, LoginActivity.class,true);
		viewFlow.init();
	}

	/**
	 * Static so it can be called from any Activity; it only mutates the single service instance in
	 * GlobalConfig.
	 */
	public static void initOss(Activity context) {		
		
		OSSService ossService = GlobalConfig.OSSSERVICE;
		ossService.setApplicationContext(context.getApplicationContext());
		
		// 设置阿里云OSS默认地域
		ossService.setGlobalDefaultHostId("oss-cn-beijing.aliyuncs.com");
        ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);

        ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
        
		ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5, String type,
					String date, String ossHeaders, String resource) {
		        // The string to sign is the method, MD5, content type and date joined by newlines,
		        // followed by the OSS headers with the resource appended directly, with no
		        // separator between those two.
		        String content = httpMethod + "\n" + md5 + "\n" + type + "\n"
		                + date + "\n" + ossHeaders + resource;
		        
		        // Each request is signed locally from this content with the access key pair passed
		        // here, matching the ORIGIN_AKSK mode set above.
		        return OSSToolKit.generateToken("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET", content);
			}
		});
		
		// 设置自动矫正时间
        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000L);

        // A default client configuration is attached with no settings changed.
        ClientConfiguration conf = new ClientConfiguration();
        ossService.setClientConfiguration(conf);
	}
}
