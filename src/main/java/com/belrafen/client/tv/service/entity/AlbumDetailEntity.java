/*
 * Holds one film's full detail as read from JSON. The class has getters but no setters, so
 * parseJson is the only code that changes its fields. Scalar fields come from optInt and
 * optString, so a missing key gives 0 or an empty string rather than an error. The stills array
 * becomes a list of DailySelectionBackEntity parsed one by one.
 */
package com.belrafen.client.tv.service.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 影片详情实体类
 */
public class AlbumDetailEntity extends BaseEntity {

    private static final long serialVersionUID = -1074631710152516301L;

    // 影片id
    private int id;

    // 影片名称
    private String name;

    // 英文名
    private String englishName;

    // 播放地址
    private String cid;

    // 影片类型：1 电影，2 电视剧
    private int is_type;

    // 是否是vip电影
    private int vip_movie;

    // 是否已收藏：1 已收藏
    private int isCollectStatus;

    // 地区
    private String area;

    // 年代
    private String year;

    // 时长（分钟）
    private String duration;

    // 导演
    private String director;

    // 主演
    private String actor;

    // 简介
    private String content;

    // 恐怖指数
    private String terrorismIndex;

    // 看点
    private String lfadvert;

    // 总集数
    private int tvsetsnumber;

    // 更新至多少集
    private int updateTvsetsnumber;

    // 父级id
    private int parentId;

    // 影片封面
    private String movieImageUrl;

    // 影片海报
    private String movieOtherImageUrl;

    // 剧照
    private List<DailySelectionBackEntity> movieDramaImages;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getCid() {
        return cid;
    }

    /**
     * Returns the raw number from JSON; 1 and 2 are the only values the field comment names.
     */
    public int getIs_type() {
        return is_type;
    }

    public int getVip_movie() {
        return vip_movie;
    }

    public int getIsCollectStatus() {
        return isCollectStatus;
    }

    public String getArea() {
        return area;
    }

    public String getYear() {
        return year;
    }

    public String getDuration() {
        return duration;
    }

    public String getDirector() {
        return director;
    }

    public String getActor() {
        return actor;
    }

    public String getContent() {
        return content;
    }

    public String getTerrorismIndex() {
        return terrorismIndex;
    }

    public String getLfadvert() {
        return lfadvert;
    }

    public int getTvsetsnumber() {
        return tvsetsnumber;
    }

    public int getUpdateTvsetsnumber() {
        return updateTvsetsnumber;
    }

    public int getParentId() {
        return parentId;
    }

    public String getMovieImageUrl() {
        return movieImageUrl;
    }

    public String getMovieOtherImageUrl() {
        return movieOtherImageUrl;
    }

    public List<DailySelectionBackEntity> getMovieDramaImages() {
        return movieDramaImages;
    }

    /**
     * 解析Json
     * A missing or empty "movieDramaImages" array leaves the stills as they were, null on a fresh
     * entity.
     */
    @Override
    public AlbumDetailEntity parseJson(JSONObject json) {
        // A null object leaves every field as it was, which on a new entity means zero ints and
        // null strings.
        if (json == null) {
            return this;
        }
        // Parsing an existing entity again overwrites each scalar field. Any field whose key is
        // now missing becomes 0 or an empty string.
        this.id = json.optInt("id");
        this.name = json.optString("name");
        this.englishName = json.optString("englishName");
        this.cid = json.optString("cid");
        this.is_type = json.optInt("is_type");
        this.vip_movie = json.optInt("vip_movie");
        this.isCollectStatus = json.optInt("isCollectStatus");
        this.area = json.optString("area");
        this.year = json.optString("year");
        // Read as a string, so a numeric value such as 90 in the JSON is kept as "90".
        this.duration = json.optString("duration");
        this.director = json.optString("director");
        this.actor = json.optString("actor");
        this.content = json.optString("content");
        this.terrorismIndex = json.optString("terrorismIndex");
        this.lfadvert = json.optString("lfadvert");
        this.tvsetsnumber = json.optInt("tvsetsnumber");
        this.updateTvsetsnumber = json.optInt("updateTvsetsnumber");
        this.parentId = json.optInt("parentId");
        this.movieImageUrl = json.optString("movieImageUrl");
        this.movieOtherImageUrl = json.optString("movieOtherImageUrl");
        JSONArray images = json.optJSONArray("movieDramaImages");
        if (images == null || images.length() == 0) {
            return this;
        }
        // A new list replaces any earlier stills, holding one entry per array element in array
        // order.
        this.movieDramaImages = new ArrayList<>();
        for (int i = 0; i < images.length(); i++) {
            // optJSONObject gives null for an element that is not an object, and that null is what
            // DailySelectionBackEntity.parseJson receives.
            this.movieDramaImages.add(new DailySelectionBackEntity().parseJson(images.optJSONObject(i)));
        }
        return this;
    }
}
