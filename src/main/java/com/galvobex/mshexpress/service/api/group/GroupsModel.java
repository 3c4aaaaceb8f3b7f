/*
 * Holds a chat group's icon value in one snake_case field with a plain getter and setter.
 */
package com.galvobex.mshexpress.service.api.group;

public class GroupsModel{

    private String chat_group_icon;

    public String getChat_group_icon() {
        return chat_group_icon;
    }

    public void setChat_group_icon(String chat_group_icon) {
        this.chat_group_icon = chat_group_icon;
    }

}
