/*
 * Mutable holder for group settings that can be edited: the public flag, an introduction text and
 * an uploaded icon, all strings, serving as the payload of ChatGroupExtReturn.
 */
package com.galvobex.android.api.user;

/**
 * 修改群信息
 */
public class ChatGroupExt {

    private String ispublic;
    private String group_introduce;
    private String uploaded_icon;

    public String getIspublic() {
        return ispublic;
    }

    public void setIspublic(String ispublic) {
        this.ispublic = ispublic;
    }

    public String getGroup_introduce() {
        return group_introduce;
    }

    public void setGroup_introduce(String group_introduce) {
        this.group_introduce = group_introduce;
    }

    public String getUploaded_icon() {
        return uploaded_icon;
    }

    public void setUploaded_icon(String uploaded_icon) {
        this.uploaded_icon = uploaded_icon;
    }

    /**
     * All three parameters are Strings, so a wrong argument order still compiles; keep the order
     * ispublic, group_introduce, uploaded_icon.
     */
    public ChatGroupExt(String ispublic, String group_introduce, String uploaded_icon) {
        this.ispublic = ispublic;
        this.group_introduce = group_introduce;
        this.uploaded_icon = uploaded_icon;
    }

    /**
     * Leaves all fields null until they are set through the setters.
     */
    public ChatGroupExt() {
    }
}
