package com.galvobex.android.utils;

import android.util.Log;

/**
 * 日志输出类
 */
public final class L {

	private L() {
	}

	/**
	 * 日志级别：VERBOSE
	 * @param t
	 */
	public static void v(Throwable t) {
		log(Log.VERBOSE, t, null);
	}

	/**
	 * 日志级别：VERBOSE
	 * @param msgFormat
	 *            日志内容
	 * @param args
	 *            日志内容的占位符对应参数
	 */
	public static void v(Object msgFormat, Object... args) {
		log(Log.VERBOSE, null, msgFormat, args);
	}

	/**
	 * 日志级别：VERBOSE
	 * @param t
	 *            本次日志内容的异常信息
	 * @param msgFormat
	 *            日志内容
	 * @param args
	 *            日志内容的占位符对应参数
	 */
	public static void v(Throwable t, Object msgFormat, Object... args) {
		log(Log.VERBOSE, t, msgFormat, args);
	}

	/**
	 * 日志级别：DEBUG
	 * @param t
	 */
	public static void d(Throwable t) {
		log(Log.DEBUG, t, null);
	}

	/**
	 * 日志级别：DEBUG
	 * 
	 * @param msgFormat
	 *            日志内容
	 * @param args
	 *            日志内容的占位符对应参数
	 */
	public static void d(Object msgFormat, Object... args) {
		log(Log.DEBUG, null, msgFormat, args);
	}
	
	
	/**
	 *  日志级别：DEBUG
	 * @param t
	 *            本次日志内容的异常信息
	 * @param msgFormat
	 *            日志内容
	 * @param args
	 *            日志内容的占位符对应参数
	 */
	public static void d(Throwable t, Object msgFormat, Object... args) {
		log(Log.DEBUG, t, msgFormat, args);
	}

	/**
	 * 日志级别：INFO
	 * @param t
	 */
	public static void i(Throwable t) {
		log(Log.INFO, t, null);
	}

	/**
	 * 日志级别：INFO
	 * @param msgFormat
	 *            日志内容
	 * @param args
	 *            日志内容的占位符对应参数
	 */
	public static void i(Object msgFormat, Object... args) {
		log(Log.INFO, null, msgFormat, args);
	}

	/**
	 * 日志级别：INFO
	 * @param t
	 *            本次日志内容的异常信息
	 * @param msgFormat
	 *            日志内容
	 * @param args
	 *            日志内容的占位符对应参数
	 */
	public static void i(Throwable t, Object msgFormat, Object... args) {
		log(Log.INFO, t, msgFormat, args);
	}

	/**
	 * 日志级别：WARN
	 */
	public static void w(Throwable t) {
		log(Log.WARN, t, null);
	}

	/**
	 * 日志级别：WARN
	 * 
	 * @param msgFormat
	 *            日志内容
	 * @param args
	 *            日志内容的占位符对应参数
	 */
	public static void w(Object msgFormat, Object... args) {
		log(Log.WARN, null, msgFormat, args);
	}
	
	/**
	 * 日志级别：WARN
	 * @param t
	 *            本次日志内容的异常信息
	 * 
	 * @param msgFormat
	 *            日志内容
	 * @param args
	 *            日志内容的占位符对应参数
	 */
	public static void w(Throwable t, Object msgFormat, Object... args) {
		log(Log.WARN, t, msgFormat, args);
	}

	/**
	 * 日志级别：ERROR
	 * @param t
	 */
	public static void e(Throwable t) {
		log(Log.ERROR, t, null);
	}

	/**
	 * 日志级别：ERROR
	 * @param msgFormat
	 *            日志内容
	 * @param args
	 *            日志内容的占位符对应参数
	 */
	public static void e(Object msgFormat, Object... args) {
		log(Log.ERROR, null, msgFormat, args);
	}

	/**
	 * 日志级别：ERROR
	 * @param t
	 *            本次日志内容的异常信息
	 * @param msgFormat
	 *            日志内容
	 * @param args
	 *            日志内容的占位符对应参数
	 */
	public static void e(Throwable t, Object msgFormat, Object... args) {
		log(Log.ERROR, t, msgFormat, args);
	}


	/**
	 * A null msgFormat logs only the caller's method name; a null t logs without a stack trace.
	 */
	private static void log(int pType, Throwable t, Object msgFormat,
			Object... args) {

		// Index 4 assumes each public method calls log directly, with the getStackTrace frames,
		// log and that method above the caller; adding another wrapper layer would report the
		// wrapper's class and line instead.
		StackTraceElement stackTraceElement = Thread.currentThread()
				.getStackTrace()[4];

		String fullClassName = stackTraceElement.getClassName();
		String className = fullClassName.substring(fullClassName
				.lastIndexOf(".") + 1);
		int lineNumber = stackTraceElement.getLineNumber();
		String method = stackTraceElement.getMethodName();
		
		//日志标记
		String tag = "[" + Thread.currentThread().getId() + "]" + className + "<" + lineNumber + ">";
		
		//日志内容格式化
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(method).append("(): ");
		
		if(msgFormat != null){
			try{
				// Varargs calls pass an empty array, not null, so String.format runs even with no
				// arguments; a stray '%' or a non-String msgFormat fails here and the raw text is
				// logged after the marker.
				stringBuilder.append(args == null ? msgFormat.toString() : String.format((String) msgFormat, args));
			}catch (Exception e){
				stringBuilder.append("日志格式化异常：").append(msgFormat.toString());
				e.printStackTrace();
			}
		}
		
		//打印日志信息
		switch (pType) {
		case Log.VERBOSE:
			if(t != null){
				Log.v(tag, stringBuilder.toString(),t);
			}else{
				Log.v(tag, stringBuilder.toString());
			}
			break;
		case Log.DEBUG:
			if(t != null){
				Log.d(tag, stringBuilder.toString(),t);
			}else{
				Log.d(tag, stringBuilder.toString());
			}
			break;
		case Log.INFO:
			if(t != null){
				Log.i(tag, stringBuilder.toString(),t);
			}else{
				Log.i(tag, stringBuilder.toString());
			}
			break;
		case Log.WARN:
			if(t != null){
				Log.w(tag, stringBuilder.toString(),t);
			}else{
				Log.w(tag, stringBuilder.toString());
			}
			break;
		case Log.ERROR:
			if(t != null){
				Log.e(tag, stringBuilder.toString(),t);
			}else{
				Log.e(tag, stringBuilder.toString());
			}
			break;
		}
	}
}
