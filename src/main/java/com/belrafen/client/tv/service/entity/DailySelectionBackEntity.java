/*
 * Holds one still image address read from the "imageURL" key of a JSON object; parseJson returns
 * the same instance so it chains after the constructor.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * 每日一推剧照实体类
 */
public class DailySelectionBackEntity extends BaseEntity {

    private static final long serialVersionUID = 2714153809649748144L;

    // 剧照地址
    private String imageURL;

    public String getImageURL() {
        return imageURL;
    }

    /**
     * 解析Json
     */
    @Override
    public DailySelectionBackEntity parseJson(JSONObject json) {
        if (json == null) {
            return this;
        }
        // The key is matched case-sensitively, so "imageUrl" would leave this empty.
        this.imageURL = json.optString("imageURL");
        return this;
    }
}
