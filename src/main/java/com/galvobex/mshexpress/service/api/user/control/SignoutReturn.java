/*
 * Binds GenericResultReturn to a String value and declares no members.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;

public class SignoutReturn extends
		GenericResultReturn<String> {
	
}
