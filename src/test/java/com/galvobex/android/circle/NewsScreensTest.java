package com.galvobex.android.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.galvobex.android.DoctorNewsActivity;
import com.galvobex.android.R;
import com.galvobex.android.WebViewTwoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The medical news screens (C16), checked by the URL their WebView loads. */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

    private static final String NEWS = "http://portal.example:8090/yifuli/index.jsp";

    /** C16: the news page opens on its third tab, tabs switch the channel, and a link opens as 医围观. */
    @Test
    public void doctorPatientNewsTabsAndLinks() {
        DoctorNewsActivity news = Robolectric.buildActivity(DoctorNewsActivity.class).setup().get();
        WebView web = ((PullToRefreshWebView) news.findViewById(R.id.webView)).getRefreshableView();
        assertEquals(NEWS + "?c=4", shadowOf(web).getLastLoadedUrl());
        news.findViewById(R.id.doctor_news_rb1).performClick();
        assertEquals(NEWS + "?c=2", shadowOf(web).getLastLoadedUrl());
        news.findViewById(R.id.doctor_news_rb2).performClick();
        assertEquals(NEWS + "?c=3", shadowOf(web).getLastLoadedUrl());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, NEWS + "?id=17"));
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(WebViewTwoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(NEWS + "?id=17", page.getStringExtra("url"));
        assertEquals("1", page.getStringExtra("index"));
    }
}
