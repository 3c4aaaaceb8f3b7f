/*
 * Adds the list of new members to the paging fields of BasePageResult; the list stays null until
 * set.
 */
package com.galvobex.android.api.search;

import com.galvobex.android.api.common.BasePageResult;

import java.util.List;

/**
 * 新成员
 */
public class NewMembers extends BasePageResult {

    private List<Member> members;

    public List<Member> getMembers() {
        return members;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }
}
