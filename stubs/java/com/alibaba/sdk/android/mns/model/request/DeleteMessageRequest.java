// Stand-in for Alibaba Cloud MNS's DeleteMessageRequest (the MNS SDK is not served by any
// registry): delete a received message from its queue.
package com.alibaba.sdk.android.mns.model.request;

public class DeleteMessageRequest {

    private final String queueName;
    private final String receiptHandle;

    public DeleteMessageRequest(String queueName, String receiptHandle) {
        this.queueName = queueName;
        this.receiptHandle = receiptHandle;
    }

    public String getQueueName() {
        return queueName;
    }

    public String getReceiptHandle() {
        return receiptHandle;
    }
}
