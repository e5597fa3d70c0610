package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * 广告状态实体类
 *
 * No caller reads a field of it, so parseJson keeps nothing.
 */
public class AdEntity extends BaseEntity {

    private static final long serialVersionUID = 3263872624304660318L;

    /**
     * 解析Json
     */
    @Override
    public AdEntity parseJson(JSONObject json) {
        return this;
    }
}
