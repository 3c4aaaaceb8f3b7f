// Stand-in for the Baidu Frontia SDK (not served by any registry): keeps its settings and the page views in memory; nothing is sent.
package com.baidu.frontia.api;

import android.content.Context;
import android.os.SystemClock;

import com.baidu.mobstat.SendStrategyEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrontiaStatistics {
    private String channel;
    private int sessionTimeoutSec;
    private boolean exceptionLog;
    private String reportId;
    private SendStrategyEnum strategy;
    private final Map<String, Long> openPages = new HashMap<String, Long>();
    /** Finished page views as "name:milliseconds". */
    private final List<String> pageviews = new ArrayList<String>();

    public void setAppDistributionChannel(String channel, boolean withPreference) {
        this.channel = channel;
    }

    public void setSessionTimeout(int seconds) {
        this.sessionTimeoutSec = seconds;
    }

    public void enableExceptionLog() {
        this.exceptionLog = true;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    /**
     * Only the strategy is kept; startDelay, interval and onlyWifi are ignored and no reporting is
     * started, unlike the real SDK, which schedules sending with them.
     */
    public void start(SendStrategyEnum strategy, int startDelay, int interval, boolean onlyWifi) {
        this.strategy = strategy;
    }

    public synchronized void pageviewStart(Context context, String page) {
        openPages.put(page, SystemClock.elapsedRealtime());
    }

    public synchronized void pageviewEnd(Context context, String page) {
        Long start = openPages.remove(page);
        if (start != null) {
            pageviews.add(page + ":" + (SystemClock.elapsedRealtime() - start));
        }
    }
}
