package com.galvobex.mshexpress.service.api.search.hospital;

import com.galvobex.mshexpress.service.api.search.ResponseReturn;

import java.util.List;

/**
 *
 * HospitalResponse返回对象
 */
public class HospitalResponseReturn extends ResponseReturn<List<HospitalResponse>> {

}
