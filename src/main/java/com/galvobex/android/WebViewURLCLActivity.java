/*
 * Displays an external web page inside a WebView. The launching intent supplies the address and an
 * optional title. The view gets JavaScript, DOM storage, database and cache support plus a script
 * bridge, then loads the address. The page client shows a progress dialog while each page loads
 * and cancels it when the page finishes. The back key steps through the WebView history before
 * leaving, and finish blanks the page first. The info button passes the same address to a share
 * screen, and resume and pause bracket page-view tracking.
 */
package com.galvobex.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaStatistics;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.BaiduHelper;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.webview.javascript.ScriptUserInterface;
import com.galvobex.mshexpress.service.api.user.User;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 外链
 * 
 */
@ContentView(R.layout.dialog_web_other_url)
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class WebViewURLCLActivity extends BaseActivity {

	// Created on the UI thread, so runnables posted here from bridge calls run on the main thread.
	private Handler mHandler = new Handler();

	// 外链
	private String otherUrl;

	// Activity页面标题
	@ViewInject(R.id.title_names)
	private TextView title_names;
	// H5会话区
	@ViewInject(R.id.dialog_web_other_url_webview)
	private WebView webView;

	@ViewInject(R.id.bt_check_info)
	private Button bt_check_info;

	// 百度统计
	private FrontiaStatistics stat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		stat = new BaiduHelper().getFS();
		initView();
	}

	private void initView() {

		// Kept in a field because the info button later forwards this same address.
		otherUrl = getIntent().getStringExtra("otherURL");
		String title_name = getIntent().getStringExtra("url_title");
		// A null title and an empty title both fall back to the default label.
		if (title_name != null && !"".equals(title_name)) {
			title_names.setText(title_name);
		} else {
			title_names.setText("外部链接");
		}

		// 设置Webview
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持 JavaScript
		webSettings.setAllowFileAccess(false);// 不允许访问文件
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// Overview mode off with a wide viewport lets the page's viewport meta tag set the width
		// instead of zooming out to fit.
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setUseWideViewPort(true);

		webView.setWebViewClient(new MyWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setUseWideViewPort(true);

		// Page script reaches this object under the name associationInterface; it is registered
		// before loadUrl so the first page already has it.
		webView.addJavascriptInterface(
				new ScriptUserInterface(WebViewURLCLActivity.this),
				"associationInterface");

		webView.loadUrl(otherUrl);
	}

	@OnClick({ R.id.bt_check_info })
	private void click(View v) {

		switch (v.getId()) {

		case R.id.bt_check_info:// 详细信息

			// The share screen receives the address under the key URL.
			startActivity(new Intent(this, DoctorUrlShareActivity.class)
					.putExtra("URL", otherUrl));
			break;

		default:
			break;
		}
	}

	// Bridge for page script: one call closes the activity with RESULT_OK, and the others read
	// stored user data from shared preferences.
	final class DemoJavaScriptInterface {

		private Context context;

		public DemoJavaScriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * This is not called on the UI thread. Post a runnable to finish the
		 * activity on the UI thread.
		 */
		@JavascriptInterface
		public void clickOnAndroid() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					setResult(RESULT_OK);
					WebViewURLCLActivity.this.finish();
				}
			});
		}

		/**
		 * web界面获取用户信息
		 */
		@JavascriptInterface
		public String getUserJsonString() {
			// Stays null if reading or parsing throws, so script then receives null instead of a
			// string.
			String user = null;
			try {

				ObjectMapper mapper = new ObjectMapper();

				JSONObject userObj = new JSONObject();

				String userInfo = (String) SharedPreferencesUtil.getData(
						context, "JOSNINFO", "");

				// With no stored user this returns "{}"; a stored user with id 7 gives
				// {"uid":7,...} with nickName, fullName and userIcon added.
				if (userInfo != null && !"".equals(userInfo)) {
					User u = (User) mapper.readValue(userInfo, User.class);

					userObj.put("uid", u.getId());
					userObj.put("nickName", u.getNickName());
					userObj.put("fullName", u.getFullname());
					userObj.put("userIcon", u.getUserIcon());

				}
				user = userObj.toString();

			} catch (Exception e) {
				Log.i("TAG", "", e);
			}
			return user;
		}

		@JavascriptInterface
		public String getUid() {
			// Yields an empty string when no uid has been stored.
			String uid = "";
			uid = (String) SharedPreferencesUtil.getData(context, "USER_UID",
					"");
			return uid;
		}
	}

	// Page-view timing starts here and ends in onPause, so each visible span of this screen is
	// recorded.
	@Override
	public void onResume() {
		super.onResume();
		// 百度统计
		stat.pageviewStart(this, "WebViewURLCLActivity");

	}

	@Override
	protected void onPause() {
		// 百度统计
		stat.pageviewEnd(this, "WebViewURLCLActivity");
		super.onPause();
	}

	@Override
	public void back(View view) {
		// Goes through the overridden finish, so the page is blanked here too.
		this.finish();
	}

	private class MyWebViewClient extends WebViewClient {

		private Context context;

		public MyWebViewClient(Context context) {
			this.context = context;
		}

		/**
		 * Passing through to the default client leaves link navigation inside this WebView.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		/**
		 * Cancels the dialog that onPageStarted opened, so each page load shows it only while
		 * loading.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);

			WebViewURLCLActivity.this.cancelProgressDialog();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Runs for every page start, redirects included, so the loading message is shown each
			// time.
			view.getSettings().setJavaScriptEnabled(true);
			WebViewURLCLActivity.this.showProgressDialog();
			WebViewURLCLActivity.this.updateProgressDialogMsg(this.context
					.getResources().getString(R.string.PROGRESS_MSG_LOADING));
			super.onPageStarted(view, url, favicon);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool;
		// Back pops WebView history first and only leaves the screen once there is no earlier
		// page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			bool = true;
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	@Override
	public void finish() {
		// Replacing the page with a blank one stops its scripts and media before the activity
		// closes.
		this.webView.loadUrl("about:blank");
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
