/*
 * Page result holding the recommended members as a list of Member entries.
 */
package com.galvobex.android.api.search;

import com.galvobex.android.api.common.BasePageResult;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class VRecommend extends BasePageResult {

    /**
     * Keeps the capitalised JSON key Recommend, whose case differs from the recommend name Jackson
     * derives from the getter.
     */
    @JsonProperty("Recommend")
    private List<Member> Recommend;

    public List<Member> getRecommend() {
        return Recommend;
    }

    public void setRecommend(List<Member> recommend) {
        Recommend = recommend;
    }

}
