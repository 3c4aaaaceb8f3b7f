package com.galvobex.android.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.WebViewDialogActivity;
import com.galvobex.android.WebViewTwoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app's web-page screens, checked by the URL their WebView loads (S30, S35). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** Calls a method of the object the page sees under that name, as the page's script does. */
    static Object js(WebView web, String name, String method) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        java.lang.reflect.Method m = bridge.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(bridge);
    }

    private static WebTwo two(Intent intent) {
        WebViewTwoActivity activity = Robolectric.buildActivity(WebViewTwoActivity.class, intent).setup().get();
        return new WebTwo(activity);
    }

    private static class WebTwo {
        final WebViewTwoActivity activity;
        final WebView web;
        final String title;

        WebTwo(WebViewTwoActivity activity) {
            this.activity = activity;
            this.web = ((PullToRefreshWebView) activity.findViewById(R.id.user_webViewtwo_webview)).getRefreshableView();
            this.title = ((TextView) activity.findViewById(R.id.webviewtwo_title)).getText().toString();
        }
    }

    /** S35: no extras show the user agreement; index 1 the news page as 医围观; index 2 the page under its title; back steps back in the page. */
    @Test
    public void webPageWithTitle() {
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), WebViewTwoActivity.class);
        assertEquals("http://www.app-host.example/user_agreement_v1.html", shadowOf(two(plain).web).getLastLoadedUrl());

        WebTwo news = two(new Intent(plain).putExtra("url", "http://portal.example:8090/yifuli/n1.jsp").putExtra("index", "1"));
        assertEquals("http://portal.example:8090/yifuli/n1.jsp", shadowOf(news.web).getLastLoadedUrl());
        assertEquals("医围观", news.title);

        WebTwo titled = two(new Intent(plain).putExtra("url", "http://portal.example/a.html").putExtra("index", "2").putExtra("title", "会议通知"));
        assertEquals("http://portal.example/a.html", shadowOf(titled.web).getLastLoadedUrl());
        assertEquals("会议通知", titled.title);

        shadowOf(titled.web).setCanGoBack(true);
        titled.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(titled.web).getGoBackInvocations());
        assertTrue(!titled.activity.isFinishing());
    }

    /** S30: the survey page loads, and the page's clickOnAndroid closes it with RESULT_OK. */
    @Test
    public void surveyPageClosesWithOkFromThePage() throws Exception {
        WebViewDialogActivity survey = Robolectric.buildActivity(WebViewDialogActivity.class).setup().get();
        WebView web = survey.findViewById(R.id.dialog_web_alert_webview);
        assertEquals("https://app-host.example/survey/", shadowOf(web).getLastLoadedUrl());

        js(web, "demo", "clickOnAndroid");
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
        assertTrue(survey.isFinishing());
    }
}
