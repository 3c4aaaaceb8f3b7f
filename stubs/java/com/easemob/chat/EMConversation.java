// Stand-in for the EaseMob 2.x chat SDK (a chat server and sign-in service, not rebuilt here): the messages exchanged with one user or group, with an unread count.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String username;
    private final boolean isGroup;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String username, boolean isGroup) {
        this.username = username;
        this.isGroup = isGroup;
    }

    public String getUserName() {
        return username;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMMessage msg : messages) {
            if (msg.getMsgId().equals(msgId)) {
                return msg;
            }
        }
        return null;
    }

    // A message already in the conversation (same msgId) is not added twice.
    public synchronized void addMessage(EMMessage msg) {
        if (getMessage(msg.getMsgId()) == null) {
            messages.add(msg);
        }
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage msg : messages) {
            if (msg.unread) {
                count++;
            }
        }
        return count;
    }

    public synchronized void resetUnreadMsgCount() {
        for (EMMessage msg : messages) {
            msg.unread = false;
        }
    }
}
