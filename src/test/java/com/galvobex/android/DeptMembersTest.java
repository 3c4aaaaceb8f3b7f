/*
 * Robolectric tests that drive the department members page and the admin screens for setting
 * admins and removing members. Each test seeds a department and its doctors with department,
 * member and admin, signs one doctor in through signInTo so the app holds that department, then
 * builds a screen and clicks through it. Results are checked three ways: row texts read by
 * building adapter views, the next Intent started from the activity, and the server store's group
 * afterwards. waitFor is used wherever a list load or server call completes after the click that
 * starts it.
 */
package com.galvobex.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.NewGroupActivity;
import com.easemob.chatuidemo.activity.VoiceCallActivity;
import com.galvobex.mshexpress.service.api.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The members page (D6, D7, D10, D13, its reload of D1) and the admin screens for admins (D11) and removal (D12). */
@RunWith(RobolectricTestRunner.class)
public class DeptMembersTest extends DeptTestSupport {

    /**
     * Clicks the members tab, then finds page 1 of the dept_fl pager by the tag
     * FragmentPagerAdapter gives its pages ("android:switcher:<id>:1"). It returns only once the
     * adapter holds at least one row, so callers can read rows at once.
     */
    private ListFragment membersPage(DeptActivity home) {
        home.findViewById(R.id.dept_members).performClick();
        ListFragment page = (ListFragment) home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.dept_fl + ":1");
        // The adapter is set only after the members load, so the null check must come before
        // getCount. A page that loads zero members would never pass this wait.
        waitFor(() -> page.getListAdapter() != null && page.getListAdapter().getCount() > 0);
        return page;
    }

    /**
     * Builds the row view fresh from the adapter with no recycled view, so its child views and
     * their click handlers come straight from getView rather than from the ListView's item click.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** D6, D7: the other members with title and whereabouts; message opens their chat, phone a call. */
    @Test
    public void membersAreListedAndReachedByChatOrCall() {
        // Two members are seeded but the signed-in one is left out of the list, so exactly one row
        // appears, shown as title-name.
        long dept = department("心内科");
        User me = member(dept, "王磊");
        User li = member(dept, "李娜");
        signInTo(me);
        DeptActivity home = deptActivity();
        ListFragment page = membersPage(home);
        ListView list = page.getListView();
        assertEquals(asList("主治医师-李娜"), rows(list, R.id.item_dept_members_name_tv));
        assertEquals(asList("没有留下行踪"), rows(list, R.id.item_dept_members_state_tv));
        assertEquals("科室成员-心内科", ((TextView) page.getView().findViewById(R.id.title_names)).getText().toString());
        // A plain member gets no admin bar at the bottom; the admin test below checks the same
        // view is shown for an admin.
        assertFalse(shown(page.getView().findViewById(R.id.dept_members_admin_bottom_ll)));

        // Both actions address the member by chat name, "yj" joined to the server user id. Chat
        // passes it as userId; the call passes it as username, with isComingCall false for an
        // outgoing call.
        row(list, 0).findViewById(R.id.item_dept_members_message).performClick();
        Intent chat = next(home);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("yj" + li.getId(), chat.getStringExtra("userId"));
        row(list, 0).findViewById(R.id.item_dept_members_phone).performClick();
        Intent call = next(home);
        assertEquals("yj" + li.getId(), call.getStringExtra("username"));
        assertFalse(call.getBooleanExtra("isComingCall", true));

        // The captured call Intent is replayed into a real VoiceCallActivity to check that the
        // callee's name is shown and that hang-up finishes the screen.
        VoiceCallActivity calling = Robolectric.buildActivity(VoiceCallActivity.class, call).setup().get();
        assertEquals("yj" + li.getId(), ((TextView) calling.findViewById(R.id.tv_nick)).getText().toString());
        calling.findViewById(R.id.btn_hangup_call).performClick();
        assertTrue(calling.isFinishing());
    }

    /** D1: a member added on the server shows after the server's CM_GROUP_MEMBER_CHANGED command. */
    @Test
    public void membersReloadOnTheServersCommand() {
        long dept = department("肾内科");
        User me = member(dept, "孔明");
        member(dept, "关羽");
        signInTo(me);
        // The chat app is marked initialised before the page opens and before the command below is
        // delivered.
        EMChat.getInstance().setAppInited();
        ListView list = membersPage(deptActivity()).getListView();
        // The third member is added on the server only after the page has loaded, so it can appear
        // only if the page reloads.
        member(dept, "张飞");
        // Builds an incoming CMD message from "admin" with the action CM_GROUP_MEMBER_CHANGED and
        // its own msgId, then hands it to the chat manager as if it had arrived.
        EMMessage command = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        command.setMsgId("cmd-d1");
        command.setFrom("admin");
        command.addBody(new CmdMessageBody("CM_GROUP_MEMBER_CHANGED"));
        EMChatManager.getInstance().receiveMessage(command);
        // Reads the same ListView instance, so the wait passes only when its rows are refreshed in
        // place.
        waitFor(() -> rows(list, R.id.item_dept_members_name_tv).contains("主治医师-张飞"));
    }

    /** D10: a group chat is created with the ticked department members. */
    @Test
    public void groupChatIsCreatedWithTickedMembers() {
        long dept = department("消化科");
        User me = member(dept, "赵敏");
        User a = member(dept, "钱进");
        member(dept, "孙立");
        signInTo(me);
        DeptActivity home = deptActivity();
        // The new-group button on the members page starts NewGroupActivity; the captured Intent is
        // reused to build that screen.
        membersPage(home).getView().findViewById(R.id.dept_members_new).performClick();
        Intent intent = next(home);
        assertEquals(NewGroupActivity.class.getName(), intent.getComponent().getClassName());

        NewGroupActivity create = Robolectric.buildActivity(NewGroupActivity.class, intent).setup().get();
        ListView list = create.findViewById(R.id.list);
        // The picker lists only the members other than the signed-in one, as plain names in
        // seeding order, so position 0 is the first of them.
        assertEquals(asList("钱进", "孙立"), rows(list, android.R.id.text1));
        list.setItemChecked(0, true);
        ((EditText) create.findViewById(R.id.edit_group_name)).setText("病例讨论");
        create.findViewById(R.id.save).performClick();
        // Save finishes the screen after the group is created; only then is the result code
        // RESULT_OK and the group readable from the chat group manager.
        waitFor(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        EMGroup group = EMGroupManager.getInstance().getAllGroups().get(0);
        assertEquals("病例讨论", group.getGroupName());
        // The members are the creator first, then the ticked member, each as "yj" plus server id;
        // the unticked member is absent.
        assertEquals(asList("yj" + me.getId(), "yj" + a.getId()), group.getMembers());
    }

    /** D13: an admin's add menu offers phone contacts or a form. */
    @Test
    public void adminAddsMembersFromContactsOrByHand() {
        long dept = department("眼科");
        User me = member(dept, "周一");
        member(dept, "吴二");
        // The admin role is written to the server group before signInTo, so the department the app
        // loads already has this admin.
        admin(dept, me);
        signInTo(me);
        DeptActivity home = deptActivity();
        ListFragment page = membersPage(home);
        // For an admin the bottom bar is shown, unlike the plain member in the first test.
        assertTrue(shown(page.getView().findViewById(R.id.dept_members_admin_bottom_ll)));
        // Add is clicked after others, and its captured Intent is reused below to build the
        // chooser twice.
        page.getView().findViewById(R.id.dept_members_others).performClick();
        page.getView().findViewById(R.id.dept_members_add).performClick();
        Intent add = next(home);
        assertEquals(DeptMembersAddActivity.class.getName(), add.getComponent().getClassName());

        DeptMembersAddActivity choose = Robolectric.buildActivity(DeptMembersAddActivity.class, add).setup().get();
        choose.findViewById(R.id.dept_members_add_address_list_ll).performClick();
        assertEquals(ContactsEntryActivity.class.getName(), next(choose).getComponent().getClassName());
        // A fresh chooser is built from the same Intent so the form choice is checked apart from
        // the contacts choice. Choosing the form also finishes the chooser.
        choose = Robolectric.buildActivity(DeptMembersAddActivity.class, add).setup().get();
        choose.findViewById(R.id.dept_members_add_diy_ll).performClick();
        assertEquals(DeptMembersAddDIYActivity.class.getName(), next(choose).getComponent().getClassName());
        assertTrue(choose.isFinishing());
    }

    /** The section headers shown in the list. */
    private static List<String> headers(ListView list) {
        // Builds every row and keeps the catalog text only of rows whose catalog_ll is visible, so
        // each section adds its header once. An empty adapter gives an empty list.
        List<String> headers = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (shown(row.findViewById(R.id.catalog_ll))) {
                headers.add(((TextView) row.findViewById(R.id.catalog)).getText().toString());
            }
        }
        return headers;
    }

    /** D11: an admin makes a member admin; the list regroups. */
    @Test
    public void adminSetsAnotherAdmin() {
        long dept = department("儿科");
        User me = member(dept, "郑三");
        User b = member(dept, "王四");
        admin(dept, me);
        signInTo(me);
        DeptSetAdminActivity screen = Robolectric.buildActivity(DeptSetAdminActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.setadminlist_admin);
        // Admins form the first section and plain members the second, each header ending in its
        // count. With one admin and one member, row 1 is the only plain member.
        assertEquals(asList("管理员（1）", "普通成员（1）"), headers(list));
        row(list, 1).findViewById(R.id.titles).performClick();
        assertEquals("您确定要添加王四为本科室管理员身份么？", dialogText(R.id.dialog_tv_2));
        clickInDialog(R.id.dept_member_add_friend_submit);
        // The dialog stays open and its first text changes to the success message once the server
        // call returns; cancel then closes it.
        waitFor(() -> dialogText(R.id.dialog_tv_1).contains("操作成功"));
        clickInDialog(R.id.dept_member_add_friend_cancel);
        assertTrue(server.store().group(dept).getAdmins().contains(b.getId()));
        // The list is looked up and read again: with both users now admins, a single header with
        // count 2 is left.
        assertEquals(asList("管理员（2）"), headers((ListView) screen.findViewById(R.id.setadminlist_admin)));
    }

    /** D11 (rule): at three admins setting another only sends a request; the admins stay three. */
    @Test
    public void atThreeAdminsSettingAnotherOnlyRequests() {
        long dept = department("皮肤科");
        User me = member(dept, "陈一");
        admin(dept, me);
        admin(dept, member(dept, "陈二"));
        admin(dept, member(dept, "陈三"));
        member(dept, "陈四");
        signInTo(me);
        DeptSetAdminActivity screen = Robolectric.buildActivity(DeptSetAdminActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.setadminlist_admin);
        // Rows 0 to 2 are the three admins, so row 3 is the only plain member.
        row(list, 3).findViewById(R.id.titles).performClick();
        // With three admins already, the dialog warns about the limit instead of asking to make
        // the member admin.
        assertTrue(dialogText(R.id.dialog_tv_2).startsWith("由于您所在的科室已有3名管理员"));
        clickInDialog(R.id.dept_member_add_friend_submit);
        waitFor(() -> dialogText(R.id.dialog_tv_1).contains("申请管理员信息已发送"));
        // Confirming only sends a request, so the server group keeps exactly three admins.
        assertEquals(3, server.store().group(dept).getAdmins().size());
    }

    /** D12: an admin removes a member from the department. */
    @Test
    public void adminRemovesAMember() {
        long dept = department("口腔科");
        User me = member(dept, "林一");
        User gone = member(dept, "林二");
        admin(dept, me);
        signInTo(me);
        DeptDeletePersonActivity screen = Robolectric.buildActivity(DeptDeletePersonActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.setadminlist_admin);
        // This screen lists every member, the signed-in admin included, by plain name in seeding
        // order.
        assertEquals(asList("林一", "林二"), rows(list, R.id.title));
        row(list, 1).findViewById(R.id.titles).performClick();
        // The confirm text names the member taken from the clicked row.
        assertEquals("是否要删除 林二 么？", dialogText(R.id.dialog_tv_2));
        clickInDialog(R.id.dept_member_add_friend_submit);
        waitFor(() -> dialogText(R.id.dialog_tv_1).contains("操作成功"));
        clickInDialog(R.id.dept_member_add_friend_cancel);
        assertFalse(server.store().group(dept).getMembers().contains(gone));
        // Read again after the dialog closes, the list has dropped the removed member and leaves
        // only the admin.
        assertEquals(asList("林一"), rows((ListView) screen.findViewById(R.id.setadminlist_admin), R.id.title));
    }
}
