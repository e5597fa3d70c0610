// Stand-in for Alibaba Cloud MNS's completion callback (the MNS SDK is not served by any registry):
// told by the stand-in MNSClient how an asynchronous request ended.
package com.alibaba.sdk.android.mns.callback;

public interface MNSCompletedCallback<Request, Result> {
    void onSuccess(Request request, Result result);

    void onFailure(Request request, Exception exception);
}
