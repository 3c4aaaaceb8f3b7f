// Stand-in for the Alibaba OSS Android SDK 1.x (not served by any registry): callbacks of an upload.
package com.alibaba.sdk.android.oss.callback;

public interface SaveCallback extends OSSCallback {
    void onSuccess(String objectKey);
}
