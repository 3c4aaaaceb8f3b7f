/*
 * Defines fifteen string command names, each value identical to its constant's name, covering
 * sign-out, group membership changes and requests, auth grant or denial, admin acceptance or
 * rejection, personal and contact updates, and new comments or notices. Being plain strings, they
 * are matched by comparing text with equals, and any other text is not one of these commands.
 */
package com.galvobex.mshexpress.service.api.common;

public class CommandMessage {

    public static final String CM_SIGN_OUT = "CM_SIGN_OUT";
    public static final String CM_REMOVED_FROM_GROUP = "CM_REMOVED_FROM_GROUP";
    public static final String CM_NEW_MEMBER_REQUEST = "CM_NEW_MEMBER_REQUEST";
    public static final String CM_NEW_ADMIN_REQUEST = "CM_NEW_ADMIN_REQUEST";
    public static final String CM_GROUP_MEMBER_CHANGED = "CM_GROUP_MEMBER_CHANGED";
    public static final String CM_AUTH_GRANTED = "CM_AUTH_GRANTED";
    public static final String CM_AUTH_DENIED = "CM_AUTH_DENIED";
    public static final String CM_GROUP_MEMBER_ACCEPTED = "CM_GROUP_MEMBER_ACCEPTED";
    public static final String CM_GROUP_MEMBER_REJECTED = "CM_GROUP_MEMBER_REJECTED";
    public static final String CM_KESHI_ADMIN_ACCEPTED = "CM_KESHI_ADMIN_ACCEPTED";
    public static final String CM_KESHI_ADMIN_REJECTED = "CM_KESHI_ADMIN_REJECTED";
    public static final String CM_PERSONAL_CHANGED = "CM_PERSONAL_CHANGED";
    public static final String CM_UPDATE_CONTACT = "CM_UPDATE_CONTACT";
    public static final String CM_NEW_COMMENT = "CM_NEW_COMMENT";
    public static final String CM_NEW_NOTICE = "CM_NEW_NOTICE";

}
