package com.aliyun.pcdnsdk;

/**
 * Holds configuration key names and a log URL. logUrl is built once, at class initialization, from
 * domain, which has no setter.
 */
public class SdkConfig {
    public static final String KEY_VERSION = "version";

    public static final String KEY_CONTAINER = "pcdn_container";
    public static final String KEY_VOD_ACC = "pcdn_vod_acc";
    public static final String KEY_LIVE_ACC = "pcdn_live_acc";
    private static String domain = "cdn-provider.example";

    private static String logUrl = "http://pss" + "." + domain + "/iku/log/acc";

    public static String getDomain() {
        return domain;
    }

    public static String getLogUrl() {
        return logUrl;
    }
}
