// Stand-in for the Alibaba OSS Android SDK 1.x (not served by any registry): failure of an upload or download.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
    private static final long serialVersionUID = 1L;

    public OSSException(String message, Throwable cause) {
        super(message, cause);
    }
}
