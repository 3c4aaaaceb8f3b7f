/*
 * Holds a title and a list of CalendarGroup entries. The constructor, getter and setter pass the
 * list reference through without copying, so a change made through one holder of the list is seen
 * by the others.
 */
package com.galvobex.android.chat.dao.beans;

import com.galvobex.mshexpress.service.api.user.CalendarGroup;

import java.util.List;

/**
 * A titled section of duty entries (one sub-group) in the department calendar.
 */
public class CDPhotoContentPictureBean {

    private String title;
    private List<CalendarGroup> listPB;

    public CDPhotoContentPictureBean() {
    }

    /**
     * Neither argument is checked, so either may be null.
     */
    public CDPhotoContentPictureBean(String title, List<CalendarGroup> listPB) {
        this.title = title;
        this.listPB = listPB;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CalendarGroup> getListPB() {
        return listPB;
    }

    public void setListPB(List<CalendarGroup> listPB) {
        this.listPB = listPB;
    }
}
