/*
 * Stream kinds paired with the MIME content type sent for each; HLS maps to the Apple playlist
 * type.
 */
package com.belrafen.client.tv.widget.player;

/**
 * 播放代理的源流类型
 */
public enum StreamType {
    HLS("application/vnd.apple.mpegurl");

    private final String contentType;

    StreamType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
