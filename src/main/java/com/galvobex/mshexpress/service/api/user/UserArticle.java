/*
 * Record of one article on a user's profile, with title, publish year, summary, URL and
 * last-modified time, plus a RecordAction for the change it carries. It is built empty or all at
 * once through the full constructor.
 */
package com.galvobex.mshexpress.service.api.user;

import java.util.Date;

public class UserArticle {

    /**
     * Row identifier for this record, kept apart from uid.
     */
    private long rowId;
    private long uid  ;
    private String articleTitle;
    private int publishYear;
    private String summary;
    private String url;
    /**
     * The Date is stored and returned by reference, so changing it outside this object changes the
     * record too.
     */
    private Date modifiedTime;
    /**
     * Null until set, because the no-arg constructor does not default it to NONE.
     */
    private RecordAction actionRequired;

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public int getPublishYear() {
        return publishYear;
    }

    public void setPublishYear(int publishYear) {
        this.publishYear = publishYear;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Date modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public RecordAction getActionRequired() {
        return actionRequired;
    }

    public void setActionRequired(RecordAction actionRequired) {
        this.actionRequired = actionRequired;
    }

    /**
     * Leaves the numeric fields at 0 and the reference fields at null.
     */
    public UserArticle() {
    }

    /**
     * Assigns every argument as given with no checks, so nulls and any year value are kept.
     */
    public UserArticle(long rowId, long uid, String articleTitle, int publishYear, String summary, String url, Date modifiedTime, RecordAction actionRequired) {
        this.rowId = rowId;
        this.uid = uid;
        this.articleTitle = articleTitle;
        this.publishYear = publishYear;
        this.summary = summary;
        this.url = url;
        this.modifiedTime = modifiedTime;
        this.actionRequired = actionRequired;
    }
}
