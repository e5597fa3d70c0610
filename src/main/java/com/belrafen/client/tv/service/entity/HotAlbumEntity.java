/*
 * Holds the summary of one movie for listing, such as its id, name, image URL, episode counts,
 * type and VIP flag. There are two fill methods. parseJson reads keys named after the fields.
 * likeJson reads the id and name from the keys "id" and "name" and does not touch is_type. Both
 * return this, so the result can be added straight to a list.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * 热门电影
 */
public class HotAlbumEntity extends BaseEntity {

	/**
	 * Fixed serialVersionUID; changing it breaks reading previously serialized instances.
	 */
	private static final long serialVersionUID = -4429658545202924305L;

	// 电影id
	private int movieId;
	
	// 电影名称
	private String movieName;

	// 电影图片url
	private String movieImageUrl;

	// 卖点
	private String lfadvert;

	// 恐怖指数
	private String terrorismIndex;

	// 一共有多少集
	private int tvsetsnumber;

	// 更新至多少集
	private int updateTvsetsnumber;

	// 类型
	private int is_type;
	
	// 是否是vip电影
    private int vip_movie;

	public int getMovieId() {
		return movieId;
	}

	public void setMovieId(int movieId) {
		this.movieId = movieId;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public String getMovieImageUrl() {
		return movieImageUrl;
	}

	public void setMovieImageUrl(String movieImageUrl) {
		this.movieImageUrl = movieImageUrl;
	}

	public String getLfadvert() {
		return lfadvert;
	}

	public void setLfadvert(String lfadvert) {
		this.lfadvert = lfadvert;
	}

	public String getTerrorismIndex() {
		return terrorismIndex;
	}

	public void setTerrorismIndex(String terrorismIndex) {
		this.terrorismIndex = terrorismIndex;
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

    @Override
	public HotAlbumEntity parseJson(JSONObject json) {
		// Null input leaves every field unchanged and returns this.
		if (json == null) {
			return this;
		}
		// Missing keys give 0 or "" through optInt and optString, so a partial object still
		// parses.
		this.movieId = json.optInt("movieId");
		this.movieName = json.optString("movieName");
		this.movieImageUrl = json.optString("movieImageUrl");
		this.lfadvert = json.optString("lfadvert");
		this.terrorismIndex = json.optString("terrorismIndex");
		this.tvsetsnumber = json.optInt("tvsetsnumber");
		this.updateTvsetsnumber = json.optInt("updateTvsetsnumber");
		this.is_type = json.optInt("is_type");
        this.vip_movie = json.optInt("vip_movie");
		return this;
	}

    /**
     * 按 id、name 字段解析
     * */
    public HotAlbumEntity likeJson(JSONObject json) {
        // Null input returns this with fields unchanged, matching parseJson.
        if (json == null) {
            return this;
        }
        // Only the id and name keys differ from parseJson. is_type is never read here, so it keeps
        // its earlier value, which is 0 on a fresh instance.
        this.movieId = json.optInt("id");
        this.movieName = json.optString("name");
        this.movieImageUrl = json.optString("movieImageUrl");
        this.lfadvert = json.optString("lfadvert");
        this.terrorismIndex = json.optString("terrorismIndex");
        this.tvsetsnumber = json.optInt("tvsetsnumber");
        this.updateTvsetsnumber = json.optInt("updateTvsetsnumber");
        this.vip_movie = json.optInt("vip_movie");
        return this;
    }
}
