/*
 * Plain holder of one invitation or application message: the sender, the sender's ids and name,
 * avatar, time, reason, status and, for group messages, the group id and name. Fields are only set
 * and read through the accessors, and nothing here validates them or links them to each other.
 */
package com.galvobex.android.chat.dao.beans;

/**
 * 好友/群 邀请或申请消息 kept on the device.
 */
public class InviteMessage {

    /**
     * Defaults to 0 until setId is called.
     */
    private int id;
    private String from;
    private String yswId;
    private String yswName;
    private String avatar;
    private long time;
    private String reason;
    /**
     * Null until setStatus is called, so readers must allow for a message with no status.
     */
    private InviteMesageStatus status;
    private String groupId;
    private String groupName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getYswId() {
        return yswId;
    }

    public void setYswId(String yswId) {
        this.yswId = yswId;
    }

    public String getYswName() {
        return yswName;
    }

    public void setYswName(String yswName) {
        this.yswName = yswName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * values(), ordinal() and name() follow the declaration order and spelling of these four
     * constants, so reordering or renaming them changes what those methods return.
     */
    public enum InviteMesageStatus {
        /** 被邀请 */
        BEINVITEED,
        /** 被同意 */
        BEAGREED,
        /** 被拒绝 */
        REFUSED,
        /** 收到入群申请 */
        BEAPPLYED
    }
}
