/*
 * Robolectric tests that drive the home tab of the main screen as signed-in doctors against a test
 * server shared by the whole class. Each test builds the main screen, taps a view, and then checks
 * which activity intent was queued, which dialog is showing, or what the preferences and
 * broadcasts recorded. Banners are seeded once for the class. Any test that changes shared server
 * data puts it back afterwards so the other tests see the same store. Work that finishes
 * asynchronously is awaited with waitFor, or with await on a Result, before anything is asserted.
 */
package com.galvobex.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.galvobex.android.ApplyForGroupActivity;
import com.galvobex.android.BannerWebViewActivity;
import com.galvobex.android.DeptActivity;
import com.galvobex.android.DeptDemoActivity;
import com.galvobex.android.DoctorBangActivity;
import com.galvobex.android.DoctorCircleActivity;
import com.galvobex.android.DoctorNewsHomeActivity;
import com.galvobex.android.DoctorSchoolActivity;
import com.galvobex.android.DoctorWelfareActivity;
import com.galvobex.android.LotteryWebViewDialogActivity;
import com.galvobex.android.MainNavigationActivity;
import com.galvobex.android.R;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.account.GroupBusiness;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.backend.GroupHandlers;
import com.galvobex.mshexpress.service.api.social.control.GroupAdminApplicationReturn;
import com.galvobex.mshexpress.service.api.user.Banner;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserStatus;
import com.galvobex.mshexpress.service.api.user.control.StringReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleParams;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** S22–S27, S38: the home tab's carousel, tiles, department entry, badges, memo shortcut, lucky wheel and service chat; the launcher badge. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends TabsTestSupport {

    @BeforeClass
    public static void carousel() {
        // The first argument is the banner type. Type 1 banners make up the carousel, as
        // carouselWithoutBanners relies on. The third argument is the target that the tap on each
        // page is expected to open. Only the LINK banner carries a URL and a title.
        server.store().seedBanner(1, "https://app.clinic-hub.example/banners/2.png", "CIRCLE", null, null);
        server.store().seedBanner(1, "https://app.clinic-hub.example/banners/3.png", "KESHI", null, null);
        server.store().seedBanner(1, "https://app.clinic-hub.example/banners/4.png", "YFL", null, null);
        server.store().seedBanner(1, "https://app.clinic-hub.example/banners/5.png", "LINK", "https://news.example/a/7", "学术年会");
        // This type 5 banner is the advertisement; it must add neither a page nor a dot to the
        // carousel.
        server.store().seedBanner(5, "https://app.clinic-hub.example/banners/ad.png", "NONE", null, null);
    }

    /** The screen the tap asked to open. */
    private static String opened() {
        // This consumes the queued intent, so each tap is checked against its own intent and not
        // against one left over from an earlier tap.
        return nextIntent().getComponent().getClassName();
    }

    /** Taps the carousel page of the k-th banner (its pages go round the banners from the first). */
    private static void tapBanner(ViewPager pager, int k) {
        PagerAdapter pages = pager.getAdapter();
        // The adapter is asked for the page k steps after the current one. Because the pages cycle
        // through the banners starting from the first, k = 0 is the first banner and k = 4 is the
        // fifth.
        tap((View) pages.instantiateItem(pager, pager.getCurrentItem() + k));
    }

    /** S22: one page and dot a carousel banner (not the advertisement); each opens its target: none, circle, department, welfare, link. */
    @Test
    public void bannersOpenTheirTargets() {
        MainNavigationActivity main = mainScreen(returningDoctor("鲁平"));
        // Five dots are expected, one per carousel banner; the type 5 advertisement adds none.
        assertEquals(5, ((LinearLayout) main.findViewById(R.id.points)).getChildCount());
        ViewPager pager = main.findViewById(R.id.poster_pager);
        tapBanner(pager, 0);
        // The first banner's target opens nothing, so no activity start may be queued.
        assertNull(peekNext());
        tapBanner(pager, 1);
        assertEquals(DoctorCircleActivity.class.getName(), opened());
        tapBanner(pager, 2);
        assertEquals(DeptActivity.class.getName(), opened());
        tapBanner(pager, 3);
        assertEquals(DoctorWelfareActivity.class.getName(), opened());
        tapBanner(pager, 4);
        Intent link = nextIntent();
        assertEquals(BannerWebViewActivity.class.getName(), link.getComponent().getClassName());
        // Only the LINK banner passes its URL and title to the web view; the test reads both
        // extras back from the intent.
        assertEquals("https://news.example/a/7", link.getStringExtra("url"));
        assertEquals("学术年会", link.getStringExtra("title"));
    }

    /** S22: without a carousel banner the carousel has no dot, and its auto-scroll turns no page. */
    @Test
    public void carouselWithoutBanners() {
        // The type 1 banners are collected here so that exactly these, and no others, get type 1
        // back in the finally block. The store is shared with the other tests in this class.
        List<Banner> carousel = new ArrayList<Banner>();
        for (Banner banner : server.store().banners()) {
            if (banner.getType() == 1) {
                carousel.add(banner);
                // Changing them to type 2 leaves the carousel with no banner while keeping the
                // banners in the store.
                banner.setType(2);
            }
        }
        try {
            MainNavigationActivity main = mainScreen(activeDoctor("闻笛"));
            assertEquals(0, ((LinearLayout) main.findViewById(R.id.points)).getChildCount());
            // This runs the main looper ten seconds ahead so any auto-scroll callbacks fire. The
            // test passes as long as they run with zero pages and raise nothing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        } finally {
            for (Banner banner : carousel) {
                banner.setType(1);
            }
        }
    }

    /** S23, S27: the tiles open their sections; the service icon the chat with 小秘书. */
    @Test
    public void tilesAndServiceChat() {
        MainNavigationActivity main = mainScreen(activeDoctor("葛亮"));
        tap(main, R.id.main_act_SliderLinearLayout1);
        assertEquals(DoctorBangActivity.class.getName(), opened());
        tap(main, R.id.main_act_SliderLinearLayout4);
        assertEquals(DoctorSchoolActivity.class.getName(), opened());
        tap(main, R.id.main_act_SliderLinearLayout5);
        assertEquals(DoctorNewsHomeActivity.class.getName(), opened());
        tap(main, R.id.main_act_SliderLinearLayout2);
        assertEquals(DoctorWelfareActivity.class.getName(), opened());
        tap(main, R.id.imgServiceIcon);
        Intent chat = nextIntent();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The service chat is addressed to the fixed user id support_account and titled with the
        // nickname asserted on the next line.
        assertEquals("support_account", chat.getStringExtra("userId"));
        assertEquals("小秘书", chat.getStringExtra("nickName"));
    }

    /** S25, S24: the notice and comment counts kept show on their tiles; entering the department clears its count; the memo shortcut opens the memo on "me". */
    @Test
    public void badgesDepartmentAndMemoShortcut() {
        User doctor = returningDoctor("蓝天");
        // Both counts are saved before the screen is built, so the tiles show them from the start.
        // The notice count is stored as an int and the comment count as a string; both end up
        // displayed as text.
        SharedPreferencesUtil.saveData(context, "SENDMESSAGENUMTOUCHUAN", 4);
        SharedPreferencesUtil.saveData(context, "CMD_NEW_NUM", "3");
        MainNavigationActivity main = mainScreen(doctor);
        assertEquals("4", text(main, R.id.main_unread_main_number_keshi));
        assertEquals("3", text(main, R.id.main_unread_main_number_yishibang));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_unread_main_number_yishibang).getVisibility());

        tap(main, R.id.main_act_SliderLinearLayout3);
        assertEquals(DeptActivity.class.getName(), opened());
        assertEquals(View.GONE, main.findViewById(R.id.main_unread_main_number_keshi).getVisibility());
        // The default of -1 tells a missing key apart from a count that was reset to 0.
        assertEquals(0, SharedPreferencesUtil.getData(context, "SENDMESSAGENUMTOUCHUAN", -1));

        tap(main, R.id.main_xingzong);
        // The memo shortcut turns the pager to page 4 and opens the memo dialog there.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.main_fl)).getCurrentItem());
        assertEquals("行踪留言", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_search_dialog_title));
    }

    /** S24: a doctor without a department is offered to apply, then told the application waits; a rejected one is told so; one not yet approved gets the demo. */
    @Test
    public void departmentTileWithoutADepartment() {
        // Department id 0 and an empty department name give a doctor with no department. The
        // status is then set to active so the home tab loads for them.
        User newcomer = doctor("13700003333", "柏杨", hospId, "北京协和医院", 0, "");
        server.store().setStatus(newcomer.getId(), UserStatus.ACTIVE);
        MainNavigationActivity main = mainScreen(newcomer);
        tap(main, R.id.main_act_SliderLinearLayout3);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        tap(offer.findViewById(R.id.dept_member_add_friend_submit));
        Intent apply = nextIntent();
        assertEquals(ApplyForGroupActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("北京协和医院", apply.getStringExtra("hospName"));

        // The application is sent through the business layer with an empty applyContent, instead
        // of through the form screen. await blocks until the server answers, so the next tap sees
        // the pending state.
        Map<String, String> form = new HashMap<String, String>();
        form.put("groupid", deptId + "");
        form.put("applyContent", "");
        form.put("applyType", "MEMBER");
        Result<GroupAdminApplicationReturn> applied = new Result<GroupAdminApplicationReturn>();
        new GroupBusiness(context).applyGroup(form, applied);
        applied.await();
        tap(main, R.id.main_act_SliderLinearLayout3);
        // The wait also requires a dialog other than the first offer, so the offer still being
        // open cannot satisfy it.
        waitFor(() -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_tv_1)
                .contains("您已经申请进入北京协和医院医院心内科科室，还未获得该科室管理员批准"));

        Dialog pending = ShadowDialog.getLatestDialog();
        // The department chief signs in and is made the department's admin, so the rejection on
        // the lines below is issued by an admin of that department.
        User chief = doctor("13700004444", "韩主任", hospId, "北京协和医院", deptId, "心内科");
        signIn(chief);
        GroupRoleParams role = new GroupRoleParams();
        role.setUid(chief.getId());
        role.setGroupId(deptId);
        role.setIsAdmin(1);
        Result<String> made = new Result<String>();
        new AccountBusiness(context).setGroupAdmin(role, made);
        assertNull(made.await().error);
        Map<String, String> decision = new HashMap<String, String>();
        // The newcomer's application is the only one pending for this department at this point, so
        // index 0 is that application.
        decision.put("applyId", GroupHandlers.of(server).pendingApplicationIds(deptId).get(0) + "");
        decision.put("rejectReason", "");
        Result<StringReturn> rejected = new Result<StringReturn>();
        new GroupBusiness(context).rejectGroupMemberApplication(decision, rejected);
        assertNull(rejected.await().error);
        // The main screen is built again for the newcomer after the chief's session, so the tile
        // reads the rejected state.
        main = mainScreen(newcomer);
        tap(main, R.id.main_act_SliderLinearLayout3);
        // The condition also requires dialog_tv_1 to be present, so only a dialog with that text
        // view can end the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != pending && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.dialog_tv_1) != null);
        assertEquals(context.getString(R.string._goto_bad), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_tv_1));

        // This doctor already has the department id and name set, and the tile sends them to the
        // demo screen.
        main = mainScreen(doctor("13700002222", "贝宁", hospId, "北京协和医院", deptId, "心内科"));
        tap(main, R.id.main_act_SliderLinearLayout3);
        assertEquals(DeptDemoActivity.class.getName(), opened());
    }

    /** S26: the wheel shows while the doctor has chances and opens the lottery. */
    @Test
    public void luckyWheel() {
        User doctor = activeDoctor("钱多");
        // Two chances are seeded. The wheel appears only after they are loaded, hence the waitFor
        // on its visibility.
        GroupHandlers.of(server).seedLuckyWheelChances(doctor.getId(), 2);
        MainNavigationActivity main = mainScreen(doctor);
        View wheel = main.findViewById(R.id.main_zhuanpan);
        waitFor(() -> wheel.getVisibility() == View.VISIBLE);
        tap(wheel);
        assertEquals(LotteryWebViewDialogActivity.class.getName(), opened());
        // Tapping the wheel hides it once the lottery screen has been requested.
        assertEquals(View.GONE, wheel.getVisibility());
    }

    /** S38: the launcher badge counts unread messages up to 99. */
    @Test
    public void launcherBadgeStopsAt99() {
        User friend = activeDoctor("司南");
        MainNavigationActivity main = mainScreen(activeDoctor("管宁"));
        // One hundred text messages arrive from the same friend, one over the cap. later(0) after
        // each one lets the queued handling run before the next arrives.
        for (int i = 0; i < 100; i++) {
            EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.setChatType(EMMessage.ChatType.Chat);
            message.setMsgId(UUID.randomUUID().toString());
            message.setFrom(friend.getChatUser().getUserName());
            message.addBody(new TextMessageBody("第" + i + "条"));
            EMChatManager.getInstance().receiveMessage(message);
            later(0);
        }
        // The tab counter shows the full count of 100. The stored badge and the broadcast are
        // capped at 99.
        waitFor(() -> "100".equals(text(main, R.id.main_unread_msg_number)));
        assertEquals(99, SharedPreferencesUtil.getData(context, "BADGE_COUNT", 0));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The most recent broadcast is checked, because every new unread message can send another
        // badge update.
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(99, badge.getIntExtra("badge_count", 0));
        assertEquals(context.getPackageName(), badge.getStringExtra("badge_count_package_name"));
    }
}
