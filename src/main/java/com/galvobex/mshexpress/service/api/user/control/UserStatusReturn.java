/*
 * Binds GenericResultReturn to a String value and adds no members.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;

public class UserStatusReturn extends GenericResultReturn<String>{

}
