/*
 * Robolectric tests of the news and link screens, checked through the URL each WebView last loaded
 * and through the intents the screens start. A link tap is simulated by calling the WebView
 * client's shouldOverrideUrlLoading directly. A true result means the app handled the link itself,
 * and the started intent is then taken from the activity's shadow. Each getNextStartedActivity
 * call consumes one started intent, so tests that tap twice read the intents in tap order. Most
 * tests need no server; only the peer-meeting list loads friend links seeded on the test server
 * and must wait for its adapter.
 */
package com.galvobex.android.circle;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.android.DoctorAssociationActivity;
import com.galvobex.android.DoctorNewsActivity;
import com.galvobex.android.DoctorNewsHomeActivity;
import com.galvobex.android.DoctorPeerReviewGroupMeetingActivity;
import com.galvobex.android.R;
import com.galvobex.android.ScreenTestSupport;
import com.galvobex.android.WebViewLunTanActivity;
import com.galvobex.android.WebViewTwoActivity;
import com.galvobex.android.WebViewURLCLActivity;
import com.galvobex.backend.GroupHandlers;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news home, the association and doctor–patient news pages and the link lists (C14–C17), checked by the URL their WebView loads. */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest extends ScreenTestSupport {

    /**
     * Base page of the doctor–patient news; each tab loads it with a different "c" query value.
     */
    private static final String NEWS = "https://portal.example:8090/yifuli/index.jsp";

    /** C16: the news page opens on its third tab, tabs switch the channel, and a link opens as 医围观. */
    @Test
    public void doctorPatientNewsTabsAndLinks() {
        DoctorNewsActivity news = Robolectric.buildActivity(DoctorNewsActivity.class).setup().get();
        WebView web = ((PullToRefreshWebView) news.findViewById(R.id.webView)).getRefreshableView();
        // The page opens with c=4; the first radio button switches to c=2 and the second to c=3.
        assertEquals(NEWS + "?c=4", shadowOf(web).getLastLoadedUrl());
        news.findViewById(R.id.doctor_news_rb1).performClick();
        assertEquals(NEWS + "?c=2", shadowOf(web).getLastLoadedUrl());
        news.findViewById(R.id.doctor_news_rb2).performClick();
        assertEquals(NEWS + "?c=3", shadowOf(web).getLastLoadedUrl());

        // Returning true means the WebView does not load the link itself; instead the screen
        // starts WebViewTwoActivity with the link in "url" and "index" set to "1".
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, NEWS + "?id=17"));
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(WebViewTwoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(NEWS + "?id=17", page.getStringExtra("url"));
        assertEquals("1", page.getStringExtra("index"));
    }

    /**
     * Takes, and consumes, the next intent the activity started, and returns only its target class
     * name.
     */
    private static String started(android.app.Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static String title(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** C14: the home's tiles open the association list and the doctor–patient news; the intro folds and unfolds. */
    @Test
    public void newsHomeTilesAndIntro() {
        DoctorNewsHomeActivity home = Robolectric.buildActivity(DoctorNewsHomeActivity.class).setup().get();
        // The association tile opens the list screen with the same ClickType extra that the
        // association test below starts it with.
        home.findViewById(R.id.medical_news_xiehui_rl).performClick();
        Intent associations = shadowOf(home).getNextStartedActivity();
        assertEquals(DoctorPeerReviewGroupMeetingActivity.class.getName(), associations.getComponent().getClassName());
        assertEquals("MEDICALNEWSXIEHUI", associations.getStringExtra("ClickType"));
        home.findViewById(R.id.btn_doctor_news_rl).performClick();
        assertEquals(DoctorNewsActivity.class.getName(), started(home));

        // The intro starts unfolded, and each tap on its button toggles it, so two taps bring it
        // back to visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.shesay_hind).getVisibility());
        home.findViewById(R.id.btn_doctor_shesay).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.shesay_hind).getVisibility());
        home.findViewById(R.id.btn_doctor_shesay).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.shesay_hind).getVisibility());
    }

    /** C17, C15: the association list opens each association's page; a link there opens the link page under its title. */
    @Test
    public void associationListOpensTheirPages() {
        // With ClickType MEDICALNEWSXIEHUI, the list screen shows two fixed entries without any
        // sign-in or server call.
        Intent intent = new Intent(context, DoctorPeerReviewGroupMeetingActivity.class).putExtra("ClickType", "MEDICALNEWSXIEHUI");
        DoctorPeerReviewGroupMeetingActivity associations = Robolectric.buildActivity(DoctorPeerReviewGroupMeetingActivity.class, intent).setup().get();
        ListView list = associations.findViewById(R.id.hospital_list_ll);
        assertEquals("医生协会", title(associations, R.id.title_names));
        assertEquals(asList("医师协会", "医界"), rows(list, R.id.name_circle_title));

        // Row 1 is tapped first, so the first intent consumed is the one carrying AIA "yj"; it is
        // kept and opened as a page at the end.
        list.getAdapter().getView(1, null, list).findViewById(R.id.hospital_list_item_rl).performClick();
        Intent yj = shadowOf(associations).getNextStartedActivity();
        assertEquals("yj", yj.getStringExtra("AIA"));
        // Row 0 starts DoctorAssociationActivity; that intent is passed unchanged to build the
        // page, so its extras pick the association's URL and title.
        list.getAdapter().getView(0, null, list).findViewById(R.id.hospital_list_item_rl).performClick();
        Intent ysxh = shadowOf(associations).getNextStartedActivity();
        assertEquals(DoctorAssociationActivity.class.getName(), ysxh.getComponent().getClassName());

        DoctorAssociationActivity page = Robolectric.buildActivity(DoctorAssociationActivity.class, ysxh).setup().get();
        WebView web = ((PullToRefreshWebView) page.findViewById(R.id.webViews)).getRefreshableView();
        assertEquals("https://notice.portal.example:8090/yifuli/ysxh_news.jsp", shadowOf(web).getLastLoadedUrl());
        assertEquals("中国医师协会", title(page, R.id.activity_doctor_ass_title));
        // A link inside the association page opens WebViewURLCLActivity with the link in
        // "otherURL" and the page's title in "url_title".
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://notice.portal.example:8090/yifuli/n/3.jsp"));
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewURLCLActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://notice.portal.example:8090/yifuli/n/3.jsp", link.getStringExtra("otherURL"));
        assertEquals("中国医师协会", link.getStringExtra("url_title"));
        // The link page is built from the intent above and must show the title passed to it.
        WebViewURLCLActivity linkPage = Robolectric.buildActivity(WebViewURLCLActivity.class, link).setup().get();
        assertEquals("中国医师协会", title(linkPage, R.id.title_names));

        // The intent from row 1 opens the same activity class on a different page and title.
        DoctorAssociationActivity yjPage = Robolectric.buildActivity(DoctorAssociationActivity.class, yj).setup().get();
        assertEquals("https://notice.portal.example:8090/yifuli/yijie_publish.jsp",
                shadowOf(((PullToRefreshWebView) yjPage.findViewById(R.id.webViews)).getRefreshableView()).getLastLoadedUrl());
        assertEquals("医界", title(yjPage, R.id.activity_doctor_ass_title));
    }

    /** C17: the peer-meeting list shows the stand-in's friend links; a row opens its page under its title. */
    @Test
    public void peerMeetingLinksOpenTheirPages() {
        // Friend links are seeded on the server before sign-in; the list shows them in the order
        // they were seeded.
        GroupHandlers.of(server).seedFriendLink("心血管论坛", "http://img.example/xxg.png", "http://forum.example/xxg");
        GroupHandlers.of(server).seedFriendLink("神经内科年会", "http://img.example/sj.png", "http://forum.example/sj");
        signIn(doctor("13800000017", "周一", 1, "协和医院", 0, "内科-心内科"));
        Intent intent = new Intent(context, DoctorPeerReviewGroupMeetingActivity.class).putExtra("ClickType", "TONGHANGHUIYI");
        DoctorPeerReviewGroupMeetingActivity meetings = Robolectric.buildActivity(DoctorPeerReviewGroupMeetingActivity.class, intent).setup().get();
        ListView list = meetings.findViewById(R.id.hospital_list_ll);
        // With ClickType TONGHANGHUIYI the list is loaded from the server, so the adapter is set
        // only once the response arrives.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("同行资讯", title(meetings, R.id.title_names));
        assertEquals(asList("心血管论坛", "神经内科年会"), rows(list, R.id.name_circle_title));

        list.getAdapter().getView(1, null, list).findViewById(R.id.hospital_list_item_rl).performClick();
        Intent forum = shadowOf(meetings).getNextStartedActivity();
        assertEquals(WebViewLunTanActivity.class.getName(), forum.getComponent().getClassName());
        WebViewLunTanActivity page = Robolectric.buildActivity(WebViewLunTanActivity.class, forum).setup().get();
        // The forum screen loads the tapped link's own URL in a plain WebView and shows its name
        // as the title.
        assertEquals("http://forum.example/sj", shadowOf((WebView) page.findViewById(R.id.webview_luntan_webview)).getLastLoadedUrl());
        assertEquals("神经内科年会", title(page, R.id.webview_luntan_title));
    }
}
