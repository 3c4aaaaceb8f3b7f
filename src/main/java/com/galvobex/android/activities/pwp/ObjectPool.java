/*
 * Holds one AlarmHelper in a static field reachable from anywhere.
 */
package com.galvobex.android.activities.pwp;

/**
 * 对象池
 */
public class ObjectPool {
	public static AlarmHelper mAlarmHelper;

}
