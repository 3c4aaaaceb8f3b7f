/*
 * One row of a generated calendar: a person's name, job title and hospital, with a day, start and
 * end time and an interval, all kept as strings.
 */
package com.galvobex.mshexpress.service.api.user;

/**
 * 生成Calendar函数返回对象
 */

public class CalendarUser {
    /**
     * Bean property names follow the accessors, not the fields: hospital_name is exposed as
     * hospitalName, start_time as startTime, end_time as endTime and job_title as jobTile.
     */
    private String fullname;//用户的姓名
    private String cday;//日历日期
    private String start_time;//开始时间
    private String end_time;//结束时间
    private String job_title;//职位
    private String hospital_name;

    public String getHospitalName() {
        return hospital_name;
    }

    public void setHospitalName(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    /**
     * Declared after its accessors, which has no effect on behaviour.
     */
    private String interval;//中间的值

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getCday() {
        return cday;
    }

    public void setCday(String cday) {
        this.cday = cday;
    }

    public String getStartTime() {
        return start_time;
    }

    public void setStartTime(String start_time) {
        this.start_time = start_time;
    }

    public String getEndTime() {
        return end_time;
    }

    public void setEndTime(String end_time) {
        this.end_time = end_time;
    }

    public String getJobTile() {
        return this.job_title;
    }

    public void setJobTile(String job_title) {
        this.job_title = job_title;
    }
}
