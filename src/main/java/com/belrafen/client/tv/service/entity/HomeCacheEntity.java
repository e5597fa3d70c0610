package com.belrafen.client.tv.service.entity;

/**
 * 首页缓存实体类
 */
public class HomeCacheEntity extends BaseEntity {

    private static final long serialVersionUID = -4332278038788919655L;

    // 首页接口返回的原始内容
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
