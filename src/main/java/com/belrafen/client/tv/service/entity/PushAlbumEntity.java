/*
 * Carries the playback state of a pushed album message and converts it to and from a flat JSON
 * object with five keys. toJson writes the string that parseJson(String) reads back. The
 * JSONObject overload fills the same fields and then hands the object to the base class parser.
 * Both parsers write into the current instance and return it, so reusing one instance across
 * messages overwrites the earlier values.
 */
package com.belrafen.client.tv.service.entity;

import android.text.TextUtils;

import org.json.JSONObject;

/**
* <pre>
* Album的推送消息，透传消息
* @field movieType 影片的播放类型
* @field playTime  全片播放的时间
* @field movieId   影片的id
* @field indexId   大片对应的id主键
* @field status    播放的状态
* </pre>
*/
public class PushAlbumEntity extends BaseEntity {
    private static final long serialVersionUID = 1431912105919105314L;
    private int movieType;
    private long playTime;
    private int movieId;
    private int indexId;
    private int status;

    public int getMovieType() {
        return movieType;
    }

    public void setMovieType(int movieType) {
        this.movieType = movieType;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public int getMovieId() {
        return movieId;
    }

    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    public int getIndexId() {
        return indexId;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Keys match those read by both parseJson methods, so the output round-trips. Any exception
     * while building the object returns null instead of throwing, so callers must check for null.
     */
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("movieType", movieType);
            json.put("playTime", playTime);
            json.put("movieId", movieId);
            json.put("indexId", indexId);
            json.put("status", status);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for null or empty text and for malformed JSON. Fields are left untouched in
     * those cases because the JSONObject is built before any assignment. A missing key sets its
     * field to 0 through optInt or optLong, e.g. {"movieId":12} leaves status 0.
     */
    public PushAlbumEntity parseJson(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject == null) {
                return null;
            }
            movieType = jsonObject.optInt("movieType");
            playTime = jsonObject.optLong("playTime");
            movieId = jsonObject.optInt("movieId");
            indexId = jsonObject.optInt("indexId");
            status = jsonObject.optInt("status");
        } catch (Exception e) {
            return null;
        }
        return this;
    }

    /**
     * 解析json
     *
     * @param jsonPushAlbum
     * @return
     */
    @Override
    public BaseEntity parseJson(JSONObject jsonPushAlbum) {
        // Returns null on null input, where the sibling entities return this. Otherwise the result
        // is whatever the base class parser returns after these fields are set.
        if (null == jsonPushAlbum) return null;
        movieType = jsonPushAlbum.optInt("movieType");
        playTime = jsonPushAlbum.optLong("playTime");
        movieId = jsonPushAlbum.optInt("movieId");
        indexId = jsonPushAlbum.optInt("indexId");
        status = jsonPushAlbum.optInt("status");
        return super.parseJson(jsonPushAlbum);
    }
}
