/*
 * Holds one film entry in a list. Its fields are filled from JSON by parseJson or set one by one
 * through setters. parseJson sets every field except albumForPath, which only setAlbumForPath
 * changes. isMore has a getter and no setter, so parseJson is the only way it changes.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * 专辑（影片）实体类
 */
public class AlbumEntity extends BaseEntity {

    private static final long serialVersionUID = 4044122895769952169L;

    // 影片id
    private int id;

    // 影片名称
    private String name;

    // 类别
    private int type;

    // 影片类型：1 电影，2 电视剧
    private int is_type;

    // 是否为"更多"：2 更多
    private int isMore;

    // 父级id
    private int parentId;

    // 影片封面
    private String movieImageUrl;

    // 影片海报
    private String movieOtherImageUrl;

    // 总集数
    private int tvsetsnumber;

    // 更新至多少集
    private int updateTvsetsnumber;

    // 是否是vip电影
    private int vip_movie;

    // 看点
    private String lfadvert;

    // 480p播放地址
    private String playUrlBy480p;

    // 下载文件路径
    private String downloadUrl;

    // 下载地址
    private String downloadCid;

    // 下载地址key
    private String downloadCKey;

    // 下载状态
    private int isDownloadStatus;

    // 所属请求地址（本地缓存用）
    private String albumForPath;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_type() {
        return is_type;
    }

    public void setIs_type(int is_type) {
        this.is_type = is_type;
    }

    /**
     * No setter exists, so this value changes only through parseJson.
     */
    public int getIsMore() {
        return isMore;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getMovieImageUrl() {
        return movieImageUrl;
    }

    public void setMovieImageUrl(String movieImageUrl) {
        this.movieImageUrl = movieImageUrl;
    }

    public String getMovieOtherImageUrl() {
        return movieOtherImageUrl;
    }

    public void setMovieOtherImageUrl(String movieOtherImageUrl) {
        this.movieOtherImageUrl = movieOtherImageUrl;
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

    public String getLfadvert() {
        return lfadvert;
    }

    public void setLfadvert(String lfadvert) {
        this.lfadvert = lfadvert;
    }

    public String getPlayUrlBy480p() {
        return playUrlBy480p;
    }

    public void setPlayUrlBy480p(String playUrlBy480p) {
        this.playUrlBy480p = playUrlBy480p;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadCid() {
        return downloadCid;
    }

    public void setDownloadCid(String downloadCid) {
        this.downloadCid = downloadCid;
    }

    public String getDownloadCKey() {
        return downloadCKey;
    }

    public void setDownloadCKey(String downloadCKey) {
        this.downloadCKey = downloadCKey;
    }

    public int getIsDownloadStatus() {
        return isDownloadStatus;
    }

    public void setIsDownloadStatus(int isDownloadStatus) {
        this.isDownloadStatus = isDownloadStatus;
    }

    /**
     * Never set by parseJson, so it keeps whatever setAlbumForPath last stored and stays null on a
     * freshly parsed entity.
     */
    public String getAlbumForPath() {
        return albumForPath;
    }

    public void setAlbumForPath(String albumForPath) {
        this.albumForPath = albumForPath;
    }

    /**
     * 解析Json
     */
    @Override
    public AlbumEntity parseJson(JSONObject json) {
        // A null object returns the entity unchanged, including any values set earlier through
        // setters.
        if (json == null) {
            return this;
        }
        // Each parsed field is overwritten. A missing key gives 0 for ints and an empty string for
        // strings, so a re-parse clears values set through setters.
        this.id = json.optInt("id");
        this.name = json.optString("name");
        this.type = json.optInt("type");
        this.is_type = json.optInt("is_type");
        this.isMore = json.optInt("isMore");
        this.parentId = json.optInt("parentId");
        this.movieImageUrl = json.optString("movieImageUrl");
        this.movieOtherImageUrl = json.optString("movieOtherImageUrl");
        this.tvsetsnumber = json.optInt("tvsetsnumber");
        this.updateTvsetsnumber = json.optInt("updateTvsetsnumber");
        this.vip_movie = json.optInt("vip_movie");
        this.lfadvert = json.optString("lfadvert");
        // A missing key yields an empty string, not null, so callers can test with isEmpty.
        this.playUrlBy480p = json.optString("playUrlBy480p");
        this.downloadUrl = json.optString("downloadUrl");
        this.downloadCid = json.optString("downloadCid");
        this.downloadCKey = json.optString("downloadCKey");
        this.isDownloadStatus = json.optInt("isDownloadStatus");
        // albumForPath is not touched, so a value set before parsing survives it.
        return this;
    }
}
