/*
 * Collects one search result's four sections, hot-more groups, new members, recommendations and
 * hot groups, each as a list of its own element type. All lists are stored and returned by
 * reference and stay null until set; SearchResultReturn carries a list of these items.
 */
package com.galvobex.android.api.search;

import java.util.List;

public class SearchResultItem {

    /**
     * HotMoreGroup, HotGroup and VRecommend elements each extend BasePageResult, so every element
     * carries its own page fields next to its list.
     */
    private List<HotMoreGroup> hotMoreGroup;
    private List<NewMembers> newmembers;
    private List<VRecommend> vRecommend;
    private List<HotGroup> hotGroup;

    public List<HotMoreGroup> getHotMoreGroup() {
        return hotMoreGroup;
    }

    public void setHotMoreGroup(List<HotMoreGroup> hotMoreGroup) {
        this.hotMoreGroup = hotMoreGroup;
    }

    public List<NewMembers> getNewmembers() {
        return newmembers;
    }

    public void setNewmembers(List<NewMembers> newmembers) {
        this.newmembers = newmembers;
    }

    public List<VRecommend> getvRecommend() {
        return vRecommend;
    }

    public void setvRecommend(List<VRecommend> vRecommend) {
        this.vRecommend = vRecommend;
    }

    public List<HotGroup> getHotGroup() {
        return hotGroup;
    }

    public void setHotGroup(List<HotGroup> hotGroup) {
        this.hotGroup = hotGroup;
    }
}
