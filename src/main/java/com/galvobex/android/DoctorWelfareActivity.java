/*
 * Hosts the welfare shop's mobile pages in a WebView taken from a PullToRefreshWebView whose pull
 * gesture is turned off. On start it loads a login address built from the stored user's mobile
 * number and password, and it exposes ScriptUserInterface to page script. A progress dialog covers
 * each page from start to finish. Four bottom radio buttons load the home, cart, user and
 * order-list pages. The first finished page consumes an optional "Type" extra to open a tab, and
 * the back key walks the web history before leaving.
 */
package com.galvobex.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaStatistics;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.BaiduHelper;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.webview.javascript.ScriptUserInterface;
import com.galvobex.mshexpress.service.api.user.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 福利中心页面
 */
@ContentView(R.layout.activity_my_wallet)
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class DoctorWelfareActivity extends BaseActivity {
	// 福利的资讯标题

	@ViewInject(R.id.fuli_title)
	private TextView title;
	// 福利的资讯下面的导航错
	@ViewInject(R.id.doctor_fuli_bottom_navigation_rg)
	private RadioGroup rg;

	@ViewInject(R.id.doctor_fuli_rb1)
	private RadioButton defaultRb;

	@ViewInject(R.id.webView)
	PullToRefreshWebView regreshWebView;
	WebView webView;
	User user;
	private FrontiaStatistics stat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);
		stat = new BaiduHelper().getFS();
		// With pulling disabled, the wrapper only supplies the WebView.
		regreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
		webView = regreshWebView.getRefreshableView();

		initView();

	}

	@SuppressLint("JavascriptInterface")
	private void initView() {

		user = new SharedPreferencesUtilsGet(this.getApplicationContext())
				.getUser();

		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		// Removes interfaces that some Android versions add to WebViews on their own, so page
		// script cannot call them.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		// Stops the WebView from offering to store passwords typed into page forms.
		webView.getSettings().setSavePassword(false);

		// Registered before loadUrl, so the first page can already call it under the name
		// userInterface.
		webView.addJavascriptInterface(new ScriptUserInterface(this),
				"userInterface");
		// 参数需编码，以免特殊字符破坏查询串
		webView.loadUrl(String
				.format("https://mall.shop.example/shop/mobile/index.php?m=default&c=YEMIn&a=login&mobile=%s&code=%s",
						Uri.encode(user.getMobileNumber()), Uri.encode(user.getPassword())));

		webView.setWebViewClient(new MyWebViewClient(DoctorWelfareActivity.this));

	}

	// Each tab loads a fixed shop address into the same WebView, so the back key can return to
	// pages opened from earlier tabs.
	@OnClick({ R.id.doctor_fuli_rb1, R.id.doctor_fuli_rb2, R.id.doctor_fuli_rb3, R.id.doctor_fuli_rb4 })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.doctor_fuli_rb1:
			webView.loadUrl("https://mall.shop.example/shop/mobile/index.php");

			break;
		case R.id.doctor_fuli_rb2:

			webView.loadUrl("https://mall.shop.example/shop/mobile/index.php?m=default&c=flow&a=cart");

			break;
		case R.id.doctor_fuli_rb3:
			webView.loadUrl("https://mall.shop.example/shop/mobile/index.php?m=default&c=user");

			break;
		case R.id.doctor_fuli_rb4:
			webView.loadUrl("https://mall.shop.example/shop/mobile/index.php?m=default&c=user&a=order_list");

			break;

		default:
			break;
		}

	}

	private class MyWebViewClient extends WebViewClient {
		public MyWebViewClient(Context context) {
			this.context = context;
		}

		private Context context;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning super's result, false, lets the WebView load each link itself instead of
			// handing it to another app.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true); // 设置WebView属性,能够执行Javascript脚本
			super.onPageFinished(view, url);
			// Closes the dialog that onPageStarted opened for this page.
			cancelProgressDialog();
			// Once logged in, the "me" tab's Type opens the orders (INDENT) or account (WALLET) tab.
			String type = getIntent().getStringExtra("Type");
			if (type != null) {
				// The extra is removed before the click because the click loads another page,
				// whose onPageFinished would otherwise click again without end. For example, Type
				// "INDENT" clicks rb4 (order list) once, and any other non-null value clicks rb3
				// (user page).
				getIntent().removeExtra("Type");
				findViewById("INDENT".equals(type) ? R.id.doctor_fuli_rb4 : R.id.doctor_fuli_rb3).performClick();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true); // 设置WebView属性,能够执行Javascript脚本
			// Every page start, tab loads included, reopens the progress dialog, and
			// onPageFinished closes it.
			showProgressDialog();
			updateProgressDialogMsg(context.getResources().getString(
					R.string.PROGRESS_MSG_LOADING));
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history; only when there is none does the
		// activity handle the key itself.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void onResume() {
		super.onResume();
		// Paired with pageviewEnd in onPause, so the statistics cover the time this page is
		// visible.
		stat.pageviewStart(this, "DoctorWelfareActivity");
	}

	public void onPause() {
		super.onPause();
		stat.pageviewEnd(this, "DoctorWelfareActivity");
	}
}
