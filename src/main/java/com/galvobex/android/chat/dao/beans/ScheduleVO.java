/*
 * Plain holder of one schedule row, filled column by column by ScheduleDAO.getAllSchedules: id,
 * text, date string and remind id.
 */
package com.galvobex.android.chat.dao.beans;

/**
 * 日程: a schedule entry stored on the device, with its reminder.
 */
public class ScheduleVO {

    private int scheduleID;
    private String scheduleContent;
    /**
     * The date is kept as the stored string. ScheduleDAO sorts on that column, so the order
     * follows the text of the string.
     */
    private String scheduleDate;
    private int remindID;

    public int getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(int scheduleID) {
        this.scheduleID = scheduleID;
    }

    public String getScheduleContent() {
        return scheduleContent;
    }

    public void setScheduleContent(String scheduleContent) {
        this.scheduleContent = scheduleContent;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public int getRemindID() {
        return remindID;
    }

    public void setRemindID(int remindID) {
        this.remindID = remindID;
    }
}
