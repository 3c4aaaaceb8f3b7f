package com.galvobex.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * A home banner's link page: extra url is loaded in the page, extra title is shown in the title bar.
 */
public class BannerWebViewActivity extends Activity {

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_webview);
		((TextView) findViewById(R.id.banner_webview_title)).setText(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.banner_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links inside the page open here, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	/** The title bar's back: one page back inside the site, else close. */
	public void back(View view) {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
