/*
 * Builds a FrontiaStatistics object from Frontia, sets a fixed channel, a 50-second session
 * timeout, exception logging and a report id, then starts interval-based reporting. It repeats all
 * of this on every getFS call.
 */
package com.galvobex.android.shortcutbadger.util;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.baidu.mobstat.SendStrategyEnum;

public class BaiduHelper {
	public FrontiaStatistics getFS(){
		FrontiaStatistics fs = Frontia.getStatistics();

		// 设置自定义渠道
		fs.setAppDistributionChannel("X-men", true);

		// 设置两次启动时间间隔（秒）
		fs.setSessionTimeout(50);
		fs.enableExceptionLog();				//开启异常日志

		// 设置activity监控参数：SET_TIME_INTERVAL 间隔多长时间启动；Log_SIZE 日志大小达到多大之后启动
		fs.setReportId("YOUR_REPORT_ID");
		fs.start(SendStrategyEnum.SET_TIME_INTERVAL, 0, 10, false);
		return fs;
	}
}
