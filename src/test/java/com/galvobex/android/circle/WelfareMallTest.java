package com.galvobex.android.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.galvobex.android.DoctorWelfareActivity;
import com.galvobex.android.R;
import com.galvobex.android.ScreenTestSupport;
import com.galvobex.backend.Store;
import com.galvobex.mshexpress.service.api.user.User;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The welfare mall (C20): logged in with the stored user, its tabs, and the "me" tab's orders and wallet. */
@RunWith(RobolectricTestRunner.class)
public class WelfareMallTest extends ScreenTestSupport {

    private static final String MALL = "https://mall.shop.example/shop/mobile/index.php";

    private WebView open(String type) {
        Intent intent = new Intent(context, DoctorWelfareActivity.class);
        if (type != null) {
            intent.putExtra("Type", type);
        }
        DoctorWelfareActivity mall = Robolectric.buildActivity(DoctorWelfareActivity.class, intent).setup().get();
        return ((PullToRefreshWebView) mall.findViewById(R.id.webView)).getRefreshableView();
    }

    /** The WebView reports the page it loads as finished. */
    private static void pageLoaded(WebView web) {
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    private void signInDoctor() {
        User doctor = server.store().userByMobile("13800000020");
        if (doctor == null) {
            doctor = doctor("13800000020", "王福利", 1, "协和医院", 0, "内科-心内科");
        }
        signIn(doctor);
    }

    /** C20: the mall logs in with the stored mobile and password; the tabs open shop, cart, account and orders. */
    @Test
    public void mallLogsInAndTabsOpenTheirPages() {
        signInDoctor();
        WebView web = open(null);
        assertEquals(MALL + "?m=default&c=YEMIn&a=login&mobile=13800000020&code=" + Store.passwordToken(PASSWORD), shadowOf(web).getLastLoadedUrl());

        web.getRootView().findViewById(R.id.doctor_fuli_rb2).performClick();
        assertEquals(MALL + "?m=default&c=flow&a=cart", shadowOf(web).getLastLoadedUrl());
        web.getRootView().findViewById(R.id.doctor_fuli_rb4).performClick();
        assertEquals(MALL + "?m=default&c=user&a=order_list", shadowOf(web).getLastLoadedUrl());
        web.getRootView().findViewById(R.id.doctor_fuli_rb1).performClick();
        assertEquals(MALL, shadowOf(web).getLastLoadedUrl());
        pageLoaded(web);
        assertEquals(MALL, shadowOf(web).getLastLoadedUrl());
    }

    /** C20 from the "me" tab: after the login page, Type INDENT opens the orders and WALLET the account, once. */
    @Test
    public void meTabTypeOpensOrdersOrWalletAfterLogin() {
        signInDoctor();
        WebView orders = open("INDENT");
        assertEquals(MALL + "?m=default&c=YEMIn&a=login&mobile=13800000020&code=" + Store.passwordToken(PASSWORD), shadowOf(orders).getLastLoadedUrl());
        pageLoaded(orders);
        assertEquals(MALL + "?m=default&c=user&a=order_list", shadowOf(orders).getLastLoadedUrl());
        orders.getRootView().findViewById(R.id.doctor_fuli_rb2).performClick();
        pageLoaded(orders);
        assertEquals(MALL + "?m=default&c=flow&a=cart", shadowOf(orders).getLastLoadedUrl());

        WebView wallet = open("WALLET");
        pageLoaded(wallet);
        assertEquals(MALL + "?m=default&c=user", shadowOf(wallet).getLastLoadedUrl());
    }
}
