/*
 * Runs the one-to-one chat and forward screens under Robolectric for a signed-in doctor who has
 * one friend, and checks the results through EMChatManager. The chat helper builds ChatActivity
 * with the peer's chat user name as the userId extra. The first test sends a message and destroys
 * the screen. It then saves an incoming reply straight into the chat manager and reopens the chat,
 * expecting both rows and no unread messages. The second test picks the contact in
 * ForwardMessageActivity, then reads the forwarded message and the activity started next.
 */
package com.galvobex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ForwardMessageActivity;
import com.galvobex.mshexpress.service.api.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** One-to-one chat (D25) and forwarding a link to a chat (D27) on the EaseMob stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest extends ScreenTestSupport {

    /**
     * setup() runs create, start and resume, so the views are laid out when this returns; the
     * caller drives pause, stop and destroy itself.
     */
    private ActivityController<ChatActivity> chat(String userId) {
        return Robolectric.buildActivity(ChatActivity.class, new Intent(context, ChatActivity.class).putExtra("userId", userId)).setup();
    }

    /** D25: a typed message is sent, shown, and is still in the conversation when the chat opens again. */
    @Test
    public void sentMessageIsInTheConversationWhenOpenedAgain() {
        User me = doctor("13910000001", "王磊", 1, "协和医院", 0, "");
        User peer = doctor("13910000002", "李娜", 1, "协和医院", 0, "");
        server.store().addContact(me.getId(), "FRIEND", peer.getId(), false);
        signIn(me);
        // Conversations are keyed by the peer's chat user name, not its numeric id, and the same
        // name is used below to read the conversation.
        String peerChat = peer.getChatUser().getUserName();
        ActivityController<ChatActivity> first = chat(peerChat);
        assertEquals("李娜", ((TextView) first.get().findViewById(R.id.name)).getText().toString());
        assertEquals(peerChat, ChatActivity.activityInstance.getToChatUsername());
        ((EditText) first.get().findViewById(R.id.et_sendmessage)).setText("明天查房");
        first.get().findViewById(R.id.btn_send).performClick();
        assertEquals("", ((EditText) first.get().findViewById(R.id.et_sendmessage)).getText().toString());
        // The first screen is destroyed before the reply exists, so the reopened screen can only
        // show both messages if it loads them from the stored conversation.
        first.pause().stop().destroy();

        // The reply is built as a received message from the peer and saved directly, so it never
        // goes through the send button.
        EMMessage reply = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        reply.setFrom(peerChat);
        reply.addBody(new TextMessageBody("好的"));
        EMChatManager.getInstance().saveMessage(reply);
        ChatActivity again = chat(peerChat).get();
        ListView list = again.findViewById(R.id.list);
        assertEquals(java.util.Arrays.asList("明天查房", "好的"), rows(list, R.id.tv_chatcontent));
        // Each row shows the sender: a fixed label for the user's own message and the peer's
        // display name for the reply.
        assertEquals(java.util.Arrays.asList("我", "李娜"), rows(list, R.id.tv_userid));
        // Opening the chat again marks the saved reply as read, so the unread count drops from 1
        // to 0.
        assertEquals(0, EMChatManager.getInstance().getConversation(peerChat).getUnreadMsgCount());
    }

    /** D27: the link goes to the picked contact's conversation and that chat opens. */
    @Test
    public void linkIsForwardedToThePickedChat() {
        User me = doctor("13910000011", "赵敏", 1, "协和医院", 0, "");
        User peer = doctor("13910000012", "钱进", 1, "协和医院", 0, "");
        server.store().addContact(me.getId(), "FRIEND", peer.getId(), false);
        signIn(me);
        Intent intent = new Intent(context, ForwardMessageActivity.class)
                .putExtra("forward_msg_id", "12345678").putExtra("PM", "http://example.org/a");
        ForwardMessageActivity forward = Robolectric.buildActivity(ForwardMessageActivity.class, intent).setup().get();
        ListView list = forward.findViewById(R.id.list);
        // Clicks the row by its name text, so the test does not depend on where the contact sorts
        // in the list.
        click(list, rows(list, R.id.name).indexOf("钱进"));

        String peerChat = peer.getChatUser().getUserName();
        // The forwarded link is expected as the first message of the peer's conversation.
        EMMessage sent = EMChatManager.getInstance().getConversation(peerChat).getAllMessages().get(0);
        assertEquals("http://example.org/a", ((TextMessageBody) sent.getBody()).getMessage());
        // Forwarding starts ChatActivity for the picked user and finishes the forward screen.
        Intent next = shadowOf(forward).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(peerChat, next.getStringExtra("userId"));
        assertTrue(forward.isFinishing());
    }
}
