/*
 * Holds three paging numbers with plain getters and setters. Each getter returns the last value
 * set, or 0 if none was set.
 */
package com.galvobex.android.api.common;

/**
 * 分页结果: the page asked for and the total number of records.
 */
public class BasePageResult {

    private int pageIndex;
    private int pageSize;
    private int total;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
