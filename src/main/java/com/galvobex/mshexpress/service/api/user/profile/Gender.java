/*
 * Lists the two gender values, MALE and FEMALE. Their declaration order fixes ordinal().
 */
package com.galvobex.mshexpress.service.api.user.profile;

public enum Gender {
	MALE,
	FEMALE;
}
