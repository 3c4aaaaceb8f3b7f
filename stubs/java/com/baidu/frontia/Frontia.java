// Stand-in for the Baidu Frontia SDK (not served by any registry): entry point to the statistics service.
package com.baidu.frontia;

import com.baidu.frontia.api.FrontiaStatistics;

public class Frontia {
    private static final FrontiaStatistics STATISTICS = new FrontiaStatistics();

    public static FrontiaStatistics getStatistics() {
        return STATISTICS;
    }
}
