/*
 * Carries group-change parameters as a flat bean. It holds one user id, the group's numeric id and
 * chat id, a member limit, a type string, and both single and list forms of user ids. Every field
 * is optional from this class's view: primitives default to 0 and the rest to null.
 */
package com.galvobex.mshexpress.service.api.social.control;

import java.util.List;

/**
 * Request body for removing members from a group.
 */
public class GroupParams {

    private long uid;
    private long id;
    /**
     * Defaults to 0 when never set.
     */
    private int maxusers;
    private String chatGroupID;
    /**
     * A String here, whereas Group holds a GroupType enum, so the caller converts between them.
     */
    private String groupType;
    /**
     * A single chat id, beside the chatUids list for several at once.
     */
    private String chatUid;
    private List<String> chatUids;
    /**
     * User ids as strings, while uid above is a long, so filling this from User.getId needs a
     * conversion.
     */
    private List<String> uids;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMaxusers() {
        return maxusers;
    }

    public void setMaxusers(int maxusers) {
        this.maxusers = maxusers;
    }

    public String getChatGroupID() {
        return chatGroupID;
    }

    public void setChatGroupID(String chatGroupID) {
        this.chatGroupID = chatGroupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getChatUid() {
        return chatUid;
    }

    public void setChatUid(String chatUid) {
        this.chatUid = chatUid;
    }

    public List<String> getChatUids() {
        return chatUids;
    }

    public void setChatUids(List<String> chatUids) {
        this.chatUids = chatUids;
    }

    public List<String> getUids() {
        return uids;
    }

    public void setUids(List<String> uids) {
        this.uids = uids;
    }
}
