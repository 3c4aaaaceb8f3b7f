/*
 * Fixes the GenericResultReturn type parameter to a list of CalendarGroup, adding no fields or
 * methods.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.user.CalendarGroup;

import java.util.List;

public class CalendarGroupReturn extends
		GenericResultReturn<List<CalendarGroup>> {

}
