// Stand-in for the Alibaba OSS Android SDK 1.x (not served by any registry): signs a request's string to sign.
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {
    String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource);
}
