/*
 * Loads a forum URL from the intent into a JavaScript-enabled WebView and puts the caller's title
 * in the header. Back steps through the pages visited before it leaves. The xUtils injection fills
 * both views, so it comes before either one is used.
 */
package com.galvobex.android;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galvobex.android.core.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 同行会议: shows the forum page given in the "URL" extra under the title given in "Title".
 */
@ContentView(R.layout.activity_webview_luntan)
@SuppressLint("SetJavaScriptEnabled")
public class WebViewLunTanActivity extends BaseActivity {

	@ViewInject(R.id.webview_luntan_title)
	private TextView title;

	@ViewInject(R.id.webview_luntan_webview)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills title and webView and sets the layout. Both fields are null until this call.
		ViewUtils.inject(this);
		// A missing "Title" extra gives null, which a TextView shows as empty text.
		title.setText(getIntent().getStringExtra("Title"));
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, links the user follows would open outside the app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the key while web history remains, so only a back press on the first page
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
