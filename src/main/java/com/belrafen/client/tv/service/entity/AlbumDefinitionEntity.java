/*
 * Holds one playable rendition of a movie and fills it from a JSON object. The rendition has a
 * file path, a rate, a resolution and a default-rate flag. Each call to parseJson overwrites every
 * field from its key. EpisodeInfoEntity builds one of these for each element of its movieresources
 * array.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * 电影清晰度
 * */

public class AlbumDefinitionEntity extends BaseEntity {

    /**
     * Fixed serialVersionUID, so serialized instances stay readable while the field layout stays
     * compatible; changing it breaks reading previously serialized objects.
     */
    private static final long serialVersionUID = -7369911920399374381L;

    // 电影id
    private int id;

    // 对应电影的pmid
    private int pmId;

    // 视频文件路径
    private String video_path;

    // 码率
    private int rate;

    // 电影分辨率
    private int resolution;

    // 是否默认码率
    private int isDefaultRate;

    public AlbumDefinitionEntity() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPmId() {
        return pmId;
    }

    public void setPmId(int pmId) {
        this.pmId = pmId;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getIsDefaultRate() {
        return isDefaultRate;
    }

    public void setIsDefaultRate(int isDefaultRate) {
        this.isDefaultRate = isDefaultRate;
    }

    @Override
    public AlbumDefinitionEntity parseJson(JSONObject json) {
        // A null object leaves the fields as they were, which is 0 and null on a fresh instance,
        // and still returns this so calls can be chained.
        if (json == null) {
            return this;
        }
        // optInt yields 0 and optString yields an empty string for a missing key, so absent fields
        // are reset to 0 or "" rather than causing an error.
        this.id = json.optInt("id");
        this.pmId = json.optInt("pmId");
        this.video_path = json.optString("video_path");
        this.rate = json.optInt("rate");
        this.resolution = json.optInt("resolution");
        this.isDefaultRate = json.optInt("isDefaultRate");
        return this;
    }
}
