// Stand-in for the Alibaba OSS Android SDK 1.x (not served by any registry): progress and failure callbacks shared by uploads and downloads (called on the transfer thread).
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface OSSCallback {
    void onProgress(String objectKey, int byteCount, int totalSize);

    void onFailure(String objectKey, OSSException exception);
}
