/*
 * Page result holding the hot groups as a list of SearchGroup entries.
 */
package com.galvobex.android.api.search;

import com.galvobex.android.api.common.BasePageResult;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class HotGroup extends BasePageResult {
    /**
     * Binds the field to the exact JSON key HotGroups, whose case differs from the hotGroups name
     * Jackson derives from the getter.
     */
    @JsonProperty("HotGroups")
    private List<SearchGroup> HotGroups;

    public List<SearchGroup> getHotGroups() {
        return HotGroups;
    }

    public void setHotGroups(List<SearchGroup> hotGroups) {
        HotGroups = hotGroups;
    }
}
