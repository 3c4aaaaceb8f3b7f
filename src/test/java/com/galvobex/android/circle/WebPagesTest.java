/*
 * Builds each web screen under Robolectric and reads the URL its WebView was last asked to load.
 * It also calls the Java objects the screen registers for page script through js, which looks them
 * up by name on the WebView shadow and invokes a no-argument method reflectively. WebTwo captures
 * the inner WebView and the title of one WebViewTwoActivity right after setup. Each case passes a
 * copy of a base intent so extras do not carry over.
 */
package com.galvobex.android.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.galvobex.android.DoctorNewsActivity;
import com.galvobex.android.R;
import com.galvobex.android.ScreenTestSupport;
import com.galvobex.android.WebViewDialogActivity;
import com.galvobex.android.WebViewTwoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app's web-page screens, checked by the URL their WebView loads, and their JavaScript bridge (S30, S35, S37). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends ScreenTestSupport {

    /** Calls a method of the object the page sees under that name, as the page's script does. */
    static Object js(WebView web, String name, String method) throws Exception {
        // Null when no object was registered under that name, in which case getClass() throws a
        // NullPointerException.
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        java.lang.reflect.Method m = bridge.getClass().getMethod(method);
        // Needed when the bridge's class is not public: invoking even a public method of a
        // non-public class from another package otherwise throws IllegalAccessException.
        m.setAccessible(true);
        // Returns what the method returns, or null for a void one; anything it throws arrives
        // wrapped in an InvocationTargetException.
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
            // The pull-to-refresh view wraps the WebView; getRefreshableView() gives the inner one
            // that loadUrl is called on.
            this.web = ((PullToRefreshWebView) activity.findViewById(R.id.user_webViewtwo_webview)).getRefreshableView();
            // Read once, so later changes to the title view are not seen through this field.
            this.title = ((TextView) activity.findViewById(R.id.webviewtwo_title)).getText().toString();
        }
    }

    /** S35: no extras show the user agreement; index 1 the news page as 医围观; index 2 the page under its title; back steps back in the page. */
    @Test
    public void webPageWithTitle() {
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), WebViewTwoActivity.class);
        assertEquals("http://www.app-host.example/user_agreement_v1.html", shadowOf(two(plain).web).getLastLoadedUrl());

        // new Intent(plain) copies the base intent, so the extras added here stay out of the later
        // cases.
        WebTwo news = two(new Intent(plain).putExtra("url", "http://portal.example:8090/yifuli/n1.jsp").putExtra("index", "1"));
        assertEquals("http://portal.example:8090/yifuli/n1.jsp", shadowOf(news.web).getLastLoadedUrl());
        // No title extra was given, so this title comes from the screen itself for index 1.
        assertEquals("医围观", news.title);

        WebTwo titled = two(new Intent(plain).putExtra("url", "http://portal.example/a.html").putExtra("index", "2").putExtra("title", "会议通知"));
        assertEquals("http://portal.example/a.html", shadowOf(titled.web).getLastLoadedUrl());
        assertEquals("会议通知", titled.title);

        // Makes the shadow report history, so onKeyDown can take its go-back path; the asserts
        // then want one goBack call and no finish.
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
        // Runs whatever the bridge posted to the main thread before the result code and finishing
        // are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
        assertTrue(survey.isFinishing());
    }

    /** S37: the page reads the signed-in user, opens the customer-service chat and closes its screen. */
    @Test
    public void scriptBridgeGivesUserChatAndClose() throws Exception {
        com.galvobex.mshexpress.service.api.user.User doctor = doctor("13800000037", "李桥", 1, "协和医院", 0, "内科-心内科");
        doctor.setNickName("小李");
        doctor.setProvince("湖北省");
        doctor.setCity("武汉市");
        // Signed in before the screen is built, so the bridge reports this user.
        signIn(doctor);
        DoctorNewsActivity news = Robolectric.buildActivity(DoctorNewsActivity.class).setup().get();
        WebView web = ((PullToRefreshWebView) news.findViewById(R.id.webView)).getRefreshableView();

        assertEquals(String.valueOf(doctor.getId()), js(web, "userInterface", "getUid"));
        // The bridge hands the user over as JSON text, which is parsed here and checked field by
        // field.
        JSONObject user = new JSONObject((String) js(web, "userInterface", "getUserJsonString"));
        assertEquals(doctor.getId(), user.getLong("uid"));
        assertEquals("小李", user.getString("nickName"));
        assertEquals("李桥", user.getString("fullName"));
        assertEquals("湖北省", user.getString("province"));
        assertEquals("武汉市", user.getString("city"));
        assertEquals("13800000037", user.getString("phone"));

        js(web, "userInterface", "gotoCustomerService");
        ShadowLooper.idleMainLooper();
        Intent chat = shadowOf(news).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("yjcustomerservice", chat.getStringExtra("userId"));
        assertEquals("小秘书", chat.getStringExtra("nickName"));

        // No looper idle follows, so goMain must finish the screen within the call itself.
        js(web, "userInterface", "goMain");
        assertTrue(news.isFinishing());
    }
}
