/*
 * Fixes the payload of GenericResultReturn to a String and adds nothing else.
 */
package com.galvobex.mshexpress.service.api.user.group;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;

public class GroupRoleReturn extends GenericResultReturn<String>{
	
}
