/*
 * Describes one film tile on the home screen, filled from a JSON object by parseJson and exposed
 * only through getters. isMore sets a "more" entry apart from a regular film. parseJson returns
 * the same instance and leaves fields untouched for a null object.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * 首页影片实体类
 */
public class NewHomeAlbumEntity extends BaseEntity {

    private static final long serialVersionUID = 2130961578306922461L;

    // 影片id
    private int id;

    // 影片名称
    private String name;

    // 是否为"更多"：2 更多
    private int isMore;

    // 影片类型：1 电影，2 电视剧
    private int is_type;

    // 看点
    private String lfadvert;

    // 影片封面
    private String movieImageUrl;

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

    public int getIsMore() {
        return isMore;
    }

    public int getIs_type() {
        return is_type;
    }

    public String getLfadvert() {
        return lfadvert;
    }

    public String getMovieImageUrl() {
        return movieImageUrl;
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
    public NewHomeAlbumEntity parseJson(JSONObject json) {
        if (json == null) {
            return this;
        }
        this.id = json.optInt("id");
        this.name = json.optString("name");
        // A value of 2 marks a "more" entry; any other value, including 0 when the key is absent,
        // is a regular film.
        this.isMore = json.optInt("isMore");
        this.is_type = json.optInt("is_type");
        // Empty string when the response has no "lfadvert" key.
        this.lfadvert = json.optString("lfadvert");
        this.movieImageUrl = json.optString("movieImageUrl");
        // Episode counts read 0 when absent, which is also what a film without these keys gets.
        this.tvsetsnumber = json.optInt("tvsetsnumber");
        this.updateTvsetsnumber = json.optInt("updateTvsetsnumber");
        this.vip_movie = json.optInt("vip_movie");
        return this;
    }
}
