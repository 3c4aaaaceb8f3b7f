/*
 * Checks the department home screen DeptActivity and its pages, with departments, members, admins
 * and notices seeded through the DeptTestSupport helpers and the server store. The page helper
 * finds a pager fragment by the tag a FragmentPagerAdapter gives its pages,
 * "android:switcher:<pager id>:<index>", so a page's views are reached directly. One test serves a
 * small HTML page from a local HttpServer on a free port so a notice link can show its page title,
 * and stops the server once the rows appear. Other tests add DeptDataLibFragment by hand or build
 * DeptDemoActivity without anyone signed in.
 */
package com.galvobex.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.backend.CalendarHandlers;
import com.galvobex.mshexpress.service.api.user.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.LocalDate;

/** The department home (D1, D2), its notices (D3), help (D4), becoming admin (D5) and the demo (D18). */
@RunWith(RobolectricTestRunner.class)
public class DeptHomeTest extends DeptTestSupport {

    private static Fragment page(DeptActivity home, int index) {
        // Returns null for a page the pager has not created yet.
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.dept_fl + ":" + index);
    }

    /** D1, D2: the tabs move the pages; the rota opens only where the department keeps one; group chat opens. */
    @Test
    public void tabsOpenPagesTheRotaWhenKeptAndTheGroupChat() {
        long dept = department("心内科");
        User me = member(dept, "王磊");
        signInTo(me);
        DeptActivity home = deptActivity();
        ViewPager pager = home.findViewById(R.id.dept_fl);
        // Without any duty on record the rota click only shows a dialog, and the pager stays on
        // page 0.
        home.findViewById(R.id.dept_scheduling).performClick();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        assertTrue(dialogText(R.id.dialog_tv_1).startsWith("科室排班表功能尚在完善中"));
        assertEquals(0, pager.getCurrentItem());
        clickInDialog(R.id.dept_member_add_friend_cancel);

        // One duty seeded for today is enough for the same click to move the pager to page 2.
        CalendarHandlers.of(server).seedDuty(dept, me.getId(), LocalDate.now().toString(), 0, "上午", "08:00", "12:00");
        home.findViewById(R.id.dept_scheduling).performClick();
        waitFor(() -> pager.getCurrentItem() == 2);
        home.findViewById(R.id.dept_members).performClick();
        assertEquals(1, pager.getCurrentItem());

        home.findViewById(R.id.dept_group_chat).performClick();
        Intent chat = next(home);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("chatType", 0));
        // The group id is "cg" followed by the department id, e.g. department 12 gives "cg12".
        assertEquals("cg" + dept, chat.getStringExtra("groupId"));
    }

    /** D3, D4: the department's notices are listed under its name, a link by its page's title; the help icon opens the help page. */
    @Test
    public void noticesOfTheDepartmentAreListed() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back from getAddress() for
        // the link.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/minutes.html", exchange -> {
            byte[] html = "<html><head><title>例会纪要</title></head><body><img data-src=\"/a.png\"></body></html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        page.start();
        long dept = department("神经内科");
        User me = member(dept, "赵敏");
        long other = department("骨科");
        User elsewhere = member(other, "钱进");
        // The other department's notice is published by its own member and must not appear in this
        // department's list.
        signInTo(elsewhere);
        publishNotice(other, "骨科例会");
        signInTo(me);
        publishNotice(dept, "周五科室会议");
        publishNotice(dept, "纪要见 http://127.0.0.1:" + page.getAddress().getPort() + "/minutes.html");
        DeptActivity home = deptActivity();
        Fragment notices = page(home, 0);
        PullToRefreshListView list = home.findViewById(R.id.prlv_list_view);
        waitFor(() -> rows(list, R.id.item_notice_content).size() == 2);
        // Stopped once the rows appear; the link title asserted below was already fetched by then.
        page.stop(0);
        // Newest notice first, and the link's URL is removed from the content text, leaving "纪要见
        // ".
        assertEquals(asList("纪要见 ", "周五科室会议"), rows(list, R.id.item_notice_content));
        assertEquals("例会纪要", rows(list, R.id.item_notice_link_title).get(0));
        assertEquals(asList("赵敏", "赵敏"), rows(list, R.id.item_notice_name));
        assertEquals("科室公告-神经内科", text(notices, R.id.title_names));

        notices.getView().findViewById(R.id.dept_notice_refurbish_img1).performClick();
        assertEquals(DeptPromptOneActivity.class.getName(), next(home).getComponent().getClassName());
    }

    /** D5: a member becomes admin at once while the department has fewer than three. */
    @Test
    public void memberBecomesAdminWhileFewerThanThree() {
        long dept = department("肾内科");
        User me = member(dept, "孙立");
        signInTo(me);
        DeptActivity home = deptActivity();
        Fragment notices = page(home, 0);
        assertEquals("申请管理员", text(notices, R.id.bt_check_info));
        notices.getView().findViewById(R.id.bt_check_info).performClick();
        // Two confirmations are needed: the first opens the second dialog, whose text is checked
        // next.
        clickInDialog(R.id.dept_member_add_friend_submit);
        assertEquals("系统即将为您开通科室管理员权限，请您再次确认是否申请？", dialogText(R.id.dialog_tv_2));
        clickInDialog(R.id.dept_member_add_friend_submit);
        waitFor(() -> dialogText(R.id.dialog_tv_1).contains("恭喜您申请管理员成功"));
        clickInDialog(R.id.dept_member_add_friend_cancel);

        // Both the server's group and the group kept in local preferences now list the member as
        // the only admin.
        assertEquals(asList(me.getId()), server.store().group(dept).getAdmins());
        assertEquals(asList(me.getId()), new SharedPreferencesUtilsGet(context).getGroup().getAdmins());
    }

    /** D5 (rule): with three admins a member's request is only sent; the admins stay three. */
    @Test
    public void atThreeAdminsTheRequestIsOnlySent() {
        long dept = department("呼吸科");
        User me = member(dept, "周一");
        for (String name : new String[] {"吴二", "郑三", "王四"}) {
            // Three other members are made admins, which reaches the limit the dialog text refers
            // to.
            admin(dept, member(dept, name));
        }
        signInTo(me);
        DeptActivity home = deptActivity();
        page(home, 0).getView().findViewById(R.id.bt_check_info).performClick();
        assertTrue(dialogText(R.id.dialog_tv_2).startsWith("由于您所在的科室已有3名管理员"));
        clickInDialog(R.id.dept_member_add_friend_submit);
        waitFor(() -> dialogText(R.id.dialog_tv_1).contains("您的申请已受理"));
        // The request is only recorded: the admin count stays three and the requester is not among
        // them.
        assertEquals(3, server.store().group(dept).getAdmins().size());
        assertFalse(server.store().group(dept).getAdmins().contains(me.getId()));
    }

    /** D37: the department data library (not in the pager) lists its placeholder folders; an arrow opens a row's menu. */
    @Test
    public void departmentDataLibraryRowsOpenTheirMenu() {
        long dept = department("药剂科");
        signInTo(member(dept, "许一"));
        DeptActivity home = deptActivity();
        com.galvobex.android.fragment.DeptDataLibFragment library = new com.galvobex.android.fragment.DeptDataLibFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, library).commit();
        // Running the pending transaction at once means getView() is not null on the next line.
        home.getSupportFragmentManager().executePendingTransactions();
        PullToRefreshListView list = library.getView().findViewById(R.id.data_list_view);
        assertEquals(asList("科室资料", "科室资料", "科室资料"), rows(list, R.id.item_datalib_text));
        // Builds a fresh row through the adapter with no view to reuse, so clicks on it act on
        // that row's own arrow and menu.
        android.view.View row = list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView());
        // Each arrow click toggles the menu: the first shows it, the second hides it.
        row.findViewById(R.id.item_datalib_arrow).performClick();
        assertTrue(shown(row.findViewById(R.id.item_datalib_menu)));
        row.findViewById(R.id.item_datalib_arrow).performClick();
        assertFalse(shown(row.findViewById(R.id.item_datalib_menu)));
    }

    /** D18: every tab of the demo department only reminds the user. */
    @Test
    public void demoDepartmentOnlyReminds() {
        DeptDemoActivity demo = Robolectric.buildActivity(DeptDemoActivity.class).setup().get();
        demo.findViewById(R.id.dept_members_rll).performClick();
        assertEquals("您的账号正在审核中，审核通过后即可使用科室功能。", dialogText(R.id.dialog_tv_1));
        // The reminder dialog leaves the demo screen open.
        assertFalse(demo.isFinishing());
    }
}
