/*
 * Shows a web page inside a pull-to-refresh container, chosen by the "url", "index" and "title"
 * extras. A missing or empty url or index loads a fixed user-agreement page. Index "1" sets a
 * fixed title with an icon, index "2" uses the "title" extra, and both load the given url. Any
 * other index loads nothing. The back key walks the page history before leaving.
 */
package com.galvobex.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galvobex.android.core.activity.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_webview_two)
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class WebViewTwoActivity extends BaseActivity {
	@ViewInject(R.id.user_webViewtwo_webview)
	private PullToRefreshWebView refreshWebView;
	@ViewInject(R.id.webviewtwo_title)
	private TextView title;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);// 注入view和事件
		// The WebView is the one inside the pull-to-refresh wrapper, so the settings and loads
		// below act on what the wrapper shows.
		webView = refreshWebView.getRefreshableView();
		initView();
	}

	private void initView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		String url = getIntent().getStringExtra("url");
		String index = getIntent().getStringExtra("index");
		// Both extras must be present and non-empty to use the caller's url. For example, url set
		// with index null still falls back to the agreement page.
		if (url == null || "".equals(url) || index == null || "".equals(index)) {
			webView.loadUrl("http://www.app-host.example/user_agreement_v1.html");
		} else {
			if (index.equals("1")) {
				Drawable drawablew = getResources().getDrawable(R.drawable.wenguans);
				// setCompoundDrawables uses the drawable's own bounds, so the bounds are set
				// first, from its minimum size, or the icon would not appear.
				drawablew.setBounds(0, 0, drawablew.getMinimumWidth(),
						drawablew.getMinimumHeight());
				title.setCompoundDrawables(drawablew, null, null, null);
				title.setText("医围观");
				webView.loadUrl(url);
			} else if (index.equals("2")) {
				String title_info = getIntent().getStringExtra("title");
				title.setText(title_info);
				webView.loadUrl(url);
			}
		}
		// The client is attached after loadUrl. Its progress dialog shows for pages it sees
		// loading, and it closes the dialog on onPageFinished.
		webView.setWebViewClient(new MyWebViewClient(this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike WebViewDialogActivity, back goes to the previous page when there is one and only
		// leaves the screen once the history is empty.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
			// Re-enables JavaScript on each page so that pages reached by links also keep it on.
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
