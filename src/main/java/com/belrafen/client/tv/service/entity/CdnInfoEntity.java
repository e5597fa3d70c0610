/*
 * Wraps one CDN address read from the "url" key of a JSON object; parseJson returns this instance
 * so it can be chained after the constructor.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * CDN 信息实体类
 */
public class CdnInfoEntity extends BaseEntity {

    private static final long serialVersionUID = -2137071685478474616L;

    // CDN 地址
    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * 解析Json
     */
    @Override
    public CdnInfoEntity parseJson(JSONObject json) {
        if (json == null) {
            return this;
        }
        // optString gives an empty string, not null, when "url" is absent.
        this.url = json.optString("url");
        return this;
    }
}
