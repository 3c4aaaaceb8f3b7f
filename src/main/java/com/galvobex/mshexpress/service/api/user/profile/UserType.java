package com.galvobex.mshexpress.service.api.user.profile;

/**
 * 
 * @ClassName: UserType
 * @Description: 用户类型
 * 
 */
public enum UserType {
	/**
	 * NONE is a real value, distinct from a field left null.
	 */
	DOCTOR, NONE,
}
