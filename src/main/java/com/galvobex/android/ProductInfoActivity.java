/*
 * Loads one URL from the launching intent into a JavaScript-enabled WebView and keeps navigation
 * inside it. The back key walks the page history before it closes the screen. Injection sets the
 * layout and the webView field, so it must happen before the WebView is touched.
 */
package com.galvobex.android;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvobex.android.core.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 福利商品详情: shows the product page given in the "url" extra.
 */
@ContentView(R.layout.activity_product_info)
@SuppressLint("SetJavaScriptEnabled")
public class ProductInfoActivity extends BaseActivity {

	@ViewInject(R.id.product_info_webview)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the layout from @ContentView and fills webView from @ViewInject. Any use of webView
		// before this line finds it null.
		ViewUtils.inject(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this view instead of handing them to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first pops the page history. Only when there is none left does the key fall through
		// to the normal handling, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
