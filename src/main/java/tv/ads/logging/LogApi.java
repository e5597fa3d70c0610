/*
 * Keeps a deprecated logging entry point as a lazily created singleton. License checks and
 * configuration are fixed stubs, and only log upload reaches the NewtvSdk log object.
 */
package tv.ads.logging;

import android.content.Context;

import tv.newtv.ottsdk.NewtvSdk;

@Deprecated
public class LogApi {

    private static LogApi instance;
    private LogApi(){

    }

    @Deprecated
    public static synchronized LogApi getInstance() {
        if(instance == null) {
            instance = new LogApi();
        }
        return instance;
    }

    @Deprecated
    public boolean verifyLicense(String a, String b, String c, String d, String e) {
        return true;
    }


    @Deprecated
    public boolean verifyLicenseWithContext(String a, String b, String c, String d, String e, Context context) {
        return true;
    }

    @Deprecated
    public synchronized int configure(String appKey, String appSecret) {
        return 0;
    }

    /**
     * 获取版本号
     */
    @Deprecated
    public synchronized String getVersion() {
        return "v1.4.0";
    }

    /**
     * 上传日志
     */
    @Deprecated
    public synchronized int uploadLog(int loglevel, String log) {

        // Forwards the level and text unchanged and returns 0 whatever the upload does.
        NewtvSdk.getInstance().getLogObj().logUpload(loglevel, log);
        return 0;
    }
}
