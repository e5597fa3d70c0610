/*
 * Carries pagination for a list response: parseJson reads the four counters and two flags from a
 * JSON object, while pageForPath is set only through its setter because no key fills it. firstPage
 * and lastPage are taken as sent, not derived from pageNumber and totalPage. parseJson returns the
 * same instance and ignores a null object.
 */
package com.belrafen.client.tv.service.entity;

import org.json.JSONObject;

/**
 * 分页信息实体类
 */
public class PageEntity extends BaseEntity {

    /**
     * Serialization version; changing it makes data written with the old value fail to read back.
     */
    private static final long serialVersionUID = -1671276211023356591L;

    // 当前页
    private int pageNumber;

    // 每页条数
    private int pageSize;

    // 总页数
    private int totalPage;

    // 总条数
    private int totalSize;

    // 是否第一页
    private boolean firstPage;

    // 是否最后一页
    private boolean lastPage;

    // 所属请求地址（本地缓存用）
    private String pageForPath;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public String getPageForPath() {
        return pageForPath;
    }

    /**
     * Kept across a parse, since parseJson never writes this field.
     */
    public void setPageForPath(String pageForPath) {
        this.pageForPath = pageForPath;
    }

    /**
     * 解析Json
     */
    @Override
    public PageEntity parseJson(JSONObject json) {
        if (json == null) {
            return this;
        }
        // Read together, pageNumber 2, pageSize 20 and totalSize 45 describe items 21 to 40 of 45,
        // with totalPage 3 as sent.
        this.pageNumber = json.optInt("pageNumber");
        this.pageSize = json.optInt("pageSize");
        this.totalPage = json.optInt("totalPage");
        this.totalSize = json.optInt("totalSize");
        // optBoolean gives false for a missing key, so absent flags read as neither first nor last
        // page; it also accepts the strings "true" and "false".
        this.firstPage = json.optBoolean("firstPage");
        this.lastPage = json.optBoolean("lastPage");
        return this;
    }
}
