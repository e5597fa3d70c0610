/*
 * Describes one episode, including its play and download address keys, index, VIP flag, rating and
 * download status. It also holds a list of renditions built from the nested movieresources JSON
 * array. parseJson fills the scalar fields first and then turns each array element into an
 * AlbumDefinitionEntity. The movieresources list is left untouched when the array is absent or
 * empty.
 */
package com.belrafen.client.tv.service.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分集信息实体类
 * */
public class EpisodeInfoEntity extends BaseEntity {

    /**
     * Fixed serialVersionUID; changing it makes previously serialized episodes fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1433649529253520349L;

    // id
    private int id;

    // 播放地址key
    private String cKey;

    // 播放地址
    private String cid;

    // 集名
    private String name;

    // 下载地址
    private String downloadCid;

    // 下载地址key
    private String downloadCKey;

    //下载文件路径
    private String downloadUrl;

    // 更新至多少集
    private int updateTvsetsnumber;

    // 第几集
    private int teleplay_index;

    // 是否是vip电影
    private int vip_movie;

    // 电影评分
    private int rating;

    // 下载状态
    private int isDownloadStatus;

    // 该电影的不同分辨率
    private List<AlbumDefinitionEntity> movieresources;

    public EpisodeInfoEntity() {
        super();
    }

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

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getcKey() {
        return cKey;
    }

    public void setcKey(String cKey) {
        this.cKey = cKey;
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

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getUpdateTvsetsnumber() {
        return updateTvsetsnumber;
    }

    public void setUpdateTvsetsnumber(int updateTvsetsnumber) {
        this.updateTvsetsnumber = updateTvsetsnumber;
    }

    public int getTeleplay_index() {
        return teleplay_index;
    }

    public void setTeleplay_index(int teleplay_index) {
        this.teleplay_index = teleplay_index;
    }

    public List<AlbumDefinitionEntity> getMovieresources() {
        return movieresources;
    }

    public void setMovieresources(List<AlbumDefinitionEntity> movieresources) {
        this.movieresources = movieresources;
    }

    public int getVip_movie() {
        return vip_movie;
    }

    public void setVip_movie(int vip_movie) {
        this.vip_movie = vip_movie;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    @Override
    public EpisodeInfoEntity parseJson(JSONObject json) {
        // A null object returns this unchanged, so a fresh instance keeps 0 and null defaults.
        if (json == null) {
            return this;
        }
        // Each scalar is read with optInt or optString, so a missing key becomes 0 or "" instead
        // of throwing; all twelve scalar fields are written before the array is examined.
        this.id = json.optInt("id");
        this.name = json.optString("name");
        this.cid = json.optString("cid");
        this.cKey = json.optString("cKey");
        this.downloadCid = json.optString("downloadCid");
        this.downloadCKey = json.optString("downloadCKey");
        this.isDownloadStatus = json.optInt("isDownloadStatus");
        this.downloadUrl = json.optString("downloadUrl");
        this.updateTvsetsnumber = json.optInt("updateTvsetsnumber");
        this.teleplay_index = json.optInt("teleplay_index");
        this.vip_movie = json.optInt("vip_movie");
        this.rating = json.optInt("rating");
        // optJSONArray returns null both when the key is missing and when its value is not an
        // array, and both cases end here like an empty array.
        JSONArray jsonArray = json.optJSONArray("movieresources");
        // Returning early keeps movieresources as it was, so on a fresh instance getMovieresources
        // returns null, not an empty list; callers must check for null.
        if (jsonArray == null || jsonArray.length() == 0) {
            return this;
        }
        // A new list replaces any earlier one, so parsing twice does not append to the previous
        // renditions.
        movieresources = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Elements that are not objects give null from optJSONObject, and
            // AlbumDefinitionEntity.parseJson turns that into an all-default entry; for example a
            // three-element array with one bad element still yields three entries.
            this.movieresources.add(new AlbumDefinitionEntity().parseJson(jsonArray.optJSONObject(i)));
        }
        return this;
    }
}
