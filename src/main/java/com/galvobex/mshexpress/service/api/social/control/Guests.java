/*
 * Wraps a list of Guest under members, stored as passed and null until set.
 */
package com.galvobex.mshexpress.service.api.social.control;

import java.util.List;

/**
 * The people of one invitation.
 */
public class Guests {

    private List<Guest> members;

    public List<Guest> getMembers() {
        return members;
    }

    public void setMembers(List<Guest> members) {
        this.members = members;
    }
}
