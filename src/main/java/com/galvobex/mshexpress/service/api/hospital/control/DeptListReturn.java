/*
 * Binds GenericResultReturn to a list of Department entries, so a department list travels as one
 * result.
 */
package com.galvobex.mshexpress.service.api.hospital.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.hospital.Department;

import java.util.List;

public class DeptListReturn extends GenericResultReturn<List<Department>> {
}
