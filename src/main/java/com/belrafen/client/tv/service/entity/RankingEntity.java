/*
 * Represents a ranked category together with the albums it contains. It is built from a JSON
 * object whose "productmovieList" array is turned, element by element, into AlbumEntity objects.
 * parseJson sets the scalar fields first, then builds the list, and returns this so the call can
 * be chained after construction.
 */
package com.belrafen.client.tv.service.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* <pre>
* 排名表，对应的是分类表Category
* 影片对象列表
  ① productmovieList 属性是一个影片对象列表
* </pre>
*
*/

public class RankingEntity extends BaseEntity {


    private static final long serialVersionUID = 8660299655584433631L;
    /**
     * 分类id
     */
    private int id;
    /**
     * 分类名称
     */
    private String name;
    /**
     * 分类图片地址
     */
    private String backdropImageUrl;
    /**
     * category 缩略图地址
     */
    private String categoryImageUrl;
    /**
     * type
     */
    private int type;
    /**
     * page_code
     */
    private String page_code;
    /**
     * 专辑数组
     */
    private List<AlbumEntity> productmovieList;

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

    public String getBackdropImageUrl() {
        return backdropImageUrl;
    }

    public void setBackdropImageUrl(String backdropImageUrl) {
        this.backdropImageUrl = backdropImageUrl;
    }

    public String getCategoryImageUrl() {
        return categoryImageUrl;
    }

    public void setCategoryImageUrl(String categoryImageUrl) {
        this.categoryImageUrl = categoryImageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPage_code() {
        return page_code;
    }

    public void setPage_code(String page_code) {
        this.page_code = page_code;
    }

    public List<AlbumEntity> getProductmovieList() {
        return productmovieList;
    }

    public void setProductmovieList(List<AlbumEntity> productmovieList) {
        this.productmovieList = productmovieList;
    }

    /**
     * 解析json
     *
     * @param jsonRanking
     * @return
     */
    public RankingEntity parseJson(JSONObject jsonRanking) {
        // Null input returns this with every field unchanged.
        if (null == jsonRanking) return this;
        id = jsonRanking.optInt("id");
        name = jsonRanking.optString("name");
        backdropImageUrl = jsonRanking.optString("backdropImageUrl");
        categoryImageUrl = jsonRanking.optString("categoryImageUrl");
        type = jsonRanking.optInt("type");
        page_code = jsonRanking.optString("page_code");

        // When the array is missing or empty, the method returns early and productmovieList keeps
        // its previous value. On a fresh instance that value is null, not an empty list, so
        // callers must handle null.
        JSONArray productmovie_jsonArray = jsonRanking.optJSONArray("productmovieList");
        if (null == productmovie_jsonArray || 0 == productmovie_jsonArray.length()) {
            return this;
        }
        // A new list replaces any earlier one. Each array index yields one AlbumEntity in array
        // order, so a three-element array gives three entries. An element that is not an object is
        // passed to AlbumEntity.parseJson as null.
        productmovieList = new ArrayList<AlbumEntity>();
        for (int i = 0; i < productmovie_jsonArray.length(); i++) {
            productmovieList.add(new AlbumEntity().parseJson(productmovie_jsonArray.optJSONObject(i)));
        }
        return this;
    }
}
