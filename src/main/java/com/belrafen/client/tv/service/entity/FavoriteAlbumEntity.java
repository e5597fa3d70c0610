/*
 * Builds the JSON body of a favorite request: callers set the four fields through setters, then
 * toJson writes them under keys spelled like the fields. There are no getters, so toJson is the
 * only way the values leave the object.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * 收藏影片时提交的实体类
 */
public class FavoriteAlbumEntity extends BaseEntity {

    private static final long serialVersionUID = 3157132788731219343L;

    // 收藏记录id
    private int id;

    // 用户id
    private int userId;

    // 影片id
    private int movieId;

    // 状态
    private int state;

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * 提交给接口的 JSON 字符串. Returns null if building the JSON throws.
     */
    public String toJson() {
        // Fields never set go out as 0, since int fields start at 0.
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("userId", userId);
            json.put("movieId", movieId);
            json.put("state", state);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
