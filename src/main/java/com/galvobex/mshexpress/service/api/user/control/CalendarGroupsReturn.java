/*
 * Binds GenericResultReturn to a single CalendarGroupHashs value, not a list, and declares nothing
 * further.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.user.group.CalendarGroupHashs;

public class CalendarGroupsReturn extends
		GenericResultReturn<CalendarGroupHashs> {

}
