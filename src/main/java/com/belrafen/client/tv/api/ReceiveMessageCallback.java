package com.belrafen.client.tv.api;

import com.alibaba.sdk.android.mns.callback.MNSCompletedCallback;
import com.alibaba.sdk.android.mns.model.request.ReceiveMessageRequest;
import com.alibaba.sdk.android.mns.model.result.ReceiveMessageResult;

/**
 * 接收队列消息的回调，结果保存在 result 中
 */
public class ReceiveMessageCallback implements MNSCompletedCallback<ReceiveMessageRequest, ReceiveMessageResult> {

    /**
     * Stays null when the receive failed, which callers treat like an empty queue.
     */
    public ReceiveMessageResult result;

    @Override
    public void onSuccess(ReceiveMessageRequest request, ReceiveMessageResult receiveResult) {
        result = receiveResult;
    }

    @Override
    public void onFailure(ReceiveMessageRequest request, Exception exception) {
        // result stays null.
    }
}
