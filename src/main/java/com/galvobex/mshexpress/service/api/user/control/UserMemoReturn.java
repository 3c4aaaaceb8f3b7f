/*
 * Binds GenericResultReturn to a String value and adds nothing.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;

public class UserMemoReturn extends
		GenericResultReturn<String> {
	
}
