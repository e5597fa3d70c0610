/*
 * Pairs a row id with the raw text of a home response, so the text can be stored and parsed again
 * later; both values move only through the accessors.
 */
package com.belrafen.client.tv.service.entity;

/**
 * 首页缓存实体类
 */
public class HomeCacheEntity extends BaseEntity {

    private static final long serialVersionUID = -4332278038788919655L;

    // 行ID
    private int id;

    // 首页接口返回的原始内容
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
