/*
 * Public wrapper around the native calls in Container. Every method first checks Container.loaded.
 * Any Error or Exception from native code is turned into a fixed fallback: -2 for stop, -5 for
 * set, the given default for get, and the unchanged input URL for getAddress. start2 does no
 * native work itself; it hands its arguments to a PcdnStartTask on a new thread.
 */
package com.aliyun.pcdnsdk;

import android.content.Context;

public class PcdnSdk {
    /**
     * 启动pcdn服务（在新线程中执行）
     *
     * @return 结果 返回值分为如下几类：
     * -1:	SDK尚未加载，或context、v3PcdnAppKey、staticToken为空
     * <p>
     * 0	：已启动启动线程
     */
    public static int start2(
            final Context context,
            final String v3PcdnAppKey,
            final String staticToken,
            final String systemId,
            final String testUrl,
            final String policyName,
            final String extraConfig) {
        // Only the context, token and app key are checked; systemId, testUrl, policyName and
        // extraConfig may be null.
        if (!Container.loaded) return -1;
        //校验参数
        if (context == null) return -1;
        if (staticToken == null) return -1;
        if (v3PcdnAppKey == null) return -1;
        try {
            // Returns 0 even if starting the thread throws. That exception is only logged at debug
            // level, which is suppressed in this build.
            new Thread(new PcdnStartTask(context,staticToken,systemId,testUrl,policyName,extraConfig,v3PcdnAppKey)).start();
        }catch (Exception e){

            Logger2.debug("PCDN_TAG","启动"+v3PcdnAppKey+"异常");
        }
        return 0;
    }

    public static int stop(String v3PcdnAppKey) {
        if (!Container.loaded) return -2;
        try {
            return Container.pcdn_stop(v3PcdnAppKey);
        } catch (Error e) {
            return -2;
        } catch (Exception e) {
            return -2;
        }
    }

    /**
     * t is passed straight to native code. The app key is also passed as the fourth argument,
     * best_service_type.
     */
    public static String getAddress(String v3PcdnAppKey, String address, int t) {
        Logger2.info(Logger2.TAG, "pcdnAddress in: " + v3PcdnAppKey + " " + address + " " + t);
        // Falls back to the input URL, so callers can always use the result as an address.
        if (!Container.loaded) return address;

        String out = address;
        try {
            out = Container.pcdn_address(v3PcdnAppKey, address, t, v3PcdnAppKey);
        } catch (Error e) {
            return address;
        } catch (Exception e) {
            return address;
        }
        // Logging is wrapped so that a failure while logging cannot lose the address the native
        // call already returned.
        try {
            Logger2.info(Logger2.TAG, "pcdnAddress out: " + v3PcdnAppKey + " " + out);
        } catch (Error e) {
        } catch (Exception e) {
        }
        return out;
    }

    /**
     * Same as the three-argument form with t fixed at 0.
     */
    public static String getAddress(String v3PcdnAppKey, String address) {
        Logger2.info(Logger2.TAG, "pcdnAddress in: " + v3PcdnAppKey + " " + address);
        if (!Container.loaded) return address;
        String out = address;
        try {
            out = Container.pcdn_address(v3PcdnAppKey, address, 0, v3PcdnAppKey);
        } catch (Error e) {
            return address;
        } catch (Exception e) {
            return address;
        }
        try {
            Logger2.info(Logger2.TAG, "pcdnAddress out: " + v3PcdnAppKey + " " + out);
        } catch (Error e) {
        } catch (Exception e) {
        }
        return out;
    }

    public static String get(String v3PcdnAppKey, String key, String defaultValue) {
        if (!Container.loaded) return defaultValue;
        try {
            return Container.pcdn_get(v3PcdnAppKey, key, defaultValue);
        } catch (Error e) {
            return defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int set(String v3PcdnAppKey, String value) {
        if (!Container.loaded) return -5;
        try {
            return Container.pcdn_set(v3PcdnAppKey, value);
        } catch (Error e) {
            return -5;
        } catch (Exception e) {
            return -5;
        }
    }
}
