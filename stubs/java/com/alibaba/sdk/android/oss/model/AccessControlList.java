// Stand-in for the Alibaba OSS Android SDK 1.x (not served by any registry): access level of stored objects.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
    PRIVATE
}
