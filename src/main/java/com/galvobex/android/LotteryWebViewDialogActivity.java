package com.galvobex.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvobex.android.utils.SharedPreferencesUtil;

/**
 * The lucky-wheel page in a dialog window. The page asks the JS object "demo" for the user's id
 * (getUid) and closes the dialog through close().
 */
public class LotteryWebViewDialogActivity extends Activity {

	static final String LOTTERY_URL = "https://app-host.example/lottery/";

	private final Handler handler = new Handler();

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_web_lottery);
		WebView webView = (WebView) findViewById(R.id.dialog_web_lottery_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public String getUid() {
				return (String) SharedPreferencesUtil.getData(LotteryWebViewDialogActivity.this, "USER_UID", "");
			}

			@JavascriptInterface
			public void close() {
				// JS calls arrive off the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}
		}, "demo");
		webView.loadUrl(LOTTERY_URL);
	}

	public void back(View view) {
		finish();
	}
}
