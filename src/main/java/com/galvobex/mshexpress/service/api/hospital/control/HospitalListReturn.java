/*
 * Binds GenericResultReturn to a list of Hospital entries, so a hospital list travels as one
 * result.
 */
package com.galvobex.mshexpress.service.api.hospital.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.hospital.Hospital;

import java.util.List;

public class HospitalListReturn extends GenericResultReturn<List<Hospital>> {
}
