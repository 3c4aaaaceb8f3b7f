// Stand-in for the Alibaba OSS Android SDK 1.x (not served by any registry): callbacks of a download to a file.
package com.alibaba.sdk.android.oss.callback;

public interface GetFileCallback extends OSSCallback {
    void onSuccess(String objectKey, String filePath);
}
