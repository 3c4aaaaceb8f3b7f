/*
 * Plain data carrier for one banner entry: an image URL, a link target with title, and a numeric
 * code, type, rank and upload date. Each is read and written through its own accessor.
 */
package com.galvobex.mshexpress.service.api.user;

/**
 * banner的返回对象
 */
public class Banner {

    /**
     * Accessor names keep the underscores, so bean-style property names match the field names; for
     * example, getTarget_url gives target_url.
     */
    private String target_url;
    private String target_title;
    private String target;
    private long code;
    private String banner_url;
    private long type;
    private long rank;
    /**
     * Held as a long rather than a Date, and no unit is given here.
     */
    private long upload_date;

    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    public String getTarget_title() {
        return target_title;
    }

    public void setTarget_title(String target_title) {
        this.target_title = target_title;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public long getUpload_date() {
        return upload_date;
    }

    public void setUpload_date(long upload_date) {
        this.upload_date = upload_date;
    }

}
