// Stand-in for the EaseMob 2.x chat SDK (a chat server and sign-in service, not rebuilt here): a chat group as the server keeps it (the owner is one of the members).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String description;
    private final String owner;
    private final boolean membersOnly;
    private final List<String> members = new ArrayList<String>();
    // Requests to join a members-only group, applicant -> reason.
    final Map<String, String> applications = new LinkedHashMap<String, String>();

    EMGroup(String groupId, String groupName, String description, String owner, boolean membersOnly) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
        this.membersOnly = membersOnly;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isMembersOnly() {
        return membersOnly;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    synchronized void addMember(String username) {
        if (!members.contains(username)) {
            members.add(username);
        }
    }

    synchronized void removeMember(String username) {
        members.remove(username);
    }

    synchronized boolean hasMember(String username) {
        return members.contains(username);
    }
}
