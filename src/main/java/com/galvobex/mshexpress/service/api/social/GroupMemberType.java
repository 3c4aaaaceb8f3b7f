package com.galvobex.mshexpress.service.api.social;

/**
 * 群组中成员的角色
 */

public enum GroupMemberType {
    /**
     * Constant names match MemberType, so valueOf(name()) converts between them.
     */
    Admin,// 管理人员
    Normal// 一般用户
}
