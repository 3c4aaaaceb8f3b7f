/*
 * Plain holder for a group in the hot-search results: its id, name, icon and member count, each a
 * String that is stored without checks. Because the member count is text, code that needs a number
 * must parse it and handle a missing or non-numeric value.
 */
package com.galvobex.android.api.search;

/**
 * A group listed by the hot search; members is the member count as text.
 */
public class SearchGroup {

    private String chat_group_id;
    private String group_name;
    private String uploaded_icon;
    private String members;

    public String getChat_group_id() {
        return chat_group_id;
    }

    public void setChat_group_id(String chat_group_id) {
        this.chat_group_id = chat_group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getUploaded_icon() {
        return uploaded_icon;
    }

    public void setUploaded_icon(String uploaded_icon) {
        this.uploaded_icon = uploaded_icon;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }
}
