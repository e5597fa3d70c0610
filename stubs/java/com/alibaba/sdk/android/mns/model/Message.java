// Stand-in for Alibaba Cloud MNS's Message (the MNS SDK is not served by any registry): a received
// message, deleted from its queue by its receipt handle.
package com.alibaba.sdk.android.mns.model;

public class Message {

    private final String receiptHandle;
    private final String messageBody;

    public Message(String receiptHandle, String messageBody) {
        this.receiptHandle = receiptHandle;
        this.messageBody = messageBody;
    }

    public String getReceiptHandle() {
        return receiptHandle;
    }

    public String getMessageBody() {
        return messageBody;
    }
}
