/*
 * Checks how posts that contain a link are shown and opened. A JDK HttpServer on a loopback port
 * serves two small pages before each test, and posts link to them or to a fixed file address. The
 * feed builds a preview card from each linked page's title and first data-src image. Further tests
 * follow a card into the in-app link page and through the share sheet, checking the intents each
 * one starts. The server is stopped after each test.
 */
package com.galvobex.android.circle;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.easemob.chatuidemo.activity.ForwardMessageActivity;
import com.galvobex.android.DoctorCircleActivity;
import com.galvobex.android.DoctorUrlShareActivity;
import com.galvobex.android.R;
import com.galvobex.android.WebViewURLCLActivity;
import com.galvobex.android.activities.user.ReleaseImageActivity;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.user.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Links in posts (C11, S36): the preview built from the linked page, and opening the link. */
@RunWith(RobolectricTestRunner.class)
public class CircleLinksTest extends CircleTestSupport {

    /**
     * A link to a hosted file; its card is titled by the file name at the end of the path.
     */
    private static final String OSS = "http://galvobex-files.oss-cn-hangzhou.aliyuncs.com/u7/plan.pdf";

    private HttpServer pages;
    private String site;
    private ListView list;
    private DoctorCircleActivity circle;

    /** Web pages on 127.0.0.1 that posts link to. */
    @Before
    public void servePages() throws Exception {
        // Port 0 asks the system for a free port, which is read back into site after start.
        pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The first data-src in this page belongs to the cover image, which the card is expected
        // to use.
        page("/guide.html", "<html><head><title>心衰诊疗新指南</title></head><body><p>正文</p>"
                + "<img data-src=\"http://img.example/cover.jpg\"><div data-src=\"x\"></div><img data-src=\"http://img.example/2.jpg\"></body></html>");
        // No title element, so the card falls back to a generic label.
        page("/plain.html", "<html><head></head><body>no title</body></html>");
        pages.start();
        site = "http://127.0.0.1:" + pages.getAddress().getPort();
    }

    private void page(String path, String html) {
        final byte[] body = html.getBytes(StandardCharsets.UTF_8);
        // Every request gets the same bytes. The length header is the UTF-8 byte count, which
        // differs from the character count because the title is not ASCII.
        pages.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @After
    public void stopPages() {
        // A delay of 0 stops the server at once.
        pages.stop(0);
    }

    private void openCircleWith(String... texts) {
        User me = newDoctor("周一");
        for (String text : texts) {
            post(me, "ALL", text);
        }
        circle = Robolectric.buildActivity(DoctorCircleActivity.class).setup().get();
        list = ((PullToRefreshListView) circle.findViewById(R.id.doctor_circle_list)).getRefreshableView();
        // Waits until the adapter holds exactly one item per post, leaving out header and footer
        // views, because the list loads asynchronously.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == texts.length);
    }

    private PhotoAlbum album(int index) {
        // Adapter positions start with the header views, so post index 0 sits at the header count.
        return (PhotoAlbum) list.getAdapter().getItem(index + list.getHeaderViewsCount());
    }

    /** Rule for C1/C11: a post's one link becomes a card titled by the page's title (an OSS file by its name) with the page's first data-src image; the rest stays the text. */
    @Test
    public void linkPreviewIsParsedFromThePage() {
        // Posted oldest first, so the feed shows them reversed, with the guide link on top.
        openCircleWith("没有链接的帖子",
                "没有标题的页面 " + site + "/plain.html",
                "协会文件 " + OSS,
                "看看这个 " + site + "/guide.html");

        View guide = row(list, 0);
        // The link is cut out of the text, leaving the words and the space before it.
        assertEquals("看看这个 ", text(guide, R.id.nine_grid_content));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.grid_url_ll_s).getVisibility());
        assertEquals("心衰诊疗新指南", text(guide, R.id.grid_url_title_s));
        assertEquals(site + "/guide.html", album(0).getUrl_address());
        assertEquals("http://img.example/cover.jpg", album(0).getUrl_image());

        assertEquals("plan.pdf", text(row(list, 1), R.id.grid_url_title_s));
        assertEquals("协会文件 ", text(row(list, 1), R.id.nine_grid_content));
        // The page without a title gets the generic label.
        assertEquals("网页链接", text(row(list, 2), R.id.grid_url_title_s));
        assertEquals("没有标题的页面 ", text(row(list, 2), R.id.nine_grid_content));

        // The post without a link shows no card.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.grid_url_ll_s).getVisibility());
        assertEquals(asList("看看这个 ", "协会文件 ", "没有标题的页面 ", "没有链接的帖子"), posts(list));
    }

    /** C11, S36: a web link opens in the app's link page, which offers sharing it; an OSS file link goes to a viewer. */
    @Test
    public void linkCardOpensThePage() {
        openCircleWith("协会文件 " + OSS, "看看这个 " + site + "/guide.html");
        row(list, 0).findViewById(R.id.grid_url_ll_s).performClick();
        Intent page = shadowOf(circle).getNextStartedActivity();
        assertEquals(WebViewURLCLActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(site + "/guide.html", page.getStringExtra("otherURL"));

        // The intent captured from the feed is replayed to build the link page directly.
        WebViewURLCLActivity link = Robolectric.buildActivity(WebViewURLCLActivity.class, page).setup().get();
        WebView web = link.findViewById(R.id.dialog_web_other_url_webview);
        assertEquals(site + "/guide.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("外部链接", text(link.getWindow().getDecorView(), R.id.title_names));
        // The page registers a JavaScript interface under this name on its WebView.
        assertTrue(shadowOf(web).getJavascriptInterface("associationInterface") != null);
        // The check-info button opens the share sheet for the same address.
        link.findViewById(R.id.bt_check_info).performClick();
        Intent share = shadowOf(link).getNextStartedActivity();
        assertEquals(DoctorUrlShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(site + "/guide.html", share.getStringExtra("URL"));

        row(list, 1).findViewById(R.id.grid_url_ll_s).performClick();
        Intent file = shadowOf(circle).getNextStartedActivity();
        // A file link goes out as a plain VIEW intent on its address instead of to the in-app
        // page.
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        assertEquals(Uri.parse(OSS), file.getData());
    }

    /** C19: the share sheet posts the link to the circle (then tells the feed), forwards it to a chat, or copies it. */
    @Test
    public void shareSheetSendsTheLink() {
        // The sheet is opened on its own, with the address in the URL extra.
        Intent intent = new Intent(context, DoctorUrlShareActivity.class).putExtra("URL", site + "/guide.html");
        DoctorUrlShareActivity sheet = Robolectric.buildActivity(DoctorUrlShareActivity.class, intent).setup().get();
        GridView grid = sheet.findViewById(R.id.share_gridview);
        assertEquals(asList("医生圈", "聊天", "复制链接"), rows(grid, R.id.item_share_name));
        // The first cell is the circle: it starts the publish screen for a result and passes the
        // link as PM.
        click(grid, 0);
        ShadowActivity.IntentForResult publish = shadowOf(sheet).getNextStartedActivityForResult();
        assertEquals(ReleaseImageActivity.class.getName(), publish.intent.getComponent().getClassName());
        assertEquals("ALL_SHARE", publish.intent.getStringExtra("type"));
        assertEquals(site + "/guide.html", publish.intent.getStringExtra("PM"));
        assertEquals(20000, publish.requestCode);
        // Result 4104 makes the sheet send the reload broadcast the feed reacts to, and then
        // finish.
        shadowOf(sheet).receiveResult(publish.intent, 4104, null);
        assertEquals("com.galvobex.android.sherad", shadowOf(sheet.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(sheet.isFinishing());

        // A fresh sheet is built for each option, since each option finishes it.
        sheet = Robolectric.buildActivity(DoctorUrlShareActivity.class, intent).setup().get();
        click((GridView) sheet.findViewById(R.id.share_gridview), 1);
        Intent forward = shadowOf(sheet).getNextStartedActivity();
        assertEquals(ForwardMessageActivity.class.getName(), forward.getComponent().getClassName());
        // Forwarding to a chat carries the link as PM, alongside a message id.
        assertEquals("12345678", forward.getStringExtra("forward_msg_id"));
        assertEquals(site + "/guide.html", forward.getStringExtra("PM"));
        assertTrue(sheet.isFinishing());

        sheet = Robolectric.buildActivity(DoctorUrlShareActivity.class, intent).setup().get();
        // Copying puts the address on the clipboard and shows a toast.
        click((GridView) sheet.findViewById(R.id.share_gridview), 2);
        assertEquals(site + "/guide.html", ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());
    }
}
