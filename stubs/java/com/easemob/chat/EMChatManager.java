// Stand-in for the EaseMob 2.x chat SDK (a chat server and sign-in service, not rebuilt here): sign-in, conversations and message broadcasts, all in memory.
package com.easemob.chat;

import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private static final String NEW_MESSAGE_ACTION = "com.easemob.chat.NEW_MESSAGE";
    private static final String ACK_MESSAGE_ACTION = "com.easemob.chat.ACK_MESSAGE";
    private static final String CMD_MESSAGE_ACTION = "com.easemob.chat.CMD_MESSAGE";
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final EMChatOptions options = new EMChatOptions();
    // Every user's conversations as kept on the phone, and the current user's ones loaded in memory.
    private final Map<String, Map<String, EMConversation>> savedConversations = new HashMap<String, Map<String, EMConversation>>();
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    // Broadcasts made before EMChat.setAppInited().
    private final List<Intent> pendingBroadcasts = new ArrayList<Intent>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private String currentUser;
    private String currentUserNick;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    // Any non-empty user name and password sign in; the callback runs on a background thread.
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    callback.onError(1, "invalid user name or password");
                    return;
                }
                synchronized (EMChatManager.this) {
                    currentUser = username;
                    conversations.clear();
                }
                callback.onSuccess();
            }
        }).start();
    }

    // Signs out at once; the callback (may be null) runs on the calling thread.
    public void logout(EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            currentUserNick = null;
            conversations.clear();
        }
        EMGroupManager.getInstance().clearLocal();
        EMContactManager.getInstance().clearLocal();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    // A new app process (EMChat.init) starts with no listeners.
    synchronized void clearConnectionListeners() {
        connectionListeners.clear();
    }

    // The chat server ends the current user's connection with an EMError code (for tests); listeners run on the calling thread.
    public void deliverDisconnected(int error) {
        requireUser();
        List<EMConnectionListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<EMConnectionListener>(connectionListeners);
        }
        for (EMConnectionListener listener : listeners) {
            listener.onDisconnected(error);
        }
    }

    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    // For the server-side calls that tests make.
    synchronized String requireUser() {
        if (currentUser == null) {
            throw new IllegalStateException("no user logged in");
        }
        return currentUser;
    }

    synchronized String checkLoggedIn() throws EaseMobException {
        if (currentUser == null) {
            throw new EaseMobException("not logged in");
        }
        return currentUser;
    }

    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) {
            return false;
        }
        currentUserNick = nick;
        return true;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    public String getNewMessageBroadcastAction() {
        return NEW_MESSAGE_ACTION;
    }

    public String getAckMessageBroadcastAction() {
        return ACK_MESSAGE_ACTION;
    }

    public String getCmdMessageBroadcastAction() {
        return CMD_MESSAGE_ACTION;
    }

    private Map<String, EMConversation> saved() {
        String key = currentUser == null ? "" : currentUser;
        Map<String, EMConversation> map = savedConversations.get(key);
        if (map == null) {
            map = new LinkedHashMap<String, EMConversation>();
            savedConversations.put(key, map);
        }
        return map;
    }

    public synchronized void loadAllConversations() {
        conversations.putAll(saved());
    }

    public EMConversation getConversation(String username) {
        return getConversation(username, false);
    }

    public synchronized EMConversation getConversation(String username, boolean isGroup) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = saved().get(username);
            if (conversation == null) {
                conversation = new EMConversation(username, isGroup);
                saved().put(username, conversation);
            }
            conversations.put(username, conversation);
        }
        return conversation;
    }

    // The current user's conversations loaded in memory, by user name or group id.
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            EMMessage msg = conversation.getMessage(msgId);
            if (msg != null) {
                return msg;
            }
        }
        return null;
    }

    // Stores the message in the conversation with its peer (the group for group chats).
    public synchronized void saveMessage(EMMessage msg) {
        boolean group = msg.getChatType() == EMMessage.ChatType.GroupChat;
        String peer = group || msg.direct == EMMessage.Direct.SEND ? msg.getTo() : msg.getFrom();
        getConversation(peer, group).addMessage(msg);
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    // The app's screen is in front again: the new-message notification is cleared.
    public void activityResumed() {
        EMNotifier.getInstance(EMChat.getInstance().getAppContext()).cancel();
    }

    public void refuseInvitation(String username) throws EaseMobException {
        EMContactManager.getInstance().removeInvitation(checkLoggedIn(), username);
    }

    // Both become contacts; the contact listener hears onContactAdded on the calling thread.
    public void acceptInvitation(String username) throws EaseMobException {
        EMContactManager.getInstance().accept(checkLoggedIn(), username);
    }

    // Stores the sent message in its conversation; the callback runs on the calling thread.
    public void sendMessage(EMMessage msg, EMCallBack callback) {
        synchronized (this) {
            if (currentUser == null) {
                callback.onError(2, "not logged in");
                return;
            }
            msg.setFrom(currentUser);
            saveMessage(msg);
        }
        callback.onSuccess();
    }

    /**
     * The chat server delivers a message to the current user (for tests). A command message (Type.CMD) is
     * not stored and goes out as the cmd broadcast with extras "msgid", "from" and "message" (the EMMessage);
     * any other message is stored, unread, and goes out as the new-message broadcast with "msgid" and "from".
     * Messages from a blacklisted user are dropped. Broadcasts are ordered, from the context given to
     * EMChat.init, and wait for EMChat.setAppInited().
     */
    public void receiveMessage(EMMessage msg) {
        String user = requireUser();
        if (EMContactManager.getInstance().isBlacklisted(user, msg.getFrom())) {
            return;
        }
        Intent intent;
        synchronized (this) {
            if (msg.getTo() == null && msg.getChatType() == EMMessage.ChatType.Chat) {
                msg.setTo(user);
            }
            if (msg.getType() == EMMessage.Type.CMD) {
                intent = new Intent(CMD_MESSAGE_ACTION).putExtra("message", msg);
            } else {
                saveMessage(msg);
                intent = new Intent(NEW_MESSAGE_ACTION);
            }
            intent.putExtra("msgid", msg.getMsgId()).putExtra("from", msg.getFrom());
        }
        broadcast(intent);
    }

    // The chat server reports that user "from" has read the message msgId sent to them (for tests).
    public void receiveAck(String from, String msgId) {
        broadcast(new Intent(ACK_MESSAGE_ACTION).putExtra("msgid", msgId).putExtra("from", from));
    }

    private void broadcast(Intent intent) {
        synchronized (this) {
            if (!EMChat.getInstance().isAppInited()) {
                pendingBroadcasts.add(intent);
                return;
            }
        }
        EMChat.getInstance().getAppContext().sendOrderedBroadcast(intent, null);
    }

    void sendPendingBroadcasts() {
        List<Intent> intents;
        synchronized (this) {
            intents = new ArrayList<Intent>(pendingBroadcasts);
            pendingBroadcasts.clear();
        }
        for (Intent intent : intents) {
            EMChat.getInstance().getAppContext().sendOrderedBroadcast(intent, null);
        }
    }
}
