/*
 * Response to client initialisation, carrying the newest version number, its description and URL,
 * plus a count of new coupons. Both counts are primitive ints, so an unset value reads as 0 rather
 * than null.
 */
package com.zenvavik.opensdk.response.client;

import com.zenvavik.opensdk.ZenvavikResponse;

/**
 * 终端初始化响应
 */

public class ClientInitResponse extends ZenvavikResponse {
    /**
     * The version is plain data; this class does not compare it with any client version.
     */
    private int newestVersion;//最新版本

    private String verInfo;//最新版本信息

    private String verUrl;//最新版本URL

    private int newCouponCount;//新的优惠券数量

    public int getNewestVersion() {
        return newestVersion;
    }

    public void setNewestVersion(int newestVersion) {
        this.newestVersion = newestVersion;
    }

    public String getVerInfo() {
        return verInfo;
    }

    public void setVerInfo(String verInfo) {
        this.verInfo = verInfo;
    }

    public String getVerUrl() {
        return verUrl;
    }

    public void setVerUrl(String verUrl) {
        this.verUrl = verUrl;
    }

    public int getNewCouponCount() {
        return newCouponCount;
    }

    public void setNewCouponCount(int newCouponCount) {
        this.newCouponCount = newCouponCount;
    }

}
