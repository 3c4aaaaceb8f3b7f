/*
 * Lists the two ways of applying to join a group, ADMIN and MEMBER.
 */
package com.galvobex.mshexpress.service.api.user.group;

/**
 * 
 * @ClassName: GroupApplicationType
 * @Description:申请加入群组方式
 *
 */
public enum GroupApplicationType {
	ADMIN,
	MEMBER;
}
