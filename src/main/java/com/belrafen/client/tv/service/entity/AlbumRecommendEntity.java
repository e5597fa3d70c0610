/*
 * Holds one recommended film read from JSON. The class has only getters, so parseJson is the only
 * writer of its nine fields.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * 推荐影片实体类
 */
public class AlbumRecommendEntity extends BaseEntity {

    private static final long serialVersionUID = 4517301690320214779L;

    // 影片id
    private int id;

    // 影片名称
    private String name;

    // 影片封面
    private String movieImageUrl;

    // 看点
    private String lfadvert;

    // 恐怖指数
    private String terrorismIndex;

    // 影片类型：1 电影，2 电视剧
    private int is_type;

    // 总集数
    private int tvsetsnumber;

    // 更新至多少集
    private int updateTvsetsnumber;

    // 是否是vip电影
    private int vip_movie;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMovieImageUrl() {
        return movieImageUrl;
    }

    public String getLfadvert() {
        return lfadvert;
    }

    public String getTerrorismIndex() {
        return terrorismIndex;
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
    public AlbumRecommendEntity parseJson(JSONObject json) {
        // A null object leaves the entity as it was, which on a new one means zero ints and null
        // strings.
        if (json == null) {
            return this;
        }
        // Missing keys give 0 for ints or an empty string for strings, so after a parse none of
        // these fields is null.
        this.id = json.optInt("id");
        this.name = json.optString("name");
        this.movieImageUrl = json.optString("movieImageUrl");
        this.lfadvert = json.optString("lfadvert");
        this.terrorismIndex = json.optString("terrorismIndex");
        this.is_type = json.optInt("is_type");
        this.tvsetsnumber = json.optInt("tvsetsnumber");
        this.updateTvsetsnumber = json.optInt("updateTvsetsnumber");
        this.vip_movie = json.optInt("vip_movie");
        return this;
    }
}
