/*
 * Records how far one episode has been played for a user, set and read only through accessors with
 * no JSON mapping. duration uses -1 as a marker, so code comparing playLength with duration must
 * handle that value separately.
 */
package com.belrafen.client.tv.service.entity;

/**
 * 电视剧分集播放记录实体类
 */
public class EpisodeRecordEntity extends BaseEntity {

    private static final long serialVersionUID = 2581376845810185264L;

    // 分集id
    private int id;

    // 电视剧名称
    private String name;

    // 时长，-1 表示已看完
    private int duration;

    // 已播放时长
    private int playLength;

    // 用户id
    private int userId;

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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Progress is playLength out of duration, e.g. 600 of 2400 is a quarter watched.
     */
    public int getPlayLength() {
        return playLength;
    }

    public void setPlayLength(int playLength) {
        this.playLength = playLength;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
