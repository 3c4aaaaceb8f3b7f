package com.galvobex.mshexpress.service.api.user.control;

/**
 * Adding or reordering constants changes ordinal() values and values() order.
 */
public enum OptBlockAction {

	/**
	 * opt out user
	 */
	CREATE_OPT_OUT,

	/**
	 * delete opt out user
	 */
	DELETE_OPT_OUT,

	/**
	 * block/lock user
	 */
	CREATE_BLOCK,

	/**
	 * delete block/lock user
	 */
	DELETE_BLOCK
}
