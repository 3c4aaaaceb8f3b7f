/*
 * Page result holding the "more" hot groups as a list of SearchGroup entries.
 */
package com.galvobex.android.api.search;

import com.galvobex.android.api.common.BasePageResult;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class HotMoreGroup extends BasePageResult {

    /**
     * Keeps the capitalised JSON key HotMoreGroups, whose case differs from the hotMoreGroups name
     * Jackson derives from the getter.
     */
    @JsonProperty("HotMoreGroups")
    private List<SearchGroup> HotMoreGroups;

    public List<SearchGroup> getHotMoreGroups() {
        return HotMoreGroups;
    }

    public void setHotMoreGroups(List<SearchGroup> hotMoreGroups) {
        HotMoreGroups = hotMoreGroups;
    }
}
