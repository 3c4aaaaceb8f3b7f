/*
 * Shows a fixed web survey page in a WebView with JavaScript on. The page can reach a bridge
 * object named "demo" to read the stored user id and a JSON summary of the logged-in user, and to
 * close the screen with RESULT_OK. MyWebViewClient shows the BaseActivity progress dialog when
 * each page starts and hides it when the page finishes. onResume and onPause pair the page-view
 * statistics calls and forward the lifecycle to the WebView.
 */
package com.galvobex.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.frontia.api.FrontiaStatistics;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.BaiduHelper;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.user.User;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "javascriptInterface" })
@ContentView(R.layout.dialog_web_alert)
public class WebViewDialogActivity extends BaseActivity {
	@ViewInject(R.id.dialog_web_alert_webview)
	private WebView webView;
	private FrontiaStatistics stat;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);// 注入view和事件
		stat = new BaiduHelper().getFS();
		initView();
	}

	private void initView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webView.setWebViewClient(new MyWebViewClient(this));
		// The bridge has to be added before loadUrl so the first page can already call
		// demo.getUid() and the other methods.
		webView.addJavascriptInterface(new DemoJavaScriptInterface(this), "demo");
		webView.loadUrl("https://app-host.example/survey/");
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
		stat.pageviewStart(this, "WebViewDialogActivity");
	}

	@Override
	protected void onPause() {
		webView.onPause();
		// Ends the page-view timing before super.onPause(), mirroring onResume, which starts it
		// after super.onResume().
		stat.pageviewEnd(this, "WebViewDialogActivity");
		super.onPause();
	}

	@Override
	public void back(View v) {
		this.finish();
	}

	@Override
	public void finish() {
		// Loading a blank page before finishing stops any running script or media in the survey
		// page.
		webView.loadUrl("about:blank");
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the screen even when the page has history: with history it calls finish()
		// here, and without history the default handling also closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 向JS暴露的接口
	 */
	final class DemoJavaScriptInterface {
		private Context context;

		public DemoJavaScriptInterface(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public String getUid() {
			// Reads the stored uid with "" as the default passed in.
			String uid = (String) SharedPreferencesUtil.getData(context, "USER_UID", "");
			return uid;
		}

		/**
		 * 获取用户信息
		 */
		@JavascriptInterface
		public String getUserJsonString() {
			// Returns "{}" when no user JSON is stored, and null when parsing or building the
			// object throws, so page scripts must handle both.
			try {
				ObjectMapper objectMapper = new ObjectMapper();
				JSONObject user = new JSONObject();
				String response = (String) SharedPreferencesUtil.getData(context,
						"JOSNINFO", "");
				if (response != null && !"".equals(response)) {
					User loginUser = objectMapper.readValue(response, User.class);
					user.put("uid", loginUser.getId());
					user.put("nickName", loginUser.getNickName());
					user.put("fullName", loginUser.getFullname());
					user.put("userIcon", loginUser.getUserIcon());
				}
				return user.toString();
			} catch (Exception e) {
				Log.i("TAG", "", e);
			}
			return null;
		}

		@JavascriptInterface
		public void clickOnAndroid() {
			// JS 回调不在 UI 线程，转到主线程执行
			mHandler.post(new Runnable() {

				public void run() {
					// setResult has to run before finish() for the caller to receive RESULT_OK.
					WebViewDialogActivity.this.setResult(RESULT_OK);
					WebViewDialogActivity.this.finish();
				}
			});

		}
	}

	/**
	 * 页面加载时显示进度条
	 */
	private class MyWebViewClient extends WebViewClient {
		private Context context;

		public MyWebViewClient(Context context) {
			this.context = context;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// JavaScript is enabled again on every page start and finish, so each page the view
			// loads runs with it on, not just the first.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			cancelProgressDialog();// 关闭对话框

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			showProgressDialog();// 显示进度条
			updateProgressDialogMsg(context.getResources().getString(R.string.PROGRESS_MSG_LOADING));
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

}
