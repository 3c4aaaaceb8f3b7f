package com.galvobex.android.api.common;

/**
 * 定义返回结果
 */
public abstract class NewResultReturn {
}
