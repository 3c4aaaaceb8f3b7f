/*
 * Collects fixed compile-time settings: two integer wheel values, base addresses for photos,
 * object storage and app downloads, two search endpoints, a test hospital id and two long ids.
 */
package com.galvobex.mshexpress.service.api.common;

public class GlobalConfig {

    public static final int TASK_WHEEL_VALUE = 2;
    public static final int THANKS_WHEEL_VALUE = 8;

    /**
     * Ends with a slash, so a photo name appended directly forms the full path.
     */
    public static final String HTTP_PHOTO_PATH = "http://photo.vendor.example:6688/photo/";

    public static final String OSS_SERVER_URL = "photo-bucket.oss.example";

    public static final String HTTP_DOWNLOAD_URL = "http://www.vendor.example/app/download/";

    public static final String TEST_HOSP_ID = "10000";
    /**
     * Both search endpoints end with a question mark, so query parameters follow directly.
     */
    public static final String YJ_HOSP_SEARCH_URL = "http://10.173.30.30:8983/solr/hosp/select?";
    public static final String YJ_SEARCH_URL = "http://10.173.30.30:8983/solr/yj/select?";

    public static final long YJ_PUBLIC = 10502;

    public static final long CMDA_UID = 10501;

}
