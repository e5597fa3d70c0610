/*
 * Describes a subject area that may belong to a parent subject through parentId. parseJson fills
 * it from a flat JSON object in place and returns this. Some fields, isMore and subjectForPath,
 * are never read from JSON here. They change only through their setters, so they keep their prior
 * values or defaults after parsing.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * <pre>
 * 电影的专区表
 *  ① 用id获取专区的数据
 *  ② 由于这个表要获取对应的子专区，因此，也多了parentId这个属性
 * </pre>
 *
 */

public class SubjectEntity extends BaseEntity {

    private static final long serialVersionUID = -576137260669979677L;
    /**
     * subject 的Id
     */
    private int id;
    /**
     * subject 的名称
     */
    private String name;
    /**
     * subject 的图片地址
     */
    private String backdropImageUrl;
    /**
     *  subject 缩略图片地址
     */
    private String categoryImageUrl;
    /**
     * 类别
     */
    private int type;

    /**
     * 父id
     */
    private int parentId;

    /**
     * page_code 属性
     */
    private String  page_code;

    /**
     * subject 是否有 more
     */
    private int isMore;

    /**
     * 大标题的一些描述
     */
    private  String description;

    /**
     * 对应小标题在上级的位置
     */
    private  String subjectForPath;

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

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getPage_code() {
        return page_code;
    }

    public void setPage_code(String page_code) {
        this.page_code = page_code;
    }

    public int getIsMore() {
        return isMore;
    }

    /**
     * parseJson reads no key for isMore, so on a parsed instance it stays 0 unless set here.
     */
    public void setIsMore(int isMore) {
        this.isMore = isMore;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubjectForPath() {
        return subjectForPath;
    }

    /**
     * parseJson does not fill subjectForPath, so it stays null on a parsed instance until this
     * setter is called.
     */
    public void setSubjectForPath(String subjectForPath) {
        this.subjectForPath = subjectForPath;
    }

    /**
     * 解析Json
     *
     * @param jSONObject
     * @return
     */
    public SubjectEntity parseJson(JSONObject jSONObject) {
        // Null input returns this without touching any field.
        if (null == jSONObject) {
            return this;
        }
        // Each read overwrites its field, and a missing key gives 0 for numbers or "" for text.
        // For example, {"id":5,"parentId":2} leaves name and description as "". isMore and
        // subjectForPath are skipped, so values set earlier survive parsing.
        id = jSONObject.optInt("id");
        name = jSONObject.optString("name");
        parentId = jSONObject.optInt("parentId");
        backdropImageUrl = jSONObject.optString("backdropImageUrl");
        categoryImageUrl = jSONObject.optString("categoryImageUrl");
        type = jSONObject.optInt("type");
        page_code = jSONObject.optString("page_code");
        description = jSONObject.optString("description");
        return this;
    }
}
