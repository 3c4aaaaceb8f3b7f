/*
 * Response holding the list of Pug entries returned for an ad-push data query; the list stays null
 * until set.
 */
package com.zenvavik.opensdk.response;

import com.zenvavik.opensdk.ZenvavikResponse;
import com.zenvavik.opensdk.domain.Pug;

import java.util.List;

/**
 * 获取广告推送DATA响应
 */

public class DataPugGetResponse extends ZenvavikResponse {

    private List<Pug> list;

    public List<Pug> getList() {
        return list;
    }

    public void setList(List<Pug> list) {
        this.list = list;
    }

}
