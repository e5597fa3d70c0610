/*
 * Holds one membership category, filled from a flat JSON object whose keys match the field names.
 * parseJson writes the fields in place and returns this.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 *  会员分类的返回对象
 */
public class VipCategoryInfoEntity extends BaseEntity {

    private static final long serialVersionUID = -1282325088576557954L;
    /**
     * 会员分类id
     */
    private int id;
    /**
     * 会员分类的名字
     */
    private String name;
    /**
     * 大页面的背景图
     */
    private String backdropImageUrl;
    /**
     * 分类的缩略图地址
     */
    private String categoryImageUrl;
    /**
     * 分类的类型
     */
    private int type;
    /**
     * 分类的唯一标识
     */
    private String page_code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBackdropImageUrl() {
        return backdropImageUrl;
    }

    public void setBackdropImageUrl(String backdropImageUrl) {
        this.backdropImageUrl = backdropImageUrl;
    }

    public String getCategoryImageUrl() {
        return categoryImageUrl;
    }

    public void setCategoryImageUrl(String categoryImageUrl) {
        this.categoryImageUrl = categoryImageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPage_code() {
        return page_code;
    }

    public void setPage_code(String page_code) {
        this.page_code = page_code;
    }

    /**
     *     解析json
     * @param jsonObject
     * @return
     */
    public VipCategoryInfoEntity parseJson(JSONObject jsonObject) {
        // Null input returns this unchanged. Otherwise every field is overwritten: a missing key
        // gives 0 for numbers and "" for text. For example, {"id":7} leaves name "" and type 0.
        // optInt truncates a fractional number, so "type":1.8 gives 1.
        if (jsonObject == null) {
            return this;
        }
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        backdropImageUrl = jsonObject.optString("backdropImageUrl");
        categoryImageUrl = jsonObject.optString("categoryImageUrl");
        type = jsonObject.optInt("type");
        page_code = jsonObject.optString("page_code");
        return this;
    }
}
