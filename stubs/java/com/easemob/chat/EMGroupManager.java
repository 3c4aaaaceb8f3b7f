// Stand-in for the EaseMob 2.x chat SDK (a chat server and sign-in service, not rebuilt here): the server's groups in memory, and the current user's groups as kept on the phone.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final Map<String, EMGroup> serverGroups = new LinkedHashMap<String, EMGroup>();
    // Filled from the server's groups by loadAllGroups() and getGroupsFromServer().
    private final Map<String, EMGroup> localGroups = new LinkedHashMap<String, EMGroup>();
    private final List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addGroupChangeListener(GroupChangeListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeGroupChangeListener(GroupChangeListener listener) {
        listeners.remove(listener);
    }

    private synchronized List<GroupChangeListener> listeners() {
        return new ArrayList<GroupChangeListener>(listeners);
    }

    public synchronized List<EMGroup> getAllGroups() {
        return new ArrayList<EMGroup>(localGroups.values());
    }

    public void loadAllGroups() {
        syncLocal(EMChatManager.getInstance().getCurrentUser());
    }

    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        return syncLocal(EMChatManager.getInstance().checkLoggedIn());
    }

    private synchronized List<EMGroup> syncLocal(String user) {
        localGroups.clear();
        for (EMGroup group : serverGroups.values()) {
            if (group.hasMember(user)) {
                localGroups.put(group.getGroupId(), group);
            }
        }
        return new ArrayList<EMGroup>(localGroups.values());
    }

    synchronized void clearLocal() {
        localGroups.clear();
    }

    // Null when the server has no such group.
    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        EMChatManager.getInstance().checkLoggedIn();
        synchronized (this) {
            return serverGroups.get(groupId);
        }
    }

    // An open group is joined at once; a members-only group records the request for its owner.
    public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
        String user = EMChatManager.getInstance().checkLoggedIn();
        synchronized (this) {
            EMGroup group = serverGroups.get(groupId);
            if (group == null) {
                throw new EaseMobException("group " + groupId + " not found");
            }
            if (group.isMembersOnly()) {
                group.applications.put(user, reason);
            } else {
                group.addMember(user);
                localGroups.put(groupId, group);
            }
        }
    }

    // A members-only group owned by the current user, with those members; the current user sees it at once.
    public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvite)
            throws EaseMobException {
        // allowInvite is ignored in this stub, while in the SDK it decides whether members other
        // than the owner may invite users to the group.
        String user = EMChatManager.getInstance().checkLoggedIn();
        synchronized (this) {
            // The group id is made here from System.nanoTime(), while in the SDK the chat server
            // assigns it.
            EMGroup group = createGroupOnServer(String.valueOf(System.nanoTime()), groupName, desc, user, true,
                    Arrays.asList(members));
            localGroups.put(group.getGroupId(), group);
            return group;
        }
    }

    // The owner lets applicant into the group.
    public void acceptApplication(String applicant, String groupId) throws EaseMobException {
        EMChatManager.getInstance().checkLoggedIn();
        synchronized (this) {
            EMGroup group = serverGroups.get(groupId);
            if (group == null) {
                throw new EaseMobException("group " + groupId + " not found");
            }
            group.applications.remove(applicant);
            group.addMember(applicant);
        }
    }

    // The owner turns applicant's request down.
    public void declineApplication(String applicant, String groupId, String reason) throws EaseMobException {
        // The reason argument is ignored in this stub, which only drops the request; in the SDK
        // the reason is passed on to the applicant.
        EMChatManager.getInstance().checkLoggedIn();
        synchronized (this) {
            EMGroup group = serverGroups.get(groupId);
            if (group != null) {
                group.applications.remove(applicant);
            }
        }
    }

    // Server side (for tests): a group on the chat server; the current user sees it after the next
    // loadAllGroups() / getGroupsFromServer().
    public synchronized EMGroup createGroupOnServer(String groupId, String groupName, String description,
            String owner, boolean membersOnly, List<String> members) {
        EMGroup group = new EMGroup(groupId, groupName, description, owner, membersOnly);
        group.addMember(owner);
        for (String member : members) {
            group.addMember(member);
        }
        serverGroups.put(groupId, group);
        return group;
    }

    // Server-side events for the current user (for tests); the listeners run on the calling thread.
    // An unknown groupId changes nothing but still reaches the listeners.

    private synchronized void join(String groupId, String user) {
        EMGroup group = serverGroups.get(groupId);
        if (group != null) {
            group.applications.remove(user);
            group.addMember(user);
            localGroups.put(groupId, group);
        }
    }

    // The invitation is accepted automatically: the current user is in the group when listeners run.
    public void deliverInvitationReceived(String groupId, String groupName, String inviter, String reason) {
        join(groupId, EMChatManager.getInstance().requireUser());
        for (GroupChangeListener listener : listeners()) {
            listener.onInvitationReceived(groupId, groupName, inviter, reason);
        }
    }

    public void deliverInvitationAccepted(String groupId, String invitee, String reason) {
        synchronized (this) {
            EMGroup group = serverGroups.get(groupId);
            if (group != null) {
                group.addMember(invitee);
            }
        }
        for (GroupChangeListener listener : listeners()) {
            listener.onInvitationAccpted(groupId, invitee, reason);
        }
    }

    public void deliverInvitationDeclined(String groupId, String invitee, String reason) {
        for (GroupChangeListener listener : listeners()) {
            listener.onInvitationDeclined(groupId, invitee, reason);
        }
    }

    public void deliverUserRemoved(String groupId, String groupName) {
        String user = EMChatManager.getInstance().requireUser();
        synchronized (this) {
            EMGroup group = serverGroups.get(groupId);
            if (group != null) {
                group.removeMember(user);
            }
            localGroups.remove(groupId);
        }
        for (GroupChangeListener listener : listeners()) {
            listener.onUserRemoved(groupId, groupName);
        }
    }

    public void deliverGroupDestroy(String groupId, String groupName) {
        synchronized (this) {
            serverGroups.remove(groupId);
            localGroups.remove(groupId);
        }
        for (GroupChangeListener listener : listeners()) {
            listener.onGroupDestroy(groupId, groupName);
        }
    }

    public void deliverApplicationReceived(String groupId, String groupName, String applyer, String reason) {
        synchronized (this) {
            EMGroup group = serverGroups.get(groupId);
            if (group != null) {
                group.applications.put(applyer, reason);
            }
        }
        for (GroupChangeListener listener : listeners()) {
            listener.onApplicationReceived(groupId, groupName, applyer, reason);
        }
    }

    public void deliverApplicationAccept(String groupId, String groupName, String accepter) {
        join(groupId, EMChatManager.getInstance().requireUser());
        for (GroupChangeListener listener : listeners()) {
            listener.onApplicationAccept(groupId, groupName, accepter);
        }
    }

    public void deliverApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
        String user = EMChatManager.getInstance().requireUser();
        synchronized (this) {
            EMGroup group = serverGroups.get(groupId);
            if (group != null) {
                group.applications.remove(user);
            }
        }
        for (GroupChangeListener listener : listeners()) {
            listener.onApplicationDeclined(groupId, groupName, decliner, reason);
        }
    }
}
