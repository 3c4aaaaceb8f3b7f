/*
 * Feeds chat-server events straight into the chat SDK's managers while a main screen is open for a
 * doctor made in that test: contact and group callbacks, received messages and commands, and
 * disconnections. It then checks what the app made of them. Effects are read once the main looper
 * has been idled or a waitFor condition holds. The places checked are the main screen and its tab
 * lists, the invitation and contact stores, the application's contact list, shared preferences,
 * toasts, dialogs, notifications and the back-end store. The private helpers build received
 * messages and read these stores, and screens opened by a step are taken in order from the
 * recorded intents.
 */
package com.galvobex.android.start;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMError;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.galvobex.android.MainNavigationActivity;
import com.galvobex.android.R;
import com.galvobex.android.activities.account.LoginActivity;
import com.galvobex.android.business.account.GroupBusiness;
import com.galvobex.android.chat.activity.NewFriendsMsgActivity;
import com.galvobex.android.chat.dao.InviteMessgeDao;
import com.galvobex.android.chat.dao.UserDao;
import com.galvobex.android.chat.dao.beans.InviteMessage;
import com.galvobex.android.core.GalvoBexApplication;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.backend.GroupHandlers;
import com.galvobex.mshexpress.service.api.social.control.GroupAdminApplicationReturn;
import com.galvobex.mshexpress.service.api.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** S17–S21, D29, D30: what the main screen and its chat tabs do with the chat server's events, messages and commands, and relogin. */
@RunWith(RobolectricTestRunner.class)
public class ChatEventsTest extends StartTestSupport {

    /**
     * The chat user name is the key the checks below match contacts, invitations, senders and chat
     * extras against.
     */
    private static String chatName(User user) {
        return user.getChatUser().getUserName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A received CMD message from admin whose body action names the command; attr1 is set only
     * when given, and each message gets a fresh random id.
     */
    private static EMMessage command(String action, String attr1) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        message.setMsgId(UUID.randomUUID().toString());
        message.setFrom("admin");
        message.addBody(new CmdMessageBody(action));
        if (attr1 != null) {
            message.setAttribute("attr1", attr1);
        }
        return message;
    }

    /**
     * A received one-to-one text message from the given user's chat name, with a fresh random id.
     */
    private static EMMessage text(User from, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.Chat);
        message.setMsgId(UUID.randomUUID().toString());
        message.setFrom(chatName(from));
        message.addBody(new TextMessageBody(text));
        return message;
    }

    /** Opens the main screen's tab (1 messages, 2 contacts): its list. */
    private static ListView tabList(MainNavigationActivity main, int tab) {
        // Any tab other than 1 opens contacts. The nav button is clicked first so that the
        // fragment's view exists, since getView() is null until it has been created.
        main.findViewById(tab == 1 ? R.id.main_nav_msg : R.id.main_nav_contacts).performClick();
        ViewPager pager = main.findViewById(R.id.main_fl);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.list);
    }

    /**
     * A new DAO on each call reads the stored list again, so waitFor can poll this; it returns the
     * first invitation from that sender, or null.
     */
    private InviteMessage invite(String from) {
        for (InviteMessage message : new InviteMessgeDao(context).getMessagesList()) {
            if (from.equals(message.getFrom())) {
                return message;
            }
        }
        return null;
    }

    /** S17: a friend request is kept and counted; an added contact is kept; a deleted one is removed and its chat closed. */
    @Test
    public void contactEvents() {
        User friend = activeDoctor("许诺");
        MainNavigationActivity main = mainScreen(activeDoctor("秦川"));
        EMContactManager.getInstance().deliverContactInvited(chatName(friend), "我是许诺");
        // The test polls, because the invitation need not be stored by the time the delivery call
        // returns.
        waitFor(() -> invite(chatName(friend)) != null);
        assertEquals(InviteMessage.InviteMesageStatus.BEINVITEED, invite(chatName(friend)).getStatus());
        assertEquals("许诺", invite(chatName(friend)).getYswName());
        waitFor(() -> main.findViewById(R.id.main_unread_address_number).getVisibility() == View.VISIBLE);
        // One pending request shows as 1 on the contacts counter.
        assertEquals("1", text(main, R.id.main_unread_address_number));

        EMContactManager.getInstance().deliverContactAdded(asList(chatName(friend)));
        waitFor(() -> GalvoBexApplication.getInstance().getContactList().containsKey(chatName(friend)));
        assertEquals("许诺", GalvoBexApplication.getInstance().getContactList().get(chatName(friend)).getNick());
        // The contact is kept both in the application's in-memory list and in the database.
        assertTrue(new UserDao(context).getContactList().containsKey(chatName(friend)));

        // The chat is opened before the deletion so that its finishing can be checked afterwards.
        ChatActivity chat = open(new Intent(context, ChatActivity.class).putExtra("userId", chatName(friend)));
        EMContactManager.getInstance().deliverContactDeleted(asList(chatName(friend)));
        // Idling runs the work the deletion posted to the main thread before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(GalvoBexApplication.getInstance().getContactList().containsKey(chatName(friend)));
        assertFalse(new UserDao(context).getContactList().containsKey(chatName(friend)));
        // The deleted contact's invitation is removed as well.
        assertNull(invite(chatName(friend)));
        assertTrue(chat.isFinishing());
    }

    /** D29: messages that arrived on the home tab show once the messages tab is tapped; with it in front, a new message shows in its row. */
    @Test
    public void messagesTabFollowsNewMessages() {
        User peer = activeDoctor("郑三");
        MainNavigationActivity main = mainScreen(activeDoctor("吴二"));
        EMChatManager.getInstance().receiveMessage(text(peer, "在吗"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EMChatManager.getInstance().receiveMessage(text(peer, "今晚值班吗"));
        waitFor(() -> "2".equals(text(main, R.id.main_unread_msg_number)));
        ListView list = tabList(main, 1);
        // One peer makes one row showing the latest message, while its unread count covers both
        // messages.
        assertEquals(asList("今晚值班吗"), rows(list, R.id.message));
        assertEquals(asList("2"), rows(list, R.id.unread_msg_number));
        EMChatManager.getInstance().receiveMessage(text(peer, "请回电"));
        // The tab is in front now, so its row must update on its own to the third message and a
        // count of 3.
        waitFor(() -> rows(list, R.id.message).equals(asList("请回电")));
        assertEquals(asList("3"), rows(list, R.id.unread_msg_number));
        click(list, 0);
        // Clicking the row opens the chat with that peer's chat name as userId.
        assertEquals(chatName(peer), this.<ChatActivity>next().getIntent().getStringExtra("userId"));
    }

    /** D30: a friend accepted in 新的朋友 shows in the contacts tab, and again after the next login. */
    @Test
    public void acceptedFriendShowsInContactsTab() {
        User asker = activeDoctor("林七");
        User me = activeDoctor("陈六");
        ListView list = tabList(mainScreen(me), 2);
        EMContactManager.getInstance().deliverContactInvited(chatName(asker), "我是林七");
        waitFor(() -> invite(chatName(asker)) != null);
        // Row 0 of the contacts list opens the new-friends screen.
        click(list, 0);
        NewFriendsMsgActivity requests = next();
        ListView asks = requests.findViewById(R.id.list);
        // The row is built directly from the adapter, outside any layout pass, and its agree
        // button is clicked.
        asks.getAdapter().getView(0, null, asks).findViewById(R.id.agree).performClick();
        waitFor(() -> rows(list, R.id.name).contains("林七"));
        // The acceptance must also reach the back-end as a friend contact of this doctor.
        waitFor(() -> server.store().contacts(me.getId(), "FRIEND", false).contains(asker.getId()));
        // Opening the main screen again for the same doctor stands for the next login; the contact
        // must come back from that load.
        ListView again = tabList(mainScreen(me), 2);
        waitFor(() -> rows(again, R.id.name).contains("林七"));
    }

    /** S18: joining, an application to the doctor's group, its acceptance, removal and dissolution. */
    @Test
    public void groupEvents() {
        User owner = activeDoctor("曹阳");
        User applicant = activeDoctor("邓超");
        MainNavigationActivity main = mainScreen(activeDoctor("魏然"));
        // The group exists on the chat server before the invitation, owned by the owner and
        // holding only them.
        EMGroupManager.getInstance().createGroupOnServer("em3001", "病例群", "", chatName(owner), false, asList(chatName(owner)));
        EMGroupManager.getInstance().deliverInvitationReceived("em3001", "病例群", chatName(owner), "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The latest toast is the check that the invitation was handled.
        assertEquals("您已加入病例群", ShadowToast.getTextOfLatestToast());

        EMGroupManager.getInstance().deliverApplicationReceived("em3001", "病例群", chatName(applicant), "想加入");
        waitFor(() -> invite(chatName(applicant)) != null);
        // An application to this group is stored as an invitation with the applied status and the
        // group id.
        assertEquals(InviteMessage.InviteMesageStatus.BEAPPLYED, invite(chatName(applicant)).getStatus());
        assertEquals("em3001", invite(chatName(applicant)).getGroupId());

        EMGroupManager.getInstance().deliverApplicationAccept("em3001", "病例群", chatName(owner));
        // The acceptance is saved as a text message in the group's conversation, and is checked as
        // its last message.
        List<EMMessage> saved = EMChatManager.getInstance().getConversation("em3001", true).getAllMessages();
        assertEquals("同意了您的入群申请", ((TextMessageBody) saved.get(saved.size() - 1).getBody()).getMessage());

        EMGroupManager.getInstance().deliverUserRemoved("em3001", "病例群");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("您已被管理员移除病例群", ShadowToast.getTextOfLatestToast());
        EMGroupManager.getInstance().deliverGroupDestroy("em3001", "病例群");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("病例群已被管理员解散", ShadowToast.getTextOfLatestToast());
        // Removal and dissolution only raise toasts; the main screen stays open.
        assertFalse(main.isFinishing());
    }

    /** S19: a message counts on the tab and the launcher badge, notifies while the app is away, not with sound off; read receipts mark it. */
    @Test
    public void newMessages() {
        User friend = activeDoctor("韩梅");
        MainNavigationActivity main = mainScreen(activeDoctor("褚明"));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        EMChatManager.getInstance().receiveMessage(text(friend, "明天门诊换班"));
        waitFor(() -> main.findViewById(R.id.main_unread_msg_number).getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.main_unread_msg_number));
        // The launcher badge count is kept in shared preferences.
        assertEquals(1, SharedPreferencesUtil.getData(context, "BADGE_COUNT", 0));
        // No notification is raised while the app is in front.
        assertEquals(0, shadowOf(notifications).size());

        toBackground(main);
        EMChatManager.getInstance().receiveMessage(text(friend, "收到请回复"));
        waitFor(() -> "2".equals(text(main, R.id.main_unread_msg_number)));
        // In the background, the second message raises one notification.
        assertEquals(1, shadowOf(notifications).size());

        // With sound and vibration off, the wait is on the app's broadcast for the message; the
        // counter still reads 2 once that broadcast has gone out.
        EMChatManager.getInstance().getChatOptions().setNotifyBySoundAndVibrate(false);
        EMChatManager.getInstance().receiveMessage(text(friend, "静音"));
        waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.galvobex.android.send".equals(i.getAction())));
        assertEquals("2", text(main, R.id.main_unread_msg_number));

        // A message this doctor sent is saved to the conversation so that the receipt can find it
        // by id.
        EMMessage sent = EMMessage.createSendMessage(EMMessage.Type.TXT);
        sent.setMsgId(UUID.randomUUID().toString());
        sent.setTo(chatName(friend));
        sent.addBody(new TextMessageBody("好的"));
        EMChatManager.getInstance().saveMessage(sent);
        EMChatManager.getInstance().receiveAck(chatName(friend), sent.getMsgId());
        // The receipt from the friend must flag the saved message as acked.
        waitFor(() -> sent.isAcked);
    }

    /** S20: the server's commands: new notice and new comment badges, a join request from another doctor, and approval asking to log in again. */
    @Test
    public void serverCommands() {
        // The applicant signs in and applies through the app's own business layer, so that a
        // pending application exists on the back-end.
        User applicant = doctor("13600002222", "蒋文", 0, "北京协和医院", 0, "");
        signIn(applicant);
        Map<String, String> apply = new HashMap<String, String>();
        apply.put("groupid", deptId + "");
        apply.put("applyContent", "");
        apply.put("applyType", "MEMBER");
        Result<GroupAdminApplicationReturn> applied = new Result<GroupAdminApplicationReturn>();
        new GroupBusiness(context).applyGroup(apply, applied);
        // Waits for the application call to finish before its id is read.
        applied.await();
        // Takes the first pending application of the department; its id is what the member-request
        // command carries.
        int applyId = GroupHandlers.of(server).pendingApplicationIds(deptId).get(0);

        MainNavigationActivity main = mainScreen(activeDoctor("沈冰"));
        EMChatManager.getInstance().receiveMessage(command("CM_NEW_NOTICE", null));
        waitFor(() -> main.findViewById(R.id.main_unread_main_number_keshi).getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.main_unread_main_number_keshi));
        // The notice count is also stored in shared preferences.
        assertEquals(1, SharedPreferencesUtil.getData(context, "SENDMESSAGENUMTOUCHUAN", 0));

        // The comment command carries its payload in attr1 in the form the app parses; only the
        // badge is checked.
        EMChatManager.getInstance().receiveMessage(command("CM_NEW_COMMENT", "fullName'许诺`album_id'7`comment_id'9"));
        waitFor(() -> main.findViewById(R.id.main_unread_main_number_yishibang).getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.main_unread_main_number_yishibang));

        EMChatManager.getInstance().receiveMessage(command("CM_NEW_MEMBER_REQUEST", String.valueOf(applyId)));
        // The request arrives as a text message in the systemadmin conversation, built from the
        // applicant's name and the application id after an equals sign.
        waitFor(() -> !EMChatManager.getInstance().getConversation("systemadmin").getAllMessages().isEmpty());
        EMMessage request = EMChatManager.getInstance().getConversation("systemadmin").getAllMessages().get(0);
        assertEquals("蒋文申请加入您管理的科室=" + applyId, ((TextMessageBody) request.getBody()).getMessage());

        EMChatManager.getInstance().receiveMessage(command("CM_AUTH_GRANTED", null));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog granted = ShadowDialog.getLatestDialog();
        // The text is compared exactly, including its leading and trailing whitespace characters.
        assertEquals("\n\t\t恭喜您通过审核,请重新登录！\n", ((TextView) granted.findViewById(R.id.dialog_tv_1)).getText().toString());
        // Clicking the dept_member_add_friend_cancel button must start login and finish the main
        // screen.
        granted.findViewById(R.id.dept_member_add_friend_cancel).performClick();
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** Rule: a command's effect: removal from the department forgets the stored department; a sign-out command changes nothing. */
    @Test
    public void commandEffects() {
        MainNavigationActivity main = mainScreen(activeDoctor("杨帆"));
        // The stored department is written after the main screen loads, so the test waits for it.
        waitFor(() -> new SharedPreferencesUtilsGet(context).getGroup() != null);
        assertEquals(deptId, new SharedPreferencesUtilsGet(context).getGroup().getId());
        EMChatManager.getInstance().receiveMessage(command("CM_SIGN_OUT", null));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(deptId, new SharedPreferencesUtilsGet(context).getGroup().getId());
        // The sign-out command leaves the department in place and starts no screen.
        assertNull(peekNext());
        EMChatManager.getInstance().receiveMessage(command("CM_REMOVED_FROM_GROUP", null));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Removal from the department clears the stored department but leaves the main screen
        // open.
        assertNull(new SharedPreferencesUtilsGet(context).getGroup());
        assertFalse(main.isFinishing());
    }

    /** S21: signed in elsewhere: chat signed out and 重新登录; account removed: OK opens login; an expired session opens login. */
    @Test
    public void reloginAfterConflictRemovalOrExpiry() {
        User doctor = activeDoctor("蔡琳");
        mainScreen(doctor);
        // The conflict starts a new main screen, taken next, which shows the sign-off dialog and
        // disconnects the chat.
        EMChatManager.getInstance().deliverDisconnected(EMError.CONNECTION_CONFLICT);
        MainNavigationActivity conflict = next();
        assertFalse(EMChatManager.getInstance().isConnected());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("下线通知", ((TextView) dialog.findViewById(R.id.tixing)).getText().toString());
        // Its submit button starts login and finishes that new main screen.
        dialog.findViewById(R.id.dept_member_add_friend_submit).performClick();
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(conflict.isFinishing());

        mainScreen(doctor);
        EMChatManager.getInstance().deliverDisconnected(EMError.USER_REMOVED);
        MainNavigationActivity removed = next();
        // Account removal shows a plain AlertDialog whose positive button leads to login.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的账号已被移除，请重新登录", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(removed.isFinishing());

        User expired = activeDoctor("袁野");
        // The stored group list is emptied before this sign-in, and the wait below needs a
        // department stored again by the new main screen.
        SharedPreferencesUtil.saveData(context, "REST_API_GROUP_LIST", "");
        mainScreen(expired);
        waitFor(() -> new SharedPreferencesUtilsGet(context).getGroup() != null);
        // Ending the doctor's sessions on the back-end makes the next main screen meet an expired
        // session.
        server.store().endSessions(expired.getId());
        open(new Intent(context, MainNavigationActivity.class));
        Intent login = nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // assertEquals needs exactly these two flags, so login starts a new task with the old one
        // cleared and no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(ShadowToast.showedToast("登录已过期，请重新登录"));
        assertFalse(EMChatManager.getInstance().isConnected());
        assertTrue(GlobalConfig.ISREGISTER);
    }
}
