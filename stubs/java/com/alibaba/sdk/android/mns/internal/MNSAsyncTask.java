// Stand-in for Alibaba Cloud MNS's MNSAsyncTask (the MNS SDK is not served by any registry): a
// request the stand-in MNSClient runs on its own thread. Its callback has run once it is finished.
package com.alibaba.sdk.android.mns.internal;

import java.util.concurrent.Future;

public class MNSAsyncTask {

    private final Future<?> future;

    public MNSAsyncTask(Future<?> future) {
        this.future = future;
    }

    public void waitUntilFinished() {
        try {
            future.get();
        } catch (Exception e) {
            // The callback has been told of any failure.
        }
    }

    public void cancel() {
        future.cancel(true);
    }
}
