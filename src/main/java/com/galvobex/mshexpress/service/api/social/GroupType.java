package com.galvobex.mshexpress.service.api.social;

/**
 * 群组的类型
 */

public enum GroupType {
    /**
     * ALL stands for every group, not a third kind of group.
     */
    ALL, // 所有群组
    KESHI, // 科室
    TAOLUN// 讨论组
}
