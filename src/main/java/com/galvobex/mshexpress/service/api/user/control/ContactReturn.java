/*
 * Binds GenericResultReturn to a String value and declares no members of its own.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;

public class ContactReturn extends
		GenericResultReturn<String> {
	
}
