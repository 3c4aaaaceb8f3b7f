/*
 * Binds GenericResultReturn to a String value with nothing added.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;

public class StringReturn extends
		GenericResultReturn<String> {
	
}
