package com.galvobex.mshexpress.service.api.common;

/**
 * 请求返回值
 *
 */

public abstract class ResultReturn {


}
