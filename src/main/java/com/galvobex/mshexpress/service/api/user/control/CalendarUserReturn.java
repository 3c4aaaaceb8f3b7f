/*
 * Binds GenericResultReturn to a list of CalendarUser objects, inheriting every member and adding
 * none.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.user.CalendarUser;

import java.util.List;

public class CalendarUserReturn extends
		GenericResultReturn<List<CalendarUser>> {

}
