/*
 * Holds one entry of the play history. Its fields are filled from JSON by parseJson or set through
 * setters. Progress is kept in two fields of different types, duration as an int and playLength as
 * a string, and both use -1 as their field comments describe. teleplayId has no setter, so only
 * parseJson fills it.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * 播放记录实体类
 */
public class AlbumPlayRecordEntity extends BaseEntity {

    private static final long serialVersionUID = -333480201020322747L;

    // 影片id
    private int id;

    // 影片名称
    private String name;

    // 导演
    private String director;

    // 主演
    private String actor;

    // 地区
    private String area;

    // 年代
    private String year;

    // 时长，-1 表示已看完
    private int duration;

    // 影片封面
    private String movieImageUrl;

    // 恐怖指数
    private String terrorismIndex;

    // 480p播放地址
    private String playUrlBy480p;

    // 看点
    private String lfadvert;

    // 影片海报
    private String movieOtherImageUrl;

    // 已播放时长，-1 表示已看完
    private String playLength;

    // 是否播放结束
    private int isEnd;

    // 影片类型：1 电影，2 电视剧
    private int is_type;

    // 总集数
    private int tvsetsnumber;

    // 播放到第几集（本地）
    private int episode_playIndex;

    // 播放到第几集
    private int teleplay_index;

    // 播放的那一集的id
    private int teleplayId;

    // 用户id
    private int userId;

    // 是否是vip电影
    private int vip_movie;

    // 父级id
    private int parentId;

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

    /**
     * Returns the int progress value, with -1 meaning watched to the end as the field comment
     * states.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    public String getLfadvert() {
        return lfadvert;
    }

    public void setLfadvert(String lfadvert) {
        this.lfadvert = lfadvert;
    }

    public String getMovieOtherImageUrl() {
        return movieOtherImageUrl;
    }

    public void setMovieOtherImageUrl(String movieOtherImageUrl) {
        this.movieOtherImageUrl = movieOtherImageUrl;
    }

    /**
     * Returns the string progress value. Compare with "-1" as text, since the field is a String.
     */
    public String getPlayLength() {
        return playLength;
    }

    public void setPlayLength(String playLength) {
        this.playLength = playLength;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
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

    public int getEpisode_playIndex() {
        return episode_playIndex;
    }

    public void setEpisode_playIndex(int episode_playIndex) {
        this.episode_playIndex = episode_playIndex;
    }

    public int getTeleplay_index() {
        return teleplay_index;
    }

    public void setTeleplay_index(int teleplay_index) {
        this.teleplay_index = teleplay_index;
    }

    /**
     * No setter exists, so a record built only through setters keeps 0 here.
     */
    public int getTeleplayId() {
        return teleplayId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getVip_movie() {
        return vip_movie;
    }

    public void setVip_movie(int vip_movie) {
        this.vip_movie = vip_movie;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * 解析Json
     */
    @Override
    public AlbumPlayRecordEntity parseJson(JSONObject json) {
        // A null object returns the record unchanged.
        if (json == null) {
            return this;
        }
        this.id = json.optInt("id");
        this.name = json.optString("name");
        this.director = json.optString("director");
        this.actor = json.optString("actor");
        this.area = json.optString("area");
        this.year = json.optString("year");
        // optInt also converts a numeric string, so "-1" in the JSON gives -1 here. A missing key
        // gives 0.
        this.duration = json.optInt("duration");
        this.movieImageUrl = json.optString("movieImageUrl");
        this.terrorismIndex = json.optString("terrorismIndex");
        this.playUrlBy480p = json.optString("playUrlBy480p");
        this.lfadvert = json.optString("lfadvert");
        this.movieOtherImageUrl = json.optString("movieOtherImageUrl");
        // optString turns a JSON number into its text: 120 gives "120" and -1 gives "-1". A
        // missing key gives an empty string, not null.
        this.playLength = json.optString("playLength");
        this.isEnd = json.optInt("isEnd");
        this.is_type = json.optInt("is_type");
        this.tvsetsnumber = json.optInt("tvsetsnumber");
        // episode_playIndex and teleplay_index are read from separate keys, and nothing here keeps
        // them in step.
        this.episode_playIndex = json.optInt("episode_playIndex");
        this.teleplay_index = json.optInt("teleplay_index");
        this.teleplayId = json.optInt("teleplayId");
        this.userId = json.optInt("userId");
        this.vip_movie = json.optInt("vip_movie");
        this.parentId = json.optInt("parentId");
        return this;
    }
}
