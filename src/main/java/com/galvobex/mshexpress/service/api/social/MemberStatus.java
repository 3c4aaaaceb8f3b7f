/*
 * Two constants: Active has ordinal 0 and Status has ordinal 1.
 */
package com.galvobex.mshexpress.service.api.social;

/**
 * 加入群组的用户状态
 */

public enum MemberStatus {

    Active,// 正常有效
    Status
}
