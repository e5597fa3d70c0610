/*
 * Carries one favorited film, either filled from a JSON object by parseJson or built field by
 * field through the setters. parseJson reads each of the fifteen fields from a key spelled like
 * the field, so renaming a field leaves parsing intact but changing a key string does not. The
 * method returns the same instance, so it can be chained after the constructor, and a null object
 * leaves every field as it was.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * 影片收藏实体类
 */
public class CollectionEntity extends BaseEntity {

    /**
     * Serialization version; changing it makes data written with the old value fail to read back.
     */
    private static final long serialVersionUID = -1814746945394689409L;

    // 影片id
    private int id;

    // 影片名称
    private String name;

    // 用户id
    private int userId;

    // 导演
    private String director;

    // 主演
    private String actor;

    // 地区
    private String area;

    // 年代
    private String year;

    // 影片封面
    private String movieImageUrl;

    // 恐怖指数
    private String terrorismIndex;

    // 480p播放地址
    private String playUrlBy480p;

    // 父级id
    private int parentId;

    // 影片类型：1 电影，2 电视剧
    private int is_type;

    // 总集数
    private int tvsetsnumber;

    // 更新至多少集
    private int updateTvsetsnumber;

    // 是否是vip电影
    private int vip_movie;

    /**
     * This is the film's id; the owner of the favorite is held apart in userId.
     */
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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMovieImageUrl() {
        return movieImageUrl;
    }

    public void setMovieImageUrl(String movieImageUrl) {
        this.movieImageUrl = movieImageUrl;
    }

    public String getTerrorismIndex() {
        return terrorismIndex;
    }

    public void setTerrorismIndex(String terrorismIndex) {
        this.terrorismIndex = terrorismIndex;
    }

    public String getPlayUrlBy480p() {
        return playUrlBy480p;
    }

    public void setPlayUrlBy480p(String playUrlBy480p) {
        this.playUrlBy480p = playUrlBy480p;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getIs_type() {
        return is_type;
    }

    public void setIs_type(int is_type) {
        this.is_type = is_type;
    }

    public int getTvsetsnumber() {
        return tvsetsnumber;
    }

    public void setTvsetsnumber(int tvsetsnumber) {
        this.tvsetsnumber = tvsetsnumber;
    }

    public int getUpdateTvsetsnumber() {
        return updateTvsetsnumber;
    }

    public void setUpdateTvsetsnumber(int updateTvsetsnumber) {
        this.updateTvsetsnumber = updateTvsetsnumber;
    }

    public int getVip_movie() {
        return vip_movie;
    }

    public void setVip_movie(int vip_movie) {
        this.vip_movie = vip_movie;
    }

    /**
     * 解析Json
     */
    @Override
    public CollectionEntity parseJson(JSONObject json) {
        // Returning early keeps earlier values, so reusing an instance with a null object does not
        // clear it.
        if (json == null) {
            return this;
        }
        // optInt yields 0 for a missing or non-numeric key, so an id of 0 cannot be told apart
        // from an absent id.
        this.id = json.optInt("id");
        // optString yields an empty string for a missing key, so after a non-null parse no string
        // field is null.
        this.name = json.optString("name");
        this.userId = json.optInt("userId");
        this.director = json.optString("director");
        this.actor = json.optString("actor");
        this.area = json.optString("area");
        // year is kept as text; a numeric year in the response is turned into its string form by
        // optString, e.g. 2019 becomes "2019".
        this.year = json.optString("year");
        this.movieImageUrl = json.optString("movieImageUrl");
        this.terrorismIndex = json.optString("terrorismIndex");
        this.playUrlBy480p = json.optString("playUrlBy480p");
        this.parentId = json.optInt("parentId");
        this.is_type = json.optInt("is_type");
        // Both episode counts read 0 when their keys are absent; nothing here checks that
        // updateTvsetsnumber stays at or below tvsetsnumber.
        this.tvsetsnumber = json.optInt("tvsetsnumber");
        this.updateTvsetsnumber = json.optInt("updateTvsetsnumber");
        this.vip_movie = json.optInt("vip_movie");
        return this;
    }
}
