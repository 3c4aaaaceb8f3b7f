/*
 * Binds GenericResultReturn to a list of User objects and declares no members of its own.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.user.User;

import java.util.List;

public class UserListReturn extends GenericResultReturn<List<User>> {

}
