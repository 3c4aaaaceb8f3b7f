// Stand-in for the Alibaba OSS Android SDK 1.x (not served by any registry): an object addressed by bucket and key.
package com.alibaba.sdk.android.oss.storage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OSSData {
    private final OSSBucket bucket;
    private final String key;

    public OSSData(OSSBucket bucket, String key) {
        this.bucket = bucket;
        this.key = key;
    }

    /** http://<bucket>.<host id>/<key>, each key segment URL-encoded. */
    public String getResourceURL() {
        StringBuilder sb = new StringBuilder("http://").append(bucket.name).append('.').append(bucket.hostId);
        try {
            for (String segment : key.split("/", -1)) {
                sb.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
