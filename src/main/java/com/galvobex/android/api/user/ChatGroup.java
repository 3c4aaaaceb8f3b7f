/*
 * Mutable holder for a group chat's public flag and uploaded icon, both kept as strings; it is the
 * payload type of ChatGroupReturn.
 */
package com.galvobex.android.api.user;

/**
 * 群聊
 */
public class ChatGroup {

    private String ispublic;
    private String uploaded_icon;

    public String getIspublic() {
        return ispublic;
    }

    public void setIspublic(String ispublic) {
        this.ispublic = ispublic;
    }

    public String getUploaded_icon() {
        return uploaded_icon;
    }

    public void setUploaded_icon(String uploaded_icon) {
        this.uploaded_icon = uploaded_icon;
    }

    /**
     * Stores both arguments as given, with no checks; ispublic is a String, not a boolean.
     */
    public ChatGroup(String ispublic, String uploaded_icon) {
        this.ispublic = ispublic;
        this.uploaded_icon = uploaded_icon;
    }

    /**
     * Leaves both fields null, for callers that fill them through the setters.
     */
    public ChatGroup() {
    }
}
