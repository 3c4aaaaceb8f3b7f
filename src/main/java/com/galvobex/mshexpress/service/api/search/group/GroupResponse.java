/*
 * Holds one group entry from a search, with snake_case field names matching the result's keys,
 * including _version_ with its leading and trailing underscores. Each field has a plain getter and
 * setter with no checks.
 */
package com.galvobex.mshexpress.service.api.search.group;

public class GroupResponse{

    /**
     * Kept as a string, so the time is neither parsed nor validated here.
     */
    private String modified_time;
    private String group_name;
    /**
     * A primitive, so an entry without a member count reads as 0 rather than null.
     */
    private int members;
    private String chat_group_id;
    private String group_introduce;
    private String uploaded_icon;
    private long _version_;
    private String text;

    public String getModified_time() {
        return modified_time;
    }

    public void setModified_time(String modified_time) {
        this.modified_time = modified_time;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getMembers() {
        return members;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public String getChat_group_id() {
        return chat_group_id;
    }

    public void setChat_group_id(String chat_group_id) {
        this.chat_group_id = chat_group_id;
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
     * Accessor names keep the underscores, so the bean property is named _version_.
     */
    public long get_version_() {
        return _version_;
    }

    public void set_version_(long _version_) {
        this._version_ = _version_;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
