/*
 * Lists the two kinds of department subgroup, BINGFANG and NON_BINGFANG. Reordering them would
 * change their ordinal() values.
 */
package com.galvobex.mshexpress.service.api.user.profile;

/**
 * 
 * @ClassName: SubGroupType
 * @Description:科室分组 
 *
 */
public enum SubGroupType {
	BINGFANG,
	NON_BINGFANG;
}
