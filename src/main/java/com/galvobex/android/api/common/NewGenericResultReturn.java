/*
 * Generic response wrapper holding a typed success payload in msg, a service error in error and a
 * numeric errcode; subclasses fix T to their own payload type.
 */
package com.galvobex.android.api.common;

/**
 * 泛型定义返回结果
 */
public class NewGenericResultReturn<T> extends NewResultReturn{
	private NewSuccess<T> msg;
	private NewServiceError error;
	
	/**
	 * Being a primitive int, errcode reads as 0 until it is set.
	 */
	private int errcode;
	
	public NewSuccess<T> getMsg() {
		return msg;
	}

	public void setMsg(NewSuccess<T> msg) {
		this.msg = msg;
	}

	public NewServiceError getError() {
		return error;
	}

	public void setError(NewServiceError error) {
		this.error = error;
	}

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

}
