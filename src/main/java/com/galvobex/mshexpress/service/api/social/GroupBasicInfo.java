package com.galvobex.mshexpress.service.api.social;

/**
 * A group the user belongs to.
 */
public class GroupBasicInfo {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
