/*
 * Loads the native library once, when the class initializes, and declares the native entry points
 * that PcdnSdk wraps. `loaded` becomes true only after the load succeeds, so callers check it
 * before calling any native method.
 */
package com.aliyun.pcdnsdk;

import android.os.Build;

public class Container {
    private static final String TAG = "PCDN_Container";
    /**
     * Stays false when the load is skipped or throws, and calling a native method then would fail
     * to link.
     */
    public static boolean loaded = false;

    static {
        try {
            // Loading needs API level 16 or higher and one of the three ARM ABIs; any other device
            // only logs an error.
            if (Build.VERSION.SDK_INT >= 16) {
                if ("armeabi".equals(Build.CPU_ABI) || "armeabi-v7a".equals(Build.CPU_ABI)
                        || "arm64-v8a".equals(Build.CPU_ABI)) {
                    System.loadLibrary("pcdn_sdk");
                    loaded = true;
                } else {
                    Logger2.error(TAG, "cpu api " + Build.CPU_ABI + " not support");
                }
            } else {
                Logger2.error(TAG, "android SDK version " + Build.VERSION.SDK_INT + ", not support");
            }
        } catch (Throwable e) {
            Logger2.error(TAG, "load libpcdn_sdk error\n" + Logger2.getStackTrace(e));
        }
    }
    public static native int pcdn_start(String appId, String proxyDomain, String staticToken, String pcdnAppKey, String systemId, String callbackHost, String callbackUrl, String testUrl, String extraConfig);
    public static native String pcdn_address(String appId, String url, int t, String best_service_type);
    public static native int pcdn_stop(String appId);
    public static native String pcdn_get(String appId, String key, String defaultValue);
    public static native int pcdn_set(String appId, String settingJson);
}
