// Stand-in for the Alibaba OSS Android SDK 1.x (not served by any registry): how requests are signed.
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
    ORIGIN_AKSK
}
