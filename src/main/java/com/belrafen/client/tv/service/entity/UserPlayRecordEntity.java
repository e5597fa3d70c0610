/*
 * Builds the JSON body for uploading a playback record: callers fill the eight fields through
 * setters and toJson writes each under a key spelled like the field. There are no getters, so
 * toJson is the only way the values leave the object.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * 上传播放记录时提交的实体类
 */
public class UserPlayRecordEntity extends BaseEntity {

    private static final long serialVersionUID = 2906761691520264884L;

    // 记录id
    private int id;

    // 用户id
    private int userId;

    // 影片id
    private int movieId;

    // 已播放时长
    private String playLength;

    // 开始时间
    private String startTime;

    // 状态（影片类型）
    private int state;

    // 第几集，电影为 -1
    private int teleplay_index;

    // 分集id
    private int teleplayId;

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    public void setPlayLength(String playLength) {
        this.playLength = playLength;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTeleplay_index(int teleplay_index) {
        this.teleplay_index = teleplay_index;
    }

    public void setTeleplayId(int teleplayId) {
        this.teleplayId = teleplayId;
    }

    /**
     * 提交给接口的 JSON 字符串. Returns null if building the JSON throws.
     */
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("userId", userId);
            json.put("movieId", movieId);
            // put with a null value drops the key, so a playLength or startTime that was never set
            // is left out of the JSON instead of being sent as null.
            json.put("playLength", playLength);
            json.put("startTime", startTime);
            json.put("state", state);
            // teleplay_index and teleplayId start at 0 when not set, not the -1 the field comment
            // gives for films, so a film record needs setTeleplay_index(-1) called explicitly.
            json.put("teleplay_index", teleplay_index);
            json.put("teleplayId", teleplayId);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
