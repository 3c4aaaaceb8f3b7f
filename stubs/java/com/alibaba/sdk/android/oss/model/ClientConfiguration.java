// Stand-in for the Alibaba OSS Android SDK 1.x (not served by any registry): client settings (the app uses the defaults).
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {
}
