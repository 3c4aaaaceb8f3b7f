// Stand-in for the Alibaba OSS Android SDK 1.x (not served by any registry): entry point; keeps the settings and serves buckets stored under <files dir>/oss.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;

import java.io.File;

public class OSSService {
    /**
     * The settings below are only stored; nothing in this stub reads them, whereas the real SDK
     * uses its host, credentials and time offset to address and sign requests.
     */
    private Context context;
    private String hostId;
    private AccessControlList acl;
    private AuthenticationType authenticationType;
    private TokenGenerator tokenGenerator;
    private long timeOffsetSec;
    private ClientConfiguration configuration;

    public void setApplicationContext(Context context) {
        this.context = context;
    }

    public void setGlobalDefaultHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setGlobalDefaultACL(AccessControlList acl) {
        this.acl = acl;
    }

    public void setAuthenticationType(AuthenticationType type) {
        this.authenticationType = type;
    }

    public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
        this.tokenGenerator = generator;
    }

    /** Keeps the difference between the given standard time and this device's clock. */
    public void setCustomStandardTimeWithEpochSec(long epochSec) {
        this.timeOffsetSec = epochSec - System.currentTimeMillis() / 1000L;
    }

    public void setClientConfiguration(ClientConfiguration configuration) {
        this.configuration = configuration;
    }

    public OSSBucket getOssBucket(String name) {
        return new OSSBucket(name, hostId, new File(new File(context.getFilesDir(), "oss"), name));
    }

    public OSSFile getOssFile(OSSBucket bucket, String key) {
        return new OSSFile(bucket, key);
    }

    public OSSData getOssData(OSSBucket bucket, String key) {
        return new OSSData(bucket, key);
    }
}
