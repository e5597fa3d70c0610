// Stand-in for the PCDN SDK's start task (missing from the vendored sources; starting PCDN needs the
// native pcdn_sdk service, which can't be had). PcdnSdk.start2 only runs it once Container has
// loaded that library; here it only logs the start.
package com.aliyun.pcdnsdk;

import android.content.Context;

public class PcdnStartTask implements Runnable {

    private final String v3PcdnAppKey;

    public PcdnStartTask(Context context, String staticToken, String systemId, String testUrl,
                         String policyName, String extraConfig, String v3PcdnAppKey) {
        this.v3PcdnAppKey = v3PcdnAppKey;
    }

    @Override
    public void run() {
        Logger2.info(Logger2.TAG, "start " + v3PcdnAppKey + ": no native PCDN service");
    }
}
