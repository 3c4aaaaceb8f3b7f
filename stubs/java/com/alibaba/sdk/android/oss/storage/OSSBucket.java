// Stand-in for the Alibaba OSS Android SDK 1.x (not served by any registry): a bucket, kept as a local folder.
package com.alibaba.sdk.android.oss.storage;

import java.io.File;

public class OSSBucket {
    final String name;
    final String hostId;
    final File dir;

    public OSSBucket(String name, String hostId, File dir) {
        this.name = name;
        this.hostId = hostId;
        this.dir = dir;
    }
}
