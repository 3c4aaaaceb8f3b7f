/*
 * Loads a remote news portal in a pull-to-refresh WebView and switches its category through a
 * bottom RadioGroup. Page scripts can call a ScriptUserInterface. MyWebViewClient sends every link
 * the page follows to WebViewTwoActivity and keeps a progress dialog up from page start to page
 * finish. The back key walks back through the WebView history before it leaves the screen.
 */
package com.galvobex.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.webview.javascript.ScriptUserInterface;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 医患新闻、权威发布、制度法规、资讯动向
 * 
 */
@SuppressLint({ "SetJavaScriptEnabled", "javascriptInterface" })
@ContentView(R.layout.activity_doctor_news)
public class DoctorNewsActivity extends BaseActivity {

	@ViewInject(R.id.webView)
	PullToRefreshWebView refreshWebView;

	@ViewInject(R.id.doctor_news_bottom_navigation_rg)
	private RadioGroup rg;

	@ViewInject(R.id.doctor_news_rb3)
	private RadioButton defaultRb;

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The inner WebView exists only once inject has bound refreshWebView, so this line must
		// come after inject and before initView.
		webView = refreshWebView.getRefreshableView();
		initView();
	}

	private void initView() {

		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach the Java object under the name userInterface.
		webView.addJavascriptInterface(new ScriptUserInterface(this), "userInterface");
		// These three names are objects the platform WebView can register by itself; removing them
		// leaves userInterface as the only bridge this screen sets up.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.getSettings().setSavePassword(false);

		// First load is the base page with no category parameter; the default selection below then
		// reloads it with one.
		webView.loadUrl("https://portal.example:8090/yifuli/index.jsp");
		webView.setWebViewClient(new MyWebViewClient(DoctorNewsActivity.this));
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) findViewById(rg.getCheckedRadioButtonId());
				// Each button reloads the same page with a different c value, 2, 3 or 4; any other
				// id loads nothing.
				switch (checkedId) {
				case R.id.doctor_news_rb1:
					webView.loadUrl(String.format("https://portal.example:8090/yifuli/index.jsp?c=%s", "2"));
					break;
				case R.id.doctor_news_rb2:
					webView.loadUrl(String.format("https://portal.example:8090/yifuli/index.jsp?c=%s", "3"));
					break;
				case R.id.doctor_news_rb3:
					webView.loadUrl(String.format("https://portal.example:8090/yifuli/index.jsp?c=%s", "4"));
					break;
				}

			}

		});
		// Checking the third button fires the listener, which loads c=4; if the button were
		// already checked, its state would not change and no load would follow.
		defaultRb.performClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// The key is consumed only when there is history to go back to; otherwise the base
			// class handles it and the screen closes.
			if (webView.canGoBack()) {
				webView.goBack(); // 后退
				return true; // 已处理
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MyWebViewClient extends WebViewClient {
		private Context context;

		public MyWebViewClient(Context context) {
			this.context = context;
		}

		/**
		 * Every navigation opens WebViewTwoActivity with the url and an index of "1"; returning
		 * true keeps this WebView on its current page.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent(DoctorNewsActivity.this, WebViewTwoActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("index", "1");
			DoctorNewsActivity.this.startActivity(intent);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			// Closes the dialog that onPageStarted opened for this load.
			DoctorNewsActivity.this.cancelProgressDialog();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			// The dialog stays up until onPageFinished cancels it.
			DoctorNewsActivity.this.showProgressDialog();
			DoctorNewsActivity.this.updateProgressDialogMsg(context.getResources().getString(R.string.PROGRESS_MSG_LOADING));
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

		}

	}
}
