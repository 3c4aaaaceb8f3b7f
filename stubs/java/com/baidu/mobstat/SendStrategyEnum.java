// Stand-in for the Baidu mobstat SDK (not served by any registry): when statistics are sent.
package com.baidu.mobstat;

public enum SendStrategyEnum {
    SET_TIME_INTERVAL
}
