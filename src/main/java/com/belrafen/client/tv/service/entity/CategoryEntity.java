/*
 * Holds one category read from a JSON object; parseJson fills all four fields and returns the same
 * instance, so a caller can write new CategoryEntity().parseJson(obj) in one expression.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * 分类实体类
 */
public class CategoryEntity extends BaseEntity {

    private static final long serialVersionUID = 2538430326883606584L;

    // 分类id
    private int id;

    // 分类名称
    private String name;

    // 类别：3 专题列表
    private int type;

    // page_code 属性
    private String page_code;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getPage_code() {
        return page_code;
    }

    /**
     * 解析Json
     */
    @Override
    public CategoryEntity parseJson(JSONObject json) {
        // A null object leaves every field as it was, which on a fresh instance means 0 for id and
        // type and null for the strings.
        if (json == null) {
            return this;
        }
        this.id = json.optInt("id");
        this.name = json.optString("name");
        this.type = json.optInt("type");
        this.page_code = json.optString("page_code");
        return this;
    }
}
