/*
 * Response to an ad-push list query, holding the returned Pug entries and lastPugId. lastPugId is
 * a long that reads 0 if never set, while the list stays null.
 */
package com.zenvavik.opensdk.response;

import com.zenvavik.opensdk.ZenvavikResponse;
import com.zenvavik.opensdk.domain.Pug;

import java.util.List;

/**
 * 查询广告推送响应
 */

public class PugListGetResponse extends ZenvavikResponse {

    private long lastPugId;

    private List<Pug> pugs;

    public long getLastPugId() {
        return lastPugId;
    }

    public void setLastPugId(long lastPugId) {
        this.lastPugId = lastPugId;
    }

    public List<Pug> getPugs() {
        return pugs;
    }

    public void setPugs(List<Pug> pugs) {
        this.pugs = pugs;
    }

}
