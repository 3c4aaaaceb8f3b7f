// Stand-in for the EaseMob 2.x chat SDK (a chat server and sign-in service, not rebuilt here): contacts, friend requests and blacklists, kept in memory per user.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps contacts, blacklists and pending friend requests in memory, per user name, plus one
 * phone-side blacklist for whoever is signed in. Public calls get the signed-in user from
 * EMChatManager.checkLoggedIn and throw EaseMobException when nobody is signed in. The deliver
 * test calls use requireUser and throw IllegalStateException instead. Contact links are stored in
 * both directions, so adding or deleting one changes both users' sets. Calls that notify change
 * the maps under this object's lock, then call the single contact listener outside the lock on the
 * calling thread.
 */
public class EMContactManager {
    private static final EMContactManager INSTANCE = new EMContactManager();

    // The chat server's records, per user: contacts, blacklist, friend requests received (from -> reason).
    private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> blacklists = new HashMap<String, Set<String>>();
    private final Map<String, Map<String, String>> invitations = new HashMap<String, Map<String, String>>();
    // The current user's blacklist as kept on the phone.
    private final List<String> localBlackList = new ArrayList<String>();
    private EMContactListener contactListener;

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setContactListener(EMContactListener listener) {
        contactListener = listener;
    }

    private static Set<String> of(Map<String, Set<String>> map, String user) {
        Set<String> set = map.get(user);
        if (set == null) {
            set = new LinkedHashSet<String>();
            map.put(user, set);
        }
        return set;
    }

    private Map<String, String> invitationsTo(String user) {
        Map<String, String> map = invitations.get(user);
        if (map == null) {
            map = new LinkedHashMap<String, String>();
            invitations.put(user, map);
        }
        return map;
    }

    public List<String> getContactUserNames() throws EaseMobException {
        String user = EMChatManager.getInstance().checkLoggedIn();
        synchronized (this) {
            return new ArrayList<String>(of(contacts, user));
        }
    }

    // Sends a friend request; username becomes a contact when they agree (deliverContactAgreed).
    public void addContact(String username, String reason) throws EaseMobException {
        String user = EMChatManager.getInstance().checkLoggedIn();
        synchronized (this) {
            invitationsTo(username).put(user, reason);
        }
    }

    public void deleteContact(String username) throws EaseMobException {
        String user = EMChatManager.getInstance().checkLoggedIn();
        synchronized (this) {
            of(contacts, user).remove(username);
            of(contacts, username).remove(user);
        }
    }

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<String>(localBlackList);
    }

    public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
        String user = EMChatManager.getInstance().checkLoggedIn();
        synchronized (this) {
            return new ArrayList<String>(of(blacklists, user));
        }
    }

    public synchronized void saveBlackList(List<String> usernames) {
        localBlackList.clear();
        localBlackList.addAll(usernames);
    }

    // Messages from a blacklisted user are no longer delivered.
    public void addUserToBlackList(String username, boolean both) throws EaseMobException {
        String user = EMChatManager.getInstance().checkLoggedIn();
        synchronized (this) {
            of(blacklists, user).add(username);
            if (!localBlackList.contains(username)) {
                localBlackList.add(username);
            }
        }
    }

    public void deleteUserFromBlackList(String username) throws EaseMobException {
        String user = EMChatManager.getInstance().checkLoggedIn();
        synchronized (this) {
            of(blacklists, user).remove(username);
            localBlackList.remove(username);
        }
    }

    synchronized boolean isBlacklisted(String user, String username) {
        return of(blacklists, user).contains(username);
    }

    synchronized void removeInvitation(String user, String from) {
        invitationsTo(user).remove(from);
    }

    void accept(String user, String from) {
        synchronized (this) {
            invitationsTo(user).remove(from);
            of(contacts, user).add(from);
            of(contacts, from).add(user);
        }
        EMContactListener listener = listener();
        if (listener != null) {
            listener.onContactAdded(Collections.singletonList(from));
        }
    }

    synchronized void clearLocal() {
        localBlackList.clear();
    }

    private synchronized EMContactListener listener() {
        return contactListener;
    }

    // Server-side events for the current user (for tests); the listener runs on the calling thread.

    public void deliverContactInvited(String username, String reason) {
        String user = EMChatManager.getInstance().requireUser();
        synchronized (this) {
            invitationsTo(user).put(username, reason);
        }
        EMContactListener listener = listener();
        if (listener != null) {
            listener.onContactInvited(username, reason);
        }
    }

    public void deliverContactAgreed(String username) {
        String user = EMChatManager.getInstance().requireUser();
        synchronized (this) {
            invitationsTo(username).remove(user);
            of(contacts, user).add(username);
            of(contacts, username).add(user);
        }
        EMContactListener listener = listener();
        if (listener != null) {
            listener.onContactAgreed(username);
        }
    }

    public void deliverContactRefused(String username) {
        String user = EMChatManager.getInstance().requireUser();
        synchronized (this) {
            invitationsTo(username).remove(user);
        }
        EMContactListener listener = listener();
        if (listener != null) {
            listener.onContactRefused(username);
        }
    }

    public void deliverContactAdded(List<String> usernames) {
        String user = EMChatManager.getInstance().requireUser();
        synchronized (this) {
            for (String username : usernames) {
                of(contacts, user).add(username);
                of(contacts, username).add(user);
            }
        }
        EMContactListener listener = listener();
        if (listener != null) {
            listener.onContactAdded(usernames);
        }
    }

    public void deliverContactDeleted(List<String> usernames) {
        String user = EMChatManager.getInstance().requireUser();
        synchronized (this) {
            for (String username : usernames) {
                of(contacts, user).remove(username);
                of(contacts, username).remove(user);
            }
        }
        EMContactListener listener = listener();
        if (listener != null) {
            listener.onContactDeleted(usernames);
        }
    }
}
