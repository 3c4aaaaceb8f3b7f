/*
 * Shows one of two web pages in a pull-to-refresh WebView, choosing the page and title from the
 * "AIA" intent extra ("ysxh" or "yj"). onCreate injects the views, reads the extra and then calls
 * initView, which sets up the WebView, adds the script bridge and loads the matching page. The
 * inner client sends every link tap to WebViewURLCLActivity along with the current title, and
 * shows the inherited progress dialog while a page loads. The back key steps through web history
 * before falling back to the default handling.
 */
package com.galvobex.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.webview.javascript.ScriptUserInterface;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_doctor_association)
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class DoctorAssociationActivity extends BaseActivity {
	@ViewInject(R.id.webViews)
	PullToRefreshWebView refreshWebVew;
	WebView webView;
	@ViewInject(R.id.doctor_acco_bottom_navigation_rg)
	private RadioGroup rg;

	@ViewInject(R.id.activity_doctor_ass_title)
	private TextView tv_title;
	@ViewInject(R.id.doctor_acco_rb1)
	private RadioButton defaultRb;
	// Set in onCreate before initView reads it. A missing or unknown value leaves the title
	// unchanged and loads no page.
	private String ClickType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 通过注解注入视图
		ViewUtils.inject(this);
		// Must follow ViewUtils.inject, because refreshWebVew is only assigned by the injection.
		webView = refreshWebVew.getRefreshableView();
		Intent intent = getIntent();
		//判断从哪个入口进入该界面
		ClickType = intent.getStringExtra("AIA");
		if ("ysxh".equals(ClickType)) {
			tv_title.setText("中国医师协会");
		} else if ("yj".equals(ClickType)) {
			tv_title.setText("医界");
		}

		// Runs after ClickType is assigned, since initView picks the URL from it.
		initView();
	}

	private void initView() {
		WebSettings webSettings = webView.getSettings();
		/** 移除系统注入的JS接口，提高webview安全性 **/
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		//阻止弹出对话框让用户保存密码
		webView.getSettings().setSavePassword(false);
		
		/** 允许执行js */
		webSettings.setJavaScriptEnabled(true);
		//点击webview包含的url时在应用内打开新的界面，而不是调用浏览器
		webView.setWebViewClient(new MyWebViewClient(this));
		/**
		 * 向网页js提供本地接口，js通过associationInterface对象调用ScriptUserInterface中的方法
		 */ 
		webView.addJavascriptInterface(new ScriptUserInterface(
				DoctorAssociationActivity.this), "associationInterface");
		//根据不同的tag加载不同的页面
		if ("ysxh".equals(ClickType)) {
			webView.loadUrl("https://notice.portal.example:8090/yifuli/ysxh_news.jsp");
		} else if ("yj".equals(ClickType)) {
			webView.loadUrl("https://notice.portal.example:8090/yifuli/yijie_publish.jsp");
		}
	}

	/**
	 * 按返回键时，若webview可以后退则在webview中后退，否则交给默认处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only when the WebView has history to go back to; otherwise it goes
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// Keeps the context only to look up the loading message string.
	private class MyWebViewClient extends WebViewClient {
		private Context context;
		public MyWebViewClient(Context context) {
			this.context = context;
		}
		/**
		 * Returning true stops this WebView from navigating, so every tapped link opens in a new
		 * activity with the URL and the title text as extras.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			/**在应用内的新界面中打开url，而不是使用默认的浏览器*/
			Intent intent = new Intent(
					DoctorAssociationActivity.this,
					WebViewURLCLActivity.class);
			intent.putExtra("otherURL", url);
			intent.putExtra("url_title", tv_title.getText());
			startActivity(intent);
			return true;
		}

		@Override
		public void onPageFinished(android.webkit.WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url); 
			// Closes the dialog opened in onPageStarted, so each page start is matched by a close.
			cancelProgressDialog();
		};

		@Override
		public void onPageStarted(android.webkit.WebView view, java.lang.String url,
				Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			//当webview加载页面时，显示加载进度
			showProgressDialog();
			// The dialog text comes from the PROGRESS_MSG_LOADING string resource, looked up
			// through the stored context.
			updateProgressDialogMsg(context.getResources().getString(R.string.PROGRESS_MSG_LOADING));
			super.onPageStarted(view, url, favicon);		

		};
		
	    @Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        //Handler for receiving error
	        super.onReceivedError(view, errorCode, description, failingUrl);
	

	    }
		
	}


}
