package com.galvobex.android.api.department.control;

import com.galvobex.android.api.common.NewObjectGenericResultReturn;
import com.galvobex.android.api.department.DepartmentReturnItem;

/**
 * 科室返回体
 */
public class DepartmentReturn extends NewObjectGenericResultReturn<DepartmentReturnItem> {

}
