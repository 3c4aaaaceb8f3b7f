/*
 * Drives the chat screens under Robolectric against seeded data. Each test creates users with
 * doctor, seeds groups, messages, contacts or invite records, signs in, and then builds an
 * activity or hosts a fragment. It then checks the rows shown and the result or Intent produced.
 * Work that loads asynchronously is awaited with waitFor before its effects are asserted. Started
 * activities are consumed one at a time through next or the shadow.
 */
package com.galvobex.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.chatuidemo.activity.EditActivity;
import com.easemob.chatuidemo.activity.GroupPickSoloContactsActivity;
import com.easemob.chatuidemo.activity.GroupsActivity;
import com.galvobex.android.chat.activity.ContactlistFragment;
import com.galvobex.android.chat.activity.GroupSearchDetailActivity;
import com.galvobex.android.chat.activity.NewFriendsMsgActivity;
import com.galvobex.android.chat.dao.InviteMessgeDao;
import com.galvobex.android.chat.dao.beans.InviteMessage;
import com.galvobex.mshexpress.service.api.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Chat-group screens (D23, D24, D26, D28), the messages and contacts tabs (D29, D30) and new friends (D31). */
@RunWith(RobolectricTestRunner.class)
public class ChatListsTest extends ScreenTestSupport {

    /**
     * The counter is static and never reset, so every doctor gets a distinct mobile number for as
     * long as the class is loaded, and tests sharing the server data do not collide.
     */
    private static int nextMobile = 1;

    private static User doctor(String name) {
        // The mobile number is 1366600 plus the counter zero-padded to four digits; the first call
        // gives 13666000001. The fixed hospital string is what the group-detail test later expects
        // on the owner row.
        return doctor("1366600" + String.format("%04d", nextMobile++), name, 1, "协和医院", 0, "心内科");
    }

    private static String chatName(User user) {
        // Groups, messages and contacts refer to users by their chat user name, not by app id, so
        // setup passes this name.
        return user.getChatUser().getUserName();
    }

    private static Fragment host(Fragment fragment) {
        // A bare FragmentActivity, taken through setup, serves as the host whose content view
        // receives the fragment.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // This runs the commit immediately, so the fragment's view exists when the caller reads
        // getView.
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    private static Intent next(Fragment fragment) {
        // Robolectric removes the returned Intent from the queue, so successive calls in one test
        // see successive starts.
        return shadowOf(fragment.getActivity()).getNextStartedActivity();
    }

    /** D23: a group's name is editable for its owner, saved only with 15 characters or more; members only read it. */
    @Test
    public void groupFieldIsEditedByItsOwner() {
        // With Owner "yes" the form is editable. The starting data "病例讨论" has fewer than 15
        // characters, so the first save must be refused.
        Intent intent = new Intent(context, EditActivity.class).putExtra("title", "群组名称").putExtra("data", "病例讨论").putExtra("Owner", "yes");
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        EditText text = edit.findViewById(R.id.edittext);
        assertEquals("病例讨论", text.getText().toString());
        // The view with id search acts as the save button on this screen.
        edit.findViewById(R.id.search).performClick();
        assertEquals("请至少输入15个字", ShadowToast.getTextOfLatestToast());
        // This text has 18 characters, which clears the 15-character minimum, so the save returns
        // RESULT_OK with it as data.
        text.setText("心内科病例讨论群：每周三晚上线上讨论");
        edit.findViewById(R.id.search).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("心内科病例讨论群：每周三晚上线上讨论", shadowOf(edit).getResultIntent().getStringExtra("data"));

        // putExtra changes and returns the same Intent, so this build differs from the first only
        // in Owner being "no".
        EditActivity read = Robolectric.buildActivity(EditActivity.class, intent.putExtra("Owner", "no")).setup().get();
        assertEquals("病例讨论", ((TextView) read.findViewById(R.id.text_te)).getText().toString());
        assertFalse(read.findViewById(R.id.edittext).isShown());
    }

    /** D24: one member of the group is picked (not oneself) and returned; save returns no existing member as new. */
    @Test
    public void oneGroupMemberIsPicked() {
        User me = doctor("王磊");
        User li = doctor("李娜");
        User zhou = doctor("周一");
        EMGroupManager.getInstance().createGroupOnServer("g24", "查房群", "", chatName(me), false, asList(chatName(li), chatName(zhou)));
        signIn(me);
        GroupPickSoloContactsActivity pick = Robolectric.buildActivity(GroupPickSoloContactsActivity.class,
                new Intent(context, GroupPickSoloContactsActivity.class).putExtra("groupId", "g24")).setup().get();
        ListView list = pick.findViewById(R.id.list);
        // The adapter is set only after the members load, so the test waits before reading rows.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(asList("李娜", "周一"), rows(list, R.id.name));
        // Index 1 is zhou, matching the row order asserted just above.
        click(list, 1);
        // A single tap already sets a result carrying the picked user's id and name, before save
        // is pressed.
        assertEquals(4117, shadowOf(pick).getResultCode());
        assertEquals(zhou.getId() + "", shadowOf(pick).getResultIntent().getStringExtra("Userid"));
        assertEquals("周一", shadowOf(pick).getResultIntent().getStringExtra("Username"));
        // Save then replaces that result with RESULT_OK, and newmembers is empty because no one
        // was added.
        pick.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(0, shadowOf(pick).getResultIntent().getStringArrayExtra("newmembers").length);
    }

    /** D24: a member whose full name is empty still lets the member list show. */
    @Test
    public void memberWithoutANameStillListsTheGroup() {
        User me = doctor("王磊");
        // The second member is created with an empty full name, and the list must still build both
        // rows.
        EMGroupManager.getInstance().createGroupOnServer("g24b", "查房群", "", chatName(me), false, asList(chatName(doctor("李娜")), chatName(doctor(""))));
        signIn(me);
        GroupPickSoloContactsActivity pick = Robolectric.buildActivity(GroupPickSoloContactsActivity.class,
                new Intent(context, GroupPickSoloContactsActivity.class).putExtra("groupId", "g24b")).setup().get();
        ListView list = pick.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // Only the row count and the named row are checked, since the text of the unnamed row is
        // not asserted.
        assertEquals(2, rows(list, R.id.name).size());
        assertTrue(rows(list, R.id.name).contains("李娜"));
    }

    /** D26: the user's chat groups; a tap opens the group chat. */
    @Test
    public void groupListOpensTheGroupChat() {
        User me = doctor("赵敏");
        // Another doctor owns this group with me as its only member, so it must appear in my list.
        EMGroupManager.getInstance().createGroupOnServer("g26", "科研小组", "", chatName(doctor("钱进")), false, asList(chatName(me)));
        signIn(me);
        // The groups are loaded before the activity is built, because the rows are read right
        // after setup without waiting.
        EMGroupManager.getInstance().loadAllGroups();
        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
        // GroupsActivity exposes a static instance reference that is set to the created screen.
        assertEquals(groups, GroupsActivity.instance);
        ListView list = groups.findViewById(R.id.list);
        assertEquals(asList("科研小组"), rows(list, R.id.name));
        click(list, 0);
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // A group tap sends chatType 2 with a groupId extra rather than a userId.
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals("g26", chat.getStringExtra("groupId"));
    }

    /** D28: a found group shows its name, introduction and owner; applying to an open group joins it. */
    @Test
    public void foundGroupShowsItsOwnerAndIsJoined() throws Exception {
        User me = doctor("孙立");
        User owner = doctor("周主任");
        // The member list is empty, so before the apply only the owner belongs to g28.
        EMGroupManager.getInstance().createGroupOnServer("g28", "心衰联盟", "心衰病例交流", chatName(owner), false, Collections.<String>emptyList());
        signIn(me);
        Intent intent = new Intent(context, GroupSearchDetailActivity.class).putExtra("groupId", "g28").putExtra("icon", "");
        GroupSearchDetailActivity detail = Robolectric.buildActivity(GroupSearchDetailActivity.class, intent).setup().get();
        TextView ownerName = detail.findViewById(R.id.group_admin_name);
        // The owner details arrive asynchronously, so the test waits on the owner name before
        // reading the other fields.
        waitFor(() -> "周主任".equals(ownerName.getText().toString()));
        assertEquals("心衰联盟", ((TextView) detail.findViewById(R.id.group_info_title)).getText().toString());
        assertEquals("心衰病例交流", ((TextView) detail.findViewById(R.id.group_introduce)).getText().toString());
        assertEquals("协和医院", ((TextView) detail.findViewById(R.id.group_admin_hospital_name)).getText().toString());

        detail.findViewById(R.id.request_admin).performClick();
        // The toast marks the end of the join, after which membership is checked on the server
        // group itself.
        waitFor(() -> "加入群聊".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(EMGroupManager.getInstance().getGroupFromServer("g28").getMembers().contains(chatName(me)));
    }

    /** D29: conversations with messages, the system's join-request notices included; a tap opens the chat. */
    @Test
    public void messagesTabListsConversations() {
        User me = doctor("吴二");
        User peer = doctor("郑三");
        signIn(me);
        // One message comes from the peer and one from the sender systemadmin. The system
        // conversation is expected to show the name 系统通知 instead of the sender.
        for (String[] m : new String[][] {{chatName(peer), "今晚值班吗"}, {"systemadmin", "郑三申请加入科室=7"}}) {
            EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            msg.setFrom(m[0]);
            msg.addBody(new TextMessageBody(m[1]));
            // The messages are saved before the fragment is hosted, so the list builds from them
            // when it is created.
            EMChatManager.getInstance().saveMessage(msg);
        }
        ChatAllHistoryFragment tab = (ChatAllHistoryFragment) host(new ChatAllHistoryFragment());
        ListView list = tab.getView().findViewById(R.id.list);
        assertEquals(asList(chatName(peer), "系统通知"), rows(list, R.id.name));
        assertEquals(asList("今晚值班吗", "郑三申请加入科室=7"), rows(list, R.id.message));
        // Each conversation holds one received message, so each shows an unread count of 1.
        assertEquals(asList("1", "1"), rows(list, R.id.unread_msg_number));
        click(list, 0);
        // Row 0 is the peer conversation, which opens the chat with userId set to the peer's chat
        // name.
        assertEquals(chatName(peer), next(tab).getStringExtra("userId"));
    }

    /** D30: the fixed rows, then the friends; a friend opens the chat, the rows their screens. */
    @Test
    public void contactsTabListsFixedRowsThenFriends() {
        User me = doctor("王五");
        User friend = doctor("李四");
        // The friendship is written straight into the server store before sign-in, so the contact
        // load picks it up.
        server.store().addContact(me.getId(), "FRIEND", friend.getId(), false);
        signIn(me);
        ContactlistFragment tab = (ContactlistFragment) host(new ContactlistFragment());
        ListView list = tab.getView().findViewById(R.id.list);
        // Four fixed rows come before any friends, and only the friend row yields a header text:
        // L, the initial of 李四.
        assertEquals(asList("新的朋友", "群组", "关注", "科室成员", "李四"), rows(list, R.id.name));
        assertEquals(asList("L"), rows(list, R.id.header));
        // Index 4 is the first friend after the four fixed rows. Each click is followed by next,
        // which consumes that start before the following click.
        click(list, 4);
        assertEquals(chatName(friend), next(tab).getStringExtra("userId"));
        click(list, 1);
        assertEquals(GroupsActivity.class.getName(), next(tab).getComponent().getClassName());
        click(list, 0);
        assertEquals(NewFriendsMsgActivity.class.getName(), next(tab).getComponent().getClassName());
    }

    /** D31: a friend request is accepted, a join request refused; both leave the list. */
    @Test
    public void newFriendAndJoinRequestsAreAnswered() {
        User me = doctor("陈六");
        User asker = doctor("林七");
        User applicant = doctor("许八");
        EMGroupManager.getInstance().createGroupOnServer("g31", "门诊群", "", chatName(me), true, Collections.<String>emptyList());
        signIn(me);
        InviteMessgeDao dao = new InviteMessgeDao(context);
        InviteMessage friendRequest = new InviteMessage();
        friendRequest.setFrom(chatName(asker));
        // The friend request carries the asker's app id and name, while the join request below
        // carries a group id and name instead.
        friendRequest.setYswId(asker.getId() + "");
        friendRequest.setYswName("林七");
        friendRequest.setReason("我是林七");
        friendRequest.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
        dao.saveMessage(friendRequest);
        InviteMessage joinRequest = new InviteMessage();
        joinRequest.setFrom(chatName(applicant));
        joinRequest.setYswName("许八");
        joinRequest.setGroupId("g31");
        joinRequest.setGroupName("门诊群");
        joinRequest.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
        dao.saveMessage(joinRequest);

        NewFriendsMsgActivity screen = Robolectric.buildActivity(NewFriendsMsgActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list);
        // The join request, saved second, is listed first, so the friend request sits at index 1.
        assertEquals(asList("许八", "林七"), rows(list, R.id.name));
        assertEquals(asList("申请加入群：门诊群", "请求加你为好友\n我是林七"), rows(list, R.id.message));
        // getView builds a fresh row view for position 1, the friend request, whose agree button
        // is clicked.
        list.getAdapter().getView(1, null, list).findViewById(R.id.agree).performClick();
        // Accepting removes the row asynchronously; only after that is the asker expected among my
        // contacts.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(contacts().contains(chatName(asker)));
        // Refusing the remaining join request must empty both the shown list and the stored invite
        // records.
        list.getAdapter().getView(0, null, list).findViewById(R.id.refuse).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(dao.getMessagesList().isEmpty());
    }

    private static java.util.List<String> contacts() {
        try {
            // Any failure here is rethrown as an AssertionError, so it fails the calling test
            // directly.
            return EMContactManager.getInstance().getContactUserNames();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
