/*
 * Models one home-page section: its category id and names, position, page code and a type code. It
 * also holds three lists, and a parse fills at most one of them. parseJson reads the scalar
 * fields, then switches on type to decide which nested JSON array to read and which entity class
 * to build each element with. A type outside the handled cases leaves all three lists as they
 * were, so callers should pick the list by getType and expect the others to be null.
 */
package com.belrafen.client.tv.service.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页第一次进入加载的内容实体类
 * */
public class NewHomeEntity extends BaseEntity {

    /**
     * Fixed serialVersionUID; changing it breaks reading previously serialized sections.
     */
    private static final long serialVersionUID = -4766065236715593608L;

    // 分类id
    private int categoryId;

    // 分类名称
    private String categoryName;

    // 分类中文名称
    private String categoryzdName;

    // 位置
    private int positoin;

    // 页面名称
    private String page_code;

    // 1、11：电影列表，3、5：专题分类，7：每日一推
    private int type;

    // 每日一推实体类
    private List<HomeTvDailySelectionEntity> homeTvDailySelectionList;

    /**
     * Filled only when type is 1 or 11, from the productmovieList array.
     */
    private List<NewHomeAlbumEntity> productmovieList;

    /**
     * Filled only when type is 3 or 5, from the productcategoryList array.
     */
    private List<SubjectEntity> productcategoryList;

    public NewHomeEntity() {
        super();
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryzdName() {
        return categoryzdName;
    }

    public void setCategoryzdName(String categoryzdName) {
        this.categoryzdName = categoryzdName;
    }

    public int getPositoin() {
        return positoin;
    }

    public void setPositoin(int positoin) {
        this.positoin = positoin;
    }

    public String getPage_code() {
        return page_code;
    }

    public void setPage_code(String page_code) {
        this.page_code = page_code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<HomeTvDailySelectionEntity> getHomeTvDailySelectionList() {
        return homeTvDailySelectionList;
    }

    public void setHomeTvDailySelectionList(List<HomeTvDailySelectionEntity> homeTvDailySelectionList) {
        this.homeTvDailySelectionList = homeTvDailySelectionList;
    }

    public List<NewHomeAlbumEntity> getProductmovieList() {
        return productmovieList;
    }

    public void setProductmovieList(List<NewHomeAlbumEntity> productmovieList) {
        this.productmovieList = productmovieList;
    }

    public List<SubjectEntity> getProductcategoryList() {
        return productcategoryList;
    }

    public void setProductcategoryList(List<SubjectEntity> productcategoryList) {
        this.productcategoryList = productcategoryList;
    }

    /**
     * Declared to return BaseEntity, so callers who need NewHomeEntity must cast, even though this
     * is always returned.
     */
    @Override
    public BaseEntity parseJson(JSONObject json) {
        // Null input returns this with all fields unchanged.
        if (json == null) {
            return this;
        }
        this.categoryId = json.optInt("categoryId");
        this.categoryName = json.optString("categoryName");
        this.categoryzdName = json.optString("categoryzdName");
        this.positoin = json.optInt("positoin");
        this.page_code = json.optString("page_code");
        this.type = json.optInt("type");
        // The switch uses the type just read from JSON; for example type 11 reads
        // productmovieList, and type 2 matches no case and reads no array.
        switch (type) {
            case 1:
            case 11:
                // 电影列表
                this.productmovieList = new ArrayList<>();
                JSONArray jsonArray = json.optJSONArray("productmovieList");
                // The list is created before this check, so for types 1 and 11 it is non-null even
                // when the array is missing or empty.
                if (jsonArray == null || jsonArray.length() == 0) {
                    return this;
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element gives null to NewHomeAlbumEntity.parseJson; what is
                    // added then depends on that method.
                    this.productmovieList.add(new NewHomeAlbumEntity().parseJson(jsonArray.optJSONObject(i)));
                }
                break;

            case 3:
            case 5:
                // 专题分类
                this.productcategoryList = new ArrayList<>();
                JSONArray subjectArray = json.optJSONArray("productcategoryList");
                // As above, the list is already an empty ArrayList when this early return happens.
                if (subjectArray == null || subjectArray.length() == 0) {
                    return this;
                }

                for (int i = 0; i < subjectArray.length(); i++) {
                    this.productcategoryList.add(new SubjectEntity().parseJson(subjectArray.optJSONObject(i)));
                }
                break;

            case 7:
                // 每日一推
                this.homeTvDailySelectionList = new ArrayList<>();
                JSONArray dailySelectionArray = json.optJSONArray("homeTvDailySelectionList");
                // For type 7 the daily-selection list is likewise non-null even with no array.
                if (dailySelectionArray == null || dailySelectionArray.length() == 0) {
                    return this;
                }

                for (int i = 0; i < dailySelectionArray.length(); i++) {
                    this.homeTvDailySelectionList.add(new HomeTvDailySelectionEntity().parseJson(dailySelectionArray.optJSONObject(i)));
                }
                break;
        }
        // Reached for unhandled types and after any loop, returning the same instance.
        return this;
    }
}
