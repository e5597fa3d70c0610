package com.belrafen.client.tv.api;

/**
 * 消息队列客户端使用的类
 */
public class ClientKeys {

    /**
     * 接收队列消息的回调，同 {@link com.belrafen.client.tv.api.ReceiveMessageCallback}
     */
    public static class ReceiveMessageCallback extends com.belrafen.client.tv.api.ReceiveMessageCallback {
    }
}
