/*
 * Binds GenericResultReturn to a list of Strings and adds no members.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;

import java.util.List;

public class ListStrResultReturn  extends GenericResultReturn<List<String>>{

}
