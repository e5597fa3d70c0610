// Stand-in for Alibaba Cloud MNS's ReceiveMessageRequest (the MNS SDK is not served by any
// registry): receive one message from a queue.
package com.alibaba.sdk.android.mns.model.request;

public class ReceiveMessageRequest {

    private final String queueName;

    public ReceiveMessageRequest(String queueName) {
        this.queueName = queueName;
    }

    public String getQueueName() {
        return queueName;
    }
}
