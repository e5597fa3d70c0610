// Stand-in for Alibaba Cloud MNS's ReceiveMessageResult (the MNS SDK is not served by any
// registry): the HTTP status and the message a receive gave.
package com.alibaba.sdk.android.mns.model.result;

import com.alibaba.sdk.android.mns.model.Message;

public class ReceiveMessageResult {

    private final int statusCode;
    private final Message message;

    public ReceiveMessageResult(int statusCode, Message message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Message getMessage() {
        return message;
    }
}
