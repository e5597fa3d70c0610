/*
 * Describes one daily recommendation on the home screen, filled from a JSON object by parseJson
 * and afterwards only read, since the class has no setters. glId names the target only together
 * with type, which says what kind of item glId refers to. parseJson returns the same instance, and
 * a null object leaves every field as it was.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * 首页每日一推实体类
 */
public class HomeTvDailySelectionEntity extends BaseEntity {

    /**
     * Serialization version; changing it makes data written with the old value fail to read back.
     */
    private static final long serialVersionUID = -3949694397914627044L;

    // 关联的id（影片、专题、分类或榜单）
    private int glId;

    // 跳转类型
    private int type;

    // 名称
    private String name;

    // 推荐语
    private String authorName;

    // 图片地址
    private String img_url;

    // 背景图地址
    private String backdropImageUrl;

    // 父级id
    private int parentId;

    // page_code 属性
    private String page_code;

    // 父级 page_code
    private String parent_page_code;

    // 影片类型：1 电影，2 电视剧
    private int is_type;

    // 总集数
    private int tvsetsnumber;

    // 更新至多少集
    private int updateTvsetsnumber;

    // 是否是vip电影
    private int vip_movie;

    public int getGlId() {
        return glId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getBackdropImageUrl() {
        return backdropImageUrl;
    }

    public int getParentId() {
        return parentId;
    }

    public String getPage_code() {
        return page_code;
    }

    public String getParent_page_code() {
        return parent_page_code;
    }

    public int getIs_type() {
        return is_type;
    }

    public int getTvsetsnumber() {
        return tvsetsnumber;
    }

    public int getUpdateTvsetsnumber() {
        return updateTvsetsnumber;
    }

    public int getVip_movie() {
        return vip_movie;
    }

    /**
     * 解析Json
     */
    @Override
    public HomeTvDailySelectionEntity parseJson(JSONObject json) {
        if (json == null) {
            return this;
        }
        // A missing glId or type reads as 0, so an absent key cannot be told apart from a real 0.
        this.glId = json.optInt("glId");
        this.type = json.optInt("type");
        this.name = json.optString("name");
        // The key string "authorName" must match the response exactly for this field to be filled.
        this.authorName = json.optString("authorName");
        this.img_url = json.optString("img_url");
        // img_url and backdropImageUrl come from separate keys; an absent one becomes an empty
        // string and does not fall back to the other.
        this.backdropImageUrl = json.optString("backdropImageUrl");
        this.parentId = json.optInt("parentId");
        // Both page codes are empty strings when absent, never null.
        this.page_code = json.optString("page_code");
        this.parent_page_code = json.optString("parent_page_code");
        // The type and episode fields read 0 when absent, so a missing is_type matches neither
        // film nor series.
        this.is_type = json.optInt("is_type");
        this.tvsetsnumber = json.optInt("tvsetsnumber");
        this.updateTvsetsnumber = json.optInt("updateTvsetsnumber");
        this.vip_movie = json.optInt("vip_movie");
        return this;
    }
}
